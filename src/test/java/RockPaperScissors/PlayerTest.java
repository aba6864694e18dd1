package RockPaperScissors;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class PlayerTest {
	
	int[] rps = {0, 1, -1};
	
	@Test
	public void valueLearnerFindsPayingMove() {
		// Only move 2 pays. At speed 1, its learnt value must equal that payoff exactly after five
		// rounds.
		Player p = new MDPToM0(3, 1);
		for (int round=0; round<5; round++) {
			int move = p.decide();
			p.update(move, 0, move == 2 ? 1 : -1);
		}
		assertEquals(2, p.decide());
		assertEquals(1, p.getBeliefs(0)[2]);
	}
	
	@Test
	public void levelsLearnFromTheirOwnSide() {
		// One own move remembered: odd levels, seeing this player from the opponent's side, index
		// by it as the other's move, so every level's next cell is still [0][0].
		PlayerToM4 p = new PlayerToM4(rps, 1, 0, 1);
		p.update(0, 1, -1);
		// Even levels model the opponent's moves, odd levels this player's own moves.
		for (int level=0; level<=4; level++)
			assertArrayEquals(level%2 == 0 ? new double[] {0, 1, 0} : new double[] {1, 0, 0}, p.getBeliefs(level), "level " + level);
		assertTrue(p.toString().contains("[0][0]: 0.000, 1.000, 0.000"));
	}
	
	@Test
	public void confidenceRisesOnlyForLowestCorrectLevel() {
		// With speed 0.5, a decay halves a confidence and a credit moves it halfway to 1.
		PlayerToM4 p = new PlayerToM4(rps, 0, 0, 0.5);
		p.setConfidence(2, 0.4);
		p.setConfidence(4, 0.4);
		p.predictionToM3 = 1;
		p.predictionToM4 = 1;
		assertTrue(p.update(0, 1, -1));
		// The second order missed move 1, so its confidence is halved from 0.4. The third order is
		// the lowest right level and rises from 0 to 0.5.
		assertEquals(0.2, p.getConfidence(2), 1e-9);
		assertEquals(0.5, p.getConfidence(3), 1e-9);
		// Right too, but a lower level was credited this round: no decay and no credit.
		assertEquals(0.4, p.getConfidence(4), 1e-9);
		p.predictionToM3 = 0;
		// The third order now misses and falls from 0.5 to 0.25. The fourth order is the lowest
		// right level and rises from 0.4 to 0.7.
		assertTrue(p.update(0, 1, -1));
		assertEquals(0.25, p.getConfidence(3), 1e-9);
		assertEquals(0.7, p.getConfidence(4), 1e-9);
		// Second order credited, third kept, fourth wrong and decayed.
		p.predictionToM2 = 1;
		p.predictionToM3 = 1;
		p.predictionToM4 = 2;
		assertTrue(p.update(0, 1, -1));
		// The second order rises from its halved 0.1 to 0.55, which blocks credit to the third
		// order.
		assertEquals(0.55, p.getConfidence(2), 1e-9);
		assertEquals(0.25, p.getConfidence(3), 1e-9);
		assertEquals(0.35, p.getConfidence(4), 1e-9);
	}
	
	@Test
	public void higherOrdersAnswerTheirPrediction() {
		RockPaperScissorsGame game = new RockPaperScissorsGame();
		PlayerToM3 p3 = (PlayerToM3) game.getPlayer("300R", 1);
		PlayerToM4 p4 = (PlayerToM4) game.getPlayer("400R", 1);
		p3.update(0, 1, -1);
		p4.update(0, 1, -1);
		p3.setConfidence(3, 1);
		p4.setConfidence(4, 1);
		assertEquals(1, p3.decide());
		assertEquals(0, p3.predictionToM3);
		assertEquals(0, p4.decide());
		assertEquals(2, p4.predictionToM4);
	}
	
	@Test
	public void repliesFollowStrategy() {
		DecisionModule dm = new DecisionModule(rps, 0, 0);
		double[] beliefs = {0.5, 0.25, 0.25};
		// The row index is the strategy number passed to setPlayerType.
		double[][] expected = {{0, 1, 0}, {0.25, 0.5, 0.25}, {0.75, 0.75, 0.5}, {0, 1, 0}, {1/3.0, 1.25/3, 0.75/3}, {0, 0, 0}};
		for (int strategy=0; strategy<expected.length; strategy++) {
			dm.setPlayerType(strategy);
			assertArrayEquals(expected[strategy], dm.getGradedReply(beliefs), 1e-9, "strategy " + strategy);
		}
		// Avoiding a loss weighs each reply by its share of the loss, whatever the loss is worth.
		dm = new DecisionModule(new int[] {0, 2, -2}, 0, 0);
		dm.setPlayerType(DecisionModule.STRATEGY_NOLOSE);
		assertArrayEquals(expected[2], dm.getGradedReply(beliefs), 1e-9);
		dm.setPayoffs(new int[] {0, 1, 1});
		assertArrayEquals(new double[] {1, 1, 1}, dm.getGradedReply(beliefs), 1e-9);
		// Rational play spreads over all equally good replies.
		dm.setPlayerType(DecisionModule.STRATEGY_RATIONAL);
		assertArrayEquals(new double[] {1/3.0, 1/3.0, 1/3.0}, dm.getGradedReply(new double[] {1/3.0, 1/3.0, 1/3.0}), 1e-9);
	}
	
	@Test
	public void beliefsUpdateInTheCellOfTheRememberedHistory() {
		DecisionModule dm = new DecisionModule(rps, 2, 1);
		// Rows cover two remembered own moves, 3^2 = 9. Columns cover one remembered opponent
		// move, 3^1 = 3.
		assertEquals(9, dm.beliefs.length);
		assertEquals(3, dm.beliefs[0].length);
		dm.updateMemory(1, 2);
		dm.updateMemory(2, 0);
		// Own history 1 then 2 gives row 1*3+2 = 5. The last opponent move 0 gives column 0.
		dm.beliefs[5][0] = new double[] {0.5, 0.25, 0.25};
		dm.updateBeliefs(2, 0.5);
		// At speed 0.5 every entry is halved and move 2 gains 0.5, so 0.25 + 0.5 = 0.625.
		assertArrayEquals(new double[] {0.25, 0.125, 0.625}, dm.getBeliefs(), 1e-9);
		// Only the last two own moves and the last opponent move are kept.
		dm.updateMemory(0, 1);
		// Own history 2 then 0 gives 2*3+0 = 6.
		assertEquals(6, dm.lastOwnChoice);
		assertEquals(1, dm.lastOtherChoice);
	}
}
