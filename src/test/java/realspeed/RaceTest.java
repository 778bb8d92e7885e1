/*
 * Runs whole races in the headless host, with each race loaded from track select at the start of
 * its countdown. The tests cover countdown timing, steering, top speed, boost, braking and lap
 * counting, and the race menu opened by key or by hiding the canvas. They also check that the race
 * clock skips the time the race stood still, and how finishing places become points and standings.
 */
package realspeed;

import static org.junit.Assert.*;
import static realspeed.Phone.*;

import org.junit.Before;
import org.junit.Test;

public class RaceTest {

	@Before
	public void started() {
		start();
	}

	@Test
	public void theRaceCountsDownThenSpeedsSteersBoostsAndCountsLaps() {
		race(3); // its first straight is the longest
		// Track 3 builds 3960 heights, one per unit of its length.
		assertEquals(3960, ((short[]) get("trackHeights")).length);
		assertEquals(1, RaceCanvas.phase);
		long begin = (Long) get("phaseStartTime");
		// Phase 1 is the countdown, and phase 0 begins no sooner than 5000 ms after
		// phaseStartTime.
		waitFor(() -> RaceCanvas.phase == 0);
		assertTrue(System.currentTimeMillis() - begin >= 5000);

		int x = num("scrollX");
		// Each steering key is held until scrollX has moved by more than 5, then released.
		hold(-4);
		waitFor(() -> num("scrollX") < x - 5);
		release(-4);
		int y = num("scrollX");
		hold(-3);
		waitFor(() -> num("scrollX") > y + 5);
		release(-3);

		// Without boost the speed settles at 64. A laneX sum above 166 shows the computer boats
		// have moved as well.
		waitFor(() -> num("speed") == 64 && num("progress") > 0);
		int[] laneX = (int[]) get("laneX");
		assertTrue(laneX[0] + laneX[1] + laneX[2] + laneX[3] + laneX[4] + laneX[5] > 8 + 30 + 45 + 8 + 30 + 45);

		// Setting the charge and pressing key 35 in one event-thread step means no frame runs in
		// between. A charge of 19 gives no boost, while 20 lifts the speed to 80 and empties the
		// charge.
		serially(() -> {
			set("boostCharge", 19);
			canvas.keyPressed(35);
		});
		assertTrue(num("speed") <= 64);
		serially(() -> {
			set("boostCharge", 20);
			canvas.keyPressed(35);
		});
		assertEquals(80, num("speed"));
		assertEquals(0, num("boostCharge"));

		// Key -2 brakes until the speed is below 40.
		hold(-2);
		waitFor(() -> num("speed") < 40);
		release(-2);

		// Placed 3 units before the 3960 end, the boat crosses the line. lapCount becomes 1,
		// progress wraps below 1000 and the race stays in phase 0.
		moveTo(3960 - 3);
		waitFor(() -> num("lapCount") == 1);
		assertTrue(num("progress") < 1000);
		assertEquals(0, RaceCanvas.phase);
	}

	@Test
	public void theRaceMenuOpensAfterTheCountdownAndLeadsToHelpAndTheMainMenu() {
		race(1);
		// During the countdown, key -6 does not open the race menu.
		press(-6);
		assertFalse(RaceCanvas.overlayOpen);
		waitFor(() -> RaceCanvas.phase == 0);

		// Hidden mid-race: the menu opens under a black resume screen, left soft resumes.
		serially(canvas::hideNotify);
		assertTrue(RaceCanvas.overlayOpen && RaceCanvas.paused);
		press(-6);
		assertFalse(RaceCanvas.overlayOpen || RaceCanvas.paused);

		press(-6);
		assertTrue(RaceCanvas.overlayOpen);
		// Key -5 closes the menu. Then -6, -2, -5 opens the second item's state 6, and -7 returns
		// to the race.
		press(-5);
		assertFalse(RaceCanvas.overlayOpen);
		press(-6, -2, -5);
		assertEquals(6, RaceCanvas.screenState);
		press(-7);
		assertEquals(0, RaceCanvas.screenState);
		// Two steps further, item four opens help, state 4. On return the race menu is still open.
		press(-2, -2, -5);
		assertEquals(4, RaceCanvas.screenState);
		press(-7);
		assertEquals(0, RaceCanvas.screenState);
		assertTrue(RaceCanvas.overlayOpen);
		// The next item, with -5 then -6, leaves through the loading screen, state 9, to the main
		// menu.
		press(-2, -5, -6);
		assertEquals(9, RaceCanvas.screenState);
		screen(1);
	}

	@Test
	public void theRaceClockLeavesOutTheTimeTheRaceStoodStillAndFireLeavesItAlone() {
		race(1);
		waitFor(() -> RaceCanvas.phase == 0);
		long start = (Long) get("raceStartTime");
		// Keys -5 and 53 during the race leave raceStartTime unchanged.
		press(-5, 53);
		assertEquals(start, get("raceStartTime"));

		// Stopping through the race menu and resuming with -5 shifts the clock by the stopped
		// time.
		standStill(() -> press(-6), () -> press(-5));
		assertFalse(RaceCanvas.overlayOpen);
		// Hidden once more on the pause screen, the race keeps the time it first stopped.
		standStill(() -> serially(canvas::hideNotify), () -> {
			serially(canvas::hideNotify);
			press(-5, 53, -6);
		});
		assertFalse(RaceCanvas.overlayOpen || RaceCanvas.paused);
	}

	/** Stops the race for about a second, then resumes it: the clock moves on by the time it stood still. */
	private static void standStill(Runnable stop, Runnable resume) {
		long start = (Long) get("raceStartTime");
		long before = System.currentTimeMillis();
		stop.run();
		long stopped = System.currentTimeMillis();
		sleep(1000);
		long resuming = System.currentTimeMillis();
		resume.run();
		long after = System.currentTimeMillis();
		long moved = (Long) get("raceStartTime") - start;
		// The shift must be at least the pause measured inside the two calls and at most the whole
		// span around them.
		assertTrue(moved + " ms", moved >= resuming - stopped && moved <= after - before);
	}

	/** Crosses the line of the last lap of track 0, once the race is under way. */
	private static void finish() {
		waitFor(() -> RaceCanvas.phase == 0 && num("speed") > 20);
		set("lapCount", 2);
		// With two laps done and 2 units before the 3574 end of track 0, the crossing ends the
		// last lap. This gives phase 3, then results state 2.
		moveTo(3574 - 2);
		waitFor(() -> RaceCanvas.phase == 3);
		screen(2);
	}

	@Test
	public void theLastLapShowsTheResultsAndConfirmGivesPointsByPlace() {
		set("trackScores", new int[6]);
		set("playerScore", (short) 0);
		set("playerName", "ME");
		race(0);
		// Boats 3 and 5 are already home, so the player comes third.
		((long[]) get("finishTimes"))[3] = 1;
		((long[]) get("finishTimes"))[5] = 2;
		((int[]) get("lapsDone"))[3] = 3;
		((int[]) get("lapsDone"))[5] = 3;
		((int[]) get("laneX"))[3] = 9000;
		((int[]) get("laneX"))[5] = 8000;
		finish();
		String[] names = (String[]) get("resultNames");
		long[] times = (long[]) get("resultTimes");
		assertEquals("大卫", names[0]);
		assertEquals("比利", names[1]);
		assertEquals("ME", names[2]);
		assertEquals(2, num("highlightedRank"));
		assertEquals(get("raceTime"), times[2]);
		assertTrue(times[3] > times[2]);

		// Confirming gives 10, 6, 4, 3, 2 and 1 points by place, then shows the standings by
		// points with the player third on 4.
		press(-5);
		int[] scores = (int[]) get("trackScores");
		assertEquals(10, scores[3]);
		assertEquals(6, scores[5]);
		assertEquals(4, num("playerScore"));
		assertEquals(10 + 6 + 3 + 2 + 1, scores[0] + scores[1] + scores[2] + scores[3] + scores[4] + scores[5]);
		assertEquals("大卫", ((String[]) get("resultNames"))[0]);
		assertEquals(4L, ((long[]) get("resultTimes"))[2]);
		assertEquals(2, num("highlightedRank"));
		// A second confirm goes to track select, state 5, and clears resultsSaved.
		press(-5);
		assertEquals(5, RaceCanvas.screenState);
		assertEquals(0, num("resultsSaved"));
	}

	@Test
	public void leavingTheResultsForTheMenuLetsTheNextResultsScore() {
		race(0);
		finish();
		// Key -7 on the results keeps state 2. Then -5 and -7 go to the menu with resultsSaved
		// back at 0.
		press(-7);
		assertEquals(2, RaceCanvas.screenState);
		press(-5, -7);
		screen(1);
		assertEquals(0, num("resultsSaved"));
	}
}
