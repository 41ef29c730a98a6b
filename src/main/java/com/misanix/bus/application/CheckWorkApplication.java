/*
 * Process-wide singleton that stores itself and the application context in statics, caches a
 * device id, sets up Bugly crash reporting with stored names and that id, and clears application
 * data once more than three days have passed since the last recorded time. It also keeps a static
 * stack of activities that screens push themselves onto. popAllActivity and exitApp finish
 * everything on that stack before the process ends.
 */
package com.misanix.bus.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.misanix.bus.location.SPKey;
import com.misanix.bus.utils.DataCleanManager;
import com.misanix.bus.utils.DownloadAPK;
import com.misanix.bus.utils.SPUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Stack;

public class CheckWorkApplication extends Application{

	/**
	 * Assigned in onCreate; getInstance returns null before then.
	 */
	private static CheckWorkApplication instance;
	/**
	 * Created lazily by the first pushActivity call.
	 */
	private static Stack<Activity> activityStack;
	private static Context applicContext;
	
	private String IMEI;
	
	public static synchronized CheckWorkApplication getInstance() {
		return instance;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		setApplicContext(getApplicationContext());
		
		// Same "defalt" marker the screens use; this runs before any activity, so when it succeeds
		// the screens find the id already stored.
		IMEI = SPUtils.get(SPKey.imei, "defalt");
        if ("defalt".equals(IMEI)) {
            try {
            	IMEI = DownloadAPK.getMacAddress(this);
                SPUtils.set(SPKey.imei, IMEI);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
		// 初始化 bugly
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
		// Crash reports are tagged from preferences, falling back to "defalt", "幼儿园" or "001" when
		// a key is unset.
		CrashReport.putUserData(getApplicationContext(), "userName", SPUtils.get(SPKey.schoolName, "defalt"));
		CrashReport.setUserId(getApplicationContext(), SPUtils.get(SPKey.schoolName, "defalt"));// 用户ID
		CrashReport.putUserData(getApplicationContext(), "kindergarteName", SPUtils.get(SPKey.kindergartename, "幼儿园")); // 幼儿园名字
		CrashReport.putUserData(getApplicationContext(),"imei",SPUtils.get(SPKey.imei, "001")); //设备ID
		
		init();
	}
	
	/**
	 * 防止本地缓存图过大 清除缓存
	 */
	public void init(){
		// 0L means no time is recorded yet: the first launch stores the current time and cleans
		// nothing.
		long _time = SPUtils.get("initTime", 0L);
		if(_time == 0){
			SPUtils.set("initTime", System.currentTimeMillis());
		}else{
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Both times are formatted to seconds and parsed back, giving whole days: 4 days 2
			// hours yields 4 and cleans, while 3 days 23 hours yields 3 and does not.
			long count = getDistanceTime(format.format(new Date()), format.format(new Date(_time)));
			if(count>3){
				DataCleanManager.cleanApplicationData(this);
				// Resetting the stored time restarts the count, so the next cleanup needs another
				// span of more than three days.
				SPUtils.set("initTime", System.currentTimeMillis());
			}
		}
	}

	/**
	 * 获得两个日期间的差（天数，第一个减第二个）
	 */
	@SuppressLint("SimpleDateFormat")
	public static long getDistanceTime(String str1, String str2) {
		long day = 0;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date one;
		Date two;
		try {
			one = formatter.parse(str1);
			two = formatter.parse(str2);
			long time1 = one.getTime();
			long time2 = two.getTime();
			long diff = time1 - time2;
			// Integer division truncates, and the result is negative when str1 is earlier; a parse
			// failure leaves day at 0.
			day = diff / (1000 * 60 * 60 * 24);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return day;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * 退出应用程序
	 */
	public void exitApp() {
		popAllActivity();
		// Activities are finished first, then the process is ended.
		System.exit(0);
	}

	/**
	 * 结束所有Activity并退出进程
	 */
	public void finishActivity() {
		popAllActivity();
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/** 弹出Activity */
	public void popActivity(Activity activity) {
		// A null argument is ignored.
		if (activity != null) {
			activity.finish();
			// Removing the entry is what lets popAllActivity's loop shrink the stack and end.
			activityStack.remove(activity);
		}
	}
	
	/**
	 * 添加Activity到堆栈
	 */
	public void pushActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		// Appends at the top; pushing the same activity twice stores it twice, and each pop
		// removes one entry.
		activityStack.add(activity);
	}

	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 */
	public Activity currentActivity() {
		Activity activity = null;
		if (!activityStack.empty())
			activity = activityStack.lastElement();
		return activity;
	}

	/**
	 * 结束所有Activity
	 */
	public void popAllActivity() {
		// Each pass finishes and removes the top entry until none remain.
		while (!activityStack.empty()) {
			Activity activity = currentActivity();
			popActivity(activity);
		}
	}
	
	/**
	 * Set from onCreate, so it is null until the application has been created.
	 */
	public static Context getApplicContext() {
		return applicContext;
	}

	public static void setApplicContext(Context applicContext) {
		CheckWorkApplication.applicContext = applicContext;
	}
	

}
