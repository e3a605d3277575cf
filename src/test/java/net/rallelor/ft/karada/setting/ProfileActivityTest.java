package net.rallelor.ft.karada.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.Member;
import net.rallelor.ft.karada.base.MenuActivity;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.user.MyPageActivity;

/**
 * [ProfileActivityTest]<br>
 * The profile: viewed, edited and saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest extends Member {

	/** The profile screen of a member, from the menu. */
	private ProfileActivity profile() throws Exception {
		MyPageActivity myPage = open(member("taro"));
		myPage.findViewById(R.id.jump_tab_menu).performClick();
		MenuActivity menu = next(myPage);
		menu.findViewById(R.id.profile).performClick();
		ProfileActivity profile = next(menu);
		settle();
		return profile;
	}

	/** The stored profile is shown (no terms for a member); edits are saved. */
	@Test
	public void viewEditSave() throws Exception {
		ProfileActivity p = profile();
		String shown = texts(p);
		assertTrue(shown, shown.contains("たろう") && shown.contains("1980年5月5日") && shown.contains("170.0") && shown.contains("更新"));
		assertEquals(View.GONE, p.findViewById(R.id.agreement_row).getVisibility());
		((EditText) p.findViewById(R.id.mail_address)).setText("taro@example.com");
		((EditText) p.findViewById(R.id.height)).setText("171.5");
		((Spinner) p.findViewById(R.id.blood_type)).setSelection(2);
		p.findViewById(R.id.submit).performClick();
		settle();
		assertEquals("プロフィールを更新しました。", ShadowToast.getTextOfLatestToast());
		Map<String, String> stored = ResUtils.make(api(ApiUrl.GET_PROFILE), "mail_address", "blood_type", "height").get(0);
		assertEquals("taro@example.com", stored.get("mail_address"));
		assertEquals("2", stored.get("blood_type"));
		assertEquals("171.5", stored.get("height"));
	}
}
