/*
 * Checks what happens when a level ends. Picking the last fruit of level 0 loads level 1, picking
 * it on level 7 returns to the title, and losing the only remaining life ends the game. Fruit
 * counts and lives are poked straight into the player so each case is reached within a few frames.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Jobs 9 and 10: a level cleared by its last fruit, the end of the last level, and game over. */
public class LevelEndTest {
	private final GameDriver d;

	public LevelEndTest() throws Exception {
		d = new GameDriver();
	}

	/** Plays the level with all fruit but one picked, then walks left from the start. */
	private void pickLastFruit(int level, int steps) throws Exception {
		d.play(level);
		GameDriver.set(d.player(), "collected", (byte) (StageScreen.spriteCounts[level] - 1));
		d.canvas.keyPressed(GameDriver.LEFT);
		for (int i = 0; i < steps && d.stageState() == 66; i++) {
			d.frame();
		}
		d.canvas.keyReleased(GameDriver.LEFT);
	}

	@Test
	public void lastFruitClearsTheLevelAndTheNextOneLoads() throws Exception {
		pickLastFruit(0, 40);
		assertEquals(67, d.stageState());
		// About 30 frames after 67 the stage is back at 65 with level 1, and the test waits that
		// out before reading the new tile map.
		d.frames(30);
		assertEquals(65, d.stageState());
		assertEquals((byte) 1, GameDriver.get(d.stage(), "level"));
		while (d.stageState() == 65) {
			d.frame();
		}
		byte[][] map = (byte[][]) GameDriver.get(d.stage(), "tileMap");
		assertEquals(5, map[4][14]);
	}

	@Test
	public void clearingTheLastLevelGoesToTheTitle() throws Exception {
		pickLastFruit(7, 40);
		assertEquals(67, d.stageState());
		// On level 7 the canvas is still in STAGE after 23 frames and reaches TITLE within 3 more.
		d.frames(23);
		assertEquals(GameCanvas.STAGE, d.state());
		d.frames(3);
		assertEquals(GameCanvas.TITLE, d.state());
	}

	@Test
	public void losingTheLastLifeEndsTheGame() throws Exception {
		d.play(0);
		GameDriver.set(d.player(), "lives", (byte) 1);
		Object walker = ((Object[]) GameDriver.get(d.stage(), "walkers"))[1];
		// Putting the player on walker 1's position with one life left brings 68, which holds
		// through 5 idle frames until the right soft key sends the game to the title.
		GameDriver.set(d.stage(), "playerX", (Integer) GameDriver.get(walker, "x"));
		GameDriver.set(d.stage(), "playerY", (Integer) GameDriver.get(walker, "y"));
		d.frames(3);
		assertEquals(68, d.stageState());
		d.frames(5);
		assertEquals(68, d.stageState());
		d.press(GameDriver.SOFT_RIGHT);
		d.frames(3);
		assertEquals(GameCanvas.TITLE, d.state());
	}
}
