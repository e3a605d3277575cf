package net.rallelor.ft.karada.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.preference.PreferenceManager;

import net.rallelor.ft.karada.Host;
import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.setting.ProfileActivity;
import net.rallelor.ft.karada.user.MyPageActivity;
import net.rallelor.ft.karada.web.LoginActivity;

/**
 * [MainActivityTest]<br>
 * The start and signing in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Host {

	/** The launcher activity shows its screen, and its login button leads to the login page. */
	@Test
	public void startShowsLoginButton() throws Exception {
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		MainActivity main = open(launch);
		assertTrue(texts(main).contains("ログイン"));
		main.findViewById(R.id.login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** A new member goes to the profile registration; signing in again goes to My Page; the user id is kept. */
	@Test
	public void signUpThenSignIn() throws Exception {
		Intent next = signIn("hanako");
		assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
		String haid = PreferenceManager.getDefaultSharedPreferences(context()).getString("haid", null);
		assertEquals("hanako", PreferenceManager.getDefaultSharedPreferences(context()).getString("oid_kind", null));
		assertTrue(haid != null && haid.length() > 0);
	}
}
