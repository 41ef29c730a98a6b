/*
 * Base screen that registers a HomeReceiver for close-system-dialogs broadcasts from onCreate to
 * onDestroy and offers three short-toast helpers that differ only in screen position. Subclasses
 * such as the splash screen inherit both the broadcast registration and the static reference to
 * the latest created instance.
 */
package com.misanix.bus.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.misanix.bus.receiver.HomeReceiver;

import java.text.SimpleDateFormat;

/**
 * 
 * 类描述 : 基类
 * 
 */
public class BaseActivity extends FragmentActivity {

	@SuppressLint("SimpleDateFormat")  
	// 获取数据库时间格式
	public SimpleDateFormat DB_DateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	
	/**
	 * Static, so it holds only the BaseActivity created most recently; each onCreate overwrites
	 * it.
	 */
	protected static Context instance;
	
	/**
	 * The receiver and filter live per activity instance, so each activity registers and
	 * unregisters its own receiver object.
	 */
	public   HomeReceiver receiver=new HomeReceiver();//拦截home键
	public  IntentFilter filter= new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);//拦截home键
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered after super.onCreate; onDestroy unregisters this same instance, so both calls
		// must keep using the receiver field.
		registerReceiver(receiver, filter);//注册广播
		instance=this;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);//注销广播
		super.onDestroy();
	}

	/**
	 * 普通Toast的方法
	 * 
	 * @param msg
	 *            你所需要弹出的内容
	 */
	public void sysToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Toast上移240
	 * 
	 */
	public void topToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		// Anchors the toast at the top edge and shifts it 240 pixels down.
		toast.setGravity(Gravity.TOP, 0, 240);
		toast.show();
	}

	/**
	 * 在中间显示
	 * 
	 * @param msg
	 *            你所需要弹出的内容
	 */
	public void midToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
