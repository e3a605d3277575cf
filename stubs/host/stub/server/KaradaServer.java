package stub.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * [KaradaServer]<br>
 * Stand-in for the app's own web API server (which we don't have), on 127.0.0.1 only.
 * <ul>
 * <li>POST /api/&lt;path&gt; (paths of ApiUrl): form or multipart (part "filename") in, pretty-printed XML out
 * (&lt;response&gt; with result_code, result_msg, header fields, then &lt;list*&gt;&lt;data&gt; records).
 * A call without a valid "oid" cookie gets result_code 104. The KARADA device calls (graph_regist, equipment_regist,
 * /equipment_delete) answer the same fields as one JSON object instead, as HttpUtils.postJson reads them.</li>
 * <li>GET /login: the login form (login_id, password). POST /login signs the user in, or registers the
 * login id when it is new, sets "oid=&lt;haid&gt;; Path=/" and redirects to
 * <b>/login/done?haid=&lt;haid&gt;&amp;oid_kind=&lt;login_id&gt;&amp;regist=&lt;1 when the profile is
 * registered, else 0&gt;</b>, the page that tells LoginActivity sign-in has finished.</li>
 * <li>GET /img/&lt;key&gt;_&lt;N&gt;.jpg: stored photos and catalogue art (any size suffix N).</li>
 * <li>Web pages: /user/&lt;haid&gt;/vital/detail_disp/1[/yyyyMMdd] (weight records), /external (social link
 * flags), /enquete/vote/&lt;id&gt; (survey).</li>
 * </ul>
 * Vital ids: "1" weight (kg), "2" burned kcal (graph only). Graph replies give value/date records plus
 * target_value, min_date, max_date (yyyyMMdd). Dates are yyyyMMdd, times HHmm, *_datetime "yyyy-MM-dd HH:mm:ss",
 * paging snapshots (datetime) yyyyMMddHHmmss.
 */
public final class KaradaServer {

	/** [Api]<br> One API call. */
	interface Api {
		Reply call(Req r) throws Exception;
	}

	/** [Fail]<br> A refused call: result_code 1 with the message. */
	static final class Fail extends RuntimeException {
		/** [Fail]<br> A refusal with the message shown to the user. */
		Fail(String msg) {
			super(msg);
		}
	}

	private final HttpServer http;
	private final java.util.concurrent.ExecutorService pool = Executors.newCachedThreadPool();
	final Store store = new Store();
	private final Map<String, Api> apis = new HashMap<>();
	/** The calls answered in JSON. */
	private static final java.util.Set<String> JSON = java.util.Set.of("graph_regist", "equipment_regist", "/equipment_delete");

	/** [KaradaServer]<br> Binds 127.0.0.1:port and adds the calls of all areas. */
	private KaradaServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		new ProfileApis(store).register(apis);
		new FoodApis(store).register(apis);
		new UserApis(store).register(apis);
		new BodyApis(store).register(apis);
	}

	/**
	 * [start]<br>
	 * Starts a server on 127.0.0.1:port.
	 */
	public static KaradaServer start(int port) {
		try {
			KaradaServer s = new KaradaServer(port);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("port " + port, e);
		}
	}

	/**
	 * [stop]<br>
	 * Stops the server.
	 */
	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** [handle]<br> Serves one request: API call, image or web page. */
	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			Req r = new Req(ex, body, store);
			if (path.startsWith("/api/")) {
				Api api = apis.get(path.substring(5));
				Reply reply;
				if (api == null) {
					send(ex, 404, "text/plain", "no api " + path);
					return;
				}
				synchronized (store) {
					r.user = r.cookieUser();
					if (r.user == null) {
						reply = Reply.error("104", "ログインしてください。");
					} else {
						try {
							reply = api.call(r);
						} catch (Fail | NumberFormatException | IndexOutOfBoundsException | java.time.DateTimeException e) {
							reply = Reply.error("1", "入力エラー").put("error_msg", e.getMessage());
						}
					}
				}
				boolean json = JSON.contains(path.substring(5));
				send(ex, 200, json ? "application/json; charset=utf-8" : "text/xml; charset=utf-8", json ? reply.json() : reply.xml());
			} else if (path.startsWith("/img/")) {
				Matcher m = Pattern.compile("/img/([a-z]+\\d+)_\\d+\\.jpg").matcher(path);
				byte[] img;
				synchronized (store) {
					img = m.matches() ? store.image(m.group(1)) : null;
				}
				if (img == null) send(ex, 404, "text/plain", "no image");
				else send(ex, 200, "image/jpeg", img);
			} else {
				synchronized (store) {
					new WebPages(store).page(ex, r, path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	/** [send]<br> Writes a reply (text or bytes). */
	static void send(HttpExchange ex, int status, String type, Object body) throws IOException {
		byte[] b = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	/**
	 * [Req]<br>
	 * One request: form fields (urlencoded, raw "n=v&amp;..." or multipart), the uploaded file and the user.
	 */
	static final class Req {
		final Map<String, List<String>> params = new LinkedHashMap<>();
		final HttpExchange ex;
		final Store store;
		final String base;
		byte[] file;
		Store.User user;
		/** Set by page(): the paging snapshot and the number of records in it. */
		String snapshot;
		int total;

		/** [Req]<br> Reads the query and the body. */
		Req(HttpExchange ex, byte[] body, Store store) {
			this.ex = ex;
			this.store = store;
			String host = ex.getRequestHeaders().getFirst("Host");
			base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
			parseForm(ex.getRequestURI().getRawQuery());
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (type.startsWith("multipart/") && m.find()) parseMultipart(body, m.group(1));
			else parseForm(new String(body, StandardCharsets.UTF_8));
		}

		/** [parseForm]<br> Adds n=v&amp;... pairs. */
		private void parseForm(String s) {
			if (s == null || s.isEmpty()) return;
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
				try {
					k = URLDecoder.decode(k, StandardCharsets.UTF_8);
					v = URLDecoder.decode(v, StandardCharsets.UTF_8);
				} catch (IllegalArgumentException e) {
					// a value that is not valid form encoding is kept as sent
				}
				params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
			}
		}

		/** Multipart as HttpUtils.upload sends it: the closing "--boundary--" may lack its CRLF. */
		private void parseMultipart(byte[] body, String boundary) {
			byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, sep, 0);
			while (pos >= 0) {
				int start = pos + sep.length;
				if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) break;
				int next = indexOf(body, sep, start);
				if (next < 0) next = body.length;
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headEnd < 0 || headEnd > next) break;
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int end = next >= 2 && body[next - 2] == '\r' && body[next - 1] == '\n' ? next - 2 : next;
				byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
				if (head.contains("filename=\"")) file = data;
				else if (name.find()) params.computeIfAbsent(name.group(1), x -> new ArrayList<>())
						.add(new String(data, StandardCharsets.UTF_8));
				pos = next < body.length ? next : -1;
			}
		}

		/** [indexOf]<br> Where b starts in a, or -1. */
		private static int indexOf(byte[] a, byte[] b, int from) {
			outer: for (int i = from; i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
				return i;
			}
			return -1;
		}

		/** The signed-in user from the "oid" cookie, or null. */
		Store.User cookieUser() {
			String c = ex.getRequestHeaders().getFirst("Cookie");
			if (c == null) return null;
			Matcher m = Pattern.compile("(?:^|;\\s*)oid=(\\d+)").matcher(c);
			return m.find() ? store.users.get(Integer.parseInt(m.group(1))) : null;
		}

		/** [p]<br> The first value of a parameter, or "". */
		String p(String k) {
			List<String> l = params.get(k);
			return l == null || l.isEmpty() || l.get(0) == null ? "" : l.get(0).trim();
		}

		/** [has]<br> Whether a parameter has a value. */
		boolean has(String k) {
			return !p(k).isEmpty() && !"null".equals(p(k));
		}

		/** [all]<br> All values of a repeated parameter. */
		List<String> all(String k) {
			return params.getOrDefault(k, List.of());
		}

		/** [i]<br> A number parameter, or def. */
		int i(String k, int def) {
			return has(k) ? Integer.parseInt(p(k)) : def;
		}

		/** [d]<br> A required decimal parameter. */
		double d(String k) {
			if (!has(k)) throw new Fail(k + " がありません。");
			return Double.parseDouble(p(k));
		}

		/** [need]<br> A required parameter. */
		String need(String k) {
			if (!has(k)) throw new Fail(k + " がありません。");
			return p(k);
		}

		/** A date parameter (yyyyMMdd), today when absent. */
		String date(String k) {
			return has(k) ? Store.YMD.format(LocalDate.parse(p(k).substring(0, 8), Store.YMD)) : Store.YMD.format(LocalDate.now());
		}

		/** The user named by "oid" (other users' pages), else the signed-in user. */
		Store.User target() {
			if (!has("oid")) return user;
			Store.User u = store.users.get(Store.parseInt(p("oid")));
			if (u == null) throw new Fail("ユーザーが見つかりません。");
			return u;
		}

		/** [img]<br> The absolute URL of an image key. */
		String img(String key) {
			return base + "/img/" + key + "_1.jpg";
		}

		/** A user's icon: the uploaded one, else a drawn tile. */
		String icon(Store.User u) {
			return img(u.icon > 0 ? "p" + u.icon : "u" + u.id);
		}

		/** A meal's picture: its photo, else its catalogue dish, else a drawn tile. */
		String foodImg(Store.Food f) {
			return img(f.image > 0 ? "p" + f.image : f.calorieId > 0 ? "c" + f.calorieId : "f" + f.id);
		}
	}

	/**
	 * [Reply]<br>
	 * Pretty-printed XML as HttpUtils.parseXml reads it: every element on its own indented line, so an empty
	 * field still yields a pair; null is written as empty text.
	 */
	static final class Reply {
		private final StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n");
		private final Map<String, String> root = new LinkedHashMap<>();
		private int depth = 1;

		/** [Reply]<br> Starts a reply with its result. */
		private Reply(String code, String msg) {
			put("result_code", code).put("result_msg", msg);
		}

		/** [ok]<br> A successful reply. */
		static Reply ok() {
			return new Reply("0", "");
		}

		/** [error]<br> A refused reply. */
		static Reply error(String code, String msg) {
			return new Reply(code, msg);
		}

		/** [put]<br> Adds a field (decimals with one place). */
		Reply put(String k, Object v) {
			String s = v == null ? "" : v instanceof Double ? fmt((Double) v) : v.toString();
			b.append("\t".repeat(depth)).append('<').append(k).append('>')
					.append(s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
					.append("</").append(k).append(">\n");
			if (depth == 1) root.put(k, s);
			return this;
		}

		/** [fields]<br> Adds the fields of a record. */
		Reply fields(Map<String, ?> m) {
			m.forEach(this::put);
			return this;
		}

		/** [open]<br> Opens an element. */
		Reply open(String tag) {
			b.append("\t".repeat(depth++)).append('<').append(tag).append(">\n");
			return this;
		}

		/** [close]<br> Closes an element. */
		Reply close(String tag) {
			b.append("\t".repeat(--depth)).append("</").append(tag).append(">\n");
			return this;
		}

		/** &lt;tag&gt; with one &lt;data&gt; per record. */
		Reply rows(String tag, List<? extends Map<String, ?>> rows) {
			open(tag);
			for (Map<String, ?> r : rows) open("data").fields(r).close("data");
			return close(tag);
		}

		/** [xml]<br> The finished document. */
		String xml() {
			return b + "</response>\n";
		}

		/** [json]<br> The root fields as one JSON object, error_msg always among them. */
		String json() {
			root.putIfAbsent("error_msg", "");
			return new org.json.JSONObject(root).toString();
		}

		/** [fmt]<br> A decimal with one place. */
		static String fmt(Double d) {
			return String.valueOf(Store.round1(d));
		}
	}

	/** A record: name/value pairs in order. */
	static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/**
	 * [page]<br>
	 * One page of the records (in the order given): taken at the "datetime" snapshot (records made later are left out),
	 * from "start", "get_count" (or def) long. Puts total_count and datetime into the reply.
	 */
	static <T> List<T> page(Req r, Reply reply, List<T> all, java.util.function.Function<T, java.time.LocalDateTime> at, int def) {
		String snap = r.has("datetime") ? r.p("datetime") : Store.STAMP.format(java.time.LocalDateTime.now());
		java.time.LocalDateTime limit = java.time.LocalDateTime.parse(snap, Store.STAMP);
		List<T> in = new ArrayList<>();
		for (T t : all) if (!at.apply(t).withNano(0).isAfter(limit)) in.add(t);
		int start = Math.min(in.size(), Math.max(0, r.i("start", 0))), count = r.i("get_count", def);
		r.snapshot = snap;
		r.total = in.size();
		reply.put("total_count", in.size()).put("datetime", snap);
		return in.subList(start, Math.min(in.size(), start + count));
	}

	/**
	 * [calendar]<br>
	 * The days of the month of "date" (yyyyMM or yyyyMMdd, this month when absent) that have a value:
	 * records of date and value.
	 */
	static Reply calendar(Req r, java.util.function.Function<String, Object> valueOf) {
		String ym = r.has("date") ? r.p("date").substring(0, 6) : Store.YMD.format(LocalDate.now()).substring(0, 6);
		LocalDate d = LocalDate.parse(ym + "01", Store.YMD);
		List<Map<String, ?>> rows = new ArrayList<>();
		for (; d.getMonthValue() == Integer.parseInt(ym.substring(4)); d = d.plusDays(1)) {
			Object v = valueOf.apply(Store.YMD.format(d));
			if (v != null && !"".equals(v) && !Integer.valueOf(0).equals(v)) rows.add(row("date", Store.YMD.format(d), "value", v));
		}
		return Reply.ok().put("month", ym).rows("list", rows);
	}

	/** [enc]<br> URL-encodes a value. */
	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}
}
