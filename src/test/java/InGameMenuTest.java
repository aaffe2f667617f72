/*
 * Each test starts from a fresh driver already playing level 0. The tests drive the left soft
 * key's pause and the right soft key's in-game menu, and check stage state values, the player's
 * position and a walker's position.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 7 and 8: pause, and the in-game menu with its help. */
public class InGameMenuTest {
	private final GameDriver d;

	public InGameMenuTest() throws Exception {
		// JUnit builds a new instance for each test, and play's own title() first brings the
		// shared GameApp back from wherever the last test left it.
		d = new GameDriver().play(0);
	}

	@Test
	public void leftSoftKeyPausesAndResumesPlay() throws Exception {
		Object walker = ((Object[]) GameDriver.get(d.stage(), "walkers"))[1];
		d.press(GameDriver.SOFT_LEFT);
		assertTrue(d.canvas.paused);
		int walkerX = (Integer) GameDriver.get(walker, "x");
		// While paused, 10 held frames move neither the player from 320 nor the walker, and the
		// right soft key that follows leaves the stage in 66.
		d.hold(GameDriver.LEFT, 10);
		assertEquals(320, d.playerX());
		assertEquals(walkerX, GameDriver.get(walker, "x"));
		d.press(GameDriver.SOFT_RIGHT);
		assertEquals(66, d.stageState());
		d.press(GameDriver.SOFT_LEFT);
		assertFalse(d.canvas.paused);
		d.hold(GameDriver.LEFT, 10);
		assertTrue(d.playerX() < 320);
	}

	@Test
	public void menuResumesTheSameRunOrGoesBackToTheTitle() throws Exception {
		// As in PlayTest, 36 frames left take the player from 320 to 104 with one fruit. The menu
		// and its resume must keep both values rather than restart the level.
		d.hold(GameDriver.LEFT, 36);
		d.press(GameDriver.SOFT_RIGHT);
		d.frame();
		assertEquals(70, d.stageState());
		d.press(GameDriver.SELECT);
		d.frame();
		assertEquals(66, d.stageState());
		assertEquals((byte) 1, GameDriver.get(d.player(), "collected"));
		assertEquals(104, d.playerX());

		d.press(GameDriver.SOFT_RIGHT);
		// UP from the first row wraps to the last row, and selecting it reaches TITLE within 3
		// frames.
		d.press(GameDriver.UP);
		d.press(GameDriver.SELECT);
		d.frames(3);
		assertEquals(GameCanvas.TITLE, d.state());
	}

	@Test
	public void helpStopsAtTheLastFiveLinesAndGoesBackToTheMenu() throws Exception {
		d.press(GameDriver.SOFT_RIGHT);
		d.press(GameDriver.DOWN);
		d.press(GameDriver.SELECT);
		d.frame();
		assertEquals(80, d.stageState());
		d.press(GameDriver.UP);
		assertEquals(0, d.canvas.helpScroll);
		// Forty presses overshoot the text, and helpScroll stops at five lines short of the end.
		d.press(GameDriver.DOWN, 40);
		assertEquals(HelpText.helpLines.length - 5, d.canvas.helpScroll);
		d.press(GameDriver.SOFT_LEFT);
		d.frame();
		assertEquals(70, d.stageState());
	}
}
