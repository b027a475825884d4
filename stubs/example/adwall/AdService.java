/*
 * Stand-in for the ad service that can't be had (http://api.adwall.example/EScore_SDK/... and
 * http://sdk.example/EScore_SDK/..., which no machine answers). Not a rebuild of any real service:
 * a plain HTTP server on 127.0.0.1:80 that answers the SDK's requests from the data file
 * stubs/ads.json (system property adservice.data) and from its own state (balances per uuid,
 * earned (uuid, ad) pairs, issued captchas, recorded requests). Started by the tests and the
 * example with start(), or on its own with main.
 */
package example.adwall;

import com.onekchi.escore.encrypt.EncryptUtil;
import com.onekchi.escore.util.MD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.*;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdService {

	static final String ENCODE_KEY = "YOUR_ENCODE_KEY";
	static final String RES = "http://api.adwall.example/EScore_SDK/res/";
	static final String[] AD_FIELDS = {"id", "name", "packageName", "title", "line1", "line2", "line3", "label",
			"highlight", "description", "score", "ownerId", "bannerWallType", "openType"};

	private static final Object LOCK = new Object();
	private static HttpServer server;
	private static ExecutorService executor;
	private static JSONObject data;
	private static final Map<Integer, JSONObject> ads = new LinkedHashMap<>();
	private static final Map<String, Integer> balances = new HashMap<>();
	private static final Set<String> earned = new HashSet<>();
	private static final Map<String, Map<Integer, Integer>> captchas = new HashMap<>();
	private static final Map<String, List<Map<String, String>>> records = new HashMap<>();
	private static final Map<Integer, byte[]> apks = new HashMap<>();
	private static int nextCaptchaId = 1;

	public static synchronized void start() {
		if (server != null) return;
		try {
			if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
			if (data == null) {
				String path = System.getProperty("adservice.data", "stubs/ads.json");
				data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
				JSONArray list = data.getJSONArray("ads");
				for (int i = 0; i < list.length(); i++) ads.put(list.getJSONObject(i).getInt("id"), list.getJSONObject(i));
			}
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			executor = Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "adservice");
				t.setDaemon(true);
				return t;
			});
			s.setExecutor(executor);
			s.createContext("/", AdService::handle);
			s.start();
			server = s;
		} catch (Exception e) {
			throw new IllegalStateException("AdService could not start: " + e, e);
		}
	}

	public static synchronized void stop() {
		if (server == null) return;
		server.stop(0);
		executor.shutdownNow();
		server = null;
	}

	public static int scoreOf(String uuid) {
		synchronized (LOCK) {
			Integer b = balances.get(uuid);
			return b == null ? -1 : b;
		}
	}

	public static List<Map<String, String>> requests(String endpoint) {
		synchronized (LOCK) {
			List<Map<String, String>> copy = new ArrayList<>();
			for (Map<String, String> m : records.getOrDefault(endpoint, Collections.emptyList())) copy.add(new LinkedHashMap<>(m));
			return copy;
		}
	}

	public static byte[] apkBytes(int adId) {
		synchronized (LOCK) {
			JSONObject ad = ads.get(adId);
			if (ad == null) return null;
			return apks.computeIfAbsent(adId, id -> buildApk(ad)).clone();
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("AdService listening on http://127.0.0.1:80 (api.adwall.example, sdk.example)");
		Thread.currentThread().join();
	}

	// ---- HTTP ----

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (path.startsWith("/EScore_SDK/res/") && "GET".equals(ex.getRequestMethod())) {
				resource(ex, name);
			} else if (path.equals("/EScore_SDK/common/getNEWCAPTCHA.do") && "GET".equals(ex.getRequestMethod())) {
				reply(ex, 200, captcha(parseForm(ex.getRequestURI().getRawQuery())));
			} else if (path.startsWith("/EScore_SDK/") && ENDPOINTS.contains(path.substring(12))
					&& "POST".equals(ex.getRequestMethod())) {
				post(ex, name, parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			} else {
				text(ex, 404, "not found");
			}
		} catch (Exception e) {
			text(ex, 500, "error: " + e);
		} finally {
			ex.close();
		}
	}

	static final Set<String> ENDPOINTS = new HashSet<>(Arrays.asList("common/login.do", "adWall/getAdList.do",
			"adWall/getAdDetail.do", "wall/app_alive.do", "wall/wall_monitor.do", "adWall/supplementMonitor.do",
			"wall/app_close.do", "score/get_UuidScore.do", "score/uuid_AddScore.do", "score/uuid_ConsumeScore.do"));

	private static void post(HttpExchange ex, String name, Map<String, String> form) throws Exception {
		JSONObject app = data.getJSONObject("app");
		String aid = form.getOrDefault("aid", ""), ats = form.getOrDefault("ats", "");
		String aik = MD5.encode(EncryptUtil.encrypt(aid + app.getString("devId") + ats, app.getString("key")));
		if (!aid.equals(app.getString("id")) || !aik.equals(form.get("aik"))) {
			text(ex, 403, "bad app id or aik");
			return;
		}
		String codeStr = null;
		try { codeStr = EncryptUtil.decode(form.getOrDefault("o", ""), ENCODE_KEY); } catch (IllegalArgumentException e) { }
		if (codeStr == null || form.get("o") == null || !MD5.encode(codeStr).equals(form.get("m"))) {
			text(ex, 400, "bad o or m");
			return;
		}
		Map<String, String> p = new LinkedHashMap<>();
		for (String part : codeStr.split("&")) {
			int eq = part.indexOf('=');
			if (eq >= 0) p.put(part.substring(0, eq), part.substring(eq + 1));
		}
		JSONObject answer;
		synchronized (LOCK) {
			if (name.equals("wall_monitor.do") && ads.get(toInt(p.get("id"))) == null) {
				answer = null; // not accepted: the SDK keeps the record to resend later
			} else if (name.equals("supplementMonitor.do")) {
				JSONArray adjs = new JSONArray(p.getOrDefault("adjs", "[]"));
				for (int i = 0; i < adjs.length(); i++) {
					JSONObject o = adjs.getJSONObject(i);
					Map<String, String> m = new LinkedHashMap<>();
					for (Iterator<String> k = o.keys(); k.hasNext();) {
						String key = k.next();
						m.put(key, String.valueOf(o.get(key)));
					}
					records.computeIfAbsent(name, n -> new ArrayList<>()).add(m);
				}
				answer = ok(new JSONObject().put("count", adjs.length()));
			} else {
				records.computeIfAbsent(name, n -> new ArrayList<>()).add(p);
				answer = answer(name, p);
			}
		}
		if (answer == null) text(ex, 404, "unknown ad");
		else reply(ex, 200, answer);
	}

	private static JSONObject answer(String name, Map<String, String> p) throws Exception {
		String uuid = p.getOrDefault("uuid", "");
		String unit = data.getString("unit");
		switch (name) {
		case "login.do": {
			if (uuid.isEmpty()) uuid = randomId();
			balances.putIfAbsent(uuid, data.getInt("startScore"));
			return ok(new JSONObject().put("uuid", uuid).put("sid", randomId()).put("time", System.currentTimeMillis())
					.put("config", data.getJSONObject("config")).put("categories", data.getJSONArray("categories")));
		}
		case "getAdList.do": {
			int cat = toInt(p.get("categoryId")), page = toInt(p.get("page")), size = data.getInt("pageSize");
			List<JSONObject> inCat = new ArrayList<>();
			JSONArray banners = new JSONArray(), list = new JSONArray();
			for (JSONObject ad : ads.values()) {
				if (ad.getInt("category") != cat) continue;
				inCat.add(ad);
				if (ad.optBoolean("banner")) banners.put(adJson(ad));
			}
			for (long i = (page - 1L) * size; page >= 1 && i < Math.min(inCat.size(), page * (long) size); i++) {
				list.put(adJson(inCat.get((int) i)));
			}
			return ok(new JSONObject().put("total", inCat.size()).put("page", page).put("ads", list).put("banners", banners));
		}
		case "getAdDetail.do": {
			JSONObject ad = ads.get(toInt(p.get("id")));
			if (ad == null) return error(404, "广告不存在");
			JSONArray shots = new JSONArray();
			for (int n = 1; n <= ad.optInt("shots"); n++) shots.put(RES + "shot_" + ad.getInt("id") + "_" + n + ".png");
			return ok(adJson(ad).put("screenshots", shots));
		}
		case "get_UuidScore.do": {
			Integer b = balances.get(uuid);
			if (b == null) return error(1, "用户不存在");
			return ok(new JSONObject().put("score", b).put("unit", unit).put("scoreInof", "您当前共有" + b + unit + "。"));
		}
		case "uuid_AddScore.do": {
			JSONObject ad = ads.get(toInt(p.get("id")));
			if (!balances.containsKey(uuid)) return error(1, "用户不存在");
			if (ad == null) return error(5, "广告不存在");
			if (!earned.add(uuid + "#" + ad.getInt("id"))) return error(2, "您已经领取过该应用的奖励");
			int score = ad.getInt("score"), b = balances.merge(uuid, score, Integer::sum);
			return ok(new JSONObject().put("score", b).put("updateScore", score).put("addInfo", "恭喜您获得" + score + unit + "！"));
		}
		case "uuid_ConsumeScore.do": {
			Integer b = balances.get(uuid);
			if (b == null) return error(1, "用户不存在");
			Map<Integer, Integer> issued = captchas.getOrDefault(uuid, new HashMap<>());
			int ci = toInt(p.get("ci"));
			boolean check = "0".equals(p.get("checkType"));
			if (check && (!issued.containsKey(ci) || issued.get(ci) != toInt(p.get("c")))) return error(3, "验证码错误");
			int amount = toInt(p.get("score"));
			if (amount < 0) return error(5, "消费数量无效");
			if (b < amount) return error(4, "您的" + unit + "不足");
			if (check) issued.remove(ci);
			balances.put(uuid, b - amount);
			return ok(new JSONObject().put("score", b - amount).put("updateScore", amount).put("unit", unit)
					.put("subInfo", "您已消费" + amount + unit + "。"));
		}
		default: // app_alive.do, wall_monitor.do (known ad), app_close.do
			return ok(new JSONObject());
		}
	}

	private static JSONObject captcha(Map<String, String> q) throws Exception {
		Random r = new Random();
		int a = 1 + r.nextInt(9), b = 1 + r.nextInt(9);
		synchronized (LOCK) {
			String uuid = q.getOrDefault("uuid", "");
			int id = nextCaptchaId++;
			captchas.computeIfAbsent(uuid, u -> new HashMap<>()).put(id, a + b);
			return new JSONObject().put("id", id).put("code", a + "+" + b + "=?").put("result", a + b)
					.put("score", balances.getOrDefault(uuid, 0)).put("check_unit", data.getString("unit"));
		}
	}

	private static void resource(HttpExchange ex, String name) throws Exception {
		if (name.endsWith(".png")) {
			String base = name.substring(0, name.length() - 4);
			int w = 72, h = 72;
			if (base.startsWith("banner_")) { w = 320; h = 80; }
			else if (base.startsWith("shot_")) { w = 240; h = 400; }
			send(ex, 200, "image/png", png(base, w, h));
			return;
		}
		if (name.startsWith("app_") && name.endsWith(".apk")) {
			byte[] apk = apkBytes(toInt(name.substring(4, name.length() - 4)));
			if (apk != null) {
				send(ex, 200, "application/vnd.android.package-archive", apk);
				return;
			}
		}
		text(ex, 404, "not found");
	}

	// ---- building answers ----

	private static JSONObject adJson(JSONObject ad) throws Exception {
		JSONObject o = new JSONObject();
		for (String f : AD_FIELDS) o.put(f, ad.get(f));
		int id = ad.getInt("id");
		return o.put("iconUrl", RES + "icon_" + id + ".png").put("imageUrl", RES + "banner_" + id + ".png")
				.put("url", RES + "app_" + id + ".apk").put("fileName", "app_" + id + ".apk")
				.put("fileSize", apkBytes(id).length);
	}

	private static JSONObject ok(JSONObject d) throws Exception { return new JSONObject().put("status", "ok").put("data", d); }

	private static JSONObject error(int code, String message) throws Exception {
		return new JSONObject().put("status", "error").put("data", new JSONObject().put("code", code).put("message", message));
	}

	private static byte[] png(String name, int w, int h) throws IOException {
		int hash = name.hashCode() * 0x9E3779B1;
		Color c = new Color((hash >>> 16) & 0xff, (hash >>> 8) & 0xff, hash & 0xff);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, c.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static byte[] buildApk(JSONObject ad) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				String manifest = "package=" + ad.getString("packageName") + "\nname=" + ad.getString("name")
						+ "\nversion=" + ad.getString("title") + "\n";
				String readme = "Stand-in apk for ad " + ad.getInt("id") + ": " + ad.getString("description") + "\n";
				for (String[] e : new String[][] {{"AndroidManifest.txt", manifest}, {"README.txt", readme}}) {
					ZipEntry entry = new ZipEntry(e[0]);
					entry.setTimeLocal(LocalDateTime.of(2020, 1, 1, 0, 0));
					zip.putNextEntry(entry);
					zip.write(e[1].getBytes(StandardCharsets.UTF_8));
					zip.closeEntry();
				}
			}
			return bytes.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- small helpers ----

	private static Map<String, String> parseForm(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s == null) return m;
		for (String part : s.split("&")) {
			int eq = part.indexOf('=');
			if (eq < 0) continue;
			m.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	private static int toInt(String s) { // MIN_VALUE when missing or not a number
		try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return Integer.MIN_VALUE; }
	}

	private static String randomId() { return UUID.randomUUID().toString().replace("-", ""); }

	private static void reply(HttpExchange ex, int code, JSONObject body) throws IOException {
		send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void text(HttpExchange ex, int code, String body) throws IOException {
		send(ex, code, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) { out.write(body); }
	}
}
