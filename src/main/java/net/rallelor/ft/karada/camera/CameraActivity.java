/*
 * Shows a full-screen camera preview with a text overlay and takes one picture on a screen touch
 * or camera key press, trying autofocus first. The "mode" extra decides three things: the next
 * screen, the upload API and which response elements are read. If ComUtils.isGoodMachine() is
 * true, the JPEG bytes go straight to the next activity. Otherwise the image is saved, scaled and
 * uploaded behind a progress dialog, and the parsed response is copied into the next intent before
 * it starts. isInProgress stops a second capture from starting, and the dialog field lets onPause
 * dismiss the upload dialog.
 */
package net.rallelor.ft.karada.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.dialog.ProgressHelper;
import net.rallelor.ft.karada.com.enumerated.ApiUrl;
import net.rallelor.ft.karada.com.exception.BodyAssistException;
import net.rallelor.ft.karada.com.util.BitmapUtils;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.FormatUtils;
import net.rallelor.ft.karada.com.util.HttpUtils;
import net.rallelor.ft.karada.com.util.ResUtils;
import net.rallelor.ft.karada.com.util.ShortcutUtils;
import net.rallelor.ft.karada.food.SelectAnalysisActivity;
import net.rallelor.ft.karada.setting.ProfileActivity;
import net.rallelor.ft.karada.user.BeforeAfterListActivity;

import org.apache.http.NameValuePair;

public final class CameraActivity extends Activity {
	
	/**
	 * Used only for debug logs, which are written only when ComUtils.isDebugKeystore() is true.
	 */
	private String LOG_TAG = "[BODY] CameraActivity";
	
	/**
	 * Owns the Camera; getCamera() returns null until the view's surface has been created and the
	 * camera opened.
	 */
	CameraView cameraView;
	
	/**
	 * Set before each capture and never cleared in this class, so an activity instance takes at
	 * most one picture.
	 */
	boolean isInProgress = false;
	/**
	 * Non-null only after the upload path has started, so onPause dismisses nothing on the direct
	 * path.
	 */
	private Dialog dialog;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		cameraView = new CameraView(this);
		setContentView(cameraView);
		
		// Inflated with no parent, then laid over the preview at full width and content height.
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.camera_text, null);
		this.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		super.onTouchEvent(event);
		// Only a down action starts a capture; moves, ups and touches during a capture return
		// false unhandled.
		if (event.getAction() == MotionEvent.ACTION_DOWN && !isInProgress) {
			isInProgress = true;
			take();
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		// Other keys, and camera presses during a capture, fall through to default dispatch, so
		// back and volume keys still work.
		if (event.getKeyCode() == KeyEvent.KEYCODE_CAMERA && event.getAction() == KeyEvent.ACTION_DOWN && !isInProgress) {
			isInProgress = true;			
			take();
		} else {
			return super.dispatchKeyEvent(event);
		}
		return true;
	}

	/**
	 * Shoots from the autofocus callback; if starting autofocus throws, it shoots directly
	 * instead; if that also throws, it shows a toast and closes the activity.
	 */
	private synchronized void take() {

		try {
			cameraView.getCamera().autoFocus(new Camera.AutoFocusCallback() {
	
				// The success flag is ignored, so the picture is taken whether or not focus
				// locked.
				public void onAutoFocus(final boolean success,
						final Camera camera) {
					cameraView.getCamera().takePicture(null, null, new TakePictureCallback());
					if (ComUtils.isDebugKeystore()) {
						Log.d(LOG_TAG, "AutoFocus Success");
					}
				}
	
			});
		} catch (Exception e) {
			if (ComUtils.isDebugKeystore()) {
				Log.d(LOG_TAG, "NotAutoFocus Failed");
			}
			try {
				cameraView.getCamera().takePicture(null, null, new TakePictureCallback());
				if (ComUtils.isDebugKeystore()) {
					Log.d(LOG_TAG, "NotAutoFocus Success");
				}
			} catch (RuntimeException e1) {
	            Toast.makeText(this, "カメラ撮影に失敗しました。もう一度行ってください。", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	/**
	 * Receives the JPEG bytes, because it is passed as the third takePicture callback, and routes
	 * them by mode.
	 */
	class TakePictureCallback implements Camera.PictureCallback {

		public void onPictureTaken(final byte[] data, final Camera camera) {
			// The caller must supply a serializable CameraMode under "mode"; a null mode would
			// make the switch below throw.
			final CameraMode mode = (CameraMode)getIntent().getExtras().getSerializable("mode");
			
			Intent nextIntent = null;
			final ApiUrl apiUrl;
			final String[] elementNames;
			
			switch(mode) {
			case FOOD:
				nextIntent = new Intent(CameraActivity.this, SelectAnalysisActivity.class);
				nextIntent.putExtra("image_data", "DUMMY");
				apiUrl = ApiUrl.ANALYSIS_FOOD;
				// Looked up in the first response record, and every value found is copied into the
				// next intent.
				elementNames = new String[] {
						"result_code",
						"result_msg",
						"food_img_url",
						"image_id",
						"foodlog_id",
						"name",
						"taken_datetime",
						"taken_location_latitude",
						"taken_location_longitude",
						"sv_grain",
						"sv_vegetable",
						"sv_meat_beans",
						"sv_dairy",
						"sv_fruit",
						"estimate_calorie",
				};
				break;
			case PROFILE:
				nextIntent = new Intent(CameraActivity.this, ProfileActivity.class);
				apiUrl = ApiUrl.EDIT_ICON;
				elementNames = new String[] {
						"result_code",
						"result_msg",
						"filename",
				};
				break;
			case BEFOREAFTER:
				nextIntent = new Intent(CameraActivity.this, BeforeAfterListActivity.class);
				apiUrl = ApiUrl.REGIST;
				elementNames = new String[] {
						"result_code",
						"result_msg",
				};
				break;
			default:
				throw new BodyAssistException("Logical Contradiction Occured.");
			}
			
			// Direct path: the byte array replaces any earlier "image_data" extra and no upload
			// happens here.
			if (ComUtils.isGoodMachine()) {
				nextIntent.putExtra("image_data", data);
				startActivity(nextIntent);
				finish();
			
			} else {
				
				isInProgress = true;
				
				// Copy made because the anonymous callback needs an effectively final reference.
				final Intent finalIntent = nextIntent;
				
				dialog = ProgressHelper.show(CameraActivity.this, (mode == CameraMode.FOOD ? "画像のカロリーを解析中です。" : "画像をアップロードしています。"), new ProgressHelper.Callback() {
					
					public List<NameValuePair> execute() throws IOException {
				        // Timestamp down to the second, so the name changes each second.
				        final String filename = FormatUtils.format("yyyyMMddHHmmss", new Date()) + ".jpg";
						final Bitmap saved = BitmapUtils.saveSdCard(CameraActivity.this, data, filename);
						
						List<NameValuePair> returnList;
						
						// A save that returns no bitmap becomes an error response with result_code
						// "1", shaped like a server reply.
						if(saved == null) {
				            returnList = ShortcutUtils.makeParams(
				            		"result_code", "1", 
				            		"result_msg", "何らかの理由で撮影に失敗しました。もう一度行ってください。");
						} else {
							// Width fixed at 640 and height scaled to keep the aspect ratio, e.g.
							// 1600x1200 gives 1200*640/1600 = 480; integer division truncates.
							returnList = HttpUtils.upload(CameraActivity.this, saved, apiUrl, 640, saved.getHeight() * 640 / saved.getWidth());
							// The response is parsed and copied into the intent only when
							// ResUtils.check returns null.
							if (ResUtils.check(returnList) == null) {
						        Map<String, String> resultMap = ResUtils.make(returnList, elementNames).get(0);
								
								switch(mode) {
								case FOOD:
							        // title and calorie from the same records fill two parallel
							        // arrays, so index i of each describes the same item.
							        List<Map<String, String>> foodList = ResUtils.make(returnList, "title", "calorie");
							        List<String> titleList = ShortcutUtils.newArrayList();
							        List<String> calorieList = ShortcutUtils.newArrayList();
							        for (Map<String, String> map : foodList) {
							        	titleList.add(map.get("title"));
							        	calorieList.add(map.get("calorie"));
							        }
							        
							        for (Map.Entry<String, String> entry : resultMap.entrySet()) {
								        finalIntent.putExtra(entry.getKey(), entry.getValue());
							        }
							        finalIntent.putExtra("title", titleList.toArray(new String[0]));
							        finalIntent.putExtra("calorie", calorieList.toArray(new String[0]));
									break;
								case PROFILE:
									break;
								case BEFOREAFTER:
									break;
								}
						        
						        // null is returned after the intent is filled; otherwise the
						        // result-code list goes back to the caller.
						        returnList = null;
							}
						}
						
						return returnList;
					}
					
					// Starts the prepared intent; PROFILE and BEFOREAFTER get no response values
					// in it.
					public void callback() {
						startActivity(finalIntent);
						finish();
					}
					
				});
			}
		}

	}
	
}
