/*
 * When a Timer fires it, run asks the target to interrupt with the stored message; the target
 * decides how stopping actually happens.
 */
package ddbj.util.executer;

import java.util.TimerTask;

/**
 * 一定時間後に該当 Process を中断するための Task
 */
public class TimerTask_ProcessStop extends TimerTask {
	private IInterruptable target = null;
	private String message = null;
	
	public TimerTask_ProcessStop(IInterruptable target, String message) {
		this.target = target;
		this.message = message;
	}
	
	public void run() {
		target.requestInterrupt(message);
	}

}
