/*
 * Sets up the menu screen and wires each menu item to a screen. After installing the custom title
 * layout and the tab bar, it passes each item's view ID and target Activity class to setMenu,
 * which starts that screen with a plain Intent on every tap. Only the graph screen also receives
 * the boolean extra from_menu set to true. The inquiry item is wired on its own and hands off to
 * ViewUtils.sendInquiry with false.
 */
package net.rallelor.ft.karada.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.UiUtils;
import net.rallelor.ft.karada.com.util.ViewUtils;
import net.rallelor.ft.karada.concierge.ConciergeActivity;
import net.rallelor.ft.karada.exercise.ExerciseThemeActivity;
import net.rallelor.ft.karada.setting.ProfileActivity;
import net.rallelor.ft.karada.setting.SettingActivity;
import net.rallelor.ft.karada.user.BeforeAfterListActivity;
import net.rallelor.ft.karada.user.RecentRecordsActivity;
import net.rallelor.ft.karada.user.RivalListActivity;
import net.rallelor.ft.karada.web.GraphActivity;

/**
 * [MenuActivity]<br>
 * <br>
 * メニュー画面です。各機能の画面を開きます。<br>
 */
public final class MenuActivity extends Activity {

	/** ログ出力用タグ名 */
	private String LOG_TAG = "[BODY] MenuActivity";

	/**
	 * [画面の初期化]<br>
	 * メニュー項目ごとに開く画面を設定します。<br>
	 * @param savedInstanceState 保存状態
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ComUtils.setTitle requests the custom title feature before setContentView, so it must
		// follow super.onCreate directly and come before any findViewById; title_title belongs to
		// the title layout it installs.
		ComUtils.setTitle(this, R.layout.menu);
		((TextView)findViewById(R.id.title_title)).setText("メニュー");
		if(ComUtils.isDebugKeystore()){Log.d(LOG_TAG, "onCreate start");}
		UiUtils.setTab(this);

		// Each ID must exist in the menu layout, because setMenu calls setOnClickListener on the
		// found view and a null view would throw.
		setMenu(R.id.activity, ConciergeActivity.class);
		setMenu(R.id.graph, GraphActivity.class);
		setMenu(R.id.workout, WalkingRecordActivity.class);
		setMenu(R.id.rival, RivalListActivity.class);
		setMenu(R.id.social, RecentRecordsActivity.class);
		setMenu(R.id.exercise, ExerciseThemeActivity.class);
		setMenu(R.id.before_after, BeforeAfterListActivity.class);
		setMenu(R.id.setting, SettingActivity.class);
		setMenu(R.id.profile, ProfileActivity.class);

		// お問い合わせ
		findViewById(R.id.inquiry).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ViewUtils.sendInquiry(MenuActivity.this, false);
			}
		});
	}

	/**
	 * [メニュー項目の設定]<br>
	 * 項目のタップで画面を開きます。グラフ画面にはメニューから開いたことを from_menu で伝えます。<br>
	 * @param id 項目のID
	 * @param target 開く画面
	 */
	private void setMenu(int id, final Class<? extends Activity> target) {
		// target is final so the anonymous listener can capture it; a new Intent is built on every
		// tap rather than once here.
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MenuActivity.this, target);
				// Identity comparison is enough here because a loaded class has a single Class
				// object.
				if (target == GraphActivity.class) {
					// 戻るでマイページへ移らない
					intent.putExtra("from_menu", true);
				}
				startActivity(intent);
			}
		});
	}
}
