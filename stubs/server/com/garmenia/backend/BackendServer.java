// Stand-in for the app's backend (not to be had): a small HTTP server on the JDK's
// com.sun.net.httpserver with its state in memory. It answers every xxx.action the app calls, with
// the parameter names and reply shapes the app reads, takes the media uploads, serves the stored
// files, the agreement page and the announcement pages, and holds the back office (/admin/...).
// Tests start it in-process (startOnce); main() runs it alone (README "Backend replacement").
package com.garmenia.backend;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class BackendServer implements HttpHandler {

	/** System property naming the base the server of this JVM listens on (see the constructor). */
	private static final String RUNNING = "jinmuzhi.server.running";
	/** The app's password key: passwd and old_passwd come DES-encrypted with it. */
	private static final String DES_KEY = "CHANGEME";
	/** The worker's card: the fields of BaoMuUser, searchvcard's data, all strings. */
	private static final String[] CARD_KEYS = { "name", "sex", "birthday", "education", "mapaddress", "address",
			"census", "largeavatar", "smallavatar", "video", "videopicture", "idcardurl", "postsurl", "healthurl",
			"crimeurl", "familyurl", "trainurl", "profession", "level", "goodat", "servingarea" };
	/** What submitreview requires: the wizard's own check (FuWuFragment) plus the profession. */
	private static final String[] REVIEW_KEYS = { "name", "sex", "birthday", "education", "address", "idcardurl",
			"healthurl", "trainurl", "profession" };
	/** Calls whose every caller sends the token: a missing one is refused there; elsewhere a sent one is checked. */
	private static final List<String> TOKEN_CALLS = Arrays.asList("searchvcard", "setvcard", "submitreview",
			"friendlist", "uploadgps", "suggest", "resetpasswd", "paperlist", "activityjoiners", "sendactivity");
	private static final List<String> ORDER_STATES = Arrays.asList("interview", "serving", "finished");
	private static final int PAGE = 10;
	private static BackendServer running;

	private final String base;
	private final String path;
	private final Properties data = new Properties();
	private final byte[] agreement;
	private final SecureRandom random = new SecureRandom();
	/** Source of uids, order numbers and ids: from the clock, so they never repeat across runs. */
	private long seq = System.currentTimeMillis();
	private final Map<String, Worker> workers = new LinkedHashMap<String, Worker>();
	private final Map<String, String[]> codes = new HashMap<String, String[]>();
	private final Map<String, String> lastSms = new HashMap<String, String>();
	private final List<Map<String, Object>> papers = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> adverts = new ArrayList<Map<String, Object>>();
	private final Map<String, List<Map<String, Object>>> joiners = new HashMap<String, List<Map<String, Object>>>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	private static class Worker {
		String uid, phone, passwd, token, refreshToken, status = "no";
		List<Map<String, Object>> reasons = new ArrayList<Map<String, Object>>();
		Map<String, Object> card = new LinkedHashMap<String, Object>();
		List<Map<String, Object>> prices = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> distribution = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> cards = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> suggestions = new ArrayList<Map<String, Object>>();
		List<String> workdays = new ArrayList<String>();
		Map<String, List<String>> busy = new HashMap<String, List<String>>();
		Set<String> friends = new LinkedHashSet<String>();
		Map<String, Object> gps = new LinkedHashMap<String, Object>();
	}

	/** A refused call: answered {"result":"0","error":{"msg":...}}. */
	private static class Refuse extends Exception {
		Refuse(String msg) {
			super(msg);
		}
	}

	public static synchronized BackendServer startOnce() {
		if (running == null) {
			try {
				running = new BackendServer(System.getProperty("jinmuzhi.server", "http://127.0.0.1:8080/"));
			} catch (IOException e) {
				throw new IllegalStateException("BackendServer: " + e, e);
			}
		}
		return running;
	}

	public static void main(String[] args) throws InterruptedException {
		startOnce();
		Thread.currentThread().join();
	}

	public String baseUrl() {
		return base;
	}

	private BackendServer(String url) throws IOException {
		base = url.endsWith("/") ? url : url + "/";
		URI u = URI.create(base);
		path = u.getPath().isEmpty() ? "/" : u.getPath();
		data.load(new InputStreamReader(BackendServer.class.getResourceAsStream("data.properties"), UTF_8));
		agreement = BackendServer.class.getResourceAsStream("agreement.html").readAllBytes();
		final HttpServer http;
		try {
			http = HttpServer.create(new InetSocketAddress(u.getHost(), u.getPort() < 0 ? 80 : u.getPort()), 0);
		} catch (BindException e) {
			// Robolectric loads this class once per sandbox: a second class loader of this JVM finds the
			// port taken by the first one's server, which then serves both.
			if (base.equals(System.getProperty(RUNNING))) {
				return;
			}
			throw e;
		}
		http.createContext(path, this);
		// started from a daemon thread, so its dispatcher thread is a daemon and never holds the JVM up
		Thread starter = new Thread(new Runnable() {
			public void run() {
				http.start();
			}
		});
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		System.setProperty(RUNNING, base);
		System.out.println("BackendServer at " + base);
	}

	// ---- HTTP ----

	public void handle(HttpExchange ex) throws IOException {
		try {
			String name = ex.getRequestURI().getPath().substring(path.length());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, List<String>> q = new HashMap<String, List<String>>();
			parse(ex.getRequestURI().getRawQuery(), q);
			if (type == null || !type.startsWith("multipart/")) {
				parse(new String(body, UTF_8), q);
			}
			if (name.startsWith("MediaServer/service/")) {
				upload(ex, name.substring(20), multipart(body, type));
			} else if (name.equals("agreement.html")) {
				send(ex, 200, "text/html; charset=UTF-8", agreement);
			} else if (name.startsWith("files/") && files.containsKey(name.substring(6))) {
				send(ex, 200, contentType(name), files.get(name.substring(6)));
			} else if (name.equals("admin/sms")) {
				String code = lastSms.get(str(q, "phone"));
				send(ex, code == null ? 404 : 200, "text/plain; charset=UTF-8",
						(code == null ? "no code sent to this phone" : code).getBytes(UTF_8));
			} else if (name.startsWith("admin/") || name.endsWith(".action")) {
				Object reply;
				try {
					reply = map("result", "1", "data", name.startsWith("admin/") ? admin(name.substring(6), q)
							: api(name.substring(0, name.length() - 7), q));
				} catch (Refuse e) {
					reply = map("result", "0", "error", map("msg", e.getMessage()));
				}
				send(ex, 200, "application/json; charset=UTF-8", JSON.toJSONString(reply).getBytes(UTF_8));
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + name).getBytes(UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** GET query and POST form parameters (UTF-8); a name may come several times (admin item/reason). */
	private static void parse(String s, Map<String, List<String>> q) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8);
			if (!q.containsKey(k)) {
				q.put(k, new ArrayList<String>());
			}
			q.get(k).add(i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
		}
	}

	private static String str(Map<String, List<String>> q, String k) {
		return q.containsKey(k) ? q.get(k).get(0) : "";
	}

	private static String str(Map<String, List<String>> q, String k, String def) {
		String v = str(q, k);
		return v.isEmpty() ? def : v;
	}

	// ---- the app's calls ----

	private Object api(String name, Map<String, List<String>> q) throws Refuse {
		String phone = str(q, "phone");
		switch (name) {
		case "verifycode": {
			if (!phone.matches("1\\d{10}")) {
				throw new Refuse("请输入正确的手机号");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, new String[] { code, String.valueOf(System.currentTimeMillis() + 600000) });
			lastSms.put(phone, code);
			System.out.println("[SMS] " + phone + " 验证码 " + code);
			return map("phone", phone);
		}
		case "checkverifycode":
			return map("exist", codeMatches(phone, str(q, "verifyCode")) ? "1" : "0");
		case "bindphone": {
			useCode(phone, str(q, "verifycode"));
			Worker w = byPhone(phone);
			return map("passwd", (w != null ? w : register(phone, newPassword())).passwd);
		}
		case "register": {
			String passwd = decrypt(str(q, "passwd"));
			if (byPhone(phone) != null) {
				throw new Refuse("该手机号已注册");
			} else if (passwd == null || !passwd.matches("\\w{6,20}")) {
				throw new Refuse("密码须为6-20个数字、字母或下划线");
			}
			useCode(phone, str(q, "verifycode"));
			return map("uid", register(phone, passwd).uid);
		}
		case "login": {
			Worker w = byPhone(str(q, "username"));
			if (w == null || !w.passwd.equals(decrypt(str(q, "passwd")))) {
				throw new Refuse("用户名或密码错误");
			}
			// The token is issued at the first login and kept: Splash opens ActHost with the stored
			// token while its background re-login runs.
			if (w.token == null) {
				w.token = hex();
				w.refreshToken = hex();
			}
			return map("uid", w.uid, "token", w.token, "refresh_token", w.refreshToken, "name", w.card.get("name"),
					"profession", w.card.get("profession"), "price", w.prices.isEmpty() ? "false" : "true",
					"verify", map("result", w.status, "msg", w.status.equals("fail") ? w.reasons : statusText(w)));
		}
		case "goodat": {
			String skills = data.getProperty("goodat." + str(q, "profession"));
			if (skills == null) {
				throw new Refuse("没有这个职业: " + str(q, "profession"));
			}
			return map("goodat", skills);
		}
		case "advertise":
			return map("advertise", ofType(adverts, q));
		}
		Worker w = workers.get(str(q, "uid"));
		String token = q.containsKey("token") ? str(q, "token") : null;
		if (w == null) {
			throw new Refuse("用户不存在");
		} else if ((token != null || TOKEN_CALLS.contains(name)) && (w.token == null || !w.token.equals(token))) {
			throw new Refuse("登录已失效，请重新登录");
		}
		switch (name) {
		case "shortvcard":
			return vcard(w);
		case "searchvcard":
			return w.card;
		case "setvcard": {
			JSONObject d;
			try {
				d = JSON.parseObject(str(q, "data"));
			} catch (RuntimeException e) {
				throw new Refuse("data 格式错误");
			}
			if (d == null || d.isEmpty()) {
				throw new Refuse("data 为空");
			}
			for (String k : d.keySet()) {
				if (!w.card.containsKey(k)) {
					throw new Refuse("未知字段: " + k);
				}
			}
			for (String k : d.keySet()) {
				w.card.put(k, d.getString(k));
			}
			return w.card;
		}
		case "submitreview":
			for (String k : REVIEW_KEYS) {
				if ("".equals(w.card.get(k))) {
					throw new Refuse("资料不完整: " + k);
				}
			}
			w.status = "ing";
			w.reasons.clear();
			return map("status", w.status);
		case "getprice":
			return map("list", w.prices);
		case "setprice": {
			String times = str(q, "times").trim(), price = str(q, "price").trim();
			if (!times.matches("[1-9]\\d{0,8}") || !price.matches("[1-9]\\d{0,8}")) {
				throw new Refuse("价格和次数须为正整数");
			}
			Map<String, Object> p = find(w.prices, "times", times);
			if (p == null) {
				w.prices.add(p = map("id", next(), "times", times));
			}
			p.put("price", price);
			return map("list", w.prices);
		}
		case "delprice":
			if (!w.prices.remove(find(w.prices, "id", str(q, "id")))) {
				throw new Refuse("价格不存在");
			}
			return map("list", w.prices);
		case "nurseperiod":
		case "setworkperiod": {
			// without date: the work days (maternity professions); with date: that day's busy periods
			String date = str(q, "date");
			List<String> given = name.equals("setworkperiod") ? split(str(q, "period")) : null;
			if (date.isEmpty()) {
				if (given != null) {
					w.workdays = new ArrayList<String>(new LinkedHashSet<String>(given));
				}
				return map("list", w.workdays);
			}
			List<String> periods = split(data.getProperty("periods"));
			if (given != null) {
				if (!periods.containsAll(given)) {
					throw new Refuse("没有这个时段: " + str(q, "period"));
				}
				w.busy.put(date, given);
			}
			List<Object> list = new ArrayList<Object>();
			for (String p : periods) {
				boolean busy = w.busy.containsKey(date) && w.busy.get(date).contains(p);
				list.add(map("period", p, "busy", busy ? "1" : "0"));
			}
			return map("list", list);
		}
		case "nurseorder": {
			boolean all = str(q, "type").equals("all");
			if (!all && !str(q, "type").equals("serving")) {
				throw new Refuse("type 须为 all 或 serving");
			}
			List<Object> list = new ArrayList<Object>();
			for (Map<String, Object> o : newestFirst(w.orders)) {
				if (all || !"finished".equals(o.get("status"))) {
					list.add(o);
				}
			}
			return map("list", list);
		}
		case "orderdetail": {
			Map<String, Object> o = order(w, str(q, "orderno"));
			return map("orderno", o.get("orderno"), "desc", o.get("desc"), "address", o.get("address"), "status",
					o.get("status"), "money", o.get("money"), "couponmoney", o.get("couponmoney"), "username",
					o.get("contacts"), "userphone", o.get("contactel"), "datetime", o.get("datetime"), "babycount",
					o.get("babycount"), "totalcount", o.get("totaltimes"), "addressdetail", o.get("addressdetail"));
		}
		case "deductservertimes": {
			Map<String, Object> o = order(w, str(q, "orderno"));
			int left = Integer.parseInt((String) o.get("lasttimes"));
			if (left <= 0 || "finished".equals(o.get("status"))) {
				throw new Refuse("该订单的服务次数已用完");
			}
			o.put("lasttimes", String.valueOf(--left));
			setStatus(o, left == 0 ? "finished" : "serving");
			return o;
		}
		case "income":
			return income(w);
		case "distributionorder":
			return map("list", page(newestFirst(w.distribution), q));
		case "cardlist":
			return map("list", w.cards);
		case "addcard": {
			String card = str(q, "card").trim();
			if (str(q, "name").trim().isEmpty() || str(q, "bank").isEmpty() || !card.matches("\\d{12,19}")) {
				throw new Refuse("请输入卡号，开户行和姓名");
			} else if (find(w.cards, "card", card) != null) {
				throw new Refuse("该银行卡已添加");
			}
			w.cards.add(map("name", str(q, "name").trim(), "bank", str(q, "bank"), "card", card));
			return map("list", w.cards);
		}
		case "suggest": {
			if (str(q, "content").trim().isEmpty()) {
				throw new Refuse("请输入内容");
			}
			Map<String, Object> s = map("id", next(), "content", str(q, "content"), "time", now());
			w.suggestions.add(s);
			return s;
		}
		case "resetpasswd": {
			String old = decrypt(str(q, "old_passwd")), passwd = decrypt(str(q, "passwd"));
			if (old == null || !old.equals(w.passwd)) {
				throw new Refuse("当前密码不正确");
			} else if (passwd == null || !passwd.matches("\\w{6,20}")) {
				throw new Refuse("密码须为6-20个数字、字母或下划线");
			}
			w.passwd = passwd;
			return map("uid", w.uid);
		}
		case "paperlist":
			return map("list", page(ofType(papers, q), q));
		case "activityjoiners": {
			if (find(papers, "id", str(q, "activityid")) == null) {
				throw new Refuse("活动不存在");
			}
			List<Map<String, Object>> list = joiners.get(str(q, "activityid"));
			return map("list", page(list == null ? new ArrayList<Map<String, Object>>() : list, q));
		}
		case "sendactivity": {
			// a worker's activity (PlazaSendActivity): a paper (type 活动 by default), its page from its details
			for (String k : new String[] { "title", "starttime", "address", "genre" }) {
				if (str(q, k).isEmpty()) {
					throw new Refuse("请填写活动标题、开始时间、活动地址和活动类型");
				}
			}
			String id = next(), content = str(q, "content");
			files.put(id + ".html", html(str(q, "title"), "开始时间: " + str(q, "starttime") + "\n活动地址: "
					+ str(q, "address") + "\n活动类型: " + str(q, "genre") + "\n\n" + content));
			Map<String, Object> item = map("id", id, "type", str(q, "type", "活动"), "title", str(q, "title"),
					"picture", "", "url", base + "files/" + id + ".html", "time", now(), "summary",
					content.length() > 50 ? content.substring(0, 50) : content, "uid", w.uid, "starttime",
					str(q, "starttime"), "address", str(q, "address"), "genre", str(q, "genre"));
			papers.add(item);
			return item;
		}
		case "friendlist": {
			List<Object> list = new ArrayList<Object>();
			for (String uid : w.friends) {
				list.add(vcard(workers.get(uid)));
			}
			return map("list", list);
		}
		case "uploadgps":
			w.gps = map("lat", str(q, "lat"), "lng", str(q, "lng"), "wifi", str(q, "wifi"), "time", now());
			return w.gps;
		default:
			throw new Refuse("没有这个接口: " + name);
		}
	}

	/**
	 * Income from the worker's orders; an order's money counts once it is past the interview.
	 * serving: money of the orders in service; cleared: money of the orders finished (settled) this
	 * month; sales.today / month / total: money of the serving and finished orders whose datetime is
	 * today / this month / any; sales.cleared: money of all finished orders. "order": the three latest
	 * distribution orders (the page links to their full list).
	 */
	private Map<String, Object> income(Worker w) {
		String month = now().substring(0, 7), today = now().substring(0, 10);
		BigDecimal serving = BigDecimal.ZERO, cleared = BigDecimal.ZERO, allCleared = BigDecimal.ZERO;
		BigDecimal dayTotal = BigDecimal.ZERO, monthTotal = BigDecimal.ZERO, total = BigDecimal.ZERO;
		for (Map<String, Object> o : w.orders) {
			BigDecimal money = new BigDecimal((String) o.get("money"));
			String date = (String) o.get("datetime");
			if (o.get("status").equals("interview")) {
				continue;
			}
			total = total.add(money);
			dayTotal = date.startsWith(today) ? dayTotal.add(money) : dayTotal;
			monthTotal = date.startsWith(month) ? monthTotal.add(money) : monthTotal;
			if (o.get("status").equals("serving")) {
				serving = serving.add(money);
			} else {
				allCleared = allCleared.add(money);
				cleared = ((String) o.get("finishtime")).startsWith(month) ? cleared.add(money) : cleared;
			}
		}
		List<Map<String, Object>> latest = newestFirst(w.distribution);
		return map("serving", serving.toPlainString(), "cleared", cleared.toPlainString(), "sales",
				map("cleared", allCleared.toPlainString(), "total", total.toPlainString(), "month",
						monthTotal.toPlainString(), "today", dayTotal.toPlainString()),
				"order", latest.subList(0, Math.min(3, latest.size())));
	}

	// ---- the back office ----

	private Object admin(String name, Map<String, List<String>> q) throws Refuse {
		switch (name) {
		case "review": {
			Worker w = target(q, "uid");
			String result = str(q, "result");
			List<String> items = q.containsKey("item") ? q.get("item") : Collections.<String> emptyList();
			List<String> reasons = q.containsKey("reason") ? q.get("reason") : Collections.<String> emptyList();
			if (!Arrays.asList("success", "fail", "ing", "no").contains(result)) {
				throw new Refuse("result 须为 success、fail、ing 或 no");
			} else if (result.equals("fail") && (items.isEmpty() || items.size() != reasons.size())) {
				throw new Refuse("fail 需要成对的 item 和 reason");
			}
			w.status = result;
			w.reasons.clear();
			for (int i = 0; result.equals("fail") && i < items.size(); i++) {
				w.reasons.add(map("item", items.get(i), "reason", reasons.get(i)));
			}
			return map("uid", w.uid, "status", w.status, "msg", w.reasons);
		}
		case "order": {
			Worker w = target(q, "uid");
			String total = str(q, "totaltimes", "1"), status = str(q, "status", "serving");
			String profession = str(q, "profession", (String) w.card.get("profession"));
			if (!str(q, "money").matches("\\d{1,9}(\\.\\d{1,2})?") || !total.matches("[1-9]\\d{0,3}")
					|| !str(q, "lasttimes", total).matches("\\d{1,4}")) {
				throw new Refuse("money 须为金额, totaltimes/lasttimes 须为次数");
			} else if (!str(q, "datetime", now()).matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2})?")) {
				throw new Refuse("datetime 须为 yyyy-MM-dd HH:mm");
			} else if (profession.isEmpty() || !ORDER_STATES.contains(status)) {
				throw new Refuse("需要 profession (工人尚未选择职业); status 须为 interview、serving 或 finished");
			}
			Map<String, Object> o = map("orderno", next(), "datetime", str(q, "datetime", now()), "status", "",
					"profession", profession, "lasttimes", str(q, "lasttimes", total), "totaltimes", total,
					"address", str(q, "address"), "addressdetail", str(q, "addressdetail"), "contacts",
					str(q, "contacts"), "contactel", str(q, "contactel"), "money", str(q, "money"), "couponmoney",
					str(q, "couponmoney", "0"), "lng", str(q, "lng"), "lat", str(q, "lat"), "desc", str(q, "desc"),
					"babycount", str(q, "babycount", "1"), "finishtime", "");
			setStatus(o, status);
			w.orders.add(o);
			return o;
		}
		case "orderstatus": {
			if (!ORDER_STATES.contains(str(q, "status"))) {
				throw new Refuse("status 须为 interview、serving 或 finished");
			}
			for (Worker w : workers.values()) {
				Map<String, Object> o = find(w.orders, "orderno", str(q, "orderno"));
				if (o != null) {
					setStatus(o, str(q, "status"));
					return o;
				}
			}
			throw new Refuse("订单不存在");
		}
		case "paper":
		case "advert": {
			if (str(q, "title").isEmpty()) {
				throw new Refuse("title 不能为空");
			}
			String id = next();
			Map<String, Object> item = map("id", id, "type", str(q, "type", "公告"), "title", str(q, "title"),
					"picture", str(q, "picture"), "url", str(q, "url", base + "files/" + id + ".html"), "time", now());
			if (str(q, "url").isEmpty()) {
				files.put(id + ".html", html(str(q, "title"), str(q, "content")));
			}
			if (name.equals("paper")) {
				String content = str(q, "content");
				item.put("summary", content.length() > 50 ? content.substring(0, 50) : content);
				papers.add(item);
			} else {
				adverts.add(item);
			}
			return item;
		}
		case "distribution": {
			Worker w = target(q, "uid");
			if (str(q, "merchandise").isEmpty() || !str(q, "price").matches("\\d{1,9}(\\.\\d{1,2})?")) {
				throw new Refuse("需要 merchandise 和 price (金额)");
			}
			Map<String, Object> o = map("orderno", next(), "merchandise", str(q, "merchandise"), "price",
					str(q, "price"), "time", now());
			w.distribution.add(o);
			return o;
		}
		case "joiner": {
			String activity = str(q, "activityid");
			if (find(papers, "id", activity) == null) {
				throw new Refuse("活动不存在 (activityid 是 /admin/paper 给出的 id)");
			} else if (str(q, "name").isEmpty()) {
				throw new Refuse("name 不能为空");
			}
			if (!joiners.containsKey(activity)) {
				joiners.put(activity, new ArrayList<Map<String, Object>>());
			}
			Map<String, Object> p = map("uid", next(), "name", str(q, "name"), "sex", str(q, "sex"), "age",
					str(q, "age"), "signature", str(q, "signature"), "avatar", str(q, "avatar"));
			joiners.get(activity).add(p);
			return p;
		}
		case "friend": {
			Worker a = target(q, "uid"), b = target(q, "friend");
			a.friends.add(b.uid);
			b.friends.add(a.uid);
			return map("uid", a.uid, "friend", b.uid);
		}
		case "worker": {
			Worker w = target(q, "uid");
			return map("uid", w.uid, "phone", w.phone, "passwd", w.passwd, "token", w.token, "status", w.status,
					"reasons", w.reasons, "card", w.card, "prices", w.prices, "workdays", w.workdays, "busy", w.busy,
					"orders", w.orders, "distribution", w.distribution, "cards", w.cards, "suggestions",
					w.suggestions, "friends", w.friends, "gps", w.gps);
		}
		default:
			throw new Refuse("没有这个后台操作: " + name);
		}
	}

	/** The worker named by the parameter (a uid) or, for "uid", by "phone". */
	private Worker target(Map<String, List<String>> q, String param) throws Refuse {
		Worker w = workers.get(str(q, param));
		if (w == null && param.equals("uid")) {
			w = byPhone(str(q, "phone"));
		}
		if (w == null) {
			throw new Refuse("用户不存在: " + param + "=" + str(q, param));
		}
		return w;
	}

	// ---- media ----

	private void upload(HttpExchange ex, String service, Map<String, Object> parts) throws IOException {
		byte[] file = (byte[]) parts.get("");
		String filename = parts.containsKey("filename") ? (String) parts.get("filename") : (String) parts.get(".name");
		if (file == null || file.length == 0) {
			send(ex, 400, "text/plain; charset=UTF-8", "no file".getBytes(UTF_8));
		} else if (service.equals("FileService")) {
			send(ex, 200, "text/plain; charset=UTF-8", store(extension(filename), file).getBytes(UTF_8));
		} else if (service.equals("AvatarService")) {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(file));
			Object reply;
			if (image == null) {
				reply = map("result", "0", "error", map("msg", "图片无法识别"));
			} else {
				// the small avatar: the image scaled down to at most 120 px a side
				double f = Math.min(1.0, 120.0 / Math.max(image.getWidth(), image.getHeight()));
				BufferedImage small = new BufferedImage(Math.max(1, (int) (image.getWidth() * f)),
						Math.max(1, (int) (image.getHeight() * f)), BufferedImage.TYPE_INT_ARGB);
				Graphics2D g = small.createGraphics();
				g.drawImage(image, 0, 0, small.getWidth(), small.getHeight(), null);
				g.dispose();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(small, "png", out);
				reply = map("result", "1", "data", map("small", store(".png", out.toByteArray()), "large",
						store(extension(filename), file)));
			}
			send(ex, 200, "application/json; charset=UTF-8", JSON.toJSONString(reply).getBytes(UTF_8));
		} else {
			send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + service).getBytes(UTF_8));
		}
	}

	/** multipart/form-data: text fields by name, the (first) file under "" and its part's file name under ".name". */
	private static Map<String, Object> multipart(byte[] body, String type) {
		Map<String, Object> parts = new HashMap<String, Object>();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
		if (!b.find()) {
			return parts;
		}
		byte[] delimiter = ("--" + b.group(1)).getBytes(ISO_8859_1);
		int i = indexOf(body, delimiter, 0);
		while (i >= 0) {
			int start = i + delimiter.length, next = indexOf(body, delimiter, start);
			int head = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), start);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String headers = new String(body, start, head - start, UTF_8);
			byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(headers);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
			if (file.find()) {
				if (!parts.containsKey("")) {
					parts.put("", content);
					parts.put(".name", file.group(1));
				}
			} else if (name.find()) {
				parts.put(name.group(1), new String(content, UTF_8));
			}
			i = next;
		}
		return parts;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private String store(String extension, byte[] content) {
		String name = next() + extension;
		files.put(name, content);
		return base + "files/" + name;
	}

	private static String extension(String filename) {
		Matcher m = Pattern.compile("\\.[A-Za-z0-9]{1,5}$").matcher(filename == null ? "" : filename);
		return m.find() ? m.group().toLowerCase() : "";
	}

	private static String contentType(String name) {
		String e = extension(name);
		return e.equals(".html") ? "text/html; charset=UTF-8" : e.equals(".png") ? "image/png"
				: e.equals(".jpg") || e.equals(".jpeg") ? "image/jpeg" : e.equals(".mp4") ? "video/mp4"
						: "application/octet-stream";
	}

	private static byte[] html(String title, String content) {
		String t = escape(title);
		return ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head>\n<body><h1>" + t
				+ "</h1>\n<p>" + escape(content).replace("\n", "<br>") + "</p></body></html>\n").getBytes(UTF_8);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- accounts and codes ----

	private Worker register(String phone, String passwd) {
		Worker w = new Worker();
		w.uid = next();
		w.phone = phone;
		w.passwd = passwd;
		for (String k : CARD_KEYS) {
			w.card.put(k, "");
		}
		workers.put(w.uid, w);
		return w;
	}

	private Worker byPhone(String phone) {
		for (Worker w : workers.values()) {
			if (w.phone.equals(phone)) {
				return w;
			}
		}
		return null;
	}

	/** A code is good for 10 minutes, until a newer one is sent or it is used. */
	private boolean codeMatches(String phone, String code) {
		String[] c = codes.get(phone);
		return c != null && c[0].equals(code) && System.currentTimeMillis() < Long.parseLong(c[1]);
	}

	private void useCode(String phone, String code) throws Refuse {
		if (!codeMatches(phone, code)) {
			throw new Refuse("验证码不正确");
		}
		codes.remove(phone);
	}

	private String newPassword() {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			s.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(random.nextInt(31)));
		}
		return s.toString();
	}

	private String hex() {
		return String.format("%032x", new BigInteger(128, random));
	}

	/** DES/CBC/PKCS5Padding with the key's first 8 bytes as key and IV, Base64 text, as the app's DES; null if not such. */
	private static String decrypt(String text) {
		try {
			byte[] key = DES_KEY.getBytes(UTF_8);
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
					new IvParameterSpec(key, 0, 8));
			return new String(cipher.doFinal(Base64.getDecoder().decode(text)), UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static String statusText(Worker w) {
		return w.status.equals("success") ? "审核通过" : w.status.equals("ing") ? "审核中" : "尚未提交审核";
	}

	// ---- small helpers ----

	private Map<String, Object> vcard(Worker w) {
		return map("uid", w.uid, "name", w.card.get("name"), "avatar", w.card.get("largeavatar"), "smallavatar",
				w.card.get("smallavatar"), "largeavatar", w.card.get("largeavatar"));
	}

	private static Map<String, Object> order(Worker w, String orderno) throws Refuse {
		Map<String, Object> o = find(w.orders, "orderno", orderno);
		if (o == null) {
			throw new Refuse("订单不存在");
		}
		return o;
	}

	private void setStatus(Map<String, Object> order, String status) {
		order.put("status", status);
		order.put("finishtime", status.equals("finished") ? now() : "");
	}

	private static List<Map<String, Object>> ofType(List<Map<String, Object>> items, Map<String, List<String>> q) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : newestFirst(items)) {
			if (item.get("type").equals(str(q, "type", "公告"))) {
				list.add(item);
			}
		}
		return list;
	}

	/** Page `page` (from 1) of PAGE items. */
	private static List<Map<String, Object>> page(List<Map<String, Object>> all, Map<String, List<String>> q) {
		int page = str(q, "page").matches("[1-9]\\d{0,5}") ? Integer.parseInt(str(q, "page")) : 1;
		int from = Math.min((page - 1) * PAGE, all.size());
		return new ArrayList<Map<String, Object>>(all.subList(from, Math.min(from + PAGE, all.size())));
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> items) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(items);
		Collections.reverse(list);
		return list;
	}

	private static Map<String, Object> find(List<Map<String, Object>> items, String key, String value) {
		for (Map<String, Object> item : items) {
			if (item.get(key).equals(value)) {
				return item;
			}
		}
		return null;
	}

	private static List<String> split(String s) {
		List<String> list = new ArrayList<String>();
		for (String part : s.split(",")) {
			if (!part.trim().isEmpty()) {
				list.add(part.trim());
			}
		}
		return list;
	}

	private String next() {
		return String.valueOf(++seq);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
		}
		return m;
	}
}
