/*
 * Shows the user's profile in a form and sends edits back to the server, with a stricter form for
 * first registration. onCreate wires up the birthday picker, the camera button and submit. It then
 * either uploads a photo passed as image_data and loads afterwards, or loads at once. load fetches
 * the profile, plus the agreement text for new members, and fills the form; submit validates the
 * input, posts it, and moves on to TargetActivity after a registration. isRegist and birthday are
 * shared by these steps, and dialog holds the current progress dialog so that onPause can dismiss
 * it.
 */
package net.rallelor.ft.karada.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.MenuActivity;
import net.rallelor.ft.karada.camera.CameraActivity;
import net.rallelor.ft.karada.camera.CameraMode;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.FormatUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.ThreadUtils;
import net.rallelor.ft.karada.com.util.UiUtils;

import org.apache.http.NameValuePair;

/**
 * [プロフィール]<br>
 * プロフィールを表示・編集する。新規会員（is_regist、またはニックネーム未登録）は規約に同意して登録し（REGIST_PROFILE）、
 * 目標設定へ進む。アイコンはカメラで撮り直し、直接渡された写真（image_data）はここでアップロードする（EDIT_ICON）。
 */
public final class ProfileActivity extends Activity {

	private String LOG_TAG = "[BODY] ProfileActivity";

	/** プロフィールの項目 */
	private static final String[] FIELDS = { "nickname", "mail_address", "sex", "birthday", "blood_type", "marriage", "height",
		"occupation", "exercise_level", "hates", "self_introduction", "public_flg", "filename" };

	/** 選択項目のSpinnerと配列 */
	private static final int[][] SPINNERS = { { R.id.blood_type, R.array.blood_type }, { R.id.marriage, R.array.marriage },
		{ R.id.occupation, R.array.occupation }, { R.id.exercise_level, R.array.execise_level } };
	/**
	 * Indexed in step with SPINNERS: entry i names the profile key for the spinner in SPINNERS[i].
	 * The value exchanged with the server is that spinner's selected position as a string.
	 */
	private static final String[] SPINNER_NAMES = { "blood_type", "marriage", "occupation", "exercise_level" };

	/** 新規登録か */
	private boolean isRegist;

	/** 生年月日（yyyyMMdd） */
	private String birthday = "";

	/**
	 * Holds only the latest progress dialog, since uploadIcon, load and submit each overwrite it.
	 */
	private Dialog dialog;

	/**
	 * [初期化]<br>
	 * 入力欄を設定し、アイコンの写真が渡されていればアップロードしてからプロフィールを取得する。
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts from the intent flag. load can also switch it on when the fetched nickname is
		// empty.
		isRegist = getIntent().getBooleanExtra("is_regist", false);
		if (isRegist) {
			// UiUtils.setTab is applied only with the tabbed layout.
			setContentView(R.layout.profile);
		} else {
			setContentView(R.layout.profile_with_tab);
			UiUtils.setTab(this);
		}

		for (int[] spinner : SPINNERS) {
			// Spinner i gets its string array from SPINNERS[i][1], and the array's order defines
			// the index sent as that field's value.
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, spinner[1], android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			((Spinner) findViewById(spinner[0])).setAdapter(adapter);
		}
		findViewById(R.id.birthday).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				// An empty birthday opens the picker at a fixed default. Calendar months and the
				// picker's monthOfYear are both zero-based, so values pass between them unchanged.
				c.setTime(FormatUtils.parse("yyyyMMdd", ShortcutUtils.isEmpty(birthday) ? "19800101" : birthday));
				new DatePickerDialog(ProfileActivity.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						Calendar set = Calendar.getInstance();
						set.set(year, monthOfYear, dayOfMonth);
						setBirthday(FormatUtils.format("yyyyMMdd", set.getTime()));
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		findViewById(R.id.edit_icon).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 撮影後はカメラがこの画面を開き直す
				Intent intent = new Intent(ProfileActivity.this, CameraActivity.class);
				intent.putExtra("mode", CameraMode.PROFILE);
				startActivity(intent);
				// Finishing here drops any unsaved edits in the form.
				finish();
			}
		});
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});

		// Extras may be absent. Only a byte array under image_data triggers the upload; any other
		// type falls through to a plain load.
		Object data = getIntent().getExtras() == null ? null : getIntent().getExtras().get("image_data");
		if (data instanceof byte[]) {
			uploadIcon((byte[]) data);
		} else {
			load();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the current progress dialog so it does not outlive the paused window.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * [アイコン登録]<br>
	 * カメラから渡された写真をアイコンとしてアップロードし、プロフィールを取得する。
	 */
	private void uploadIcon(final byte[] data) {
		dialog = ProgressHelper.show(this, "画像をアップロードしています。", new ProgressHelper.Callback() {
			public List<NameValuePair> execute() throws IOException {
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				// The image is sent at width 640, with the height scaled to keep the aspect ratio,
				// so 1280 by 960 becomes 640 by 480. Integer division drops any fraction.
				return ResUtils.check(HttpUtils.upload(ProfileActivity.this, bitmap, ApiUrl.EDIT_ICON, 640, bitmap.getHeight() * 640 / bitmap.getWidth()));
			}

			public void callback() {
				// The profile is reloaded after the upload so that the form and the icon show the
				// new state.
				load();
			}
		});
	}

	/**
	 * [取得]<br>
	 * プロフィールを取得して表示する。新規登録なら利用規約も取得する。
	 */
	private void load() {
		dialog = ProgressHelper.show(this, "データを取得しています。", new ProgressHelper.Callback() {
			// profile and agreement are set in execute and read in callback.
			Map<String, String> profile;
			String agreement;

			public List<NameValuePair> execute() throws IOException {
				List<NameValuePair> result = HttpUtils.postHttps(ProfileActivity.this, ApiUrl.GET_PROFILE, ShortcutUtils.makeParams());
				// When ResUtils.check returns something, the raw response is handed back and
				// nothing after this runs, which leaves agreement unset.
				if (ResUtils.check(result) != null) {
					return result;
				}
				profile = ResUtils.make(result, FIELDS).get(0);
				// The OR-assignment lets an empty nickname turn a normal edit into registration,
				// but a flag that is already true from the intent is never turned off.
				isRegist |= ShortcutUtils.isEmpty(profile.get("nickname"));
				if (isRegist) {
					result = HttpUtils.post(ProfileActivity.this, ApiUrl.GET_AGREEMENT, ShortcutUtils.makeParams());
					if (ResUtils.check(result) != null) {
						return result;
					}
					agreement = ResUtils.make(result, "agreement").get(0).get("agreement");
				}
				return null;
			}

			public void callback() {
				if (ComUtils.isDebugKeystore()) {
					Log.d(LOG_TAG, "isRegist[" + isRegist + "]");
				}
				((EditText) findViewById(R.id.nickname)).setText(profile.get("nickname"));
				((EditText) findViewById(R.id.mail_address)).setText(profile.get("mail_address"));
				((RadioGroup) findViewById(R.id.sex)).check("2".equals(profile.get("sex")) ? R.id.woman : R.id.man);
				// The value is stored as received, so it must be in yyyyMMdd form for setBirthday
				// to format it.
				setBirthday(profile.get("birthday"));
				// A missing or empty spinner value selects position 0; anything else is parsed as
				// the position index.
				for (int i = 0; i < SPINNERS.length; i++) {
					String value = profile.get(SPINNER_NAMES[i]);
					((Spinner) findViewById(SPINNERS[i][0])).setSelection(ShortcutUtils.isEmpty(value) ? 0 : Integer.parseInt(value));
				}
				((EditText) findViewById(R.id.height)).setText(profile.get("height"));
				((EditText) findViewById(R.id.hates)).setText(profile.get("hates"));
				((EditText) findViewById(R.id.self_introduction)).setText(profile.get("self_introduction"));
				((CheckBox) findViewById(R.id.public_flg)).setChecked("1".equals(profile.get("public_flg")));

				// The weight, agreement and agreement info rows appear only for registration,
				// matching the extra checks in submit.
				int registOnly = isRegist ? View.VISIBLE : View.GONE;
				findViewById(R.id.weight_row).setVisibility(registOnly);
				findViewById(R.id.agreement_row).setVisibility(registOnly);
				findViewById(R.id.agreement_info_row).setVisibility(registOnly);
				if (isRegist) {
					((TextView) findViewById(R.id.text)).setText(agreement);
					// jump_tab may be absent from the current layout, hence the null check.
					if (findViewById(R.id.jump_tab) != null) {
						findViewById(R.id.jump_tab).setVisibility(View.GONE);
					}
				}
				((Button) findViewById(R.id.submit)).setText(isRegist ? "同意して登録" : "更新");

				// The icon is fetched through ThreadUtils only when a filename was returned. On
				// IOException, execute returns false and leaves bitmap null.
				final String filename = profile.get("filename");
				if (ShortcutUtils.isNotEmpty(filename)) {
					ThreadUtils.start(ProfileActivity.this, new ThreadUtils.Callback() {
						Bitmap bitmap;

						public boolean execute() {
							try {
								bitmap = HttpUtils.getBitmap(ProfileActivity.this, filename);
								return true;
							} catch (IOException e) {
								e.printStackTrace();
								return false;
							}
						}

						public void callback() {
							((ImageView) findViewById(R.id.icon)).setImageBitmap(bitmap);
						}
					});
				}
				// The form becomes visible only after every field has been filled.
				findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
			}
		});
	}

	/** [生年月日表示] */
	private void setBirthday(String value) {
		// null is stored as empty, which shows the placeholder text and makes submit reject the
		// form.
		birthday = value == null ? "" : value;
		((Button) findViewById(R.id.birthday)).setText(ShortcutUtils.isEmpty(birthday) ? "選択してください"
				: FormatUtils.change("yyyyMMdd", "yyyy年M月d日", birthday));
	}

	/** [入力文字列] */
	private String text(int id) {
		// All text inputs are trimmed, so input made only of whitespace counts as empty.
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	/**
	 * [登録・更新]<br>
	 * 入力を確かめて登録（REGIST_PROFILE）または更新（EDIT_PROFILE）する。登録後は目標設定へ進む。
	 */
	private void submit() {
		// The checks run in order, and only the first failure is shown.
		String error = null;
		if (text(R.id.nickname).length() == 0) {
			error = "ニックネームを入力してください。";
		} else if (ShortcutUtils.isEmpty(birthday)) {
			error = "生年月日を選択してください。";
		} else if (!text(R.id.height).matches("[0-9]+(\\.[0-9]+)?")) {
			// The height pattern accepts 170 or 170.5 but rejects .5, 170. and an empty field.
			// Weight uses the same pattern below.
			error = "身長を数値で入力してください。";
		} else if (isRegist && !text(R.id.weight).matches("[0-9]+(\\.[0-9]+)?")) {
			error = "体重を数値で入力してください。";
		} else if (isRegist && !((CheckBox) findViewById(R.id.agreement)).isChecked()) {
			error = "利用規約に同意してください。";
		}
		if (error != null) {
			new AlertDialog.Builder(this).setTitle("入力エラー").setMessage(error).setPositiveButton("OK", null).create().show();
			return;
		}

		// sex is sent as 2 for woman and 1 otherwise, and public_flg as 1 or 0. birthday is the
		// yyyyMMdd value held by setBirthday.
		final List<NameValuePair> params = ShortcutUtils.makeParams(
				"nickname", text(R.id.nickname),
				"mail_address", text(R.id.mail_address),
				"sex", ((RadioGroup) findViewById(R.id.sex)).getCheckedRadioButtonId() == R.id.woman ? "2" : "1",
				"birthday", birthday,
				"height", text(R.id.height),
				"hates", text(R.id.hates),
				"self_introduction", text(R.id.self_introduction),
				"public_flg", ((CheckBox) findViewById(R.id.public_flg)).isChecked() ? "1" : "0");
		for (int i = 0; i < SPINNERS.length; i++) {
			// Each spinner adds its selected position under the matching SPINNER_NAMES key.
			params.addAll(ShortcutUtils.makeParams(SPINNER_NAMES[i], String.valueOf(((Spinner) findViewById(SPINNERS[i][0])).getSelectedItemPosition())));
		}
		if (isRegist) {
			// Weight and agreement=1 are sent only on registration, where the checks above have
			// already required both.
			params.addAll(ShortcutUtils.makeParams("weight", text(R.id.weight), "agreement", "1"));
		}
		dialog = ProgressHelper.show(this, isRegist ? "登録しています。" : "更新しています。", new ProgressHelper.Callback() {
			public List<NameValuePair> execute() throws IOException {
				// isRegist is read when execute runs and chooses between REGIST_PROFILE and
				// EDIT_PROFILE.
				return ResUtils.check(HttpUtils.post(ProfileActivity.this, isRegist ? ApiUrl.REGIST_PROFILE : ApiUrl.EDIT_PROFILE, params));
			}

			public void callback() {
				if (isRegist) {
					// 初回登録: 目標設定（is_editなし）へ
					startActivity(new Intent(ProfileActivity.this, TargetActivity.class));
					finish();
				} else {
					Toast.makeText(ProfileActivity.this, "プロフィールを更新しました。", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Uses the shared base menu resource.
		getMenuInflater().inflate(R.menu.base, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the faculty_list item is handled here; other items go to the default handling.
		if (item.getItemId() == R.id.faculty_list) {
			startActivity(new Intent(this, MenuActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
