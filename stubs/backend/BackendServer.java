// Stand-in for the app's backend, which can't be had here: the ASMX web services under
// http(s)://appservice.example/ and https://appservice.shop.example/, and the dao version's API at
// https://mapi.example/. One small HTTP server on 127.0.0.1:80 and, with TLS, 127.0.0.1:443 (key from
// the keystore that system property backend.keystore names, password changeit). Its data is read from
// the JSON file that system property backend.data names (default stubs/backend-data.json) and kept in
// memory; every reply is computed from the request and that data. Runs reach it through the hosts
// file stubs/hosts (-Djdk.net.hosts.file) and a trust store holding its certificate.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class BackendServer {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** Handlers by "Service.asmx/Action". */
	static final Map<String, Function<Req, JsonObject>> ACTIONS = new HashMap<>();
	static final Random RANDOM = new Random();
	static JsonObject data;
	/** SMS codes sent, by phone; phones whose code was checked. */
	static final Map<String, String> sms = new HashMap<>();
	static final Set<String> verified = new HashSet<>();
	/** Uploaded pictures by path. */
	static final Map<String, byte[]> files = new HashMap<>();
	/** Actions that came over plain http, not TLS. */
	static final Set<String> plain = new HashSet<>();
	private static boolean started, owner;

	/** Starts the server once; a second call does nothing. */
	public static synchronized void start() {
		if (started) {
			return;
		}
		started = true;
		VendorWebService.register();
		UserWebService.register();
		ShopSupplierService.register();
		ProudctWebService.register();
		KLShopOrProduct.register();
		load();
		try {
			listen(new ServerSocket(), 80);
		} catch (BindException e) {
			// Another copy (another class loader of this JVM) already serves: reset and smsCode go to it.
			log("port 80 already served: " + e.getMessage());
			return;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		owner = true;
		File ks = new File(System.getProperty("backend.keystore", "target/backend.jks"));
		if (!ks.exists()) {
			log("no keystore " + ks + ": https is off");
			return;
		}
		try {
			char[] pass = "changeit".toCharArray();
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(KeyStore.getInstance(ks, pass), pass);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			listen(tls.getServerSocketFactory().createServerSocket(), 443);
		} catch (Exception e) {
			throw new IllegalStateException("backend https: " + e, e);
		}
	}

	/** Reloads the data file: fresh data for the next test. */
	public static synchronized void reset() {
		if (started && !owner) {
			control("/backend/reset");
		} else {
			load();
		}
	}

	/** The last SMS code sent to a phone and not yet used, or null (what the phone would show). */
	public static synchronized String smsCode(String phone) {
		if (started && !owner) {
			String c = control("/backend/sms?phone=" + phone);
			return c.isEmpty() ? null : c;
		}
		return sms.get(phone);
	}

	/** The error reports the dao version sent: their bodies, as a JSON array. */
	public static synchronized String deviceErrors() {
		return started && !owner ? control("/backend/errors") : GSON.toJson(arr("deviceErrors"));
	}

	/** Whether an action (such as "CheckLogin") came over plain http since the data was loaded. */
	public static synchronized boolean plainHttp(String action) {
		return started && !owner ? control("/backend/plain?action=" + action).equals("true") : plain.contains(action);
	}

	/** Serves until stopped: java -Dbackend.keystore=... backend.BackendServer (as root, for ports 80 and 443). */
	public static void main(String[] args) throws InterruptedException {
		start();
		Thread.sleep(Long.MAX_VALUE);
	}

	static void log(String s) {
		System.out.println("[backend] " + s);
	}

	static void load() {
		String f = System.getProperty("backend.data", "stubs/backend-data.json");
		try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(r).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// "Age" in the file is minutes before loading; in memory an order keeps its creation time.
		for (String k : new String[] { "orders", "purchases" }) {
			for (JsonObject o : all(k)) {
				o.addProperty("Created", now() - (long) (d(o, "Age") * 60000));
			}
		}
		sms.clear();
		verified.clear();
		files.clear();
		plain.clear();
	}

	// ---------------------------------------------------------------- HTTP

	private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "backend-request");
		t.setDaemon(true);
		return t;
	});

	private static void listen(ServerSocket ss, int port) throws IOException {
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[] { 127, 0, 0, 1 }), port));
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Socket s = ss.accept();
					POOL.execute(() -> serve(s));
				} catch (IOException e) {
					log("accept " + port + ": " + e);
				}
			}
		}, "backend-" + port);
		t.setDaemon(true);
		t.start();
		log("listening on 127.0.0.1:" + port);
	}

	/** A reply: status, content type, body. */
	static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		Reply(int status, String type, String body) {
			this(status, type, body.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** One request per connection (the reply closes it). */
	private static void serve(Socket s) {
		try (Socket c = s) {
			c.setSoTimeout(30000);
			InputStream in = c.getInputStream();
			OutputStream out = c.getOutputStream();
			String line = line(in);
			if (line == null || line.indexOf(' ') < 0) {
				return;
			}
			Map<String, String> h = new HashMap<>();
			for (String l = line(in); l != null && !l.isEmpty(); l = line(in)) {
				int i = l.indexOf(':');
				if (i > 0) {
					h.put(l.substring(0, i).trim().toLowerCase(Locale.ROOT), l.substring(i + 1).trim());
				}
			}
			if ("100-continue".equalsIgnoreCase(h.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
			byte[] body = h.containsKey("content-length") ? in.readNBytes(Integer.parseInt(h.get("content-length")))
					: "chunked".equalsIgnoreCase(h.get("transfer-encoding")) ? chunked(in) : new byte[0];
			// The target runs to the last space: the error report puts raw JSON in its query.
			int a = line.indexOf(' '), b = line.lastIndexOf(' ');
			Reply r = handle(line.substring(0, a), b > a ? line.substring(a + 1, b) : line.substring(a + 1), body, !(c instanceof SSLSocket));
			out.write(("HTTP/1.1 " + r.status + (r.status == 200 ? " OK" : r.status == 404 ? " Not Found" : " Error")
					+ "\r\nContent-Type: " + r.type + "\r\nContent-Length: " + r.body.length + "\r\nConnection: close\r\n\r\n")
					.getBytes(StandardCharsets.ISO_8859_1));
			out.write(r.body);
			out.flush();
		} catch (Exception e) {
			log("request: " + e);
		}
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				b.write(c);
			}
		}
		return c == -1 && b.size() == 0 ? null : b.toString(StandardCharsets.UTF_8);
	}

	private static byte[] chunked(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int n; (n = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) {
			b.write(in.readNBytes(n));
		}
		line(in);
		return b.toByteArray();
	}

	static Reply handle(String method, String target, byte[] body, boolean plainHttp) {
		int q = target.indexOf('?');
		String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
		String query = q < 0 ? "" : target.substring(q + 1);
		synchronized (BackendServer.class) {
			int a = path.indexOf(".asmx/");
			if (a >= 0) {
				String action = path.substring(path.lastIndexOf('/', a) + 1);
				Function<Req, JsonObject> f = ACTIONS.get(action);
				if (plainHttp) {
					plain.add(path.substring(a + 6));
				}
				if (f == null) {
					return new Reply(500, "text/plain; charset=utf-8", "Unknown web method " + action);
				}
				try {
					String form = query + "&" + new String(body, StandardCharsets.UTF_8);
					return new Reply(200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
							+ "<string xmlns=\"http://tempuri.org/\">" + GSON.toJson(f.apply(new Req(form))) + "</string>");
				} catch (RuntimeException e) {
					log(action + ": " + e);
					return new Reply(500, "text/plain; charset=utf-8", "System.InvalidOperationException: " + e);
				}
			}
			if (path.equals("/backend/reset")) {
				load();
				return new Reply(200, "text/plain", "");
			}
			if (path.equals("/backend/sms")) {
				String c = sms.get(new Req(query).s("phone"));
				return new Reply(200, "text/plain", c == null ? "" : c);
			}
			if (path.equals("/backend/plain")) {
				return new Reply(200, "text/plain", String.valueOf(plain.contains(new Req(query).s("action"))));
			}
			if (path.equals("/backend/errors")) {
				return new Reply(200, "application/json", GSON.toJson(arr("deviceErrors")));
			}
			return DaoApi.handle(method, path, query, body);
		}
	}

	/** reset/smsCode/deviceErrors/plainHttp for a copy of this class whose twin in another class loader owns the ports. */
	private static String control(String path) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	// ---------------------------------------------------------------- requests and replies

	/**
	 * The form fields of a request. A field whose value is a JSON object (StrText={...}) also gives
	 * its members; names are matched without regard to case.
	 */
	static final class Req {
		final Map<String, JsonElement> p = new HashMap<>();

		Req(String form) {
			for (String pair : form.split("&")) {
				int i = pair.indexOf('=');
				if (pair.isEmpty() || i == 0) {
					continue;
				}
				String k = dec(i < 0 ? pair : pair.substring(0, i)), v = i < 0 ? "" : dec(pair.substring(i + 1));
				p.put(k.toLowerCase(Locale.ROOT), new JsonPrimitive(v));
				if (v.trim().startsWith("{")) {
					try {
						for (Map.Entry<String, JsonElement> e : JsonParser.parseString(v).getAsJsonObject().entrySet()) {
							p.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue());
						}
					} catch (RuntimeException ignored) {
						// not JSON after all: the plain value stays
					}
				}
			}
		}

		private static String dec(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (Exception e) {
				return s;
			}
		}

		JsonElement e(String k) {
			return p.get(k.toLowerCase(Locale.ROOT));
		}

		String s(String k) {
			return str(e(k));
		}

		int i(String k, int def) {
			try {
				return (int) Double.parseDouble(s(k).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		double d(String k) {
			try {
				return Double.parseDouble(s(k).trim());
			} catch (NumberFormatException e) {
				return -1;
			}
		}
	}

	static void on(String action, Function<Req, JsonObject> f) {
		ACTIONS.put(action, f);
	}

	/** The envelope the callers parse: Code "0", Msg, Info rows. */
	static JsonObject ok(String msg, JsonArray info) {
		JsonObject o = new JsonObject();
		o.addProperty("Code", "0");
		o.addProperty("Msg", msg);
		o.add("Info", info);
		return o;
	}

	static JsonObject ok(String msg) {
		return ok(msg, new JsonArray());
	}

	static JsonObject ok(String msg, JsonObject row) {
		JsonArray a = new JsonArray();
		a.add(row);
		return ok(msg, a);
	}

	static JsonObject ok(String msg, List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		rows.forEach(a::add);
		return ok(msg, a);
	}

	/** Code "1": refused, Msg says why. */
	static JsonObject fail(String msg) {
		JsonObject o = ok(msg);
		o.addProperty("Code", "1");
		return o;
	}

	/** One page of rows: index from 1; a size of 0 or less (or none) means one page holds all. */
	static List<JsonObject> page(List<JsonObject> rows, Req r, String indexKey, String sizeKey) {
		int index = Math.max(1, r.i(indexKey, 1)), size = r.i(sizeKey, 0);
		if (size <= 0) {
			return index == 1 ? rows : new ArrayList<>();
		}
		int from = Math.min(rows.size(), (index - 1) * size);
		return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	// ---------------------------------------------------------------- data helpers

	static JsonArray arr(String k) {
		return arr(data, k);
	}

	static JsonArray arr(JsonObject o, String k) {
		if (!(o.get(k) instanceof JsonArray)) {
			o.add(k, new JsonArray());
		}
		return o.getAsJsonArray(k);
	}

	static List<JsonObject> all(String k) {
		return all(data, k);
	}

	static List<JsonObject> all(JsonObject o, String k) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : arr(o, k)) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	static List<JsonObject> where(List<JsonObject> l, Predicate<JsonObject> p) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject o : l) {
			if (p.test(o)) {
				r.add(o);
			}
		}
		return r;
	}

	/** The first object of a list whose field has the value (compared as text), or null. */
	static JsonObject find(List<JsonObject> l, String field, String value) {
		for (JsonObject o : l) {
			if (s(o, field).equals(value)) {
				return o;
			}
		}
		return null;
	}

	static JsonObject find(String k, String field, String value) {
		return find(all(k), field, value);
	}

	static String str(JsonElement e) {
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static String s(JsonObject o, String k) {
		return str(o.get(k));
	}

	static double d(JsonObject o, String k) {
		try {
			return Double.parseDouble(s(o, k).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	/** A number where the text is one (ids of regions), else the text. */
	static JsonPrimitive num(String v) {
		try {
			return new JsonPrimitive(Long.parseLong(v.trim()));
		} catch (NumberFormatException e) {
			return new JsonPrimitive(v);
		}
	}

	/** The next free number of an id field. */
	static long nextId(List<JsonObject> l, String field, long first) {
		long n = first;
		for (JsonObject o : l) {
			n = Math.max(n, (long) d(o, field) + 1);
		}
		return n;
	}

	static JsonObject copy(JsonObject to, JsonObject from, String... keys) {
		for (String k : keys) {
			to.add(k, from.has(k) ? from.get(k).deepCopy() : new JsonPrimitive(""));
		}
		return to;
	}

	static JsonObject vendor(Req r) {
		return find("vendors", "Id", r.s("VendorId"));
	}

	/** Wall-clock time: inside Robolectric, System.currentTimeMillis() gives the paused test clock. */
	static long now() {
		return Instant.now().toEpochMilli();
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ROOT).format(new Date(ms));
	}

	static String digits(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(RANDOM.nextInt(10));
		}
		return b.toString();
	}

	static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02X", x));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sends an SMS code to a phone (the stand-in prints it) and keeps it for checking. */
	static void sendSms(String phone) {
		String code = digits(6);
		sms.put(phone, code);
		log("SMS to " + phone + ": 验证码 " + code);
	}

	/** True once per code sent: the phone counts as verified afterwards. */
	static boolean checkSms(String phone, String code) {
		if (code.isEmpty() || !code.equals(sms.get(phone))) {
			return false;
		}
		sms.remove(phone);
		verified.add(phone);
		return true;
	}

	/** Keeps an uploaded Base64 picture and returns its address; "" for none. */
	static String upload(String base64) {
		if (base64.trim().isEmpty()) {
			return "";
		}
		String path = "/upload/" + (files.size() + 1) + ".png";
		files.put(path, Base64.getMimeDecoder().decode(base64.trim()));
		return "http://appservice.example" + path;
	}
}
