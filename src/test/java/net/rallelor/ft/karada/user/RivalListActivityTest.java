package net.rallelor.ft.karada.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.MenuActivity;

/**
 * [RivalListActivityTest]<br>
 * The rival lists: those I chose and those who chose me.
 */
@RunWith(RobolectricTestRunner.class)
public class RivalListActivityTest extends UsersHost {

	private static RivalListActivity fromMenu() throws Exception {
		MenuActivity menu = open(new Intent(context(), MenuActivity.class));
		menu.findViewById(R.id.rival).performClick();
		return opened(shadowOf(menu).getNextStartedActivity());
	}

	/** Both tabs list their users; a row opens the user; a user who chooses me later shows on the other tab. */
	@Test
	public void myRivalsAndThoseWhoChoseMe() throws Exception {
		String me = me();
		String a = member("a", "あき", "1", "19800101", "1", "170", "70"), b = member("b", "ぶん", "2", "19800101", "1", "160", "50");
		api(me, "user/regist_rival", "rival_haid", id(a));
		api(me, "user/regist_rival", "rival_haid", id(b));
		api(member("c", "ちか", "2", "19800101", "1", "160", "50"), "user/regist_rival", "rival_haid", id(me));
		RivalListActivity l = fromMenu();
		String t = texts(l);
		assertTrue(t.contains("あき") && t.contains("ぶん") && !t.contains("ちか"));
		// The toast counts only my two rivals, not the user who chose me.
		assertEquals("2件ヒットしました。", ShadowToast.getTextOfLatestToast());
		((ViewGroup) l.findViewById(R.id.list)).getChildAt(1).performClick();
		// Clicking the row opens that user's page and passes their id.
		assertEquals(id(a), shadowOf(l).getNextStartedActivity().getStringExtra("id"));
		Thread.sleep(1100);
		api(member("d", "だい", "1", "19800101", "1", "170", "70"), "user/regist_rival", "rival_haid", id(me));
		// Opening the other tab shows the user who registered me after the screen opened.
		l.findViewById(R.id.sareta_tab).performClick();
		settle();
		t = texts(l);
		assertTrue(t.contains("ちか") && t.contains("だい") && !t.contains("あき"));
	}

	/** Empty tabs say so (only mine offers the search); a reload pages rivals chosen since, ten at a time. */
	@Test
	public void emptyTabsReloadAndPaging() throws Exception {
		String me = me();
		RivalListActivity l = fromMenu();
		assertTrue(texts(l).contains("ライバル設定したユーザが存在しません。"));
		l.findViewById(R.id.sareta_tab).performClick();
		settle();
		assertTrue(texts(l).contains("あなたをライバルに設定しているユーザが存在しません。"));
		// The add-rival button is hidden on the tab of users who chose me.
		assertEquals(View.GONE, l.findViewById(R.id.regist_rival).getVisibility());
		l.findViewById(R.id.shita_tab).performClick();
		settle();
		Thread.sleep(1100);
		// Eleven new members each become my rival, one more than a page holds.
		for (int i = 0; i < 11; i++) api(me, "user/regist_rival", "rival_haid", id(member("r" + i, "ライバル" + i, "1", "19800101", "1", "170", "70")));
		shadowOf(l).clickMenuItem(Menu.FIRST + 3);
		settle();
		ViewGroup list = l.findViewById(R.id.list);
		// A page holds ten. "More" adds the eleventh, the toast names items 11 to 11, and the
		// bottom bar hides because nothing is left.
		assertEquals(10, list.getChildCount());
		l.findViewById(R.id.more).performClick();
		settle();
		assertEquals(11, list.getChildCount());
		assertEquals("11-11件目を表示しました。", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, l.findViewById(R.id.bottom).getVisibility());
	}
}
