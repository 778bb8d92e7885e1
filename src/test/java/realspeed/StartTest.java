/*
 * Checks how the game starts in the headless host. The canvas shows title state -1 and keeps
 * repainting until key 53 leaves it. The title's paint rate, counted by blinkCounter, stays at or
 * below ten frames a second. The game classes also initialise under a new loader with
 * microedition.platform cleared.
 */
package realspeed;

import static org.junit.Assert.*;
import static realspeed.Phone.*;

import java.net.URL;
import java.net.URLClassLoader;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest {

	@Test
	public void theMidletShowsThePaintedTitleUntilAKey() throws Exception {
		start();
		assertSame(canvas, Display.getDisplay(Midlet.instance).getCurrent());
		assertEquals(-1, RaceCanvas.screenState);
		int painted = num("blinkCounter");
		// blinkCounter rising by more than 3 shows that the title keeps being painted.
		waitFor(() -> num("blinkCounter") > painted + 3);
		press(53);
		assertNotEquals(-1, RaceCanvas.screenState);
	}

	@Test
	public void theTitlePaintsAtMostTenFramesASecond() {
		start();
		RaceCanvas.screenState = -1;
		int painted = num("blinkCounter");
		long begin = System.currentTimeMillis();
		sleep(2000);
		int frames = num("blinkCounter") - painted;
		long millis = System.currentTimeMillis() - begin;
		// At most one frame per 100 ms is allowed, plus one for a frame that straddles the start.
		assertTrue(frames + " frames in " + millis + " ms", frames <= millis / 100 + 1);
	}

	@Test
	public void theGameLoadsOnAPhoneThatNamesNoPlatform() throws Exception {
		start();
		String platform = System.clearProperty("microedition.platform");
		// A loader of its own sets RaceCanvas's static fields once more, as a phone would.
		URL classes = RaceCanvas.class.getProtectionDomain().getCodeSource().getLocation();
		try (URLClassLoader phone = new URLClassLoader(new URL[] {classes}, getClass().getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				Class<?> loaded = findLoadedClass(name);
				// Game classes are defined anew by this loader instead of being taken from the
				// parent, so their static initialisers run again. All other classes are delegated.
				return loaded != null ? loaded : name.startsWith("realspeed.") ? findClass(name) : super.loadClass(name, resolve);
			}
		}) {
			// Passing true initialises the class, which runs its static code while the platform
			// property is cleared.
			assertNotSame(RaceCanvas.class, Class.forName("realspeed.RaceCanvas", true, phone));
		} finally {
			System.setProperty("microedition.platform", platform);
		}
	}
}
