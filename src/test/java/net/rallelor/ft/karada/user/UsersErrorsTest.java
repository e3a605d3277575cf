package net.rallelor.ft.karada.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;

import net.rallelor.ft.karada.base.MainActivity;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.ResUtils;

import com.sun.net.httpserver.HttpServer;

/**
 * [UsersErrorsTest]<br>
 * How the screens of other users, rivals and before/after photos meet a signed-out session, a refusal, a server
 * that is down and a picked file that is no image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UsersErrorsTest extends UsersHost {

	/**
	 * Each error here ends in an alert, so the tests compare the text of the latest one.
	 */
	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Code 104 sends the user back to sign in; a refused call shows the server's message. */
	@Test
	public void signedOutAndRefused() throws Exception {
		me();
		// No member with id 9999 was created, so the detail call is refused and the server's
		// message is shown as is.
		UserDetailActivity d = opened(new Intent(context(), UserDetailActivity.class).putExtra("id", "9999"));
		assertEquals("ユーザーが見つかりません。", message());
		// Removing every cookie drops the session. The next screen's first call is then answered
		// as signed out, and the app must start MainActivity and toast a request to sign in.
		CookieManager.getInstance().removeAllCookies(null);
		UserSearchActivity s = opened(new Intent(context(), UserSearchActivity.class));
		assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		assertEquals("ログインしてください。", ShadowToast.getTextOfLatestToast());
	}

	/** A picked file that is no image is not uploaded; a server out of reach, or in maintenance (503), is told. */
	@Test
	public void serverDownAndNoImage() throws Exception {
		me();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BeforeAfterListActivity l = opened(new Intent(context(), BeforeAfterListActivity.class));
		// The negative button leads to a pick-for-result intent, whose answer is faked below with
		// a file URI.
		upload(l, DialogInterface.BUTTON_NEGATIVE);
		// The file has a .jpg name but only text inside, so it must be turned away by its content,
		// not its name.
		File f = File.createTempFile("note", ".jpg");
		Files.write(f.toPath(), "no image".getBytes());
		shadowOf(l).receiveResult(shadowOf(l).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		assertEquals("選択したファイルはアップロードできません。", message());
		// With the shared server stopped, the rival list's call cannot connect at all.
		server.stop();
		// The flag is cleared first so that a new alert can be expected after the one above.
		ResUtils.isDspDialog = false;
		opened(new Intent(context(), RivalListActivity.class));
		assertEquals("接続に失敗しました。もう一度行ってください。", message());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(ComUtils.getBaseUrl()).getPort()), 0);
		down.createContext("/", ex -> {
			// Status 503 with length -1 sends no body; the app must read the status alone as
			// maintenance.
			ex.sendResponseHeaders(503, -1);
			ex.close();
		});
		down.start();
		try {
			opened(new Intent(context(), UserSearchActivity.class));
			assertEquals("サーバーがメンテナンス中です。しばらくしてからご利用ください。", message());
		} finally {
			// Stopped in finally so the port is released even when the assertion fails.
			down.stop(0);
		}
	}
}
