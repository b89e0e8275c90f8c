// Stand-in for the ftnn ad SDK's AdCrypto: encodes report parameters (Base64) and downloads a file
// over HTTP, reporting progress in percent.
package com.melvalia.ad.ftnn.util;

import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdCrypto {
	public static String encode(String params) {
		return Base64.encodeToString(params.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
	}

	public static void download(String url, String path, DownloadListener2 listener) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			listener.onGetRealUrl(conn.getURL().toString());
			int total = conn.getContentLength();
			OutputStream out = new FileOutputStream(path);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int last = -1;
				int n;
				while ((n = in.read(buffer)) > 0) {
					if (listener.isCancelled()) {
						listener.onCancel();
						return;
					}
					out.write(buffer, 0, n);
					done += n;
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (percent != last) {
						last = percent;
						listener.onProgress(percent, 100);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			listener.onComplete(path);
		} catch (IOException e) {
			listener.onError(-1);
		}
	}
}
