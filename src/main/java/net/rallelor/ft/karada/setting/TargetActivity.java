/*
 * Lets the user set a weight-loss target and period, either by picking a server-offered course and
 * period or by entering custom values in a drum picker, or skip the step. It also finishes
 * first-time registration when the launching intent has no true is_edit extra. onCreate loads the
 * current data and course list from GET_SELECT_COURSE, then wires the next, back, submit, skip and
 * custom-entry actions. Each request goes through a ProgressHelper callback whose execute step
 * talks to the server and whose callback step updates the screen or moves on to SettingActivity.
 * Progress dialogs kept in dialogSet are dismissed in onPause.
 */
package net.rallelor.ft.karada.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.dialog.DrumPicker;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.UiUtils;
import net.rallelor.ft.karada.concierge.ConciergeManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Reads two intent extras: contains_tab picks the layout, and is_edit separates editing an
 * existing target from first registration.
 */
public final class TargetActivity extends Activity{
	
	/**
	 * Holds the dialogs returned by ProgressHelper.show so onPause can dismiss them; the drum
	 * dialog and the progress dialog it opens are not added here.
	 */
	private Set<Dialog> dialogSet = new HashSet<Dialog>();
	/**
	 * Set from the drum picker's first column just before the custom target is posted, and read by
	 * that request's execute step.
	 */
	private String target_increase_weight = null;
	private String period = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// The tabbed layout is used only when the launching intent carries contains_tab, and
		// UiUtils.setTab runs only for that layout.
		if (intent != null && intent.hasExtra("contains_tab")) {
			setContentView(R.layout.target_with_tab);
			UiUtils.setTab(this);
		} else {
			setContentView(R.layout.target);
		}
		
		/* カスタムダイアログ(タイトルバーなし) */
		final DrumPicker drum = new DrumPicker(this);
		// The positive-button handler strips the "kg" suffix from whatever is picked in this
		// column, so its labels must carry that unit.
		List<String> kg1 = DrumPicker.createNumericStrings(-1.0f, -10.0f, 0.5f, null, "kg");
		
		drum.addColumn(drum.new Column(kg1, 150, 2)); //目標体重
		drum.addColumn(drum.new Column(new String[] {"30日", "60日", "90日"}, 100, 1)); //期間
		
		// The drum picker is added inside the inflated note layout, and that wrapper becomes the
		// dialog's whole view.
		LinearLayout note = (LinearLayout) getLayoutInflater().inflate(R.layout.drumpicker_note, null);
		note.addView(drum);
		final AlertDialog drumDialog = new AlertDialog.Builder(this)
			.setView(note)
			.setPositiveButton("設定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String[] results = drum.getResults();
					target_increase_weight = results[0].replace("kg", "");
					// Strips the day suffix, so picking "60日" sends period "60".
					period = results[1].replace("日", "");
					
					ProgressHelper.show(TargetActivity.this, "目標を設定しています", new ProgressHelper.Callback() {
						@Override
						public List<NameValuePair> execute() throws IOException {
							List<NameValuePair> params = ShortcutUtils.makeParams();
							params.add(new BasicNameValuePair("target_increase_weight", target_increase_weight));
							params.add(new BasicNameValuePair("period", period));
							List<NameValuePair> result = HttpUtils.postHttps(TargetActivity.this, ApiUrl.USER_EDIT_TARGET, params);
							
							if (ResUtils.check(result) == null) {
								// With no extras, or is_edit false, this is first registration, so
								// REGIST_MEMBER is also posted once the target has been accepted.
								if (TargetActivity.this.getIntent().getExtras() == null || !TargetActivity.this.getIntent().getExtras().getBoolean("is_edit")) {
									List<NameValuePair> tmp = HttpUtils.postHttps(TargetActivity.this, ApiUrl.REGIST_MEMBER, ShortcutUtils.newArrayList(NameValuePair.class));
									// An empty REGIST_MEMBER response is returned as is, in place
									// of null; any other response falls through and result becomes
									// null.
									if (tmp.size() == 0) {
										return tmp;
									}
								}
								// A null return from this execute step is what the shown callers
								// treat as success; a non-null list carries the checked error
								// result.
								result = null;
							}
							
							return result;
						}
						@Override
						public void callback() {
							// In edit mode the flow only confirms and returns to SettingActivity;
							// otherwise it fetches notification timing and opens SettingActivity
							// with is_first.
							if (TargetActivity.this.getIntent().getExtras() != null && TargetActivity.this.getIntent().getExtras().getBoolean("is_edit")) {
								Toast.makeText(TargetActivity.this, "目標を設定しました。", Toast.LENGTH_LONG).show();
								TargetActivity.this.startActivity(new Intent(TargetActivity.this, SettingActivity.class));
							} else {
								List<NameValuePair> tmp = null;
								try {
									// This uses HttpUtils.post, not postHttps, and runs inside the
									// callback step.
									tmp = HttpUtils.post(TargetActivity.this, ApiUrl.GET_NOTIFICATION_TIME, ShortcutUtils.makeParams());
								} catch (IOException e) {
									e.printStackTrace();
									ResUtils.error(TargetActivity.this, null);
									// Returning here skips finish(), so on a failed
									// notification-time request the user stays on this screen
									// after the error is shown.
									return;
								}
								ConciergeManager.setNext(TargetActivity.this, tmp);
								Toast.makeText(TargetActivity.this, "初期登録が完了しました。", Toast.LENGTH_LONG).show();
								Intent intent = new Intent(TargetActivity.this, SettingActivity.class);
								intent.putExtra("is_first", true);
								TargetActivity.this.startActivity(intent);
							}
							TargetActivity.this.finish();
						}
					});
				}
			}).create();
		
		// The returned dialog is kept in dialogSet so onPause can dismiss it if the activity is
		// paused during loading.
		dialogSet.add(ProgressHelper.show(this, "データを取得しています。", new ProgressHelper.Callback() {
			// Filled by execute, which itself returns null, so the success or error decision is
			// made only here in callback.
			List<NameValuePair> result;
			// These keys are looked up in the response exactly as written, including
			// couse_select_flg.
			String[] elements1 = new String[] {"nickname", "height", "weight", "bmi", "bmi_result", "couse_select_flg"};
			String[] elements2 = new String[] {"course_num", "target_weight", "target_bmi", "weight_diff"};
			@Override
			public List<NameValuePair> execute() throws IOException {
				result = HttpUtils.postHttps(TargetActivity.this, ApiUrl.GET_SELECT_COURSE, ShortcutUtils.newArrayList(NameValuePair.class));
				return null;
			}
			@Override
			public void callback() {
				if (ResUtils.check(result) == null) {
					Map<String, String> ele1 = ResUtils.make(this.result, elements1).get(0);
					((TextView) TargetActivity.this.findViewById(R.id.nickname)).setText(ele1.get("nickname").concat("さんの現在のデータ"));
					((TextView) TargetActivity.this.findViewById(R.id.height)).setText("身長  ".concat(ele1.get("height")).concat(" cm"));
					String weight = ele1.get("weight");
					String bmi = ele1.get("bmi");
					((TextView) TargetActivity.this.findViewById(R.id.weight)).setText("体重  " + weight + " kg (BMI  " + bmi + ")");
					((TextView) TargetActivity.this.findViewById(R.id.bmi_result)).setText("評価  ".concat(ele1.get("bmi_result")));
					// A flag of "0" hides the next button and step1 views and shows bmi_message
					// instead; the course radio buttons below are still built.
					if ("0".equals(ele1.get("couse_select_flg"))) {	//目標コース選択、目標期間選択不要フラグの対応
						TargetActivity.this.findViewById(R.id.next).setVisibility(View.GONE);
						TargetActivity.this.findViewById(R.id.step1_title).setVisibility(View.GONE);
						TargetActivity.this.findViewById(R.id.step1_info).setVisibility(View.GONE);
						TargetActivity.this.findViewById(R.id.bmi_message).setVisibility(View.VISIBLE);
					}
					RadioGroup rg = (RadioGroup) TargetActivity.this.findViewById(R.id.course_radio);
					StringBuilder sb = new StringBuilder();
					for (Map<String, String> ele2 : ResUtils.make(this.result, elements2)) {
						sb.append("目標  ").append(ele2.get("weight_diff")).append(" kg  ").append(ele2.get("target_weight")).append(" kg (BMI  ").append(ele2.get("target_bmi")).append(")");
						RadioButton rb = new RadioButton(TargetActivity.this);
						rb.setTextSize(14);
						rb.setText(sb.toString());
						// The button id is the course number, so getCheckedRadioButtonId later
						// yields the course_num posted by next and submit; a non-numeric value
						// throws NumberFormatException here.
						rb.setId(Integer.valueOf(ele2.get("course_num")));
						rg.addView(rb);
						// Clears the builder so each button gets only its own row's text.
						sb.setLength(0);
					}
				} else {
					ResUtils.error(TargetActivity.this, this.result);
					// On a failed load the whole base layout is hidden after the error is shown.
					TargetActivity.this.findViewById(R.id.base_layout).setVisibility(View.GONE);
				}
			}
		}));
		
		findViewById(R.id.course_useredit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drumDialog.show();
			}
		});
		
		findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogSet.add(ProgressHelper.show(TargetActivity.this, "期間情報を取得しています。", new ProgressHelper.Callback() {
					List<NameValuePair> result;
					String[] elements1 = new String[] {"course_num", "target_weight", "target_bmi", "weight_diff"};
					String[] elements2 = new String[] {"period", "value"};
					@Override
					public List<NameValuePair> execute() throws IOException {
						List<NameValuePair> param = ShortcutUtils.newArrayList();
						// If no course is checked, getCheckedRadioButtonId returns -1, so "-1" is
						// posted as course_num.
						param.add(new BasicNameValuePair("course_num", String.valueOf(((RadioGroup) TargetActivity.this.findViewById(R.id.course_radio)).getCheckedRadioButtonId())));
						result = HttpUtils.postHttps(TargetActivity.this, ApiUrl.GET_SELECT_PERIOD, param);
						// Unlike the initial load, the check happens in execute and its outcome is
						// returned.
						return ResUtils.check(result);
					}
					@Override
					public void callback() {
						TargetActivity.this.findViewById(R.id.course_layout).setVisibility(View.GONE);
						Map<String, String> ele1 = ResUtils.make(this.result, elements1).get(0);
						String weightDiff = ele1.get("weight_diff");
						String targetWeight = ele1.get("target_weight");
						String targetBmi = ele1.get("target_bmi");
						((TextView) TargetActivity.this.findViewById(R.id.target)).setText("目標  " + weightDiff + " kg  " + targetWeight + " kg (BMI  " + targetBmi + ")");
						RadioGroup rg = (RadioGroup) TargetActivity.this.findViewById(R.id.period_radio);
						StringBuilder sb = new StringBuilder();
						for (Map<String, String> ele2 : ResUtils.make(this.result, elements2)) {
							String period = ele2.get("period");
							String value = ele2.get("value");
							sb.append(period).append("日  1日あたり ").append(value).append(" kg");
							RadioButton rb = new RadioButton(TargetActivity.this);
							rb.setText(sb.toString());
							// The period in days becomes the button id, so a row with period "90"
							// gives id 90, which submit posts as period.
							rb.setId(Integer.valueOf(period));
							rg.addView(rb);
							sb.setLength(0);
						}
						TargetActivity.this.findViewById(R.id.period_layout).setVisibility(View.VISIBLE);
					}
				}));
			}
		});
		
		findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogSet.add(ProgressHelper.show(TargetActivity.this, "目標設定をスキップしています。", new ProgressHelper.Callback() {
					@Override
					public List<NameValuePair> execute() throws IOException {
						// Skipping posts an empty parameter list, and its success path matches the
						// custom-target flow: REGIST_MEMBER outside edit mode, then null.
						List<NameValuePair> result = HttpUtils.postHttps(TargetActivity.this, ApiUrl.SKIP_TARGET, ShortcutUtils.newArrayList(NameValuePair.class));
						if (ResUtils.check(result) == null) {
							if (TargetActivity.this.getIntent().getExtras() == null || !TargetActivity.this.getIntent().getExtras().getBoolean("is_edit")) {
								List<NameValuePair> tmp = HttpUtils.postHttps(TargetActivity.this, ApiUrl.REGIST_MEMBER, ShortcutUtils.newArrayList(NameValuePair.class));
								if (tmp.size() == 0) {
									return tmp;
								}
							}
							result = null;
						}

						return result;
					}
					@Override
					public void callback() {
						if (TargetActivity.this.getIntent().getExtras() != null && TargetActivity.this.getIntent().getExtras().getBoolean("is_edit")) {
							Toast.makeText(TargetActivity.this, "目標設定をスキップしました。", Toast.LENGTH_LONG).show();	
							TargetActivity.this.startActivity(new Intent(TargetActivity.this, SettingActivity.class));
						} else {
							List<NameValuePair> tmp = null;
							try {
								tmp = HttpUtils.post(TargetActivity.this, ApiUrl.GET_NOTIFICATION_TIME, ShortcutUtils.makeParams());
							} catch (IOException e) {
								e.printStackTrace();
								ResUtils.error(TargetActivity.this, null);
								return;
							}
							ConciergeManager.setNext(TargetActivity.this, tmp);
							Toast.makeText(TargetActivity.this, "初期登録が完了しました。", Toast.LENGTH_LONG).show();
							Intent intent = new Intent(TargetActivity.this, SettingActivity.class);
							intent.putExtra("is_first", true);
							TargetActivity.this.startActivity(intent);
						}
						TargetActivity.this.finish();
					}
				}));
			}
		});
		
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogSet.add(ProgressHelper.show(TargetActivity.this, "目標を設定しています。", new ProgressHelper.Callback() {
					List<NameValuePair> result;
					@Override
					public List<NameValuePair> execute() throws IOException {
						List<NameValuePair> param = ShortcutUtils.newArrayList();
						param.add(new BasicNameValuePair("course_num", String.valueOf(((RadioGroup) TargetActivity.this.findViewById(R.id.course_radio)).getCheckedRadioButtonId())));
						param.add(new BasicNameValuePair("period", String.valueOf(((RadioGroup) TargetActivity.this.findViewById(R.id.period_radio)).getCheckedRadioButtonId())));
						// Both values come from the radio-button ids set earlier: course_num from
						// the course list, and the period in days from the period list.
						result = HttpUtils.postHttps(TargetActivity.this, ApiUrl.EDIT_TARGET, param);
						List<NameValuePair> checked = ResUtils.check(result);
						if (checked != null) {
							return checked;
						}
						
						// REGIST_MEMBER is posted only after the EDIT_TARGET result has been
						// checked, so it runs only if EDIT_TARGET succeeded.
						if (TargetActivity.this.getIntent().getExtras() == null || !TargetActivity.this.getIntent().getExtras().getBoolean("is_edit")) {
							List<NameValuePair> tmp = HttpUtils.postHttps(TargetActivity.this, ApiUrl.REGIST_MEMBER, ShortcutUtils.newArrayList(NameValuePair.class));
							// As in the other flows, an empty REGIST_MEMBER response is passed
							// back as the execute result.
							if (tmp.size() == 0) {
								return tmp;
							}
						}
						return ResUtils.check(result);
					}
					@Override
					public void callback() {
						if (TargetActivity.this.getIntent().getExtras() != null && TargetActivity.this.getIntent().getExtras().getBoolean("is_edit")) {
							Toast.makeText(TargetActivity.this, "目標を設定しました。", Toast.LENGTH_LONG).show();
							TargetActivity.this.startActivity(new Intent(TargetActivity.this, SettingActivity.class));
						} else {
							List<NameValuePair> tmp = null;
							try {
								tmp = HttpUtils.post(TargetActivity.this, ApiUrl.GET_NOTIFICATION_TIME, ShortcutUtils.makeParams());
							} catch (IOException e) {
								e.printStackTrace();
								ResUtils.error(TargetActivity.this, null);
								return;
							}
							ConciergeManager.setNext(TargetActivity.this, tmp);
							Toast.makeText(TargetActivity.this, "初期登録が完了しました。", Toast.LENGTH_LONG).show();
							Intent intent = new Intent(TargetActivity.this, SettingActivity.class);
							intent.putExtra("is_first", true);
							TargetActivity.this.startActivity(intent);
						}
						// Reached in both modes unless the notification-time request threw, in
						// which case the return above keeps the screen open.
						TargetActivity.this.finish();
					}
				}));
			}
		});
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((RadioGroup) TargetActivity.this.findViewById(R.id.period_radio)).removeAllViews();
				TargetActivity.this.findViewById(R.id.period_layout).setVisibility(View.GONE);
				TargetActivity.this.findViewById(R.id.course_layout).setVisibility(View.VISIBLE);
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses every tracked progress dialog so none remains attached to a paused window.
		for (Dialog dialog : dialogSet) {
			dialog.dismiss();
		}
		// Emptying the set keeps later pauses from dismissing dialogs that were already handled.
		dialogSet.clear();
	}
}
