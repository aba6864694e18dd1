/*
 * Adds a third reasoning level on top of the second-order player. The deciderToM3 module sees the
 * game from the opponent's side, so that the opponent can be simulated as a second-order reasoner
 * about this player. The reply to that predicted move is blended into this player's own
 * second-order choice weights, using confidenceToM3 as the weight. update lets the lower levels
 * learn and take credit first, then trains this level.
 */
package RockPaperScissors;

/**
 * Models the opponent as a second-order reasoner about this player.
 */
public class PlayerToM3 extends PlayerToM2 {
	
	DecisionModule deciderToM3;
	double confidenceToM3 = 0;
	int predictionToM3;
	
	public PlayerToM3(int[] payoffs, int memSelf, int memOther, double speed) {
		super(payoffs, memSelf, memOther, speed);
		// Memory depths are passed in swapped order because this module treats the opponent as
		// self and this player as other.
		deciderToM3 = new DecisionModule(payoffs, memOther, memSelf);				
	}	
	
	@Override
	public int decide() {		
		return super.chooseOption(decideToM3(deciderToM0, deciderToM1, deciderToM2, deciderToM3, confidenceToM1, confidenceToM2, confidenceToM3));
	}
	
	protected double[] decideToM3(DecisionModule tom0, DecisionModule tom1, DecisionModule tom2, DecisionModule tom3, double strengthToM1, double strengthToM2, double strengthToM3) {				
		// Simulates the opponent's second-order decision with fixed confidences of tom1value to
		// predict its move.
		predictionToM3 = super.chooseHighest(decideToM2(tom1, tom2, tom3, tom1value, tom1value));
		double[] dBeliefs3 = tom0.getGradedReply(predictionToM3);
		// Own second-order blend is then mixed with the reply to that third-order prediction.
		double[] dBeliefs0 = super.decideToM2(tom0, tom1, tom2, strengthToM1, strengthToM2);		
		for (int i=0; i<dBeliefs0.length; i++)
			dBeliefs0[i] = dBeliefs0[i]*(1-strengthToM3)+dBeliefs3[i]*strengthToM3;
		return dBeliefs0;		
	}
	
	@Override
	public boolean update(int selSelf, int selOther, int outcome) {
		// Lower levels update first, so hasUpdated tells whether one of them already took this
		// round's credit.
		boolean hasUpdated = super.update(selSelf, selOther, outcome);
		deciderToM3.updateBeliefs(selSelf, learningSpeed);
		deciderToM3.updateMemory(selOther, selSelf);
		// A wrong prediction decays confidence, and a right one raises it toward 1 only if no
		// lower level was credited. With speed 0.5, confidence 0.4 becomes 0.2 when wrong or 0.7
		// when credited, and stays 0.4 when a lower level was credited.
		if (predictionToM3 != selOther)
			confidenceToM3 *= (1 - learningSpeed);
		else if (!hasUpdated) {			
			confidenceToM3=(1.0-learningSpeed)*confidenceToM3+learningSpeed;
			return true;
		}
		return hasUpdated;
	}

	@Override
	public double[] getBeliefs(int level) {
		if (level==3)
			return deciderToM3.getBeliefs();
		else
			return super.getBeliefs(level);		
	}
	
	public void setConfidence(int level, double val) {
		super.setConfidence(level, val);
		if (level==3)
			confidenceToM3 = val;
	}

	public double getConfidence(int level) {
		if (level==3)
			return confidenceToM3;
		else
			return super.getConfidence(level);
	}
	
	public void setPlayerType(int newStrategy) {
		super.setPlayerType(newStrategy);
		deciderToM3.setPlayerType(newStrategy);
	}	
}
