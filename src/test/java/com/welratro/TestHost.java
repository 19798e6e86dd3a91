package com.welratro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.BooleanSupplier;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The host's part for tests and the start command: the backend stand-in, the main looper, started screens. */
public final class TestHost {

	private TestHost() {
	}

	/**
	 * Robolectric's runner for every test and the start command, with org.apache.http from httpclient
	 * 4.5.14: android-all's own old org.apache.http.conn.ssl.SSLSocketFactory breaks https through
	 * DefaultHttpClient (IncompatibleClassChangeError: it does not implement SchemeSocketFactory).
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> test) throws InitializationError {
			super(test);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.").build();
		}
	}

	/** The backend stand-in, and the app's tone for the media player (Robolectric's plays no file). */
	public static void backend() {
		backend.BackendServer.start();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.welratro/" + R.raw.tishiyin),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Signed in as the sign-in screen leaves it, with the account of stubs/backend-data.json and a shop status. */
	public static void signedIn(String status) {
		RuntimeEnvironment.getApplication().getSharedPreferences("sp_userinfo", 0).edit()
				.putString("name", "13800000000").putString("id", "1001").putString("phone", "13800000000")
				.putString("shopName", "示例便利店").putString("status", status).commit();
	}

	/** The data file the run names (-Dbackend.data), if any. */
	private static final String RUN_DATA = System.getProperty("backend.data");

	/** Runs the backend on a copy of the run's data changed by edit; runData() brings the run's data back. */
	public static void data(Consumer<JsonObject> edit) throws IOException {
		JsonObject d = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(RUN_DATA == null ? "stubs/backend-data.json" : RUN_DATA)),
				StandardCharsets.UTF_8)).getAsJsonObject();
		edit.accept(d);
		File f = File.createTempFile("backend-data", ".json");
		f.deleteOnExit();
		Files.write(f.toPath(), d.toString().getBytes(StandardCharsets.UTF_8));
		System.setProperty("backend.data", f.getPath());
		backend.BackendServer.reset();
	}

	public static void runData() {
		if (!Objects.equals(System.getProperty("backend.data"), RUN_DATA)) {
			if (RUN_DATA == null) {
				System.clearProperty("backend.data");
			} else {
				System.setProperty("backend.data", RUN_DATA);
			}
			backend.BackendServer.reset();
		}
	}

	/** Runs the main looper (and its clock) until cond holds; false after timeoutMs of real time. */
	public static boolean waitUntil(BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (cond.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** The next screen started by the app, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the screen that an intent names, as the system would, and returns it resumed. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the next screen the app starts and opens it. */
	public static Activity follow(long timeoutMs) throws ClassNotFoundException {
		Intent[] next = new Intent[1];
		return waitUntil(() -> (next[0] = nextStarted()) != null, timeoutMs) ? open(next[0]) : null;
	}

	/**
	 * Robolectric's TabActivity keeps its tabs apart from the window and starts no tab screen:
	 * the host opens the current tab's screen itself, as the tab host would.
	 */
	public static Activity currentTab(TabActivity tabs) throws ClassNotFoundException {
		return open(shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The texts shown under a view, in layout order. */
	public static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), out);
			}
		}
	}
}
