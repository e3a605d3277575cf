/*
 * Robolectric tests of the meal screens' failure paths. They cover the client checks on register,
 * a server refusal after the meal is deleted behind an open editor, a session whose cookies are
 * removed, no server at all, and a bare HttpServer that answers 503 on the app's port. Each path
 * is checked through the latest alert's message or a toast, via message().
 */
package net.rallelor.ft.karada.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetSocketAddress;
import java.net.URI;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.base.MainActivity;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.com.util.ResUtils;

/**
 * [MealErrorsTest]<br>
 * The checks and error paths of the meal screens: empty fields, a server refusal, code 104 and a server that fails.
 */
@RunWith(RobolectricTestRunner.class)
public class MealErrorsTest extends MealsHost {

	/** [message]<br> The message of the latest alert. */
	private static String message() {
		// String.valueOf turns the message CharSequence into a String for assertEquals; a null
		// message becomes the text "null".
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** A meal needs a name and a calorie number; editing a meal deleted meanwhile shows the server's refusal. */
	@Test
	public void registerChecks() throws Exception {
		member();
		FoodRegisterActivity reg = open(new Intent(context(), FoodRegisterActivity.class).putExtra("no_image", true));
		// With no name entered, submit shows the check message here.
		reg.findViewById(R.id.submit).performClick();
		assertEquals("料理名を入力してください。", message());
		((EditText) reg.findViewById(R.id.name)).setText("サラダ");
		((EditText) reg.findViewById(R.id.intakeCalorie)).setText("たくさん");
		reg.findViewById(R.id.submit).performClick();
		assertEquals("カロリーを数値で入力してください。", message());
		// Neither refused submit reached the server, so the member still has no meals.
		assertTrue(api("food/get_past_food_list").contains("<total_count>0</total_count>"));

		api("food/regist_food", "name", "サラダ", "calculate_calorie", "120");
		FoodListActivity list = open(new Intent(context(), FoodListActivity.class));
		settle();
		((LinearLayout) list.findViewById(R.id.list)).getChildAt(0).performClick();
		FoodRegisterActivity edit = open(shadowOf(list).getNextStartedActivity());
		settle();
		String id = api("food/get_past_food_list").replaceAll("(?s).*<food_id>(\\d+)</food_id>.*", "$1");
		// The meal is deleted through the API while its edit screen is open, so the submit below
		// updates a meal the server no longer has.
		api("food/del_food", "food_id", id);
		edit.findViewById(R.id.submit).performClick();
		settle();
		assertEquals("食事が見つかりません。", message());
	}

	/**
	 * Code 104 (signed out) sends the user back to sign in; no server gives the connection error, a server that
	 * fails (HTTP 503) the maintenance dialog.
	 */
	@Test
	public void signedOutAndServerDown() throws Exception {
		member();
		// With the cookies gone, the app's next call carries no session, and the test expects to
		// be sent back to MainActivity.
		CookieManager.getInstance().removeAllCookies(null);
		FoodListActivity list = open(new Intent(context(), FoodListActivity.class));
		settle();
		assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertEquals("ログインしてください。", ShadowToast.getTextOfLatestToast());
		// With the stub stopped, nothing listens on the port, so the connection itself fails.
		server.stop();
		// The flag is set to false before each open whose error dialog is checked.
		ResUtils.isDspDialog = false;
		open(new Intent(context(), FoodAllListActivity.class));
		settle();
		assertEquals("接続に失敗しました。もう一度行ってください。", message());
		// The 503 server takes the port the app calls, which the stopped stub has freed.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(ComUtils.getBaseUrl()).getPort()), 0);
		failing.createContext("/", ex -> {
			ex.sendResponseHeaders(503, -1);
			ex.close();
		});
		failing.start();
		try {
			ResUtils.isDspDialog = false;
			open(new Intent(context(), FoodAllListActivity.class));
			settle();
			assertEquals("サーバーがメンテナンス中です。しばらくしてからご利用ください。", message());
		} finally {
			// stop(0) frees the port right away without waiting for open exchanges.
			failing.stop(0);
		}
	}
}
