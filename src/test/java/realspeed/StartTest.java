package realspeed;

import static org.junit.Assert.*;
import static realspeed.Phone.*;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class StartTest {

	@Test
	public void theMidletShowsThePaintedTitleUntilAKey() throws Exception {
		start();
		assertSame(canvas, Display.getDisplay(Midlet.instance).getCurrent());
		assertEquals(-1, RaceCanvas.screenState);
		int painted = num("blinkCounter");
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
		assertTrue(frames + " frames in " + millis + " ms", frames <= millis / 100 + 1);
	}
}
