/*
 * Downloads a text file over HTTP with 15-second timeouts and returns the body decoded as UTF-8,
 * draining the stream with NoteApi.copy.
 */
package com.belsario.minuts.bussiness.minuts.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 读取服务器上的笔记电子文件
 */
public class FileHelper {

	/**
	 * location（文件地址）处文件的UTF-8文本；读取失败时为空字符串
	 */
	public static String readFile(String location) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(location).openConnection();
			try {
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(15000);
				// A non-200 status and any exception both give "", so an empty file and a failed
				// read look the same to callers.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "";
				}
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				NoteApi.copy(in, out);
				in.close();
				return out.toString("UTF-8");
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
