// Stand-in for the SDK's own sign-in and payment server, which is not part of this project: a plain
// in-memory HTTP server on loopback that answers every endpoint of HttpConstants and Request. It
// keeps users, issues and checks tokens (an expired or unknown access token answers res 4), and
// prints the codes it issues (forgotten password, email change) so whoever runs it can type them in.
// API answers are HTTP 200 {"res":0,"time":..,"data":..} or {"res":N,"message":..,"error":..,
// "type":0,"time":..}; pages answer HTML. A POST carrying the game id it was given must carry
// verify = md5(gameId + body + secret).
// In-process: SdkServer.start(0, gameId, secret), origin(), stop().
// Command line: java -cp target/classes sdkserver.SdkServer [port [gameId secret]]
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class SdkServer {

	static class User {
		String uid, openId, name = "", nick = "", pwd = "", email = "", type, device = "", third = "", access = "", refresh = "";
		long accessExp, refreshExp;
		int security, loginType;
	}

	static class Fail extends Exception {
		final int res;

		Fail(int res, String message) {
			super(message);
			this.res = res;
		}
	}

	private static final Object NO_DATA = new Object();
	private final HttpServer http;
	private final String gameId, secret;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
	private final List<Map<String, Object>> notices = new ArrayList<>(), ads = new ArrayList<>();
	private long accessLife = 7200, refreshLife = 30 * 24 * 3600;

	private SdkServer(int port, String gameId, String secret) throws IOException {
		this.gameId = gameId;
		this.secret = secret;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static SdkServer start(int port, String gameId, String secret) throws IOException {
		return new SdkServer(port, gameId, secret);
	}

	public static void main(String[] args) throws IOException {
		SdkServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123, args.length > 2 ? args[1] : null, args.length > 2 ? args[2] : null);
		System.out.println("sdkserver: listening on " + server.origin() + " (run the app with -Dpeldelia.server=" + server.origin() + ")");
	}

	public String origin() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The game's operator posts a notice; the notice list answers it from now on. */
	public synchronized void notice(String title, String content, String url) {
		notices.add(map("title", title, "content", content, "url", url));
	}

	/** The game's operator posts an ad; the ad configuration answers every ad posted so far. */
	public synchronized void ad(String id, String adUrl) {
		ads.add(map("id", id, "adUrl", adUrl));
	}

	/** Lifetimes in seconds of the tokens issued from now on; 0 issues access tokens already expired. */
	public synchronized void tokenLifetime(long access, long refresh) {
		accessLife = access;
		refreshLife = refresh;
	}

	private void handle(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String path = ex.getRequestURI().getPath();
		Map<String, Object> out = new LinkedHashMap<>();
		Object answer;
		synchronized (this) {
			try {
				Map<String, String> p = new HashMap<>();
				form(ex.getRequestURI().getRawQuery(), p);
				if (body.startsWith("{")) {
					flat(body, p);
				} else {
					form(body, p);
				}
				if ("POST".equals(ex.getRequestMethod()) && gameId != null && gameId.equals(p.get("gameId")) && !md5(gameId + body + secret).equals(p.get("verify"))) {
					throw new Fail(2, "The request's verify value is wrong");
				}
				answer = answer(path, p);
				out.put("res", 0);
				out.put("data", answer == NO_DATA ? null : answer);
			} catch (Fail | RuntimeException e) {
				answer = out;
				out.put("res", e instanceof Fail ? ((Fail) e).res : 1);
				out.put("message", e instanceof Fail ? e.getMessage() : "Bad request: " + e);
				out.put("error", path);
				out.put("type", 0);
			}
			out.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		}
		boolean page = answer instanceof String;
		byte[] bytes = (answer == null ? "Not found" : page ? (String) answer : json(out)).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (page ? "text/html" : "application/json") + "; charset=utf-8");
		ex.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	private Object answer(String path, Map<String, String> p) throws Fail {
		User u;
		switch (path) {
		case "/auth/getAuthCode":
			String auth = token();
			codes.put("auth:" + auth, auth);
			return map("authCode", auth);
		case "/login/bydevice":
			take("auth:" + p.get("code"), p.get("code"));
			String device = need(p, "device");
			u = find(x -> x.device.equals(device));
			if (u == null) {
				u = add(new User(), "Guest");
				u.device = device;
				u.nick = "Guest" + u.uid;
			}
			return login(u);
		case "/login/bypwd":
			take("auth:" + p.get("code"), p.get("code"));
			u = find(x -> x.name.equals(p.get("user")));
			if (u == null || !u.pwd.equals(p.get("pwd"))) {
				throw new Fail(3, "Wrong user name or password");
			}
			return login(u);
		case "/login/bytoken":
			return view(signedIn(p));
		case "/login/byreflushtoken":
			u = users.get(p.get("uid"));
			if (u == null || !u.refresh.equals(p.get("refreshToken")) || System.currentTimeMillis() >= u.refreshExp) {
				throw new Fail(4, "The refresh token is expired or wrong, sign in again");
			}
			return login(u);
		case "/login/byThird":
			String code = p.containsKey("authCode") ? p.get("authCode") : p.get("code");
			take("auth:" + code, code);
			String third = need(p, "third") + ":" + need(p, "thirdInfo");
			u = find(x -> x.third.equals(third));
			if (u == null) {
				u = add(new User(), p.get("third"));
				u.third = third;
				u.nick = p.get("third") + u.uid;
				u.loginType = 1;
			}
			return login(u);
		case "/user/register":
			if (p.containsKey("authCode")) {
				take("auth:" + p.get("authCode"), p.get("authCode"));
			}
			return login(add(account(new User(), p), "GL"));
		case "/user/getcodeforforgotpwd":
			String email = need(p, "email");
			if (find(x -> x.email.equalsIgnoreCase(email)) == null) {
				throw new Fail(3, "No account has this email");
			}
			issue("forgot:" + email, "password reset code for " + email);
			return map("email", email);
		case "/user/exchangeforforgotpwd":
			take("forgot:" + p.get("email"), p.get("code"));
			String key = token();
			codes.put("key:" + p.get("email"), key);
			return map("key", key);
		case "/user/forgotpwd":
			take("key:" + p.get("email"), p.get("key"));
			u = find(x -> x.email.equalsIgnoreCase(p.get("email")));
			u.pwd = need(p, "pwd");
			return login(u);
		case "/user/changepwd":
			u = signedIn(p);
			if (!u.pwd.equals(p.get("pwd"))) {
				throw new Fail(3, "The old password is wrong");
			}
			u.pwd = need(p, "newPwd");
			return view(u);
		case "/user/getCodeForChangeEmail":
			u = signedIn(p);
			issue("email:" + u.uid, "email change code for user " + u.uid + " (" + u.email + ")");
			return map("email", u.email);
		case "/user/changeemail":
			u = signedIn(p);
			String newEmail = email(p);
			take("email:" + u.uid, p.get("code"));
			u.email = newEmail;
			return view(u);
		case "/user/setnickname":
			u = signedIn(p);
			u.nick = need(p, "nickname");
			return view(u);
		case "/user/complete":
			u = signedIn(p);
			if (u.security == 1) {
				throw new Fail(6, "The account is already upgraded");
			}
			return view(account(u, p));
		case "/pay/checkPayType":
			signedIn(p);
			return map("itemId", p.get("itemId"), "payType", Arrays.asList("google", "web"));
		case "/pay/createOrder":
			return order(signedIn(p), p, "google");
		case "/pay/completePayment":
			Map<String, Object> paid = own(signedIn(p), p);
			paid.put("status", "paid");
			paid.put("receipt", p.get("receiptData"));
			return paid;
		case "/pay/getOrderInfo":
			return own(signedIn(p), p);
		case "/pay/createOrderView":
			Map<String, String> request = new HashMap<>();
			flat(need(p, "requestData"), request);
			Map<String, Object> made = order(signedIn(p), request, "web");
			return page("Order " + made.get("orderNo"), rows(Arrays.asList(made)) + "<p><a href='/pay/webpay?tradeNo=" + made.get("orderNo")
					+ "&uid=" + esc(p.get("uid")) + "&token=" + esc(p.get("token")) + "'>Pay</a></p>");
		case "/pay/webpay":
			Map<String, Object> webPaid = own(signedIn(p), p);
			webPaid.put("status", "paid");
			// The page hands the result to the app through its result link.
			String result = "peldelia://payresult?tradeNo=" + webPaid.get("orderNo");
			return page("Paid", "<meta http-equiv='refresh' content='0;url=" + result + "'><a href='" + result + "'>Back to the game</a>");
		case "/pay/getorderlistview":
			u = signedIn(p);
			List<Map<String, Object>> mine = new ArrayList<>();
			for (Map<String, Object> o : orders.values()) {
				if (u.uid.equals(o.get("uid"))) {
					mine.add(o);
				}
			}
			return page("Orders", rows(mine));
		case "/game/getnoticeslist":
			// No notices answer no data, which the notice tab shows as its empty-data image.
			return notices.isEmpty() ? NO_DATA : notices;
		case "/ad/getAdConf":
			return map("ver", String.valueOf(ads.size()), "list", ads);
		case "/log/sendLog":
			System.out.println("sdkserver: crash log from game " + p.get("gameId") + ":\n" + p.get("log"));
			return map("length", String.valueOf(p.get("log")).length());
		case "/game/clauseView":
			return page("Terms of service", "<p>Terms of service of game " + esc(p.get("gameId")) + " (" + esc(p.get("lan")) + "): by playing you accept them.</p>");
		case "/social/login":
		case "/social/googlelogin":
			String choice = path.endsWith("googlelogin") ? "googleplus" : "facebook";
			return page("Sign in", "<script>function androidBridge(){} function alertMessage(m){}"
					+ " function go(){jsInterface.jscall(JSON.stringify({type:document.getElementById('t').value,"
					+ "openId:document.getElementById('i').value,code:'" + p.getOrDefault("code", "").replaceAll("\\W", "") + "'}));}</script>"
					+ "<select id=t><option" + (choice.equals("facebook") ? " selected" : "") + ">facebook</option><option"
					+ (choice.equals("googleplus") ? " selected" : "") + ">googleplus</option></select>"
					+ " <input id=i placeholder='account id'> <button onclick='go()'>Sign in</button>");
		default:
			return null;
		}
	}

	private User signedIn(Map<String, String> p) throws Fail {
		User u = users.get(p.get("uid"));
		if (u == null || !u.access.equals(p.get("token")) || System.currentTimeMillis() >= u.accessExp) {
			throw new Fail(4, "The access token is expired or wrong");
		}
		return u;
	}

	/** Sets name, password and email from a register or upgrade form (JSON user/pwd, or form username/password). */
	private User account(User u, Map<String, String> p) throws Fail {
		String name = p.containsKey("user") ? p.get("user") : p.getOrDefault("username", "");
		String pwd = p.containsKey("password") ? (p.get("password").matches("\\S{6,20}") ? md5(p.get("password")) : "") : String.valueOf(p.get("pwd"));
		if (!name.matches("\\w{5,20}")) {
			throw new Fail(1, "The user name must be 5 to 20 letters, digits or underscores");
		}
		if (find(x -> x.name.equalsIgnoreCase(name)) != null) {
			throw new Fail(5, "The user name " + name + " is already taken");
		}
		if (!pwd.matches("[0-9a-f]{32}")) {
			throw new Fail(1, "The password must be 6 to 20 characters without spaces");
		}
		u.email = email(p);
		u.name = u.nick = name;
		u.pwd = pwd;
		u.security = 1;
		u.type = "GL";
		return u;
	}

	private String email(Map<String, String> p) throws Fail {
		String email = String.valueOf(p.get("email"));
		if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
			throw new Fail(1, "The email address is not valid");
		}
		return email;
	}

	private User add(User u, String type) {
		u.uid = String.valueOf(10001 + users.size());
		u.openId = token();
		u.type = type;
		users.put(u.uid, u);
		return u;
	}

	private User find(Predicate<User> test) {
		for (User u : users.values()) {
			if (test.test(u)) {
				return u;
			}
		}
		return null;
	}

	private Map<String, Object> login(User u) {
		u.access = token();
		u.refresh = token();
		u.accessExp = System.currentTimeMillis() + accessLife * 1000;
		u.refreshExp = System.currentTimeMillis() + refreshLife * 1000;
		return view(u);
	}

	private Map<String, Object> view(User u) {
		return map("uid", u.uid, "openId", u.openId, "accessToken", u.access, "refreshToken", u.refresh,
				"accessExpires", accessLife, "refreshExpires", refreshLife, "nickname", u.nick, "userName", u.name,
				"type", u.type, "email", u.email, "isSecurity", u.security, "img", u.loginType, "loginType", u.loginType);
	}

	private Map<String, Object> order(User u, Map<String, String> p, String payType) {
		Map<String, Object> o = map("orderNo", "O" + (100001 + orders.size()), "uid", u.uid, "itemId", p.get("itemId"),
				"extra", p.get("extra"), "payType", payType, "status", "unpaid", "time", new Date().toString());
		orders.put((String) o.get("orderNo"), o);
		return o;
	}

	private Map<String, Object> own(User u, Map<String, String> p) throws Fail {
		Map<String, Object> o = orders.get(p.containsKey("orderNo") ? p.get("orderNo") : p.get("tradeNo"));
		if (o == null || !u.uid.equals(o.get("uid"))) {
			throw new Fail(3, "No such order");
		}
		return o;
	}

	/** Prints a new 6-digit code for the key; take() checks and uses it up. */
	private void issue(String key, String what) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(key, code);
		System.out.println("sdkserver: " + what + ": " + code);
	}

	private void take(String key, String value) throws Fail {
		if (value == null || !value.equals(codes.get(key))) {
			throw new Fail(3, "The code is wrong or used up");
		}
		codes.remove(key);
	}

	private static String need(Map<String, String> p, String name) throws Fail {
		String value = p.get(name);
		if (value == null || value.trim().isEmpty()) {
			throw new Fail(1, name + " is missing");
		}
		return value;
	}

	private String token() {
		return new BigInteger(128, random).toString(16);
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}

	private static String rows(List<Map<String, Object>> list) {
		StringBuilder b = new StringBuilder("<table border=1><tr><th>order</th><th>item</th><th>pay</th><th>status</th><th>time</th></tr>");
		for (Map<String, Object> o : list) {
			b.append("<tr><td>").append(esc(o.get("orderNo"))).append("</td><td>").append(esc(o.get("itemId"))).append("</td><td>").append(esc(o.get("payType")))
					.append("</td><td>").append(esc(o.get("status"))).append("</td><td>").append(esc(o.get("time"))).append("</td></tr>");
		}
		return b.append("</table>").toString();
	}

	private static String esc(Object o) {
		return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
	}

	private static void form(String text, Map<String, String> p) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** The members of a JSON object, each a string or (nested) JSON text. */
	@SuppressWarnings("unchecked")
	private static void flat(String text, Map<String, String> p) {
		for (Map.Entry<String, Object> e : ((Map<String, Object>) new Json(text).value()).entrySet()) {
			p.put(e.getKey(), e.getValue() == null || e.getValue() instanceof String ? (String) e.getValue() : json(e.getValue()));
		}
	}

	static String md5(String text) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String json(Object o) {
		if (o == null || o instanceof Number || o instanceof Boolean) {
			return String.valueOf(o);
		}
		StringBuilder b = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				b.append(b.length() == 0 ? "{" : ",").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
			}
			return b.length() == 0 ? "{}" : b.append('}').toString();
		}
		if (o instanceof Collection) {
			for (Object item : (Collection<?>) o) {
				b.append(b.length() == 0 ? "[" : ",").append(json(item));
			}
			return b.length() == 0 ? "[]" : b.append(']').toString();
		}
		b.append('"');
		for (char c : o.toString().toCharArray()) {
			b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return b.append('"').toString();
	}

	/** Reads JSON text into maps, lists, strings, numbers, booleans and null. */
	static class Json {
		private final String s;
		private int i;

		Json(String s) {
			this.s = s;
		}

		Object value() {
			skip();
			char c = s.charAt(i);
			if (c == '{' || c == '[') {
				Map<String, Object> m = new LinkedHashMap<>();
				List<Object> l = new ArrayList<>();
				i++;
				skip();
				if (s.charAt(i) == (c == '{' ? '}' : ']')) {
					i++;
				} else {
					do {
						if (c == '{') {
							skip();
							String k = string();
							skip();
							i++;
							m.put(k, value());
						} else {
							l.add(value());
						}
						skip();
					} while (s.charAt(i++) == ',');
				}
				return c == '{' ? m : l;
			}
			if (c == '"') {
				return string();
			}
			int start = i;
			while (i < s.length() && ",:}] \t\r\n".indexOf(s.charAt(i)) < 0) {
				i++;
			}
			String word = s.substring(start, i);
			return word.equals("null") ? null : word.equals("true") || word.equals("false") ? (Object) Boolean.valueOf(word)
					: word.matches("-?\\d+") ? (Object) Long.valueOf(word) : Double.valueOf(word);
		}

		private String string() {
			StringBuilder b = new StringBuilder();
			i++;
			for (char c; (c = s.charAt(i++)) != '"';) {
				if (c == '\\') {
					c = s.charAt(i++);
					if (c == 'u') {
						c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
						i += 4;
					} else {
						c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
					}
				}
				b.append(c);
			}
			return b.toString();
		}

		private void skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}
	}
}
