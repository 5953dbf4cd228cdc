/*
 * Stand-in for the station's HTTP API server, used by the tests and the start class.
 * It listens on the host and port that res/raw/system's "apihost" names (this machine) and answers each
 * script the app calls (one handler class a part: HomeApi, MemberApi, ...) from its seed data
 * (stubs/server/seed/*.json) and from what the app posts. Image URLs it hands out point at /img/ here and
 * are answered with small plain PNGs.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ApiServer {

	/** One script's answer, computed from the request. */
	public interface Handler {
		String handle(Request r) throws Exception;
	}

	/** A request as the handlers see it: the query and form fields, and the uploaded files. */
	public static class Request {
		public final String script;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Request(String script) {
			this.script = script;
		}

		public String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		public int getInt(String key, int def) {
			try {
				return Integer.parseInt(get(key));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	private static ApiServer instance;

	private final HttpServer server;
	private final String base;
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();
	private final Map<String, JSONObject> seeds = new HashMap<String, JSONObject>();
	/** Every script called, with its parameters, in order. */
	public final List<Request> log = Collections.synchronizedList(new ArrayList<Request>());
	/** When true, every script answers HTTP 500 (the server is down). */
	public volatile boolean down;

	private ApiServer(String apihost) throws IOException {
		URI uri = URI.create(apihost);
		base = apihost.endsWith("/") ? apihost : apihost + "/";
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.setExecutor(Executors.newFixedThreadPool(4));
		final String prefix = uri.getPath().endsWith("/") ? uri.getPath() : uri.getPath() + "/";
		server.createContext(prefix, new com.sun.net.httpserver.HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex, ex.getRequestURI().getRawPath().substring(prefix.length()));
			}
		});
		HomeApi.register(this);
		MemberApi.register(this);
		BroadcastApi.register(this);
		InteractiveApi.register(this);
		MyHelpApi.register(this);
		WeiquanApi.register(this);
		PageApi.register(this);
		server.start();
	}

	/**
	 * Starts the stand-in once, on the apihost of res/raw/system; later calls return the running one with its
	 * state back at the seed data.
	 */
	public static synchronized ApiServer start() throws IOException {
		if (instance == null) {
			Properties p = new Properties();
			InputStream in = new FileInputStream("src/main/res/raw/system");
			try {
				p.load(in);
			} finally {
				in.close();
			}
			instance = new ApiServer(p.getProperty("apihost"));
		}
		synchronized (instance) {
			instance.seeds.clear();
		}
		instance.log.clear();
		instance.down = false;
		return instance;
	}

	public void on(String script, Handler h) {
		handlers.put(script, h);
	}

	/** The seed data of one part (stubs/server/seed/NAME.json); handlers may change it as the app posts. */
	public synchronized JSONObject seed(String name) {
		JSONObject s = seeds.get(name);
		if (s == null) {
			try {
				s = new JSONObject(new String(Files.readAllBytes(new File("stubs/server/seed/" + name + ".json").toPath()),
						StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new IllegalStateException("seed " + name, e);
			}
			seeds.put(name, s);
		}
		return s;
	}

	/** The calls made to one script so far. */
	public List<Request> calls(String script) {
		List<Request> out = new ArrayList<Request>();
		synchronized (log) {
			for (Request r : log) {
				if (r.script.equals(script)) {
					out.add(r);
				}
			}
		}
		return out;
	}

	/** An image object as the app's JSON carries it ({host, dir, filepath, filename}), served by this stand-in. */
	public JSONObject image(String name) throws Exception {
		return new JSONObject().put("host", base).put("dir", "img/").put("filepath", "").put("filename", name + ".png");
	}

	public String imageUrl(String name) {
		return url("img/" + name + ".png");
	}

	/** The address of a path on this server. */
	public String url(String path) {
		return base + path;
	}

	public static String error(String code, String text) throws Exception {
		return new JSONObject().put("ErrorCode", code).put("ErrorText", text).toString();
	}

	/** The part of a list that the "offset" (and "count", default 10) parameters ask for. */
	public static JSONArray page(JSONArray all, Request r) throws Exception {
		int offset = r.getInt("offset", 0), count = r.getInt("count", 10);
		JSONArray out = new JSONArray();
		for (int i = offset; i < all.length() && i < offset + count; i++) {
			out.put(all.get(i));
		}
		return out;
	}

	/** The item of a list whose "id" is the given one, or null. */
	public static JSONObject byId(JSONArray list, String id) throws Exception {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("id").equals(id)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	/** The id for a new item of a list: one more than the largest. */
	public static int nextId(JSONArray list) throws Exception {
		int max = 0;
		for (int i = 0; i < list.length(); i++) {
			max = Math.max(max, Integer.parseInt(list.getJSONObject(i).getString("id")));
		}
		return max + 1;
	}

	private void serve(HttpExchange ex, String script) throws IOException {
		byte[] body;
		int status = 200;
		String type = "text/plain; charset=utf-8";
		try {
			if (script.startsWith("img/")) {
				body = png(script);
				type = "image/png";
			} else {
				Request r = new Request(script);
				parse(ex.getRequestURI().getRawQuery(), r.params);
				if ("POST".equals(ex.getRequestMethod())) {
					readBody(ex, r);
				}
				log.add(r);
				Handler h = handlers.get(script);
				if (down || h == null) {
					status = down ? 500 : 404;
					body = new byte[0];
				} else {
					body = h.handle(r).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static void parse(String query, Map<String, String> into) throws IOException {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static void readBody(HttpExchange ex, Request r) throws IOException {
		byte[] data = ex.getRequestBody().readAllBytes();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("multipart/form-data")) {
			multipart(data, ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", ""), r);
		} else {
			parse(new String(data, StandardCharsets.ISO_8859_1), r.params);
		}
	}

	/** Splits a multipart/form-data body into its text fields and files. */
	private static void multipart(byte[] data, String boundary, Request r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(data, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 2 > data.length || (data[start] == '-' && data[start + 1] == '-')) {
				break;
			}
			int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(data, delim, headEnd);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(data, headEnd + 4, next - 2);
			String name = attr(head, "name");
			if (head.contains("filename=")) {
				r.files.put(name, content);
				r.params.put(name, attr(head, "filename"));
			} else {
				r.params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return "";
		}
		int s = i + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A small plain PNG, one solid colour taken from the image's name. */
	static byte[] png(String name) throws IOException {
		int w = 64, h = 48, rgb = name.hashCode() & 0x7f7f7f | 0x404040;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < h; y++) {
			z.write(0);
			for (int x = 0; x < w; x++) {
				z.write(rgb >> 16);
				z.write(rgb >> 8);
				z.write(rgb);
			}
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(new byte[] {(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] {(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
	}
}
