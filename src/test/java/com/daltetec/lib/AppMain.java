package com.daltetec.lib;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command's entry point (mvn -q test-compile exec:exec): runs LaunchApp under
 * Robolectric and exits, since Robolectric leaves a non-daemon thread behind.
 */
public final class AppMain {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(LaunchApp.class);
		for (Failure failure : result.getFailures()) {
			System.out.println("FAILED: " + failure.getTestHeader());
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
