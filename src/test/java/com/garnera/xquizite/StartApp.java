/*
 * Starts the app from its splash screen under Robolectric, using native graphics so views really
 * draw, then opens the first theme's board. `start` hands `show` to `AppDriver.startApp` as a
 * callback and calls `show` itself on the main screen and the board. Each call to `show` prints
 * the screen's texts and writes a PNG named after the activity class.
 */
package com.garnera.xquizite;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): SplashActivity under Robolectric against the local server. Prints the
 * texts of each screen it reaches and writes a PNG of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity main = AppDriver.startApp(StartApp::show);
		show(main);
		// The theme row is found by a tag equal to its theme id, so this taps Play on the first
		// theme in `main.themes`.
		main.themeContainer.findViewWithTag(main.themes.get(0).getThemeId()).findViewById(R.id.btn_play).performClick();
		BoardActivity board = AppDriver.follow(main, BoardActivity.class);
		// The board is only shown once it sits on question 0 with no loading dialog left.
		AppDriver.waitFor("the first question", () -> board.questionIndex == 0 && board.loadingDialog == null);
		show(board);
	}

	static void show(Activity screen) {
		// Lets pending work run first, so the texts and pixels are those of a settled screen.
		AppDriver.settle(500);
		View root = screen.getWindow().getDecorView().getRootView();
		System.out.println("== " + screen.getClass().getSimpleName() + "\n" + AppDriver.texts(root));
		// The bitmap takes the root view's laid-out size; `createBitmap` throws when either side
		// is 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The file is named by simple class name, so a second screen of the same class overwrites
		// the first PNG.
		File file = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// A failed write fails the test instead of passing silently.
			throw new AssertionError(e);
		}
		System.out.println("PNG: " + file.getAbsolutePath());
	}
}
