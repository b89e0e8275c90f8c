/*
 * Reads whole streams into memory. getFromAssets uses readBytes to load an asset as UTF-8 text,
 * and NetHelper reuses readBytes for response bodies.
 */
package com.quamelia.util.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;

/**
 * 文件读写
 */
public class FileHelper {

	private volatile static FileHelper _Instance = null;

	private FileHelper() {

	}

	public static FileHelper getInstance() {
		if (_Instance == null) {
			synchronized (FileHelper.class) {
				if (_Instance == null) {
					_Instance = new FileHelper();
				}
			}
		}
		return _Instance;
	}

	/**
	 * 读取 assets 中的文本文件(UTF-8), 读取失败返回空字符串
	 */
	public String getFromAssets(Context context, String fileName) {
		try {
			return new String(readBytes(context.getAssets().open(fileName)), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a missing asset, is logged and turned into an empty string,
			// so callers cannot tell a missing file from an empty one.
			return "";
		}
	}

	/**
	 * 读完流中的全部字节, 并关闭流
	 */
	public byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			// Only the len bytes actually read are written, so a short last read adds no stale
			// buffer data.
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}
}
