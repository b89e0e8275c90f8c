/*
 * Builds identifier strings for the current Android device from system services and build
 * constants, behind a lazily created shared instance. getInstance creates the object on first use
 * with double-checked locking, and dispose clears the reference so the next call builds a new one.
 * Both query methods read the IMEI from the telephony service and the MAC from the current Wi-Fi
 * connection. The info variant also appends a string assembled from Build fields.
 */
package com.quamelia.util.device;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class AndroidDevice {
	
	/**
	 * Volatile so that the unsynchronized first check in getInstance sees a fully constructed
	 * object that another thread published.
	 */
	private volatile static AndroidDevice _Instance= null; 
	
	private AndroidDevice() {

	}

	public static AndroidDevice getInstance() {
		if(_Instance == null){
			synchronized (AndroidDevice.class){
				if(_Instance == null){
					_Instance = new AndroidDevice();
				}
			}
		}
		return _Instance;
	}

	public void dispose() {
		_Instance = null;
	}
	
	/**
	 * 获取安卓设备ID
	 * @param context
	 * @return 设备ID(包含IMEI=智能设备识别码、WLANMAC=无线局域网MAC地址)
	 */
	public String getAndroidDeviceID(Context context){
		//得到手机设备IMEI
		TelephonyManager TelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); // 取得相关系统服务 
		String szImei = TelephonyMgr.getDeviceId(); // 取出IMEI   
		//得到手机设备MAC
		WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
		//组装结果返回
		return szImei+","+m_szWLANMAC;
	}
	
	/**
	 * 获取安卓设备信息
	 * @param context
	 * @return 设备IMEI、MAC、SHORT
	 */
	public String getAndroidDeviceInfo(Context context){

		/* 取得IMEI */
		TelephonyManager TelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); // 取得相关系统服务 
		String szImei = TelephonyMgr.getDeviceId();  

		/* 取得MAC */
		WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();

		/* 取得SHORT */
		String m_szDevIDShort = Build.BOARD + Build.CPU_ABI
				+ "-" + Build.DEVICE + "-" + Build.DISPLAY
				+ "-" + Build.HOST + "-" + Build.ID
				+ "-" + Build.MANUFACTURER + "-" + Build.MODEL
				+ "-" + Build.PRODUCT + "-" + Build.TAGS
				+ "-" + Build.TYPE + "-" + Build.USER;
		
		// The result has three comma-joined parts, IMEI then MAC then the hyphen-joined Build
		// string, whose first two fields, BOARD and CPU_ABI, are concatenated without a separator.
		return szImei+","+m_szWLANMAC+","+m_szDevIDShort;
	}
}
