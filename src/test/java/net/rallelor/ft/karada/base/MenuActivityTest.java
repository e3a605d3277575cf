/*
 * Walks the menu reached from a freshly registered member's My Page. Each entry must start the
 * expected activity, which is then opened and must neither finish nor move on to another screen.
 * The inquiry entry is checked twice, before and after a mail package is installed in
 * Robolectric's package manager. The mail body must carry the profile registered by Member.member
 * and the stored haid.
 */
package net.rallelor.ft.karada.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.concierge.ConciergeActivity;
import net.rallelor.ft.karada.exercise.ExerciseThemeActivity;
import net.rallelor.ft.karada.setting.ProfileActivity;
import net.rallelor.ft.karada.setting.SettingActivity;
import net.rallelor.ft.karada.user.BeforeAfterListActivity;
import net.rallelor.ft.karada.user.RecentRecordsActivity;
import net.rallelor.ft.karada.user.RivalListActivity;
import net.rallelor.ft.karada.web.GraphActivity;

/**
 * [MenuActivityTest]<br>
 * The menu: every entry opens its screen; the inquiry prepares a mail.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest extends Member {

	/** Each entry opens its screen, which comes up without an error. */
	@Test
	public void entriesOpenTheirScreens() throws Exception {
		MenuActivity menu = menu();
		// ids and screens are parallel arrays: the entry at position i must open the class at the
		// same position, so both must be edited together.
		int[] ids = { R.id.activity, R.id.graph, R.id.workout, R.id.rival, R.id.social, R.id.exercise, R.id.before_after,
				R.id.setting, R.id.profile };
		Class<?>[] screens = { ConciergeActivity.class, GraphActivity.class, WalkingRecordActivity.class, RivalListActivity.class,
				RecentRecordsActivity.class, ExerciseThemeActivity.class, BeforeAfterListActivity.class, SettingActivity.class,
				ProfileActivity.class };
		for (int i = 0; i < ids.length; i++) {
			menu.findViewById(ids[i]).performClick();
			Intent intent = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			Activity screen = open(intent);
			// Settling lets the screen finish its load; a screen that failed would finish or
			// redirect, and the two checks below catch either.
			settle();
			assertFalse(screens[i].getSimpleName(), screen.isFinishing());
			assertTrue(screens[i].getSimpleName(), shadowOf(screen).getNextStartedActivity() == null);
		}
	}

	/** Without Gmail the inquiry says so; with it, a mail to support opens with the member's data. */
	@Test
	public void inquiryPreparesMail() throws Exception {
		MenuActivity menu = menu();
		menu.findViewById(R.id.inquiry).performClick();
		// Without the mail package installed, the click only shows this dialog and starts nothing.
		assertEquals("Gmailがインストールされていない為、この機能は利用できません。", message());
		PackageInfo gmail = new PackageInfo();
		gmail.packageName = "com.google.android.gm";
		// Registering the package lets the app's check pass, so the second click composes the
		// mail.
		shadowOf(context().getPackageManager()).installPackage(gmail);
		menu.findViewById(R.id.inquiry).performClick();
		settle();
		Intent mail = shadowOf(menu).getNextStartedActivity();
		assertEquals("com.google.android.gm.ComposeActivityGmail", mail.getComponent().getClassName());
		assertEquals("mailto:support@inquiry.example", mail.getDataString());
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		String haid = PreferenceManager.getDefaultSharedPreferences(context()).getString("haid", null);
		// The nickname and birthday come from the profile registered in member(); the birthday
		// 19800505 is shown as 1980年05月05日.
		assertTrue(text, text.contains("●ニックネーム：たろう\n●生年月日：1980年05月05日\n●識別コード(削除しないでください)： " + haid));
	}
}
