// Stands in for the app's backend server (hidrive, plus the weather API): in-process HTTP on 127.0.0.1, all state in memory.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * One server per JVM. Robolectric loads this class once per sandbox, so the state lives in
 * JDK-typed maps (JSON kept as text) under a system-properties key that every copy shares; the
 * map itself is the lock.
 */
public final class BackendServer {
	private static final String KEY = "standin.backend";
	private static final SecureRandom RANDOM = new SecureRandom();
	private final Map<String, Object> s;

	private BackendServer(Map<String, Object> s) {
		this.s = s;
	}

	/** Starts the server once per JVM at the port and root named by -Dhidrive.server. */
	public static BackendServer start() {
		Map<String, Object> st = state();
		BackendServer b = new BackendServer(st);
		synchronized (st) {
			if (st.containsKey("server")) {
				return b;
			}
			URI u = URI.create(System.getProperty("hidrive.server", "http://127.0.0.1:18089/hidrive"));
			String root = u.getPath() == null ? "" : u.getPath().replaceAll("/+$", "");
			int port = u.getPort() < 0 ? 18089 : u.getPort();
			try {
				HttpServer hs = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
				hs.createContext("/", x -> b.serve(x, root));
				hs.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "standin-backend");
					t.setDaemon(true);
					return t;
				}));
				// the dispatcher thread inherits daemon status from the thread that starts it
				Thread t = new Thread(hs::start);
				t.setDaemon(true);
				t.start();
				t.join();
				st.put("server", hs);
			} catch (BindException e) {
				System.err.println("standin.BackendServer: port " + port + " is taken, not started: " + e);
				st.put("server", e.toString());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new IllegalStateException(e);
			}
		}
		return b;
	}

	public static BackendServer get() {
		return start();
	}

	public void reset() {
		synchronized (s) {
			for (String k : new String[] {"devices", "subs", "trips", "files", "weather"}) {
				this.<Map<?, ?>>m(k).clear();
			}
			this.<AtomicLong>m("seq").set(0);
			this.<AtomicBoolean>m("failing").set(false);
		}
	}

	/** The reading the weather API gives for this city until changed or reset. */
	public void setWeather(String city, String tmp, String code, String txt) {
		synchronized (s) {
			this.<Map<String, String[]>>m("weather").put(city, new String[] {tmp, code, txt});
		}
	}

	/** While true every request is answered with HTTP 500. */
	public void setFailing(boolean failing) {
		this.<AtomicBoolean>m("failing").set(failing);
	}

	public List<JSONObject> devices() {
		return parsed("devices");
	}

	/** Stored trips: {mobile, deviceNum, cycling, cyclingInfoList, mediaRecord}. */
	public List<JSONObject> trips() {
		return parsed("trips");
	}

	public List<String> subAccounts(String deviceNum) {
		synchronized (s) {
			return new ArrayList<>(this.<Map<String, List<String>>>m("subs").getOrDefault(deviceNum, List.of()));
		}
	}

	/** Bytes of an uploaded file by the path the upload answered, or null. */
	public byte[] file(String path) {
		synchronized (s) {
			return this.<Map<String, byte[]>>m("files").get(path);
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> state() {
		return (Map<String, Object>) System.getProperties().computeIfAbsent(KEY, k -> {
			Map<String, Object> m = new ConcurrentHashMap<>();
			m.put("devices", new LinkedHashMap<String, String>());
			m.put("subs", new HashMap<String, List<String>>());
			m.put("trips", new LinkedHashMap<String, String>());
			m.put("files", new HashMap<String, byte[]>());
			m.put("weather", new HashMap<String, String[]>());
			m.put("seq", new AtomicLong());
			m.put("failing", new AtomicBoolean());
			return m;
		});
	}

	@SuppressWarnings("unchecked")
	private <T> T m(String k) {
		return (T) s.get(k);
	}

	private List<JSONObject> parsed(String k) {
		synchronized (s) {
			List<JSONObject> l = new ArrayList<>();
			for (String t : this.<Map<String, String>>m(k).values()) {
				l.add(obj(t));
			}
			return l;
		}
	}

	private static JSONObject obj(String t) {
		try {
			return new JSONObject(t);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private void serve(HttpExchange x, String root) {
		try {
			byte[] in = x.getRequestBody().readAllBytes();
			String p = x.getRequestURI().getPath();
			boolean get = "GET".equals(x.getRequestMethod());
			if (this.<AtomicBoolean>m("failing").get()) {
				send(x, 500, new byte[0], null);
			} else if (get && p.equals("/heweather/weather/free")) {
				weather(x);
			} else if (!p.startsWith(root + "/")) {
				send(x, 404, new byte[0], null);
			} else if (get) {
				byte[] f = file(p.substring(root.length()));
				send(x, f == null ? 404 : 200, f == null ? new byte[0] : f,
						f == null ? null : URLConnection.guessContentTypeFromName(p));
			} else if (p.equals(root + "/ci/user/upload/avator")) {
				upload(x, in);
			} else {
				JSONObject d;
				try {
					d = new JSONObject(new String(in, UTF_8)).getJSONObject("data");
				} catch (JSONException e) {
					json(x, 200, no("请求格式错误"));
					return;
				}
				JSONObject r;
				synchronized (s) {
					r = api(p.substring(root.length()), d);
				}
				if (r == null) {
					send(x, 404, new byte[0], null);
				} else {
					json(x, 200, r);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(x, 500, new byte[0], null);
			} catch (IOException ignored) {
				// the reply had already begun
			}
		} finally {
			x.close();
		}
	}

	private JSONObject api(String p, JSONObject d) throws JSONException {
		String mobile = d.optString("mobile"), num = d.optString("deviceNum"), acc = d.optString("account");
		Map<String, String> devs = m("devices"), trips = m("trips");
		Map<String, List<String>> subs = m("subs");
		JSONObject dev = devs.containsKey(num) ? obj(devs.get(num)) : null;
		boolean owner = dev != null && dev.optString("user_id").equals(mobile);
		List<String> sub = subs.getOrDefault(num, new ArrayList<>());
		switch (p) {
		case "/ci/dev/login/dev":
			if (mobile.isEmpty() || num.isEmpty()) {
				return no("参数错误");
			}
			if ("1".equals(d.optString("optType"))) {
				if (dev != null && !owner) {
					return no("该设备已被其他用户绑定");
				}
				if (dev == null) {
					byte[] pw = new byte[6];
					RANDOM.nextBytes(pw);
					StringBuilder hex = new StringBuilder();
					for (byte b : pw) {
						hex.append(String.format("%02X", b));
					}
					dev = new JSONObject().put("device_id", "" + this.<AtomicLong>m("seq").incrementAndGet())
							.put("device_num", num).put("device_name", num).put("device_password", hex.toString())
							.put("total_miles", "0").put("total_time", "0").put("user_id", mobile);
					devs.put(num, dev.toString());
				}
				return ok(new JSONArray().put(dev));
			}
			if ("2".equals(d.optString("optType"))) {
				if (!owner) {
					return no(dev == null ? "设备不存在" : "只有车主可以删除设备");
				}
				devs.remove(num);
				subs.remove(num);
				return ok(null);
			}
			return no("参数错误");
		case "/ci/user/find/owndevs":
			JSONArray own = new JSONArray();
			for (String t : devs.values()) {
				JSONObject o = obj(t);
				if (o.optString("user_id").equals(mobile)
						|| subs.getOrDefault(o.optString("device_num"), List.of()).contains(mobile)) {
					own.put(o);
				}
			}
			return mobile.isEmpty() ? no("参数错误") : ok(own);
		case "/ci/user/auth/subaccount":
		case "/ci/user/delete/subaccount":
			if (!owner) {
				return no(dev == null ? "设备不存在" : "只有车主可以管理子账号");
			}
			boolean add = p.endsWith("auth/subaccount");
			if (add && (acc.isEmpty() || acc.equals(mobile) || sub.contains(acc))) {
				return no("该账号不能添加为子账号");
			}
			if (!add && !sub.remove(acc)) {
				return no("该账号不是子账号");
			}
			if (add) {
				sub.add(acc);
				subs.put(num, sub);
			}
			return ok(null);
		case "/ci/dev/find/subacc":
			if (!owner && !sub.contains(mobile)) {
				return no(dev == null ? "设备不存在" : "无权查看该设备");
			}
			JSONArray names = new JSONArray();
			for (String a : sub) {
				names.put(new JSONObject().put("user_phone", a).put("username", a));
			}
			return ok(new JSONObject().put("nickName", names));
		case "/ci/dev/upload/cyclingdata":
			JSONArray cl = d.optJSONArray("cyclingList");
			if (mobile.isEmpty() || cl == null || cl.length() == 0) {
				return no("参数错误");
			}
			for (int i = 0; i < cl.length(); i++) {
				String id = cl.getJSONObject(i).optString("app_trip_id");
				if (id.isEmpty() || trips.containsKey(id)) {
					return no(id.isEmpty() ? "参数错误" : "该行程已上传");
				}
			}
			for (int i = 0; i < cl.length(); i++) {
				String id = cl.getJSONObject(i).optString("app_trip_id");
				trips.put(id, new JSONObject().put("mobile", mobile).put("deviceNum", num)
						.put("cycling", cl.getJSONObject(i))
						.put("cyclingInfoList", ofTrip(d.optJSONArray("cyclingInfoList"), id))
						.put("mediaRecord", ofTrip(d.optJSONArray("mediaRecordList"), id)).toString());
			}
			return ok(null);
		case "/ci/dev/get/data/cycling":
			long after = time(d.optString("time"));
			if (mobile.isEmpty() || after == Long.MIN_VALUE) {
				return no("参数错误");
			}
			List<JSONObject> done = new ArrayList<>();
			for (String t : trips.values()) {
				JSONObject r = obj(t), c = r.getJSONObject("cycling");
				if (r.optString("mobile").equals(mobile) && time(c.optString("finished_time")) > after) {
					done.add(c);
				}
			}
			done.sort(Comparator.comparingLong(c -> time(c.optString("finished_time"))));
			return ok(new JSONArray(done));
		case "/ci/dev/get/data/cyclinginfo":
			String tid = d.optString("tripId");
			JSONObject r = trips.containsKey(tid) ? obj(trips.get(tid)) : null;
			boolean mine = r != null && r.optString("mobile").equals(mobile);
			return ok(new JSONObject()
					.put("cyclingInfoList", mine ? r.getJSONArray("cyclingInfoList") : new JSONArray())
					.put("mediaRecord", mine ? r.getJSONArray("mediaRecord") : new JSONArray()));
		case "/ci/dev/delete/cyclingdata":
			if (d.optString("tripId").isEmpty()) {
				return no("参数错误");
			}
			trips.remove(d.optString("tripId"));
			return ok(null);
		default:
			return null;
		}
	}

	/** The app's times are whole numbers in its own unit; anything else is Long.MIN_VALUE. */
	private static long time(String t) {
		try {
			return Long.parseLong(t.trim());
		} catch (NumberFormatException e) {
			return Long.MIN_VALUE;
		}
	}

	private static JSONArray ofTrip(JSONArray a, String id) throws JSONException {
		JSONArray r = new JSONArray();
		for (int i = 0; a != null && i < a.length(); i++) {
			if (id.equals(a.getJSONObject(i).optString("app_trip_id"))) {
				r.put(a.getJSONObject(i));
			}
		}
		return r;
	}

	private void upload(HttpExchange x, byte[] in) throws IOException, JSONException {
		String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
		Matcher mb = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
		String body = new String(in, ISO_8859_1);
		String name = null;
		byte[] data = null;
		if (mb.find()) {
			String b = "--" + mb.group(1);
			for (int i = body.indexOf(b); i >= 0 && data == null;) {
				int h = i + b.length(), e = body.indexOf("\r\n\r\n", h), n = e < 0 ? -1 : body.indexOf("\r\n" + b, e);
				if (n < 0) {
					break;
				}
				String head = body.substring(h, e);
				Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
				boolean named = fn.find();
				if (named || head.toLowerCase().contains("content-type:")) {
					name = named ? fn.group(1) : "";
					data = Arrays.copyOfRange(in, e + 4, n);
				}
				i = n + 2;
			}
		}
		if (data == null) {
			json(x, 200, new JSONObject().put("code", "300").put("msg", "没有收到文件"));
			return;
		}
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
		String path = "/upload/" + UUID.randomUUID().toString().replace("-", "")
				+ (ext.matches("\\.[A-Za-z0-9]{1,8}") ? ext : "");
		synchronized (s) {
			this.<Map<String, byte[]>>m("files").put(path, data);
		}
		json(x, 200, new JSONObject().put("code", "200").put("msg", "成功").put("result", path));
	}

	private void weather(HttpExchange x) throws IOException, JSONException {
		String q = x.getRequestURI().getRawQuery(), city = null;
		for (String kv : q == null ? new String[0] : q.split("&")) {
			if (kv.startsWith("city=")) {
				city = URLDecoder.decode(kv.substring(5), UTF_8);
			}
		}
		String[] w;
		synchronized (s) {
			w = city == null ? null : this.<Map<String, String[]>>m("weather").get(city);
		}
		JSONObject o = w == null ? new JSONObject().put("status", "unknown city")
				: new JSONObject().put("status", "ok").put("now", new JSONObject().put("tmp", w[0])
						.put("cond", new JSONObject().put("code", w[1]).put("txt", w[2])));
		json(x, w == null ? 404 : 200, new JSONObject().put("HeWeather data service 3.0", new JSONArray().put(o)));
	}

	private static JSONObject ok(Object result) throws JSONException {
		return new JSONObject().put("code", 200).put("msg", "成功").put("result", result);
	}

	private static JSONObject no(String msg) {
		try {
			return new JSONObject().put("code", 300).put("msg", msg);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void json(HttpExchange x, int code, JSONObject o) throws IOException {
		send(x, code, o.toString().getBytes(UTF_8), "application/json;charset=utf-8");
	}

	private static void send(HttpExchange x, int code, byte[] b, String type) throws IOException {
		x.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		if (b.length > 0) {
			x.getResponseBody().write(b);
		}
	}
}
