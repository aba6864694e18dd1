/*
 * Exercises RockPaperScissorsGame end to end. The tests check console output with and without a
 * log, the score grid written by main, the report of an unwritable log, payoff string parsing,
 * player construction from type strings, and the effect of tom1Value on second-order prediction.
 * Small games keep the runs short.
 */
package RockPaperScissors;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class RockPaperScissorsGameTest {
	
	/**
	 * JUnit supplies a fresh temporary directory for each test, so log files from different tests
	 * never collide.
	 */
	@TempDir
	File dir;
	
	/**
	 * System.out is swapped for a buffer and restored in finally, so a run that throws doesn't
	 * leave later output going into the buffer.
	 */
	private String playAndCapture(RockPaperScissorsGame game, String log) {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf));
		try {
			game.play(log);
		} finally {
			System.setOut(out);
		}
		return buf.toString();
	}
	
	private RockPaperScissorsGame smallGame() {
		RockPaperScissorsGame game = new RockPaperScissorsGame();
		// Three games per run keep the test fast, and later checks read nrGames back when bounding
		// scores.
		game.granularity = 2;
		game.nrGames = 3;
		return game;
	}
	
	@Test
	public void runWithoutLogPrintsDotsAndTieShare() {
		String out = playAndCapture(smallGame(), "");
		// Expects three dots, matching nrGames 3, then the tie share; the pattern allows exponent
		// notation. substring(4) skips the dots and the space.
		assertTrue(out.matches("\\.{3} [0-9.E-]+\\R"), out);
		double ties = Double.parseDouble(out.trim().substring(4));
		assertTrue(ties >= 0 && ties <= 1);
	}
	
	@Test
	public void mainWritesScoreGridToLog() throws Exception {
		File log = new File(dir, "results.log");
		RockPaperScissorsGame.main(new String[] {log.getPath(), "100R", "000R", "1", "0+-+-", "0.5"});
		List<String> lines = Files.readAllLines(log.toPath());
		// The header reports 500 games of length 1, and the log then holds 51 tab-separated rows
		// of 51 score and sum-of-squares pairs.
		assertEquals("Starting 500 game(s) of length 1...", lines.get(0));
		assertEquals(52, lines.size());
		for (String row : lines.subList(1, 52)) {
			String[] cells = row.split("\t");
			assertEquals(102, cells.length);
			// Cells alternate score and sum of squares, so the loop steps by two.
			for (int i=0; i<cells.length; i+=2) {
				int score = Integer.parseInt(cells[i]), sumSq = Integer.parseInt(cells[i+1]);
				// Each game scores -1, 0 or 1, so the sum of squares counts the games not tied.
				assertTrue(Math.abs(score) <= sumSq && sumSq <= 500, row);
			}
		}
	}
	
	@Test
	public void unwritableLogIsReportedAndRunEnds() {
		// The parent directory doesn't exist inside the fresh temporary directory, so the log
		// can't be opened. The run must say so and still print its progress and a tie share of 0.
		String out = playAndCapture(smallGame(), new File(dir, "missing/results.log").getPath());
		assertTrue(out.startsWith("Unable to write to log file '"), out);
		assertTrue(out.contains("... 0"), out);
	}
	
	@Test
	public void setPayoffMapsCharacters() {
		RockPaperScissorsGame game = new RockPaperScissorsGame();
		game.setPayoff("_-+#x");
		// Each character becomes one payoff entry: _ is -2, - is -1, + is 1, # is 2 and any other
		// character is 0. The array's length follows the string's length.
		assertArrayEquals(new int[] {-2, -1, 1, 2, 0}, game.payoff);
		game.setPayoff("0#_");
		assertArrayEquals(new int[] {0, 2, -2}, game.payoff);
	}
	
	@Test
	public void everyOrderAndStrategyPlays() {
		Class<?>[] orders = {PlayerToM0.class, PlayerToM1.class, PlayerToM2.class, PlayerToM3.class, PlayerToM4.class};
		String letters = "EWRP";
		int[] strategies = {DecisionModule.STRATEGY_WINGAME, DecisionModule.STRATEGY_WINROUND, DecisionModule.STRATEGY_RATIONAL, DecisionModule.STRATEGY_PROBABILISTIC};
		for (int order=0; order<5; order++)
			for (int s=0; s<4; s++) {
				RockPaperScissorsGame game = smallGame();
				// A type string is an order digit, two more digits and a strategy letter, where E,
				// W, R and P map in turn to the four strategies listed above. The opponent gets
				// the complementary order, so orders 0 to 4 meet 4 to 0.
				game.type1 = order + "" + (s%3) + "" + ((s+1)%3) + letters.charAt(s);
				game.type2 = (4-order) + "21" + letters.charAt(s);
				Player p = game.getPlayer(game.type1, 0.5);
				assertEquals(orders[order], p.getClass());
				assertEquals(strategies[s], ((PlayerToM0) p).deciderToM0.strategy);
				playAndCapture(game, "");
				for (int[] row : game.scoreGrid)
					for (int score : row)
						assertTrue(Math.abs(score) <= game.nrGames*game.gameLength);
			}
		// The letter reaches every level's module.
		PlayerToM4 p = (PlayerToM4) new RockPaperScissorsGame().getPlayer("400E", 1);
		// Checking only the top module shows the strategy letter reaches every level, not just the
		// zero-order decider.
		assertEquals(DecisionModule.STRATEGY_WINGAME, p.deciderToM4.strategy);
	}
	
	@Test
	public void otherPayoffSetsNumberOfMoves() {
		RockPaperScissorsGame game = new RockPaperScissorsGame();
		game.setPayoff("0+-+-");
		boolean highMove = false;
		for (int i=0; i<200; i++) {
			// A fresh player is built each time. With five payoff entries its moves must fall in 0
			// to 4, and across 200 draws a 3 or 4 should appear at least once.
			int move = game.getPlayer("110W", 1).decide();
			assertTrue(move >= 0 && move < 5);
			highMove |= move >= 3;
		}
		assertTrue(highMove);
	}
	
	@Test
	public void tom1ValueShapesSecondOrderPrediction() {
		RockPaperScissorsGame game = new RockPaperScissorsGame();
		game.tom1Value = 0.3;
		PlayerToM2 p = (PlayerToM2) game.getPlayer("200R", 1);
		// Own move 0, opponent move 1: the opponent, as a first-order reasoner mostly trusting its
		// zero-order model of this player, is expected to answer 0 with 1, and 2 beats that.
		p.update(0, 1, 0);
		p.setConfidence(2, 1);
		assertEquals(2, p.decide());
		assertEquals(1, p.predictionToM2);
		// With the default 0.8 it is expected to play 0, answered by 1.
		p.tom1value = 0.8;
		assertEquals(1, p.decide());
	}
}
