/*
 * From the title the test selects the last menu row. The quit happens inside keyPressed itself, so
 * the checks follow with no frame: no WAP page opened, the loop stopped, and GameApp.instance no
 * longer the current MIDlet.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 4: QUIT hands the WAP page to the platform, which refuses it, so the MIDlet quits. */
public class QuitTest {
	@Test
	public void quitOpensTheWapPageAndQuits() throws Exception {
		GameDriver d = new GameDriver().title();
		// UP from the first row wraps to the last, as TitleTest shows.
		d.press(GameDriver.UP);
		// openWap quits at once, when the key is pressed, before any frame runs
		d.canvas.keyPressed(GameDriver.SELECT);
		assertFalse(GameApp.wapOpened);
		assertFalse(d.canvas.running);
		assertNotSame(GameApp.instance, MIDletBridge.getCurrentMIDlet());
	}
}
