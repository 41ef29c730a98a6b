/*
 * Keeps the machine's online state in SPUtils current. A Timer posts a heartbeat every minute;
 * each missed or unusable reply raises a static miss counter, and once it reaches 2 the next tick
 * records OFFLINE. A reply saying the machine is off line starts go_online, which posts the login
 * request with the stored machine id and repeats via message 101 every 30 seconds until login
 * returns SUCCESS.
 */
package com.misanix.bus.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.misanix.bus.bean.HeartBeatRespond;
import com.misanix.bus.bean.RegisterRespond;
import com.misanix.bus.location.HttpURL;
import com.misanix.bus.location.SPKey;
import com.misanix.bus.location.StateCode;
import com.misanix.bus.net.HttpConnectionUtil;
import com.misanix.bus.utils.DownloadAPK;
import com.misanix.bus.utils.NetUtil;
import com.misanix.bus.utils.SPUtils;
import com.misanix.bus.utils.VOUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 描述：心跳服务
 *
 */
@SuppressLint("HandlerLeak")
public class HeartBeatService extends Service {
    private Timer timer;// 定时器
    private TimerTask timertask; //定时任务
    private String IMEI;
    /**
     * Static, so the count is shared by every instance and outlives a service restart until
     * onCreate sets it back to 0.
     */
    private static int threshold_offline = 0;//心跳离线频率。

    public int lostPacketCount;//丢包数，

    @Override
    public void onCreate() {
        super.onCreate();
        // The first timer run is immediate and on the timer thread, so it may start before IMEI is
        // read; only login uses IMEI.
        startHeartBeat();
        threshold_offline = 0;

        // "defalt" marks a missing stored id: the service then falls back to
        // DownloadAPK.getMacAddress and stores the result; if that throws, IMEI keeps the marker
        // and login sends it.
        IMEI = SPUtils.get(SPKey.imei, "defalt");
        if ("defalt".equals(IMEI)) {
            try {
                IMEI = DownloadAPK.getMacAddress(HeartBeatService.this);
                SPUtils.set(SPKey.imei, IMEI);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        timer.cancel();
        handler.removeMessages(101);
    }

    /**
     * 开始心跳  每一分钟心跳一次
     */
    private void startHeartBeat() {
        timer = new Timer();
        timertask = new TimerTask() {
            @Override
            public void run() {
                // Checked before the request, so two misses are written as OFFLINE on the
                // following tick: misses at 0 s and 60 s make the count 2, and OFFLINE is stored
                // at 120 s.
                if (threshold_offline >= 2) {
                    SPUtils.set(SPKey.lineState, StateCode.OFFLINE);
                }
                try {
                    if (NetUtil.isNETConnected())
                        HttpConnectionUtil.getInstance().getHttpclient(HeartBeatService.this).post(HttpURL.HEARTBEAT, null, heartbeat_hand);
                    else
                        threshold_offline++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        timer.schedule(timertask, 0, 1000 * 60);
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    go_online();
                    // Rescheduled after each attempt; the pending message is cleared only by a
                    // SUCCESS login reply or onDestroy, so every other outcome keeps retrying.
                    handler.sendEmptyMessageDelayed(101, 30000);
                    break;
            }
        }
    };

    /**
     * 尝试着去上线
     */
    private void go_online() {
        if (NetUtil.isNETConnected()) {
            RequestParams requestParams = new RequestParams();
            requestParams.put(SPKey.machineSignature, IMEI);
            HttpConnectionUtil.getInstance().getHttpclient(HeartBeatService.this).post(HttpURL.LOGIN, requestParams, response_hand);
        } else
            threshold_offline++;

    }

    //上线
    public AsyncHttpResponseHandler response_hand = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String s = new String(responseBody);
            RegisterRespond respond = VOUtils.convertString2VO(s, RegisterRespond.class);
            if (respond != null) {
                switch (respond.getState()) {
                    // An unbound machine is marked OFFLINE, but the 30-second retries continue.
                    case StateCode.machine_NOT_bind:
                        SPUtils.set(SPKey.lineState, StateCode.OFFLINE);
                        break;
                    case StateCode.SUCCESS:
                        handler.removeMessages(101);
                        SPUtils.set(SPKey.lineState, StateCode.ONLINE);
                        break;
                }
            }
        }

        //上线失败的操作
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            SPUtils.set(SPKey.lineState, StateCode.OFFLINE);
        }
    };
    /**
     * 心跳包处理
     */
    public AsyncHttpResponseHandler heartbeat_hand = new AsyncHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String s = new String(responseBody);
            // isEmpty is tested first so substring never runs on an empty body; a body starting
            // with "<" counts as a miss instead of being parsed.
            if (TextUtils.isEmpty(s) || "<".equals(s.substring(0, 1))) {
                threshold_offline++;
            } else {
                HeartBeatRespond respond = VOUtils.convertString2VO(s, HeartBeatRespond.class);
                if (respond != null) {
                    switch (respond.getState()) {
                        // Drops any queued retry and sends 101 at once, so login is tried
                        // immediately and only one retry chain runs.
                        case StateCode.machine_is_outline:
                            handler.removeMessages(101);
                            handler.sendEmptyMessage(101);
                            break;
                        case StateCode.SUCCESS:
                            SPUtils.set(SPKey.lineState, StateCode.ONLINE);
                            threshold_offline = 0;
                            break;
                    }
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            threshold_offline++;
        }
    };

}
