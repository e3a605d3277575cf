/*
 * Base for tests that need a signed-in member: it builds on Host's sign-in and screen-opening
 * helpers to register a member through the HTTP API, then walks from My Page to the menu and its
 * entries. Navigation reads the intent an activity recorded, opens it and lets pending work
 * settle, so callers chain member, menu and fromMenu. The dialog helpers always act on the latest
 * shown alert dialog.
 */
package net.rallelor.ft.karada.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.apache.http.NameValuePair;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import net.rallelor.ft.karada.Host;
import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;

/**
 * [Member]<br>
 * Test host for a signed-in member: registers one through the server's API and waits for the screens' work.
 */
public abstract class Member extends Host {

	/**
	 * [member]<br>
	 * Signs up a login id with a profile (170 cm, 72.5 kg) as the profile screen would, and signs in again:
	 * returns the screen sign-in goes on to.
	 */
	protected Intent member(String loginId) throws Exception {
		// A new login id's first sign-in leads to profile registration; after the profile and
		// member registration calls, the second sign-in finds a registered member and goes on to
		// My Page.
		signIn(loginId);
		api(ApiUrl.REGIST_PROFILE, "nickname", "たろう", "birthday", "19800505", "height", "170", "weight", "72.5", "agreement", "1");
		api(ApiUrl.REGIST_MEMBER);
		return signIn(loginId);
	}

	/** [menu]<br> The menu of a new member (taro), opened from My Page's menu tab. */
	protected MenuActivity menu() throws Exception {
		Activity myPage = open(member("taro"));
		myPage.findViewById(R.id.jump_tab_menu).performClick();
		return next(myPage);
	}

	/** [fromMenu]<br> The screen of a menu entry, with its data read. */
	protected <T extends Activity> T fromMenu(int entry) throws Exception {
		MenuActivity menu = menu();
		menu.findViewById(entry).performClick();
		return next(menu);
	}

	/** [find]<br> The first view of a class under a view. */
	protected static <T extends View> T find(View view, Class<T> cls) {
		// Depth-first and pre-order: the view itself is tested before its children, so the first
		// match in layout order wins; the result is null when nothing under the view matches.
		if (cls.isInstance(view)) {
			return cls.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), cls);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** [api]<br> Calls the server with the signed-in cookie; the call must succeed. */
	protected static List<NameValuePair> api(ApiUrl url, String... nameValues) throws Exception {
		List<NameValuePair> result = HttpUtils.post(context(), url, ShortcutUtils.makeParams(nameValues));
		// The first returned pair holds the result code, and "0" means success; the whole response
		// becomes the failure message so the server's error shows in the report.
		assertEquals(result.toString(), "0", result.get(0).getValue());
		return result;
	}


	/** [message]<br> The message of the latest alert dialog. */
	protected static String message() {
		return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	/** [press]<br> Presses a button of the latest alert dialog. */
	protected static void press(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		// Settling lets the button's listener and anything it posts run before the caller checks
		// the outcome.
		settle();
	}

	/** [next]<br> The screen an activity went on to, opened. */
	protected static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
		// The first settle lets the click handler run so the activity has recorded its intent; the
		// second lets the new screen finish its loading.
		settle();
		T screen = open(shadowOf(from).getNextStartedActivity());
		settle();
		return screen;
	}

	/** Yes, on the latest dialog. */
	protected static final int YES = DialogInterface.BUTTON_POSITIVE;
}
