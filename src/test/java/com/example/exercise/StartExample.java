package com.example.exercise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would and prints what each screen shows (README:
 * mvn -B test -Dtest=StartExample). Its name keeps surefire from running it with the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		AppHost.prepare();
		AppHost.launch(StartActivity.class);
		AppHost.follow();
	}
}
