/*
 * Tests another user's page, opened with their id. The stream, the weight graph and the photo
 * gallery each sit behind a tab and page on their own. withMeals() builds the user's meals by
 * analysing a photo, taking the foodlog_id from the reply and registering the meal under it, so
 * every meal has a photo for the gallery.
 */
package net.rallelor.ft.karada.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;

import net.rallelor.ft.karada.R;

/**
 * [UserDetailActivityTest]<br>
 * Another user's page: stream, weight graph and gallery, each paged on its own; their meal; making them a rival.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest extends UsersHost {

	/** A member with n meals from photos. */
	private static String withMeals(String login, int n) throws Exception {
		String a = member(login, "花子", "2", "19900303", "1", "158", "52");
		for (int i = 0; i < n; i++) {
			// The reply is searched for the digits inside the first foodlog_id element. find()
			// must run before group(1), which throws IllegalStateException when nothing matched.
			Matcher m = Pattern.compile("<foodlog_id>(\\d+)<").matcher(api(a, "food/analysis_food", jpeg(Color.ORANGE)));
			m.find();
			// Meals are named from index 0 upward, so with 21 meals the last one registered
			// carries index 20.
			api(a, "food/regist_food", "foodlog_id", m.group(1), "name", "ごはん" + i);
		}
		return a;
	}

	private static UserDetailActivity detail(String cookie) throws Exception {
		return opened(new Intent(context(), UserDetailActivity.class).putExtra("id", id(cookie)));
	}

	private static int count(UserDetailActivity d, int id) {
		return ((ViewGroup) d.findViewById(id)).getChildCount();
	}

	/** Stream paged, the weight graph (also after a reload), the gallery paged, a meal opened, rival made and undone. */
	@Test
	public void streamGraphGalleryMealAndRival() throws Exception {
		me();
		String a = withMeals("a", 21);
		UserDetailActivity d = detail(a);
		assertTrue(texts(d).contains("花子\n"));
		// The first page has 20 rows. "More" brings it to 22, and the toast numbers the new items
		// 21 to 22.
		assertEquals(20, count(d, R.id.list));
		d.findViewById(R.id.more).performClick();
		settle();
		assertEquals(22, count(d, R.id.list));
		assertEquals("21-22件を取得しました。", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, d.findViewById(R.id.more).getVisibility());

		d.findViewById(R.id.graph_tab).performClick();
		// The test waits for the single weight chart. Menu item 1 (Menu.FIRST) reloads, and the
		// chart must come back as one child, not two.
		waitFor(() -> count(d, R.id.graf_weigt) == 1);
		shadowOf(d).clickMenuItem(1);
		waitFor(() -> count(d, R.id.graf_weigt) == 1);

		d.findViewById(R.id.gallery_tab).performClick();
		settle();
		// The gallery has 5 rows at first and 6 after "more", and its bottom bar then hides.
		assertEquals(5, count(d, R.id.gallery_table));
		d.findViewById(R.id.gallery_more).performClick();
		settle();
		assertEquals(6, count(d, R.id.gallery_table));
		assertEquals(View.GONE, d.findViewById(R.id.gallery_bottom).getVisibility());
		((ViewGroup) ((TableRow) ((ViewGroup) d.findViewById(R.id.gallery_table)).getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
		Intent food = shadowOf(d).getNextStartedActivity();
		assertEquals(id(a), food.getStringExtra("oid"));
		UserFoodDetailActivity f = opened(food);
		assertTrue(texts(f).contains("ごはん20"));

		Button rival = d.findViewById(R.id.rival);
		rival.performClick();
		settle();
		assertEquals("ライバル登録しました。", ShadowToast.getTextOfLatestToast());
		// The button toggles. After registering, it reads as the undo label and the other user's
		// list of those who chose them (rival_type 2) names me; pressing again reverses both.
		assertEquals("ライバル解除", rival.getText());
		assertTrue(api(a, "user/get_rival_list", "rival_type", "2").contains("わたし"));
		rival.performClick();
		settle();
		assertEquals("ライバル登録", rival.getText());
		assertTrue(!api(a, "user/get_rival_list", "rival_type", "2").contains("わたし"));
	}

	/** A gallery with no photos does not disturb the paging of the stream. */
	@Test
	public void galleryDoesNotDisturbStreamPaging() throws Exception {
		me();
		String b = member("b", "太郎", "1", "19800101", "3", "175", "80");
		// Weights for twenty consecutive days fill a first stream page without any photos; for
		// example, i = 1 gives 79.9, and %02d pads the day to two digits.
		for (int i = 1; i <= 20; i++) api(b, "vital/regist_vital", "vital_id", "1", "value", String.valueOf(80 - i * 0.1), "regist_date", String.format("202401%02d", i));
		UserDetailActivity d = detail(b);
		assertEquals(20, count(d, R.id.list));
		d.findViewById(R.id.gallery_tab).performClick();
		settle();
		assertEquals(View.VISIBLE, d.findViewById(R.id.gallery_nothing_message).getVisibility());
		d.findViewById(R.id.activity_tab).performClick();
		// Back on the activity tab, "more" must add the next entry as if the empty gallery had
		// never been loaded.
		d.findViewById(R.id.more).performClick();
		settle();
		assertEquals(21, count(d, R.id.list));
	}
}
