/*
 * Steps the splash sequence from a fresh start. It takes 10 frames to VISIT and one more to INIT,
 * a SELECT press then gives LOADING, and 12 frames later the title shows.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 1: the host starts GameApp; CMCC shows for 10 frames, a key skips SP, JIMA leads to the title. */
public class StartTest {
	@Test
	public void splashScreensLeadToTheTitle() throws Exception {
		GameDriver d = new GameDriver();
		d.frames(10);
		assertEquals(GameCanvas.VISIT, d.state());
		d.frame();
		assertEquals(GameCanvas.INIT, d.state());
		d.frame();
		// The SELECT press runs its own frame, so LOADING is checked with no extra frame.
		d.press(GameDriver.SELECT);
		assertEquals(GameCanvas.LOADING, d.state());
		d.frames(12);
		assertEquals(GameCanvas.TITLE, d.state());
	}
}
