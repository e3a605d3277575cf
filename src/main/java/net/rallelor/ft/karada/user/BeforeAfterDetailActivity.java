/*
 * Shows one user's before and after photos in a summary row, and below it a paged list of later
 * photos, each with its date, weight and BMI. draw() builds or reuses the summary row, then passes
 * a callback to ProgressHelper.show. The callback's execute posts two requests, and its callback
 * method fills the views from the saved responses. The datetime field carries paging state between
 * calls: when it is empty the list request asks for a first page, otherwise it also sends the
 * current row count as start. Reload, the more button and a finished delete all go back through
 * draw(), and reload and delete first clear the list and datetime.
 */
package net.rallelor.ft.karada.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.MenuActivity;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.tool.BitmapGetter;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.FormatUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.UiUtils;
import net.rallelor.ft.karada.com.util.ViewUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BeforeAfterDetailActivity extends Activity {
	/**
	 * Paging cursor copied from the last list response. When it is null or empty, the next request
	 * asks for a first page without start or datetime.
	 */
	private String datetime;
	
	Bitmap beforeImage;
	Bitmap afterImage;
	
	Map<String, Bitmap> cacheMap = ShortcutUtils.newHashMap();
	
	/**
	 * Kept so that onPause can dismiss the load and delete progress dialogs.
	 */
	private Dialog dialog1;
	private Dialog dialog2;
	
	private BitmapGetter bitmapGetter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // With extras the layout is applied through ComUtils.setTitle, otherwise it is set
        // directly. The same extras later decide which id is requested.
        if (getIntent().getExtras() != null) {
			ComUtils.setTitle(this, R.layout.before_after_detail);
		}
		else {
			setContentView(R.layout.before_after_detail);
		}
        
        UiUtils.setTab(this);
        
        bitmapGetter = new BitmapGetter();
        
        draw();
        
        // Each tap calls draw() again with datetime still set, so the next page is appended below
        // the rows already in the table.
        findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				draw();
			}
		});
    }
    
    private void draw() {
    	// The progress indicator lives either in this layout or, when the activity is hosted by a
    	// parent, in the parent's layout.
    	if (findViewById(R.id.title_progress) != null) {
			findViewById(R.id.title_progress).setVisibility(View.VISIBLE);
		}
		else {
			getParent().findViewById(R.id.title_progress).setVisibility(View.VISIBLE);
		}
    	
    	final Bundle extras = getIntent().getExtras();
    	
    	TableRow beforeRow;
    	
    	// The summary row is inflated only once. Later calls reuse the existing first child, so
    	// loading more pages does not duplicate it.
    	if (((TableLayout) findViewById(R.id.before_table)).getChildCount() == 0) {
	    	beforeRow = (TableRow) getLayoutInflater().inflate(R.layout.before_after_list_item, null);
    	
    		beforeRow.findViewById(R.id.image).setVisibility(View.GONE);
    		
    		beforeRow.findViewById(R.id.yajirushi).setPadding(20, ComUtils.fromDip(getWindowManager(), 47), 20, 0);
    		
    		// Both summary images are forced to a square of 110 dip, converted to pixels for the
    		// current window.
    		int width = ComUtils.fromDip(getWindowManager(), 110);
    		
    		beforeRow.findViewById(R.id.before_image).setLayoutParams(new FrameLayout.LayoutParams(width, width));
    		beforeRow.findViewById(R.id.after_image).setLayoutParams(new FrameLayout.LayoutParams(width, width));
    		
    		((TableLayout) findViewById(R.id.before_table)).addView(beforeRow);
    	}
    	else {
    		beforeRow = (TableRow) ((TableLayout) findViewById(R.id.before_table)).getChildAt(0);
    	}
    	
    	final TableRow row = beforeRow;
    	
    	// The returned dialog is stored so that onPause can dismiss it.
    	dialog1 = ProgressHelper.show(this, "データを取得しています。", new ProgressHelper.Callback() {
    		// Both responses are kept in fields because callback reads them after execute has
    		// returned.
    		private List<NameValuePair> result1;
			private List<NameValuePair> result2;
			
			private String[] elements1 = { "before_img_url", "after_img_url", "nickname" };
			private String[] elements2 = { "total_count", "datetime" };
			// Keys read from each entry of the list response.
			private String[] elements3 = { "img_id", "after_img_url", "after_datetime", "after_weight", "after_bmi" };
			
			@Override
			public List<NameValuePair> execute() throws IOException {
				String oid;
				
				if (extras != null) {
					oid = extras.getString("id");
				}
				else {
					// Without extras the stored "haid" is used, or "DUMMY" when none is stored.
					oid = PreferenceManager.getDefaultSharedPreferences(BeforeAfterDetailActivity.this).getString("haid", "DUMMY");
				}
				
				List<NameValuePair> param1 = ShortcutUtils.newArrayList();
				param1.add(new BasicNameValuePair("oid", oid));
				
				List<NameValuePair> param2 = ShortcutUtils.newArrayList();
				param2.add(new BasicNameValuePair("oid", oid));
				param2.add(new BasicNameValuePair("get_count", "5"));
				
				// For example, after a first page of five rows, the next call sends start 5
				// together with the datetime saved from the first response.
				if (ShortcutUtils.isNotEmpty(datetime)) {
					param2.add(new BasicNameValuePair("start", String.valueOf(((TableLayout) findViewById(R.id.table)).getChildCount())));
					param2.add(new BasicNameValuePair("datetime", datetime));
				}
				
				result1 = HttpUtils.post(BeforeAfterDetailActivity.this, ApiUrl.GET_BEFORE_AFTER_IMAGE, param1);
				
				// When ResUtils.check on the first response is non-null, that response is returned
				// and the list request is skipped.
				if (ResUtils.check(result1) != null) {
					return result1;
				}
				else {
					result2 = HttpUtils.post(BeforeAfterDetailActivity.this, ApiUrl.GET_LIST, param2);
					
					return ResUtils.check(result2);
				}
			}
			
			@Override
			public void callback() {
				String oid;
				
				if (extras != null) {
					oid = extras.getString("id");
				}
				else {
					oid = PreferenceManager.getDefaultSharedPreferences(BeforeAfterDetailActivity.this).getString("haid", "DUMMY");
				}
				
				// Each map holds one list entry's image id, image URL, date, weight and BMI.
				List<Map<String, String>> resultList = ResUtils.make(result2, elements3);
				
				// An empty page hides the progress indicator here; no other line in this callback
				// hides it.
				if (resultList.size() == 0) {
					(getParent() == null ? BeforeAfterDetailActivity.this : getParent()).findViewById(R.id.title_progress).setVisibility(View.INVISIBLE);
				}
				
				// The first entry of the image response supplies the nickname for both titles and
				// the two summary URLs.
				Map<String, String> resultMap = ResUtils.make(result1, elements1).get(0);
				
				((TextView) findViewById(R.id.before_title)).setText(resultMap.get("nickname") + "さんのビフォー");
				((TextView) findViewById(R.id.after_title)).setText(resultMap.get("nickname") + "さんのアフター");
				
				// Without any before or after URL, no part of the page is drawn. The activity
				// finishes only when it has no parent.
				if (ShortcutUtils.isEmpty(resultMap.get("before_img_url")) && ShortcutUtils.isEmpty(resultMap.get("after_img_url"))) {
					if (getParent() == null) {
						finish();
					}
					
					return;
				}
				
				if (ShortcutUtils.isNotEmpty(resultMap.get("before_img_url"))) {
					bitmapGetter.execute(BeforeAfterDetailActivity.this, (ImageView) row.findViewById(R.id.before_image), resultMap.get("before_img_url"));
				}
				
				// A missing after URL shows the no_image drawable instead.
				if (ShortcutUtils.isNotEmpty(resultMap.get("after_img_url"))) {
					bitmapGetter.execute(BeforeAfterDetailActivity.this, (ImageView) row.findViewById(R.id.after_image), resultMap.get("after_img_url"));
				}
				else {
					((ImageView) row.findViewById(R.id.after_image)).setImageResource(R.drawable.no_image);
				}
				
				// Only the first element of the list response is read for the total count and the
				// paging datetime.
				Map<String, String> resultMap2 = ResUtils.make(result2, elements2).get(0);
				
				datetime = resultMap2.get("datetime");
				
				for (final Map<String, String> map : resultList) {
					TableRow afterRow = (TableRow) getLayoutInflater().inflate(R.layout.before_after_datail_item, null);
					
					bitmapGetter.execute(BeforeAfterDetailActivity.this, (ImageView) afterRow.findViewById(R.id.image), map.get("after_img_url"));
					
					((TextView) afterRow.findViewById(R.id.datetime)).setText(FormatUtils.change("y-M-d H:m:s", "yyyy年M月d日", map.get("after_datetime")));
					((TextView) afterRow.findViewById(R.id.weight)).setText(getWeightString(map.get("after_weight"), map.get("after_bmi")));
					
					afterRow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if (findViewById(R.id.title_progress) != null) {
								findViewById(R.id.title_progress).setVisibility(View.VISIBLE);
							}
							else {
								getParent().findViewById(R.id.title_progress).setVisibility(View.VISIBLE);
							}
							
							// Tapping a row loads a variant of its image into the summary row's
							// after view. For example, ".../x_2.jpg" becomes ".../x_4.jpg".
							String url = map.get("after_img_url").replace("_2.jpg", "_4.jpg");
							
							row.findViewById(R.id.after_image).setVisibility(View.INVISIBLE);
							
							bitmapGetter.execute(BeforeAfterDetailActivity.this, (ImageView) row.findViewById(R.id.after_image), url);
						}
					});
					
	    			ViewUtils.highlight(afterRow, -1, getResources().getColor(R.color.highlight), R.id.image_layout, R.id.weight_layout, R.id.delete_layout);
	    			
	    			// Delete is shown only when the viewed id equals the stored "haid", i.e. the
	    			// user's own list. A missing "haid" means no row shows delete.
	    			if (oid != null && oid.equals(PreferenceManager.getDefaultSharedPreferences(BeforeAfterDetailActivity.this).getString("haid", null))) {
	    				afterRow.findViewById(R.id.delete).setVisibility(View.VISIBLE);
	    			}
	    			
	    			// The listener is attached to every row, but the button is visible only on the
	    			// user's own list.
	    			afterRow.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
	    				@Override
	    				public void onClick(View view) {
	    					AlertDialog dialog = new AlertDialog.Builder(BeforeAfterDetailActivity.this)
	    						.setTitle("画像の削除")
	    						.setMessage("この画像を削除しますか？")
	    						.setPositiveButton("削除", new DialogInterface.OnClickListener() {
	    							@Override
	    							public void onClick(DialogInterface dialog, int which) {
	    								// The delete request sends only this row's img_id. On
	    								// success the list is cleared and datetime is reset, so
	    								// draw() reloads from the first page while the summary row
	    								// is kept.
	    								dialog2 = ProgressHelper.show(BeforeAfterDetailActivity.this, "画像を削除しています。", new ProgressHelper.Callback() {
	    									@Override
	    									public List<NameValuePair> execute() throws IOException {
	    										List<NameValuePair> param = ShortcutUtils.newArrayList();
	    										param.add(new BasicNameValuePair("img_id", map.get("img_id")));
	    										
	    										List<NameValuePair> result = HttpUtils.post(BeforeAfterDetailActivity.this, ApiUrl.DELETE, param);
	    										
	    										return ResUtils.check(result);
	    									}
	    									
	    									@Override
	    									public void callback() {
	    										Toast.makeText(BeforeAfterDetailActivity.this, "画像を削除しました。", Toast.LENGTH_SHORT).show();
	    										
	    										((TableLayout) findViewById(R.id.table)).removeAllViews();
	    										
	    										datetime = null;
	    										
	    										draw();
	    									}
	    								});
	    							}
	    						})
	    						.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
	    							@Override
	    							public void onClick(DialogInterface dialog, int which) {
	    								// 何もしない
	    							}
	    						})
	    						.create();
	    					
	    					dialog.show();
	    				}
	    			});
	    			
	    			((TableLayout) findViewById(R.id.table)).addView(afterRow);
				}
				
				// The more button stays visible while the server total exceeds the rows shown.
				// With a total of 12, ten rows keep it visible and twelve rows hide it.
				boolean flag = Integer.valueOf(resultMap2.get("total_count")) > ((TableLayout) findViewById(R.id.table)).getChildCount();
				
				findViewById(R.id.more).setVisibility(flag ? View.VISIBLE : View.GONE);
			}
		});
    }
    
    /**
     * Both progress dialogs are dismissed on pause. Either may be null if it was never shown.
     */
    @Override
	protected void onPause() {
		super.onPause();
		
		if (dialog1 != null) {
			dialog1.dismiss();
		}
		
		if (dialog2 != null) {
			dialog2.dismiss();
		}
	}
    
    /**
     * Builds the weight text for a row. An empty or "0" weight gives the no-data message;
     * otherwise, for example, weight "60.5" and BMI "22.1" give "体重 60.5kg     BMI 22.1". The BMI
     * is inserted as given.
     */
    private static String getWeightString(String weight, String bmi) {
		if (ShortcutUtils.isEmpty(weight) || "0".equals(weight)) {
			return "体重情報がありません。";
		}
		else {
			return "体重 " + weight + "kg     BMI " + bmi;
		}
	}
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		getMenuInflater().inflate(R.menu.base, menu);
		
		// Adds the reload item, whose id Menu.FIRST + 3 is matched in onOptionsItemSelected.
		menu.add(Menu.NONE, Menu.FIRST + 3, Menu.NONE, "再読み込み").setIcon(android.R.drawable.ic_menu_rotate);
		
		return true;
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean result;
		
		switch (menuItem.getItemId()) {
		// Reload clears both tables so the summary row is rebuilt, and datetime so the list
		// starts again from a new first page.
		case Menu.FIRST + 3:
			((TableLayout) findViewById(R.id.before_table)).removeAllViews();
			((TableLayout) findViewById(R.id.table)).removeAllViews();
			datetime = null;
			draw();
			
			result = true;
			break;

		// Opens MenuActivity as a new activity.
		case R.id.faculty_list:
			startActivity(new Intent(this, MenuActivity.class));
			
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(menuItem);
			break;
		}
		
		return result;
	}
}
