/*
 * First-order agent: a second DecisionModule, with memory depths swapped, learns this player's own
 * choices as the opponent would see them and predicts the opponent's reply; the agent then answers
 * that prediction. The result is blended with the zero-order decision by confidenceToM1, which
 * grows when the first-order prediction comes true.
 */
package RockPaperScissors;

public class PlayerToM1 extends PlayerToM0 {
	
	DecisionModule deciderToM1;
	double confidenceToM1 = 0;
	int predictionToM1;
	
	public PlayerToM1(int[] payoffs, int memSelf, int memOther) {
		this(payoffs, memSelf, memOther, 1);		
	}
	
	public PlayerToM1(int[] payoffs, int memSelf, int memOther, double speed) {
		super(payoffs, memSelf, memOther, speed);
		// Depths are swapped to match updateMemory(selOther, selSelf) in update.
		deciderToM1 = new DecisionModule(payoffs, memOther, memSelf);				
	}	
	
	@Override
	public int decide() {		
		return super.chooseOption(decideToM1(deciderToM0, deciderToM1, confidenceToM1));
	}
	
	protected double[] decideToM1(DecisionModule tom0, DecisionModule tom1, double strength) {				
		// Must set predictionToM1 here, since update scores it.
		predictionToM1 = super.chooseHighest(tom1.getGradedReply());
		double[] dBeliefs1 = tom1.getGradedReply(predictionToM1);
		// A simulated opponent's zero-order reply comes from tom0; only this player's own goes through
		// getBestReply.
		double[] dBeliefs0 = (tom0 == deciderToM0) ? super.getBestReply() : tom0.getGradedReply();
		for (int i=0; i<dBeliefs0.length; i++)
			dBeliefs0[i] = dBeliefs0[i]*(1-strength)+strength*dBeliefs1[i];
		return dBeliefs0;
	}
	
	@Override
	public boolean update(int selSelf, int selOther, int outcome) {
		boolean hasUpdated = super.update(selSelf, selOther, outcome);
		deciderToM1.updateBeliefs(selSelf, learningSpeed);
		deciderToM1.updateMemory(selOther, selSelf);
		// Decays every round: 0.5 with speed 0.2 drops to 0.4, then rises to 0.6 if the prediction
		// held and no lower level claimed it.
		confidenceToM1 = confidenceToM1*(1 - learningSpeed);
		if (predictionToM1 == selOther && !hasUpdated) {			
			confidenceToM1+=learningSpeed;
			return true;
		}
		return hasUpdated;
	}

	@Override
	public double[] getBeliefs(int level) {
		if (level==1)
			return deciderToM1.getBeliefs();
		else
			return super.getBeliefs(level);		
	}
	
	public void setConfidence(int level, double val) {
		if (level==1)
			confidenceToM1 = val;
	}

	public double getConfidence(int level) {
		if (level==1)
			return confidenceToM1;
		else
			return 0;
	}
	
	public void setPlayerType(int newStrategy) {
		super.setPlayerType(newStrategy);
		deciderToM1.setPlayerType(newStrategy);
	}

	public String toString() {
		return "ToM 1:\t\t"+deciderToM0+"  "+predictionToM1+":"+String.format("%.3f", confidenceToM1)+"\t"+deciderToM1;		
	}
}
