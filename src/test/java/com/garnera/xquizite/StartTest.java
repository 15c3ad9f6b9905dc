package com.garnera.xquizite;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsTheServersThemesOnTheMainScreen() {
		MainActivity main = AppDriver.startApp();
		String screen = AppDriver.texts(main.themeContainer);
		System.out.println(screen);
		assertTrue(screen, screen.contains("World Capitals"));
	}
}
