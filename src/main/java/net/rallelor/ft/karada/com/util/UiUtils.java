/*
 * Static helpers fill the weight and calorie bars of an Android screen from server responses, keep
 * the Twitter and Facebook share icons in step with a local per-user flag and the server's link
 * flags, run a five-icon bottom tab bar whose current tab is saved in shared preferences, and
 * build drum pickers for times and weights. Each network helper gives ThreadUtils.start an object
 * whose execute stores the raw name-value response in a field and whose callback parses it with
 * ResUtils and writes TextViews, so callback relies on execute having run first. Tab highlighting
 * reads the saved tab position and the static mIsWalkRec flag. Social flags are stored under the
 * "haid" preference value in the tw_flg and fb_flg preference files.
 */
package net.rallelor.ft.karada.com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.MenuActivity;
import net.rallelor.ft.karada.base.WalkingRecordActivity;
import net.rallelor.ft.karada.com.dialog.DrumPicker;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.food.FoodAllListActivity;
import net.rallelor.ft.karada.food.FoodListActivity;
import net.rallelor.ft.karada.user.MyPageActivity;
import net.rallelor.ft.karada.web.GraphActivity;
import net.rallelor.ft.karada.web.WebActivity;

import org.apache.http.NameValuePair;

public class UiUtils {

	/**
	 * Used only as the tag for debug logs, which are written only when ComUtils.isDebugKeystore()
	 * is true.
	 */
	private static String LOG_TAG = "[BODY] " + UiUtils.class.getSimpleName();
	/** 歩数記録TAB情報取得比較キー */
	public static boolean mIsWalkRec = false;
	
	/**
	 * Posts GET_TARGET_INFO and fills the weight bar from the first returned row. A field that is
	 * missing or empty leaves its TextView untouched, so earlier text stays on screen.
	 */
	public static void checkUserData(final Activity activity) {
		ThreadUtils.start(activity, new ThreadUtils.Callback() {
			List<NameValuePair> result;
			// The code below reads these keys by index (0 last weight, 1 target, 2 days, 3
			// difference, 4 BMI, 5 increase), so reordering them changes which value feeds which
			// view.
			final String[] elements = { "last_weight", "target_weight",
					"remainig_day", "weight_difference", "bmi",
					"increase_weight" };

			@Override
			public boolean execute() {
				boolean success = false;
				try {
					result = HttpUtils.postHttps(activity,
							ApiUrl.GET_TARGET_INFO,
							ShortcutUtils.makeParams());
					// success is set only when postHttps returns without an IOException; on
					// failure result keeps its previous value, which is null on the first run.
					success = true;
				} catch (IOException e) {
				}
				return success;
			}

			@Override
			public void callback() {
				// An error response goes to ResUtils.error and the bar is left unchanged.
				if (ResUtils.check(result) != null) {
					ResUtils.error(activity, result);
				} else {
					List<Map<String, String>> resultList = ResUtils.make(result,
							elements);
					// Only the first row is used; an empty list leaves the bar as it was.
					boolean exists = resultList.size() != 0;
					if (exists) {
						Map<String, String> ResultMap = resultList.get(0);
						
						float weight = 0, target = 0;
						int remained = 0;
						float diff = 0;
						float increase = 0;
						
						TextView weightview = (TextView) activity.findViewById(R.id.databar_lastweight);
						String tmp = ResultMap.get(elements[0]);
						if (tmp != null && tmp.length() > 0) {
							weight = Float.parseFloat(tmp);
							weightview.setText(String.format("%.1f", weight));
						}
						TextView targetview = (TextView) activity.findViewById(R.id.databar_targetweight);
						String tmp1 = ResultMap.get(elements[1]);
						if (tmp1 != null && tmp1.length() > 0) {
							target = Float.parseFloat(tmp1);
							targetview.setText(String.format("%.1f", target));
						}
						TextView remainedview = (TextView) activity.findViewById(R.id.databar_remained);
						String tmp2 = ResultMap.get(elements[2]);
						if (tmp2 != null && tmp2.length() > 0) {
							try {
								// The day count may carry a "日" suffix, so "12日" becomes 12; text
								// that still fails to parse leaves remained at 0.
								remained = Integer.parseInt(tmp2.replace("日", ""));
							} catch (NumberFormatException ex) {
							}
						}
						TextView differenceview = (TextView) activity.findViewById(R.id.databar_difference);
						String tmp3 = ResultMap.get(elements[3]);
						if (tmp3 != null && tmp3.length() > 0) {
							diff = Float.parseFloat(tmp3);
						}
						TextView bmiview = (TextView) activity.findViewById(R.id.databar_bmi);
						// BMI is shown as the raw string, without the one-decimal formatting
						// applied to the weights.
						bmiview.setText(ResultMap.get(elements[4]));
						
						String tmp4 = ResultMap.get(elements[5]);
						if (tmp4 != null && tmp4.length() > 0) {
							increase = Float.parseFloat(tmp4);
						}
						
						// Worked example: target 60, weight 62 and increase 0.5 give targetDiff =
						// 60 - (62 - 0.5) = -1.5.
						float targetDiff = target - (weight - increase);
						// With no target weight, target stays 0 and the award icon and the
						// remaining and difference views are left alone.
						if (target != 0) { //set weight only
							// The product is at most zero when diff and targetDiff have opposite
							// signs or either is zero. With targetDiff -1.5, a diff of 1.0 gives
							// -1.5, which shows the award icon and zeros. A diff of -2.0 gives
							// 3.0, which shows the day count and 2.0.
							if (diff * targetDiff <= 0) {
								activity.findViewById(R.id.databar_award_icon).setVisibility(View.VISIBLE);
								remainedview.setText("0");
								differenceview.setText("0");
							} else {
								activity.findViewById(R.id.databar_award_icon).setVisibility(View.GONE);
								remainedview.setText(String.valueOf(remained));
								differenceview.setText(String.format("%.1f", Math.abs(diff)));
							}
						}
					}
				}
			}
		});
	}

	/**
	 * カロリー関係情報更新
	 * @param activity
	 */
	public static void checkCalorieData(final Activity activity) {
		// Posts GET_CALORIE and fills the calorie bar with target intake, today's total and the
		// difference.
		ThreadUtils.start(activity, new ThreadUtils.Callback() {
			List<NameValuePair> result;
			final String[] elements = {"target_intake_cal", "total_calorie_of_today","target_intake_diff"};
			@Override
			public boolean execute() {
				boolean success = false;
				try {
					// If postHttps throws, the stack trace is printed and execute returns false,
					// with result keeping its previous value.
					result = HttpUtils.postHttps(activity, ApiUrl.GET_CALORIE, ShortcutUtils.makeParams());
					success = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
				return success;
			}

			@Override
			public void callback() {
				if (ResUtils.check(result) != null) {
					ResUtils.error(activity, result);
				}
				// Parsing runs here whether or not an error was reported above; a null or empty
				// list ends the update.
				List<Map<String, String>> resultList = ResUtils.make(result, elements);
				if (resultList == null || resultList.size() == 0) {
					return;
				}
				Map<String, String> resultMap = resultList.get(0);
				// These view ids match calorie elements by index: target, today, difference.
				final int ids[] = {R.id.caloriebar_targetcalorie,
						R.id.caloriebar_today,
						R.id.caloriebar_difference 
					};
				String[] tmp_list = new String[ids.length];
				// The loop runs in index order, so tmp_list[0] and tmp_list[1] are already filled
				// when index 2 reads them.
				for (int i = 0 ; i < ids.length ; i++) {
					tmp_list[i] = resultMap.get(elements[i]);
					if (i == ids.length -1) {
						// Without a target value, the difference is shown as the server sent it,
						// even when it is null or empty.
						if (tmp_list[0] == null || tmp_list[0].equals("")) {
							((TextView)activity.findViewById(ids[i])).setText(tmp_list[i]);
						}else{
							// When the server sends no difference, it is computed as today minus
							// target. For example, target "1800" and today "2100" show 300. A
							// value that fails to parse counts as 0.
							if (tmp_list[i] == null || tmp_list[i].length() <= 0) {
								int target_calorie =0;
								int today_calorie =0;
								try {
									target_calorie = Integer.parseInt(tmp_list[0]);
								} catch (NumberFormatException ex) {
								}
								try {
									today_calorie = Integer.parseInt(tmp_list[1]);
								} catch (NumberFormatException ez) {
								}
				
								int diff_calorie = today_calorie - target_calorie;
								((TextView)activity.findViewById(ids[i])).setText(String.valueOf(diff_calorie));
							}else{
								((TextView)activity.findViewById(ids[i])).setText(tmp_list[i]);
							}
						}
					}else{
						((TextView)activity.findViewById(ids[i])).setText(tmp_list[i]);
					}
				}
			}
		});
	}
	/**
	 * マイページ目標体重/カロリー関係情報更新
	 */
	public static void checkTargetAndCalorie(final MyPageActivity activity) {
		// Does the work of checkUserData and checkCalorieData for MyPageActivity in one pass.
		// Unlike those methods, it blanks views whose values are missing, and it updates the
		// calorie bar only after weight data was found.
		ThreadUtils.start(activity, new ThreadUtils.Callback() {
			List<NameValuePair> result;
			List<NameValuePair> calorieResult;
			final String[] elements = { "last_weight", "target_weight",
					"remainig_day", "weight_difference", "bmi",
					"increase_weight" };
			final String[] calorieElements = {"target_intake_cal", "total_calorie_of_today","target_intake_diff"};

			@Override
			public boolean execute() {
				boolean success = false;
				try {
					result = HttpUtils.postHttps(activity,
							ApiUrl.GET_TARGET_INFO,
							ShortcutUtils.makeParams());
					// If the first post throws, this second post is skipped and success stays
					// false.
					calorieResult = HttpUtils.postHttps(activity, ApiUrl.GET_CALORIE, ShortcutUtils.makeParams());
					success = true;
				} catch (IOException e) {
				}
				return success;
			}

			@Override
			public void callback() {
				// Errors are checked in order: a target-info error is shown first, and the calorie
				// error is shown only when the target response passes.
				if (ResUtils.check(result) != null) {
					ResUtils.error(activity, result);
				} else if (ResUtils.check(calorieResult) != null) {
					ResUtils.error(activity, calorieResult);
				} else {
					List<Map<String, String>> resultList = ResUtils.make(result,
							elements);
					boolean exists = resultList.size() != 0;
					if (exists) {
						Map<String, String> ResultMap = resultList.get(0);
						
						float weight = 0, target = 0;
						int remained = 0;
						float diff = 0;
						float increase = 0;
						
						TextView weightview = (TextView) activity.findViewById(R.id.databar_lastweight);
						String tmp = ResultMap.get(elements[0]);
						if (tmp != null && tmp.length() > 0) {
							weight = Float.parseFloat(tmp);
							weightview.setText(String.format("%.1f", weight));
						} else {
							// The weight is blanked instead of keeping stale text from an earlier
							// call.
							weightview.setText("");
						}
						TextView targetview = (TextView) activity.findViewById(R.id.databar_targetweight);
						String tmp1 = ResultMap.get(elements[1]);
						if (tmp1 != null && tmp1.length() > 0) {
							target = Float.parseFloat(tmp1);
							targetview.setText(String.format("%.1f", target));
						} else {
							targetview.setText("");
						}
						TextView remainedview = (TextView) activity.findViewById(R.id.databar_remained);
						String tmp2 = ResultMap.get(elements[2]);
						if (tmp2 != null && tmp2.length() > 0) {
							try {
								remained = Integer.parseInt(tmp2.replace("日", ""));
							} catch (NumberFormatException ex) {
							}
						}
						TextView differenceview = (TextView) activity.findViewById(R.id.databar_difference);
						String tmp3 = ResultMap.get(elements[3]);
						if (tmp3 != null && tmp3.length() > 0) {
							diff = Float.parseFloat(tmp3);
						}
						TextView bmiview = (TextView) activity.findViewById(R.id.databar_bmi);
						bmiview.setText(ResultMap.get(elements[4]));
						
						String tmp4 = ResultMap.get(elements[5]);
						if (tmp4 != null && tmp4.length() > 0) {
							increase = Float.parseFloat(tmp4);
						}
						
						float targetDiff = target - (weight - increase);
						if (target != 0) { //set weight only
							if (diff * targetDiff <= 0) {
								activity.findViewById(R.id.databar_award_icon).setVisibility(View.VISIBLE);
								remainedview.setText("0");
								differenceview.setText("0");
							} else {
								activity.findViewById(R.id.databar_award_icon).setVisibility(View.GONE);
								remainedview.setText(String.valueOf(remained));
								differenceview.setText(String.format("%.1f", Math.abs(diff)));
							}
						} else {
							// Without a target weight, the award icon is hidden and the remaining
							// and difference views are blanked.
							activity.findViewById(R.id.databar_award_icon).setVisibility(View.GONE);
							remainedview.setText("");
							differenceview.setText("");
						}
						
						// This code sits inside the exists branch, so an empty target list also
						// leaves the calorie bar untouched; the return ends the whole callback.
						List<Map<String, String>> calorieResultList = ResUtils.make(calorieResult, calorieElements);
						if (calorieResultList == null || calorieResultList.size() == 0) {
							return;
						}
						Map<String, String> calorieResultMap = calorieResultList.get(0);
						//画面更新かつ1000桁のみカンマ区切り
						final int ids[] = {R.id.caloriebar_targetcalorie,
								R.id.caloriebar_today,
								R.id.caloriebar_difference 
							};
						// Target and today values go through ShortcutUtils.formatComma, as does a
						// computed difference; a difference supplied by the server is shown
						// unchanged.
						String[] tmp_list = new String[ids.length];
						for (int i = 0 ; i < ids.length ; i++) {
							tmp_list[i] = calorieResultMap.get(calorieElements[i]);
							if (i == ids.length -1) {
								if (tmp_list[0] == null || tmp_list[0].equals("")) {
									((TextView)activity.findViewById(ids[i])).setText(tmp_list[i]);
								}else{
									if (tmp_list[i] == null || tmp_list[i].length() <= 0) {
										int target_calorie =0;
										int today_calorie =0;
										try {
											target_calorie = Integer.parseInt(tmp_list[0]);
										} catch (NumberFormatException ex) {
										}
										try {
											today_calorie = Integer.parseInt(tmp_list[1]);
										} catch (NumberFormatException ez) {
										}
						
										int diff_calorie = today_calorie - target_calorie;
										((TextView)activity.findViewById(ids[i])).setText(ShortcutUtils.formatComma(String.valueOf(diff_calorie)));
									}else{
										((TextView)activity.findViewById(ids[i])).setText(tmp_list[i]);
									}
								}
							}else{
								((TextView)activity.findViewById(ids[i])).setText(ShortcutUtils.formatComma(tmp_list[i]));
							}
						}
					}
				}
			}
		});
	}
	

	/** twitter */
	public static String getTwitterSetting(Context context) {
		// Reads this user's Twitter share flag from tw_flg, keyed by the stored haid, or by
		// "DUMMY" when none is stored. The flag defaults to "0".
		String haid = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("haid", "DUMMY");
		return context.getSharedPreferences("tw_flg", Context.MODE_PRIVATE)
				.getString(haid, "0");
	}

	public static boolean isTwitterSet(Context context) {
		// Only the exact string "1" counts as enabled.
		return getTwitterSetting(context).equals("1");
	}

	/** facebook */
	public static String getFacebookSetting(Context context) {
		// Works like getTwitterSetting, reading the fb_flg preference file instead.
		String haid = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("haid", "DUMMY");
		return context.getSharedPreferences("fb_flg", Context.MODE_PRIVATE)
				.getString(haid, "0");
	}

	public static boolean isFacebookSet(Context context) {
		return getFacebookSetting(context).equals("1");
	}

	/**
	 * 設定をチェックボックスの状態に反映させる
	 */
	public static void reflectSocialSetting(final Activity activity, View root) {
		// Makes the request directly on the calling thread and posts only the icon changes to the
		// UI thread. Both link flags start false, so an IOException or an error response turns
		// both icons off.
		boolean isTwitterAssociated = false;
		boolean isFacebookAssociated = false;
		try {
			final String elements[] = { "twitter_external_flg",	"facebook_external_flg" };
			final List<NameValuePair> result = HttpUtils.post(activity,
					ApiUrl.GET_EXTERNAL_INFO, ShortcutUtils.makeParams());
			if (ResUtils.check(result) != null) {
				// GraphActivity calls this from a worker thread: the error dialog goes to the UI thread.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						ResUtils.error(activity, result);
					}
				});
			} else {
				// Uses the first row and calls equals on both values, so it expects a row with
				// both keys.
				Map<String, String> resMap = ResUtils.make(result, elements)
						.get(0);
			
				if (resMap.get(elements[0]).equals("1")) {
					isTwitterAssociated = true;
				} else {
					isTwitterAssociated = false;
				}
				if (resMap.get(elements[1]).equals("1")) {
					isFacebookAssociated = true;
				} else {
					isFacebookAssociated = false;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		final View rootView = root;
		// An icon is shown as on only when the local flag is "1" and the server also reports the
		// account as linked.
		final boolean twitterOn = isTwitterSet(activity) && isTwitterAssociated;
		final boolean facebookOn = isFacebookSet(activity) && isFacebookAssociated;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				ImageView twitterIcon = (ImageView) rootView.findViewById(R.id.check_twitter);
				ImageView facebookIcon = (ImageView) rootView.findViewById(R.id.check_facebook);
				// A root without either icon changes nothing.
				if (twitterIcon == null || facebookIcon == null) {
					return;
				}
				if (twitterOn) {
					twitterIcon.setImageResource(R.drawable.icon_twitter_on);
				} else {
					twitterIcon.setImageResource(R.drawable.icon_twitter);
				}
				if (facebookOn) {
					facebookIcon.setImageResource(R.drawable.icon_facebook_on);
				} else {
					facebookIcon.setImageResource(R.drawable.icon_facebook);
				}
			}
		});
	}

	public static void reflectSocialSetting(Activity activity) {
		// Searches the whole window's decor view for the icons.
		reflectSocialSetting(activity, activity.getWindow().getDecorView());
	}

	/**
	 * Builds one click listener for both social icons. haid and the two preference files are
	 * captured once here, so writes use this haid while isTwitterSet and isFacebookSet read haid
	 * again on each call.
	 */
	public static View.OnClickListener createSocialCheckboxListener(
			final Activity activity) {
		final String haid = PreferenceManager
				.getDefaultSharedPreferences(activity).getString("haid",
						"DUMMY");
		final SharedPreferences twitterFlgPref = activity
				.getSharedPreferences("tw_flg", Context.MODE_PRIVATE);
		final SharedPreferences facebookFlgPref = activity
				.getSharedPreferences("fb_flg", Context.MODE_PRIVATE);
		return new View.OnClickListener() {
			private final String[] elements = { "twitter_external_flg",
					"facebook_external_flg" };

			// Each click fetches the server link flags again before doing anything.
			public void onClick(final View v) {
				ThreadUtils.start(activity, new ThreadUtils.Callback() {
				List<NameValuePair> result;

				@Override
				public boolean execute() {
					try {
						result = HttpUtils.post(activity,
								ApiUrl.GET_EXTERNAL_INFO,
								ShortcutUtils.makeParams());
					} catch (IOException e) {
						e.printStackTrace();
					}
					// As before, a failed request shows nothing: callback() returns on the null result.
					return true;
				}

				@Override
				public void callback() {
					// A null result means the request failed, so the click does nothing.
					if (result == null) {
						return;
					}
					boolean isTwitterAssociated = true;
					boolean isFacebookAssociated = true;
					if (ResUtils.check(result) != null) {
						ResUtils.error(activity, result);
					}
					// After an error is shown, the response is still parsed from its first row.
					Map<String, String> resMap = ResUtils.make(result,
							elements).get(0);
					if (resMap.get(elements[0]).equals("1")) {
						isTwitterAssociated = true;
					} else {
						isTwitterAssociated = false;
					}
					if (resMap.get(elements[1]).equals("1")) {
						isFacebookAssociated = true;
					} else {
						isFacebookAssociated = false;
					}

					int id = v.getId();
					// && binds tighter than ||, so each half pairs a view id with its own flag.
					// Clicking a service that the server reports as unlinked opens WebActivity on
					// the base URL plus "/external" instead of toggling it.
					if (id == R.id.check_twitter && isTwitterAssociated == false ||
						id == R.id.check_facebook && isFacebookAssociated == false) {
						Intent intent = new Intent(activity, WebActivity.class);
						intent.putExtra("url", ComUtils.getBaseUrl()
								+ "/external");
						intent.putExtra("title", "外部連携設定");
						activity.startActivity(intent);
					} else {
						// Flips the local flag: the icon is swapped, and the opposite value is
						// written with commit, which writes synchronously.
						if (id == R.id.check_twitter) {
							if (!isTwitterSet(activity)) {
								((ImageView) v).setImageResource(R.drawable.icon_twitter_on);
								twitterFlgPref.edit().putString(haid, "1").commit();
							} else {
								((ImageView) v).setImageResource(R.drawable.icon_twitter);
								twitterFlgPref.edit().putString(haid, "0").commit();
							}
						}
						if (id == R.id.check_facebook) {
							if (!isFacebookSet(activity)) {
								((ImageView) v).setImageResource(R.drawable.icon_facebook_on);
								facebookFlgPref.edit().putString(haid, "1").commit();
							} else {
								((ImageView) v).setImageResource(R.drawable.icon_facebook);
								facebookFlgPref.edit().putString(haid, "0").commit();
							}
						}
					}
				}
				});
			}
		};
	}

	/**
	 * Attaches the shared listener, which tells the icons apart by view id, and then sets the
	 * icons' starting state. That runs reflectSocialSetting's request on the calling thread.
	 */
	public static void setSocialCheckbox(final Activity activity) {
		View.OnClickListener checkboxListener = createSocialCheckboxListener(activity);
		activity.findViewById(R.id.check_twitter).setOnClickListener(checkboxListener);
		activity.findViewById(R.id.check_facebook).setOnClickListener(checkboxListener);
		reflectSocialSetting(activity);
	}

	// タブ周辺UI

	public static int getTabPosition(Context context) {
		// The saved position is a tab view id, not an index, and defaults to the My Page tab.
		return context.getSharedPreferences("tab_pref", Context.MODE_PRIVATE)
				.getInt("position", R.id.jump_tab_mypage);
	}

	public static boolean changeTabPostion(Context context, int id) {
		SharedPreferences tabPref = context.getSharedPreferences("tab_pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = tabPref.edit().putInt("position", id);
		// Returns whether the preference write succeeded.
		return editor.commit();
	}

	public static void clearTabIcon(Activity activity) {
		// viewId and offResourceId are parallel arrays; entry i of one belongs to entry i of the
		// other.
		int[] viewId = { R.id.jump_tab_mypage, R.id.jump_tab_food_list,
				R.id.jump_tab_graph, R.id.jump_tab_walking_records,
				R.id.jump_tab_menu };
		int[] offResourceId = { R.drawable.icon_mypage_off,
				R.drawable.icon_food_off, R.drawable.icon_weight_off,
				R.drawable.icon_walking_off, R.drawable.icon_menu_off };
		for (int i = 0; i < viewId.length; i++) {
			ImageView v = (ImageView) activity.findViewById(viewId[i]);
			v.setImageResource(offResourceId[i]);
		}
	}

	/**
	 * Highlights the saved tab. While mIsWalkRec is true, the walking tab uses the recording
	 * icons; when another tab is current, the walking icon is still reset to its recording or
	 * plain off image.
	 */
	public static void turnOnPresentTabIcon(Activity activity) {
		int viewId = getTabPosition(activity);
		try {
			int iconId;
			if (viewId == R.id.jump_tab_mypage) {
				iconId = R.drawable.icon_mypage_on;
			} else if (viewId == R.id.jump_tab_food_list) {
				iconId = R.drawable.icon_food_on;
			} else if (viewId == R.id.jump_tab_graph) {
				iconId = R.drawable.icon_weight_on;
			} else if (viewId == R.id.jump_tab_walking_records) {
				iconId = R.drawable.icon_walking_on;
			} else if (viewId == R.id.jump_tab_menu) {
				iconId = R.drawable.icon_menu_on;
			} else {
				// A saved id that is not one of the five tabs leaves every icon as it is.
				return;
			}
			if (mIsWalkRec) {
				if (viewId == R.id.jump_tab_walking_records) {
					((ImageView) activity.findViewById(R.id.jump_tab_walking_records)).setImageResource(R.drawable.icon_walking_recording_on);
					if (ComUtils.isDebugKeystore())
						Log.d(LOG_TAG, "turnOnPresentTabIcon icon_walking_recording_on");
				} else {
					((ImageView) activity.findViewById(R.id.jump_tab_walking_records)).setImageResource(R.drawable.icon_walking_recording_off);
					((ImageView) activity.findViewById(viewId)).setImageResource(iconId);
					if (ComUtils.isDebugKeystore())
						Log.d(LOG_TAG, "turnOnPresentTabIcon Rec icon_walking_recording_off");
				}
			} else {
				if (viewId == R.id.jump_tab_walking_records) {
					((ImageView) activity.findViewById(R.id.jump_tab_walking_records)).setImageResource(R.drawable.icon_walking_on);
					if (ComUtils.isDebugKeystore())
						Log.d(LOG_TAG, "turnOnPresentTabIcon icon_walking_on");
				} else {
					((ImageView) activity.findViewById(R.id.jump_tab_walking_records)).setImageResource(R.drawable.icon_walking_off);
					((ImageView) activity.findViewById(viewId)).setImageResource(iconId);
					if (ComUtils.isDebugKeystore())
						Log.d(LOG_TAG, "turnOnPresentTabIcon icon_walking_off");
				}
			}
		}catch (OutOfMemoryError oom) {
			if (ComUtils.isDebugKeystore())
				Log.d(LOG_TAG, "turnOnPresentTabIcon OutOfMemoryError!!");
		}
	}

	/**
	 * Dims the saved tab's icon. While recording, a current walking tab gets the recording-off
	 * image instead of the plain one.
	 */
	public static void turnOffPresentTabIcon(Activity activity) {
		int viewId = getTabPosition(activity);
		try {
			int iconId;
			if (viewId == R.id.jump_tab_mypage) {
				iconId = R.drawable.icon_mypage_off;
			} else if (viewId == R.id.jump_tab_food_list) {
				iconId = R.drawable.icon_food_off;
			} else if (viewId == R.id.jump_tab_graph) {
				iconId = R.drawable.icon_weight_off;
			} else if (viewId == R.id.jump_tab_walking_records) {
				iconId = R.drawable.icon_walking_off;
			} else if (viewId == R.id.jump_tab_menu) {
				iconId = R.drawable.icon_menu_off;
			} else {
				return;
			}
			if (mIsWalkRec) {
				if (viewId == R.id.jump_tab_walking_records) {
					((ImageView) activity.findViewById(R.id.jump_tab_walking_records)).setImageResource(R.drawable.icon_walking_recording_off);
					if (ComUtils.isDebugKeystore())
						Log.d(LOG_TAG, "turnOffPresentTabIcon icon_walking_recording_off");
				} else {
					((ImageView) activity.findViewById(viewId)).setImageResource(iconId);
					if (ComUtils.isDebugKeystore())
						Log.d(LOG_TAG, "turnOffPresentTabIcon Rec notWalking");
				}
			} else {
				((ImageView) activity.findViewById(viewId)).setImageResource(iconId);
				if (ComUtils.isDebugKeystore())
					Log.d(LOG_TAG, "turnOffPresentTabIcon icon_walking_off");
			}
		}catch (OutOfMemoryError oom) {
			if (ComUtils.isDebugKeystore())
				Log.d(LOG_TAG, "turnOffPresentTabIcon OutOfMemoryError!!");
		}
	}

	/**
	 * The order matters: turnOff must read the old position before it is overwritten, and turnOn
	 * then reads the new one.
	 */
	public static void changeAndReflectTabPosition(Activity activity, int toId) {
		turnOffPresentTabIcon(activity);
		changeTabPostion(activity, toId);
		turnOnPresentTabIcon(activity);
	}
	
	/**
	 * チェックメモリ
	 */
	public static void chkMem() {
		// Logs total, free and used heap in KB, and blocks the calling thread while used memory is
		// above 30000 KB.
		final Runtime runtime = Runtime.getRuntime();
	    if (ComUtils.isDebugKeystore()) {
	        Log.d(LOG_TAG, "chkMem total/empty/used["
	        		+(int)(runtime.totalMemory()/    1024) + "/"
	        		+(int)(runtime.freeMemory()/     1024) + "/"
		        	+(int)((runtime.totalMemory()-runtime.freeMemory())/1024) + "]");
	    }
	    if ((int)((runtime.totalMemory()-runtime.freeMemory())/1024) > 30000) {
	    	int cnt = 0;
	    	while (true) {
			    if ((int)((runtime.totalMemory()-runtime.freeMemory())/1024) <= 30000) {
			    	break;
			    }
			    if (ComUtils.isDebugKeystore())
			    	Log.d(LOG_TAG, "chkMem Wait....!!" + (int)(runtime.freeMemory()/1024));
				// Each round requests garbage collection and sleeps one second; an interrupt is
				// printed and the loop goes on.
				runtime.gc();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// cnt reaches 61 on the 61st round, so the wait lasts at most 61 rounds, about a
				// minute, even if memory stays high.
				if ((++cnt) > 60) {
					break;
				}
	    	}
	    }
	}

	/**
	 * Creates the shared tab click listener: it saves and highlights the tapped tab, then opens
	 * that tab's activity unless the current activity already is one.
	 */
	public static View.OnClickListener createTablistener(final Activity activity) {
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				int id = v.getId();
				// The highlight and the saved position change before navigation, even when the
				// tapped tab is the current screen.
				changeAndReflectTabPosition(activity, id);
				
				if (id == R.id.jump_tab_mypage) {
					if (activity instanceof MyPageActivity) {
						return;
					}
					activity.startActivity(new Intent(activity, MyPageActivity.class));
				} else if (id == R.id.jump_tab_food_list) {
					// The food tab returns when the current screen is a FoodListActivity;
					// otherwise it opens FoodAllListActivity.
					if (activity instanceof FoodListActivity) {
						return;
					}
					Intent sendIntent = new Intent(activity, FoodAllListActivity.class);
					activity.startActivity(sendIntent);
					
				} else if (id == R.id.jump_tab_graph) {
					if (activity instanceof GraphActivity) {
						return;
					}
					activity.startActivity(new Intent(activity, GraphActivity.class));
				} else if (id == R.id.jump_tab_walking_records) {
					if (activity instanceof WalkingRecordActivity) {
						return;
					}
					activity.startActivity(new Intent(activity, WalkingRecordActivity.class));
				} else if (id == R.id.jump_tab_menu) {
					if (activity instanceof MenuActivity) {
						return;
					}
					activity.startActivity(new Intent(activity, MenuActivity.class));
				}
				
				// Every screen except MyPageActivity finishes after launching the next one. The
				// early returns above skip this, so the current screen stays open.
				if (!(activity instanceof MyPageActivity)) {
					activity.finish();
				}
			}
		};
		return listener;
	}

	/**
	 * Lightens an ImageView while it is pressed and clears the tint on release or cancel; the cast
	 * requires the view to be an ImageView.
	 */
	public static View.OnTouchListener createIconTouchListener() {
		return new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_CANCEL:
					((ImageView) v).clearColorFilter();
					break;
				case MotionEvent.ACTION_UP:
					((ImageView) v).clearColorFilter();
					break;
				case MotionEvent.ACTION_DOWN:
					((ImageView) v).setColorFilter(Color.argb(0x40, 0xFF, 0xFF, 0xFF), PorterDuff.Mode.LIGHTEN);
					break;
				}
				// Returning false leaves the event unconsumed, so the click listener still fires.
				return false;
			}
		};
	}

	public static void setTabListener(final Activity activity) {
		// Screens without a jump_tab container get no listeners; with one, all five tab views must
		// exist or the lookup below returns null.
		View jumpTab = activity.findViewById(R.id.jump_tab);
		if (jumpTab != null) {
			View.OnClickListener tabClickListener = createTablistener(activity);
			View.OnTouchListener tabTouchListener = createIconTouchListener();
			int[] tabs = { R.id.jump_tab_mypage, R.id.jump_tab_food_list,
					R.id.jump_tab_graph, R.id.jump_tab_walking_records,
					R.id.jump_tab_menu };
			for (int id : tabs) {
				View v = activity.findViewById(id);
				v.setOnClickListener(tabClickListener);
				v.setOnTouchListener(tabTouchListener);
			}
		}
	}

	public static void setTab(final Activity activity) {
		View jumpTab = activity.findViewById(R.id.jump_tab);
		if (jumpTab != null) {
			// Highlights the saved tab before attaching listeners, and only on screens that
			// contain the tab bar.
			turnOnPresentTabIcon(activity);
			setTabListener(activity);
		}
	}

	/**
	 * タイムピッカーを生成
	 **/
	public static DrumPicker createTimePicker(Context context) {
		// Two columns built from 0 to 23 and 0 to 59 in steps of 1.
		DrumPicker timePicker = new DrumPicker(context);
		List<String> hour = DrumPicker.createNumericStrings(0, 23, 1, null, null);
		List<String> minute = DrumPicker.createNumericStrings(0, 59, 1, null, null);
		timePicker.addColumn(timePicker.new Column(hour, 80, 0));
		timePicker.addColumn(timePicker.new Column(minute, 80, 0));
		return timePicker;
	}

	/**
	 * ウエイトピッカーの生成
	 */
	public static DrumPicker createWeightPicker(Context context, int decimalStep) {
		// An integer column from 0 to 199, and a decimal column from 0 to 9 stepped by
		// decimalStep, built with the "." and "kg" strings.
		DrumPicker weightPicker = new DrumPicker(context);
		List<String> floor = DrumPicker.createNumericStrings(0, 199, 1, null, null);
		List<String> decimal = DrumPicker.createNumericStrings(0, 9, decimalStep, ".", "kg");
		weightPicker.addColumn(weightPicker.new Column(floor, 70, 60));
		weightPicker.addColumn(weightPicker.new Column(decimal, 100, 0));
		return weightPicker;
	}
	
}
