/*
 * Tests the weight entry of the graph screen and the two calendars. The first test enters 62.5 kg
 * through the drum dialog, with a check that a tap after a fling does not move the drum. It
 * confirms the record through the API, then uses the graph's calendar to move to the first day of
 * last month, which has no data. The second test seeds today's and yesterday's weights through the
 * API and opens the history web page. It then picks today in its calendar and checks that the page
 * narrows to that day and that the heading follows.
 */
package net.rallelor.ft.karada.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.dialog.CalendarDialog;
import net.rallelor.ft.karada.com.dialog.DrumPicker;
import net.rallelor.ft.karada.food.MealsHost;
import net.rallelor.ft.karada.user.WeightHistoryActivity;

/**
 * [GraphActivityTest]<br>
 * The weight of a day entered on the graph screen, the day's graph, the weight calendar and the weight history.
 */
@RunWith(RobolectricTestRunner.class)
public class GraphActivityTest extends MealsHost {

	/** [drum]<br> The drum picker of the weight dialog. */
	private static DrumPicker drum(View v) {
		// A depth-first search that returns the first DrumPicker found under the view, or null if
		// there is none.
		if (v instanceof DrumPicker) return (DrumPicker) v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			DrumPicker d = drum(((ViewGroup) v).getChildAt(i));
			if (d != null) return d;
		}
		return null;
	}

	/** Entering 62.5kg for today stores it and draws the graph; the calendar marks today and opens another day. */
	@Test
	public void enterWeightAndMoveByCalendar() throws Exception {
		member();
		GraphActivity graph = open(new Intent(context(), GraphActivity.class));
		// The progress view disappearing marks the end of loading. The button also needs a
		// listener before the tap below can do anything.
		waitFor(() -> graph.findViewById(R.id.pro_grf_weight).getVisibility() == View.GONE);
		waitFor(() -> graph.findViewById(R.id.weight_records_weightbutton).hasOnClickListeners());
		graph.findViewById(R.id.weight_records_weightbutton).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		DrumPicker picker = drum(dialog.getWindow().getDecorView());
		// Indices 62 and 5 on the first two drums give the 62.5 kg checked at the end. The new
		// indices only read back after a layout pass, hence requestLayout and the wait.
		picker.setInitialIndices(new int[] { 62, 5, 30 });
		picker.requestLayout();
		waitFor(() -> picker.getResultIndex()[0] == 62);
		// A tap right after a fling leaves the drum on the row it shows.
		View kg = picker.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// Each row is {action, milliseconds after t, y}: a 12-pixel drag within 10 ms, fast enough
		// to start a fling.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0, 150 }, { MotionEvent.ACTION_MOVE, 10, 162 }, { MotionEvent.ACTION_UP, 10, 162 } }) {
			kg.dispatchTouchEvent(MotionEvent.obtain(t, t + e[1], e[0], 10, e[2], 0));
		}
		int shown = picker.getResultIndex()[0];
		// A still tap 100 ms later, at the same point, must stop the drum where it is shown, not
		// on another row.
		kg.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 10, 150, 0));
		kg.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, 10, 150, 0));
		assertEquals(shown, picker.getResultIndex()[0]);
		// The fling may have moved the first drum, so 62.5 is set again before registering.
		picker.setInitialIndices(new int[] { 62, 5, 30 });
		picker.requestLayout();
		waitFor(() -> picker.getResultIndex()[0] == 62);
		dialog.findViewById(R.id.weight_drum_regist).performClick();
		settle();
		waitFor(() -> graph.findViewById(R.id.pro_grf_weight).getVisibility() == View.GONE);
		assertEquals("体重を記録しました", ShadowToast.getTextOfLatestToast());
		// The value is read back through the API, so the test checks what the server stored, not
		// just what the screen drew.
		assertTrue(api("vital/get_vital_list", "vital_id", "1").contains("<value>62.5</value>"));
		assertEquals(View.VISIBLE, graph.findViewById(R.id.graf_weigt).getVisibility());

		// Menu item 1 opens the calendar dialog; the cast fails if another dialog comes up.
		shadowOf(graph).clickMenuItem(1);
		CalendarDialog cal = (CalendarDialog) ShadowDialog.getLatestDialog();
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// Today is marked only once the calendar's data has loaded, and it should be marked
		// because a weight was just stored for today.
		waitFor(() -> marked(cal).contains(today));
		cal.findViewById(R.id.prev).performClick();
		// Day 1 of the previous month has no record, so the graph must show its no-data view.
		pick(cal, 1);
		waitFor(() -> graph.findViewById(R.id.pro_grf_weight).getVisibility() == View.GONE);
		Calendar first = Calendar.getInstance();
		first.add(Calendar.MONTH, -1);
		// Calendar.MONTH is zero-based, hence the +1; the heading is expected with no zero
		// padding, as in year年month月1日の体重.
		assertTrue(texts(graph).startsWith(first.get(Calendar.YEAR) + "年" + (first.get(Calendar.MONTH) + 1) + "月1日の体重"));
		assertEquals(View.VISIBLE, graph.findViewById(R.id.no_data_grph).getVisibility());
	}

	/** The history button shows the member's weight records; the calendar shows those of a day. */
	@Test
	public void weightHistoryOfDay() throws Exception {
		member();
		Calendar now = Calendar.getInstance();
		// %tY%<tm%<td gives yyyyMMdd with zero padding, the date form the API takes.
		String today = String.format("%tY%<tm%<td", now);
		now.add(Calendar.DATE, -1);
		api("vital/regist_vital", "vital_id", "1", "regist_date", today, "value", "61.2");
		// Yesterday's weight, which the history page should show in full but not once it is
		// narrowed to today.
		api("vital/regist_vital", "vital_id", "1", "regist_date", String.format("%tY%<tm%<td", now), "value", "61.8");
		GraphActivity graph = open(new Intent(context(), GraphActivity.class));
		graph.findViewById(R.id.weight_records_weighthistory).performClick();
		WeightHistoryActivity history = open(shadowOf(graph).getNextStartedActivity());
		WebView web = history.findViewById(R.id.weight_history_webview);
		String all = page(shadowOf(web).getLastLoadedUrl());
		assertTrue(all.contains("61.2kg") && all.contains("61.8kg"));
		shadowOf(history).clickMenuItem(1);
		CalendarDialog cal = (CalendarDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> marked(cal).contains(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
		pick(cal, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		// Picking a day reloads the web view with that day's detail page, ending in the vital id 1
		// and the date.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/vital/detail_disp/1/" + today));
		String day = page(shadowOf(web).getLastLoadedUrl());
		assertTrue(day.contains("61.2kg") && !day.contains("61.8kg"));
		// The heading drops leading zeros from month and day, e.g. "03月07日" becomes "3月7日", hence
		// the two replaceAll calls.
		assertEquals(String.format("%tY年%<tm月%<td日の体重記録", Calendar.getInstance()).replaceAll("年0", "年").replaceAll("月0", "月"), texts(history).split("\n")[0]);
	}
}
