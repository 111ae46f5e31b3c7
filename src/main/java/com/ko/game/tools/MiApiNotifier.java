/*
 * Callback contract for points results: a new total, a status with the points taken, or a failure
 * reason.
 */
package com.ko.game.tools;

public interface MiApiNotifier {
	
	public abstract void getUpdatePoints(int totalPoints);
	
	public abstract void getUpdatePoints(int status, int takePoints);
	
	public abstract void getUpdatePointsFailed (String reason);
		
}
