/*
 * Startup screen that resolves the device id, asks the server whether a newer build exists and
 * then reports the device online. Control runs onCreate, then CheckUpdate, then enterProgrom, then
 * the Handler, which opens either the main screen plus heartbeat service or the not-bound screen.
 * A forced newer version stops the chain at the download step. A failed request, an unparsable
 * reply or a non-success state moves on to the next step or to the not-bound screen.
 */
package com.misanix.bus.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.misanix.bus.R;
import com.misanix.bus.application.CheckWorkApplication;
import com.misanix.bus.bean.DownLoadBean;
import com.misanix.bus.bean.RegisterRespond;
import com.misanix.bus.location.SPKey;
import com.misanix.bus.location.StateCode;
import com.misanix.bus.net.HttpConnectionUtil;
import com.misanix.bus.service.HeartBeatService;
import com.misanix.bus.utils.DialogUtil;
import com.misanix.bus.utils.DownloadAPK;
import com.misanix.bus.utils.SPUtils;
import com.misanix.bus.utils.VOUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

@SuppressLint("HandlerLeak")
public class SplashActivity extends BaseActivity {

	private String IMEI;

	/**
	 * Message codes for the handler: STANDBY leads to the main screen, REGISTER leads to the
	 * not-bound screen.
	 */
	private final int STANDBY = 300;
	private final int REGISTER = 400;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		mContext = SplashActivity.this;
		// Pushed onto the application's stack so popAllActivity and exitApp can finish it.
		CheckWorkApplication.getInstance().pushActivity(this);

		IMEI = SPUtils.get(SPKey.imei, "defalt");
		if ("defalt".equals(IMEI)) {
			try {
				IMEI = DownloadAPK.getMacAddress(this);
				SPUtils.set(SPKey.imei, IMEI);
			} catch (Exception e) {
				e.printStackTrace();
				// A null id halts startup: only the toast below appears, no request is sent and
				// the splash screen stays.
				IMEI = null;
			}
		}

		if (IMEI != null) {
			CheckUpdate();
		}else{
			Toast toast = Toast.makeText(SplashActivity.this, "获取不到设备IMEI号", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

	}

	private void CheckUpdate() {// 检查版本更新
		RequestParams params = new RequestParams();
		// Identifies the app to the upgrade endpoint by name "BUS" and type 3.
		params.put("name", "BUS");
		params.put("type", 3);

		HttpConnectionUtil.getInstance()
				.getHttpclient(SplashActivity.this)
				.post("http://att.example:38082/app/upgradeByNameAndType",
						params, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								// The body is decoded with the platform default charset before
								// JSON mapping.
								String respond = new String(responseBody);
								DownLoadBean bean = VOUtils.convertString2VO(respond, DownLoadBean.class);
								if (bean != null && bean.getState() == StateCode.SUCCESS) {
									int version = DownloadAPK.getVersionCode(mContext);
									if(bean.getVersionCode()!=null && bean.getAppPath()!=null){
										// Both conditions are needed: server "12", local 11, force
										// 1 starts the download and never calls enterProgrom, so
										// the app stays here; with force 0 it continues on the old
										// version.
										if (Integer.parseInt(bean.getVersionCode()) > version && bean.getForce()==1) {
											DialogUtil.Alert(mContext,"正在下载新版安装包，安装完成后需要重启考勤设备！！！");
											DownloadAPK.downLoadApk(mContext,bean.getAppPath());
										} else {
											enterProgrom();
										}
									}else{
										enterProgrom();
									}
								} else {
									enterProgrom();
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								enterProgrom();
							}
						});
	}

	@SuppressWarnings("deprecation")
	private void enterProgrom() {// 设备上线
		RequestParams params = new RequestParams();
		// The server recognises the device by this id under the machineSignature key.
		params.put(SPKey.machineSignature, IMEI);

		HttpConnectionUtil
				.getInstance()
				.getHttpclient(SplashActivity.this)
				.post("http://att.example:38082/attendance/machineOnline", params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
								String respond = new String(responseBody);
								RegisterRespond regBean = VOUtils.convertString2VO(respond, RegisterRespond.class);
								// A null reply, meaning the body could not be mapped, is treated
								// like an unbound device.
								if (regBean != null)
									switch (regBean.getState()) {
									// Only SUCCESS reaches STANDBY; machine_NOT_bind and every
									// other state go to REGISTER.
									case StateCode.machine_NOT_bind: // 设备未绑定
										handler.sendEmptyMessage(REGISTER);
										break;
									case StateCode.SUCCESS:
										// A null field is skipped, so the value saved by an
										// earlier launch stays in place.
										if (regBean.getSchoolName() != null)
											SPUtils.set(SPKey.kindergartename, regBean.getSchoolName());
										if (regBean.getDistrict() != null)
											SPUtils.set(SPKey.kindergartenlocation, regBean.getDistrict());
										if (regBean.getImageServerUrl() != null)
											SPUtils.set(SPKey.imageServerUrl, regBean.getImageServerUrl()); // 考勤图片服务器路径

										// Navigation is routed through the handler, so every path
										// ends in exactly one of its two cases.
										handler.sendEmptyMessage(STANDBY);
										break;
									default:
										handler.sendEmptyMessage(REGISTER);
										break;
									}
								else
									handler.sendEmptyMessage(REGISTER);
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								handler.sendEmptyMessage(REGISTER);
							}
						});

	}

	/**
	 * Runs only on the STANDBY path, so an unbound device never starts the heartbeat.
	 */
	protected void startHeartBeat() {
		Intent it = new Intent(this, HeartBeatService.class);
		this.startService(it);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STANDBY:
				Intent it = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(it);
				startHeartBeat();
				// Finishing after startActivity removes the splash screen from the back stack.
				finish();
				break;
			case REGISTER:
				startActivity(new Intent(SplashActivity.this,NotBoundActivity.class));
				finish();
				break;
			}
		}
	};

}
