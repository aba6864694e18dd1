/*
 * Plays greedily on one value per own action, each an exponential moving average of that action's
 * outcomes; the opponent's choice is ignored.
 */
package RockPaperScissors;

public class MDPToM0 implements Player {
	double learningSpeed = 1;
	double[] qValues;
	public MDPToM0(int nrActions) {
		this(nrActions, 1);		
	}
	
	public MDPToM0(int nrActions, double speed) {
		qValues = new double[nrActions];
		for (int i=0; i<nrActions; i++)
			qValues[i] = Math.random();
		learningSpeed = speed;
	}
	
	@Override
	public int decide() {		
		int curMax = 0;
		for (int i=1; i<qValues.length; i++)
			if (qValues[i]>qValues[curMax])
				curMax = i;
		return curMax;		
	}
	@Override
	public void setLearningSpeed(double newVal) {
		learningSpeed = newVal;		
	}

	@Override
	public boolean update(int selSelf, int selOther, int outcome) {
		// With speed 0.2, value 0.5 and outcome 1, the value becomes 0.6.
		qValues[selSelf]=(1.0-learningSpeed)*qValues[selSelf]+learningSpeed*outcome;
		return false;
	}

	@Override
	public double getLearningSpeed() {
		return learningSpeed;
	}

	@Override
	public double[] getBeliefs(int level) {
		// Returns the live array itself.
		return qValues;
	}

	@Override
	public void setPlayerType(int newStrategy) {
	}
	
	
}
