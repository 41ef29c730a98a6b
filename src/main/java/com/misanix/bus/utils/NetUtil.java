/*
 * Queries Android's connectivity and Wi-Fi services through the application context from
 * CheckWorkApplication. It reports whether Wi-Fi, mobile or Ethernet links are connected and reads
 * Wi-Fi DHCP and SSID details. Each call fetches the system service afresh.
 */
package com.misanix.bus.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.misanix.bus.application.CheckWorkApplication;

/** 
 * 网络帮助类
 */
public class NetUtil {

    /** 
    * 判断是否网络正常
    * @return boolean 返回类型
    */
    public static boolean isNETConnected() {
	
	// Short-circuits in order Wi-Fi, mobile, Ethernet; the first connected link ends the checks.
	return isWIFIConnectivity() || isMobleConnectivity()
		|| isEthernetConnectivity();
    }

    /** 
    * 判断 WIFI是否连接
    * @return boolean 返回类型
    */
    public static boolean isWIFIConnectivity() {
	ConnectivityManager connectivityManager = (ConnectivityManager) CheckWorkApplication
		.getApplicContext().getSystemService(
			Context.CONNECTIVITY_SERVICE);
	
	// getNetworkInfo returns null when the device does not support this network type, which is
	// counted as not connected.
	NetworkInfo netWorkInfo = connectivityManager
		.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	// 判断是否连接
	if (netWorkInfo != null) {
	    return netWorkInfo.isConnected();
	}
	return false;
    }

    /** 
    * 判断以太网
    * @return boolean 返回类型
    */
    public static boolean isEthernetConnectivity() {
	ConnectivityManager connectivityManager = (ConnectivityManager) CheckWorkApplication
		.getApplicContext().getSystemService(
			Context.CONNECTIVITY_SERVICE);
	
	// Same check as for Wi-Fi, for the Ethernet type; a device without Ethernet yields null and so
	// false.
	NetworkInfo netWorkInfo = connectivityManager
		.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
	// 判断是否连接
	if (netWorkInfo != null) {
	    return netWorkInfo.isConnected();
	}
	return false;
    }

    /** 
    * 判断 Moble是否连接
    * @return boolean 返回类型
    */
    public static boolean isMobleConnectivity() {
	ConnectivityManager connectivityManager = (ConnectivityManager) CheckWorkApplication
		.getApplicContext().getSystemService(
			Context.CONNECTIVITY_SERVICE);
	
	NetworkInfo netWorkInfo = connectivityManager
		.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	// 判断是否连接
	if (netWorkInfo != null) {
	    return netWorkInfo.isConnected();
	}
	return false;
    }

    /**
    * 得到dhcp信息
    * @return DhcpInfo 返回类型
     */
    public static DhcpInfo getDHCP() {
	WifiManager wifiManager = (WifiManager) CheckWorkApplication
		.getApplicContext().getSystemService(Context.WIFI_SERVICE);
	// DHCP details are returned only while Wi-Fi is enabled; otherwise callers get null and must
	// check for it.
	if (wifiManager.isWifiEnabled()) { // 获取Wifi管理服务，如果Wifi服务可用
	    return wifiManager.getDhcpInfo();
	}
	return null;
    }
    
    public static String getWifiInfo() {
    	// Default text returned when no connection info is available.
    	String result = "无连接";
    	WifiManager wifiManager = (WifiManager) CheckWorkApplication
		.getApplicContext().getSystemService(Context.WIFI_SERVICE);
    	WifiInfo wifiInfo = wifiManager.getConnectionInfo();
    	if (wifiInfo != null) {
    		// Android usually returns a UTF-8 SSID wrapped in double quotes, so callers comparing
    		// names may need to strip them.
    		result = wifiInfo.getSSID();
    	}
    	return result;
    }
}
