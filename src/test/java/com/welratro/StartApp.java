package com.welratro;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.fenriza.InitActivity;
import com.welratro.dao.SchemeActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its users do, with the backend stand-in running (README "Start"): the launcher
 * screen, or the screen a kuailaiapp:// link opens (-Dlink=...), then each screen the app starts in turn.
 * With -Dlogin=account/password it signs in on the sign-in screen. Prints the last screen and its
 * texts (or those of the dialog on top of it), and saves it as a PNG (-Dpng=..., default target/screen.png). Not part of the test run.
 */
@RunWith(TestHost.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestHost.backend();
		String link = System.getProperty("link", "");
		Activity screen;
		if (link.isEmpty()) {
			screen = Robolectric.buildActivity(InitActivity.class).setup().get();
		} else {
			screen = Robolectric.buildActivity(SchemeActivity.class,
					new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
		}
		screen = run(screen);
		String login = System.getProperty("login", "");
		if (!login.isEmpty() && screen.findViewById(R.id.u_l_ib_login) != null) {
			String[] ap = login.split("/", 2);
			((EditText) screen.findViewById(R.id.u_l_et_uname)).setText(ap[0]);
			((EditText) screen.findViewById(R.id.u_l_et_upwd)).setText(ap.length > 1 ? ap[1] : "");
			screen.findViewById(R.id.u_l_ib_login).performClick();
			screen = run(screen);
		}
		if (screen instanceof TabActivity) {
			System.out.println("SCREEN " + screen.getClass().getName() + ", tab " + ((TabActivity) screen).getTabHost().getCurrentTabTag());
			screen = run(TestHost.currentTab((TabActivity) screen));
		}
		View root = screen.getWindow().getDecorView();
		System.out.println("SCREEN " + screen.getClass().getName());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			root = dialog.getWindow().getDecorView();
			System.out.println("DIALOG");
		}
		List<String> texts = new ArrayList<String>();
		TestHost.texts(root, texts);
		for (String t : texts) {
			System.out.println("  " + t);
		}
		String png = System.getProperty("png", "target/screen.png");
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("PNG " + png);
	}

	/** Lets the app run, opening each screen it starts, until none follows within a few seconds. */
	private static Activity run(Activity screen) throws Exception {
		Activity next;
		while ((next = TestHost.follow(5000)) != null) {
			screen = next;
		}
		return screen;
	}
}
