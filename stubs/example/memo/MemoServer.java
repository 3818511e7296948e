/*
 * Replacement for the memo server, which is not part of this repository: a small working server on
 * loopback that keeps, in memory, what it is given.
 *  - SOAP 1.1 at /zftal-mobile/webservice/newmobile/MobileLoginXMLService (namespace
 *    http://ws.app.example/): getMemoCatalogList, getMyMemoList, deleteMyMemoList and
 *    submitMemoCatalogList. Parameters other than apptoken are encrypted as EncryptUtil does (AES,
 *    key the MD5 of the apptoken, Base64); answers are JSON text in the response's "return".
 *  - /zftal-mobile/servlet/MemoServlet (multipart): saves a memo's file and fields; a memo of the
 *    same user and file name is updated.
 *  - /zftal-mobile/servlet/MemoPictureServlet (multipart): stores a picture (JPEG, PNG or GIF),
 *    answers its URL; anything else is refused.
 *  - GET /zftal-mobile/files/NAME: a stored memo file or picture.
 * Each user starts with five default labels. Run alone: java example.memo.MemoServer [port].
 */
package example.memo;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MemoServer {
	public static final String CONTEXT = "/zftal-mobile";
	static final String[] DEFAULT_NAMES = {"工作", "生活", "学习", "旅行", "其他"};
	static final String[] DEFAULT_COLORS = {"FF3220", "FF9800", "4CAF50", "2196F3", "9C27B0"};
	private static final Pattern METHOD = Pattern.compile("Body[^>]*>\\s*<(?:\\w+:)?(\\w+)");
	private static final Pattern PARAM = Pattern.compile("<(\\w+)(?:\\s[^>]*)?>([^<]*)</\\1>");

	public static class Label {
		public String catalogId;
		public String catalogName;
		public String catalogColor;
		public Integer sortNumber;
	}

	public static class Memo {
		transient String userId;
		transient long seq;
		public String memoId;
		public String title;
		public String catalogId;
		public String createTime;
		public String updateTime;
		public String fileName;
		public String filePath;
		public String type;
		public String img;
	}

	private final HttpServer server;
	private final Gson gson = new Gson();
	private final Map<String, List<Label>> labels = new HashMap<>();
	private final Map<String, Memo> memos = new LinkedHashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private long nextId = 1;

	public MemoServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(CONTEXT + "/webservice/newmobile/MobileLoginXMLService", this::soap);
		server.createContext(CONTEXT + "/servlet/MemoServlet", this::saveMemo);
		server.createContext(CONTEXT + "/servlet/MemoPictureServlet", this::savePicture);
		server.createContext(CONTEXT + "/files/", this::getFile);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** the address to give the app's server setting */
	public String getUrl() {
		InetSocketAddress address = server.getAddress();
		return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
	}

	public static void main(String[] args) throws IOException {
		MemoServer memoServer = new MemoServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		memoServer.start();
		System.out.println("Memo server at " + memoServer.getUrl());
	}

	/* ============================ SOAP ============================ */

	private void soap(HttpExchange exchange) throws IOException {
		String request = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
		Matcher method = METHOD.matcher(request);
		Map<String, String> params = new HashMap<>();
		for (Matcher m = PARAM.matcher(request); m.find(); ) {
			params.put(m.group(1), unescape(m.group(2)));
		}
		String answer;
		try {
			if (!method.find()) {
				throw new IllegalArgumentException("no method");
			}
			answer = call(method.group(1), params);
		} catch (Exception e) {
			respond(exchange, 500, "text/xml;charset=UTF-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
					+ escape(String.valueOf(e)) + "</faultstring></soap:Fault>"));
			return;
		}
		respond(exchange, 200, "text/xml;charset=UTF-8", envelope("<ns2:" + method.group(1)
				+ "Response xmlns:ns2=\"http://ws.app.example/\"><return>" + escape(answer) + "</return></ns2:"
				+ method.group(1) + "Response>"));
	}

	synchronized String call(String method, Map<String, String> params) throws Exception {
		String token = params.get("apptoken");
		switch (method) {
			case "getMemoCatalogList":
				return gson.toJson(labelsOf(decrypt(params.get("userId"), token)));
			case "getMyMemoList":
				return gson.toJson(memoPage(decrypt(params.get("userId"), token),
						Integer.parseInt(decrypt(params.get("start"), token)),
						Integer.parseInt(decrypt(params.get("size"), token)),
						decrypt(params.get("title"), token), decrypt(params.get("memoCatalogName"), token)));
			case "deleteMyMemoList":
				for (String memoId : decrypt(params.get("memoFileNameList"), token).split(",")) {
					memos.remove(memoId);
				}
				return "{\"success\":\"200\"}";
			case "submitMemoCatalogList":
				return gson.toJson(replaceCustomLabels(decrypt(params.get("userId"), token),
						decrypt(params.get("memoCatalogNameList"), token),
						decrypt(params.get("memoCatalogColorList"), token)));
			default:
				throw new IllegalArgumentException("unknown method " + method);
		}
	}

	List<Label> labelsOf(String userId) {
		List<Label> list = labels.get(userId);
		if (list == null) {
			list = new ArrayList<>();
			for (int i = 0; i < DEFAULT_NAMES.length; i++) {
				list.add(label("c" + nextId++, DEFAULT_NAMES[i], DEFAULT_COLORS[i], i + 1));
			}
			labels.put(userId, list);
		}
		return list;
	}

	private static Label label(String id, String name, String color, int sortNumber) {
		Label label = new Label();
		label.catalogId = id;
		label.catalogName = name;
		label.catalogColor = color;
		label.sortNumber = sortNumber;
		return label;
	}

	/**
	 * The labels after the five defaults (fewer when the user has fewer) become the given ones; a
	 * custom label whose name stays keeps its id, so its memos keep their label.
	 */
	List<Label> replaceCustomLabels(String userId, String names, String colors) {
		List<Label> list = labelsOf(userId);
		String[] nameList = names.isEmpty() ? new String[0] : names.split(",", -1);
		String[] colorList = colors.isEmpty() ? new String[0] : colors.split(",", -1);
		if (nameList.length != colorList.length) {
			throw new IllegalArgumentException("names and colors differ in number");
		}
		int defaults = Math.min(DEFAULT_NAMES.length, list.size());
		List<Label> custom = new ArrayList<>(list.subList(defaults, list.size()));
		list.subList(defaults, list.size()).clear();
		for (int i = 0; i < nameList.length; i++) {
			String id = null;
			for (Label old : custom) {
				if (old.catalogName.equals(nameList[i])) {
					id = old.catalogId;
				}
			}
			list.add(label(id != null ? id : "c" + nextId++, nameList[i], colorList[i], list.size() + 1));
		}
		return list;
	}

	/**
	 * Page `page` (from 1) of the user's memos, `size` a page, newest change first; title is a part
	 * of the title to look for and catalogName, when not empty, the label's name.
	 */
	List<Memo> memoPage(String userId, int page, int size, String title, String catalogName) {
		List<Memo> found = new ArrayList<>();
		for (Memo memo : memos.values()) {
			if (memo.userId.equals(userId) && memo.title.contains(title)
					&& (catalogName.isEmpty() || catalogName.equals(labelName(userId, memo.catalogId)))) {
				found.add(memo);
			}
		}
		found.sort((a, b) -> Long.compare(b.seq, a.seq));
		int from = Math.max(page - 1, 0) * size;
		return new ArrayList<>(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
	}

	private String labelName(String userId, String catalogId) {
		for (Label label : labelsOf(userId)) {
			if (label.catalogId.equals(catalogId)) {
				return label.catalogName;
			}
		}
		return null;
	}

	static String decrypt(String value, String key) throws Exception {
		byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
	}

	/* ============================ servlets ============================ */

	private void saveMemo(HttpExchange exchange) throws IOException {
		Map<String, Part> parts = parseMultipart(exchange);
		Part file = parts.get("file");
		String userId = text(parts, "userId");
		if (file == null || file.fileName == null || userId.isEmpty()) {
			respond(exchange, 200, "application/json;charset=UTF-8", "{\"success\":\"false\"}");
			return;
		}
		synchronized (this) {
			files.put(file.fileName, file.content);
			Memo memo = null;
			for (Memo m : memos.values()) {
				if (m.userId.equals(userId) && m.fileName.equals(file.fileName)) {
					memo = m;
				}
			}
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			if (memo == null) {
				memo = new Memo();
				memo.memoId = "m" + nextId++;
				memo.userId = userId;
				memo.fileName = file.fileName;
				memo.filePath = baseUrl(exchange) + CONTEXT + "/files/" + file.fileName;
				memo.createTime = text(parts, "time").isEmpty() ? now : text(parts, "time");
				memos.put(memo.memoId, memo);
			}
			memo.title = text(parts, "title");
			memo.catalogId = text(parts, "catalogId");
			memo.type = text(parts, "type");
			memo.img = text(parts, "img");
			memo.updateTime = now;
			memo.seq = nextId++;
		}
		respond(exchange, 200, "application/json;charset=UTF-8", "{\"success\":\"true\"}");
	}

	private void savePicture(HttpExchange exchange) throws IOException {
		Map<String, Part> parts = parseMultipart(exchange);
		Part file = parts.get("file");
		String name = text(parts, "fileName");
		if (file == null || !isImage(file.content) || name.isEmpty()) {
			respond(exchange, 200, "application/json;charset=UTF-8", "{\"success\":\"false\"}");
			return;
		}
		synchronized (this) {
			files.put(name, file.content);
		}
		Map<String, String> answer = new LinkedHashMap<>();
		answer.put("success", "true");
		answer.put("path", baseUrl(exchange) + CONTEXT + "/files/" + name);
		respond(exchange, 200, "application/json;charset=UTF-8", gson.toJson(answer));
	}

	/** whether the bytes start as a JPEG, PNG or GIF file does */
	static boolean isImage(byte[] content) {
		String head = new String(content, 0, Math.min(4, content.length), StandardCharsets.ISO_8859_1);
		return head.startsWith("\u00FF\u00D8") || head.startsWith("\u0089PNG") || head.startsWith("GIF8");
	}

	private void getFile(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring((CONTEXT + "/files/").length());
		byte[] content;
		synchronized (this) {
			content = files.get(name);
		}
		if (content == null) {
			respond(exchange, 404, "text/plain", "not found");
		} else {
			respond(exchange, 200, "application/octet-stream", content);
		}
	}

	static class Part {
		String fileName;
		byte[] content;
	}

	private static String text(Map<String, Part> parts, String name) {
		Part part = parts.get(name);
		return part == null ? "" : new String(part.content, StandardCharsets.UTF_8);
	}

	/** The parts of a multipart/form-data body by name. Bytes are kept as they came. */
	static Map<String, Part> parseMultipart(byte[] body, String contentType) {
		Map<String, Part> parts = new HashMap<>();
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
		String data = new String(body, StandardCharsets.ISO_8859_1);
		Pattern namePattern = Pattern.compile(";\\s*name=\"([^\"]*)\"");
		Pattern fileNamePattern = Pattern.compile("filename=\"([^\"]*)\"");
		int pos = data.indexOf(boundary);
		while (pos >= 0 && !data.startsWith("--", pos + boundary.length())) {
			int headerEnd = data.indexOf("\r\n\r\n", pos);
			int next = headerEnd < 0 ? -1 : data.indexOf("\r\n" + boundary, headerEnd);
			if (next < 0) {
				break;
			}
			String headers = new String(data.substring(pos, headerEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			Matcher name = namePattern.matcher(headers);
			if (name.find()) {
				Part part = new Part();
				Matcher fileName = fileNamePattern.matcher(headers);
				part.fileName = fileName.find() ? fileName.group(1) : null;
				part.content = data.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
				parts.put(name.group(1), part);
			}
			pos = next + 2;
		}
		return parts;
	}

	private static Map<String, Part> parseMultipart(HttpExchange exchange) throws IOException {
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(exchange.getRequestBody());
		return contentType == null || !contentType.contains("boundary=") ? new HashMap<>() : parseMultipart(body, contentType);
	}

	/* ============================ plumbing ============================ */

	private static String baseUrl(HttpExchange exchange) {
		return "http://" + exchange.getRequestHeaders().getFirst("Host");
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String unescape(String text) {
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void respond(HttpExchange exchange, int code, String contentType, String text) throws IOException {
		respond(exchange, code, contentType, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void respond(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
