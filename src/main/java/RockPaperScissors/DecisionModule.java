/*
 * Learns, for each remembered history of recent own and opponent choices, a distribution over the
 * opponent's next action and turns it into weights over own actions. updateBeliefs changes the
 * cell of the current memory state, and updateMemory then shifts the round into that state, so
 * callers call them in that order. The getGradedReply overloads pass the current beliefs, a given
 * distribution or one certain opponent action to the rule picked by strategy. payoff[i] is the
 * outcome of playing the action i steps after the opponent's, counted modulo the number of
 * actions.
 */
package RockPaperScissors;

import java.util.Vector;

public class DecisionModule {
	/**
	 * Any other value makes getGradedReply return all zeros.
	 */
	final static int STRATEGY_WINGAME = 0, STRATEGY_WINROUND = 1, STRATEGY_NOLOSE = 2, STRATEGY_RATIONAL = 3, STRATEGY_PROBABILISTIC = 4;
	double precision = 0.0000001;
	/**
	 * Any value but linear or fictitious play takes the softmax branch in updateBeliefs.
	 */
	final static int UPDATE_LINEAR = 0, UPDATE_SOFTMAX = 1, UPDATE_FICTITIOUS_PLAY = 2;
	
	double[][][] beliefs;
	int[] payoff;
	/**
	 * Base-n numbers of the latest choices, n being the number of actions.
	 */
	int lastOwnChoice, lastOtherChoice;
	int nrStatesSelf, nrStatesOther;
	int strategy = STRATEGY_WINROUND, updating = UPDATE_LINEAR; 

    /* Fictitious play specific: */
	private int round=1;
	
	/**
	 * Depth d gives n^d states; depth 0 gives one state, so history is then ignored.
	 */
	public DecisionModule(int[] payoffs, int memoryDepthSelf, int memoryDepthOther) {
		nrStatesSelf = (int) Math.pow(payoffs.length, memoryDepthSelf);
		nrStatesOther = (int) Math.pow(payoffs.length, memoryDepthOther);
		setPayoffs(payoffs);
	}	
	
	/**
	 * Also resets memory to state 0; the state counts keep their constructor values.
	 */
	public void setPayoffs(int[] newPayoffs) {
		payoff = newPayoffs.clone();
		lastOwnChoice=0;
		lastOtherChoice=0;
		beliefs = initBeliefs();		
	}
	
	public double[][][] initBeliefs() {
		double[][][] tmpArr = new double[nrStatesSelf][nrStatesOther][payoff.length];
		init(tmpArr);
		return tmpArr;
	}

	public int getStrategy() {
		return strategy;
	}
	
	public void setStrategy(int newVal) {
		strategy = newVal;
	}
	
	protected void init(double[][][] arr) {
		for (int k=0; k< arr.length; k++) {
			for (int i=0; i<arr[k].length; i++) {		
				double acc=0;
				int j;
				for (j=0; j<arr[k][i].length; j++) {			
					arr[k][i][j] = Math.random();
					acc+=arr[k][i][j];
				}
				for (j=0; j<arr[k][i].length; j++)
					arr[k][i][j]/=acc;
			}//for
		}//for
	}	
	
	
	protected double[] getGradedReplyToWinProbabilistically() {
		return getGradedReplyToWinProbabilistically(getBeliefs());
	}
	protected double[] getGradedReplyToWinProbabilistically(int index) {
		double[] arr = new double[payoff.length];
		arr[index]=1;
		return getGradedReplyToWinProbabilistically(arr);
	}
	/**
	 * Weights each offset by 1 plus its payoff, so a payoff of -1 adds nothing.
	 */
	protected double[] getGradedReplyToWinProbabilistically(double[] arr) {
		double[] winProbability = new double[payoff.length];
		double total = 0;
		int i;
		for (i=0; i<payoff.length; i++)
			for (int j=0; j<payoff.length; j++) {
				winProbability[(j+i)%payoff.length] += arr[j]*(1+payoff[i]);
				total += arr[j]*(1+payoff[i]);
			}
		total = 1/total;
		if (!Double.isNaN(total)) {
			for (i=0; i<payoff.length; i++)
				winProbability[i]*=total;
		}
		return winProbability;
	}
	
	protected double[] getGradedReplyToWin() {
		return getGradedReplyToWin(getBeliefs());
	}
	protected double[] getGradedReplyToWin(int index) {
		double[] arr = new double[payoff.length];
		arr[index]=1;
		return getGradedReplyToWin(arr);
	}
	/**
	 * Counts positive payoffs only. With payoff {0,1,-1} and beliefs {0.5,0.3,0.2}, action 1 gets
	 * 0.5, action 2 gets 0.3 and action 0 gets 0.2, so the reply is {0.2,0.5,0.3}.
	 */
	protected double[] getGradedReplyToWin(double[] arr) {
		double[] winProbability = new double[payoff.length];
		double total = 0;
		int i;
		for (i=0; i<payoff.length; i++) {
			if (payoff[i]>0)
				for (int j=0; j<payoff.length; j++) {
					winProbability[(j+i)%payoff.length] += arr[j]*payoff[i];
					total += arr[j]*payoff[i];
				}
		}
		total = 1/total;
		if (!Double.isNaN(total)) {
			for (i=0; i<payoff.length; i++)
				winProbability[i]*=total;
		}
		return winProbability;
	}
	
	protected double[] getGradedReplyToNotLose() {
		return getGradedReplyToNotLose(getBeliefs());
	}
	protected double[] getGradedReplyToNotLose(int index) {
		double[] arr = new double[payoff.length];
		arr[index]=1;
		return getGradedReplyToNotLose(arr);
	}
	/**
	 * Returns 1 minus each action's share of the expected loss, so the values are scores, not a
	 * distribution: payoff {0,1,-1} and beliefs {0.5,0.3,0.2} give shares {0.3,0.2,0.5} and the
	 * result {0.7,0.8,0.5}.
	 */
	protected double[] getGradedReplyToNotLose(double[] arr) {
		double[] winProbability = new double[payoff.length];
		double total = 0;
		int i;
		for (i=0; i<payoff.length; i++) {
			if (payoff[i]<0)
				for (int j=0; j<payoff.length; j++) {
					winProbability[(j+i)%payoff.length] -= arr[j]*payoff[i];
					total -= arr[j]*payoff[i];
				}
		}
		total = 1/total;
		if (!Double.isNaN(total)) {
			for (i=0; i<payoff.length; i++)
				// No loss weight keeps 1, also when nothing loses and the total is infinite.
				winProbability[i] = (winProbability[i] == 0) ? 1 : 1-winProbability[i]*total;
		}
		return winProbability;
	}
	
	protected double[] getGradedReplyToWinGame() {
		return getGradedReplyToWinGame(getBeliefs());
	}
	protected double[] getGradedReplyToWinGame(int index) {
		double[] arr = new double[payoff.length];
		arr[index]=1;
		return getGradedReplyToWinGame(arr);
	}
	/**
	 * Negative expected payoffs are cut to 0 before the scaling.
	 */
	protected double[] getGradedReplyToWinGame(double[] arr) {
		double[] expectedOutcome = new double[payoff.length];
		double total=0;
		int i;		
		for (i=0; i<payoff.length; i++)
			for (int j=0; j<payoff.length; j++)
				expectedOutcome[(j+i)%payoff.length] += arr[j]*payoff[i];
		for (i=0; i<payoff.length; i++) {
			if (expectedOutcome[i]<0) 
				expectedOutcome[i]=0;
			total+=expectedOutcome[i];
		}
		total = 1/total;
		if (!Double.isNaN(total)) {
			for (i=0; i<payoff.length; i++)
				expectedOutcome[i]*=total;
		}
		return expectedOutcome;
	}

	protected double[] getRationalAction() {
		return getRationalAction(getBeliefs());
	}
	protected double[] getRationalAction(int index) {
		double[] arr = new double[payoff.length];
		arr[index]=1;
		return getRationalAction(arr);
	}
	/**
	 * Puts equal weight on each action within precision of the best expectation; expectations
	 * {0.1,0.3,0.3} give {0,0.5,0.5}.
	 */
	protected double[] getRationalAction(double[] arr) {
		double[] expectedOutcome = new double[payoff.length];
		int i;		
		for (i=0; i<payoff.length; i++)
			for (int j=0; j<payoff.length; j++)
				expectedOutcome[(j+i)%payoff.length] += arr[j]*payoff[i];
		Vector<Integer> vec = new Vector<Integer>();
		vec.add(0);
		int maxIndex = 0;
		for (i=1; i<payoff.length; i++)
			if (expectedOutcome[i]>expectedOutcome[maxIndex]) {
				vec.clear();
				vec.add(i);
				maxIndex=i;
			} else
				if (Math.abs(expectedOutcome[i]-expectedOutcome[maxIndex])<precision)
					vec.add(i);
		
		expectedOutcome = new double[payoff.length];
		for (i=0; i<vec.size(); i++) {
			int j=vec.get(i);
			expectedOutcome[j] = 1.0/vec.size();
		}
		
		return expectedOutcome;
	}
	
	/**
	 * Writes the cell of the memory state from before the observed round.
	 */
	protected void updateBeliefs(int index, double strength) {
		double[] arr = beliefs[lastOwnChoice][lastOtherChoice];
		double dTotal = 0;
		int i;
		for (i=0; i<arr.length; i++)
			dTotal+=arr[i];
		// Linear: scales the cell to total 1 - strength, then adds strength at index, so a cell
		// summing to 1 keeps that sum for strength in [0,1]; {0.5,0.3,0.2} with strength 0.5 at
		// index 2 gives {0.25,0.15,0.6}. A NaN factor clears the cell instead.
		if (updating == UPDATE_LINEAR) {
			dTotal = Math.abs(1 - strength) / dTotal;
			if (Double.isNaN(dTotal))
				dTotal = 0;
		} else if (updating == UPDATE_FICTITIOUS_PLAY) {
			
			// Running average that ignores the passed strength; round is one counter shared by all
			// cells.
			dTotal = round/(round+1.0);
			round++;
			strength = 1.0/(round);
		} else {
			// Softmax scores: the observed entry becomes 0.2 times its old value plus 4.8 times
			// strength, and the rest become 0.2 times theirs.
			arr[index] += 19*strength;
			dTotal = 0.2;			
		}
		for (i=0; i<arr.length; i++)
			arr[i] *= dTotal;
		arr[index] += strength;
					
	}
	
	protected void updateMemory(int ownChoice, int otherChoice) {
		// With 3 actions and depth 2, state 5 followed by choice 0 gives 15 % 9 = 6, dropping the
		// oldest choice.
		lastOwnChoice = (lastOwnChoice*payoff.length+ownChoice) % nrStatesSelf;
		lastOtherChoice = (lastOtherChoice*payoff.length+otherChoice) % nrStatesOther;
	}
	
	protected double[] getBeliefs() {
		double[] arr = beliefs[lastOwnChoice][lastOtherChoice].clone();
		// Softmax mode stores raw scores, so they are normalised here on the copy.
		if (updating == UPDATE_SOFTMAX) {
			double dTotal=0;
			int i;
			for (i=0; i<arr.length; i++) {
				arr[i] = Math.exp(arr[i]);
				dTotal+=arr[i];
			}
			dTotal = 1.0 / dTotal;
			for (i=0; i<arr.length; i++)
				arr[i]*=dTotal;
		}
		return arr;
	}
	
	
	/**
	 * Unknown strategy values fall through to an all-zero reply.
	 */
	protected double[] getGradedReply(double[] arr) {
		switch (strategy) {
			case STRATEGY_WINGAME:
				return getGradedReplyToWinGame(arr);
			case STRATEGY_WINROUND:
				return getGradedReplyToWin(arr);
			case STRATEGY_PROBABILISTIC:
				return getGradedReplyToWinProbabilistically(arr);
			case STRATEGY_NOLOSE:
				return getGradedReplyToNotLose(arr);
			case STRATEGY_RATIONAL:
				return getRationalAction(arr);
		}   
		return new double[payoff.length];
	} 	
	
	protected double[] getGradedReply(int index) {
		switch (strategy) {
			case STRATEGY_WINGAME:
				return getGradedReplyToWinGame(index);
			case STRATEGY_WINROUND:
				return getGradedReplyToWin(index);
			case STRATEGY_PROBABILISTIC:
				return getGradedReplyToWinProbabilistically(index);
			case STRATEGY_NOLOSE:
				return getGradedReplyToNotLose(index);
			case STRATEGY_RATIONAL:
				return getRationalAction(index);
		}   
		return new double[payoff.length];
	} 	
	
	protected double[] getGradedReply() {
		switch (strategy) {
			case STRATEGY_WINGAME:
				return getGradedReplyToWinGame();
			case STRATEGY_WINROUND:
				return getGradedReplyToWin();
			case STRATEGY_PROBABILISTIC:
				return getGradedReplyToWinProbabilistically();
			case STRATEGY_NOLOSE:
				return getGradedReplyToNotLose();
			case STRATEGY_RATIONAL:
				return getRationalAction();
		}   
		return new double[payoff.length];
	} 	
	
	public void setPlayerType(int newStrategy) {
		strategy = newStrategy;
	}
	
	/**
	 * One line per memory-state pair, with its weights to three decimals.
	 */
	public String toString() {
		String strOut = "";
		for (int i=0; i<beliefs.length; i++)
			for (int j=0; j<beliefs[i].length; j++) {
				strOut+="[" + i + "][" + j + "]: ";
				strOut+=String.format("%.3f", beliefs[i][j][0]);
				for (int k=1; k<beliefs[i][j].length; k++)
					strOut+=", " + String.format("%.3f", beliefs[i][j][k]);
				strOut+="\n";
			}
		return strOut;
	}
	
}
