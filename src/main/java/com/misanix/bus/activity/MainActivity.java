/*
 * Runs a card-swipe attendance screen: a card number entered into et_check is looked up in the
 * local boarding table, then in the local card-user table, then through the CHECKCARD endpoint,
 * and a single camera preview frame becomes the swipe photo. The time of the card's last boarding
 * row decides whether the swipe is boarding (0) or alighting (1). The photo is saved, uploaded,
 * and its returned md5 is stored on a local record, which is then posted to SUBMITRECORD and
 * deleted once the server lists its id as successful. A 30-second timer retries pending photos and
 * records. The shared handler drives the clock, snowflakes and greeting display, while AMap fixes
 * are stored and sent over MinaConnect with a route id kept in SPUtils.
 */
package com.misanix.bus.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.misanix.bus.R;
import com.misanix.bus.application.CheckWorkApplication;
import com.misanix.bus.bean.AttendanceUpload;
import com.misanix.bus.bean.CardUser;
import com.misanix.bus.bean.CheckCardRespond;
import com.misanix.bus.bean.PullCardListBean;
import com.misanix.bus.bean.Records;
import com.misanix.bus.bean.StudentNum;
import com.misanix.bus.bean.UpDataRespond;
import com.misanix.bus.bean.UploadImageRespond;
import com.misanix.bus.bean.VoUploadPointsBean;
import com.misanix.bus.dao.MyCardUserUtil;
import com.misanix.bus.dao.MyLocationSql;
import com.misanix.bus.dao.MyRecords;
import com.misanix.bus.dao.MyStudentSql;
import com.misanix.bus.location.HttpURL;
import com.misanix.bus.location.SPKey;
import com.misanix.bus.location.StateCode;
import com.misanix.bus.mina.MinaConnect;
import com.misanix.bus.myview.FlakeView;
import com.misanix.bus.net.HttpConnectionUtil;
import com.misanix.bus.net.HttpUtils;
import com.misanix.bus.net.ThreadHelper;
import com.misanix.bus.utils.Alert;
import com.misanix.bus.utils.CompairTime;
import com.misanix.bus.utils.DownloadAPK;
import com.misanix.bus.utils.FileUtils;
import com.misanix.bus.utils.GetExternalSpace;
import com.misanix.bus.utils.IsMobileNetwork;
import com.misanix.bus.utils.MyHandler;
import com.misanix.bus.utils.PlayVoiceUtil;
import com.misanix.bus.utils.SPUtils;
import com.misanix.bus.utils.VOUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fenbefen.bus.interactive.message.JsonMsg;

import entranceguard.Constans;
import entranceguard.Gpio;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * @ClassName: MainActivity
 * @Description:刷卡界面
 */
@SuppressLint({"SdCardPath", "InlinedApi"})
public class MainActivity extends BaseActivity implements View.OnClickListener {
    // Message code for the one-second clock tick. The TIME handler case reposts it, so after the
    // first send in initView it keeps firing until onDestroy removes it.
    private static final int TIME = 101;
    // Codes compared with the value returned by IsMobileNetwork.getNetWorkType in
    // MyPhoneStateListener. A return of -1 is handled there as a separate no-signal case.
    private static final int NETWORKTYPE_WIFI = 0;
    private static final int NETWORKTYPE_4G = 1;
    private static final int NETWORKTYPE_2G = 2;
    private static final int NETWORKTYPE_NONE = 3;

    /**
     * 显示消失消息
     */
    private static final int MESSAGE_MISS = 106;

    /**
     * 飘雪花
     */
    private static final int FALLING = 107;
    /**
     * 视频框
     */
    private SurfaceView surfaceView;
    /**
     * 视频框生命周期管理者
     */
    private SurfaceHolder holder;
    /**
     * 相机对象
     */
    private Camera camera = null;
    /**
     * 摄像头路径
     */
    private String cameraPath = "/dev/video0";
    /**
     * 当前接收到的卡信息
     */
    private CardUser nowCheckUser;

    /**
     * 卡片云端记录保存
     */
    private MyRecords myRecords;


    /**
     * 展示用户详情的图像
     */
    private ImageView user_image;


    /**
     * 系统时间
     */
    private TextView tvTime;

    /**
     * 系统日期
     */
    private TextView tvDate;

    /**
     * 星期
     */
    private TextView tvWeek;

    /**
     * 显示到校数量
     */

    private TextView tv_arrive;

    // The GPS icon view. Both the GpsStatus listener and query_gps swap its background between
    // gps1 and no_gps.
    private TextView tv_gps;

    /**
     * 显示刷卡用户 信息
     */
    private TextView tv_user_info;

    /**
     * 保存图片的路径
     */
    private String fileName;
    // The file behind fileName, kept as a field so that showInfo can delete it or pass it to
    // uploadBitmap once the animation has been set up.
    private File file;

    /**
     * M1卡的序列号
     */
    private static String cardNumNow;
    /**
     * 刷卡输入框
     */
    private EditText et_check;


    //是否当前照相机启动的预览
    private boolean previewRunning = false;

    // 网络状态icon
    private ImageView iv_signal;

    // 太阳icon
    private ImageView iv_sun;

    // 心icon
    private ImageView iv_heart;

    // 音符icon
    private ImageView iv_music;

    // 箭头icon
    private ImageView iv_arrow;

    // These animations are built once in initView. showInfo then wraps the translate and scale
    // animations in a fresh AnimationSet for each swipe, so the user photo shrinks while moving
    // 400 px right and 400 px up over one second.
    private Animation alphaAnimation;
    private Animation translateAnimation;
    private Animation scaleAnimation;
    private AnimationSet set;

    private GetExternalSpace getExternalSpace;
    private Context mContext;

    private MyStudentSql myStudent;  //保存上下车数据
    private MyLocationSql myLocationSql; //计算行驶轨迹
    private FlakeView flakeView;  //雪花layout
    private LinearLayout lyContent;
    private MinaConnect minaConnect;
    private LinearLayout ll_4g;
    private LinearLayout ll_gps;
    private PlayVoiceUtil voiceUtil;

    // Route id sent with every location batch. reset_route keeps the stored id when the app
    // restarts within the allowed gap and otherwise generates a new 10-character id.
    private String randomStr;  //随机数
    private AMapLocationClient mlocationClient;

    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;

    // Last AMap fix. Both values start at 0 and are stored with each boarding row, so a swipe made
    // before the first fix records 0, 0.
    private double latitude;
    private double longitude;

    private String IMEI; //imei号
    // These paths match the files that initView copies from assets to the external storage root,
    // and voiceUtil plays them for known and unknown cards.
    String path_hello = "/mnt/sdcard/hello.mp3";
    String path_unknown = "/mnt/sdcard/unknown.mp3";

    // Fetched again and re-registered for signal-strength updates on every clock tick in setInfo.
    // onDestroy unregisters the listener with LISTEN_NONE.
    private TelephonyManager Tel;  //系统网络管理类
    private MyPhoneStateListener myPhoneStateListener = new MyPhoneStateListener();
    private Timer timer;
    private LocationManager locationMgr;  //系统GPS定位

    // Count of rows in the boarding table, refreshed after each insert or delete and written to
    // tv_arrive by handler case 203.
    private  int arriveNumber=0;
    //　用户自定义的handler
    public MyHandler handler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Every UI change from timers, HTTP callbacks and the camera callback goes through
            // this handler. 202 hides the user photo and 203 shows it along with the greeting. 666
            // reports an unknown card, 110 shows msg.obj as a toast, and 102 starts the music-icon
            // fade 500 ms after the heart icon's fade.
            switch (msg.what) {
                case MESSAGE_MISS:
                    tv_user_info.setVisibility(View.GONE);
                    break;
                case FALLING:
                    // Adds 5 flakes and reschedules itself every 2 s. Once the view holds more
                    // than 5 flakes, the pending message is removed, so in practice the first tick
                    // adds 5 and the second pushes the count to 10 and stops.
                    flakeView.addFlakes(5);
                    handler.sendEmptyMessageDelayed(FALLING, 2000);
                    if (flakeView.getNumFlakes() > 5)
                        handler.removeMessages(FALLING);
                    break;
                case 202:

                    user_image.setVisibility(View.GONE);
                    break;
                case 203:

                    user_image.setVisibility(View.VISIBLE);
                    // fileName is the JPEG that showInfo wrote just before sending 203. Glide
                    // loads it from disk into user_image.
                    Glide.with(MainActivity.this).load(fileName).asBitmap().into(user_image); // 展示用户图片
                    if (nowCheckUser != null) {
                        // A userType of 0 shows the bare name. Any other type gets the "老师"
                        // suffix. Both play the same greeting sound.
                        if (nowCheckUser.getUserType() == 0) {
                            is_show_message(nowCheckUser.getUserName());
                            voiceUtil.play_voice(path_hello);
                        } else {
                            is_show_message(nowCheckUser.getUserName() + "老师");
                            voiceUtil.play_voice(path_hello);
                        }
                    }
                    tv_arrive.setText(String.valueOf(arriveNumber));
                    break;
                case 666:
                    is_show_message("卡片未识别");
                    voiceUtil.play_voice(path_unknown);
                    break;
                case 333:
                    sysToast("开始上传图片");
                    break;
                case 110:
                    Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 102:
                    if (alphaAnimation != null) {
                        iv_music.startAnimation(alphaAnimation);
                    }
                    break;
                case TIME:
                    setInfo();   //设置系统时间
                    handler.sendEmptyMessageDelayed(TIME, 1000);
                    break;
            }
        }
    };


    private GpsStatus.Listener listener = new GpsStatus.Listener() {

        @Override
        public void onGpsStatusChanged(int event) {
            // Only satellite-status events are handled. The first satellite with SNR above 30 sets
            // the good icon and stops the scan, while each weaker one visited sets no_gps. For
            // SNRs 12, 25, 34 the icon ends as gps1; if every SNR is at most 30 it ends as no_gps.
            // The count guard caps the scan at maxSatellites + 1 entries.
            if(event == GpsStatus.GPS_EVENT_SATELLITE_STATUS){
                GpsStatus status = locationMgr.getGpsStatus(null);
                int maxSatellites = status.getMaxSatellites();
                Iterator<GpsSatellite> it = status.getSatellites().iterator();
                int count = 0;
                while (it.hasNext() && count <= maxSatellites) {
                    GpsSatellite s = it.next();
                    count++;
                    if(s.getSnr()>30){
                        tv_gps.setBackgroundResource(R.drawable.gps1);
                        break;
                    }else {
                        tv_gps.setBackgroundResource(R.drawable.no_gps);
                    }
                }
            }
        }
    };



    /**
     * 定时器 图片传完后再清空! 30秒一次
     */
    private TimerTask time_uploadImgData = new TimerTask() {
        // Runs on the Timer thread, not the UI thread. This is why updateForImage uploads through
        // ThreadHelper and updateFor0 posts its HTTP call back with runOnUiThread.
        @Override
        public void run() {
            updateForImage();
            updateFor0();
        }
    };



    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_main);
        // The card list is pulled only on the first launch. The flag is set to true immediately,
        // and pull_cardList's failure handler sets it back to false so the next launch tries
        // again.
        if (!SPUtils.get("start_app", false)) {
            Alert.customDialog(this, "正在加载数据，请稍后再刷卡");
            pull_cardList();
            SPUtils.set("start_app", true);
        }
        lyContent = findViewById(R.id.ly_content);
        flakeView = new FlakeView(this);
        lyContent.addView(flakeView);
        lyContent.setVisibility(View.VISIBLE);
        handler.sendEmptyMessage(FALLING);
        CheckWorkApplication.getInstance().pushActivity(this);

        mContext = this;
        myRecords = new MyRecords(mContext);
        myStudent = new MyStudentSql(mContext);
        myLocationSql = new MyLocationSql(mContext);

        minaConnect = new MinaConnect();
        // The connection is opened on a ThreadHelper thread rather than the UI thread.
        // upLoadLocationFor later sends through the same minaConnect instance.
        ThreadHelper.getInstance().addThread(new Runnable() {
            @Override
            public void run() {
                minaConnect.connect(mContext);
            }
        });
        // Order matters here. initView reads myStudent, which was created above, and starts the
        // timer that uses myRecords. initListener needs surfaceView from initView. initLocation is
        // last, because its callback uses myLocationSql and minaConnect.
        initentrance();
        initView();
        initListener();
        initLocation();
    }

    @SuppressWarnings("deprecation")

    private void initView() {
        // Copies the two prompt sounds to the external storage root so they can be played by path.
        FileUtils.CopyAssets(mContext, "hello.mp3", Environment.getExternalStorageDirectory().getAbsolutePath() + "/hello.mp3");
        FileUtils.CopyAssets(mContext, "unknown.mp3", Environment.getExternalStorageDirectory().getAbsolutePath() + "/unknown.mp3");

        surfaceView = findViewById(R.id.surfaceView);
        user_image = findViewById(R.id.user_image);
        tvTime = findViewById(R.id.ground_time);
        tvDate = findViewById(R.id.ground_date);
        tvWeek = findViewById(R.id.ground_week);
        tv_arrive = findViewById(R.id.tv_arrive);
        tv_gps =  findViewById(R.id.tv_gps);
        tv_user_info = findViewById(R.id.tv_user_info);
        ll_4g = findViewById(R.id.ll_4g);

        ll_gps = findViewById(R.id.ll_gps);
        ll_gps.setOnClickListener(this);
        voiceUtil= new PlayVoiceUtil();



        iv_signal = findViewById(R.id.iv_signal);
        iv_sun = findViewById(R.id.iv_sun);
        iv_heart = findViewById(R.id.iv_heart);
        iv_music = findViewById(R.id.iv_music);
        iv_arrow = findViewById(R.id.iv_arrow);

        // Must run before the arrival count is read below, because a stale route clears the
        // boarding table.
        reset_route();  //读取sp里面是否有一条线路，有就继续记录

        int arriveNum = myStudent.query_table();   // 查询到校数量
        tv_arrive.setText(String.valueOf(arriveNum));
        // iv_arrow
        Animation translate = AnimationUtils.loadAnimation(mContext, R.anim.image_translate);
        iv_arrow.startAnimation(translate);

        //图片的透明度变化
        alphaAnimation = AnimationUtils.loadAnimation(mContext, R.anim.image_alpha);
        if (alphaAnimation != null) {
            iv_heart.startAnimation(alphaAnimation);
            handler.sendEmptyMessageDelayed(102, 500);
        }
        //图片的缩放变换
        Animation scale = AnimationUtils.loadAnimation(this, R.anim.image_scale);
        // The interpolator is set before the null check. If loadAnimation ever returned null, this
        // line would throw first.
        scale.setInterpolator(new LinearInterpolator());
        if (scale != null) {
            iv_sun.startAnimation(scale);
        }



        et_check = findViewById(R.id.et_check);
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Card input arrives as text in et_check with the soft keyboard hidden and the cursor
        // invisible. Submission is handled by actionListener.
        imm.hideSoftInputFromWindow(et_check.getWindowToken(), 0);
        et_check.setOnEditorActionListener(actionListener);
        et_check.setCursorVisible(false);
        setInfo();
        handler.sendEmptyMessageDelayed(TIME, 1000);   //设置时间
        // 动画 1
        translateAnimation = new TranslateAnimation(0, 400, 0, -400);

        // 动画 2
        scaleAnimation = new ScaleAnimation(1, 0, 1, 0);

        //创建播放时间
        translateAnimation.setDuration(1000);
        scaleAnimation.setDuration(1000);

        set = new AnimationSet(true);
        //定时器任务 ,延迟30秒钟开始执行，循环间隔是30秒
        timer = new Timer();
        // The first run is 30 s after start, then one every 30 s, on the Timer's own thread.
        timer.schedule(time_uploadImgData, 30 * 1000, 30 * 1000);

    }

    /**
     * 设置时间
     */
    private void setInfo() {
        tvTime.setText(DateFormat.format("HH:mm", System.currentTimeMillis()));  //时间
        tvDate.setText(DateFormat.format("yyyy年MM月dd日", System.currentTimeMillis()));    // 日期
        tvWeek.setText(DateFormat.format("EE", System.currentTimeMillis()));   //星期
        // Writes the current time every second. reset_route compares against this value on the
        // next start to tell a short restart from a new trip.
        SPUtils.set(SPKey.currenttime, DB_DateFormat.format(new Date()));
        Tel = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Repeated on every tick, so the phone listener and query_gps are re-applied once per
        // second rather than only at startup.
        Tel.listen(myPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        try {
            query_gps();     //定时监听gps事件
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取sp里面是否有一条线路，有就继续记录无就创建一条新的线路
     */
    private void reset_route() {
        // "default" marks the first run, which always gets a new route id. Otherwise the stored
        // time of the last tick is compared with now, and a value above 5 clears the boarding
        // table and starts a new route. If the comparison throws, timeDifference stays 0 and the
        // old route id is kept.
        String  randomCode=SPUtils.get(SPKey.randomcode,"default");
        int timeDifference=0;
        if (randomCode.equals("default")){  //第一次
            randomStr = getRandomString(10);
            SPUtils.set(SPKey.randomcode,randomStr);
        }else{
            String currentTime=SPUtils.get(SPKey.currenttime,"");
            try {
                timeDifference=CompairTime.DateCompare2min(currentTime);
            }catch (Exception e){
                e.printStackTrace();
            }
            if (timeDifference>5){ //如果相差超过5分钟，删除本地数据库
                myStudent.delete_table();
                randomStr = getRandomString(10);
                SPUtils.set(SPKey.randomcode,randomStr);
            }else {
                randomStr=randomCode;
            }
        }



    }

    TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Reacts to IME actions (null event) and to key-down events. Returning false for input
            // shorter than 8 characters lets the editor process the action normally, leaving the
            // partial text in place.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                final String cardNum = v.getText().toString(); // 刷卡后的记录

                if (cardNum == null) {
                    et_check.setText("");
                    is_show_message("卡片未识别");
                    voiceUtil.play_voice(path_unknown);
                    return true;
                } else if (cardNum.length() < 8) {
                    return false;
                }
                // 先查询本地----------------
                String complementCard = "00" + cardNum;
                FileUtils.getInstsnce().record(DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())
                        + "  ====读取到卡号 (请以 后十位为准)" + complementCard);
                cardNumNow = complementCard.substring(complementCard.length() - 10);
                nowCheckUser = MyCardUserUtil.getInstance(MainActivity.this).queryByCardSignature(cardNumNow);
                List<StudentNum> studentNums=myStudent.query_table(cardNumNow);
                // If the card already has a boarding row, only a photo is taken; onPreviewFrame
                // later decides between boarding and alighting. With no camera, the row is
                // uploaded directly as type 1 and the boarding row is left in place.
                if (studentNums.size()!=0){
                    FileUtils.getInstsnce().record(DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())
                            + "  数据库 ");
                    if (camera != null) {
                        try {
                            camera.setPreviewCallback(callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Message message = Message.obtain();
                        message.obj = "摄像头故障,上传默认照片";
                        message.what = 110;
                        handler.sendMessage(message);
                        upNoCameraData(cardNumNow, 1);  //摄像头故障，直接上传
                    }
                }else {
                    // Known card without a boarding row: a boarding row is inserted first.
                    // onPreviewFrame reads this card's latest row, so the insert must come before
                    // the preview callback is set.
                    if (nowCheckUser != null && nowCheckUser.getCardSignature() != null) {
                        FileUtils.getInstsnce().record(DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())
                                + "  本地卡号 ");
                        String currentTime = (String) DateFormat.format("yyyy/MM/dd HH:mm:ss", System.currentTimeMillis());
                        myStudent.insert_table(nowCheckUser,currentTime, latitude, longitude,nowCheckUser.getUserType());
                        arriveNumber = myStudent.query_table();
                        if (camera != null) {
                            try {
                                camera.setPreviewCallback(callback);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            upNoCameraData(cardNumNow, 0); //相机故障  直接上传
                            sysToast("摄像头故障,上传默认照片");
                        }
                    } else {  // 非本地卡 ,查询接口-----------
                        FileUtils.getInstsnce().record(DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())
                                + "  非本地卡号 ");
                        RequestParams params = new RequestParams();
                        params.put("cardSignature", cardNumNow);
                        // Unknown card: the server is asked. A SUCCESS reply stores the card user
                        // locally, inserts the boarding row and then captures the photo, mirroring
                        // the local-card branch. Any other state shows "卡片未识别". Network failure
                        // goes through handler case 666, and exceptions are only written to the
                        // FileUtils log.
                        HttpConnectionUtil.getInstance().getHttpclient(MainActivity.this).post(HttpURL.CHECKCARD, params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                try {
                                    if (bytes == null || TextUtils.isEmpty(new String(bytes))) {
                                        return;
                                    }
                                    CheckCardRespond card = VOUtils.convertString2VO(new String(bytes), CheckCardRespond.class);
                                    if (card != null) {
                                        if (card.getState() == StateCode.SUCCESS) {
                                            nowCheckUser = MyCardUserUtil.getInstance(MainActivity.this).insert_table(card);
                                            // 写入数据库数字增长并且保存---
                                            String currentTime = (String) DateFormat.format("yyyy/MM/dd HH:mm:ss", System.currentTimeMillis());
                                            myStudent.insert_table(nowCheckUser, currentTime, latitude, longitude,nowCheckUser.getUserType());
                                            arriveNumber = myStudent.query_table();
                                            if (camera != null) {
                                                camera.setPreviewCallback(callback);
                                            } else {
                                                upNoCameraData(cardNumNow, 0);
                                                sysToast("摄像头故障,上传默认照片");
                                            }
                                        } else {
                                            // 未识别
                                            is_show_message("卡片未识别");
                                            voiceUtil.play_voice(path_unknown);
                                        }
                                    }

                                } catch (Exception e) {
                                    FileUtils.getInstsnce().record(DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())
                                            + "报错" + e.toString());
                                }
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                handler.sendEmptyMessage(666);
                            }
                        });
                    }

                }
            }
            return true;
        }
    };


    // Handles a single frame per swipe. The frame is converted from NV21 to JPEG at quality 100
    // and decoded to a Bitmap, and then the callback is cleared so later frames are ignored until
    // the next swipe sets it again.
    Camera.PreviewCallback callback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Size size = camera.getParameters().getPreviewSize();// 获取预览大小 
            final YuvImage image = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);// 将NV21格式图片，以质量100压缩成Jpeg，并得到JPEG数据流
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            image.compressToJpeg(new Rect(0, 0, size.width, size.height), 100, stream);
            final Bitmap bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
            camera.setPreviewCallback(null);     // 此处这为null,不影响程序继续刷卡

            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Uses the card's newest boarding row, so a row must exist for cardNumNow. If the
            // value from CompairTime.DateCompare2min against that row's date is 1 or more, the
            // swipe counts as alighting: the row is deleted and state 1 is sent. Otherwise it
            // counts as boarding with state 0, which is what a row inserted moments ago yields.
            List<StudentNum> studentNums=myStudent.query_table(cardNumNow);
            int last=studentNums.size()-1;
            Log.e("onPreviewFrame: ",studentNums.get(last).toString() );
            int dis= CompairTime.DateCompare2min(studentNums.get(last).getDate());
            if (dis>=1){
                Log.e("onPreviewFrame: ","下车" );
                myStudent.delete_table(cardNumNow);
                arriveNumber = myStudent.query_table();
                showInfo(bitmap,false, 1);//下车和到校都走showinginfo这里面
            }else {
                Log.e("onPreviewFrame: ","上车" );
                arriveNumber = myStudent.query_table();
                showInfo(bitmap,false,0);
            }

            // Uses the field, not the callback parameter, to restart the preview after the frame
            // has been taken.
            MainActivity.this.camera.startPreview();

        }
    };


    // busState 0上车，1下车
    // isUp 为true时不保存记录并删除图片
    protected void showInfo(Bitmap bitmap, boolean isUp, int busState) {
        // The frame is re-encoded at JPEG quality 70 into a timestamped file under
        // /mnt/sdcard/DDWX, for example ddwxattendance1700000000000.jpg, and the bitmap is
        // recycled afterwards. Handler case 203 displays the file. Case 202 hides the image after
        // the one-second animation.
        FileUtils.getInstsnce().record(DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())
                + "  =======showInfo========");
        fileName = "/mnt/sdcard/DDWX/ddwxattendance" + System.currentTimeMillis() + ".jpg";
        file = new File(fileName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
            bos.flush();
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler.sendEmptyMessage(203);
        user_image.clearAnimation();

        //set 播放动画
        set = new AnimationSet(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnimation);
        set.setFillAfter(true);
        user_image.setAnimation(set);
        set.setFillAfter(true);
        set.startNow();

        handler.sendEmptyMessageDelayed(202, 1000);

        // Both callers here pass false, so the photo is kept. A record is inserted with no cloud
        // photo, and the photo is uploaded under the id that records report.
        if (isUp) {
            file.delete();
        } else {
            String currentTime = (String) DateFormat.format("yyyy/MM/dd HH:mm:ss", System.currentTimeMillis());
            myRecords.insert_table(nowCheckUser, fileName, currentTime, null, 0L, busState);
            String onlyId;
            // The value from myRecords.query_table() becomes the id used to attach the cloud md5
            // later. If the query throws, "0" is used.
            try {
                onlyId = String.valueOf(myRecords.query_table());
            } catch (Exception e) {
                e.printStackTrace();
                onlyId = "0";
            }


            uploadBitmap(file, onlyId, busState);


        }
    }

    /**
     * 摄像头故障时直接上传默认照片的刷卡记录
     */
    protected void upNoCameraData(String cardSignature, int busState) {
        // Used when the camera is unavailable. It builds a single upload entry with onlyId 1, the
        // fixed photo path constant, the current time and the given state, and posts it straight
        // to SUBMITRECORD without a local record. The entry is therefore not retried if the post
        // fails.
        List<AttendanceUpload> attendanceUploadList = new ArrayList<>();
        AttendanceUpload attendanceUpload = new AttendanceUpload();
        attendanceUpload.setOnlyId(1L);
        attendanceUpload.setCardSignature(cardSignature);
        attendanceUpload.setPhotoPath("4fc1f21e306da901a4d936be7c458a72");
        attendanceUpload.setSignTime(System.currentTimeMillis());
        attendanceUpload.setSignType(busState);
        attendanceUploadList.add(attendanceUpload);
        String cardList = VOUtils.convertVO2String(attendanceUploadList);
        handler.sendEmptyMessage(203);
        upRecord(cardList);
    }

    /**
     * 提醒信息
     */
    public void is_show_message(String username) {
        // Shows the text for 2 s. Any pending hide is removed first, so a second swipe within that
        // time restarts the 2-second countdown.
        tv_user_info.setVisibility(View.VISIBLE);
        tv_user_info.setText(username);
        handler.removeMessages(MESSAGE_MISS);
        handler.sendEmptyMessageDelayed(MESSAGE_MISS, 2000);
    }

    /**
     * （定时任务）补传图片和md5同时为null的数据
     */
    public void updateForImage() {

        // Retries photos whose md5 is still missing, at most the first 10 per timer run. Rows
        // without a local photo path are skipped and will be returned again on the next run.
        List<Records> records = myRecords.query_table_md5_null();
        if (records != null && records.size() > 0) {
            for (int i = 0; i < records.size(); i++) {
                if (i == 10) {
                    break;
                }
                if (!TextUtils.isEmpty(records.get(i).getLocalPhoto())) {
                    uploadBitmap(new File(records.get(i).getLocalPhoto()), records.get(i).getId() + "", records.get(i).getBus_state());
                }
            }
        }
    }

    /**
     * 上传图片
     *
     * @param file
     * @param onlyId
     * @param busState
     */
    public void uploadBitmap(final File file, final String onlyId, final int busState) {
        // With no image server URL saved, nothing is sent and the record keeps its null md5, so
        // updateForImage picks it up again. A reply that is empty or starts with "<" is treated as
        // not being the JSON result and ignored.
        final String url = SPUtils.get(SPKey.imageServerUrl, "");
        if (!TextUtils.isEmpty(url)) {
            ThreadHelper.getInstance().addThread(new Runnable() {
                @Override
                public void run() {
                    String result = HttpUtils.uploadFile(file, url);
                    if (!TextUtils.isEmpty(result) && !("<".equals(result.substring(0, 1)))) {
                        //解析数据
                        UploadImageRespond resultVO = VOUtils.convertString2VO(result, UploadImageRespond.class);
                        if (resultVO != null && resultVO.isRet()) {
                            if (!TextUtils.isEmpty(resultVO.getInfo().getMd5())) {
                                // The local file is deleted only after the md5 has been stored.
                                // The record is then re-read by id so that UploadDate posts it
                                // with its cloud photo.
                                myRecords.update_table_cloudPhoto(onlyId, resultVO.getInfo().getMd5());
                                file.delete();  //清缓存
                                Records item = myRecords.query_table(onlyId);
                                UploadDate(item, busState);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 数据上传接口（从本地数据库读取）
     *
     * @param item
     */
    protected void UploadDate(Records item, final int busState) {
        // Posts nothing unless the record has a card signature, a date and a cloud photo. The date
        // is parsed with the same "yyyy/MM/dd HH:mm:ss" pattern used when records are inserted. If
        // parsing fails, the sign time is left unset and the entry is still sent.
        if (item != null && !TextUtils.isEmpty(item.getCardSignature()) && item.getDate() != null && !TextUtils.isEmpty(item.getCloudPhoto())) {
            List<AttendanceUpload> attendanceUploadList = new ArrayList<>();
            AttendanceUpload attendanceUpload = new AttendanceUpload();
            attendanceUpload.setOnlyId(item.getId());
            attendanceUpload.setCardSignature(item.getCardSignature());
            if (item.getCloudPhoto() == null) {  //为空可能上传老师，或者二值图
                attendanceUpload.setPhotoPath("4fc1f21e306da901a4d936be7c458a72");
            } else {
                attendanceUpload.setPhotoPath(item.getCloudPhoto());
            }
            try {
                attendanceUpload.setSignTime(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(item.getDate()).getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            attendanceUpload.setSignType(busState);  //上下车逻辑
            attendanceUploadList.add(attendanceUpload);

            final String cardList = VOUtils.convertVO2String(attendanceUploadList);
            // Called from the ThreadHelper upload thread, so the HTTP post is handed back to the
            // UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    upRecord(cardList);
                }
            });
        }
    }

    /**
     * 定时检查0的数据再上传
     */
    private void updateFor0() {
        // Sends every record returned by query_table_flag in one batch, with the stored bus state
        // of each. A missing cloud photo falls back to the fixed path constant. Dates are parsed
        // with DB_DateFormat, and a parse failure leaves that entry's sign time unset.
        List<Records> records = myRecords.query_table_flag();
        List<AttendanceUpload> attendanceUploadList = new ArrayList<>();
        if (records != null && records.size() > 0) {
            AttendanceUpload attendanceUpload=null;
            for (int i = 0; i < records.size(); i++) {
                attendanceUpload = new AttendanceUpload();
                attendanceUpload.setOnlyId(records.get(i).getId());
                attendanceUpload.setCardSignature(records.get(i).getCardSignature());
                if (records.get(i).getCloudPhoto() == null) {  //为空可能上传老师，或者二值图
                    attendanceUpload.setPhotoPath("4fc1f21e306da901a4d936be7c458a72");
                } else {
                    attendanceUpload.setPhotoPath(records.get(i).getCloudPhoto());
                }
                try {
                    //存本地之前的日期再转毫秒
                    attendanceUpload.setSignTime(DB_DateFormat.parse(records.get(i).getDate()).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                attendanceUpload.setSignType(records.get(i).getBus_state());  //上下车逻辑
                attendanceUploadList.add(attendanceUpload);
            }
            final String cardList = VOUtils.convertVO2String(attendanceUploadList);
            runOnUiThread(new Runnable() {
                public void run() {
                    upRecord(cardList);
                }
            });
        }
    }

    /**
     * 上份新的刷卡记录
     */
    protected void upRecord(String cardList) {
        // 上传刷卡记录----------------
        RequestParams params = new RequestParams();
        // cardList is a JSON array of AttendanceUpload entries. The reply's success list holds the
        // ids the server accepted, and each of those local records is deleted. Failures are
        // ignored, so the records stay for the timer to send again.
        params.put("cardList", cardList);
        HttpConnectionUtil.getInstance().getHttpclient(this).post(HttpURL.SUBMITRECORD, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // 如果上传成功删除本地的数据
                UpDataRespond respond = VOUtils.convertString2VO(new String(bytes), UpDataRespond.class);
                if (respond != null && respond.getSuccess() != null && respond.getSuccess().size() > 0) {
                    for (int index = 0; index < respond.getSuccess().size(); index++) {
                        myRecords.delete_table(respond.getSuccess().get(index));
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

    /**
     * 定位变化时上传位置
     */
    private void upLoadLocationFor() {
        // Sends all stored points from myLocationSql as command 1, together with the device id and
        // the current route id. myLocationSql is passed to sendMsg along with the message.
        List list = myLocationSql.query_table();
        if (list != null && list.size() > 0) {
            //组装数据
            JsonMsg msg = new JsonMsg();
            VoUploadPointsBean voUploadPointsBean = new VoUploadPointsBean();
            voUploadPointsBean.setMachineSignature(IMEI);
            voUploadPointsBean.setRandom(randomStr);
            voUploadPointsBean.setPoints(list);
            msg.setJson(VOUtils.convertVO2String(voUploadPointsBean));
            msg.setCmd((byte) 1);
            minaConnect.sendMsg(msg, myLocationSql, mContext);

        }
    }

    /**
     * 获取随机字符串
     *
     * @param length
     * @return
     */
    public String getRandomString(int length) {
        // Each character is drawn uniformly from 62 letters and digits. With length 10 the result
        // looks like "aZ3k9QbX0p".
        Random random = new Random();
        StringBuffer buffer = new StringBuffer();
        String other = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        for (int i = 0; i < length; i++) {
            int index = random.nextInt(other.length());
            buffer.append(other.charAt(index));
        }
        return buffer.toString();
    }

    /**
     * @ClassName: MySurfaceViewCallback
     * @Description: 视频
     */
    @SuppressLint("DefaultLocale")
    private class MySurfaceViewCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The camera is opened only when /dev/video0 exists. Otherwise camera stays null and
            // every swipe takes the upNoCameraData path. Picture size, format and jpeg-quality are
            // set, but preview frames arrive as NV21 and are encoded separately in the preview
            // callback.
            File fileCamera = new File(cameraPath);
            if (!fileCamera.exists()) {
                camera = null;
                return;
            } else {
                if (camera == null) {
                    try {
                        camera = Camera.open(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    Camera.Parameters parameters = camera.getParameters();
                    // 设置照片的输出尺寸[相机支持的尺寸]
                    parameters.setPictureSize(640, 480);
                    // 设置照片的输出格式:jpg
                    parameters.setPictureFormat(ImageFormat.JPEG);
                    // 如缺省,默认85
                    parameters.set("jpeg-quality", 85);

                    camera.setParameters(parameters);
                    camera.setPreviewDisplay(holder);

                    camera.startPreview();
                    //设置预览状态
                    previewRunning = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // 只有在预览状态下才停止并释放相机
            if (camera != null && previewRunning) {
                // The camera is released only when a preview was started, and it is reset to null
                // so that the next surfaceCreated opens it again.
                camera.stopPreview();
                previewRunning = false;
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * 获取网络信号的监听事件
     */
    private class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // The icon is chosen by network type. On 4G, a GSM signal strength of 70 or more shows
            // signal5 and 0 to 69 shows signal3: a value of 20 gives signal3, and 99 gives
            // signal5. No network turns the 4G bar red and makes it pulse.
            int networkType = IsMobileNetwork.getNetWorkType(MainActivity.this);

            switch (networkType) {
                case -1:
                    iv_signal.setBackgroundResource(R.drawable.no_signal);
                    break;
                case NETWORKTYPE_WIFI: // wifi
                    ll_4g.clearAnimation();
                    iv_signal.setBackgroundResource(R.drawable.no_signal);
                    break;
                case NETWORKTYPE_4G: // 4g
                    ll_4g.clearAnimation();
                    ll_4g.setBackgroundColor(Color.parseColor("#e1c23a"));
                    if (signalStrength.getGsmSignalStrength() >= 70) { //按网络强度显示不同级数的图标
                        iv_signal.setBackgroundResource(R.drawable.signal5);
                    } else if (signalStrength.getGsmSignalStrength() >= 0) {
                        iv_signal.setBackgroundResource(R.drawable.signal3);
                    }

                    break;
                case NETWORKTYPE_2G: // 2g
                    iv_signal.setBackgroundResource(R.drawable.signal1);
                    ll_4g.clearAnimation();
                    break;
                case NETWORKTYPE_NONE: // none
                    iv_signal.setBackgroundResource(R.drawable.no_signal);
                    // 创建动画 渐变
                    Animation alpha = AnimationUtils.loadAnimation(mContext, R.anim.image_alpha);
                    ll_4g.setBackgroundColor(Color.parseColor("#ff5959"));
                    if (alpha != null) {
                        ll_4g.startAnimation(alpha);
                    }
                    break;
            }


        }

    }

    /**
     * 初始化GPS
     */
    private void query_gps() {
        // With GPS on, the satellite listener is registered and the bar is yellow. Otherwise the
        // bar turns red, pulses, and IsMobileNetwork.openGPS is called. Because setInfo calls this
        // every second, both branches repeat on each tick.
        if (IsMobileNetwork.isOPen(mContext)) {  //打开状态
            ll_gps.clearAnimation();
            tv_gps.setText("");
            locationMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationMgr.addGpsStatusListener(listener);
            tv_gps.setBackgroundResource(R.drawable.gps1);
            ll_gps.setBackgroundColor(Color.parseColor("#e1c23a"));
        } else {
            tv_gps.setBackgroundResource(R.drawable.no_gps);
            // 创建动画 渐变
            Animation alpha = AnimationUtils.loadAnimation(mContext,R.anim.image_alpha);
            ll_gps.setBackgroundColor(Color.parseColor("#ff5959"));
            if (alpha!=null){
                ll_gps.startAnimation(alpha);
            }
            IsMobileNetwork.openGPS(mContext);
        }
    }

    /**
     * 拉取新的卡片用户
     */
    private void pull_cardList() {
        HttpConnectionUtil.getInstance().getHttpclient(this).post(HttpURL.PULL_CARDLIST, null, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The reply is parsed and written on a new thread to keep the database work off
                // the UI thread. The users are persisted in bulk, then each one is also inserted
                // as a SUCCESS CheckCardRespond, and the loading dialog is dismissed after the
                // last item.
                new Thread() {
                    @Override
                    public void run() {
                        PullCardListBean respond = VOUtils.convertString2VO(new String(bytes), PullCardListBean.class);
                        if (respond != null && respond.getState() == StateCode.SUCCESS) {  //判断返回成功
                            MyCardUserUtil.getInstance(MainActivity.this).persistentCardUser(respond.getCardUsers());// 批量写入数据库
                            for (int i = 0; i < respond.getCardUsers().size(); i++) {  //批量录入本地
                                CheckCardRespond item = new CheckCardRespond();
                                item.setCardSignature(respond.getCardUsers().get(i).getCardSignature());
                                item.setClassId(respond.getCardUsers().get(i).getClassId());
                                item.setClassName(respond.getCardUsers().get(i).getClassName());
                                item.setRelation(respond.getCardUsers().get(i).getRelation());
                                item.setState(StateCode.SUCCESS);
                                item.setUserName(respond.getCardUsers().get(i).getUserName());
                                item.setUserType(respond.getCardUsers().get(i).getUserType());
                                MyCardUserUtil.getInstance(MainActivity.this).insert_table(item);
                                if (i == respond.getCardUsers().size() - 1) {
                                    Alert.dialog.dismiss();
                                }
                            }

                        }
                    }
                }.start();
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Resets the first-launch flag so the next start pulls the card list again, and
                // dismisses the loading dialog shown in onCreate.
                SPUtils.set("start_app", false);
                Alert.dialog.dismiss();
            }
        });
    }

    private void initListener() {
        // Camera setup waits for the surface: MySurfaceViewCallback opens the camera when the
        // surface exists. The fixed 640×480 buffer matches the picture size set there.
        holder = surfaceView.getHolder();
        holder.addCallback(new MySurfaceViewCallback());
        holder.setFixedSize(640, 480);

        getExternalSpace = new GetExternalSpace(mContext);
        try {
            // Reports memory, storage, build fingerprint, model, version name and package name
            // once at startup. Both response callbacks are empty.
            submitAttendanceDetails(getExternalSpace.getAvailMemory(), getExternalSpace.getRomAvailableSize(),
                    Build.FINGERPRINT, getExternalSpace.getSystemModel(), DownloadAPK.getVersionNameInfo(mContext), DownloadAPK.getPackageName(mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备信息
     */

    public void submitAttendanceDetails(String innerStorage, String outStorage, String mainboard, String machineModel, String version, String packageName) {
        RequestParams params = new RequestParams();
        params.put("innerStorage", innerStorage);
        params.put("outStorage", outStorage);
        params.put("mainboard", mainboard);
        params.put("machineModel", machineModel);
        params.put("version", version);
        params.put("packageName", packageName);
        HttpConnectionUtil.getInstance().getHttpclient(this).post(HttpURL.SUBMIT_ATTENDANCE_MESSAGE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops location updates, the snow and clock messages, the signal listener and the
        // 30-second upload timer. Other queued handler messages are not removed here.
        super.onDestroy();
        // 清理定位信息
        mlocationClient.stopLocation();
        handler.removeMessages(FALLING);
        handler.removeMessages(TIME);
        Tel.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        timer.cancel();
    }

    /**
     * 初始化刷卡
     */
    private void initentrance(){
        // Card-reader hardware initialisation through entranceguard.Constans and Gpio, run before
        // the views are set up.
        Constans.getSerialPort_s2();
        Gpio.gpioInt("gpio35");
    }


    /**
     * 获取定位信息
     */
    private void initLocation(){
            // The device id is cached in SPUtils. The "defalt" sentinel means none is stored yet,
            // and then DownloadAPK.getMacAddress is used and saved. If that throws, the sentinel
            // itself is sent as the machine signature.
            IMEI= SPUtils.get(SPKey.imei,"defalt");
            if ("defalt".equals(IMEI)){
                try {
                    IMEI=DownloadAPK.getMacAddress(this);
                    SPUtils.set(SPKey.imei,IMEI);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();


        //设置定位回调监听
        mlocationClient.setLocationListener(new AMapLocationListener() {
            // A latitude of 0 is treated as a failed fix and skipped. Each other fix is stored and
            // then every stored point is sent through upLoadLocationFor.
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    latitude=amapLocation.getLatitude();
                    longitude=amapLocation.getLongitude();
                    if (latitude!=0){  //定位成功
                        myLocationSql.insert_table(latitude,longitude,"0");
                           upLoadLocationFor(); //长链接上传位置
                    }
                }
            }
        });

        // High-accuracy mode with a 5000 ms interval, so fixes and location sends happen about
        // every 5 seconds.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(5000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();

    }

    @Override
    public void onClick(View v) {
        // Tapping the GPS bar opens the system location settings so GPS can be turned on manually.
        switch (v.getId()){
            case R.id.ll_gps:
                Intent gpsIntent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(gpsIntent);
                break;
        }
    }
}
