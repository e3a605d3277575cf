/*
 * Base for the weight and meal tests. member signs in, builds the oid cookie from the "haid"
 * preference and registers a profile. call sends raw HTTP requests with that cookie, so api, page
 * and photoMeal can put records in place and read replies outside the app. tap walks a view tree
 * to click by text, dialog picks the latest real dialog, and cells, marked and pick read and click
 * a calendar dialog's day grid. All requests depend on cookie, so member must run first.
 */
package net.rallelor.ft.karada.food;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.rallelor.ft.karada.Host;
import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.util.ComUtils;

/**
 * [MealsHost]<br>
 * The host's part for the weight and meal tests: a signed-in member with a profile, the server's API to put records
 * in place, taps on dialogs and calendars, and waiting for the screens' calls.
 */
public abstract class MealsHost extends Host {

	/** the member's oid cookie */
	protected String cookie;

	/** [member]<br> Signs in as a member with a registered profile (160cm, 60kg). */
	protected void member() throws Exception {
		signIn("me");
		// The cookie is built after signIn stores "haid"; if that preference is missing, the
		// cookie becomes "oid=null".
		cookie = "oid=" + PreferenceManager.getDefaultSharedPreferences(context()).getString("haid", null);
		// The profile is sent as form fields, in the same way as every other API call.
		api("profile/regist_profile", "nickname", "わたし", "sex", "2", "birthday", "19900101", "blood_type", "1", "marriage", "1",
				"height", "160", "weight", "60", "exercise_level", "1", "public_flg", "1");
	}

	/** [call]<br> Posts to the server as the member (form fields, or a JPEG as part "filename"); returns the reply. */
	private String call(String path, byte[] jpeg, String... kv) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(ComUtils.getBaseUrl() + path).openConnection();
		c.setRequestProperty("Cookie", cookie);
		// Only /api/ paths send a body, which makes them POSTs; page paths go out as GETs with no
		// body.
		if (path.startsWith("/api/")) c.setDoOutput(true);
		// Requests with a JPEG are multipart with the fixed boundary "xx"; the others keep the
		// connection's default form content type.
		if (jpeg != null) c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xx");
		if (c.getDoOutput()) try (OutputStream out = c.getOutputStream()) {
			// With a JPEG, the part header comes first, then any pairs, then the image bytes;
			// photoMeal passes no pairs with a JPEG.
			StringBuilder sb = new StringBuilder(jpeg == null ? "" : "--xx\r\nContent-Disposition: form-data; name=\"filename\"; filename=\"a.jpg\"\r\n\r\n");
			// kv must hold an even number of items. Values are URL-encoded, so ("a","1","b","x y")
			// becomes a=1&b=x+y.
			for (int i = 0; i < kv.length; i += 2) sb.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
			if (jpeg != null) out.write(jpeg);
			if (jpeg != null) out.write("\r\n--xx--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// HttpURLConnection.getInputStream throws on an error status such as 503, so a refused
		// HTTP call fails the test here; replies are decoded as UTF-8.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** [api]<br> Posts an API call as the member (name/value pairs); returns the XML. */
	protected String api(String path, String... kv) throws Exception {
		return call("/api/" + path, null, kv);
	}

	/** [page]<br> A web page of the server as the member's browser gets it. */
	protected String page(String url) throws Exception {
		// url must start with the base URL; only the path after it is sent.
		return call(url.substring(ComUtils.getBaseUrl().length()), null);
	}

	/** [photoMeal]<br> Registers a meal from a photo: its analysis, then the meal with its name and place. */
	protected void photoMeal(byte[] jpeg, String name, String lat, String lon) throws Exception {
		// The greedy regex takes the last foodlog_id; if the reply has none, replaceAll leaves the
		// whole reply unchanged.
		String log = call("/api/food/analysis_food", jpeg).replaceAll("(?s).*<foodlog_id>(\\d+)</foodlog_id>.*", "$1");
		// Empty latitude and longitude are still sent, as empty fields, for meals with no place.
		api("food/regist_food", "foodlog_id", log, "name", name, "location_latitude", lat, "location_longitude", lon);
	}

	/** [tap]<br> Taps the shown view with the text (or the row holding it) under root; false when none. */
	protected static boolean tap(View root, String text) {
		// A view that is not VISIBLE is skipped with its whole subtree, so hidden copies of a text
		// are never tapped.
		if (root.getVisibility() != View.VISIBLE) return false;
		// On an exact text match, the loop climbs from the text view to the first ancestor with a
		// click listener and clicks it.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()))
			for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null)
				if (v.hasOnClickListeners()) return v.performClick();
		// The search is depth-first and stops at the first successful tap.
		if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (tap(((ViewGroup) root).getChildAt(i), text)) return true;
		return false;
	}

	/** [dialog]<br> The latest shown dialog other than a progress dialog. */
	protected static Dialog dialog() {
		List<Dialog> l = ShadowDialog.getShownDialogs();
		// Searches from the newest shown dialog back, skipping dismissed ones and progress dialogs
		// still up during a call.
		for (int i = l.size() - 1; i >= 0; i--) if (l.get(i).isShowing() && !(l.get(i) instanceof ProgressDialog)) return l.get(i);
		throw new AssertionError("no dialog");
	}

	/** [tap]<br> Taps the view with the text in the latest dialog. */
	protected static void tap(String text) {
		// The decor view covers the dialog's whole window, including its buttons.
		if (!tap(dialog().getWindow().getDecorView(), text)) throw new AssertionError("no " + text);
	}

	/** [cells]<br> The day cells (day number, mark) of a calendar dialog, by day. */
	private static Map<Integer, ViewGroup> cells(Dialog cal) {
		Map<Integer, ViewGroup> m = new TreeMap<>();
		// R.id.info holds one row per week, each with seven day cells; a cell's child 0 is the day
		// number and child 1 its mark.
		ViewGroup weeks = (ViewGroup) cal.findViewById(R.id.info);
		for (int w = 0; w < weeks.getChildCount(); w++) for (int d = 0; d < 7; d++) {
			ViewGroup cell = (ViewGroup) ((ViewGroup) weeks.getChildAt(w)).getChildAt(d);
			CharSequence day = ((TextView) cell.getChildAt(0)).getText();
			// Cells with no day text fill the weeks outside the month and are left out; the
			// TreeMap keeps the days in ascending order.
			if (day.length() > 0) m.put(Integer.valueOf(day.toString()), cell);
		}
		return m;
	}

	/** [marked]<br> The days a calendar dialog marks as having records. */
	protected static List<Integer> marked(Dialog cal) {
		List<Integer> l = new ArrayList<>();
		cells(cal).forEach((day, cell) -> {
			// A visible mark means the day has records, so the result lists the marked days in
			// ascending order.
			if (cell.getChildAt(1).getVisibility() == View.VISIBLE) l.add(day);
		});
		return l;
	}

	/** [pick]<br> Taps a day of a calendar dialog. */
	protected static void pick(Dialog cal, int day) {
		// day must be a day of the shown month; otherwise get returns null and the click fails.
		cells(cal).get(day).performClick();
	}

}
