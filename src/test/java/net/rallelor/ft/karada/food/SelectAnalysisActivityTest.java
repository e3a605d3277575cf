/*
 * Tests registering meals from photos, end to end. A one-colour JPEG made in memory becomes either
 * the camera's scene or the library's pictures. Each screen is opened from the intent the previous
 * one started, and the result is checked both on screen and through the server API. The camera
 * path runs FoodListActivity, CameraActivity, SelectAnalysisActivity and back to the food list.
 * The library path serves temp files through the Media provider, picks them in
 * LibraryPhotosActivity with pick(), and hands results back by hand with back(). Media.pictures is
 * static, so the library test clears it before filling it.
 */
package net.rallelor.ft.karada.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import stub.host.ShadowSceneCamera;
import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.LibraryPhotosActivity;
import net.rallelor.ft.karada.camera.CameraActivity;

/**
 * [SelectAnalysisActivityTest]<br>
 * Meals registered from a photo: the camera's or pictures picked in the library, analysed by the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSceneCamera.class)
public class SelectAnalysisActivityTest extends MealsHost {

	/** [jpeg]<br> A photo: a plain picture of one colour. */
	static byte[] jpeg(Color color) throws Exception {
		// The image is 64 by 48 RGB, filled edge to edge with the one colour and encoded by
		// ImageIO as JPEG. Tests pass different colours so that the pictures they make are
		// different files.
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 64, 48);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}

	/** A shot from the day's camera button is analysed; a lower candidate is registered, as that dish, and the day's meals open. */
	@Test
	public void mealFromCamera() throws Exception {
		member();
		// The scene is set before any screen opens, so it is already in place when the camera
		// later takes its shot.
		ShadowSceneCamera.scene = jpeg(Color.ORANGE);
		FoodListActivity list = open(new Intent(context(), FoodListActivity.class));
		settle();
		list.findViewById(R.id.picture).performClick();
		tap("カメラから食事登録");
		CameraActivity cam = open(shadowOf(list).getNextStartedActivity());
		// The camera screen's first content child is taken as its SurfaceView. The later cast to
		// CameraView needs that child to be the app's CameraView.
		SurfaceView view = (SurfaceView) ((ViewGroup) cam.findViewById(android.R.id.content)).getChildAt(0);
		SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// Robolectric's fake surface never reports creation by itself. Calling surfaceCreated on
		// every registered callback runs what the view does once its surface exists.
		for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(holder);
		// A touch down at (10, 10) on the camera screen starts the shot. The picture only counts
		// once the autofocus callback below reports success.
		cam.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The view's own Camera is fetched so that its shadow can fire the autofocus callback with
		// success set to true.
		Camera camera = ((net.rallelor.ft.karada.camera.CameraView) view).getCamera();
		((ShadowSceneCamera) Shadow.extract(camera)).invokeAutoFocusCallback(true, camera);
		// After the autofocus success, the camera screen is expected to have started the analysis
		// screen.
		SelectAnalysisActivity select = open(shadowOf(cam).getNextStartedActivity());
		settle();
		// Each candidate shows its dish name and calories as one text joined by a newline.
		assertTrue(texts(select).contains("鶏むね肉のソテー\n250kcal"));
		// The tap goes to the candidate's text inside the analysis window's views, which picks it
		// before registering.
		tap(select.getWindow().getDecorView(), "鶏むね肉のソテー");
		tap("登録");
		settle();
		assertEquals("食事を登録しました。", ShadowToast.getTextOfLatestToast());
		// Registering starts the food list again; it must show the dish's 250 kcal as the day's
		// intake.
		list = open(shadowOf(select).getNextStartedActivity());
		settle();
		assertTrue(texts(list).contains("摂取カロリー\n250kcal"));
		// The server now holds exactly one food image, and the recipe with calorie_id 4 has an eat
		// count of 1.
		assertTrue(api("food/get_food_image_list").contains("<total_count>1</total_count>"));
		assertTrue(api("food/get_itemrecipe", "calorie_id", "4").contains("<eat_count>1</eat_count>"));
	}

	/**
	 * [Media]<br>
	 * The phone's picture library (MediaStore): the pictures a test puts there, newest first (their bytes are
	 * registered with the content resolver).
	 */
	public static class Media extends ContentProvider {
		/**
		 * The list is shared by the test and the provider. A picture's list index is its _id and
		 * the last path segment of the content URI its bytes are registered under.
		 */
		static final List<File> pictures = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor has exactly the requested columns. It walks the list from last to first,
			// so the newest picture comes first. The collection URI matches every picture; any
			// other URI matches only the picture whose index equals its last segment. With three
			// pictures, the collection yields _id 2, 1, 0, while ".../1" yields only _id 1.
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = pictures.size() - 1; i >= 0; i--) {
				if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && !uri.getLastPathSegment().equals(String.valueOf(i))) continue;
				Object[] row = new Object[projection.length];
				for (int k = 0; k < row.length; k++)
					row[k] = projection[k].equals("_id") ? String.valueOf(i) : projection[k].equals("_data") ? pictures.get(i).getPath() : pictures.get(i).getName();
				c.addRow(row);
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			// Returns true at once, since the provider needs no setup.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports the JPEG type, matching the bytes jpeg() writes.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The provider only serves reads: insert gives back no URI, and delete and update
			// report zero rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** [pick]<br> Picks library pictures (by position) and hands the choice back to the screen that asked. */
	private void pick(ActivityController<?> from, int... positions) throws Exception {
		// The screen must have started the library for a result. Its request intent is kept so
		// that back() can match the answer to that request.
		Intent ask = shadowOf(from.get()).getNextStartedActivityForResult().intent;
		LibraryPhotosActivity lib = open(ask);
		GridView grid = lib.findViewById(R.id.library_photos_itemview);
		// Waits until the grid's adapter holds every picture in Media.pictures, so that the
		// positions clicked below refer to loaded items.
		waitFor(() -> grid.getAdapter().getCount() == Media.pictures.size());
		// Each position is clicked once, in the order given, with no view and with the position
		// also used as the id.
		for (int p : positions) grid.performItemClick(null, p, p);
		lib.findViewById(R.id.library_photos_selectbutton).performClick();
		// The library's result goes to the screen that asked, under its original request.
		back(from, ask, lib);
	}

	/** [back]<br> Returns a screen's result to the one that asked, which then resumes, as Android does. */
	private static void back(ActivityController<?> to, Intent ask, android.app.Activity from) {
		// Delivers the result code and intent that the finishing screen set, tied to the request
		// intent.
		shadowOf(to.get()).receiveResult(ask, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		// Pausing and then resuming makes the asking screen run its resume work after the result,
		// as it would on a device.
		to.pause().resume();
	}

	/** One picture picked in the library opens its analysis; two are registered at once and their count reported. */
	@Test
	public void mealsFromLibrary() throws Exception {
		member();
		// External storage is reported as mounted before the library screen reads pictures.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The static list would otherwise still hold files from an earlier run in the same class
		// loader.
		Media.pictures.clear();
		for (Color c : new Color[] { Color.RED, Color.GREEN, Color.BLUE }) {
			File f = File.createTempFile("pic", ".jpg");
			Files.write(f.toPath(), jpeg(c));
			// Each file is registered under the index it is about to get: the size before the add.
			// That way the URI segment and the list index agree, which is why the add comes after.
			shadowOf(context().getContentResolver()).registerInputStreamSupplier(
					Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(Media.pictures.size())), () -> {
						try {
							return new java.io.FileInputStream(f);
						} catch (java.io.IOException e) {
							// The supplier cannot throw a checked exception, so a failed open is
							// rethrown unchecked.
							throw new IllegalStateException(e);
						}
					});
			Media.pictures.add(f);
		}
		// Registered under the "media" authority, so the app's MediaStore image queries reach
		// Media.
		Robolectric.setupContentProvider(Media.class, "media");
		// The controller is kept, not just the activity, because pick() and back() must pause and
		// resume the list screen.
		ActivityController<FoodAllListActivity> c = Robolectric.buildActivity(FoodAllListActivity.class).setup();
		FoodAllListActivity all = c.get();
		settle();
		all.findViewById(R.id.picture).performClick();
		tap("ライブラリから選ぶ");
		pick(c, 0);
		// With one picture picked, the list starts the analysis screen directly rather than for a
		// result.
		SelectAnalysisActivity one = open(shadowOf(all).getNextStartedActivity());
		settle();
		// A single picture only shows its analysis and registers nothing, so the later server
		// count reaches two, not three.
		assertTrue(texts(one).contains("解析結果："));

		all.findViewById(R.id.picture).performClick();
		tap("ライブラリから選ぶ");
		pick(c, 1, 2);
		// With two pictures, the analysis screen is started for a result. Its answer is returned
		// with back(), and the list then reports how many were registered.
		Intent several = shadowOf(all).getNextStartedActivityForResult().intent;
		SelectAnalysisActivity two = open(several);
		settle();
		back(c, several, two);
		assertEquals("2件の登録に成功しました", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(1 + 2 + 1, ((android.widget.LinearLayout) all.findViewById(R.id.food_history_foodlist)).getChildCount());
		// Only the two pictures from the batch were registered on the server.
		assertTrue(api("food/get_food_image_list").contains("<total_count>2</total_count>"));
	}
}
