/*
 * Drives the exit prompt from the main menu. Item 6 opens prompt state -4, where key -6 goes back
 * to state 1 and key -7 moves to state -3. A further -7 ends the MIDlet with exitMode left at 0.
 */
package realspeed;

import static org.junit.Assert.*;
import static realspeed.Phone.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void theExitPromptGoesBackOrClosesTheGame() {
		start();
		menu();
		set("menuCursor", 6);
		press(-5);
		assertEquals(-4, RaceCanvas.screenState);
		press(-6);
		assertEquals(1, RaceCanvas.screenState);
		press(-5, -7);
		assertEquals(-3, RaceCanvas.screenState);
		hold(-7); // the game may be gone before a release could reach it
		waitFor(() -> MIDletBridge.getMIDletContext(Midlet.instance) == null);
		assertEquals(0, num("exitMode"));
	}
}
