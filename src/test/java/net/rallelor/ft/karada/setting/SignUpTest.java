/*
 * Signs a new member up from start to finish. profile() fills in the profile screen and returns
 * the goal screen, or null when the form does not move on. Each test then picks a goal in its own
 * way and passes the goal screen to finish(), which goes through the first settings and returns
 * the goal weight that My Page shows. Every expected figure comes from a height of 170 cm and a
 * weight of 72.5 kg, so changing either input changes all the expected strings.
 */
package net.rallelor.ft.karada.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.Member;
import net.rallelor.ft.karada.com.dialog.DrumPicker;
import net.rallelor.ft.karada.user.MyPageActivity;

/**
 * [SignUpTest]<br>
 * Signing up: the profile with the terms, the weight goal (course and period, own target, or skipped), the first
 * settings, then My Page.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends Member {

	/** The profile screen of a new member, filled in (birthday from the date picker) and submitted: the goal screen. */
	private TargetActivity profile(String nickname, String height, boolean agree) throws Exception {
		ProfileActivity p = open(signIn("hanako"));
		settle();
		assertTrue(texts(p).contains("第1条"));
		((EditText) p.findViewById(R.id.nickname)).setText(nickname);
		((EditText) p.findViewById(R.id.height)).setText(height);
		((EditText) p.findViewById(R.id.weight)).setText("72.5");
		// DatePicker counts months from zero, so updateDate(1980, 4, 5) is 5 May 1980, and the
		// positive button then confirms it.
		p.findViewById(R.id.birthday).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1980, 4, 5);
		press(YES);
		((CheckBox) p.findViewById(R.id.agreement)).setChecked(agree);
		p.findViewById(R.id.submit).performClick();
		settle();
		// No started activity means the screen refused the input, and the caller then reads
		// message() for the reason.
		if (shadowOf(p).peekNextStartedActivity() == null) {
			return null;
		}
		TargetActivity target = next(p);
		// BMI is weight over height squared: 72.5 / (1.70 × 1.70) = 72.5 / 2.89 ≈ 25.09, which is
		// shown as 25.1.
		assertTrue(texts(target), texts(target).contains("体重  72.5 kg (BMI  25.1)"));
		return target;
	}

	/** The first settings go on to My Page, which shows the goal the member chose; the concierge alarm is set. */
	private String finish(TargetActivity target) throws Exception {
		SettingActivity setting = next(target);
		// is_first puts the settings screen in sign-up mode, where the goal section is expected to
		// be hidden.
		assertTrue(setting.getIntent().getBooleanExtra("is_first", false));
		assertEquals(View.GONE, setting.findViewById(R.id.target_layout).getVisibility());
		assertTrue(texts(setting).contains("ログインしているID ： hanako"));
		assertNotNull(shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		setting.findViewById(R.id.submit).performClick();
		MyPageActivity myPage = next(setting);
		// The test waits until the last weight reads the profile's 72.5 before it reads the goal
		// weight.
		waitFor(() -> "72.5".equals(((TextView) myPage.findViewById(R.id.databar_lastweight)).getText().toString()));
		return ((TextView) myPage.findViewById(R.id.databar_targetweight)).getText().toString();
	}

	/** Course 5 % over the second period offered. */
	@Test
	public void signUpWithCourseAndPeriod() throws Exception {
		TargetActivity target = profile("花子", "170", true);
		((RadioGroup) target.findViewById(R.id.course_radio)).check(5);
		target.findViewById(R.id.next).performClick();
		settle();
		// 5 % of 72.5 kg is 3.625 kg, shown as -3.6. Then 72.5 − 3.625 = 68.875, shown as 68.9 kg,
		// and 68.9 / 2.89 ≈ 23.84 gives BMI 23.8.
		assertTrue(texts(target), texts(target).contains("目標  -3.6 kg  68.9 kg (BMI  23.8)"));
		RadioGroup periods = (RadioGroup) target.findViewById(R.id.period_radio);
		// The second period button is chosen by its child position, not by a resource id.
		periods.check(periods.getChildAt(1).getId());
		target.findViewById(R.id.submit).performClick();
		assertEquals("68.9", finish(target));
	}

	/** Own target from the drum: -2.5 kg over 90 days. */
	@Test
	public void signUpWithOwnTarget() throws Exception {
		TargetActivity target = profile("花子", "170", true);
		target.findViewById(R.id.course_useredit).performClick();
		AlertDialog drum = (AlertDialog) ShadowDialog.getLatestDialog();
		DrumPicker picker = find(drum.getWindow().getDecorView(), DrumPicker.class);
		// Indices {3, 2} set the drum wheels, and the requested layout applies them. The first
		// result must read -2.5kg before the dialog is confirmed, which gives 72.5 − 2.5 = 70.0.
		picker.setInitialIndices(new int[] { 3, 2 });
		picker.requestLayout();
		waitFor(() -> "-2.5kg".equals(picker.getResults()[0]));
		press(YES);
		assertEquals("70.0", finish(target));
	}

	/** Skipped: no goal. */
	@Test
	public void signUpSkippingTarget() throws Exception {
		TargetActivity target = profile("花子", "170", true);
		target.findViewById(R.id.skip).performClick();
		assertEquals("", finish(target));
	}

	/** The profile screen keeps a new member until the fields it checks are right and the terms are agreed. */
	@Test
	public void profileChecksItsFields() throws Exception {
		// Each case breaks one field of an otherwise valid form: an empty nickname, a height that
		// is not a number, and no agreement. Each must stay on the profile screen and show its own
		// message.
		assertEquals(null, profile("", "170", true));
		assertEquals("ニックネームを入力してください。", message());
		assertEquals(null, profile("花子", "abc", true));
		assertEquals("身長を数値で入力してください。", message());
		assertEquals(null, profile("花子", "170", false));
		assertEquals("利用規約に同意してください。", message());
	}
}
