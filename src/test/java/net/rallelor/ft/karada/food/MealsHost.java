package net.rallelor.ft.karada.food;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.preference.PreferenceManager;

import net.rallelor.ft.karada.Host;
import net.rallelor.ft.karada.com.util.ComUtils;

/**
 * [MealsHost]<br>
 * The host's part for the weight and meal tests: a signed-in member with a profile, calls to the server's API
 * to put records in place, and waiting for the screens' calls.
 */
public abstract class MealsHost extends Host {

	/** the member's oid cookie */
	protected String cookie;

	/** [member]<br> Signs in as a member with a registered profile (160cm, 60kg). */
	protected void member() throws Exception {
		signIn("me");
		cookie = "oid=" + PreferenceManager.getDefaultSharedPreferences(context()).getString("haid", null);
		api("profile/regist_profile", "nickname", "わたし", "sex", "2", "birthday", "19900101", "blood_type", "1", "marriage", "1",
				"height", "160", "weight", "60", "exercise_level", "1", "public_flg", "1");
	}

	/** [api]<br> Posts an API call as the member (name/value pairs); returns the XML. */
	protected String api(String path, String... kv) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(ComUtils.getBaseUrl() + "/api/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", cookie);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) sb.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		try (OutputStream out = c.getOutputStream()) {
			out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** [photoMeal]<br> Registers a meal from a photo (its analysis, then the meal with its name and place); returns the XML. */
	protected String photoMeal(byte[] jpeg, String name, String lat, String lon) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(ComUtils.getBaseUrl() + "/api/food/analysis_food").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", cookie);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xx");
		try (OutputStream out = c.getOutputStream()) {
			out.write("--xx\r\nContent-Disposition: form-data; name=\"filename\"; filename=\"a.jpg\"\r\n\r\n".getBytes(StandardCharsets.UTF_8));
			out.write(jpeg);
			out.write("\r\n--xx--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		String xml = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		String log = xml.replaceAll("(?s).*<foodlog_id>(\\d+)</foodlog_id>.*", "$1");
		return api("food/regist_food", "foodlog_id", log, "name", name, "location_latitude", lat, "location_longitude", lon);
	}

	/** [page]<br> The text of a web page of the server as the member's browser gets it. */
	protected String page(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestProperty("Cookie", cookie);
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** [tap]<br> Taps the shown view with the text (or the row holding it) under root (a dialog's or screen's window); false when none. */
	protected static boolean tap(android.view.View root, String text) {
		if (root.getVisibility() != android.view.View.VISIBLE) return false;
		if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText()))
			for (android.view.View v = root; v != null; v = v.getParent() instanceof android.view.View ? (android.view.View) v.getParent() : null)
				if (v.hasOnClickListeners()) return v.performClick();
		if (root instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) if (tap(((android.view.ViewGroup) root).getChildAt(i), text)) return true;
		return false;
	}

	/** [dialog]<br> The latest shown dialog other than a progress dialog. */
	protected static Dialog dialog() {
		java.util.List<Dialog> l = ShadowDialog.getShownDialogs();
		for (int i = l.size() - 1; i >= 0; i--) if (l.get(i).isShowing() && !(l.get(i) instanceof ProgressDialog)) return l.get(i);
		throw new AssertionError("no dialog");
	}

	/** [tap]<br> Taps the view with the text in the latest dialog. */
	protected static void tap(String text) {
		if (!tap(dialog().getWindow().getDecorView(), text)) throw new AssertionError("no " + text);
	}

	/** [cells]<br> The day cells of a calendar dialog, by day. */
	private static java.util.Map<Integer, android.view.ViewGroup> cells(Dialog cal) {
		java.util.Map<Integer, android.view.ViewGroup> m = new java.util.TreeMap<>();
		android.view.ViewGroup weeks = (android.view.ViewGroup) cal.findViewById(net.rallelor.ft.karada.R.id.info);
		for (int w = 0; w < weeks.getChildCount(); w++) {
			android.view.ViewGroup week = (android.view.ViewGroup) weeks.getChildAt(w);
			for (int d = 0; d < week.getChildCount(); d++) {
				android.view.ViewGroup cell = (android.view.ViewGroup) week.getChildAt(d);
				CharSequence day = ((android.widget.TextView) cell.getChildAt(0)).getText();
				if (day.length() > 0) m.put(Integer.valueOf(day.toString()), cell);
			}
		}
		return m;
	}

	/** [marked]<br> The days a calendar dialog marks as having records. */
	protected static java.util.List<Integer> marked(Dialog cal) {
		java.util.List<Integer> l = new java.util.ArrayList<>();
		cells(cal).forEach((day, cell) -> {
			if (cell.getChildAt(1).getVisibility() == android.view.View.VISIBLE) l.add(day);
		});
		return l;
	}

	/** [pick]<br> Taps a day of a calendar dialog. */
	protected static void pick(Dialog cal, int day) {
		cells(cal).get(day).performClick();
	}

	/** [settle]<br> Waits until the screen's progress dialogs are gone (its calls have come back). */
	protected static void settle() {
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return false;
			return true;
		});
	}
}
