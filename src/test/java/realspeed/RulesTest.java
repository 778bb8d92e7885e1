/*
 * Calls RaceCanvas's private rule methods by reflection, after setting the fields each one reads,
 * and checks what they compute. The rules covered are boat collisions and their push and slowdown,
 * track height lookup near the player, track building for all six tracks, inserting the player
 * into the standings, time formatting and the player's rank.
 */
package realspeed;

import static org.junit.Assert.*;
import static realspeed.Phone.*;

import org.junit.Before;
import org.junit.Test;

/** The rules the jobs rest on, run on the title screen, where no frame touches the race. */
public class RulesTest {

	@Before
	public void started() {
		start();
	}

	@Test
	public void overlappingComputerBoatsCollideAndTheOneBehindIsSlowed() throws Exception {
		set("progress", 100);
		set("laneX", new int[] {110, 112, 0, 0, 0, 0});
		set("laneBaseX", new int[6]);
		set("laneDisplayX", new int[] {50, 80, 0, 0, 0, 0});
		set("laneSpeed", new int[] {60, 60, 0, 0, 0, 0});
		// Boats at laneX 110 and 112 with display x 50 and 80 collide. Moving boat 1's display x
		// to 130, or its laneX to 114, separates them.
		assertEquals(true, call("boatsCollide", 0, 1));
		((int[]) get("laneDisplayX"))[1] = 130;
		assertEquals(false, call("boatsCollide", 0, 1));
		((int[]) get("laneDisplayX"))[1] = 80;
		((int[]) get("laneX"))[1] = 114;
		assertEquals(false, call("boatsCollide", 0, 1));

		((int[]) get("laneX"))[1] = 112;
		// updateBoats moves the pair to 103 and 119 and halves the speed of boat 0, the one
		// behind, from 60 to 30.
		call("updateBoats");
		assertArrayEquals(new int[] {103, 119, 0, 0, 0, 0}, (int[]) get("laneX"));
		assertEquals(30, ((int[]) get("laneSpeed"))[0]);
	}

	@Test
	public void theCurveIsKeptNearTheLineButAJumpPastTheEndIsDropped() throws Exception {
		set("trackIndex", 0);
		// The heights rise by one every 10 units, so each result shows which indexes were read.
		short[] ramp = new short[3574];
		for (int i = 0; i < ramp.length; i++) {
			ramp[i] = (short) (i / 10);
		}
		set("trackHeights", ramp);
		set("progress", 1000);
		// Heights are relative to the one at progress: 102 at 1020 minus 100 at 1000 gives 2.
		assertEquals(2, call("trackHeightAt", 1020));
		set("progress", 3544);
		// 355 minus 354 gives 1, but 3580 lies past track 0's 3574 end and yields 0.
		assertEquals(1, call("trackHeightAt", 3550));
		assertEquals(0, call("trackHeightAt", 3580));
	}

	@Test
	public void everyTrackBuildsOneHeightPerUnit() throws Exception {
		short[] lengths = (short[]) get("trackLength");
		for (int track = 0; track < 6; track++) {
			set("trackIndex", track);
			call("buildTrackHeights");
			// Each of the six tracks must build exactly trackLength[track] heights.
			assertEquals(lengths[track], ((short[]) get("trackHeights")).length);
		}
	}

	@Test
	public void insertResultPlacesThePlayerByTimeOrByPoints() throws Exception {
		set("resultNames", new String[] {"a", "b", "c", "d", "e", "f", "g"});
		set("resultTimes", new long[] {1000, 2000, 3000, 4000, 5000, 6000, 7000});
		set("resultIndex", new int[] {0, 1, 2, 3, 4, 5, 0});
		set("useScore", false);
		set("playerTime", 2500L);
		// By time, 2500 falls between 2000 and 3000, so it takes rank 2. Later entries shift down,
		// the last one drops off, and resultIndex marks the player with -1.
		call("insertResult", "P");
		assertEquals(2, num("highlightedRank"));
		assertArrayEquals(new String[] {"a", "b", "P", "c", "d", "e", "f"}, (String[]) get("resultNames"));
		assertArrayEquals(new long[] {1000, 2000, 2500, 3000, 4000, 5000, 6000}, (long[]) get("resultTimes"));
		assertArrayEquals(new int[] {0, 1, -1, 2, 3, 4, 5}, (int[]) get("resultIndex"));

		set("playerTime", 9000L);
		// A time slower than every other time takes the last place, 6.
		call("insertResult", "Q");
		assertEquals(6, num("highlightedRank"));
		assertEquals("Q", ((String[]) get("resultNames"))[6]);

		set("resultTimes", new long[] {10, 6, 4, 3, 2, 1, 0});
		set("useScore", true);
		set("playerScore", (short) 6);
		// By score the order is descending. The player's 6 ties the existing 6 and goes after it,
		// at rank 2.
		call("insertResult", "R");
		assertEquals(2, num("highlightedRank"));
		assertArrayEquals(new long[] {10, 6, 6, 4, 3, 2, 1}, (long[]) get("resultTimes"));
		set("useScore", false);
	}

	@Test
	public void timesShowAsMinutesAndSecondsAndSmallValuesAsTheyAre() throws Exception {
		// Large values read as milliseconds in minutes.seconds: 65432 gives 1 min 5 s and 612000
		// gives 10 min 12 s, while 42 prints unchanged.
		assertEquals("1.05", call("formatTime", 65432L));
		assertEquals("10.12", call("formatTime", 612000L));
		assertEquals("42", call("formatTime", 42L));
	}

	@Test
	public void thePlayerRankCountsBoatsWithMoreLapsOrAheadOnTheSameLap() throws Exception {
		set("lapCount", 1);
		set("progress", 100);
		set("lapsDone", new int[] {2, 1, 1, 0, 1, 1});
		set("laneX", new int[] {5, 150, 100, 500, 0, 200});
		// The player is on lap 1 at progress 100. Boat 0 with 2 laps and boats 1 and 5, ahead on
		// the same lap, count. The tied boat 2 and boats 3 and 4 do not, which gives 3.
		assertEquals(3, call("getPlayerRank"));
	}
}
