/*
 * Helpers for the user, rival and before/after tests. They build the test world over plain HTTP,
 * apart from the app. member and me create profiles through the login page and api, and jpeg makes
 * photo bytes. upload drives the photo dialog, and opened waits for a screen's calls. Every
 * request goes to ComUtils.getBaseUrl(), the same address the app uses, so data seeded here is
 * what the screens later load.
 */
package net.rallelor.ft.karada.user;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.preference.PreferenceManager;

import net.rallelor.ft.karada.Host;
import net.rallelor.ft.karada.com.util.ComUtils;

/**
 * [UsersHost]<br>
 * The host's part for the tests of other users, rivals and before/after photos: other members made through the
 * server's login page and API, photos as a camera or library would give them, and waiting for the screens' calls.
 */
public abstract class UsersHost extends Host {

	/**
	 * [member]<br>
	 * Signs a new login id up on the server and registers its profile (public); returns its oid cookie.
	 */
	protected static String member(String login, String nickname, String sex, String birthday, String blood, String height,
			String weight) throws Exception {
		// Posts login_id with the fixed password "pw" to the login page; per the doc above, a new
		// id is signed up this way.
		HttpURLConnection c = (HttpURLConnection) new URL(ComUtils.getBaseUrl() + "/login").openConnection();
		// Redirects are not followed, so the Set-Cookie read below belongs to the login reply
		// itself and not to the page it redirects to.
		c.setInstanceFollowRedirects(false);
		c.setDoOutput(true);
		c.getOutputStream().write(("login_id=" + login + "&password=pw").getBytes(StandardCharsets.UTF_8));
		// Keeps only the name=value part before the first ';', e.g. "oid=123; Path=/" gives
		// "oid=123". If no cookie is set, getHeaderField returns null and this line throws.
		String cookie = c.getHeaderField("Set-Cookie").split(";")[0];
		c.disconnect();
		// Every member is registered public, with agreement given and marriage "1"; the search
		// test relies on the last of these showing as unmarried.
		api(cookie, "profile/regist_profile", "nickname", nickname, "sex", sex, "birthday", birthday, "blood_type", blood,
				"marriage", "1", "height", height, "weight", weight, "exercise_level", "1", "public_flg", "1", "agreement", "1");
		return cookie;
	}

	/** [me]<br> Signs in as a registered member through the login page; returns the own oid cookie. */
	protected String me() throws Exception {
		signIn("me");
		// The app keeps the signed-in id in the "haid" preference, so the cookie is rebuilt from
		// it. If it is missing, the cookie becomes "oid=null".
		String cookie = "oid=" + PreferenceManager.getDefaultSharedPreferences(context()).getString("haid", null);
		api(cookie, "profile/regist_profile", "nickname", "わたし", "sex", "2", "birthday", "19900101", "blood_type", "1",
				"marriage", "1", "height", "160", "weight", "55", "exercise_level", "1", "public_flg", "1");
		return cookie;
	}

	/** [id]<br> The user id of an oid cookie. */
	protected static String id(String cookie) {
		// Drops the four characters of "oid=", e.g. "oid=123" gives "123". It only holds for
		// cookies in that shape.
		return cookie.substring(4);
	}

	/** [api]<br> Posts an API call (name/value pairs, or a JPEG as part "filename" when file is given); returns the XML. */
	protected static String api(String cookie, String path, Object... kv) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(ComUtils.getBaseUrl() + "/api/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", cookie);
		// A single argument means a file upload. It must then be a byte[], or the cast below
		// throws.
		if (kv.length == 1) c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xx");
		OutputStream out = c.getOutputStream();
		if (kv.length == 1) {
			// The boundary "xx" must match the Content-Type header set above; the part is always
			// named filename, with the file name a.jpg.
			out.write("--xx\r\nContent-Disposition: form-data; name=\"filename\"; filename=\"a.jpg\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
			out.write((byte[]) kv[0]);
			out.write("\r\n--xx--\r\n".getBytes(StandardCharsets.UTF_8));
		} else {
			StringBuilder sb = new StringBuilder();
			// Keys go in raw and values URL-encoded, e.g. ("a", "x y") gives "a=x+y". Values must
			// be Strings, and an odd count above one throws on the missing kv[i + 1].
			for (int i = 0; i < kv.length; i += 2) sb.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode((String) kv[i + 1], "UTF-8"));
			out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		}
		out.close();
		// For a reply status of 400 or more, HttpURLConnection's getInputStream throws, so a
		// refused seed call fails the test here.
		String xml = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		c.disconnect();
		return xml;
	}

	/** [jpeg]<br> A photo: a plain picture of one colour. */
	protected static byte[] jpeg(Color color) throws Exception {
		// An RGB type without alpha, because ImageIO's JPEG writer does not write an alpha
		// channel.
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 64, 48);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	/** [upload]<br> Taps the before/after upload button and one of its dialog's buttons (the camera or the library). */
	protected static void upload(Activity list, int which) {
		// The library button opens a dialog; the button chosen by which is then tapped on it.
		list.findViewById(net.rallelor.ft.karada.R.id.library).performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		// Runs the work the taps posted to the main looper, so a started activity is recorded
		// before the caller asks for it.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}


	/** [opened]<br> Opens the screen of an intent and waits for its calls. */
	protected static <T extends Activity> T opened(android.content.Intent intent) throws ClassNotFoundException {
		T a = open(intent);
		settle();
		return a;
	}
}
