/*
 * Tests the member's own record stream, opened from the menu after records are set up through the
 * API. Row 0 of the list is not a record; the newest record is row 1. Row positions therefore
 * shift by one each time a new entry is posted, as the mutter in the first test shows. mutter()
 * and edit() drive the post dialog and find its text field by searching the dialog's views.
 */
package net.rallelor.ft.karada.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.concierge.JobsHost;

/**
 * [RecentRecordsActivityTest]<br>
 * One's own recent records: the stream, deleting an entry, posting a mutter.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentRecordsActivityTest extends JobsHost {

	/** [mutter]<br> Posts a mutter through the screen's dialog. */
	private static void mutter(RecentRecordsActivity r, String text) {
		r.findViewById(R.id.mutter).performClick();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		edit(d.getWindow().getDecorView()).setText(text);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	private static EditText edit(View v) {
		// Depth-first search for the first EditText under v, v itself included; it returns null
		// when there is none.
		if (v instanceof EditText) return (EditText) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = edit(((ViewGroup) v).getChildAt(i));
			if (e != null) return e;
		}
		return null;
	}

	/** The own stream (newest first) opens its records; a mutter is posted; a long press deletes an entry. */
	@Test
	public void streamMutterAndDelete() throws Exception {
		member();
		api(me, "food/regist_food", "calorie_id", "1");
		api(me, "exercise/regist_exercise", "exercise_id", "3");
		RecentRecordsActivity r = fromMenu(R.id.social);
		String t = texts(r);
		// The exercise was registered after the meal, so it must come first in the text, which
		// proves the stream is newest first.
		assertTrue(t, t.contains("つぶやく\nわたし\nわたし\n") && t.indexOf("「早歩き」を行いました（124kcal）。") < t.indexOf("おにぎり(鮭) 180kcal")
				&& t.contains("体重 55.0kg を記録しました。"));
		// Row 1 is the exercise, which opens with its exercise_id; row 2 is the meal, which opens
		// with a positive food_id.
		row(r, R.id.list, 1).findViewById(R.id.value_layout).performClick();
		assertEquals("3", shadowOf(r).getNextStartedActivity().getStringExtra("exercise_id"));
		row(r, R.id.list, 2).findViewById(R.id.value_layout).performClick();
		assertTrue(shadowOf(r).getNextStartedActivity().getIntExtra("food_id", 0) > 0);
		// An empty mutter is refused with a toast and adds no row.
		mutter(r, "");
		assertEquals("つぶやきを入力してください。", ShadowToast.getTextOfLatestToast());
		mutter(r, "今日はよく歩いた");
		t = texts(r);
		assertTrue(t, t.contains("今日はよく歩いた") && t.indexOf("今日はよく歩いた") < t.indexOf("早歩き"));
		// The new mutter took the top place, so the meal moved from row 2 to row 3.
		row(r, R.id.list, 3).findViewById(R.id.value_layout).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertFalse(texts(r).contains("おにぎり"));
		// The server confirms the meal is gone: the past food list counts zero.
		assertTrue(api(me, "food/get_past_food_list").contains("<total_count>0</total_count>"));
	}

	/** The stream comes 20 a page; "more" adds the rest and hides itself. */
	@Test
	public void paging() throws Exception {
		member();
		for (int i = 1; i <= 21; i++) api(me, "profile/regist_mutter", "mutter", "つぶやき" + i);
		RecentRecordsActivity r = fromMenu(R.id.social);
		ViewGroup list = r.findViewById(R.id.list);
		// The 21 children are row 0 plus the first 20 entries. After "more", the 23 children hold
		// all 22 entries: 21 mutters and the weight record.
		assertEquals(21, list.getChildCount());
		r.findViewById(R.id.more).performClick();
		settle();
		assertEquals(23, list.getChildCount());
		// The oldest mutter is followed by the weight record, which is the last row.
		assertTrue(texts(r).matches("(?s).*つぶやき1\nわたし\nAndroid[^\n]*\n体重 55.0kg を記録しました。\n"));
		assertEquals(View.GONE, r.findViewById(R.id.more).getVisibility());
	}
}
