/*
 * Shows meals that have a recorded position as pins on a map and lets the user step through them
 * and open one. onCreate builds the MapView and FoodOverlay, wires the buttons and calls load.
 * load fetches the list behind a progress dialog and replaces foodList. The overlay reads foodList
 * through size and createItem, so refresh must run after every change to foodList. One index is
 * shared by the overlay, the buttons and select: 0 is the newest meal and higher indexes go
 * further back. The bottom text opens FoodRegisterActivity for the selected meal.
 */
package net.rallelor.ft.karada.food;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.GalleryActivity;
import net.rallelor.ft.karada.base.MenuActivity;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.FormatUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.UiUtils;

import org.apache.http.NameValuePair;

/**
 * [食事マップ]<br>
 * 食事をした場所を地図上のピンで表示し、ピンから食事を開く。
 */
public final class FoodMapActivity extends MapActivity {

	private String LOG_TAG = "[BODY] FoodMapActivity";

	/** 地図 */
	private MapView mapView;

	/** ピン */
	private FoodOverlay overlay;

	/** 位置のある食事（新しい順） */
	private List<Map<String, String>> foodList = ShortcutUtils.newArrayList();

	/** 選択中の食事 */
	private int selected = -1;

	/**
	 * Kept so that onPause can dismiss the progress dialog started by load.
	 */
	private Dialog dialog;

	/**
	 * [初期化]<br>
	 * 地図を置き、ボタンを設定して食事の位置を取得する。
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ComUtils.setTitle(this, R.layout.food_map);

		// The MapView is built in code with the key string resource and added to map_layout so
		// that it fills it.
		mapView = new MapView(this, getString(R.string.map_key));
		mapView.setClickable(true);
		((LinearLayout) findViewById(R.id.map_layout)).addView(mapView,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		overlay = new FoodOverlay();
		// The overlay is attached before any data arrives. Its size is 0 until load replaces
		// foodList and calls refresh.
		mapView.getOverlays().add(overlay);

		// 現在地
		findViewById(R.id.current).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				// Only a last known fix is used: GPS first, then network. No new fix is requested,
				// so a device with neither shows the toast.
				Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (location == null) {
					location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
				if (location == null) {
					Toast.makeText(FoodMapActivity.this, "現在地を取得できません。", Toast.LENGTH_SHORT).show();
					return;
				}
				// GeoPoint takes microdegrees, so 35.681236 becomes 35681236. The cast truncates
				// any finer digits.
				mapView.getController().animateTo(new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6)));
			}
		});
		// ひとつ前の食事
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The list is newest-first, so stepping back in time means index + 1. At the
				// oldest meal a toast is shown instead.
				if (selected + 1 < foodList.size()) {
					select(selected + 1);
				} else {
					Toast.makeText(FoodMapActivity.this, "これより前の食事はありません。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 最新の食事
		findViewById(R.id.last).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The size check keeps select(0) from reading an empty list.
				if (foodList.size() != 0) {
					select(0);
				}
			}
		});
		// 選択中の食事を開く
		findViewById(R.id.food_map_bottom).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(FoodMapActivity.this, FoodRegisterActivity.class);
				// The id is sent as an int extra because FoodRegisterActivity reads it with
				// getInt.
				intent.putExtra("food_id", Integer.valueOf(foodList.get(selected).get("food_id")));
				startActivity(intent);
			}
		});

		UiUtils.setTab(this);
		load();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		// No route is ever drawn on this map.
		return false;
	}

	/**
	 * [取得]<br>
	 * 位置の記録された食事を取得してピンを立てる。
	 */
	private void load() {
		// execute stores the raw response in the result field, so callback can parse it
		// afterwards. It returns whatever ResUtils.check gives back for that response.
		dialog = ProgressHelper.show(this, "データを取得しています。", new ProgressHelper.Callback() {
			List<NameValuePair> result;

			public List<NameValuePair> execute() throws IOException {
				result = HttpUtils.post(FoodMapActivity.this, ApiUrl.GET_FOOD_MAP, ShortcutUtils.makeParams());
				return ResUtils.check(result);
			}

			public void callback() {
				// foodList is replaced wholesale, keeping only rows with these keys in server
				// order.
				foodList = ResUtils.make(result, "food_id", "name", "date", "food_time", "intake_calorie",
						"location_latitude", "location_longitude");
				if (ComUtils.isDebugKeystore()) {
					Log.d(LOG_TAG, "food map count[" + foodList.size() + "]");
				}
				// Refresh runs before the empty check, so old pins disappear even when the new
				// list is empty.
				overlay.refresh();
				if (foodList.size() == 0) {
					Toast.makeText(FoodMapActivity.this, "位置の記録された食事がありません。", Toast.LENGTH_LONG).show();
					return;
				}
				// First the map is fitted to all pins, then it animates to the newest meal and
				// shows its details.
				onZoomReset(null);
				select(0);
			}
		});
	}

	/**
	 * [選択]<br>
	 * 食事を地図の中央に置き、下部に表示する。
	 */
	private void select(int index) {
		// Overlay item i and foodList row i are the same meal, because createItem builds items
		// from foodList.get(i).
		selected = index;
		Map<String, String> map = foodList.get(index);
		mapView.getController().animateTo(overlay.getItem(index).getPoint());
		StringBuilder sb = new StringBuilder();
		sb.append(FormatUtils.change("yyyyMMdd", "yyyy/MM/dd", map.get("date"))).append(" ");
		// The date goes from yyyyMMdd to yyyy/MM/dd and the time goes from HHmm to H:mm, e.g.
		// "0730" becomes "7:30".
		sb.append(FormatUtils.change("HHmm", "H:mm", map.get("food_time"))).append("\n");
		sb.append(map.get("name")).append("  ").append(ShortcutUtils.formatComma(map.get("intake_calorie"))).append("kcal");
		TextView bottom = (TextView) findViewById(R.id.food_map_bottom);
		bottom.setText(sb);
		// The bottom view is made visible here, with the selected meal's date, time, name and
		// calories.
		bottom.setVisibility(View.VISIBLE);
	}

	/** [拡大] */
	public void onZoomIn(View v) {
		// The View parameter matches the onClick handler signature; the argument is not used.
		mapView.getController().zoomIn();
	}

	/** [縮小] */
	public void onZoomOut(View v) {
		mapView.getController().zoomOut();
	}

	/** [全体表示]<br>すべてのピンが収まるように表示する。 */
	public void onZoomReset(View v) {
		// Centring and span come from the populated pins, so they run only when at least one pin
		// exists. Passing null is enough when calling from code.
		if (overlay.size() != 0) {
			mapView.getController().setCenter(overlay.getCenter());
			mapView.getController().zoomToSpan(overlay.getLatSpanE6(), overlay.getLonSpanE6());
		}
	}

	/** [ヘルプ] */
	public void onHelp(View v) {
		new AlertDialog.Builder(this).setTitle("食事マップ")
			.setView(getLayoutInflater().inflate(R.layout.map_help_dialog, null))
			.setPositiveButton("閉じる", null).create().show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.food, menu);
		// The shared food menu is reused, and the entry that would reopen this screen is hidden.
		menu.findItem(R.id.food_map).setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each remaining entry starts its screen on top of this one without finishing it.
		switch (item.getItemId()) {
		case R.id.food_list:
			startActivity(new Intent(this, FoodListActivity.class));
			return true;
		case R.id.faculty_list:
			startActivity(new Intent(this, MenuActivity.class));
			return true;
		case R.id.food_gallery:
			startActivity(new Intent(this, GalleryActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * [食事のピン]<br>
	 * 取得した食事ごとにピンを立て、タップで選択する。
	 */
	private final class FoodOverlay extends ItemizedOverlay<OverlayItem> {

		FoodOverlay() {
			// boundCenterBottom anchors the bottom centre of the pin image on the point. populate
			// runs at once so the overlay is valid while foodList is still empty.
			super(boundCenterBottom(getResources().getDrawable(R.drawable.ping)));
			populate();
		}

		/** [再設定] */
		void refresh() {
			// populate re-reads size() and createItem for every index, and invalidate redraws the
			// map with the new pins.
			populate();
			mapView.invalidate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			// Each row must carry numeric location_latitude and location_longitude, since
			// parseDouble throws otherwise. Coordinates are converted to microdegrees the same way
			// as the current-position button.
			Map<String, String> map = foodList.get(i);
			return new OverlayItem(new GeoPoint((int) (Double.parseDouble(map.get("location_latitude")) * 1E6),
					(int) (Double.parseDouble(map.get("location_longitude")) * 1E6)), map.get("name"), map.get("date"));
		}

		@Override
		public int size() {
			// The count is taken from foodList, so after populate the overlay and the list always
			// agree.
			return foodList.size();
		}

		@Override
		protected boolean onTap(int index) {
			// Tapping a pin selects the same index as the buttons use, and returning true consumes
			// the tap.
			select(index);
			return true;
		}
	}
}
