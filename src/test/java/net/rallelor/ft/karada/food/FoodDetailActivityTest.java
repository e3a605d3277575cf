/*
 * Robolectric tests of a recipe's detail screen and of two screens reached from the meal list
 * menu: the photo gallery and the meal map. Meals are set up with photoMeal, each with a JPEG of a
 * different colour, and only some with a place. Each test then follows the started intents down to
 * FoodRegisterActivity and checks that the meal opened there is the expected one.
 */
package net.rallelor.ft.karada.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TableRow;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.GalleryActivity;

/**
 * [FoodDetailActivityTest]<br>
 * A recipe's detail, the gallery of meal photos and the food map.
 */
@RunWith(RobolectricTestRunner.class)
public class FoodDetailActivityTest extends MealsHost {

	/** A recipe shows its calories, nutrients, ingredients and steps. */
	@Test
	public void recipeDetail() throws Exception {
		member();
		// calorie_id 6 names the catalogue recipe whose name, calories, nutrients, ingredients and
		// steps are asserted below.
		FoodDetailActivity detail = open(new Intent(context(), FoodDetailActivity.class).putExtra("calorie_id", "6"));
		settle();
		String shown = texts(detail);
		// startsWith pins the order: the screen's title comes first, then the dish name.
		assertTrue(shown, shown.startsWith("レシピ詳細\nさばの味噌煮\n") && shown.contains("320kcal (1人分)")
				&& shown.contains("たんぱく質\n22.0g") && shown.contains("さば\n2切れ") && shown.contains("作り方\n煮汁を煮立てる\n"));
	}

	/** The gallery shows the meal photos, newest first; a photo opens its meal. Meals not in the catalogue count for no dish. */
	@Test
	public void galleryOpensMeal() throws Exception {
		member();
		// Different colours make the two JPEGs differ. The empty latitude and longitude leave both
		// meals without a place.
		photoMeal(SelectAnalysisActivityTest.jpeg(Color.RED), "朝のパン", "", "");
		photoMeal(SelectAnalysisActivityTest.jpeg(Color.BLUE), "夜のカレー", "", "");
		FoodListActivity list = open(new Intent(context(), FoodListActivity.class));
		shadowOf(list).clickMenuItem(R.id.food_gallery);
		GalleryActivity gallery = open(shadowOf(list).getNextStartedActivity());
		settle();
		// The table fills in after the screen's calls, so the test waits until its single row
		// exists; that row holds both photos.
		waitFor(() -> ((TableLayout) gallery.findViewById(R.id.food_table)).getChildCount() == 1);
		TableRow row = (TableRow) ((TableLayout) gallery.findViewById(R.id.food_table)).getChildAt(0);
		// image1 opens the meal registered last, which shows that the newest photo comes first.
		row.findViewById(R.id.image1).performClick();
		FoodRegisterActivity meal = open(shadowOf(gallery).getNextStartedActivity());
		settle();
		assertTrue(texts(meal).contains("料理名\n夜のカレー"));
		// Naming a photo meal does not tie it to recipe 6, so that recipe's eat count stays 0.
		assertTrue(api("food/get_itemrecipe", "calorie_id", "6").contains("<eat_count>0</eat_count>"));
	}

	/** The map pins the meals that have a place, shows the latest, steps back, and opens the shown meal. */
	@Test
	public void mapOpensMeal() throws Exception {
		member();
		// Of the three meals, the second has no place, so the map pins only the first and the
		// third.
		photoMeal(SelectAnalysisActivityTest.jpeg(Color.RED), "駅前のそば", "35.6812", "139.7671");
		photoMeal(SelectAnalysisActivityTest.jpeg(Color.BLUE), "家のごはん", "", "");
		photoMeal(SelectAnalysisActivityTest.jpeg(Color.GREEN), "港のすし", "34.6937", "135.5023");
		FoodListActivity list = open(new Intent(context(), FoodListActivity.class));
		shadowOf(list).clickMenuItem(R.id.food_map);
		FoodMapActivity map = open(shadowOf(list).getNextStartedActivity());
		settle();
		// The map first shows the latest pinned meal, the third one registered.
		assertTrue(texts(map).endsWith("港のすし  320kcal\n"));
		map.findViewById(R.id.back).performClick();
		// One step back skips the unpinned meal and lands on the first meal.
		assertTrue(texts(map).endsWith("駅前のそば  320kcal\n"));
		map.findViewById(R.id.back).performClick();
		// At the oldest pin, a further step back shows only a toast and stays on that meal.
		assertEquals("これより前の食事はありません。", ShadowToast.getTextOfLatestToast());
		// The bottom panel opens the meal the map is showing, which is still the first meal.
		map.findViewById(R.id.food_map_bottom).performClick();
		FoodRegisterActivity meal = open(shadowOf(map).getNextStartedActivity());
		settle();
		assertTrue(texts(meal).contains("料理名\n駅前のそば") && texts(meal).contains("北緯35.6812 東経139.7671"));
	}
}
