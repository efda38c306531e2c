/*
 * Runs the app once under Robolectric, with the game's notifiers printing their events.
 */
package com.renrefen.quicksdk;

import org.junit.Test;

/** The README's start: the app under Robolectric, printing what the game's notifiers receive. */
public class Launcher extends GameRun {
	@Test
	public void start() throws Exception {
		startApp();
	}
}
