/*
 * Checks connectivity and sends blocking HTTP requests. httpGet and httpPost both go through
 * request, which sends a form body only when one is given, reads the whole reply with
 * FileHelper.readBytes and decodes it as UTF-8. Each failure is logged and returned as an empty
 * string, so an error looks like an empty reply.
 */
package com.quamelia.util.net;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

import com.quamelia.util.io.FileHelper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络: 连接状态与同步 HTTP 请求
 */
public class NetHelper {

	private volatile static NetHelper _Instance = null;

	private NetHelper() {

	}

	public static NetHelper getInstance() {
		if (_Instance == null) {
			synchronized (NetHelper.class) {
				if (_Instance == null) {
					_Instance = new NetHelper();
				}
			}
		}
		return _Instance;
	}

	/**
	 * @return 是否有可用网络
	 */
	public boolean isNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// False when the connectivity service is missing, when there is no active network, or when
		// that network is not connected.
		return info != null && info.isConnected();
	}

	/**
	 * GET 请求
	 * @return 返回内容, 失败时为空字符串
	 */
	public String httpGet(String url) {
		return request(url, null);
	}

	/**
	 * 以表单 POST 请求
	 * @return 返回内容, 失败时为空字符串
	 */
	public String httpPost(List<NameValuePair> params, String url) {
		StringBuilder body = new StringBuilder();
		try {
			for (NameValuePair pair : params) {
				// A separator goes before every pair but the first, so pairs a=1 and b="x y" give
				// a=1&b=x+y.
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request(url, body.toString());
	}

	private String request(String url, String postBody) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// A null body means GET; an empty parameter list still gives an empty non-null body,
			// so httpPost always sends a POST.
			if (postBody != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(postBody.getBytes("UTF-8"));
				out.close();
			}
			byte[] bytes = FileHelper.getInstance().readBytes(conn.getInputStream());
			conn.disconnect();
			return new String(bytes, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
