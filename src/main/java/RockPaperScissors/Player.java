/*
 * Contract for agents that pick an action, learn from each round, and expose beliefs per level.
 */
package RockPaperScissors;

public interface Player {
	
	public int decide();
	public void setLearningSpeed(double newVal);
	public boolean update(int selSelf, int selOther, int outcome);
	public double getLearningSpeed();
	public double[] getBeliefs(int level);
	public void setPlayerType(int newStrategy);
	
}
