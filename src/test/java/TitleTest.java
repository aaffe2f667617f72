/*
 * Starts each test at the title with its menu ready and checks how the selected row moves and how
 * the help screen scrolls and returns. It reads menuSelection and helpScroll straight from the
 * canvas.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Jobs 2 and 3: the title menu and the help it opens. */
public class TitleTest {
	private final GameDriver d;

	public TitleTest() throws Exception {
		d = new GameDriver().title();
	}

	private byte row() throws Exception {
		return (Byte) GameDriver.get(d.canvas, "menuSelection");
	}

	@Test
	public void downMovesTheArrowAndConfirmOpensHelp() throws Exception {
		d.press(GameDriver.DOWN);
		assertEquals(1, row());
		d.press(GameDriver.SELECT);
		d.frame();
		assertEquals(GameCanvas.HELP, d.state());
	}

	@Test
	public void menuWrapsBothWays() throws Exception {
		// UP from row 0 gives 2 and DOWN from 2 gives 0, so the menu has three rows and wraps both
		// ways.
		d.press(GameDriver.UP);
		assertEquals(2, row());
		d.press(GameDriver.DOWN);
		assertEquals(0, row());
	}

	@Test
	public void helpScrollsWithinTheTextAndGoesBack() throws Exception {
		d.press(GameDriver.DOWN);
		d.press(GameDriver.SELECT);
		d.frame();
		d.press(GameDriver.UP);
		assertEquals(0, d.canvas.helpScroll);
		// Forty presses overshoot, and scrolling stops at five lines short of the end. One UP then
		// steps back a single line.
		d.press(GameDriver.DOWN, 40);
		assertEquals(HelpText.helpLines.length - 5, d.canvas.helpScroll);
		d.press(GameDriver.UP);
		assertEquals(HelpText.helpLines.length - 6, d.canvas.helpScroll);
		// The left soft key leaves the help, and one frame later the title is current again.
		d.press(GameDriver.SOFT_LEFT);
		d.frame();
		assertEquals(GameCanvas.TITLE, d.state());
	}
}
