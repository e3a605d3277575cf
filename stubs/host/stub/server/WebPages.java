/*
 * Serves HTML pages for a request path, with /login handled first and every page after /login/done
 * needing a user from the cookie, else a 302 to /login. The weight page lists a user's own or
 * public weight vitals newest first, optionally for one yyyyMMdd date. The external-link page
 * flips stored flags, and the survey page records one vote per user, then shows counts per choice.
 */
package stub.server;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

/**
 * [WebPages]<br>
 * Stand-in for the HTML pages of the app's web server that the app shows in WebViews: login, weight records,
 * external link settings and surveys.
 */
final class WebPages {

	private final Store store;

	/** [WebPages]<br> Works on the given store. */
	WebPages(Store store) {
		this.store = store;
	}

	/**
	 * [page]<br>
	 * Serves one page; pages other than login need the "oid" cookie and send the browser to /login without it.
	 */
	void page(HttpExchange ex, KaradaServer.Req r, String path) throws IOException {
		boolean post = "POST".equals(ex.getRequestMethod());
		if (path.equals("/login")) {
			if (post) login(ex, r);
			else html(ex, 200, "ログイン", form(""));
			return;
		}
		Store.User u = r.cookieUser();
		if (path.equals("/login/done")) {
			html(ex, 200, "ログイン完了", u == null ? "<p>ログインしていません。</p>" : "<p id=\"done\">" + esc(u.login) + " でログインしました。</p>");
			return;
		}
		if (u == null) {
			ex.getResponseHeaders().set("Location", "/login");
			KaradaServer.send(ex, 302, "text/plain", "");
			return;
		}
		Matcher m;
		if ((m = Pattern.compile("/user/(\\d+)/vital/detail_disp/1(?:/(\\d{8}))?").matcher(path)).matches()) {
			Store.User who = store.users.get(Integer.parseInt(m.group(1)));
			if (who == null || (who != u && !"1".equals(who.publicFlg))) {
				html(ex, 404, "体重記録", "<p>記録がありません。</p>");
				return;
			}
			StringBuilder sb = new StringBuilder("<table><tr><th>日付</th><th>時刻</th><th>体重</th><th>BMI</th></tr>");
			int n = 0;
			for (int i = store.vitals.size() - 1; i >= 0; i--) {
				Store.Vital v = store.vitals.get(i);
				if (v.user != who.id || !"1".equals(v.vitalId) || (m.group(2) != null && !v.date.equals(m.group(2)))) continue;
				sb.append("<tr><td>").append(v.date).append("</td><td>").append(v.time).append("</td><td>")
						.append(v.value).append("kg</td><td>").append(Store.bmi(v.value, who.height)).append("</td></tr>");
				n++;
			}
			html(ex, 200, esc(who.nickname) + "さんの体重記録", n == 0 ? "<p>記録がありません。</p>" : sb.append("</table>").toString());
		} else if (path.equals("/external")) {
			if (post) {
				String flg = "1".equals(r.p("flg")) ? "1" : "0";
				if ("twitter".equals(r.p("service"))) u.twitter = flg;
				if ("facebook".equals(r.p("service"))) u.facebook = flg;
			}
			html(ex, 200, "外部連携設定", link("twitter", "Twitter", u.twitter) + link("facebook", "Facebook", u.facebook));
		} else if ((m = Pattern.compile("/enquete/vote/(\\d+)").matcher(path)).matches()) {
			Store.Enquete q = store.enquetes.get(Integer.parseInt(m.group(1)));
			if (q == null) {
				html(ex, 404, "アンケート", "<p>アンケートは終了しました。</p>");
				return;
			}
			if (post && r.has("choice")) q.votes.put(u.id, Integer.parseInt(r.p("choice")));
			StringBuilder sb = new StringBuilder("<p>").append(esc(q.question)).append("</p>");
			if (q.votes.containsKey(u.id)) {
				sb.append("<p>ご回答ありがとうございました。</p><ul>");
				for (int i = 0; i < q.choices.length; i++) {
					final int c = i;
					sb.append("<li>").append(esc(q.choices[i])).append(": ")
							.append(q.votes.values().stream().filter(v -> v == c).count()).append("票</li>");
				}
				sb.append("</ul>");
			} else {
				sb.append("<form method=\"post\">");
				for (int i = 0; i < q.choices.length; i++)
					sb.append("<label><input type=\"radio\" name=\"choice\" value=\"").append(i).append("\">")
							.append(esc(q.choices[i])).append("</label><br>");
				sb.append("<input type=\"submit\" value=\"回答する\"></form>");
			}
			html(ex, 200, "アンケート", sb.toString());
		} else {
			html(ex, 404, "Not Found", "<p>ページがありません。</p>");
		}
	}

	/** Signs in, or registers a new login id, then sets the cookie and redirects to /login/done. */
	private void login(HttpExchange ex, KaradaServer.Req r) throws IOException {
		String id = r.p("login_id"), pw = r.p("password");
		if (id.isEmpty() || pw.isEmpty()) {
			html(ex, 200, "ログイン", form("IDとパスワードを入力してください。"));
			return;
		}
		Store.User u = store.user(id);
		if (u == null) u = store.newUser(id, pw);
		else if (!u.password.equals(pw)) {
			html(ex, 200, "ログイン", form("IDまたはパスワードが違います。"));
			return;
		}
		ex.getResponseHeaders().add("Set-Cookie", "oid=" + u.id + "; Path=/");
		ex.getResponseHeaders().set("Location", "/login/done?haid=" + u.id + "&oid_kind=" + KaradaServer.enc(u.login)
				+ "&regist=" + (u.registered ? "1" : "0"));
		KaradaServer.send(ex, 302, "text/plain", "");
	}

	/** [form]<br> The login form. */
	private static String form(String error) {
		return (error.isEmpty() ? "" : "<p class=\"error\">" + error + "</p>")
				+ "<form method=\"post\" action=\"/login\">ID <input name=\"login_id\"><br>パスワード <input type=\"password\" name=\"password\"><br>"
				+ "<input type=\"submit\" value=\"ログイン\"></form><p>初めてのIDは新規登録されます。</p>";
	}

	/** [link]<br> A link state with its switch. */
	private static String link(String key, String label, String flg) {
		return "<form method=\"post\"><p>" + label + ": " + ("1".equals(flg) ? "連携中" : "未連携") + "</p><input type=\"hidden\" name=\"service\" value=\""
				+ key + "\"><input type=\"hidden\" name=\"flg\" value=\"" + ("1".equals(flg) ? "0" : "1") + "\"><input type=\"submit\" value=\""
				+ ("1".equals(flg) ? "解除する" : "連携する") + "\"></form>";
	}

	/** [html]<br> Writes a page. */
	private static void html(HttpExchange ex, int status, String title, String body) throws IOException {
		KaradaServer.send(ex, status, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>\n");
	}

	/** [esc]<br> HTML-escapes a text. */
	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
