/*
 * Robolectric tests of the one-day meal list and of the all-meals history. Meals are put in place
 * through food/regist_food with known calories, so totals and paging can be checked by arithmetic.
 * Each test also deletes a meal with a long press and the dialog's positive button, then moves to
 * another day through CalendarDialog with MealsHost's marked and pick helpers.
 */
package net.rallelor.ft.karada.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.dialog.CalendarDialog;

/**
 * [FoodListActivityTest]<br>
 * The meals of one day and all meals: sums, paging, deleting and the calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodListActivityTest extends MealsHost {

	/** [meal]<br> Registers a meal of a day (yyyyMMdd) through the API. */
	private void meal(String date, String time, String name, int kcal) throws Exception {
		// With intake_amount 1, each meal counts kcal once, which is what the totals below add up.
		api("food/regist_food", "name", name, "date", date, "food_time", time, "calculate_calorie", String.valueOf(kcal), "intake_amount", "1");
	}

	/** The day's total and target, ten meals then "more", a meal deleted by long press, another day from the calendar. */
	@Test
	public void mealsOfDay() throws Exception {
		member();
		// The calorie target shown later, 1,450kcal, follows from this weight goal over 90 days.
		api("target/user_edit_target", "target_increase_weight", "-3", "period", "90");
		// %<t reuses the same Calendar argument, so this gives yyyyMMdd.
		String today = String.format("%tY%<tm%<td", Calendar.getInstance());
		// Twelve meals from 0700 to 1800, named ごはん0 to ごはん11, at 100 to 111 kcal: 1,266 kcal in
		// all.
		for (int i = 0; i < 12; i++) meal(today, String.format("%02d00", 7 + i), "ごはん" + i, 100 + i);
		Calendar prev = Calendar.getInstance();
		prev.add(Calendar.MONTH, -1);
		// The first day of the previous month is the only day with a record there, so that month's
		// calendar should mark just day 1.
		prev.set(Calendar.DAY_OF_MONTH, 1);
		meal(String.format("%tY%<tm%<td", prev), "1230", "そば", 420);
		FoodListActivity list = open(new Intent(context(), FoodListActivity.class));
		settle();
		LinearLayout rows = list.findViewById(R.id.list);
		// The first page shows ten of the twelve meals.
		assertEquals(10, rows.getChildCount());
		list.findViewById(R.id.more).performClick();
		settle();
		// "more" loads the remaining two, without clearing the ten already shown.
		assertEquals(12, rows.getChildCount());
		// Row 0 is the latest meal, ごはん11 at 111 kcal; deleting it leaves 1,266 − 111 = 1,155
		// kcal.
		rows.getChildAt(0).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		String shown = texts(list);
		assertTrue(shown, shown.contains("1,155kcal\n目標摂取カロリー\n1,450kcal") && !shown.contains("ごはん11"));
		// After deleting, the list reloads its first page: 10 rows of the 11 meals left.
		assertEquals(10, rows.getChildCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.bottom).getVisibility());

		list.findViewById(R.id.calendar).performClick();
		CalendarDialog cal = (CalendarDialog) ShadowDialog.getLatestDialog();
		cal.findViewById(R.id.prev).performClick();
		// The calendar marks arrive through a call, so the test waits until exactly day 1 is
		// marked.
		waitFor(() -> marked(cal).equals(java.util.List.of(1)));
		pick(cal, 1);
		settle();
		shown = texts(list);
		assertTrue(shown, shown.contains("月1日の食事記録\n摂取カロリー\n420kcal") && shown.contains("12:30\nそば\n420kcal"));
		// The bottom area that showed for today is hidden for this past day.
		assertEquals(View.GONE, list.findViewById(R.id.bottom).getVisibility());
	}

	/** All meals by day, 20 then the rest by "more", a meal deleted, and the calendar opening a day's meals. */
	@Test
	public void allMeals() throws Exception {
		member();
		Calendar day = Calendar.getInstance();
		// Nine days, today first (d = 0), three meals each: 27 meals, at 500 + d kcal.
		for (int d = 0; d < 9; d++, day.add(Calendar.DATE, -1))
			for (String t : new String[] { "0800", "1200", "1900" }) meal(String.format("%tY%<tm%<td", day), t, "定食" + d + t, 500 + d);
		FoodAllListActivity all = open(new Intent(context(), FoodAllListActivity.class));
		settle();
		LinearLayout rows = all.findViewById(R.id.food_history_foodlist);
		// The first 20 meals cover days 0–5 in full plus two of day 6, giving 7 day headers and
		// one more row.
		assertEquals(20 + 7 + 1, rows.getChildCount());
		all.findViewById(R.id.food_history_more).performClick();
		settle();
		// After "more": 27 meals, 9 headers and the same extra row; nothing is left, so "more"
		// hides.
		assertEquals(27 + 9 + 1, rows.getChildCount());
		assertEquals(View.GONE, all.findViewById(R.id.food_history_more).getVisibility());
		String shown = texts(all);
		// The check starts at the first year heading: today's heading is followed by its 19:00
		// meal, so the newest meal comes first within a day.
		assertTrue(shown, shown.startsWith(String.format("%tY年%<tm月%<td日\n19:00\n定食01900\n500kcal", Calendar.getInstance()), shown.indexOf(String.format("%tY年", Calendar.getInstance()))));
		// Row 1 is the first meal under today's heading, 定食01900.
		rows.getChildAt(1).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(20 + 7 + 1, rows.getChildCount());
		// One of the 27 meals is gone, so the server counts 26.
		assertTrue(!texts(all).contains("定食01900") && api("food/get_past_food_list").contains("<total_count>26</total_count>"));
		all.findViewById(R.id.calendar).performClick();
		CalendarDialog cal = (CalendarDialog) ShadowDialog.getLatestDialog();
		// Picking today's date starts the day list for today rather than showing the meals in the
		// history.
		pick(cal, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		Intent next = shadowOf(all).getNextStartedActivity();
		assertEquals(FoodListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(String.format("%tY%<tm%<td", Calendar.getInstance()), next.getStringExtra("food_date"));
	}
}
