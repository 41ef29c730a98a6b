/*
 * Screen shown when the server reports this device as not bound: it displays the device id and, if
 * offline, a blinking no-network banner. The id comes from preferences, or on first use from the
 * MAC address, which is then stored. Connectivity is checked once in initView, so the banner does
 * not change while the screen stays open.
 */
package com.misanix.bus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misanix.bus.R;
import com.misanix.bus.location.SPKey;
import com.misanix.bus.utils.DownloadAPK;
import com.misanix.bus.utils.NetUtil;
import com.misanix.bus.utils.SPUtils;

public class NotBoundActivity extends Activity {

	private TextView imei;

	private String IMEI;
	
	private RelativeLayout rl_no_wifi;	//无网络链接时
	private Animation alphaAnimation; //无网络链接时闪烁效果
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notbound);

		// "defalt" is the marker for no stored id; only then is the id derived and persisted, so
		// later launches reuse it.
		IMEI = SPUtils.get(SPKey.imei, "defalt");
		if ("defalt".equals(IMEI)) {
            try {
            	// If this throws, IMEI keeps the marker value, nothing is saved and the screen
            	// shows that marker as the device number.
            	IMEI = DownloadAPK.getMacAddress(this);
                SPUtils.set(SPKey.imei, IMEI);
                Log.i("sa", "IMEI::"+IMEI);
            } catch (Exception e) {
            }
		}
		initView();

	}

	private void initView() {
		imei = findViewById(R.id.tv_imei);
		imei.setText("设备号：" + IMEI);
		
		rl_no_wifi = findViewById(R.id.rl_no_wifi);
		// Checked only once at creation; a later change in connectivity is not reflected.
		if(NetUtil.isNETConnected()){
			rl_no_wifi.setVisibility(View.GONE);	//隐藏无网络提示框
			rl_no_wifi.clearAnimation();			//关闭动画效果
		}else{
			rl_no_wifi.setVisibility(View.VISIBLE);	//显示无网络提示框
			alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.image_alpha);
			// Guarded so a null result from loading the animation leaves the banner shown without
			// blinking.
			if(alphaAnimation!=null){
				rl_no_wifi.startAnimation(alphaAnimation);//设置动画
			}
		}
	}
}
