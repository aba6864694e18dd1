/*
 * Second-order agent: it simulates an opponent who reasons at first order about this player, using
 * deciderToM1 as that opponent's own view and deciderToM2 as its model of this player, and answers
 * the opponent move the simulation ranks highest. That answer is blended into the first-order
 * decision by confidenceToM2, which update raises when the second-order prediction comes true.
 */
package RockPaperScissors;

public class PlayerToM2 extends PlayerToM1 {
	
	DecisionModule deciderToM2;
	double confidenceToM2 = 0;
	int predictionToM2;
	/**
	 * Fixed weight the simulated opponent gives its first-order reply.
	 */
	public double tom1value=0.8;
	
	public PlayerToM2(int[] payoffs, int memSelf, int memOther) {
		this(payoffs, memSelf, memOther, 1);		
	}
	
	public PlayerToM2(int[] payoffs, int memSelf, int memOther, double speed) {
		super(payoffs, memSelf, memOther, speed);
		deciderToM2 = new DecisionModule(payoffs, memSelf, memOther);				
	}	
	
	@Override
	public int decide() {		
		return super.chooseOption(decideToM2(deciderToM0, deciderToM1, deciderToM2, confidenceToM1, confidenceToM2));
	}
	
	protected double[] decideToM2(DecisionModule tom0, DecisionModule tom1, DecisionModule tom2, double strengthToM1, double strengthToM2) {				
		predictionToM2 = super.chooseHighest(decideToM1(tom1, tom2, tom1value));
		//own graded reply to the second-order prediction
		double[] dBeliefs2 = tom0.getGradedReply(predictionToM2);
		// Runs after the simulated call, which also writes predictionToM1, so predictionToM1 ends
		// as this player's own first-order prediction for update.
		double[] dBeliefs0 = super.decideToM1(tom0, tom1, strengthToM1);		
		for (int i=0; i<dBeliefs0.length; i++)
			dBeliefs0[i] = dBeliefs0[i]*(1-strengthToM2)+dBeliefs2[i]*strengthToM2;
		return dBeliefs0;		
	}
	
	@Override
	public boolean update(int selSelf, int selOther, int outcome) {
		boolean hasUpdated = super.update(selSelf, selOther, outcome);
		deciderToM2.updateBeliefs(selOther, learningSpeed);
		deciderToM2.updateMemory(selSelf, selOther);
		if (predictionToM2 != selOther)
			confidenceToM2 *= (1 - learningSpeed);
		else if (predictionToM2 == selOther && !hasUpdated) {			
			confidenceToM2=(1.0-learningSpeed)*confidenceToM2+learningSpeed;
			return true;
		}
		return hasUpdated;
	}

	@Override
	public double[] getBeliefs(int level) {
		if (level==2)
			return deciderToM2.getBeliefs();
		else
			return super.getBeliefs(level);		
	}
	
	public void setConfidence(int level, double val) {
		super.setConfidence(level, val);
		if (level==2)
			confidenceToM2 = val;
	}

	public double getConfidence(int level) {
		if (level==2)
			return confidenceToM2;
		else
			return super.getConfidence(level);
	}
	
	public void setPlayerType(int newStrategy) {
		super.setPlayerType(newStrategy);
		deciderToM2.setPlayerType(newStrategy);
	}	
}
