/*
 * Sweeps a grid of learning-speed pairs for two configured players, playing many fixed-length
 * games per cell and summing the sign of each round's payoff. For every game, play builds fresh
 * players through getPlayer, then feeds each player its own move, the opponent's move and its own
 * payoff. Per-cell totals can be appended to a log file. main sets the fields before play runs, so
 * a custom payoff reaches each player when it is constructed.
 */
package RockPaperScissors;

import java.io.BufferedWriter;
import java.io.FileWriter;

/**
 * Class runs a number of games, given parameter settings.
 */
public class RockPaperScissorsGame {

	Player p1;
	Player p2;
	
	int[][] scoreGrid;
	
	int nrGames = 500;
	int gameLength = 10;
	
	int granularity = 50;
	
	// payoff for a player, indexed by (own move - other's move) modulo the number of moves
	int[] payoff;
	
	// types for both players under consideration
	String type1 = "000R";
	String type2 = "000R";
	
	// simulation bit for different values of tom1value
	public double tom1Value = 0.8d;
	
	public RockPaperScissorsGame() {
		// Default three-move table: equal moves score 0, a difference of 1 wins and a difference
		// of 2 loses.
		payoff = new int[3];
		payoff[1] = 1;
		payoff[2] = -1;
	}
	
	/**
	 * The string length sets the number of moves, and unknown characters score 0; e.g. "0+-" gives
	 * {0,1,-1}, which is the default table.
	 */
	public void setPayoff(String input) {
		payoff = new int[input.length()];
		
		for (int i=0;i<input.length();i++) {
			switch (input.charAt(i)) {
			case '_': payoff[i] = -2;
				break;
			case '-': payoff[i] = -1;
				break;
			case '+': payoff[i] = 1;
				break;
			case '#': payoff[i] = 2;
				break;
			default: payoff[i] = 0;
				break;							
			}
		}
	}
	
	public Player getPlayer(String inp, double learningSpeed) {
		Player outputPlayer = null;
		// The first digit picks the player class, with unknown digits falling to PlayerToM0.
		// Digits 1 and 2 are memory sizes and character 3 picks the strategy, e.g. "201W". Strings
		// shorter than four characters throw, and other letters leave the strategy unset here.
		int memSelf = Integer.parseInt(inp.substring(1,2));
		int memOther = Integer.parseInt(inp.substring(2,3));
		if (inp.charAt(0) == '1') {
			outputPlayer = new PlayerToM1(payoff, memSelf, memOther, learningSpeed);
		}
		else if (inp.charAt(0) == '2') {
			outputPlayer = new PlayerToM2(payoff, memSelf, memOther, learningSpeed);
			((PlayerToM2) outputPlayer).tom1value = tom1Value;
		}
		else if (inp.charAt(0) == '3') {
			outputPlayer = new PlayerToM3(payoff, memSelf, memOther, learningSpeed);
		}
		else if (inp.charAt(0) == '4') {
			outputPlayer = new PlayerToM4(payoff, memSelf, memOther, learningSpeed);
		}
		else {
			outputPlayer = new PlayerToM0(payoff, memSelf, memOther, learningSpeed);
		}
		
		if (inp.charAt(3) == 'W') {
			outputPlayer.setPlayerType(DecisionModule.STRATEGY_WINROUND);
		}
		else if (inp.charAt(3) == 'E') {
			outputPlayer.setPlayerType(DecisionModule.STRATEGY_WINGAME);
		}
		else if (inp.charAt(3) == 'R') {
			outputPlayer.setPlayerType(DecisionModule.STRATEGY_RATIONAL);
		}
		else if (inp.charAt(3) == 'P') {
			outputPlayer.setPlayerType(DecisionModule.STRATEGY_PROBABILISTIC);
		}
		
		return outputPlayer;
	}
	
	public void play(String log) {
		BufferedWriter op = null;
		if (!log.equals("")) {
			try {
				op = new BufferedWriter(new FileWriter(log, true));
				op.write("Starting " + nrGames + " game(s) of length " + gameLength + "...\n");
			} catch (Exception e) {
				System.out.println("Unable to write to log file '" + log + "'.");
				// Without a writer the run goes on unlogged.
				log = "";
			}			
		}
		
		// Each speed runs from 0 to 1 in steps of 1/granularity, so 50 gives a 51 by 51 grid.
		scoreGrid = new int[granularity+1][granularity+1];
		
		int nTies = 0;
				
		for (int ls1=0;ls1<=granularity;ls1++) {
			for (int ls2=0;ls2<=granularity;ls2++) {
								
				scoreGrid[ls1][ls2] = 0;
				int sumSq = 0;
				
				for (int repetitions=0;repetitions<nrGames;repetitions++) {
					int maxRounds = gameLength;
					p1 = getPlayer(type1,(double) ls1 / granularity);
					p2 = getPlayer(type2,(double) ls2 / granularity);
					int score = 0;
					while (maxRounds > 0) {
						int d1 = p1.decide();
						int d2 = p2.decide();

						// Ties are counted only where both speeds match, which is why the final
						// rate divides by (granularity+1)*nrGames*gameLength.
						if (ls1==ls2) { if (d1==d2) { nTies++; } }
						
						// Adding payoff.length keeps the index non-negative; e.g. d1=0, d2=2 with
						// three moves gives (0+3-2)%3=1, a win. Only the sign is scored, so payoff
						// magnitudes don't affect it.
						score += sign(payoff[(d1+payoff.length-d2)%payoff.length]);
						
						p1.update(d1,d2,payoff[(d1+payoff.length-d2)%payoff.length]);
						p2.update(d2,d1,payoff[(d2+payoff.length-d1)%payoff.length]);

						maxRounds--;
					}
					scoreGrid[ls1][ls2] += score;
					sumSq += score*score;
				}
				if (!log.equals("")) {
					try {
						// Writes the score total and the sum of squared game scores, which is
						// enough to derive a mean and variance per cell.
						op.write(scoreGrid[ls1][ls2] + "\t" + sumSq + "\t");
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
			}
			System.out.print(".");
			if (!log.equals("")) {
				try {
					op.write("\n");
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		}
		
		System.out.println(" " + ((double) nTies) / ((granularity+1)*nrGames*gameLength));
		
		if (!log.equals("")) {
			try {
				op.close();
			} catch (Exception e) {
				System.out.println("Unable to close log file '" + log + "'.");
				}
			}
		}
	
	private int sign(int nrIn) {
		if (nrIn < 0) { return -1; }
		if (nrIn > 0) { return 1; }
		return 0;
	}
	

	public static void main(String[] args) {
		RockPaperScissorsGame game = new RockPaperScissorsGame();
		
		// The argument order is log path, type1, type2, game length, payoff and tom1Value, and
		// each is read only when the earlier ones are present.
		if (args.length > 2) {
			game.type1 = args[1];
			game.type2 = args[2];
			
			if (args.length > 3) {
				game.gameLength = Integer.parseInt(args[3]);
				
				if (args.length > 4) {
					game.setPayoff(args[4]);					
					
					if (args.length > 5) {
						game.tom1Value = Double.parseDouble(args[5]);
					}
					
				}
			}		
		}		
				
		// An empty path disables logging.
		if (args.length > 0) { game.play(args[0]); }
		else { game.play(""); }
	}
}
