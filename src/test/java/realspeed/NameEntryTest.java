package realspeed;

import static org.junit.Assert.*;
import static realspeed.Phone.*;

import org.junit.Test;

public class NameEntryTest {

	@Test
	public void theTitleLeadsThroughTheMessageToTheNameThatTheStandingsShow() {
		start();
		press(-5);
		assertEquals(7, RaceCanvas.screenState);
		assertNotNull(get("messageImage"));
		screen(10);
		// A, B, then "<" at the end of row 4 deletes B, then D until the 7-letter limit.
		press(-5, -4, -5, -1, -4, -4, -5, -2, -5, -5, -5, -5, -5, -5, -5);
		assertEquals("ADDDDDD", get("nameBuffer").toString());
		press(-7);
		assertEquals(1, RaceCanvas.screenState);
		press(-2, -5);
		assertEquals(11, RaceCanvas.screenState);
		assertEquals("ADDDDDD", ((String[]) get("resultNames"))[num("highlightedRank")]);

		// The loading screen saves the name; a second start finds it in the name box.
		menu();
		((StringBuffer) get("nameBuffer")).setLength(0);
		set("playerName", "");
		set("menuEnterTime", 0L);
		RaceCanvas.screenState = -1;
		press(53);
		screen(10);
		assertEquals("ADDDDDD", get("nameBuffer").toString());
	}
}
