/*
 * Dialog helper, shared by activities, that lets the user pick a dish or food item from a server
 * search. show inflates a fresh dialog view each time and wires its voice and search buttons.
 * search posts the word and the chosen calorie range position, then fills the list with one row
 * per result. Tapping a row closes the dialog and passes that row's map to the Listener. The
 * owning activity must forward onActivityResult here first, since a voice result while the dialog
 * is open belongs to the search field.
 */
package net.rallelor.ft.karada.food;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.ViewUtils;

import org.apache.http.NameValuePair;

/**
 * [料理・食品検索]<br>
 * 料理・食品を語句とカロリー範囲で検索し（音声入力可）、選んだもの（calorie_id, name, calorie）を返すダイアログ。
 */
final class FoodSearch {

	/** 選択時の通知先 */
	interface Listener {
		/**
		 * The map holds the calorie_id, name and calorie of the tapped row.
		 */
		void select(Map<String, String> item);
	}

	private final Activity activity;
	private final Listener listener;
	/**
	 * view and dialog are replaced on every show, so search and onActivityResult always act on the
	 * latest dialog.
	 */
	private View view;
	private AlertDialog dialog;

	FoodSearch(Activity activity, Listener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * [表示]<br>
	 * 検索ダイアログを開く。
	 */
	void show() {
		// A new inflate each time means earlier search words and results are not carried over.
		view = activity.getLayoutInflater().inflate(R.layout.food_search, null);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(activity, R.array.calorie_scope,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		((Spinner) view.findViewById(R.id.search_calorie)).setAdapter(adapter);
		view.findViewById(R.id.input_voice).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Speech input is started from the owning activity, so its result returns to that
				// activity's onActivityResult.
				ViewUtils.openVoiceSearch(activity);
			}
		});
		view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				search();
			}
		});
		dialog = new AlertDialog.Builder(activity).setTitle("料理・食品検索").setView(view)
				.setNegativeButton("閉じる", null).create();
		dialog.show();
	}

	/**
	 * [音声入力結果]<br>
	 * 検索ダイアログ表示中の音声入力なら語句に入れて検索し、trueを返す。
	 */
	boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false, leaving the result to the caller, when no dialog exists, the dialog is
		// closed, or the request code is not 101.
		if (dialog == null || !dialog.isShowing() || requestCode != 101) {
			return false;
		}
		// A recognised word replaces the search field and starts a search at once.
		ViewUtils.doResultVoiceSearch(activity, requestCode, resultCode, data, new ViewUtils.Callback() {
			public void execute(String word) {
				((EditText) view.findViewById(R.id.search_word)).setText(word);
				search();
			}
		});
		// true is returned whenever the dialog is showing and the code matches, whether or not a
		// word came back.
		return true;
	}

	/**
	 * [検索]<br>
	 * SEARCH_ITEMRECIPEの結果を一覧にする。
	 */
	private void search() {
		ProgressHelper.show(activity, "検索しています。", new ProgressHelper.Callback() {
			List<NameValuePair> result;

			public List<NameValuePair> execute() throws IOException {
				// The calorie range is sent as the spinner's position index, not its label, so the
				// first entry is sent as "0".
				result = HttpUtils.post(activity, ApiUrl.SEARCH_ITEMRECIPE, ShortcutUtils.makeParams(
						"search_word", ((EditText) view.findViewById(R.id.search_word)).getText().toString(),
						"search_calorie", String.valueOf(((Spinner) view.findViewById(R.id.search_calorie)).getSelectedItemPosition())));
				return ResUtils.check(result);
			}

			public void callback() {
				LinearLayout list = (LinearLayout) view.findViewById(R.id.list);
				// Old rows are removed first, so repeated searches do not pile up.
				list.removeAllViews();
				List<Map<String, String>> items = ResUtils.make(result, "calorie_id", "name", "calorie");
				if (items.size() == 0) {
					TextView none = new TextView(activity);
					none.setText("該当する料理・食品がありません。");
					list.addView(none);
				}
				for (final Map<String, String> item : items) {
					View row = activity.getLayoutInflater().inflate(R.layout.food_search_item, null);
					((TextView) row.findViewById(R.id.name)).setText(item.get("name"));
					((TextView) row.findViewById(R.id.calorie)).setText(ShortcutUtils.formatComma(item.get("calorie")) + "kcal");
					row.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The dialog closes before the listener runs, so the listener may open
							// other dialogs or start requests.
							dialog.dismiss();
							listener.select(item);
						}
					});
					ViewUtils.highlightMe(row, Color.WHITE, activity.getResources().getColor(R.color.highlight));
					list.addView(row);
				}
			}
		});
	}
}
