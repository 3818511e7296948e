/*
 * uploadImage and saveMemo collect their text fields and hand them with one file to post, which
 * writes each field part, then the file part, then the closing boundary, and reads the reply as
 * UTF-8. The handler passed to the constructor receives every failure reason.
 */
package com.belsario.minuts.bussiness.minuts.util;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 笔记与图片的上传（multipart/form-data）。返回服务器的应答文本；失败时返回null，并把原因以消息11发给handler。
 */
public class NoteApi {
	public static final int MSG_FAILURE = 11;
	private static final String LINE_END = "\r\n";
	private final Handler handler;

	public NoteApi(Handler handler) {
		this.handler = handler;
	}

	public String uploadImage(String sessionId, File file, String url, String name)
			throws UnsupportedEncodingException {
		// LinkedHashMap keeps insertion order, so the parts go out in this order.
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("apptoken", sessionId);
		fields.put("fileName", name);
		// name serves both as the fileName field and as the file part's filename.
		return post(url, fields, file, name);
	}

	public String saveMemo(String sessionId, String img, File file, String url, String userId,
			String title, String path, String time, String catalogId, String type) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("apptoken", sessionId);
		fields.put("img", img);
		fields.put("userId", userId);
		fields.put("title", title);
		fields.put("path", path);
		fields.put("time", time);
		fields.put("catalogId", catalogId);
		fields.put("type", type);
		// Here the file part's filename is the file's own name.
		return post(url, fields, file, file.getName());
	}

	private String post(String url, Map<String, String> fields, File file, String fileName) {
		// The boundary is built from the current millisecond time and must not occur inside any
		// part's data.
		String boundary = "----minuts" + System.currentTimeMillis();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				connection.setConnectTimeout(15000);
				connection.setReadTimeout(30000);
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				OutputStream out = connection.getOutputStream();
				for (Map.Entry<String, String> field : fields.entrySet()) {
					// Null field values are sent as empty parts rather than left out.
					String value = field.getValue() == null ? "" : field.getValue();
					write(out, "--" + boundary + LINE_END + "Content-Disposition: form-data; name=\""
							+ field.getKey() + "\"" + LINE_END + LINE_END + value + LINE_END);
				}
				write(out, "--" + boundary + LINE_END + "Content-Disposition: form-data; name=\"file\"; filename=\""
						+ fileName + "\"" + LINE_END + "Content-Type: application/octet-stream" + LINE_END + LINE_END);
				InputStream in = new FileInputStream(file);
				copy(in, out);
				in.close();
				// The CRLF ends the file data, and the boundary with a trailing -- closes the
				// body.
				write(out, LINE_END + "--" + boundary + "--" + LINE_END);
				out.close();
				int code = connection.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK) {
					return fail("服务器错误：" + code);
				}
				ByteArrayOutputStream answer = new ByteArrayOutputStream();
				InputStream response = connection.getInputStream();
				copy(response, answer);
				response.close();
				return answer.toString("UTF-8");
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return fail("网络连接失败：" + e.getMessage());
		}
	}

	private String fail(String reason) {
		// obtainMessage puts MSG_FAILURE in what and the reason in obj, and sendToTarget queues it
		// on the handler's thread.
		handler.obtainMessage(MSG_FAILURE, reason).sendToTarget();
		return null;
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		// read returns -1 only at end of stream; each chunk of up to 8192 bytes is written as it
		// arrives.
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
	}
}
