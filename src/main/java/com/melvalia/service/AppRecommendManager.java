/*
 * Holds a lazily created singleton, built through double-checked locking in getInstance; its
 * AddAppInstall takes a package name and has an empty body.
 */
package com.melvalia.service;

public class AppRecommendManager {
	
	private static AppRecommendManager _Instance;
	private AppRecommendManager() {
		
	}
	
	public void AddAppInstall(String packagename){
		
	}
	
	public static AppRecommendManager getInstance() {
		if (_Instance == null) {
			synchronized (AppRecommendManager.class) {
				if (_Instance == null) {
					_Instance = new AppRecommendManager();
				}
			}
		}	
		return _Instance;
	}
}
