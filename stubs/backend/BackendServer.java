/*
 * Stand-in, not the real thing: one small HTTP server on a loopback port that plays every server the
 * code calls (the game-service backend at the configured domain, the ADX config and ad server, the
 * tracking, report and crash-report endpoints). Each route computes its answer from the request, in the
 * shape the calling code parses. Settings point the code at it; no run or test calls the hosts the code names.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BackendServer {

	/** One request as the server saw it. */
	public static final class Request {
		public final String method;
		public final String path;
		public final Map<String, String> query;
		public final byte[] body;

		Request(String method, String path, Map<String, String> query, byte[] body) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.body = body;
		}

		public String bodyText() {
			return new String(body, StandardCharsets.UTF_8);
		}

		/** A parameter of the query string, else of a form-encoded body. */
		public String param(String name) {
			String value = query.get(name);
			return value != null ? value : parseQuery(bodyText()).get(name);
		}
	}

	/** Computes the answer for one path. */
	public interface Route {
		byte[] answer(Request request) throws Exception;
	}

	private static final Map<String, Route> ROUTES = new LinkedHashMap<>();
	private static final List<Request> SEEN = Collections.synchronizedList(new ArrayList<>());
	private static HttpServer server;

	static {
		// Routes, by path; each part adds its own.
		ROUTES.put("/cmt/j.webp", BackendServer::crashReport);
		ROUTES.put("/adx/config", BackendServer::adxConfig);
		ROUTES.put("/adx/ad", BackendServer::adxAd);
		ROUTES.put("/adx/track", BackendServer::adxOk);
		ROUTES.put("/adx/report", BackendServer::adxOk);
		ROUTES.put("/adx/complain", BackendServer::plainPage);
		ROUTES.put("/adx/landing", BackendServer::plainPage);
		ROUTES.put("/adx/media/video.mp4", BackendServer::adVideo);
		ROUTES.put("/adx/media/image.png", BackendServer::adPicture);
		ROUTES.put("/adx/media/logo.png", BackendServer::adPicture);
		ROUTES.put("/api/secret", BackendServer::adKey);
		ROUTES.put("/api/config", BackendServer::adConfig);
		ROUTES.put("/api/ad", BackendServer::adList);
		ROUTES.put("/track", BackendServer::adxOk);
		ROUTES.put("/s.gif", BackendServer::adxOk);
		ROUTES.put("/media/video.mp4", BackendServer::adVideo);
		ROUTES.put("/media/picture.png", BackendServer::adPicture);
		ROUTES.put("/conf/get_conf", BackendServer::pluginConf);
		ROUTES.put("/conf/get_ysdk_update_conf", BackendServer::updateConf);
		ROUTES.put("/hades/payload", BackendServer::hadesPayload);
		ROUTES.put("/ad/getadinfo", BackendServer::adInfo);
		ROUTES.put("/w.cgi", BackendServer::statsCgi);
		ROUTES.put("/auth/guest_verify_login", json(BackendServer::guestVerifyLogin));
		ROUTES.put("/auth/wx_scan_code_login", json(BackendServer::wxScanCodeLogin));
		ROUTES.put("/hope/realName", json(BackendServer::realName));
		ROUTES.put("/hope/judgeTiming", json(BackendServer::judgeTiming));
		ROUTES.put("/hope/queryCertification", json(BackendServer::queryCertification));
		ROUTES.put("/hope/reportExecute", json(request -> answer(0, "executed")));
		ROUTES.put("/cmd/CloudCheckLoginV2", json(BackendServer::cloudCheckLogin));
		ROUTES.put("/cmd/QQCodeLogin", json(BackendServer::qqCodeLogin));
		ROUTES.put("/msg/msg_push", BackendServer::msgPush);
		ROUTES.put("/icon/myapp_game_assist_menu", BackendServer::assistMenu);
		ROUTES.put("/icon/picture.png", BackendServer::adPicture);
		for (String page : new String[] {"/landing", "/ad/landing", "/msg/page", "/icon/page", "/icon/gift", "/icon/news"}) {
			ROUTES.put(page, BackendServer::plainPage);
		}
	}

	private BackendServer() {
	}

	/** Starts the server once and answers its base URL, http://127.0.0.1:port */
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", BackendServer::handle);
			// requests come in parallel (the SDKs' report bursts), so each is answered on its own thread
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		return baseUrl();
	}

	public static synchronized String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The requests seen so far, oldest first. */
	public static List<Request> requests() {
		synchronized (SEEN) {
			return new ArrayList<>(SEEN);
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
				parseQuery(exchange.getRequestURI().getRawQuery()), readAll(exchange.getRequestBody()));
		SEEN.add(request);
		Route route = ROUTES.get(request.path);
		int status = 200;
		byte[] answer;
		try {
			if (route == null) {
				status = 404;
				answer = ("no route " + request.path).getBytes(StandardCharsets.UTF_8);
			} else {
				answer = route.answer(request);
			}
		} catch (Exception e) {
			status = 500;
			answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	/** Crash monitor upload: base64 of AES/ECB with the monitor's key, holding the report JSON. */
	private static byte[] crashReport(Request request) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("AES_KEY_16_BYTES".getBytes(StandardCharsets.UTF_8), "AES"));
		String report = new String(cipher.doFinal(Base64.getMimeDecoder().decode(request.body)), StandardCharsets.UTF_8);
		return ("{\"id\":" + JSONObject.quote(new JSONObject(report).getJSONObject("content").getString("id")) + "}")
				.getBytes(StandardCharsets.UTF_8);
	}

	/** ADX slots: id, kind, waterfall sources in order[, bidding sources]; 1012 is the high-price slot, 1013 the other-scene one. */
	private static final Object[][] ADX_SLOTS = {
			{1001L, "rw", "adx,tt", "tt"}, {1002L, "splash", "adx,tt"}, {1003L, "feed", "adx,tt"}, {1004L, "draw", "adx,tt"},
			{1005L, "interaction", "tt"}, {1006L, "banner", "tt"}, {1007L, "fs", "tt"}, {1012L, "rw", "tt"}, {1013L, "rw", "tt"},
			{1008L, "feed", "adx,tt"}, {1009L, "feed", "adx"}};
	/** Slots the ADX side has switched off: its own ad requests for them fail. */
	private static final List<Long> ADX_OFF = Arrays.asList(1008L, 1009L);

	/**
	 * Slots of the other ad networks, one per kind the network offers, each served by that network alone:
	 * slot id 2000 + 100 × (row + 1) + kind index, unit id the slot id. Slot 2990 is a feed whose Kuaishou
	 * layer has no unit id (a "-" before the source), so it fails and the waterfall goes on to tt (2991: a reward
	 * waterfall going on from ADX, which has no such slot, to PDD; 2992 the same for a splash going on to tt); slot 2950
	 * is a GDT reward waterfall with an OPPO bidder.
	 */
	private static final String[][] NETWORK_SLOTS = {{"gdt", "rw,fs,splash,interaction,banner,feed,draw"},
			{"ks", "rw,fs,splash,interaction,feed,draw"}, {"ssp", "rw,fs,splash,interaction,feed"}, {"vv", "rw,fs,splash"},
			{"op", "rw"}, {"hw", "rw"}, {"mtg", "rw"}, {"smb", "rw,fs,rw,fs"}, {"ymb", "rw,fs"}, {"pdd", "rw"}};

	private static List<Object[]> allSlots() {
		List<Object[]> slots = new ArrayList<>(List.of(ADX_SLOTS));
		for (int row = 0; row < NETWORK_SLOTS.length; row++) {
			String[] kinds = NETWORK_SLOTS[row][1].split(",");
			for (int kind = 0; kind < kinds.length; kind++) {
				slots.add(new Object[]{2000L + 100 * (row + 1) + kind, kinds[kind], NETWORK_SLOTS[row][0]});
			}
		}
		slots.add(new Object[]{2990L, "feed", "-ks,tt"});
		slots.add(new Object[]{2991L, "rw", "adx,pdd"});
		slots.add(new Object[]{2992L, "splash", "adx,tt"});
		slots.add(new Object[]{2950L, "rw", "gdt", "op"});
		return slots;
	}

	/** ADX config for the asking app: its slots' waterfalls, the other networks' app ids, U-ROI on, and the complaint page for its device. */
	private static byte[] adxConfig(Request request) throws Exception {
		JSONArray slots = new JSONArray();
		for (Object[] slot : allSlots()) {
			JSONArray layers = new JSONArray();
			String[] sources = ((String) slot[2]).split(",");
			for (int i = 0; i < sources.length; i++) {
				String source = sources[i].replace("-", "");
				String unitId = sources[i].startsWith("-") ? "" : (long) slot[0] >= 2000 ? slot[0].toString() : source + "_" + slot[0];
				layers.put(new JSONObject().put("id", source).put("si", unitId).put("vat", slot[1])
						.put("cpm", String.valueOf(20 - 5 * i)).put("rpm", String.valueOf(20 - 5 * i)).put("pos", i + 1).put("vt", 1800000));
			}
			JSONObject wf = new JSONObject().put("sid", slot[0]).put("en", !ADX_OFF.contains(slot[0])).put("tp", slot[1]).put("cs", 2).put("rc", 1).put("fc", 1)
					.put("to", 3500).put("tow", 3500).put("wt", 5000).put("so", layers);
			if (slot.length > 3) {
				JSONArray bidders = new JSONArray().put(new JSONObject().put("id", slot[3]).put("si", slot[3] + "_bid_" + slot[0])
						.put("vat", slot[1]).put("vt", 1800000));
				wf.put("bso", bidders).put("bson", bidders);
			}
			slots.put(wf);
		}
		JSONObject as = new JSONObject().put("cu", baseUrl() + "/adx/complain?pkg=" + request.param("pkg") + "&did=" + request.param("did"))
				.put("appIds", new JSONObject().put("gdt", "1110000001").put("ks", "500000001").put("ssp", "b0000001").put("vv", "vv0000001")
						.put("op", "op0000001").put("hw", "hw0000001").put("mtg", "100001&mtgkey").put("smb", "10001&smbkey").put("pdd", "pdd0000001&pddkey"))
				.put("uroi", true).put("uroiId", "uroi0001")
				.put("wfe", true).put("tf", "0").put("hmpc", 10).put("sib", new JSONArray().put(1001L)).put("hsid", 1012L).put("osid", 1013L)
				.put("brc", new JSONObject().put("bbt", 3).put("bst", 1).put("brt", 0).put("bmc", 2).put("sid", 1001L))
				.put("bsl", new JSONObject().put("adx", new JSONArray().put("__sdk__pdd")))
				.put("wf", slots);
		return new JSONObject().put("code", 0).put("data", new JSONObject().put("as", as)).toString().getBytes(StandardCharsets.UTF_8);
	}

	/** ADX ad request: one bid for the asked slot and kind; no bid for a slot the config does not have. */
	private static byte[] adxAd(Request request) throws Exception {
		JSONObject ask = new JSONObject(request.bodyText());
		long slotId = ask.getLong("sid");
		String type = ask.getString("type");
		JSONArray bids = new JSONArray();
		for (Object[] slot : ADX_SLOTS) {
			if (slot[0].equals(slotId)) {
				String uuid = UUID.randomUUID().toString();
				JSONObject asset = new JSONObject().put("title", "ADX " + type + " " + slotId).put("data", "ADX ad for slot " + slotId)
						.put("duration", 15).put("logoUrl", baseUrl() + "/adx/media/logo.png?w=64&h=64").put("videoUrl", baseUrl() + "/adx/media/video.mp4?ad=" + uuid)
						.put("creativeType", "feed".equals(type) || "splash".equals(type) ? 1 : 2).put("picLocOpt", 2)
						.put("img", new JSONObject().put("url", baseUrl() + "/adx/media/image.png?w=640&h=320"));
				bids.put(new JSONObject().put("slotId", slotId).put("uuid", uuid).put("cpm", ask.optString("cpm", "10")).put("action", 1)
						.put("adSystem", "").put("extraInfo", "").put("orientation", ask.optInt("orientation", 1))
						.put("slotWaitTime", ask.optLong("wt")).put("link", baseUrl() + "/adx/landing?uuid=" + uuid)
						.put("admnative", new JSONObject().put("adId", Math.abs(uuid.hashCode())).put("assets", new JSONArray().put(asset))));
			}
		}
		return new JSONObject().put("code", 0).put("bids", bids).toString().getBytes(StandardCharsets.UTF_8);
	}

	/** The pages the answers name (ADX complaint and landing pages, ad landing pages, message, icon and menu pages): a plain page naming what was asked. */
	private static byte[] plainPage(Request request) {
		return ("<html><body>" + request.path + " " + request.query + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** ADX and reward-video ad SDK tracking and report events: taken (they stay in requests()). */
	private static byte[] adxOk(Request request) {
		return "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
	}

	/** Reward-video ad SDK key: {"data":"{key,ts}"}, the key made from the app id and the time, so later calls recompute it. */
	private static byte[] adKey(Request request) throws Exception {
		long ts = System.currentTimeMillis() / 1000;
		JSONObject key = new JSONObject().put("key", md5(request.param("app_id") + ts)).put("ts", ts);
		return new JSONObject().put("data", key.toString()).toString().getBytes(StandardCharsets.UTF_8);
	}

	/** The ad SDK's AES/CBC with the key of (app id, ts): key = MD5(key+ts), iv = MD5(ts+key), 16 hex chars each. */
	private static String adEncrypt(String appId, String ts, String text) throws Exception {
		String key = md5(appId + ts);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(key + ts).substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec(md5(ts + key).substring(0, 16).getBytes(StandardCharsets.UTF_8)));
		return Base64.getUrlEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	/** Ad positions of the app, encrypted with its key; ret 40110 without a key timestamp. */
	private static byte[] adConfig(Request request) throws Exception {
		String appId = request.param("app_id");
		String ts = request.param("ts");
		JSONObject answer = new JSONObject().put("ret", "0".equals(ts) ? 40110 : 0);
		if (!"0".equals(ts)) {
			JSONObject pos = new JSONObject().put("id", appId + "_reward").put("request_timeout", 3000).put("report_timeout", 3000);
			answer.put("data", adEncrypt(appId, ts, new JSONObject().put("pos", new JSONArray().put(pos)).toString()));
		}
		return answer.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Ads for the posted slot, as many as asked; a slot whose id starts with "bid" is priced 150, others use the info price 0. */
	private static byte[] adList(Request request) throws Exception {
		JSONObject ask = new JSONObject(request.bodyText());
		String slotId = ask.getString("slot_id");
		if (ask.getLong("ts") == 0) {
			return "{\"ret\":40110}".getBytes(StandardCharsets.UTF_8);
		}
		String base = baseUrl();
		JSONArray list = new JSONArray();
		for (int i = 1; i <= ask.getInt("count"); i++) {
			String adId = slotId + "-" + i;
			list.put(new JSONObject().put("ad_id", adId).put("imp_id", adId + "." + SEEN.size()).put("title", "Ad " + adId)
					.put("price", slotId.startsWith("bid") ? 150 : 0).put("duration", 15)
					.put("video_url", base + "/media/video.mp4?ad=" + adId)
					.put("img_list", new JSONArray().put(base + "/media/picture.png?w=" + ask.getInt("width") + "&h=" + ask.getInt("height")))
					.put("impression_link", new JSONArray().put(base + "/track?ev=imp&ad=" + adId + "&w=__WIDTH__&h=__HEIGHT__"))
					.put("click_link", new JSONArray().put(base + "/track?ev=click&ad=" + adId + "&x=__DOWN_X__&y=__DOWN_Y__"))
					.put("notice_link", new JSONArray().put(base + "/track?ev=notice&ad=" + adId + "&price=__WIN_PRICE__"))
					.put("landing_page_link", base + "/landing?ad=" + adId));
		}
		return new JSONObject().put("ret", 0).put("request_id", String.valueOf(SEEN.size()))
				.put("data", new JSONObject().put(slotId, new JSONObject().put("list", list))).toString().getBytes(StandardCharsets.UTF_8);
	}

	/** An ad's video file: stand-in bytes naming the ad. */
	private static byte[] adVideo(Request request) {
		return ("video of " + request.param("ad")).getBytes(StandardCharsets.UTF_8);
	}

	/** An ad picture: a grey PNG of the asked width and height. */
	private static byte[] adPicture(Request request) throws IOException {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(Integer.parseInt(request.param("w")),
				Integer.parseInt(request.param("h")), java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics graphics = image.getGraphics();
		graphics.setColor(java.awt.Color.GRAY);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	/** Game-service answer: ret/flag/msg and data. */
	private static byte[] ysdk(JSONObject data) throws Exception {
		return new JSONObject().put("ret", 0).put("flag", 0).put("msg", "ok").put("time", String.valueOf(System.currentTimeMillis()))
				.put("data", data).toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Remote config: the plugin rules for the asking app, one per host version. */
	private static byte[] pluginConf(Request request) throws Exception {
		JSONArray rules = new JSONArray();
		for (int host = 1; host <= 2; host++) {
			rules.put(new JSONObject().put("host_version", host).put("plugin_version", 100 + host).put("appid", request.param("openappid")));
		}
		return ysdk(new JSONObject().put("sdk_conf", new JSONObject().put("plugin_rules", rules)));
	}

	/**
	 * Cloud settings of a scene: the wake-up switches, and at start (scene 0) the security payload of the app. The sig
	 * (MD5 of timestamp, app id, open id and SDK version) must check: a request cut short (a raw space in a value ends
	 * the URI the server reads) has none, and is refused.
	 */
	private static byte[] updateConf(Request request) throws Exception {
		String appId = request.param("appid");
		if (!md5(request.param("timestamp") + appId + request.param("openid") + request.param("version")).equalsIgnoreCase(request.param("sig"))) {
			return answer(1, "bad sig").toString().getBytes(StandardCharsets.UTF_8);
		}
		JSONObject data = new JSONObject().put("sdk_conf", new JSONObject().put("YSDK_WAKE_SWITCH", "1").put("YSDK_WAKE_TIMES", "2")
				.put("YSDK_CLOUD_SCENE", request.param("scene")).toString());
		if ("0".equals(request.param("scene"))) {
			data.put("dex_info", new JSONObject().put("main", "hades-" + appId).put("md5", md5(appId))
					.put("url", baseUrl() + "/hades/payload?appid=" + appId).toString());
		}
		return ysdk(data);
	}

	/**
	 * The security payload of an app, encrypted as the SDK decrypts it: AES/CFB/NoPadding keyed by the
	 * MD5 of "hades-<appid>", zero IV, restarted for each 1024-byte piece.
	 */
	private static byte[] hadesPayload(Request request) throws Exception {
		byte[] plain = hadesPlain(request.param("appid"));
		byte[] key = MessageDigest.getInstance("MD5").digest(("hades-" + request.param("appid")).getBytes(StandardCharsets.UTF_8));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < plain.length; i += 1024) {
			Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
			out.write(cipher.doFinal(plain, i, Math.min(1024, plain.length - i)));
		}
		return out.toByteArray();
	}

	/** The plain payload of an app: a text of some 3 KB naming it. */
	public static byte[] hadesPlain(String appId) {
		return ("security payload of " + appId + "\n").repeat(100).getBytes(StandardCharsets.UTF_8);
	}

	/** The floating-window ad of the asking app, valid for a day from now. */
	private static byte[] adInfo(Request request) throws Exception {
		long now = System.currentTimeMillis() / 1000;
		String appId = request.param("openappid");
		return ysdk(new JSONObject().put("pic_url", baseUrl() + "/media/picture.png").put("action", baseUrl() + "/ad/landing?appid=" + appId)
				.put("start_time", now).put("end_time", now + 86400));
	}

	/** Stats CGI batch: taken; the answer counts the reports ("key" names the fields, "N_1" starts report N). */
	private static byte[] statsCgi(Request request) {
		int count = 0;
		while (request.param(count + "_1") != null) {
			count++;
		}
		return ("ok " + count).getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Message box: at login the asking user's messages, one of each type (1 popup, 2 tips, 3 toast, 4 H5 page)
	 * less those msg_list names as shown up; after a payment (scene afterpay or afterpayFailed) one popup
	 * naming the pay error code. Pay stays enabled.
	 */
	private static byte[] msgPush(Request request) throws Exception {
		String scene = request.param("scene");
		List<String> done = Arrays.asList(request.param("msg_list").split("_"));
		JSONArray list = new JSONArray();
		String[] types = "login".equals(scene) ? new String[] {"popup", "tips", "toast", "h5"} : new String[] {scene};
		for (int i = 0; i < types.length; i++) {
			String id = types[i] + "-" + request.param("openid");
			if (!done.contains(id)) {
				list.put(new JSONObject().put("message_id", id).put("message_type", i + 1).put("title", types[i])
						.put("text", types[i] + " for " + request.param("openid") + " " + request.param("pay_errcode"))
						.put("h5_url", baseUrl() + "/msg/page?id=" + id).put("push_button_text", "open")
						.put("push_button_url", baseUrl() + "/msg/page?id=" + id).put("show_after_sec", 1).put("show_frequency", 2)
						.put("end_time", System.currentTimeMillis() / 1000 + 86400));
			}
		}
		return new JSONObject().put("ret", 0).put("flag", 0).put("msg", "ok").put("data", list)
				.put("pay_data", new JSONObject().put("pay_enable", "1")).toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Assistant menus, by cmd. get_menu: the assistant icon's (iconMenu); get_game_menu: the immersive icon's features
	 * (launchGift with a red dot, then welfare).
	 */
	private static byte[] assistMenu(Request request) throws Exception {
		if ("get_menu".equals(request.param("cmd"))) {
			return iconMenu(request);
		}
		if (!"get_game_menu".equals(request.param("cmd"))) {
			throw new IllegalArgumentException("cmd " + request.param("cmd"));
		}
		JSONArray menu = new JSONArray();
		for (String tag : new String[] {"launchGift", "welfare"}) {
			boolean red = tag.equals("launchGift");
			// The code reads the page and the red dot's inner tag under blank keys, and sends the platform under one.
			menu.put(new JSONObject().put("desc", tag).put("", baseUrl() + "/icon/page?tag=" + tag + "&openid=" + request.param("openid")
					+ "&platform=" + request.param(""))
					.put("red_point", new JSONObject().put("has_red", red ? 1 : 0).put("", "inner-" + tag).put("last_ts", "1800")));
		}
		return ysdk(new JSONObject().put("menu_list", menu));
	}

	/** Assistant icon menu (cmd get_menu) of the asking game: shown to a signed-in player, two tabs with today's red dots. */
	private static byte[] iconMenu(Request request) throws Exception {
		String pkg = request.param("pkg_name");
		JSONArray tabs = new JSONArray();
		String[] names = {"gift", "news"};
		for (int i = 0; i < names.length; i++) {
			tabs.put(new JSONObject().put("uniq_id", names[i]).put("title", names[i]).put("jmp_url", baseUrl() + "/icon/" + names[i] + "?pkg=" + pkg)
					.put("pic_url", baseUrl() + "/icon/picture.png?w=28&h=28").put("red_point", new JSONObject().put("show_me", 1)
					.put("has_red", 1).put("id", names[i]).put("last_ts", String.valueOf(System.currentTimeMillis() / 86400000 * 86400))));
		}
		boolean signedIn = !request.param("access_token").isEmpty();
		return ysdk(new JSONObject().put("static", new JSONObject().put("icon_can_be_showed", signedIn ? 1 : 0).put("menu_list", tabs)
				.put("menu_tag", request.param("menu_tag")).put("yyb_pic_url", baseUrl() + "/icon/picture.png?w=52&h=52")));
	}

	static Map<String, String> parseQuery(String query) {
		Map<String, String> map = new LinkedHashMap<>();
		if (query == null || query.isEmpty()) {
			return map;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	/** Game-service accounts by open id: true adult, false minor; absent until the real-name page is done. */
	private static final Map<String, Boolean> REAL_NAMES = new ConcurrentHashMap<>();
	/** Seconds played, by open id, as the anti-addiction timing reports them. */
	private static final Map<String, Integer> PLAYED = new ConcurrentHashMap<>();
	/** Open ids of the guests this server made. */
	private static final Set<String> GUESTS = ConcurrentHashMap.newKeySet();
	/** Play time of a day for a player without a real name (a visitor) or a minor. */
	private static final int LIMIT_SECONDS = 3600;

	private interface JsonRoute {
		JSONObject answer(Request request) throws Exception;
	}

	private static Route json(JsonRoute route) {
		return request -> route.answer(request).toString().getBytes(StandardCharsets.UTF_8);
	}

	private static JSONObject answer(int ret, String msg) throws Exception {
		return new JSONObject().put("ret", ret).put("flag", ret).put("msg", msg);
	}

	/**
	 * The anti-addiction instruction for a player past the day's time: a visitor must register a real
	 * name (its page is /hope/realName), a minor must stop; adults and players within time get none.
	 */
	private static JSONArray instructions(String openId, String minorFamily) throws Exception {
		Boolean adult = REAL_NAMES.get(openId);
		JSONArray instructions = new JSONArray();
		if (!Boolean.TRUE.equals(adult) && PLAYED.getOrDefault(openId, 0) >= LIMIT_SECONDS) {
			boolean visitor = adult == null;
			instructions.put(new JSONObject().put("type", 1).put("modal", 1).put("ruleFamily", visitor ? "xg_smrz" : minorFamily)
					.put("ruleName", visitor ? "visitor_time" : "minor_time").put("title", "Play time")
					.put("msg", visitor ? "Register your real name to play on" : "Today's play time is used up")
					.put("url", visitor ? baseUrl() + "/hope/realName?openid=" + openId : ""));
		}
		return instructions;
	}

	/**
	 * Guest login: a new guest without an open id, a guest this server made with it; anti-addiction rules
	 * when the client asks for them.
	 */
	private static JSONObject guestVerifyLogin(Request request) throws Exception {
		String openId = request.param("openid");
		boolean first = openId == null || openId.isEmpty();
		if (first) {
			openId = "guest" + Integer.toHexString((request.param("deviceid") + System.nanoTime()).hashCode());
			GUESTS.add(openId);
		} else if (!GUESTS.contains(openId)) {
			return new JSONObject().put("ret", 1).put("flag", 1005).put("msg", "unknown guest");
		}
		String regChannel = request.param("regChannel");
		JSONObject answer = answer(0, "guest login").put("first", first ? 1 : 0).put("openid", openId)
				.put("openkey", Integer.toHexString((openId + System.nanoTime()).hashCode())).put("pf", "desktop_m_guest")
				.put("pfKey", request.param("platform"))
				.put("regChannel", regChannel == null || regChannel.isEmpty() ? request.param("channel") : regChannel);
		if ("1".equals(request.param("client_hope_switch"))) {
			answer.put("judgeLoginData", answer(0, "judged").put("traceId", "login-" + openId)
					.put("instructions", instructions(openId, "xg_login_time")).toString());
		}
		return answer;
	}

	/** The real-name page: the user registers as adult (adult=1) or minor. */
	private static JSONObject realName(Request request) throws Exception {
		REAL_NAMES.put(request.param("openid"), "1".equals(request.param("adult")));
		return answer(0, "registered");
	}

	/** Game time: start (11), heartbeat (12) and end (13) add their seconds to the day's play time. */
	private static JSONObject judgeTiming(Request request) throws Exception {
		String openId = request.param("openid");
		int played = PLAYED.merge(openId, Integer.parseInt(request.param("duration")), Integer::sum);
		return answer(0, "timed").put("duration", played).put("traceId", "time-" + openId)
				.put("instructions", instructions(openId, "xg_play_time"));
	}

	private static JSONObject queryCertification(Request request) throws Exception {
		Boolean adult = REAL_NAMES.get(request.param("openid"));
		return answer(0, "certification").put("certInfo", new JSONObject().put("isRealName", adult == null ? 0 : 1)
				.put("adultType", Boolean.TRUE.equals(adult) ? 1 : 0));
	}

	/** Parameters of the QR-code login for the game's WeChat app id, signed with SHA-1. */
	private static JSONObject wxScanCodeLogin(Request request) throws Exception {
		String appId = request.param("wx_appid");
		String nonce = request.param("noncestr");
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		if (appId == null || appId.isEmpty()) {
			return answer(1, "no wx appid");
		}
		byte[] digest = MessageDigest.getInstance("SHA-1")
				.digest(("appid=" + appId + "&noncestr=" + nonce + "&timestamp=" + timestamp).getBytes(StandardCharsets.UTF_8));
		return answer(0, "qr code").put("appid", appId).put("openappid", request.param("openappid"))
				.put("scope", request.param("scope")).put("noncestr", nonce).put("timestamp", timestamp)
				.put("signature", String.format("%040x", new BigInteger(1, digest)));
	}

	private static JSONObject cmdAnswer(int code, String errmsg, JSONObject data) throws Exception {
		return new JSONObject().put("code", code).put("errmsg", errmsg).put("data", data);
	}

	/** Cloud-game login: the host's user comes back with a cloud-game pf and pf key. */
	private static JSONObject cloudCheckLogin(Request request) throws Exception {
		JSONObject info = new JSONObject(request.bodyText());
		String hostUser = info.optString("hostUserID");
		if (hostUser.isEmpty()) {
			return cmdAnswer(103101, "no host user", null);
		}
		return cmdAnswer(0, "", new JSONObject().put("ret", 0).put("errmsg", "").put("pf", "yybcloudgame_m_" + info.optString("channel"))
				.put("pfKey", Integer.toHexString((hostUser + info.optString("loginMode")).hashCode())));
	}

	/** QQ login code of a cloud game exchanged for the QQ user's tokens. */
	private static JSONObject qqCodeLogin(Request request) throws Exception {
		String code = new JSONObject(request.bodyText()).optString("loginCode");
		if (code.isEmpty()) {
			return cmdAnswer(1001, "no login code", null);
		}
		String user = Integer.toHexString(code.hashCode());
		return cmdAnswer(0, "", new JSONObject().put("ret", 0).put("errmsg", "").put("openID", "qq" + user)
				.put("accessToken", "at" + user).put("refreshToken", "rt" + user).put("payToken", "pt" + user)
				.put("expiresIn", 90 * 86400));
	}
}
