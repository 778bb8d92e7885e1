/*
 * Drives the channel prompt from main menu item 5. Key -7 on the prompt returns to state 1. Key -6
 * ends the MIDlet, and the host then reports the game's URL in a message, which the test waits
 * for.
 */
package realspeed;

import static org.junit.Assert.*;
import static realspeed.Phone.*;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

public class GameChannelTest {

	@Test
	public void theChannelPromptGoesBackOrOpensTheGameUrlAndEnds() {
		start();
		Vector<String> messages = new Vector<String>();
		// Every host message text is kept, so the URL can still be found after the MIDlet has
		// ended.
		Message.addListener((level, title, text, error) -> messages.add(text));
		menu();
		set("menuCursor", 5);
		press(-5);
		assertEquals(-4, RaceCanvas.screenState);
		press(-7);
		assertEquals(1, RaceCanvas.screenState);
		press(-5);
		hold(-6); // the game may be gone before a release could reach it
		waitFor(() -> MIDletBridge.getMIDletContext(Midlet.instance) == null);
		waitFor(() -> messages.toString().contains("http://portal.example/go"));
	}
}
