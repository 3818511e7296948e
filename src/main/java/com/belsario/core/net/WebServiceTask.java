/*
 * Performs a SOAP 1.1 call in three steps: buildEnvelope turns the method and its RequestParam
 * list into XML, call POSTs it and reads the reply, and SoapCall runs call on an AsyncTask worker
 * thread. The result reaches taskexecute through deliver, with canceled true only from
 * onCancelled. Exceptions from the request or from taskexecute are printed and never reach the
 * caller.
 */
package com.belsario.core.net;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Xml;

import com.belsario.core.data.RequestParam;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * SOAP 1.1 web service call. asyncConnect sends the request off the main thread; the answer (the
 * text of the response's "return" element, or null on failure) comes back to taskexecute on the
 * main thread.
 */
public abstract class WebServiceTask {
	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final int TIMEOUT = 15000;

	public abstract void taskexecute(String result, boolean canceled) throws Exception;

	protected void asyncConnect(String namespace, String method, String url,
			List<RequestParam> params, Context context) {
		new SoapCall(namespace, method, url, params).execute();
	}

	/**
	 * Example: namespace N, method m and one param (a, 1) give soap:Envelope > soap:Body > ns:m >
	 * <a>1</a>; the param elements carry no namespace.
	 */
	static String buildEnvelope(String namespace, String method, List<RequestParam> params)
			throws Exception {
		XmlSerializer xml = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		xml.setOutput(writer);
		xml.startDocument("UTF-8", null);
		// Prefixes must be bound before the first startTag so the serializer declares them on
		// Envelope.
		xml.setPrefix("soap", SOAP_ENV);
		xml.setPrefix("ns", namespace);
		xml.startTag(SOAP_ENV, "Envelope").startTag(SOAP_ENV, "Body").startTag(namespace, method);
		for (RequestParam param : params) {
			xml.startTag("", param.name).text(param.value == null ? "" : param.value).endTag("", param.name);
		}
		xml.endTag(namespace, method).endTag(SOAP_ENV, "Body").endTag(SOAP_ENV, "Envelope");
		xml.endDocument();
		return writer.toString();
	}

	static String call(String namespace, String method, String url, List<RequestParam> params)
			throws Exception {
		byte[] body = buildEnvelope(namespace, method, params).getBytes("UTF-8");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
			connection.setRequestProperty("SOAPAction", namespace + method);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			// Any status other than 200 returns null without reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					// The first start tag whose name ends in "return" wins, and its text is the
					// result; a reply with no such tag gives null.
					if (event == XmlPullParser.START_TAG && parser.getName().endsWith("return")) {
						return parser.nextText();
					}
				}
				return null;
			} finally {
				in.close();
			}
		} finally {
			// disconnect runs on every path, including the early returns above.
			connection.disconnect();
		}
	}

	/**
	 * An inner class, so deliver can call the enclosing task's taskexecute on the main thread.
	 */
	private class SoapCall extends AsyncTask<Void, Void, String> {
		private final String namespace, method, url;
		private final List<RequestParam> params;

		SoapCall(String namespace, String method, String url, List<RequestParam> params) {
			this.namespace = namespace;
			this.method = method;
			this.url = url;
			this.params = params;
		}

		@Override
		protected String doInBackground(Void... voids) {
			try {
				return call(namespace, method, url, params);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			deliver(result, false);
		}

		@Override
		protected void onCancelled(String result) {
			// A cancelled call always reports null, whatever the background step produced.
			deliver(null, true);
		}

		private void deliver(String result, boolean canceled) {
			try {
				taskexecute(result, canceled);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
