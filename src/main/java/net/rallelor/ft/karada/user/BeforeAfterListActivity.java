/*
 * Shows a before/after photo list and uploads new photos. The user's own pair sits in a top row,
 * and other users' pairs sit in a paged table below. A pending photo comes in as image_data bytes
 * from the camera screen's intent, or as a scaled bitmap from the gallery result. The next draw()
 * uploads it before fetching both lists. draw() hands ProgressHelper a callback: its execute()
 * does the uploads and server calls and keeps the raw results, and its callback() builds rows from
 * them. datetime and nextDatetime carry the paging cursor between calls, and they are reset with
 * both tables on resume or reload.
 */
package net.rallelor.ft.karada.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.MenuActivity;
import net.rallelor.ft.karada.camera.CameraActivity;
import net.rallelor.ft.karada.camera.CameraMode;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.tool.BitmapGetter;
import net.rallelor.ft.karada.com.util.BitmapUtils;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.FormatUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.UiUtils;
import net.rallelor.ft.karada.com.util.ViewUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BeforeAfterListActivity extends Activity {

  /**
   * Paging cursor returned by the list API. While null, draw() requests the first page without
   * paging parameters.
   */
  private String datetime;
  /**
   * Cursor for the following page. When empty, the more button stays hidden.
   */
  private String nextDatetime;
  private BitmapGetter bitmapGetter;
  /**
   * Camera image bytes waiting for upload. They are cleared only after a successful upload, so a
   * failed upload is tried again on the next draw().
   */
  private byte[] imageData;
  /**
   * Gallery image already scaled to 640 wide and waiting for upload. It is cleared the same way as
   * imageData.
   */
  private Bitmap imageBitmap;
  /**
   * Progress dialog of the latest draw(), kept so onPause can dismiss it.
   */
  private Dialog dialog;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    ComUtils.setTitle(this, R.layout.before_after_list);
    UiUtils.setTab(this);

    // One getter is shared by every image load on this screen.
    bitmapGetter = new BitmapGetter();

    findViewById(R.id.library).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Offers two sources. The camera screen opens in before/after mode and hands the image
        // back as image_data. The gallery picker returns through onActivityResult.
        new AlertDialog.Builder(BeforeAfterListActivity.this).setTitle("画像のアップロード").setPositiveButton(
            "カメラで撮影", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(BeforeAfterListActivity.this, CameraActivity.class);
            intent.putExtra("mode", CameraMode.BEFOREAFTER);
            startActivity(intent);
          }
        }).setNegativeButton("ライブラリから", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
          // The gallery option needs external storage mounted. Otherwise only an alert is shown.
          if (!ShortcutUtils.isMediaMounted()) {
          new AlertDialog.Builder(BeforeAfterListActivity.this).setMessage("SDカードがマウントされていない為この機能は利用できません。").create().show();
          } else {
            // Points the picker at the DCIM folder of external storage, and the result comes back
            // with request code 0.
            Uri uri = Uri.parse(Environment.getExternalStorageDirectory().getPath().concat("/DCIM"));
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, uri);
            intent.setType("image/*");
            startActivityForResult(intent, 0);
          }
          }
        }).create().show();
      }
    });

    // Loads the next page. Only own_table is cleared, so the own row is rebuilt while rows already
    // in table stay and new ones are appended after them.
    findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((TableLayout)findViewById(R.id.own_table)).removeAllViews();
        draw();
      }
    });

    // Camera image passed on first launch. It is uploaded by the draw() that onResume runs.
    Bundle b = getIntent().getExtras();
    if ((b != null) && (b.get("image_data") != null)) {
      imageData = b.getByteArray("image_data");
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    ResUtils.isDspDialog = false;

    findViewById(R.id.more).setVisibility(View.GONE);

    // Full reload: clearing the cursor and both tables makes draw() request the first page again.
    datetime = null;
    nextDatetime = null;

    ((TableLayout)findViewById(R.id.own_table)).removeAllViews();
    ((TableLayout)findViewById(R.id.table)).removeAllViews();

    draw();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // dialog is still null if no draw() has run yet.
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  private void draw() {
    findViewById(R.id.title_progress).setVisibility(View.VISIBLE);

    // The first row of own_table shows the user's own before/after images
    TableRow ownRow;
    // The own row is built once per cleared own_table and reused otherwise. Its single image slot
    // is hidden, and its before/after images get a fixed 80dp square.
    if (((TableLayout) findViewById(R.id.own_table)).getChildCount() == 0) {
      ownRow = (TableRow) getLayoutInflater().inflate(R.layout.before_after_list_item, null);
      ownRow.findViewById(R.id.image).setVisibility(View.INVISIBLE);
      ownRow.findViewById(R.id.yajirushi).setPadding(20, ComUtils.fromDip(getWindowManager(), 32), 20, 0);

      int size = ComUtils.fromDip(getWindowManager(), 80);
      ownRow.findViewById(R.id.before_image).setLayoutParams(new FrameLayout.LayoutParams(size, size));
      ownRow.findViewById(R.id.after_image).setLayoutParams(new FrameLayout.LayoutParams(size, size));

      ((TableLayout) findViewById(R.id.own_table)).addView(ownRow);
    } else {
      ownRow = (TableRow) ((TableLayout) findViewById(R.id.own_table)).getChildAt(0);
    }

    final TableRow row1 = ownRow;

    // execute() stores the raw server results in result1 (own pair) and result2 (user list).
    // callback() reads them through the element name lists to fill the views.
    ProgressHelper.Callback callback = new ProgressHelper.Callback() {
      String[] elements1 = { "datetime", "next_datetime" };
      String[] elements2 = { "id", "nickname", "filename", "before_img_url", "before_datetime", "after_img_url", "after_datetime" };
      String[] elements3 = { "nickname", "before_img_url", "before_datetime", "before_weight", "before_bmi", "after_img_url", "after_datetime", "after_weight", "after_bmi" };

      List<NameValuePair> result1;
      List<NameValuePair> result2;

      @Override
      public List<NameValuePair> execute() throws IOException {
        List<NameValuePair> result;

        // Camera bytes take priority over a gallery bitmap. If both are set, the bitmap waits for
        // a later draw().
        if (imageData != null) {
          // The file is named by the current time to the second, with a .jpg suffix.
          String fileName = FormatUtils.format("yyyyMMddHHmmss", new Date()).concat(".jpg");
          Bitmap bm = BitmapUtils.saveSdCard(BeforeAfterListActivity.this, imageData, fileName);
          if (bm == null) {
            return ShortcutUtils.makeParams("result_code", "1", "result_msg", "何らかの理由で撮影に失敗しました。もう一度行ってください。");
          }
          // Uploads at width 640, with the height scaled by integer math to keep the aspect ratio:
          // a 1280x960 bitmap gives 960*640/1280 = 480.
          result = HttpUtils.upload(BeforeAfterListActivity.this, bm, ApiUrl.REGIST, 640, (bm.getHeight() * 640 / bm.getWidth()));
          // On an error the server result is returned as is, and imageData is kept for a later
          // try.
          List<NameValuePair> error = ResUtils.check(result);
          if (error != null) {
            return result;
          }
          imageData = null;
        } else if (imageBitmap != null) {
          result = HttpUtils.upload(BeforeAfterListActivity.this, imageBitmap, ApiUrl.REGIST, 640, (imageBitmap.getHeight() * 640 / imageBitmap.getWidth()));
          List<NameValuePair> error = ResUtils.check(result);
          if (error != null) {
            return result;
          }
          imageBitmap = null;
        }

        // Number of other-user rows already shown. It is sent as start so the next page continues
        // after them.
        int listSize = ((TableLayout) findViewById(R.id.table)).getChildCount();

        List<NameValuePair> params1 = ShortcutUtils.newArrayList();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(BeforeAfterListActivity.this);
        params1.add(new BasicNameValuePair("oid", pref.getString("haid", null)));

        List<NameValuePair> params2 = ShortcutUtils.newArrayList();
        // Paging parameters are sent only once a cursor exists, so the first request has an empty
        // parameter list.
        if (ShortcutUtils.isNotEmpty(datetime)) {
          params2.add(new BasicNameValuePair("start", String.valueOf(listSize)));
          params2.add(new BasicNameValuePair("datetime", datetime));
          params2.add(new BasicNameValuePair("next_datetime", nextDatetime));
        }

        // The own pair is fetched first. If its check fails, the user list is not requested and
        // result2 stays unset.
        try {
          result = HttpUtils.post(BeforeAfterListActivity.this, ApiUrl.GET_BEFORE_AFTER_IMAGE, params1);
          result1 = result;
          List<NameValuePair> error = ResUtils.check(result);
          if (error != null) {
            return result;
          }

          result = HttpUtils.post(BeforeAfterListActivity.this, ApiUrl.GET_USER_LIST, params2);
          result2 = result;
        } catch (IOException e) {
          e.printStackTrace();
          return ShortcutUtils.newArrayList();
        }

        return ResUtils.check(result2);
      }

      @Override
      public void callback() {
        List<Map<String, String>> data2 = ResUtils.make(result2, elements2);
        // Empty page: hides the progress indicator and shows the empty message. The server's
        // message replaces that text when one is sent.
        if (data2.size() == 0) {
          findViewById(R.id.title_progress).setVisibility(View.INVISIBLE);
          findViewById(R.id.nothing_message).setVisibility(View.VISIBLE);

          List<Map<String, String>> data3 = ResUtils.make(result2, "message");
          String message = data3.get(0).get("message");
          if (ShortcutUtils.isNotEmpty(message)) {
            ((TextView) findViewById(R.id.nothing_message)).setText(message);
          }
        } else {
          findViewById(R.id.nothing_message).setVisibility(View.GONE);
        }

        // The own row becomes clickable and highlighted only when a before image exists. Its
        // detail screen opens with the user's own haid from preferences.
        List<Map<String, String>> data1 = ResUtils.make(result1, elements3);
        Map<String, String> m1 = data1.get(0);
        if (ShortcutUtils.isNotEmpty(m1.get("before_img_url"))) {
          bitmapGetter.execute(BeforeAfterListActivity.this, (ImageView) row1.findViewById(R.id.before_image), m1
              .get("before_img_url"));
          row1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              Intent i = new Intent(BeforeAfterListActivity.this, BeforeAfterDetailActivity.class);
              i.putExtra("id", PreferenceManager.getDefaultSharedPreferences(
                  BeforeAfterListActivity.this).getString("haid", null));
              startActivity(i);
            }
          });

          ViewUtils.highlight(row1, Color.WHITE, getResources().getColor(R.color.highlight), R.id.image_layout, R.id.before_image_layout, R.id.yajirushi, R.id.progress_time, R.id.after_image_layout);
        }
        if (ShortcutUtils.isNotEmpty(m1.get("after_img_url"))) {
          bitmapGetter.execute(BeforeAfterListActivity.this, (ImageView) row1.findViewById(R.id.after_image), m1
              .get("after_img_url"));
        }

        // Keeps the new cursor from the list response for the next press of more.
        Map<String, String> m2 = ResUtils.make(result2, elements1).get(0);
        datetime = m2.get("datetime");
        nextDatetime = m2.get("next_datetime");

        TableLayout tl = (TableLayout) findViewById(R.id.table);
        for (final Map<String, String> map : data2) {
          TableRow row = (TableRow) getLayoutInflater().inflate(R.layout.before_after_list_item, null);

          ((TextView) row.findViewById(R.id.nickname)).setText(map.get("nickname"));

          bitmapGetter.execute(BeforeAfterListActivity.this, (ImageView) row.findViewById(R.id.image), map.get("filename"));
          bitmapGetter.execute(BeforeAfterListActivity.this, (ImageView) row.findViewById(R.id.before_image), map.get("before_img_url"));
          bitmapGetter.execute(BeforeAfterListActivity.this, (ImageView) row.findViewById(R.id.after_image), map.get("after_img_url"));

          // Both timestamps are parsed with the pattern y-M-d H:m:s.
          Date d1 = FormatUtils.parse("y-M-d H:m:s", map.get("before_datetime"));
          Date d2 = FormatUtils.parse("y-M-d H:m:s", map.get("after_datetime"));
          // Elapsed time is shown in whole minutes under 60, whole hours under 24, and whole days
          // otherwise, each truncated. For example, 90 minutes shows 1 hour, and 1500 minutes
          // gives 25 hours and shows 1 day.
          long delay = (d2.getTime() - d1.getTime()) / 1000 / 60;
          if (delay < 60) {
            ((TextView) row.findViewById(R.id.progress_time)).setText(new StringBuilder(String.valueOf(delay)).append("分後").toString());
          } else {
            delay = delay / 60;
            if (delay < 24) {
              ((TextView) row.findViewById(R.id.progress_time)).setText(new StringBuilder(String.valueOf(delay)).append("時間後").toString());
            } else {
              delay = delay / 24;
              ((TextView) row.findViewById(R.id.progress_time)).setText(new StringBuilder(String.valueOf(delay)).append("日後").toString());
            }
          }

          // Tapping the thumbnail area opens the user's profile. Tapping elsewhere on the row
          // opens that user's before/after detail. Both use the row's id.
          row.findViewById(R.id.image_layout).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              Intent i = new Intent(BeforeAfterListActivity.this, UserDetailActivity.class);
              i.putExtra("id", map.get("id"));
              startActivity(i);
            }
          });

          ViewUtils.highlightMe(row.findViewById(R.id.image_layout), Color.WHITE, getResources().getColor(R.color.highlight));

          row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent i = new Intent(BeforeAfterListActivity.this, BeforeAfterDetailActivity.class);
              i.putExtra("id", (String) map.get("id"));
              startActivity(i);
            }
          });

          ViewUtils.highlight(row, Color.WHITE, getResources().getColor(R.color.highlight), R.id.image_layout, R.id.before_image_layout, R.id.yajirushi, R.id.progress_time, R.id.after_image_layout);

          tl.addView(row);
        }

        // The more button is shown only while the server returns a next cursor.
        if (ShortcutUtils.isNotEmpty(nextDatetime)) {
          findViewById(R.id.more).setVisibility(View.VISIBLE);
        } else {
          findViewById(R.id.more).setVisibility(View.GONE);
        }
      }
    };

    // Stored so onPause can dismiss it if the screen is left during a load.
    dialog = ProgressHelper.show(this, "一覧を取得しています。", callback);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    // Camera image delivered to an existing instance. The onResume that follows runs draw(), which
    // uploads it.
    Bundle b = intent.getExtras();
    if ((b != null) && (b.get("image_data") != null)) {
      imageData = b.getByteArray("image_data");
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // requestCode and resultCode are not checked. A result without data, as from a cancelled
    // picker, just returns.
    if (data == null) {
      return;
    }

    // A trial resize with 1, 1 checks that the chosen content can be decoded. A null result means
    // it cannot, and an alert is shown.
    Bitmap test = BitmapUtils.resize(getContentResolver(), data.getData(), 1, 1);
    if (test == null) {
      AlertDialog.Builder dialog = new AlertDialog.Builder(this);
      dialog.setMessage("選択したファイルはアップロードできません。");
      dialog.create().show();
    } else {
      // The scaled bitmap is uploaded by the next draw(), which onResume runs after this result
      // arrives.
      imageBitmap = BitmapUtils.resize(getContentResolver(), data.getData(), 640);
    }
  }

  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);

    getMenuInflater().inflate(R.menu.base, menu);

    // Item id 4 matches RELOAD below.
    menu.add(0, 4, 0, "再読み込み").setIcon(android.R.drawable.ic_menu_rotate);

    return true;
  }

  static final int RELOAD = 4;

  public boolean onOptionsItemSelected(MenuItem item) {
    boolean ret;

    switch (item.getItemId()) {
    // Same reset as onResume: clear the cursor and both tables, then load the first page.
    case RELOAD:
      findViewById(R.id.more).setVisibility(View.GONE);

      datetime = null;
      nextDatetime = null;

      ((TableLayout) findViewById(R.id.own_table)).removeAllViews();
      ((TableLayout) findViewById(R.id.table)).removeAllViews();

      draw();

      ret = true;
      break;
    // faculty_list comes from the inflated base menu.
    case R.id.faculty_list:
      startActivity(new Intent(this, MenuActivity.class));
      ret = true;
      break;
    default:
      ret = super.onOptionsItemSelected(item);
    }

    return ret;
  }
}
