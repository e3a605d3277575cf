package net.rallelor.ft.karada.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.apache.http.NameValuePair;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import net.rallelor.ft.karada.Host;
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
		signIn(loginId);
		api(ApiUrl.REGIST_PROFILE, "nickname", "たろう", "birthday", "19800505", "height", "170", "weight", "72.5", "agreement", "1");
		api(ApiUrl.REGIST_MEMBER);
		return signIn(loginId);
	}

	/** [api]<br> Calls the server with the signed-in cookie; the call must succeed. */
	protected static List<NameValuePair> api(ApiUrl url, String... nameValues) throws Exception {
		List<NameValuePair> result = HttpUtils.post(context(), url, ShortcutUtils.makeParams(nameValues));
		assertEquals(result.toString(), "0", result.get(0).getValue());
		return result;
	}

	/** [settle]<br> Runs the main looper until no progress dialog is showing. */
	protected static void settle() {
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof ProgressDialog && d.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	/** [message]<br> The message of the latest alert dialog. */
	protected static String message() {
		return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	/** [press]<br> Presses a button of the latest alert dialog. */
	protected static void press(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		settle();
	}

	/** [next]<br> The screen an activity went on to, opened. */
	protected static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
		settle();
		return open(shadowOf(from).getNextStartedActivity());
	}

	/** Yes, on the latest dialog. */
	protected static final int YES = DialogInterface.BUTTON_POSITIVE;
}
