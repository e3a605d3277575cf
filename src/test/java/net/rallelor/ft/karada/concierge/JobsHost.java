/*
 * Helpers for the exercise and concierge tests, on top of UsersHost. They sign in a member and
 * keep the value me() returns in me. They move between screens through the intents Robolectric
 * records, and find views by their shown text. maintenance swaps the stub server for a bare
 * HttpServer on the same port that answers every request with 503, runs the step, checks the
 * dialog with alert(), and then always puts a fresh stub back through restart(). After that,
 * server holds a new instance.
 */
package net.rallelor.ft.karada.concierge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetSocketAddress;
import java.net.URI;

import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.rallelor.ft.karada.base.MenuActivity;
import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.user.UsersHost;
import stub.server.KaradaServer;

/**
 * [JobsHost]<br>
 * The host's part for the exercise and concierge tests: a signed-in member, data put in place through the
 * server's API, following the screens and waiting for their calls.
 */
public abstract class JobsHost extends UsersHost {

	/** the signed-in member's oid cookie */
	protected String me;

	/** [member]<br> Signs in as a member with a registered profile (55 kg, 160 cm). */
	protected void member() throws Exception {
		// me stays null until this runs, so every api(me, ...) call in a test must come after
		// member().
		me = me();
	}

	/** [next]<br> Opens the screen the activity started last and waits for its calls. */
	protected static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
		// getNextStartedActivity removes the intent it returns from the recorded queue, so each
		// call needs its own new start.
		T a = open(shadowOf(from).getNextStartedActivity());
		// Settling before returning lets callers assert on data the screen loaded from the server.
		settle();
		return a;
	}

	/** [fromMenu]<br> Opens a screen from the menu by its button. */
	protected static <T extends Activity> T fromMenu(int button) throws ClassNotFoundException {
		// A new menu is opened on each call, so the result does not depend on the screen the test
		// is on.
		MenuActivity menu = open(new Intent(context(), MenuActivity.class));
		menu.findViewById(button).performClick();
		return next(menu);
	}

	/** [row]<br> A row of a list view. */
	protected static View row(Activity a, int list, int i) {
		// ViewGroup.getChildAt returns null for an index past the last child, so i must be below
		// the list's child count.
		return ((ViewGroup) a.findViewById(list)).getChildAt(i);
	}

	/** [click]<br> Clicks the shown view with the text (or its nearest clickable parent). */
	protected static void click(View root, String text) {
		// The text must be shown somewhere under root, and some ancestor of the match must be
		// clickable; the loop climbs parents until one is.
		View v = find(root, text);
		while (!v.isClickable()) v = (View) v.getParent();
		v.performClick();
	}

	private static View find(View v, String text) {
		// Matches the whole text exactly. The search is depth-first in child order, so the first
		// match found wins.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** [maintenance]<br> Runs the step while the server answers 503, and checks the maintenance dialog it gives. */
	protected void maintenance(Step step) throws Exception {
		// The stub is stopped first because the 503 server binds the same port, and that bind
		// would fail while the stub still holds it.
		server.stop();
		// The port comes from the base URL the app uses, so the app's calls reach this server
		// without further setup.
		HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(ComUtils.getBaseUrl()).getPort()), 0);
		down.createContext("/", ex -> {
			// A length of -1 sends the 503 with no response body.
			ex.sendResponseHeaders(503, -1);
			ex.close();
		});
		down.start();
		try {
			step.run();
			settle();
			assertEquals("サーバーがメンテナンス中です。しばらくしてからご利用ください。", alert());
		} finally {
			// In finally, so the port is freed and the stub restarted even when the step or the
			// assertion fails; later tests then find a server again.
			down.stop(0);
			restart();
		}
	}

	/** [restart]<br> Starts the server again after a test stopped it. */
	protected void restart() {
		// The port is the one in the app's base URL; a base URL without an explicit port would
		// give -1 here.
		server = KaradaServer.start(URI.create(ComUtils.getBaseUrl()).getPort());
	}

	/** [Step]<br> A step of a test. */
	protected interface Step {
		/**
		 * Unlike Runnable, a step may throw checked exceptions, so lambdas can open activities or
		 * call the API directly.
		 */
		void run() throws Exception;
	}

	/** [alert]<br> The message of the latest alert dialog shown. */
	protected static String alert() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Gives null when the latest dialog is not an AlertDialog or has been dismissed, so a
		// stale dialog can never match an expected message.
		return d instanceof AlertDialog && d.isShowing() ? shadowOf((AlertDialog) d).getMessage().toString() : null;
	}
}
