package realspeed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.app.Headless;

/** Test helper: starts the game once in this JVM in MicroEmulator's Headless host, sends keys, reads state. */
final class Phone {
	static RaceCanvas canvas;

	static void start() {
		if (canvas == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "realspeed.Midlet"});
			waitFor(() -> Midlet.instance != null && Display.getDisplay(Midlet.instance).getCurrent() != null);
			canvas = (RaceCanvas) Display.getDisplay(Midlet.instance).getCurrent();
		}
	}

	/** Runs the work on the host's event thread, between two frames, as the host's own key events are. */
	static void serially(Runnable work) {
		AtomicBoolean done = new AtomicBoolean();
		Display.getDisplay(Midlet.instance).callSerially(() -> {
			work.run();
			done.set(true);
		});
		waitFor(done::get);
	}

	static void press(int... keys) {
		for (int key : keys) {
			hold(key);
			release(key);
		}
	}

	static void hold(int key) {
		serially(() -> canvas.keyPressed(key));
	}

	static void release(int key) {
		serially(() -> canvas.keyReleased(key));
	}

	/** Moves the player along the track, with the wave scroll that follows it. */
	static void moveTo(int progress) {
		serially(() -> {
			set("progress", progress);
			set("lastProgress", (long) progress);
		});
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep(5);
		}
	}

	static void screen(int state) {
		waitFor(() -> RaceCanvas.screenState == state);
	}

	/** The state that the loading screen leads to, once that screen has done all its work. */
	static void loaded(int state) {
		waitFor(() -> RaceCanvas.screenState == state && !(Boolean) get("loadPending"));
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static Field field(String name) throws ReflectiveOperationException {
		Field f = RaceCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static Object get(String name) {
		try {
			return field(name).get(canvas);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static int num(String name) {
		return ((Number) get(name)).intValue();
	}

	static void set(String name, Object value) {
		try {
			field(name).set(canvas, value);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static Object call(String name, Object... args) throws Exception {
		for (Method m : RaceCanvas.class.getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				return m.invoke(canvas, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** The main menu, reached through the loading screen as the game's back keys do. */
	static void menu() {
		set("loadAction", 0);
		RaceCanvas.screenState = 9;
		loaded(1);
	}

	/** A race on the given track, loaded from track select, at the start of its countdown. */
	static void race(int track) {
		menu();
		RaceCanvas.screenState = 5;
		set("trackIndex", track);
		press(-5);
		loaded(0);
	}
}
