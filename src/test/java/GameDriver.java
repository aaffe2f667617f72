/*
 * Boots the game once per JVM in MicroEmulator's headless host, then takes frame stepping away
 * from the canvas's own thread so tests can advance the game one frame at a time. The constructor
 * waits until the display shows the canvas, clears its running flag and joins the game thread,
 * then fetches the private applyStateChange and updateState methods by reflection. frame() calls
 * those two in the same order as the canvas loop and paints into an offscreen image. Reflective
 * get and set read and poke private fields, and title() and play() build on frame() and press() to
 * reach known points in the game. Every driver shares the one host and GameApp.instance.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts GameApp in MicroEmulator's headless host as a phone would, stops the canvas's own frame
 * thread and steps frames the way GameCanvas.run does.
 */
public class GameDriver {
	/**
	 * Key codes passed as they stand to the canvas's keyPressed and keyReleased.
	 */
	static final int UP = -1, DOWN = -6, LEFT = -2, RIGHT = -5, SELECT = -20, SOFT_LEFT = -21,
			SOFT_RIGHT = -22;

	/**
	 * Static, so the host is launched only once per JVM and later drivers reuse the running
	 * GameApp.instance.
	 */
	private static boolean started;
	final GameCanvas canvas;
	final Image screen;
	private final Method applyStateChange;
	private final Method updateState;

	GameDriver() throws Exception {
		if (!started) {
			// Set before the host starts, so the AWT classes it loads run without a display.
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--device", "device/device.xml", "--appclassloader",
					"system", "GameApp" });
			started = true;
		}
		// Offscreen target that every paint() draws over, 176 by 204 pixels; nothing reads it
		// back, so a paint that throws is what fails a test.
		screen = Image.createImage(176, 204);
		// Queues a runnable behind whatever the display has pending and waits for it, so the
		// canvas shown at startup is current before getCurrent reads it.
		final java.util.concurrent.CountDownLatch shown = new java.util.concurrent.CountDownLatch(1);
		GameApp.instance.display.callSerially(new Runnable() { public void run() { shown.countDown(); } });
		shown.await();
		canvas = (GameCanvas) GameApp.instance.display.getCurrent();
		// Clearing running ends the canvas's own loop, and joining gameThread waits for that loop
		// to exit, so from here on only frame() steps the game and no two threads change its state
		// at once.
		canvas.running = false;
		Field thread = GameApp.class.getDeclaredField("gameThread");
		thread.setAccessible(true);
		((Thread) thread.get(GameApp.instance)).join();
		applyStateChange = method(GameCanvas.class, "applyStateChange");
		updateState = method(GameCanvas.class, "updateState");
	}

	/**
	 * getDeclaredMethod is called with no parameter types, so only a no-argument method declared
	 * on that class itself is found; setAccessible lets a private one be invoked.
	 */
	static Method method(Class<?> type, String name) throws Exception {
		Method m = type.getDeclaredMethod(name);
		m.setAccessible(true);
		return m;
	}

	/**
	 * Looks only at fields declared on the target's runtime class, not inherited ones; primitive
	 * fields come back boxed, hence the Byte and Integer casts in callers.
	 */
	static Object get(Object target, String name) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	/**
	 * Field.set rejects a value that would need narrowing, such as an Integer for a byte field,
	 * with IllegalArgumentException, so byte fields are given a Byte.
	 */
	static void set(Object target, String name, Object value) throws Exception {
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}

	/** One pass of GameCanvas.run's loop body, painting into an image. */
	void frame() throws Exception {
		// A pending state change takes effect before the update. While paused only updateState is
		// skipped, so state changes and painting still happen.
		applyStateChange.invoke(canvas);
		if (!canvas.paused) {
			updateState.invoke(canvas);
		}
		paint();
	}

	void paint() {
		Graphics g = screen.getGraphics();
		canvas.paint(g);
	}

	void frames(int n) throws Exception {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	/**
	 * The key stays down for exactly one frame before it is released.
	 */
	void press(int key) throws Exception {
		canvas.keyPressed(key);
		frame();
		canvas.keyReleased(key);
	}

	byte state() throws Exception {
		return (Byte) get(canvas, "currentState");
	}

	StageScreen stage() throws Exception {
		return (StageScreen) get(canvas, "stageScreen");
	}

	int stageState() throws Exception {
		return (Integer) get(stage(), "state");
	}

	/** Steps to the title with its menu ready; from a level it leaves as the menu's last row does. */
	GameDriver title() throws Exception {
		// Unpaused, so that updateState runs while the driver steps toward the title.
		canvas.paused = false;
		if (state() == GameCanvas.STAGE) {
			set(stage(), "keyMask", 0);
			set(stage(), "nextState", 72);
		} else if (state() != GameCanvas.TITLE && state() > GameCanvas.JUMP) {
			canvas.nextState = GameCanvas.TITLE;
		}
		while (state() != GameCanvas.TITLE || (Integer) get(canvas, "menuState") != 3) {
			frame();
		}
		return this;
	}

	/** From the title: STAGE, loading, preview and ready, then play (stage state 66) on the level. */
	GameDriver play(int level) throws Exception {
		title();
		press(SELECT);
		set(stage(), "level", (byte) level);
		while (stageState() != 73) {
			frame();
		}
		// Two right soft key presses, each followed by a spare frame, take the stage from 73
		// onward; callers expect play (66) after the second.
		press(SOFT_RIGHT);
		frame();
		press(SOFT_RIGHT);
		frame();
		return this;
	}

	/** Presses a key n times, one frame each. */
	void press(int key, int n) throws Exception {
		for (int i = 0; i < n; i++) {
			press(key);
		}
	}

	/** Holds a key down for n frames. */
	void hold(int key, int n) throws Exception {
		// A single keyPressed with no repeats, so the key reads as held for all n frames.
		canvas.keyPressed(key);
		frames(n);
		canvas.keyReleased(key);
	}

	Object player() throws Exception {
		return get(stage(), "player");
	}

	int playerX() throws Exception {
		return (Integer) get(stage(), "playerX");
	}

	int playerY() throws Exception {
		return (Integer) get(stage(), "playerY");
	}

	byte playerState() throws Exception {
		return (Byte) get(player(), "state");
	}
}
