/*
 * Helpers that attach Android dialog and touch behaviour to WebViews, activities and views. A
 * WebChromeClient replaces browser alerts, confirms and prompts with native dialogs. The inquiry
 * helper fetches the user's profile through ProgressHelper, whose execute step fills a field that
 * its callback then reads to build a mail body. openVoiceSearch and doResultVoiceSearch work as a
 * pair joined by request code 101: the first launches speech recognition, and the second must be
 * called from the activity's result handler to deliver the chosen phrase through Callback. The
 * remaining methods install click and touch listeners for an image popup and background
 * highlighting.
 */
package net.rallelor.ft.karada.com.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.util.AndroidException;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;

import org.apache.http.NameValuePair;

public final class ViewUtils {

  /**
   * Throwing here stops instantiation even through reflection, so the class stays a holder of
   * static methods only.
   */
  private ViewUtils() {
    throw new AssertionError();
  }

  /**
   * Each handler returns true only for a non-empty message, which tells the WebView the page's
   * dialog is handled; an empty message returns false and leaves the WebView's own handling in
   * place.
   */
  public static WebChromeClient getJSAlertClient(final Context context) {
    WebChromeClient client = new WebChromeClient() {
      @Override
      public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (message.length() != 0) {
          try {
            new AlertDialog.Builder(context).setMessage(message).show();
          } catch (WindowManager.BadTokenException e) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
          }

          // An alert has no answer, so the result is released at once rather than when the dialog
          // closes; this lets the page's script continue.
          result.cancel();
          return true;
        } else {
          return false;
        }
      }

      @Override
      public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        if (message.length() != 0) {
          try {
            new AlertDialog.Builder(context).setMessage(message)
            .setPositiveButton("キャンセル", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                result.cancel();
              }
            }).setNegativeButton("OK", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                result.confirm();
              }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
              @Override
              public void onCancel(DialogInterface dialog) {
                result.cancel();
              }
            }).create().show();
          } catch (WindowManager.BadTokenException e) {
          }
          return true;
        } else {
          return false;
        }
      }

      @Override
      public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        if (message.length() != 0) {
          final EditText editText = new EditText(context);
          editText.setText(defaultValue);

          try {
            new AlertDialog.Builder(context).setMessage(message).setView(editText)
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // The prompt answers with whatever text is in the EditText at click time, which
                // starts out as the page's default value.
                result.confirm(editText.getText().toString());
              }
            }).setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                result.cancel();
              }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
              @Override
              public void onCancel(DialogInterface dialog) {
                result.cancel();
              }
            }).create().show();
          } catch (WindowManager.BadTokenException e) {
          }

          return true;
        } else {
          return false;
        }
      }
    };

    return client;
  }

  /**
   * If the mail app's package is missing, it shows and returns a plain message dialog; otherwise
   * it returns the progress dialog from ProgressHelper.
   */
  public static Dialog sendInquiry(final Activity activity, final boolean isFinish) {
    AlertDialog dialog;

    try {
      // Used only as an installed check: NameNotFoundException sends control to the message
      // dialog, and the returned PackageInfo is ignored.
      activity.getPackageManager().getPackageInfo("com.google.android.gm", PackageManager.GET_ACTIVITIES);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setMessage("Gmailがインストールされていない為、この機能は利用できません。");
      dialog = builder.create();
      dialog.show();
      return dialog;
    }

    return ProgressHelper.show(activity, "データを取得しています。", new ProgressHelper.Callback() {
      // Starting from makeParams means an IOException in execute leaves this default, so callback
      // still has a list to pass to ResUtils.make.
      List<NameValuePair> result = ShortcutUtils.makeParams();
      @Override
      public List<NameValuePair> execute() {
        try {
          result = HttpUtils.postHttps(activity, ApiUrl.GET_PROFILE, ShortcutUtils.newArrayList(NameValuePair.class));
        } catch (IOException exception) {
          exception.printStackTrace();
        }
        // The response is kept in the result field rather than returned; callback reads it there,
        // so it depends on execute having run first.
        return null;
      }

      @Override
      public void callback() {
        StringBuilder sb = new StringBuilder();
        sb.append("●お客様名：\n");
        List<Map<String, String>> resultList = ResUtils.make(result, "nickname", "birthday");
        // Name and birthday lines are added only when the profile response yields at least one
        // row, and only the first row is used; for example, a birthday of 19800102 is reformatted
        // to 1980年01月02日.
        if (resultList.size() != 0) {
          sb.append("●ニックネーム：").append(resultList.get(0).get("nickname")).append("\n");
          sb.append("●生年月日：").append(FormatUtils.change("yyyyMMdd", "yyyy年MM月dd日", resultList.get(0).get("birthday"))).append("\n");
        }
        // The identification line appears only when a "haid" preference is stored, so the "NULL"
        // fallback on the next read is never reached here.
        if (PreferenceManager.getDefaultSharedPreferences(activity).getString("haid", null) != null) {
          sb.append("●識別コード(削除しないでください)： ").append(PreferenceManager.getDefaultSharedPreferences(activity).getString("haid", "NULL")).append("\n");
        }
        sb.append("●スマートフォンの種類： Android(").append(Build.MODEL).append(")\n")
          .append("●OSバージョン： Android ").append(Build.VERSION.RELEASE).append("\n")
          .append("●事象：ログイン前/ログイン後：\n")
          .append("●質問内容：");
        Intent intent = new Intent();
        intent.setClassName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        intent.setData(Uri.parse("mailto:support@inquiry.example"));
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "ヘルスアシストサービスに関する問い合わせ");
        intent.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);

        // The activity finishes only after the compose screen has been started, so the mail app
        // opens before the caller closes.
        if(isFinish) activity.finish();
      }
    });
  }

  public static void openVoiceSearch(final Activity activity) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

    // APIが存在するかチェック
    try {
    PackageInfo pInfo = activity.getPackageManager().getPackageInfo("com.google.android.voicesearch", PackageManager.GET_ACTIVITIES);
      if(pInfo.versionCode<210) { // バージョン210未満は未導入と同じ扱いにする
        throw new AndroidException();
      }
    } catch (AndroidException ansE) {
      ConnectivityManager cManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo[] netInfo = cManager.getAllNetworkInfo();

      NetworkInfo mNetworkInfo = null;
      // Only the first mobile network entry is checked; if it is disconnected, the user is told
      // and nothing launches, but a device with no mobile entry still goes on to try the
      // recognizer.
      for(NetworkInfo oData : netInfo){
        //モバイルネットワーク
        if(oData.getType() == ConnectivityManager.TYPE_MOBILE){
          mNetworkInfo = oData;

          if(!mNetworkInfo.isConnected()){
            builder.setMessage("この機能を利用するには3G接続が必要です。");
            builder.create().show();
            return;
          }
          break;
        }
      }
    }

    try {
      Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
      intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.EXTRA_LANGUAGE_MODEL);
      intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "入力したい語句をお話下さい。");
      // Request code 101 is the value doResultVoiceSearch checks for, so the two must change
      // together.
      activity.startActivityForResult(intent, 101);
    } catch (ActivityNotFoundException e) {
      builder.setMessage("Google音声入力がインストールされていない為利用できません。マーケットからダウンロードして下さい。");
      AlertDialog dialog = builder.create();
      dialog.show();
    }
  }

  public static void doResultVoiceSearch(Activity activity, int requestCode, int resultCode, Intent data, final Callback callback) {
    //音声認識の結果
    if (requestCode == 101 && resultCode == Activity.RESULT_OK){
      // The recognizer returns candidate phrases in a list, and the list size decides whether the
      // callback fires directly or a chooser appears.
      final ArrayList<String> speechToChar = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

      if(speechToChar.size()==0) {
        // 認識結果ナシ
        return;

      } else if(speechToChar.size()==1) {
        // 認識結果1つのみ
        callback.execute(speechToChar.get(0));

      } else {
        // 複数の認識結果の場合
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("もしかして……");

        // The item index maps straight back into the same list, so with three candidates, tapping
        // the second item calls execute with speechToChar.get(1).
        builder.setItems(speechToChar.toArray(new String[speechToChar.size()]), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            callback.execute(speechToChar.get(which));
          }
        });

        //キャンセルボタン押下時の処理
        builder.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
      }
    }
  }

  public static interface Callback {
    void execute(String word);
  }

  public static void popupLargeImage(final Activity activity, View view, final String filename) {
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ProgressHelper.show(activity, "画像を取得しています。", new ProgressHelper.Callback() {
          Bitmap bitmap;

          @Override
          public List<NameValuePair> execute() throws IOException {
            // Swaps an underscore, one digit and any three characters plus "jpg" for "_4.jpg", so
            // "item_1.jpg" is fetched as "item_4.jpg".
            bitmap = HttpUtils.getBitmap(activity, filename.replaceAll("_[0-9].jpg", "_4.jpg"));
            return null;
          }

          @Override
          public void callback() {
            LinearLayout linearLayout = new LinearLayout(activity);

            ImageView imageView = new ImageView(activity);
            imageView.setImageBitmap(bitmap);
            imageView.setPadding(3, 3, 3, 3);
            imageView.setBackgroundColor(Color.LTGRAY);

            // One size derived from the bitmap width is used for both dimensions, so the popup
            // image is shown as a square.
            int awd = ComUtils.fromDip(activity.getWindowManager(), bitmap.getWidth());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(awd, awd);
            lp.setMargins(35, 20, 35, 20);
            imageView.setLayoutParams(lp);

            linearLayout.addView(imageView);

            new AlertDialog.Builder(activity).setView(linearLayout)
                    .setPositiveButton("閉じる", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                      }
                    }).create().show();
          }
        });
      }
    });

    // The view must be an ImageView because of the casts below. Returning false leaves the event
    // unconsumed, so the click listener set above still fires.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          ((ImageView) v).setColorFilter(activity.getResources().getColor(R.color.highlight_image), PorterDuff.Mode.DARKEN);
          ((ImageView) v).setBackgroundColor(activity.getResources().getColor(R.color.highlight_image_border));
          break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          ((ImageView) v).setColorFilter(Color.WHITE, PorterDuff.Mode.DARKEN);
          ((ImageView) v).setBackgroundColor(Color.LTGRAY);
          break;
        }
        return false;
      }
    });
  }
  
  /**
   * The listener returns false so the view's own click handling still runs after the colour
   * change.
   */
  public static void highlightMe(final View touchedView, final int beforeColor, final int afterColor) {
    touchedView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          v.setBackgroundColor(afterColor);
          break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
          v.setBackgroundColor(beforeColor);
          break;
        }
        return false;
      }
    });
  }

  /**
   * findViewById searches only the touched view and its descendants, so every id in targetViewIds
   * must be a child of touchedView, or the view is not found there.
   */
  public static void highlight(View touchedView, final int beforeColor, final int afterColor, final int... targetViewIds) {
    touchedView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        for(int targetViewId : targetViewIds) {
          View view = v.findViewById(targetViewId);

          switch(event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            view.setBackgroundColor(afterColor);
            break;
          case MotionEvent.ACTION_CANCEL:
          case MotionEvent.ACTION_UP:
            view.setBackgroundColor(beforeColor);
            break;
          }
        }
        return false;
      }
    });
  }
}
