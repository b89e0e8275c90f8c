/*
 * Checks whether a process with a given name is among the running app processes, through a lazily
 * created shared instance that dispose resets.
 */
package com.quamelia.util.system.process;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class RunningAppTaskManager {

	private volatile static RunningAppTaskManager _Instance= null; 
	
	public boolean isRunning(Context context, String packageName){
		boolean result = false;
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
		// Scans every entry without stopping at the first match. The result is true if any process
		// name equals packageName exactly.
		for (ActivityManager.RunningAppProcessInfo rapi : infos) {
			if(rapi.processName.equals(packageName)){
				result = true;
			}
		}
		return result;
	}
	
	public void dispose() {
		_Instance = null;
	}

	private RunningAppTaskManager() {

	}

	public static RunningAppTaskManager getInstance() {
		if(_Instance == null){
			synchronized (RunningAppTaskManager.class){
				if(_Instance == null){
					_Instance = new RunningAppTaskManager();
				}
			}
		}
		return _Instance;
	}
}
