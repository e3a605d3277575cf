/*
 * Shows another user's profile in three tabs (a weight graph, a photo gallery and a paged stream
 * of recent records) and lets the viewer register or remove that user as a rival. onCreate reads
 * the user id from the intent and calls drawActivity, whose first run also fetches the profile and
 * then picks the starting tab. changeTab switches panels, redrawing the graph on every switch and
 * loading the gallery only while its table is empty. The stream and the gallery each page through
 * server replies with their own total, datetime anchor and offset fields, which the reload menu
 * item resets before fetching again. Network work runs in ProgressHelper or ThreadUtils execute
 * methods, and views are updated in the matching callback methods.
 */
package net.rallelor.ft.karada.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.MenuActivity;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.enumerated.XmlElement;
import net.rallelor.ft.karada.com.exception.BodyAssistException;
import net.rallelor.ft.karada.com.tool.BitmapGetter;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.FormatUtils;
import net.rallelor.ft.karada.com.util.GraphUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.com.util.ThreadUtils;
import net.rallelor.ft.karada.com.util.UiUtils;
import net.rallelor.ft.karada.com.util.ViewUtils;
import net.rallelor.ft.karada.exercise.ExerciseDetailActivity;

import org.afree.data.xy.XYDataset;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public final class UserDetailActivity extends Activity
{
    /**
     * True when the rival button will register the user, false when it will remove them;
     * recomputed from rival_relation on the first load and flipped after each successful rival
     * request.
     */
    private boolean isRegister = true;
    /**
     * Id of the user being shown, taken from the "id" extra; sent as oid to the read endpoints and
     * as rival_haid to the rival endpoints.
     */
    private String oid;
    /**
     * One loader shared by the profile stream rows and the gallery cells for fetching images into
     * ImageViews.
     */
    private BitmapGetter bitmapGetter;
    /**
     * Server total for the record stream; -1 means no stream reply has arrived yet, which
     * drawActivity uses to decide whether to also fetch the profile.
     */
    private int totalCount = -1;
    /**
     * Datetime value from the latest stream reply, sent back with the next page request.
     */
    private String datetime;
    /**
     * Number of gallery images added to the table so far; serves as the next page's start offset
     * and is compared with galleryTotalCount to show or hide the more button.
     */
    private int nowCount = 0;
    /** The gallery's own paging (the stream keeps totalCount and datetime). */
    private int galleryTotalCount = -1;
    /**
     * Datetime value from the latest gallery reply; null until the first gallery page arrives and
     * again after a gallery reload.
     */
    private String galleryDatetime;
    /**
     * Each progress dialog is kept in a field so onPause can dismiss whichever ones were opened.
     */
    private Dialog dialog1, dialog2, dialog3;

    private Context mContext = null;

    /**
     * Dataset and chart view from the latest successful viewGraph; both are replaced on every
     * redraw.
     */
    XYDataset mDataset = null;
    DayChart mWeightGrf = null;

    private String LOG_TAG = "[BODY] UserDetailActivity";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        ComUtils.setTitle(this, R.layout.user_detail);
        UiUtils.setTab(this);

        bitmapGetter = new BitmapGetter();
        mContext = this;

        // Extras must be present with a non-empty "id"; this also guarantees the later
        // getExtras().getBoolean("starts_graph") call has a bundle to read.
        Bundle extras = getIntent().getExtras();
        if (extras == null || ShortcutUtils.isEmpty(extras.getString("id")))
            throw new BodyAssistException("oid is NULL. Logical Contradiction Occured.");
        oid = extras.getString("id");

        // totalCount is still -1 here, so this first call loads the profile together with the
        // first page of the stream.
        drawActivity();


        // Each pass gets its own loop variable, so every listener switches to the tab it is
        // attached to.
        for (int id : new int[] { R.id.graph_tab, R.id.gallery_tab, R.id.activity_tab })
            findViewById(id).setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    changeTab(id);
                }
            });

        // Each tab takes a third of the display width, so a 1080-pixel-wide display gives 360
        // pixels per tab, using integer division.
        for (int id : new int[] { R.id.graph_tab, R.id.gallery_tab, R.id.activity_tab })
            findViewById(id).setLayoutParams(new LinearLayout.LayoutParams(ComUtils.getDispWidth(this) / 3, LinearLayout.LayoutParams.MATCH_PARENT));

        findViewById(R.id.rival).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(final View v)
            {
                // The verb in the progress message is chosen from isRegister at click time, before
                // the request changes it.
                dialog1 = ProgressHelper.show(UserDetailActivity.this, (isRegister ? "登録" : "解除") + "しています。", new ProgressHelper.Callback()
                {
                    @Override
                    public List<NameValuePair> execute() throws IOException
                    {
                        List<NameValuePair> param = ShortcutUtils.newArrayList();
                        param.add(new BasicNameValuePair("rival_haid", oid));

                        // The endpoint follows isRegister, and the method returns ResUtils.check's
                        // result, which this class elsewhere treats as an error when it is
                        // non-null.
                        return ResUtils.check(HttpUtils.post(UserDetailActivity.this, isRegister ? ApiUrl.REGIST_RIVAL : ApiUrl.DELETE_RIVAL, param));
                    }


                    @Override
                    public void callback()
                    {
                        // The toast and the new label both read isRegister before it is flipped,
                        // so the button ends up naming the opposite action; flipping last keeps
                        // the next click sending the other request.
                        Toast.makeText(UserDetailActivity.this, "ライバル" + (isRegister ? "登録" : "解除") + "しました。", Toast.LENGTH_SHORT).show();
                        ((Button) v).setText(isRegister ? "ライバル解除" : "ライバル登録");
                        isRegister = !isRegister;
                    }
                });
            }
        });

        // Each tap fetches the next page of the stream, starting at the number of rows already
        // listed.
        findViewById(R.id.more).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                drawActivity();
            }
        });

        findViewById(R.id.gallery_more).setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                drawGallery();
            }
        });
    }


    /**
     * Dismissing here keeps a progress dialog from staying attached after the activity leaves the
     * foreground; fields that were never assigned are skipped.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        if (dialog1 != null) dialog1.dismiss();
        if (dialog2 != null) dialog2.dismiss();
        if (dialog3 != null) dialog3.dismiss();
    }

    /**
     * Element names read from the profile reply (s1) and from the paging header of a stream reply
     * (s2); drawGallery declares its own arrays with the same names.
     */
    String[] s1 = { "nickname", "filename", "sex", "height", "birthday", "exercise_level", "marriage", "blood", "bmi", "last_weight", "old_weight", "intake_calorie", "consump_calorie", "rival_count", "rival_relation" };
    String[] s2 = { "total_count", "datetime" };

    /**
     * Requests the stream page after the rows already shown and appends its rows; on the first run
     * it fetches and renders the profile first and then chooses the starting tab.
     */
    private void drawActivity()
    {
        // The title spinner is hidden only when a reply brings no rows.
        findViewById(R.id.title_progress).setVisibility(View.VISIBLE);

        dialog2 = ProgressHelper.show(this, "データを取得しています。", new ProgressHelper.Callback()
        {
            // Evaluated when this callback object is built, so it stays fixed for the whole
            // request even though callback later overwrites totalCount.
            final boolean isFirst = totalCount == -1;
            private List<NameValuePair> result1, result;

            @Override
            public List<NameValuePair> execute() throws IOException
            {
                List<NameValuePair> param = ShortcutUtils.newArrayList();
                param.add(new BasicNameValuePair("oid", oid));

                // The profile is fetched first; if its check reports an error, that reply is
                // returned and the stream request is not sent.
                if (isFirst)
                {
                    result1 = HttpUtils.post(UserDetailActivity.this, ApiUrl.GET_USER, param);

                    if (ResUtils.check(result1) != null)
                        return result1;
                }

                // On the first run totalCount is -1, so start is the current child count (0 on an
                // empty list) and datetime is whatever is stored; later pages send, for example,
                // start 20 once 20 rows are listed.
                if (totalCount != 0)
                {
                    param.add(new BasicNameValuePair("start", String.valueOf(((LinearLayout) findViewById(R.id.list)).getChildCount())));
                    param.add(new BasicNameValuePair("datetime", datetime));
                }

                result = HttpUtils.post(UserDetailActivity.this, ApiUrl.USER_GET_STREAM, param);

                // The stream reply is kept in result so callback can read both its paging header
                // and its DATA rows.
                return ResUtils.check(result);
            }


            @Override
            public void callback()
            {
                // Profile fields are filled only on the first run, from the reply stored in
                // result1.
                if (isFirst)
                {
                    // Only the first map built from the profile reply is used.
                    final Map<String, String> userMap = ResUtils.make(result1, s1).get(0);

                    // The avatar is downloaded on a worker thread; execute reports success only
                    // when getBitmap did not throw.
                    ThreadUtils.start(UserDetailActivity.this, new ThreadUtils.Callback()
                    {
                        Bitmap bitmap;


                        @Override
                        public boolean execute()
                        {
                            boolean b = false;

                            try
                            {
                                bitmap = HttpUtils.getBitmap(UserDetailActivity.this, userMap.get("filename"));

                                b = true;
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }

                            return b;
                        }


                        @Override
                        public void callback()
                        {
                            ((ImageView) findViewById(R.id.image)).setImageBitmap(bitmap);
                            ViewUtils.popupLargeImage(UserDetailActivity.this, findViewById(R.id.image), userMap.get("filename"));
                        }
                    });

                    // A rival_relation of "0" or "2" means the button offers registration; any
                    // other value, or a missing one, makes it offer removal.
                    isRegister = "0".equals(userMap.get("rival_relation")) || "2".equals(userMap.get("rival_relation"));
                    ((Button) findViewById(R.id.rival)).setText(isRegister ? "ライバル登録" : "ライバル解除");

                    ((TextView) findViewById(R.id.nickname)).setText(userMap.get("nickname"));

                    // The age is "-" when there is no birthday; the marriage text is appended in
                    // parentheses in both cases.
                    StringBuilder age = new StringBuilder();

                    if (ShortcutUtils.isNotEmpty(userMap.get("birthday")))
                    {
                        Integer now = Integer.valueOf(FormatUtils.format("yyyyMMdd", new Date()));
                        Integer birthday = Integer.valueOf(userMap.get("birthday"));

                        // Both dates are read as yyyyMMdd integers, so their difference divided by
                        // 10000 counts whole years; when the birthday's month and day are still
                        // ahead this year, the MMdd part borrows and the result drops by one.
                        age.append((now - birthday) / 10000);
                    }
                    else age.append("-");

                    age.append("歳 (");
                    // marriage, like blood and exercise_level below, must parse as an integer that
                    // indexes its string array, or the call throws.
                    age.append(getResources().getStringArray(R.array.marriage)[Integer.valueOf(userMap.get("marriage"))]);
                    age.append(")");

                    ((TextView) findViewById(R.id.age)).setText(age);

                    ((TextView) findViewById(R.id.sex)).setText("1".equals(userMap.get("sex")) ? "♂" : "♀");
                    ((TextView) findViewById(R.id.sex)).setTextColor("1".equals(userMap.get("sex")) ? Color.BLUE : Color.RED);

                    ((TextView) findViewById(R.id.blood)).setText(getResources().getStringArray(R.array.blood_type)[Integer.valueOf(userMap.get("blood"))]);

                    ((TextView) findViewById(R.id.height)).setText(ComUtils.cutDecimal(userMap.get("height")).concat("cm"));

                    // With a last weight, the text shows that weight and the change from
                    // old_weight rounded to whole kilograms; 62.4 and 65.0 give -2.6, which
                    // Math.round turns into -3.
                    if (ShortcutUtils.isNotEmpty(userMap.get("last_weight")))
                    {
                        StringBuilder weight = new StringBuilder();
                        weight.append(ComUtils.cutDecimal(userMap.get("last_weight")));
                        weight.append("kg (入会時から");
                        weight.append(Math.round(Float.valueOf(userMap.get("last_weight")) - Float.valueOf(userMap.get("old_weight"))));
                        weight.append("kg)");

                        ((TextView) findViewById(R.id.weight)).setText(weight);

                        ((TextView) findViewById(R.id.bmi)).setText(userMap.get("bmi"));
                    }
                    else
                    {
                        ((TextView) findViewById(R.id.bmi_lavel)).setText("体重未設定");
                    }

                    ((TextView) findViewById(R.id.exercise_level)).setText(getResources().getStringArray(R.array.execise_level)[Integer.valueOf(userMap.get("exercise_level"))]);

                    ((TextView) findViewById(R.id.rival_count)).setText("ライバルにされている数： ".concat(userMap.get("rival_count")));

                    // Runs after the profile is filled; a missing "starts_graph" extra reads as
                    // false and opens the activity tab, while the graph tab also starts viewGraph.
                    changeTab(getIntent().getExtras().getBoolean("starts_graph") ? R.id.graph_tab : R.id.activity_tab);
                }

                // The paging header is read from every stream reply; total_count must parse as an
                // integer.
                List<Map<String, String>> mList = ResUtils.make(result, s2);
                totalCount = Integer.valueOf(mList.get(0).get("total_count"));
                datetime = mList.get(0).get("datetime");


                LinearLayout baseLayout = (LinearLayout) findViewById(R.id.list);

                // The same reply is parsed again, this time for its DATA rows.
                mList = ResUtils.make(result, XmlElement.DATA);

                if (mList.size() == 0)
                    findViewById(R.id.title_progress).setVisibility(View.INVISIBLE);

                for (final Map<String, String> map : mList)
                {
                    // Inflated without a parent and attached by addView at the end of the loop.
                    LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.recent_records_item, null);

                    // Each row's user image loads from filename; the optional food, before/after
                    // and exercise images below all load into the one food_image view.
                    bitmapGetter.execute(UserDetailActivity.this, ((ImageView) layout.findViewById(R.id.image)), map.get("filename"));


                    if (ShortcutUtils.isNotEmpty(map.get("food_filename")))
                        bitmapGetter.execute(UserDetailActivity.this, ((ImageView) layout.findViewById(R.id.food_image)), map.get("food_filename"));

                    if (ShortcutUtils.isNotEmpty(map.get("beforeafter_filename")))
                        bitmapGetter.execute(UserDetailActivity.this, ((ImageView) layout.findViewById(R.id.food_image)), map.get("beforeafter_filename"));


                    if (ShortcutUtils.isNotEmpty(map.get("exercise_filename")))
                        bitmapGetter.execute(UserDetailActivity.this, ((ImageView) layout.findViewById(R.id.food_image)), map.get("exercise_filename"));

                    ((TextView) layout.findViewById(R.id.nickname)).setText(map.get("nickname"));
                    ((TextView) layout.findViewById(R.id.active_time)).setText(map.get("operation_terminal") + map.get("active_time"));
                    ((TextView) layout.findViewById(R.id.value)).setText(map.get("value"));

                    // Keys are tested in a fixed order (food_id, vital_id, beforeafter_filename,
                    // exercise_id) and the first non-empty one decides the action; a row with none
                    // of them does nothing.
                    layout.findViewById(R.id.value_layout).setOnClickListener(new View.OnClickListener()
                    {
                        @Override public void onClick(View v)
                        {
                            if (ShortcutUtils.isNotEmpty(map.get("food_id")))
                            {
                                Intent intent = new Intent(UserDetailActivity.this, UserFoodDetailActivity.class);
                                intent.putExtra("oid", oid);
                                // The food id goes out as an int extra, the same type the gallery
                                // cells send.
                                intent.putExtra("food_id", Integer.valueOf(map.get("food_id")));

                                startActivity(intent);
                            }
                            else if (ShortcutUtils.isNotEmpty(map.get("vital_id")))
                            {
                                // Weight and other vital rows switch to the graph tab instead of
                                // opening a screen.
                                changeTab(R.id.graph_tab);
                            }
                            else if (ShortcutUtils.isNotEmpty(map.get("beforeafter_filename")))
                            {
                                Intent intent = new Intent(UserDetailActivity.this, BeforeAfterDetailActivity.class);
                                // The before/after screen gets the shown user's id under "id", not
                                // an id of the record.
                                intent.putExtra("id", oid);
                                startActivity(intent);
                            }
                            else if (ShortcutUtils.isNotEmpty(map.get("exercise_id")))
                            {
                                Intent intent = new Intent(UserDetailActivity.this, ExerciseDetailActivity.class);
                                // Unlike food_id, the exercise id is passed on as a String.
                                intent.putExtra("exercise_id", map.get("exercise_id"));

                                startActivity(intent);
                            }
                        }
                    });

                    // The same four keys that make a row tappable decide whether it is
                    // highlighted, so only rows with an action look tappable.
                    if (ShortcutUtils.isNotEmpty(map.get("food_id")) || ShortcutUtils.isNotEmpty(map.get("vital_id")) || ShortcutUtils.isNotEmpty(map.get("beforeafter_filename")) || ShortcutUtils.isNotEmpty(map.get("exercise_id")))
                    {
                        ViewUtils.highlightMe(layout.findViewById(R.id.value_layout), Color.WHITE, getResources().getColor(R.color.highlight));
                        ((TextView) layout.findViewById(R.id.value)).setTextColor(getResources().getColor(R.color.theme));
                    }

                    // Rows are only appended, so the list's child count equals the rows loaded so
                    // far and becomes the next request's start.
                    baseLayout.addView(layout);
                }


                if (!isFirst)
                {
                    // The first new row's position counts from 1; with 20 rows listed after adding
                    // 10, start is 11 and the toast shows 11-20.
                    int start = Integer.valueOf(baseLayout.getChildCount()) - mList.size() + 1;
                    Toast.makeText(UserDetailActivity.this, (start + "-" + baseLayout.getChildCount()) + "件を取得しました。", Toast.LENGTH_SHORT).show();
                }

                findViewById(R.id.nothing_message).setVisibility(totalCount == 0 ? View.VISIBLE : View.GONE);

                // The more button hides once the listed rows equal the server total, for example
                // 35 of 35.
                findViewById(R.id.more).setVisibility((totalCount == baseLayout.getChildCount()) ? View.GONE : View.VISIBLE);

                // The profile area is revealed only after the first reply has been applied.
                findViewById(R.id.profile_layout).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Requests up to 20 food images starting at nowCount, lays them out four per table row and
     * wires each cell to open that food's detail screen.
     */
    private void drawGallery()
    {
        findViewById(R.id.title_progress).setVisibility(View.VISIBLE);

        dialog3 = ProgressHelper.show(UserDetailActivity.this, "データを取得しています。", new ProgressHelper.Callback()
        {
            // These arrays shadow the activity's s1 and s2 fields for this request only.
            String[] s1 = { "total_count", "datetime" };
            String[] s2 = { "food_id", "img_upload_time", "filename" };
            List<NameValuePair> result;
            int size = 0;

            @Override
            public List<NameValuePair> execute() throws IOException
            {
                // size keeps the offset used by this request, because callback raises nowCount as
                // it adds images and the toast needs the starting value.
                size = nowCount;

                List<NameValuePair> param = ShortcutUtils.newArrayList();
                param.add(new BasicNameValuePair("oid", oid));
                // Page size is fixed at 20, so every full page fills exactly five table rows.
                param.add(new BasicNameValuePair("get_count", "20"));
                param.add(new BasicNameValuePair("start", String.valueOf(size)));

                // The datetime is sent once one has been stored from an earlier reply, so later
                // pages are anchored to the time of the first fetch.
                if (ShortcutUtils.isNotEmpty(galleryDatetime))
                    param.add(new BasicNameValuePair("datetime", galleryDatetime));

                result = HttpUtils.post(UserDetailActivity.this, ApiUrl.GET_FOOD_IMAGE_LIST, param);

                // ResUtils.check's result is returned, and callback reads the reply stored in
                // result.
                return ResUtils.check(result);
            }

            @Override
            public void callback()
            {
                // Total and datetime come from the first header map and replace the stored gallery
                // paging values.
                Map<String, String> map = ResUtils.make(result, s1).get(0);
                galleryTotalCount = Integer.valueOf(map.get("total_count"));
                galleryDatetime = map.get("datetime");

                List<Map<String, String>> mList = ResUtils.make(result, s2);

                if (mList.size() == 0)
                    findViewById(R.id.title_progress).setVisibility(View.INVISIBLE);

                // The toast shows the 1-based range added; a page of 15 images at offset 20
                // reports 21-35.
                if (galleryTotalCount != 0)
                    Toast.makeText(UserDetailActivity.this, (size + 1) + "-" + (size + mList.size()) + "件目を追加しました。", Toast.LENGTH_SHORT).show();

                // Created on every fourth image and reused for the next three, so each page starts
                // a fresh row.
                TableRow tableRow = null;

                // Four images per table row; a new row is inflated every fourth image
                for (int i = 0, end = mList.size(); i < end; i++)
                {
                    ImageView imageView;

                    // The index modulo 4 picks the cell within the current row; a page of 6 images
                    // fills cells 1 to 4 of one row and cells 1 and 2 of the next.
                    switch (i % 4)
                    {
                        case 0:
                        {
                            tableRow = (TableRow) LayoutInflater.from(UserDetailActivity.this).inflate(R.layout.gallery_item, null);
                            imageView = (ImageView) tableRow.findViewById(R.id.image1);
                            break;
                        }
                        case 1:
                        {
                            imageView = (ImageView) tableRow.findViewById(R.id.image2);
                            break;
                        }
                        case 2:
                        {
                            imageView = (ImageView) tableRow.findViewById(R.id.image3);
                            break;
                        }
                        case 3:
                        {
                            imageView = (ImageView) tableRow.findViewById(R.id.image4);
                            break;
                        }
                        default:
                        {
                            // i is never negative, so i % 4 is always 0 to 3 and this branch
                            // cannot be reached.
                            throw new BodyAssistException("Logical Contradiction Occured.");
                        }
                    }

                    // The view id carries the food id for the click handler
                    imageView.setId(Integer.valueOf(mList.get(i).get("food_id")));

                    final int fi = i;
                    // The same bitmapGetter used for the stream rows loads the gallery cells.
                    bitmapGetter.execute(UserDetailActivity.this, imageView, mList.get(fi).get("filename"));

                    // Only filled cells are made visible, so the unused cells of a partial last
                    // row keep whatever visibility gallery_item gives them.
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setOnClickListener(new View.OnClickListener()
                    {
                        @Override public void onClick(View v)
                        {
                            Intent intent = new Intent(UserDetailActivity.this, UserFoodDetailActivity.class);
                            // The food id is read back from the view id set above rather than
                            // captured from the list.
                            intent.putExtra("food_id", v.getId());
                            intent.putExtra("oid", oid);
                            startActivity(intent);
                        }
                    });

                    // Darkens the cell and tints its border while pressed and restores white and
                    // light gray on release or cancel.
                    imageView.setOnTouchListener(new View.OnTouchListener()
                    {
                        @Override public boolean onTouch(View v, MotionEvent event)
                        {
                            ImageView iv = ((ImageView) v);

                            switch (event.getAction())
                            {
                                case MotionEvent.ACTION_DOWN:
                                {
                                    iv.setColorFilter(getResources().getColor(R.color.highlight_image), PorterDuff.Mode.DARKEN);
                                    iv.setBackgroundColor(getResources().getColor(R.color.highlight_image_border));

                                    break;
                                }
                                case MotionEvent.ACTION_CANCEL:
                                case MotionEvent.ACTION_UP:
                                {
                                    iv.setColorFilter(Color.WHITE, PorterDuff.Mode.DARKEN);
                                    iv.setBackgroundColor(Color.LTGRAY);
                                    break;
                                }
                            }

                            // Returning false leaves the event unconsumed, so the view's own touch
                            // handling still runs and the click listener still fires.
                            return false;
                        }
                    });

                    // A row is added to the table after its fourth cell or after the page's last
                    // image; 6 images add rows at i = 3 and i = 5.
                    if (i % 4 == 3 || i == end - 1)
                        ((TableLayout) findViewById(R.id.gallery_table)).addView(tableRow);

                    // Counts images individually, so a partial last page still moves the next
                    // offset by exactly the number of images received.
                    nowCount++;
                }

                // The more bar stays visible while fewer images are shown than the server total.
                findViewById(R.id.gallery_bottom).setVisibility(galleryTotalCount > nowCount ? View.VISIBLE : View.GONE);
                findViewById(R.id.gallery_nothing_message).setVisibility(galleryTotalCount == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Marks the chosen tab, shows its panel and title, and starts the graph or first gallery load
     * that tab needs; any other id throws.
     */
    private void changeTab(int id)
    {
        for (int v : new int[] { R.id.graph_tab, R.id.gallery_tab, R.id.activity_tab })
            findViewById(v).setBackgroundResource(v == id ? R.drawable.tab_selected : R.drawable.tab_not_selected);

        int layout;

        String title;

        switch (id)
        {
            case R.id.graph_tab:
            {
                layout = R.id.graph_layout;
                title = "体重";
                // The graph is requested again on every switch to this tab.
                viewGraph();
                break;
            }
            case R.id.gallery_tab:
            {
                layout = R.id.gallery_layout;
                title = "フォトギャラリー";

                // The gallery loads only while its table is empty, so switching back keeps pages
                // already loaded.
                if (((TableLayout) findViewById(R.id.gallery_table)).getChildCount() == 0)
                    drawGallery();
                break;
            }
            case R.id.activity_tab:
            {
                layout = R.id.activity_layout;
                title = "最近の記録";
                break;
            }
            default:
                throw new BodyAssistException();
        }

        ((TextView) findViewById(R.id.title)).setText(title);

        // Exactly one of the three panels stays visible, which the reload item relies on to find
        // the active tab.
        for (int l : new int[] { R.id.graph_layout, R.id.gallery_layout, R.id.activity_layout })
            findViewById(l).setVisibility(l == layout ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        // Item ids 0 and 1 here match the cases in onOptionsItemSelected.
        menu.add(0, 0, 0, "メニュー").setIcon(android.R.drawable.ic_menu_agenda);
        menu.add(0, 1, 0, "再読み込み").setIcon(android.R.drawable.ic_menu_rotate);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case 0:
                {
                    startActivity(new Intent(this, MenuActivity.class));
                }
            default:
                return super.onOptionsItemSelected(item);
            // Reload acts only on the panel that is currently visible and stops at the first
            // visible one found.
            case 1:

                for (int id : new int[] { R.id.activity_layout, R.id.graph_layout, R.id.gallery_layout })
                {
                    LinearLayout l = (LinearLayout) findViewById(id);

                    if (l.getVisibility() == View.VISIBLE)
                    {
                        switch (id)
                        {
                            case R.id.activity_layout:
                            {
                                ((LinearLayout) findViewById(R.id.list)).removeAllViews();
                                findViewById(R.id.more).setVisibility(View.GONE);
                                // Resetting totalCount to -1 makes drawActivity run as a first
                                // load, so it fetches the profile again and runs the tab selection
                                // again as well.
                                totalCount = -1;
                                datetime = null;

                                drawActivity();
                                break;
                            }
                            case R.id.graph_layout:
                            {
                                ((LinearLayout) findViewById(R.id.graf_weigt)).removeAllViews();

                                viewGraph();
                                break;
                            }
                            case R.id.gallery_layout:
                            {
                                ((TableLayout) findViewById(R.id.gallery_table)).removeAllViews();
                                // The more bar stays hidden until the first new page decides its
                                // visibility.
                                findViewById(R.id.gallery_bottom).setVisibility(View.GONE);
                                // Setting nowCount to 0 makes the next request start at offset 0
                                // and send no datetime.
                                galleryTotalCount = -1;
                                galleryDatetime = null;
                                nowCount = 0;

                                drawGallery();
                                break;
                            }
                        }

                        break;
                    }
                }

                break;
        }

        return true;
    }

    /**
     * Requests today's weight graph data for the shown user on a worker thread and, on success,
     * puts a new DayChart into the graf_weigt container.
     */
    private void viewGraph()
    {
        // Element names for the data points, the target value and the target's start and end dates
        // in the graph reply.
        String[] elements = { ComUtils.VALUE, ComUtils.DATE };
        String[] tarElements = { ComUtils.TARGET_VALUE };
        String[] tarStaElements = { "min_date" };
        String[] tarEndElements = { "max_date" };

        Calendar cal = Calendar.getInstance();

        // Extra height added to the chart container on top of the chart's own height.
        int grfHeightMargin = ComUtils.fromDip(((WindowManager) getSystemService(WINDOW_SERVICE)), 30);

        if (ComUtils.isDebugKeystore())
            Log.d(LOG_TAG, "GetDataFromSVTask onPostExecute start");

        // The chart is the display width less 30dp wide and half the display height less 60dp
        // high; on a 1920-pixel-tall display where fromDip returns 180 for 60, the height is 960 -
        // 180 = 780.
        int grfWeight = ComUtils.getDispWidth(this) - ComUtils.fromDip(((WindowManager) getSystemService(WINDOW_SERVICE)), 30);
        int grfHeight = (ComUtils.getDispHeight(this) / 2) - ComUtils.fromDip(((WindowManager) getSystemService(WINDOW_SERVICE)), 60);

        // Today's date in yyyyMMdd form is sent as the request date.
        String currentYmd = FormatUtils.format("yyyyMMdd", cal.getTime());

        List<NameValuePair> param = ShortcutUtils.newArrayList();
        // The vital id selects weight data.
        param.add(new BasicNameValuePair(ComUtils.VITAL_ID, ComUtils.VITAL_ID_WEIGHT));

        param.add(new BasicNameValuePair("oid", oid));
        param.add(new BasicNameValuePair("date", currentYmd));

        ThreadUtils.start(this, new ThreadUtils.Callback()
        {
            List<NameValuePair> result;

            @Override
            public boolean execute()
            {
                try
                {
                    // This request runs on a worker thread, and the graph is built from its result
                    // in the callback.
                    result = HttpUtils.post(mContext, ApiUrl.GET_VITAL_GRAPH_DATA, param);
                    return true;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public void callback()
            {
        try
        {

            // A non-null check result is shown through ResUtils.error and nothing is drawn.
            if (ResUtils.check(result) != null)
            {
                if (ComUtils.isDebugKeystore())
                    Log.d(LOG_TAG, "GetDataFromSVTask doInBackground ResUtils.check NG");

                ResUtils.error(UserDetailActivity.this, result);
                return;
            }
            else
            {
                if (ComUtils.isDebugKeystore())
                    Log.d(LOG_TAG, "GetDataFromSVTask doInBackground ResUtils.check OK");

                // An empty or missing reply stops here without touching the current chart.
                if (result == null || result.size() == 0)
                {
                    if (ComUtils.isDebugKeystore())
                        Log.d(LOG_TAG, "GetDataFromSVTask onPostExecute result is null");

                    return;
                }

                // GraphUtils.getVal and getDate signal failure with a negative value, and each
                // such failure ends the callback.
                double dTarget = GraphUtils.getVal(result, tarElements);

                if (dTarget < 0)
                {
                    if (ComUtils.isDebugKeystore())
                        Log.d(LOG_TAG, "GetDataFromSVTask onPostExecute target weight error");

                    return;
                }
                // The start and end bounds fall back to ComUtils.TARGET_MIN_DATE and
                // TARGET_MAX_DATE passed here when reading them.
                double dTarStart = GraphUtils.getDate(result, tarStaElements, ComUtils.TARGET_MIN_DATE);

                if (dTarStart < 0)
                {
                    if (ComUtils.isDebugKeystore())
                        Log.d(LOG_TAG, "GetDataFromSVTask onPostExecute target weight start error");

                    return;
                }
                double dTarEnd = GraphUtils.getDate(result, tarEndElements, ComUtils.TARGET_MAX_DATE);

                if (dTarEnd < 0)
                {
                    if (ComUtils.isDebugKeystore())
                        Log.d(LOG_TAG, "GetDataFromSVTask onPostExecute target weight end error");

                    return;
                }
                List<Map<String, String>> mList = ResUtils.make(result, elements);

                // No data points and a zero target together leave nothing to plot, so the old
                // chart stays.
                if (mList.size() == 0 && dTarget == 0)
                {
                    if (ComUtils.isDebugKeystore())
                        Log.d(LOG_TAG, "GetDataFromSVTask NoVal NoTarget!!");

                    return;
                }

                // Builds the dataset from the points and the target; a null result leaves the
                // container as it was.
                mDataset = GraphUtils.crGrfData(UserDetailActivity.this, mList, dTarget, 0);


                if (mDataset != null)
                {
                    // The chart formats dates as MM/dd and values as ##0.0, and it reads the
                    // GraphUtils static value and limit fields right after crGrfData.
                    mWeightGrf = new DayChart(mContext, mDataset, "MM/dd", "##0.0", dTarStart, dTarEnd, new double[] { GraphUtils.mSmallVal, GraphUtils.mLargeVal }, new double[] { GraphUtils.mSmallLimit, GraphUtils.mLargeLimit }, dTarget, grfWeight, grfHeight);

                    LinearLayout layGrf = (LinearLayout) findViewById(R.id.graf_weigt);
                    // Removing old views first keeps repeated tab switches and reloads from
                    // stacking charts.
                    layGrf.removeAllViews();
                    layGrf.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, grfHeight + grfHeightMargin));
                    layGrf.addView(mWeightGrf);
                    layGrf.setVisibility(View.VISIBLE);

                    if (ComUtils.isDebugKeystore())
                        Log.d(LOG_TAG, "GetDataFromSVTask weight data cnt[" + mDataset.getSeriesCount() + "]");
                }
                else
                {
                    if (ComUtils.isDebugKeystore())
                        Log.d(LOG_TAG, "GetDataFromSVTask weight data 0");
                }

            }
        }
        catch (NullPointerException npe)
        {
            // A NullPointerException anywhere in the callback is printed and leaves the graph
            // container in whatever state it had reached.
            npe.printStackTrace();
        }
            }
        });

        // Logged right after the thread is started, before the reply is available.
        if (ComUtils.isDebugKeystore())
            Log.d(LOG_TAG, "GetDataFromSVTask onPostExecute end");
    }
}
