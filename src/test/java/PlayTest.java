/*
 * Starts each test at the title and checks the start-up sequence and the rules of level 0. Those
 * rules cover walking, fruit pickup, ladders, falling and contact with enemies. moveTo writes the
 * player's coordinates straight into the stage, so a case can begin anywhere without walking
 * there, and the next frame acts on the new position.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 5 and 6: starting a game and playing level 0, with the rules play rests on. */
public class PlayTest {
	private final GameDriver d;

	public PlayTest() throws Exception {
		// Every test starts at the title with its menu ready.
		d = new GameDriver().title();
	}

	private byte collected() throws Exception {
		return (Byte) GameDriver.get(d.player(), "collected");
	}

	private byte lives() throws Exception {
		return (Byte) GameDriver.get(d.player(), "lives");
	}

	private void moveTo(int x, int y) throws Exception {
		GameDriver.set(d.stage(), "playerX", x);
		GameDriver.set(d.stage(), "playerY", y);
	}

	@Test
	public void startLoadsTheLevelPansThePreviewAndWaitsForTheRightSoftKey() throws Exception {
		// After SELECT and one frame the stage is in 65 until loading ends. It then spends over
		// 200 frames in 73, and after that it waits in 71 with no input until the right soft key
		// gives play.
		d.press(GameDriver.SELECT);
		d.frame();
		assertEquals(65, d.stageState());
		while (d.stageState() == 65) {
			d.frame();
		}
		assertEquals(73, d.stageState());
		byte[][] map = (byte[][]) GameDriver.get(d.stage(), "tileMap");
		assertEquals(5, map[4][10]);
		int pans = 0;
		while (d.stageState() == 73) {
			d.frame();
			pans++;
		}
		assertTrue(pans > 200);
		assertEquals(71, d.stageState());
		d.frames(20);
		assertEquals(71, d.stageState());
		d.press(GameDriver.SOFT_RIGHT);
		d.frame();
		assertEquals(66, d.stageState());
	}

	@Test
	public void walkingLeftFromTheStartPicksTheFirstFruit() throws Exception {
		d.play(0);
		assertEquals(320, d.playerX());
		// 36 held frames carry the player from 320 to 104, on average 216 / 36 = 6 pixels a frame,
		// and pick up the first fruit.
		d.hold(GameDriver.LEFT, 36);
		assertEquals(104, d.playerX());
		assertEquals(1, collected());
		d.paint();
	}

	@Test
	public void fruitIsCountedOnceWhenWalkedOverTwice() throws Exception {
		d.play(0);
		// Walking left, back right and left again crosses the same fruit twice, yet collected
		// stays 1.
		d.hold(GameDriver.LEFT, 40);
		d.hold(GameDriver.RIGHT, 10);
		d.hold(GameDriver.LEFT, 10);
		assertEquals(1, collected());
	}

	@Test
	public void laddersClimbDownAndUp() throws Exception {
		d.play(0);
		moveTo(160, 32);
		// Twelve frames down move y from 32 to 80, and twelve frames up bring it back. playerState
		// is 0 at both ends.
		d.hold(GameDriver.DOWN, 12);
		assertEquals(80, d.playerY());
		assertEquals(0, d.playerState());
		d.hold(GameDriver.UP, 12);
		assertEquals(32, d.playerY());
		assertEquals(0, d.playerState());
	}

	@Test
	public void fallingThroughTheGapBouncesOffTheExit() throws Exception {
		d.play(0);
		moveTo(176, 176);
		d.canvas.keyPressed(GameDriver.LEFT);
		int lowest = 0;
		// Stops once playerState reaches 6 or after 30 frames, recording the lowest y. That lowest
		// y must lie strictly between 208 and 224, and 3 frames later the player must be back
		// above 200.
		for (int i = 0; i < 30 && d.playerState() != 6; i++) {
			d.frame();
			lowest = Math.max(lowest, d.playerY());
		}
		d.canvas.keyReleased(GameDriver.LEFT);
		assertEquals(6, d.playerState());
		assertTrue(lowest > 208 && lowest < 224);
		d.frames(3);
		assertTrue(d.playerY() < 200);
	}

	@Test
	public void walkerOrFarmerContactCostsOneLifeAndSendsToTheStart() throws Exception {
		d.play(0);
		Object[] walkers = (Object[]) GameDriver.get(d.stage(), "walkers");
		// With walker 1 and the player both at 208,128, three frames cost a life and return the
		// player to the start at 320,32. Then the player is placed at the x of flyers[1] at y 224
		// and loses another life.
		GameDriver.set(walkers[1], "x", 208);
		GameDriver.set(walkers[1], "y", 128);
		moveTo(208, 128);
		d.frames(3);
		assertEquals(2, lives());
		assertEquals(320, d.playerX());
		assertEquals(32, d.playerY());

		d.frames(10);
		Object[] farmers = (Object[]) GameDriver.get(d.stage(), "flyers");
		int farmerX = (Integer) GameDriver.get(farmers[1], "x");
		moveTo(farmerX, 224);
		d.frames(3);
		assertEquals(1, lives());
		assertEquals(320, d.playerX());
	}
}
