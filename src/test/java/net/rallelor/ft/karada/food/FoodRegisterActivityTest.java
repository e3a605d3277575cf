/*
 * A Robolectric test of registering a meal with no photo, from the food search, with a portion
 * amount and a seekbar value. It then edits that meal's amount, and registers it again from the
 * past-meals history. Calories are tracked through each step as the searched dish's 320 kcal per
 * portion times the chosen amount, on the list, the history and another member's view of the meal.
 */
package net.rallelor.ft.karada.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.user.UserFoodDetailActivity;

/**
 * [FoodRegisterActivityTest]<br>
 * Registering a meal without a photo, editing it and registering a past meal again, with the food search.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodRegisterActivityTest extends MealsHost {

	/**
	 * A searched dish, 1.5 portions: 480kcal eaten, on its row and the day's total; edited to 2 portions, as the history and
	 * the meal's page show it; registered again from the history.
	 */
	@Test
	public void registerEditAgain() throws Exception {
		member();
		FoodListActivity list = open(new Intent(context(), FoodListActivity.class));
		settle();
		list.findViewById(R.id.picture).performClick();
		// The picture button opens a choice dialog; tap finds the option by its text in the latest
		// dialog.
		tap("写真無しで食事登録");
		FoodRegisterActivity reg = open(shadowOf(list).getNextStartedActivity());
		reg.findViewById(R.id.voice_calorie).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.search_word)).setText("味噌");
		((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.search_calorie)).setSelection(3);
		// The search uses the word set above and the calorie filter at index 3.
		tap("検索");
		settle();
		// Picking the result fills in the dish, at 320 kcal for one portion.
		tap("さばの味噌煮");
		((Spinner) reg.findViewById(R.id.intakeAmount)).setSelection(4, false);
		((SeekBar) reg.findViewById(R.id.svMeatBeans)).setProgress(25);
		// Idling the main looper runs the spinner and seekbar listeners; spinner index 4 gives 1.5
		// portions, and 320 × 1.5 = 480.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(texts(reg).contains("量（人前）\n1.5\n摂取カロリー\n480kcal"));
		reg.findViewById(R.id.submit).performClick();
		settle();
		assertEquals("食事を登録しました。", ShadowToast.getTextOfLatestToast());
		assertTrue(reg.isFinishing());

		list = open(new Intent(context(), FoodListActivity.class));
		settle();
		assertTrue(texts(list).contains("摂取カロリー\n480kcal") && texts(list).contains("さばの味噌煮\n480kcal"));
		((LinearLayout) list.findViewById(R.id.list)).getChildAt(0).performClick();
		FoodRegisterActivity edit = open(shadowOf(list).getNextStartedActivity());
		settle();
		// The seekbar progress of 25 set before comes back as 2.5 on the edit screen.
		assertTrue(texts(edit).contains("主菜（肉・魚・卵・豆）\n2.5"));
		((Spinner) edit.findViewById(R.id.intakeAmount)).setSelection(5, false);
		// Spinner index 5 gives 2 portions, so the meal becomes 640 kcal.
		edit.findViewById(R.id.submit).performClick();
		settle();
		assertEquals("食事を更新しました。", ShadowToast.getTextOfLatestToast());

		list = open(new Intent(context(), FoodListActivity.class));
		settle();
		list.findViewById(R.id.picture).performClick();
		tap("過去の記録から登録");
		FoodHistoryActivity history = open(shadowOf(list).getNextStartedActivity());
		settle();
		assertTrue(texts(history).contains("さばの味噌煮\n640kcal"));
		// The greedy leading .* makes the capture the last food_id in the reply; with one meal,
		// that is the one registered here.
		String id = api("food/get_past_food_list").replaceAll("(?s).*<food_id>(\\d+)</food_id>.*", "$1");
		UserFoodDetailActivity other = open(new Intent(context(), UserFoodDetailActivity.class).putExtra("food_id", Integer.parseInt(id))
				.putExtra("oid", cookie.substring(4)));
		settle();
		// 320 kcal per portion, 2 portions eaten: 640.
		assertTrue(texts(other).contains("カロリー\n320kcal\n食べた量\n2\n摂取カロリー\n640kcal"));
		((LinearLayout) history.findViewById(R.id.food_history_foodlist)).getChildAt(0).performClick();
		FoodRegisterActivity again = open(shadowOf(history).getNextStartedActivity());
		settle();
		again.findViewById(R.id.submit).performClick();
		settle();
		list = open(new Intent(context(), FoodListActivity.class));
		settle();
		// The meal registered again adds another 640 to today's 640: 1,280 kcal over two rows.
		assertTrue(texts(list).contains("摂取カロリー\n1,280kcal"));
		assertEquals(2, ((LinearLayout) list.findViewById(R.id.list)).getChildCount());
	}
}
