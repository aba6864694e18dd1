/*
 * Extends the third-order player with a fourth level. The opponent is simulated as a third-order
 * reasoner, with modules one to four standing in for its levels zero to three. The reply to its
 * predicted move is mixed into this player's own third-order weights by confidenceToM4. update
 * runs the lower levels first, then trains deciderToM4 and adjusts confidenceToM4 by the same
 * credit rule as the third level: decay when wrong, credit only when right and no lower level was
 * credited.
 */
package RockPaperScissors;

/**
 * Models the opponent as a third-order reasoner about this player.
 */
public class PlayerToM4 extends PlayerToM3 {
	
	DecisionModule deciderToM4;
	double confidenceToM4 = 0;
	int predictionToM4;
	
	public PlayerToM4(int[] payoffs, int memSelf, int memOther, double speed) {
		super(payoffs, memSelf, memOther, speed);
		// Own perspective depths, as for the second-order module.
		deciderToM4 = new DecisionModule(payoffs, memSelf, memOther);				
	}	
	
	@Override
	public int decide() {		
		return super.chooseOption(decideToM4(deciderToM0, deciderToM1, deciderToM2, deciderToM3, deciderToM4, confidenceToM1, confidenceToM2, confidenceToM3, confidenceToM4));
	}
	
	protected double[] decideToM4(DecisionModule tom0, DecisionModule tom1, DecisionModule tom2, DecisionModule tom3, DecisionModule tom4, double strengthToM1, double strengthToM2, double strengthToM3, double strengthToM4) {				
		// Simulates the opponent's third-order decision with fixed confidences of tom1value to
		// predict its move.
		predictionToM4 = super.chooseHighest(decideToM3(tom1, tom2, tom3, tom4, tom1value, tom1value, tom1value));
		double[] dBeliefs4 = tom0.getGradedReply(predictionToM4);
		// Own third-order blend is then mixed with the reply to that fourth-order prediction.
		double[] dBeliefs0 = super.decideToM3(tom0, tom1, tom2, tom3, strengthToM1, strengthToM2, strengthToM3);		
		for (int i=0; i<dBeliefs0.length; i++)
			dBeliefs0[i] = dBeliefs0[i]*(1-strengthToM4)+dBeliefs4[i]*strengthToM4;
		return dBeliefs0;		
	}
	
	@Override
	public boolean update(int selSelf, int selOther, int outcome) {
		boolean hasUpdated = super.update(selSelf, selOther, outcome);
		// Unlike deciderToM3, this module learns the opponent's move and stores memory in
		// own-then-other order, matching its constructor's depth order.
		deciderToM4.updateBeliefs(selOther, learningSpeed);
		deciderToM4.updateMemory(selSelf, selOther);
		if (predictionToM4 != selOther)
			confidenceToM4 *= (1 - learningSpeed);
		else if (!hasUpdated) {			
			confidenceToM4=(1.0-learningSpeed)*confidenceToM4+learningSpeed;
			return true;
		}
		return hasUpdated;
	}

	@Override
	public double[] getBeliefs(int level) {
		if (level==4)
			return deciderToM4.getBeliefs();
		else
			return super.getBeliefs(level);		
	}
	
	public void setConfidence(int level, double val) {
		super.setConfidence(level, val);
		if (level==4)
			confidenceToM4 = val;
	}

	public double getConfidence(int level) {
		if (level==4)
			return confidenceToM4;
		else
			return super.getConfidence(level);
	}
	
	public void setPlayerType(int newStrategy) {
		super.setPlayerType(newStrategy);
		deciderToM4.setPlayerType(newStrategy);
	}	
}
