/*
 * Drives the host's display and MIDlet lifecycle from outside and checks how the game reacts.
 * Hiding the canvas pauses it, showing it again resumes it, a pause followed by a start keeps the
 * same game thread, and destroy stops a live loop and clears the stage's random. show() waits out
 * the host's events, so every check sees their effect.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** Job 11: the host hides and shows the canvas, pauses and resumes the MIDlet, then destroys it. */
public class HostLifecycleTest {
	/** The host shows next in one event, which queues the old screen's hideNotify as another. */
	private static void show(Displayable next) throws InterruptedException {
		// setCurrent returns before the switch happens, so two callSerially round trips wait for
		// the show event and then for the hideNotify it queues.
		GameApp.instance.display.setCurrent(next);
		for (int event = 0; event < 2; event++) {
			final CountDownLatch done = new CountDownLatch(1);
			GameApp.instance.display.callSerially(new Runnable() {
				public void run() {
					done.countDown();
				}
			});
			done.await();
		}
	}

	@Test
	public void hiddenCanvasPausesAndDestroyShutsTheLoopDown() throws Exception {
		GameDriver d = new GameDriver();
		show(new Form("other"));
		assertTrue(d.canvas.paused);
		// Only updateState is skipped while paused, so 20 frames still carry currentState on to
		// VISIT.
		d.frames(20);
		assertTrue(d.state() == GameCanvas.VISIT);
		show(d.canvas);
		assertFalse(d.canvas.paused);
		d.frames(11);
		assertTrue(d.state() == GameCanvas.INIT);

		// Resuming calls startApp again, which must not start a second loop on the canvas.
		MIDletAccess access = MIDletBridge.getMIDletAccess(GameApp.instance);
		Object first = GameDriver.get(GameApp.instance, "gameThread");
		access.pauseApp();
		access.startApp();
		assertSame(first, GameDriver.get(GameApp.instance, "gameThread"));

		// Hidden first, so the loop leaves no paint pending: the host's destroy stops its event
		// queue, and serviceRepaints would wait for that paint for ever.
		show(new Form("closing"));
		// Running is set back to true and the canvas is run on a new thread, so destroyApp has a
		// live loop to stop. The 5000 ms join turns a hung loop into a failed assert instead of a
		// blocked test.
		d.canvas.running = true;
		Thread loop = new Thread(d.canvas);
		loop.start();
		access.destroyApp(true);
		loop.join(5000);
		assertFalse(loop.isAlive());
		// Destroy must also drop the stage's random.
		assertNull(GameDriver.get(d.stage(), "random"));
	}
}
