/*
 * Checks the launch screen and the sign-in flow under Robolectric, using the helpers of Member and
 * Host to open screens, sign in and read dialogs. Each test starts from the app's entry point or
 * from a signed-in state, then asserts on the next started activity, the stored preferences or a
 * written file. The crash test depends on the uncaught-exception handler installed while
 * MainActivity is created, so it clears any earlier default handler first.
 */
package net.rallelor.ft.karada.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.constant.ComConsts;
import net.rallelor.ft.karada.setting.ProfileActivity;
import net.rallelor.ft.karada.user.MyPageActivity;
import net.rallelor.ft.karada.web.LoginActivity;

/**
 * [MainActivityTest]<br>
 * The start and signing in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Member {

	/** The launcher activity shows its screen, and its login button leads to the login page. */
	@Test
	public void startShowsLoginButton() throws Exception {
		// The package manager's launch intent is used instead of naming the class, so opening it
		// as MainActivity also proves that the manifest makes this screen the launcher.
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		MainActivity main = open(launch);
		assertTrue(texts(main).contains("ログイン"));
		main.findViewById(R.id.login).performClick();
		// Robolectric does not start the next activity; it only records the intent, which is read
		// back here.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** Back asks to end the app: no stays, yes ends it. */
	@Test
	public void backAsksToEnd() throws Exception {
		MainActivity main = open(new Intent(context(), MainActivity.class));
		main.onBackPressed();
		assertEquals("からだアシストを終了しますか？", message());
		// The negative button must leave the activity running; only the positive button, pressed
		// after a second back press reopens the dialog, ends it.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		main.onBackPressed();
		press(YES);
		assertTrue(main.isFinishing());
	}

	/** A new member goes to the profile registration; the user id and login id are kept. */
	@Test
	public void signUpGoesToProfile() throws Exception {
		Intent next = signIn("hanako");
		assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
		// haid is generated rather than chosen, so only its presence is checked, while oid_kind
		// must equal the login id passed to signIn.
		String haid = PreferenceManager.getDefaultSharedPreferences(context()).getString("haid", null);
		assertEquals("hanako", PreferenceManager.getDefaultSharedPreferences(context()).getString("oid_kind", null));
		assertTrue(haid != null && haid.length() > 0);
	}

	/** A returning member goes to My Page, which shows the member's weight. */
	@Test
	public void returningMemberGoesToMyPage() throws Exception {
		Intent next = member("taro");
		assertEquals(MyPageActivity.class.getName(), next.getComponent().getClassName());
		MyPageActivity myPage = open(next);
		// The weight arrives from the server asynchronously, so the text is polled until it shows
		// the 72.5 kg registered by member().
		waitFor(() -> "72.5".equals(((TextView) myPage.findViewById(R.id.databar_lastweight)).getText().toString()));
	}

	/** An uncaught error writes the bug report: the stack trace, the app's version and the assist information. */
	@Test
	public void uncaughtErrorWritesBugReport() throws Exception {
		// Clearing the default handler means the crash below is caught by the handler installed
		// while MainActivity opens, not by one left from an earlier test.
		Thread.setDefaultUncaughtExceptionHandler(null);
		open(new Intent(context(), MainActivity.class));
		File dir = new File("/sdcard/net.rallelor.ft.karada/bugreport");
		// Reports already in the folder are recorded so that only the file written by this crash
		// is counted below.
		Set<String> before = new HashSet<>(Arrays.asList(dir.exists() ? dir.list() : new String[0]));
		Thread crash = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crash.start();
		// Joining waits for the thread to die, by which point its uncaught-exception handler has
		// run and the file exists.
		crash.join();
		File[] reports = dir.listFiles((d, name) -> !before.contains(name));
		assertEquals(1, reports.length);
		String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
		// The report is deleted right away so that a later run again finds exactly one new file.
		reports[0].delete();
		assertTrue(report, report.contains("java.lang.IllegalStateException: boom") && report.contains("versionName:1.0, versionCode:1")
				&& report.contains(ComConsts.ASSIST_INFO));
	}
}
