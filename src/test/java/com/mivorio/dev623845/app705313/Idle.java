/*
 * Polls a condition, sleeping 20 ms and then draining the main looper in each round, for up to 500
 * rounds. The result is the condition's final value, so callers assert on it instead of assuming
 * success.
 */
package com.mivorio.dev623845.app705313;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until work done on other threads has been delivered, for at most ten
 * seconds.
 */
final class Idle {
	private Idle() {
	}

	static boolean until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			// The sleep gives background threads time to post their results, and idle then runs
			// them on the main looper.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return done.getAsBoolean();
	}
}
