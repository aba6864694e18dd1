/*
 * Zero-order agent: its DecisionModule predicts the opponent's next action from recent history,
 * and decide samples an own action from the strategy's graded reply to that prediction.
 * getBestReply also records the most likely opponent action, which update checks when
 * randomBaseResponse is set. Subclasses build their decisions on these protected methods.
 */
package RockPaperScissors;

import java.util.Vector;

public class PlayerToM0 implements Player {
	boolean variableLearning = false, randomBaseResponse = false;
	double learningSpeed = 1;
	double precision = 0.0000001;	
	DecisionModule deciderToM0;
	double confidenceToM0 = 0;
	int predictionToM0;	
	
	public PlayerToM0(int[] payoffs, int memSelf, int memOther) {
		this(payoffs, memSelf, memOther, 1);		
	}
	
	public PlayerToM0(int[] payoffs, int memSelf, int memOther, double speed) {
		deciderToM0 = new DecisionModule(payoffs, memSelf, memOther);
		learningSpeed = speed;		
		// As randomBaseResponse starts false, confidence is fixed at 1 and getBestReply returns
		// the graded reply unchanged.
		if (!randomBaseResponse)
			confidenceToM0 = 1;
	}	
	
	@Override
	public int decide() {		
		return chooseOption(intermediateDecide());
	}
	protected double[] intermediateDecide() {
		return getBestReply();		
	}
	@Override
	public void setLearningSpeed(double newVal) {
		learningSpeed = newVal;		
	}
	@Override
	public boolean update(int selSelf, int selOther, int outcome) {
		// Learns the opponent's choice in the pre-round memory state, then advances memory.
		deciderToM0.updateBeliefs(selOther, learningSpeed);
		deciderToM0.updateMemory(selSelf, selOther);
		if (randomBaseResponse) {
			confidenceToM0 = confidenceToM0*(1 - learningSpeed);
			if (predictionToM0 == selOther) {
				confidenceToM0+=learningSpeed;
				// True tells subclasses that this level already claimed the correct prediction.
				return true;
			}
		}		
		return false;
	}

	@Override
	public double getLearningSpeed() {
		return learningSpeed;
	}

	@Override
	public double[] getBeliefs(int level) {		
		return deciderToM0.getBeliefs();
		
	}
	
	protected int chooseHighest(double[] arr) {
		int maxid=0;
		Vector<Integer> vec = new Vector<Integer>();
		vec.add(0);
		for (int i=1; i<arr.length; i++)
			if (arr[i]-arr[maxid]>0) { 
				vec.clear();
				vec.add(i);
				maxid = i;
			} else {
				if (Math.abs(arr[i]-arr[maxid])<precision)
					vec.add(i);
			}
		// Breaks ties within precision uniformly at random.
		return vec.get((int)(vec.size()*Math.random()));		
	}
	
	protected int chooseOption(double[] arr) {
		if (deciderToM0.strategy == DecisionModule.STRATEGY_RATIONAL)
			return chooseHighest(arr);
		else {
			double selection = Math.random();
			int i=0;
			// Roulette selection: {0.2,0.5,0.3} with draw 0.6 passes index 0 (0.6 > 0.2, leaving
			// 0.4) and stops at 1.
			while (i<arr.length && selection>arr[i]) {
				selection-=arr[i];
				i++;
			}
			return i;
		}
	}	
	
	protected double[] getBestReply() {		
		predictionToM0 = chooseHighest(deciderToM0.getBeliefs());
		double[] decision = deciderToM0.getGradedReply();
		// Mixes the reply with a uniform spread, weighted by confidence.
		double constFactor=(1-confidenceToM0)/(deciderToM0.payoff.length);
		for (int i=0; i<decision.length; i++)
			decision[i] = decision[i]*confidenceToM0+constFactor;
		return decision;
	}

	@Override
	public void setPlayerType(int newStrategy) {
		deciderToM0.setPlayerType(newStrategy);
	}
	
	public String toString() {
		return "ToM 0:\t\t"+deciderToM0;		
	}
}
