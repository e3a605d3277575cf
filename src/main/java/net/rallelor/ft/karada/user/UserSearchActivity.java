/*
 * Shows a list of user profiles fetched from the search API. The first load is unfiltered; later
 * loads happen when the user submits filters from UserSearchDialog or taps the more button. Every
 * fetch goes through draw, which gives ProgressHelper a request step and a view-building step. The
 * filter fields, datetime and totalCount are shared between those steps and the listeners. Each
 * response stores totalCount and datetime, and the next paged request sends that datetime plus the
 * current row count as its start offset.
 */
package net.rallelor.ft.karada.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.tool.BitmapGetter;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.UiUtils;
import net.rallelor.ft.karada.com.util.ViewUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class UserSearchActivity extends Activity {

	/**
	 * Total hits reported by the last response. It is -1 until a response arrives and is compared
	 * with the row count to decide whether the more button stays visible.
	 */
	private int totalCount = -1;
	/**
	 * Value from the last response that is sent back with paged requests; while it is empty, no
	 * start offset is sent.
	 */
	private String datetime;
	private Dialog dialog;
	
	/**
	 * Filter values are spinner positions from UserSearchDialog, where 0 means no filter and is
	 * sent as an empty string.
	 */
	private int sex = 0;
	private int blood = 0;
	private int marriage = 0;
	private int age = 0;
	private int height = 0;
	
	private BitmapGetter getter = new BitmapGetter();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ComUtils.setTitle(this, R.layout.user_search);
		UiUtils.setTab(this);
		draw(true);
		
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new UserSearchDialog(UserSearchActivity.this, new UserSearchDialog.OnSearchListener() {
					@Override
					public void search(int sex_, int blood_, int marriage_, int age_, int height_) {
						sex = sex_;
						blood = blood_;
						marriage = marriage_;
						age = age_;
						height = height_;
						
						// Clearing the list resets the child count, so the start offset for the
						// new filter begins at 0.
						findViewById(R.id.bottom).setVisibility(View.GONE);
						((LinearLayout) findViewById(R.id.list)).removeAllViews();
						draw(false);
					}
				}).show();
			}
		});
		
		findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				draw(false);
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (dialog != null) dialog.dismiss();
	}

	/**
	 * When isFirst is true no parameters are sent, so the first load gets the server's default
	 * results; when false, the current filters and any paging data are sent.
	 */
	private void draw(final boolean isFirst) {
		findViewById(R.id.title_progress).setVisibility(View.VISIBLE);
		
		dialog = ProgressHelper.show(this, "ユーザ情報を取得しています。", new ProgressHelper.Callback() {
			
			String[] elements1 = new String[] {"total_count", "datetime"};
			String[] elements2 = new String[] {"id", "nickname", "filename", "sex", 
											   "height", "age", "marriage", "blood", "weight", "bmi"};
			
			List<NameValuePair> result;
			int size;
			
			@Override
			public List<NameValuePair> execute() throws IOException {
				// The row count is read before the request, so it serves both as the start offset
				// and, in callback, to tell a new search (0) from a page append.
				size = ((LinearLayout) findViewById(R.id.list)).getChildCount();
				List<NameValuePair> param = ShortcutUtils.newArrayList();
				if (!isFirst) {
					param.add(new BasicNameValuePair("search_sex", sex != 0 ? String.valueOf(sex) : ""));
					param.add(new BasicNameValuePair("search_blood", blood != 0 ? String.valueOf(blood) : ""));
					// Age is sent with a leading zero, and height is sent as position minus one
					// with a leading zero; for example, age position 3 becomes "03" and height
					// position 2 becomes "01".
					param.add(new BasicNameValuePair("search_age", age != 0 ? "0" + String.valueOf(age) : ""));
					param.add(new BasicNameValuePair("search_marriage", marriage != 0 ? String.valueOf(marriage) : ""));
					param.add(new BasicNameValuePair("search_height", height != 0 ? "0" + String.valueOf(height-1) : ""));
		
					if (ShortcutUtils.isNotEmpty(datetime)) {
						param.add(new BasicNameValuePair("start", String.valueOf(size)));
						param.add(new BasicNameValuePair("datetime", datetime));
					}
				}
				result = HttpUtils.post(UserSearchActivity.this, ApiUrl.SEARCH_USER, param);
				return ResUtils.check(result);
			}

			@Override
			public void callback() {
				// The first record carries the paging metadata, and total_count must parse as an
				// integer.
				Map<String, String> result1Map = ResUtils.make(result, elements1).get(0);
				totalCount = Integer.valueOf(result1Map.get("total_count"));
				datetime = result1Map.get("datetime");
				
				LayoutInflater inflater = getLayoutInflater();
				final LinearLayout baseLayout = (LinearLayout) findViewById(R.id.list);
				List<Map<String, String>> resultList = ResUtils.make(result, elements2);
				
				// The title progress indicator is hidden here only when the page returned no rows.
				if (resultList.size() == 0) findViewById(R.id.title_progress).setVisibility(View.INVISIBLE);
				
				for (final Map<String, String> map : resultList) {

					final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.user_search_item, null);
					
					getter.execute(UserSearchActivity.this, (ImageView) layout.findViewById(R.id.image), map.get("filename"));
					
					TextView sexView = ((TextView) layout.findViewById(R.id.sex));
					// Sex "1" shows a blue ♂; any other value shows a red ♀.
					sexView.setText("1".equals(map.get("sex")) ? "♂" : "♀");
					sexView.setTextColor("1".equals(map.get("sex")) ? Color.BLUE : Color.RED);
					
					((TextView) layout.findViewById(R.id.nickname)).setText(map.get("nickname"));
					
					String s = ShortcutUtils.isNotEmpty(map.get("age")) ? map.get("age") : "-";
					((TextView) layout.findViewById(R.id.age)).setText(s.concat("歳"));
					
					// blood is used directly as an index, so it must be a numeric string within
					// the bounds of the blood_type array.
					s = getResources().getStringArray(R.array.blood_type)[Integer.valueOf(map.get("blood"))];
					((TextView) layout.findViewById(R.id.blood)).setText(s);
					
					((TextView) layout.findViewById(R.id.height)).setText(
							ComUtils.cutDecimal(map.get("height")).concat("cm"));
					
					// Weight and BMI are filled in only when weight is present.
					if (ShortcutUtils.isNotEmpty(map.get("weight"))) {
						((TextView) layout.findViewById(R.id.weight)).setText(
								ComUtils.cutDecimal(map.get("weight")).concat("kg"));
						((TextView) layout.findViewById(R.id.bmi)).setText("BMI  ".concat(map.get("bmi")));
					}
					
					layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(UserSearchActivity.this, UserDetailActivity.class);
							intent.putExtra("id", map.get("id"));
							startActivity(intent);
						}
					});
					
					ViewUtils.highlight(layout, Color.WHITE, 
							getResources().getColor(R.color.highlight), R.id.image_layout, R.id.content_layout);

					baseLayout.addView(layout);
				}
				
				if (totalCount > 0) {
					// A first load reports the profile-based count, a fresh search (size 0)
					// reports the total hits, and a page append reports the range: size 10 with 20
					// rows now gives "11-20".
					String s = isFirst ? "あなたのプロフィールに近い" + totalCount + "人のユーザを表示しています。"
								: size == 0 ? (totalCount + "件ヒットしました。")
									  		: (size+1 + "-" + baseLayout.getChildCount() + "件目を表示しました。");
					Toast.makeText(UserSearchActivity.this, s, Toast.LENGTH_LONG).show();
					findViewById(R.id.nothing_message).setVisibility(View.GONE);
				} else {
					findViewById(R.id.nothing_message).setVisibility(View.VISIBLE);
				}

				// The more button is hidden once every hit is shown, for example totalCount 25
				// with 25 rows.
				boolean b = totalCount == baseLayout.getChildCount();
				findViewById(R.id.bottom).setVisibility(b ? View.GONE : View.VISIBLE);
			}
		});
	}
	
}
