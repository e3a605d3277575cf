/*
 * Checks My Page against what the server reports for one prepared member. myPage() does the setup
 * through the API: it registers the profile, four days of weights, a 5 % goal over 90 days and an
 * exercise, then signs in again. It waits until both chart progress views are gone, the info area
 * is visible and the calorie target no longer reads "-". Every test starts from that loaded state.
 * Expected bar values are read back from the server rather than written into the test.
 */
package net.rallelor.ft.karada.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.MenuActivity;
import net.rallelor.ft.karada.base.Member;
import net.rallelor.ft.karada.base.NewsActivity;
import net.rallelor.ft.karada.base.WalkingRecordActivity;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.food.FoodAllListActivity;
import net.rallelor.ft.karada.web.GraphActivity;
import stub.server.NewsSeed;

/**
 * [MyPageActivityTest]<br>
 * My Page: the charts, the goal and calorie bars, the news line and list, the tabs, and leaving it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPageActivityTest extends Member {

	/** My Page of a member with weights of four days, an exercise done today and a goal; its charts drawn. */
	private MyPageActivity myPage() throws Exception {
		signIn("jiro");
		api(ApiUrl.REGIST_PROFILE, "nickname", "じろう", "birthday", "19800505", "height", "170", "agreement", "1");
		for (int i = 3; i >= 0; i--) {
			// 0.5 is multiplied first, so i*i/3 is done in double arithmetic. i = 3 gives 74 − 1.5
			// + 1.5 = 74.0, i = 2 and i = 1 both give about 73.67, and today (i = 0) gives 74.0.
			// The dates run from three days ago up to today in yyyyMMdd form.
			api(ApiUrl.REGIST_VITAL, "vital_id", "1", "value", String.valueOf(74 - i * 0.5 + 0.5 * i * i / 3),
					"regist_date", LocalDate.now().minusDays(i).format(DateTimeFormatter.BASIC_ISO_DATE));
		}
		api(ApiUrl.EDIT_TARGET, "course_num", "5", "period", "90");
		api(ApiUrl.REGIST_EXERCISE, "exercise_id", "3");
		api(ApiUrl.REGIST_MEMBER);
		MyPageActivity myPage = open(signIn("jiro"));
		waitFor(() -> myPage.findViewById(R.id.pro_grf_weight).getVisibility() == View.GONE
				&& myPage.findViewById(R.id.pro_grf_cal).getVisibility() == View.GONE
				&& myPage.findViewById(R.id.lay_info).getVisibility() == View.VISIBLE
				&& !"-".equals(text(myPage, R.id.caloriebar_targetcalorie)));
		return myPage;
	}

	private static String text(MyPageActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Both charts of the last days, swiped by touch; the goal and calorie bars as the server computes them. */
	@Test
	public void chartsAndBars() throws Exception {
		MyPageActivity myPage = myPage();
		// The weight chart is the first child of its layout, and the calorie chart must be a bar
		// chart.
		DayChart weight = (DayChart) ((LinearLayout) myPage.findViewById(R.id.graf_weigt)).getChildAt(0);
		assertTrue(((ViewGroup) myPage.findViewById(R.id.graf_cal)).getChildAt(0) instanceof DayChartBar);
		assertEquals(View.VISIBLE, myPage.findViewById(R.id.graf_cal).getVisibility());

		assertTrue(weight.getParent() != null);
		// a swipe to the left below the charts' plot turns to the calorie chart's page
		HorizontalScrollView scroll = (HorizontalScrollView) myPage.findViewById(R.id.mypage_scrollview);
		long t = SystemClock.uptimeMillis();
		// x runs 300, 260, 220, 180, 140, 100. That is DOWN at 300, MOVE through 140 and UP at
		// 100, each 10 ms apart, for a 200-pixel swipe to the left.
		for (int x = 300; x >= 100; x -= 40) {
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, x == 300 ? MotionEvent.ACTION_DOWN
					: x < 140 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x, weight.getHeight() + 20, 0));
		}
		// right is the largest possible scrollX, the content width minus the viewport width; the
		// swipe must end exactly there.
		int right = scroll.getChildAt(0).getWidth() - scroll.getWidth();
		// Moving the main looper on by one second lets the scroll that follows the swipe finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		scroll.computeScroll(); // the next frame's scroll step
		assertTrue(right > 0);
		ImageView indicator = (ImageView) myPage.findViewById(R.id.mypage_page_indicater);
		// The page indicator changes to the right-page drawable once the second page shows.
		assertEquals(R.drawable.page_right, shadowOf(indicator.getDrawable()).getCreatedFromResId());
		assertEquals(right, scroll.getScrollX());

		// The field names are spelled as the server sends them, remainig_day included.
		Map<String, String> target = ResUtils.make(api(ApiUrl.GET_TARGET_INFO), "last_weight", "target_weight", "remainig_day").get(0);
		assertEquals(target.get("last_weight"), text(myPage, R.id.databar_lastweight));
		assertEquals(target.get("target_weight"), text(myPage, R.id.databar_targetweight));
		assertEquals(target.get("remainig_day"), text(myPage, R.id.databar_remained));
		Map<String, String> cal = ResUtils.make(api(ApiUrl.GET_CALORIE), "target_intake_cal", "total_calorie_of_today").get(0);
		// The target calorie is shown with grouping separators; for example, %,d turns 1800 into
		// "1,800".
		assertEquals(String.format("%,d", Integer.parseInt(cal.get("target_intake_cal"))), text(myPage, R.id.caloriebar_targetcalorie));
	}

	/** The latest news line opens the news list, whose "more" pages on. */
	@Test
	public void newsLineAndList() throws Exception {
		// News is seeded before My Page loads, so the latest item reaches the news line.
		NewsSeed.add(server, 22);
		MyPageActivity myPage = myPage();
		assertEquals("ウォーキング記録の歩数計算を改善しました。", text(myPage, R.id.mypage_information));
		myPage.findViewById(R.id.mypage_information).performClick();
		NewsActivity news = next(myPage);
		settle();
		LinearLayout list = (LinearLayout) news.findViewById(R.id.list);
		// The list opens with 20 entries; "more" brings it to 25 and then hides itself.
		assertEquals(20, list.getChildCount());
		assertTrue(texts(news).contains("【新着】ウォーキング記録の改善"));
		news.findViewById(R.id.more).performClick();
		settle();
		assertEquals(25, list.getChildCount());
		assertEquals(View.GONE, news.findViewById(R.id.more).getVisibility());
		assertTrue(texts(news).contains("2023年1月1日\n【新着】お知らせ0"));
	}

	/** The tabs open food, graph, walking record and menu; leaving My Page (Back finishes a screen above the start) asks: no stays, yes signs out. */
	@Test
	public void tabsAndLeaving() throws Exception {
		MyPageActivity myPage = myPage();
		// Tabs and expected screens are paired by index, and each click is checked by the class
		// name in the intent it starts.
		int[] tabs = { R.id.jump_tab_food_list, R.id.jump_tab_graph, R.id.jump_tab_walking_records, R.id.jump_tab_menu };
		Class<?>[] screens = { FoodAllListActivity.class, GraphActivity.class, WalkingRecordActivity.class, MenuActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			myPage.findViewById(tabs[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(myPage).getNextStartedActivity().getComponent().getClassName());
		}
		// finish() on My Page asks for confirmation instead of closing, and the negative button
		// keeps the screen open.
		myPage.finish();
		assertEquals("からだアシストからログアウトして終了しますか？", message());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(!myPage.isFinishing());
		myPage.finish();
		press(YES);
		assertTrue(myPage.isFinishing());
		// Confirming signs the member out: the screen finishes and the haid preference is gone.
		assertNull(PreferenceManager.getDefaultSharedPreferences(context()).getString("haid", null));
	}
}
