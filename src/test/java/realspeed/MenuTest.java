/*
 * Checks the main menu and the screens its seven items open, each test starting from state 1 after
 * the loading screen. The tests press keys through the Phone helpers and read or set RaceCanvas
 * fields by reflection. They cover cursor wrapping, track and weather choice leading to a loaded
 * race, the points standings, settings that outlast a reload, help paging and the about text
 * layout.
 */
package realspeed;

import static org.junit.Assert.*;
import static realspeed.Phone.*;

import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {

	@Before
	public void toTheMenu() {
		start();
		menu();
	}

	@Test
	public void theMenuWrapsAndEachItemOpensItsScreen() {
		set("menuCursor", 0);
		press(-1);
		assertEquals(6, num("menuCursor"));
		press(-2);
		assertEquals(0, num("menuCursor"));
		// Items 5 and 6 both open prompt state -4; exitConfirm tells their prompts apart.
		int[] screens = {5, 11, 3, 4, 8, -4, -4};
		for (int item = 0; item < 7; item++) {
			RaceCanvas.screenState = 1;
			set("menuCursor", item);
			press(-5);
			assertEquals(screens[item], RaceCanvas.screenState);
		}
		// After item 6's prompt exitConfirm is 0. Moving the cursor up from 6 to 5 and confirming
		// sets it to 1.
		assertEquals(0, num("exitConfirm"));
		RaceCanvas.screenState = 1;
		press(-1, -5);
		assertEquals(1, num("exitConfirm"));
	}

	@Test
	public void trackSelectWrapsTrackAndWeatherAndLoadsTheRace() {
		set("menuCursor", 0);
		press(-5);
		set("trackIndex", 0);
		set("weatherIndex", 0);
		// Keys -3 and -4 step the selected row down and up. Track 0 wraps to 5, and two steps up
		// from 5 give 1.
		press(-3);
		assertEquals(5, num("trackIndex"));
		press(-4, -4);
		assertEquals(1, num("trackIndex"));
		// Key -2 moves the choice to the weather row, so -3 now wraps weather 0 to 3 and leaves
		// the track at 1.
		press(-2, -3);
		assertEquals(1, num("trackIndex"));
		assertEquals(3, num("weatherIndex"));
		press(-4);
		assertEquals(0, num("weatherIndex"));
		// Key -1 goes back to the track row.
		press(-1, -4);
		assertEquals(2, num("trackIndex"));
		// Key -7 leaves track select through the loading screen, state 9, to the menu. Item 0 and
		// a confirm then load a race on track 2, which is still selected.
		press(-7);
		assertEquals(9, RaceCanvas.screenState);
		screen(1);
		press(-5, -5);
		screen(0);
		// One height per unit of track length, so 3918 shows that track 2 was built.
		assertEquals(3918, ((short[]) get("trackHeights")).length);
	}

	@Test
	public void theStandingsSortEveryoneByPointsAndMarkThePlayer() {
		set("trackScores", new int[] {5, 30, 0, 12, 7, 1});
		set("playerScore", (short) 8);
		set("playerName", "ME");
		set("menuCursor", 1);
		press(-5);
		assertEquals(11, RaceCanvas.screenState);
		// The scores 30, 12, 7, 5, 1 and 0 belong to entries 1, 3, 4, 0, 5 and 2. The player's 8
		// falls between 12 and 7, so the player comes third, at highlightedRank 2.
		assertArrayEquals(new String[] {"彼得", "大卫", "ME", "迈克", "杰克", "比利", "尼克"}, (String[]) get("resultNames"));
		assertArrayEquals(new long[] {30, 12, 8, 7, 5, 1, 0}, (long[]) get("resultTimes"));
		assertEquals(2, num("highlightedRank"));
		press(-7);
		assertEquals(1, RaceCanvas.screenState);
	}

	@Test
	public void settingsToggleTheMapAndSaveWhatLoadSettingsReadsBack() throws Exception {
		set("menuCursor", 2);
		press(-5);
		boolean map = (Boolean) get("mapEnabled");
		// Key -6 toggles the map, and key -7 saves it with the track, scores and name.
		press(-6);
		assertEquals(!map, get("mapEnabled"));
		set("trackIndex", 4);
		set("trackScores", new int[] {1, 2, 3, 4, 5, 600});
		set("playerScore", (short) 300);
		set("playerName", "SAVED");
		press(-7);
		assertEquals(1, RaceCanvas.screenState);
		set("mapEnabled", map);
		set("trackIndex", 0);
		set("trackScores", new int[6]);
		set("playerScore", (short) 0);
		set("playerName", "");
		call("loadSettings");
		assertEquals(!map, get("mapEnabled"));
		assertEquals(4, num("trackIndex"));
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 600}, (int[]) get("trackScores"));
		assertEquals(300, num("playerScore"));
		assertEquals("SAVED", get("playerName"));
	}

	@Test
	public void helpHasFourPagesThatWrapAndGoesBack() {
		set("returnState", 0); // as a race's menu leaves it
		set("menuCursor", 3);
		press(-5);
		set("helpPage", 0);
		// Help pages wrap both ways: up from page 0 gives 3, and down from 3 gives 0.
		press(-1);
		assertEquals(3, num("helpPage"));
		press(-2);
		assertEquals(0, num("helpPage"));
		press(-2);
		assertEquals(1, num("helpPage"));
		// Back reaches menu state 1 even though returnState was left at 0.
		press(-7);
		assertEquals(1, RaceCanvas.screenState);
	}

	@Test
	public void aboutSplitsTheContactTextAtLineBreaksAndTheWidth() {
		set("menuCursor", 4);
		press(-5);
		assertEquals(8, RaceCanvas.screenState);
		String[] lines = (String[]) get("aboutLines");
		// The first five lines are split at the text's line breaks.
		assertArrayEquals(new String[] {"发行：", "示例发行商", "客服电话：", "000-00000000", "客服邮箱："},
				java.util.Arrays.copyOf(lines, 5));
		assertTrue(lines.length > 6);
		StringBuffer mail = new StringBuffer();
		for (int i = 5; i < lines.length; i++) {
			// Each line must be narrower than 116 pixels in the small system font. So the mail
			// address is wrapped into at least two lines, and joined back together they give the
			// whole address.
			assertTrue(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).stringWidth(lines[i]) < 116);
			mail.append(lines[i]);
		}
		assertEquals("service@publisher.example", mail.toString());
		press(-7);
		assertEquals(1, RaceCanvas.screenState);
	}
}
