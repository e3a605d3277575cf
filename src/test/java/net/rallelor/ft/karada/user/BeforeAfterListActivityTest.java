/*
 * Tests the before/after photo screens against the test server. Other members' photos are posted
 * directly with api(), and the screens are then driven by clicks. Each upload or delete is checked
 * twice: on screen, and by asking the server for the member's before/after pair. The first test
 * takes one member through a camera upload (the before photo), a library upload (the after photo),
 * the own history and a delete. The second test pages another member's history and reloads it.
 */
package net.rallelor.ft.karada.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.MenuActivity;
import net.rallelor.ft.karada.camera.CameraActivity;
import net.rallelor.ft.karada.camera.CameraView;
import stub.host.ShadowSceneCamera;

/**
 * [BeforeAfterListActivityTest]<br>
 * Before/after photos: uploading from the camera and the library, the lists, a user's history and deleting one's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSceneCamera.class)
public class BeforeAfterListActivityTest extends UsersHost {

	/** A photo from the camera, one from the library: one's own pair; another's in everyone's list; one's own history and delete. */
	@Test
	public void cameraAndLibraryUploadsThenHistoryAndDelete() throws Exception {
		String me = me();
		String o = member("o", "おと", "1", "19800101", "1", "170", "70");
		api(o, "beforeafter/regist", jpeg(Color.BLUE));
		api(o, "beforeafter/regist", jpeg(Color.GREEN));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MenuActivity menu = open(new Intent(context(), MenuActivity.class));
		menu.findViewById(R.id.before_after).performClick();
		BeforeAfterListActivity list = opened(shadowOf(menu).getNextStartedActivity());
		assertTrue(texts(list).contains("おと\n0分後"));

		// The positive choice in the upload dialog leads to the camera; the negative choice, used
		// further down, leads to the library.
		upload(list, DialogInterface.BUTTON_POSITIVE);
		CameraActivity camera = open(shadowOf(list).getNextStartedActivity());
		SurfaceView view = (SurfaceView) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
		// The SurfaceView is the first child of the camera screen's content view. The test calls
		// surfaceCreated on every callback registered with the fake holder itself, so the camera
		// view goes through its surface setup.
		for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(view.getHolder());
		ShadowSceneCamera.scene = jpeg(Color.RED);
		long t = SystemClock.uptimeMillis();
		// A touch down starts autofocus. Reporting focus success through the callback ends with
		// the camera screen finishing and starting the list again.
		camera.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		android.hardware.Camera cam = ((CameraView) view).getCamera();
		shadowOf(cam).invokeAutoFocusCallback(true, cam);
		assertTrue(camera.isFinishing());
		// The list is rebuilt from the intent the camera started, and setup() takes it through
		// create, start and resume. The later steps use this new list.
		ActivityController<BeforeAfterListActivity> c = Robolectric.buildActivity(BeforeAfterListActivity.class,
				shadowOf(camera).getNextStartedActivity()).setup();
		settle();
		list = c.get();
		// After the camera upload, the server's pair holds a before image.
		assertTrue(api(me, "beforeafter/get_before_after_image").contains("<before_img_url>http"));

		upload(list, DialogInterface.BUTTON_NEGATIVE);
		Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File f = File.createTempFile("after", ".jpg");
		Files.write(f.toPath(), jpeg(Color.YELLOW));
		// The result is delivered between pause and resume, the same order Android uses when an
		// activity returns from a picker.
		c.pause();
		shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		c.resume();
		settle();
		String pair = api(me, "beforeafter/get_before_after_image");
		assertTrue(pair.contains("<after_img_url>http"));
		// Once both photos are in, the member's own pair is listed under their own nickname.
		assertTrue(texts(list).contains("わたし\n0分後"));

		((ViewGroup) list.findViewById(R.id.own_table)).getChildAt(0).performClick();
		BeforeAfterDetailActivity d = opened(shadowOf(list).getNextStartedActivity());
		assertTrue(texts(d).contains("わたしさんのアフター"));
		ViewGroup table = d.findViewById(R.id.table);
		// The own history holds the single after photo, and its delete button shows because the
		// photo is the member's own.
		assertEquals(1, table.getChildCount());
		View delete = table.getChildAt(0).findViewById(R.id.delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work queued by the confirm button, then settle() is
		// called.
		shadowOf(Looper.getMainLooper()).idle();
		settle();
		assertEquals(0, table.getChildCount());
		// After the delete, after_img_url in the server's pair is empty.
		assertTrue(api(me, "beforeafter/get_before_after_image").contains("<after_img_url></after_img_url>"));
	}

	/** Another's history: no delete, five at a time; a reload shows the photos posted since. */
	@Test
	public void historyPagesAndReloadShowsNewPhotos() throws Exception {
		me();
		String o = member("o", "おと", "1", "19800101", "1", "170", "70");
		// Another member posts seven photos, and the history first shows five.
		for (int i = 0; i < 7; i++) api(o, "beforeafter/regist", jpeg(Color.GRAY));
		BeforeAfterDetailActivity d = opened(new Intent(context(), BeforeAfterDetailActivity.class).putExtra("id", id(o)));
		ViewGroup table = d.findViewById(R.id.table);
		assertEquals(5, table.getChildCount());
		// Rows of another member's history hide the delete button.
		assertEquals(View.GONE, table.getChildAt(0).findViewById(R.id.delete).getVisibility());
		d.findViewById(R.id.more).performClick();
		settle();
		assertEquals(6, table.getChildCount());
		assertEquals(View.GONE, d.findViewById(R.id.more).getVisibility());
		// Leaves more than a second between the earlier posts and the one added next, which the
		// reload must pick up.
		Thread.sleep(1100);
		api(o, "beforeafter/regist", jpeg(Color.GRAY));
		// Menu.FIRST + 3 is the reload item. After the reload, "more" shows one more row than
		// before, 7 in all.
		shadowOf(d).clickMenuItem(Menu.FIRST + 3);
		settle();
		d.findViewById(R.id.more).performClick();
		settle();
		assertEquals(7, table.getChildCount());
	}
}
