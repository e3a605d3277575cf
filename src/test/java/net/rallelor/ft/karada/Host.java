/*
 * Base class for the app's Robolectric tests. Before each test it starts a KaradaServer on the
 * port of ComUtils.getBaseUrl and routes Felica binds to an in-process Felica service. After each
 * test it stops tracked activities newest first, interrupts leftover NFC polling threads and stops
 * the server. Helpers sign in through LoginActivity's WebView flow, pump the main looper until a
 * condition holds or no progress dialog shows, open activities from intents and collect visible
 * texts. Activities must go through open or track so teardown can stop them.
 */
package net.rallelor.ft.karada;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.draratro.nfc.MfcNfcTagManager;
import com.felicanetworks.mfc.Felica;

import net.rallelor.ft.karada.com.util.ComUtils;
import net.rallelor.ft.karada.web.LoginActivity;
import stub.server.KaradaServer;

/**
 * [Host]<br>
 * The host's part for the app's tests: the stand-in server at the address of the app's setting, the browser's
 * part of signing in, and waiting for the app's background work.
 */
public abstract class Host {

	/** the stand-in server */
	protected KaradaServer server;

	@Before
	public void startServer() {
		// The port comes from the app's base URL, so the app's requests reach this server
		// unchanged.
		server = KaradaServer.start(URI.create(ComUtils.getBaseUrl()).getPort());
		// the phone's FeliCa chip service, which NfcPolling binds to where the phone has no NFC adapter
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context(), Felica.class), Robolectric.setupService(Felica.class).onBind(null));
	}

	/** the activities the test started, stopped after it so that their threads (NFC polling) end with it */
	private static final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@After
	public void stopServer() {
		for (int i = started.size() - 1; i >= 0; i--) {
			try {
				// Throws for an activity the app already finished; that one is skipped and the
				// rest are still stopped.
				started.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished by the app
			}
		}
		started.clear();
		// an NFC reader the test left polling (Robolectric ends no threads) would take the next test's device
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement e : t.getStackTrace()) {
				if (e.getClassName().startsWith(MfcNfcTagManager.class.getName())) {
					t.interrupt();
					try {
						t.join(5000);
					} catch (InterruptedException ie) {
						// Puts the interrupt flag back so the caller still sees it.
						Thread.currentThread().interrupt();
					}
					break;
				}
			}
		}
		server.stop();
	}

	/**
	 * [signIn]<br>
	 * Does what the browser does on the login page that LoginActivity shows: posts the form, keeps the cookie
	 * and finishes the page. Returns the screen LoginActivity goes on to.
	 */
	protected Intent signIn(String loginId) throws Exception {
		LoginActivity login = track(Robolectric.buildActivity(LoginActivity.class)).setup().get();
		HttpURLConnection conn = (HttpURLConnection) new URL(ComUtils.getBaseUrl() + "/login").openConnection();
		// Redirects are not followed, so the Location header names the page the login ends at.
		conn.setInstanceFollowRedirects(false);
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(("login_id=" + URLEncoder.encode(loginId, "UTF-8") + "&password=pw").getBytes("UTF-8"));
		out.close();
		String cookie = conn.getHeaderField("Set-Cookie");
		String done = conn.getHeaderField("Location");
		conn.disconnect();
		// The session cookie goes into the WebView's CookieManager, so the app's requests carry
		// it.
		CookieManager.getInstance().setCookie(ComUtils.getBaseUrl(), cookie);
		// Takes the WebView as the first child of the content view.
		WebView webView = (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
		// Reports the redirect target as loaded, as the WebView would on arrival; LoginActivity
		// then starts its next screen.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, ComUtils.getBaseUrl() + done);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	/**
	 * [waitFor]<br>
	 * Runs the main looper until the condition holds (the app's AsyncTasks talk to the server on their threads).
	 */
	protected static void waitFor(BooleanSupplier condition) {
		// Gives up after 15 seconds, checking every 20 ms while background threads go on running.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait with an unchecked exception.
				throw new IllegalStateException(e);
			}
		}
		fail("timed out");
	}

	/**
	 * [settle]<br>
	 * Waits until no progress dialog of the app's background work is showing.
	 */
	protected static void settle() {
		waitFor(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// getShownDialogs also lists dialogs already closed, so isShowing is checked.
				if (d instanceof ProgressDialog && d.isShowing()) {
					return false;
				}
			}
			return true;
		});
	}

	/**
	 * [open]<br>
	 * Starts the activity of an intent as Android would.
	 */
	protected static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
		@SuppressWarnings("unchecked")
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return track(Robolectric.buildActivity(cls, intent)).setup().get();
	}

	/**
	 * [track]<br>
	 * Keeps an activity's controller so that the activity is stopped after the test.
	 */
	protected static <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
		started.add(controller);
		return controller;
	}

	/**
	 * [texts]<br>
	 * The texts of the shown views of an activity, one per line.
	 */
	protected static String texts(Activity activity) {
		StringBuilder sb = new StringBuilder();
		texts(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void texts(View view, StringBuilder sb) {
		// An invisible or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// TextView subclasses such as buttons are included.
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/** The application context. */
	protected static android.content.Context context() {
		return RuntimeEnvironment.getApplication();
	}
}
