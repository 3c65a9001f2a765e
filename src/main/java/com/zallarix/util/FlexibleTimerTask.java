/*
 * Lets a TimerTask change its own next run time and period by writing TimerTask's private fields
 * through reflection.
 */
package com.zallarix.util;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.TimerTask;

public abstract class FlexibleTimerTask extends TimerTask {
	protected static boolean setDeclaredField(Class clz, Object obj, String attr,
			Object value) {
		boolean result = true;
		try {
			Field parentFiled = clz.getDeclaredField(attr);
			parentFiled.setAccessible(true);
			parentFiled.set(obj, value);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Sets the next run to the current time plus timerPeriod milliseconds and the period to
	 * timerPeriod. Both writes are always attempted, and the result is false if either field could
	 * not be set.
	 */
	public boolean reSchedule(int timerPeriod) {
		long nextExcuteTime = new Date().getTime() + timerPeriod;
		boolean done = setDeclaredField(java.util.TimerTask.class, this, "nextExecutionTime",
				nextExcuteTime);
		done &= setDeclaredField(java.util.TimerTask.class, this, "period", timerPeriod);
		return done;
	}
}
