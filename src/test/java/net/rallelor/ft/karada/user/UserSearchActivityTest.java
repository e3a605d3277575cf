package net.rallelor.ft.karada.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.Spinner;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.MenuActivity;

/**
 * [UserSearchActivityTest]<br>
 * Searching users with the filter dialog, paging, and opening one.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSearchActivityTest extends UsersHost {

	/** From the menu's rival list to the search: filters, paging and opening a user. */
	@Test
	public void searchFilterPageAndOpen() throws Exception {
		me();
		// A yyyyMMdd birthday 45 years back, so these members are 45 today; the detail check at
		// the end expects "45歳".
		String forties = LocalDate.now().minusYears(45).format(DateTimeFormatter.BASIC_ISO_DATE);
		// Twelve matches are two more than one page of ten, so the more button has something to
		// load.
		for (int i = 0; i < 12; i++) member("m" + i, "男" + i, "1", forties, "2", "172", "70");
		member("w", "女", "2", forties, "2", "172", "60");
		member("old", "年配", "1", LocalDate.now().minusYears(76).format(DateTimeFormatter.BASIC_ISO_DATE), "2", "172", "60");
		MenuActivity menu = open(new Intent(context(), MenuActivity.class));
		menu.findViewById(R.id.rival).performClick();
		RivalListActivity rivals = opened(shadowOf(menu).getNextStartedActivity());
		rivals.findViewById(R.id.regist_rival).performClick();
		UserSearchActivity search = opened(shadowOf(rivals).getNextStartedActivity());
		search.findViewById(R.id.search).performClick();
		// The spinner positions below are picked so that all twelve men pass and both the woman
		// and the older man are left out.
		Dialog d = ShadowDialog.getLatestDialog();
		((Spinner) d.findViewById(R.id.sex)).setSelection(1);
		((Spinner) d.findViewById(R.id.blood)).setSelection(2);
		((Spinner) d.findViewById(R.id.age)).setSelection(4);
		((Spinner) d.findViewById(R.id.height)).setSelection(4);
		d.findViewById(R.id.submit).performClick();
		settle();
		LinearLayout list = search.findViewById(R.id.list);
		// Only the first page of ten rows is shown, though the toast reports all twelve hits.
		assertEquals(10, list.getChildCount());
		assertEquals("12件ヒットしました。", ShadowToast.getTextOfLatestToast());
		search.findViewById(R.id.more).performClick();
		settle();
		assertEquals(12, list.getChildCount());
		// After more, rows 11 and 12 are appended to the same list, not swapped in.
		assertEquals("11-12件目を表示しました。", ShadowToast.getTextOfLatestToast());
		String t = texts(search);
		// The rows come newest first (男11 down to 男2, then 男1 and 男0), so 男0 being present proves
		// the second page arrived.
		assertTrue(t.contains("男0") && !t.contains("女") && !t.contains("年配"));
		list.getChildAt(0).performClick();
		UserDetailActivity detail = opened(shadowOf(search).getNextStartedActivity());
		// The first row is 男11, the member created last; marriage "1" from member() shows as 未婚.
		assertTrue(texts(detail).contains("男11\n45歳 (未婚)"));
	}
}
