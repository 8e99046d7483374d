/*
 * Runs one video call screen on the ECDevice VoIP SDK, either placing a call or answering one. The
 * direction comes from the starting intent. onCreate reads the intent, builds the views, picks a
 * camera and, for an outgoing call, dials. An incoming call rings and vibrates until it is
 * answered, refused or timed out. SDK events reach the screen through mOnMyVoipEvents, registered
 * with VideoCallSDKHelper: an answer switches to live video and starts a timer, while a release or
 * failure tears the views down and finishes. A background thread fetches the other party's avatar,
 * and a wake lock plus keyguard override are held between onResume and onPause.
 */
package com.garmenia.jinmuzhi.ui.videocall;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.ui.videocall.VideoCallSDKHelper.OnMyVoipEvents;
import com.garmenia.jinmuzhi.utils.PreferenceUtils;
import com.garmenia.jinmuzhibaomu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yuntongxun.ecsdk.CameraCapability;
import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPCallManager.CallType;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;

import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.videoengine.ViERenderer;

/**
 * The activity is its own click listener, so the cancel, answer, hang-up and camera-switch views
 * all route to onClick. The two timeouts also call onClick directly with a button, which reuses
 * its hang-up path.
 */
public class MyVideoActivity extends Activity implements OnClickListener {

    /**
     * Set when the SDK reports the call answered and cleared by both finishCalling methods. It
     * decides whether hanging up releases or rejects the call, and whether doHandUpReleaseCall
     * finishes the screen at once.
     */
    boolean isConnect = false;

    protected ECVoIPCallManager.CallType mCallType;

    protected String mCallId;

    protected String mCallNumber;

    protected String mCallName;

    protected String mPhoneNumber;

    /**
     * True unless the intent carries EXTRA_OUTGOING_CALL as true, so an intent without that extra
     * is handled as an incoming call.
     */
    protected boolean mIncomingCall = false;

    private TextView mVideoTopTips;

    private TextView mVideoCallTips;

    private RelativeLayout mVideoTipsLy;

    private ImageView mVideoIcon;

    private Button mVideoCancel;

    private Button mVideoBegin;

    private Button mVideoStop;

    private SurfaceView mVideoView;

    public RelativeLayout mLocalVideoView;

    private FrameLayout mVideoLayout;

    private View mCameraSwitch;

    private View video_switch;

    private View view_center_fk;

    /**
     * Intent extra keys that initConfigData reads for an outgoing call; an incoming call uses the
     * com.ccp.phone keys instead.
     */
    public static final String EXTRA_CALL_NUMBER = "con.yuntongxun.ecdemo.VoIP_CALL_NUMBER";

    public static final String EXTRA_CALL_NAME = "con.yuntongxun.ecdemo.VoIP_CALL_NAME";

    public static final String EXTRA_OUTGOING_CALL = "con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL";

    /**
     * Notification id shared by showCallingNotification and onDestroy, so onDestroy cancels the
     * same notification that was posted.
     */
    public static final int CCP_NOTIFICATION_ID_CALLING = 0x01;

    /**
     * Action of the intent that the ongoing-call notification launches to bring this screen back.
     */
    public static final String ACTION_VIDEO_CALL = "com.shikerr.intent.ACTION_VIDEO_CALL_BAOMU";

    /**
     * 视频Action
     **/
    public static final String ACTION_CALLBACK_CALL = "con.yuntongxun.ecdemo.intent.ACTION_VIDEO_CALLBACK";

    public static final String ACTION_VOICE_CALL = "con.yuntongxun.ecdemo.intent.ACTION_VOICE_CALL";

    /**
     * 显示本地图像的图属性
     */
    CameraInfo[] cameraInfos;

    /**
     * 切换摄像头个数 Camera number
     */
    int numberOfCameras;// 摄像头个数

    /**
     * 默认摄像头
     */
    public int defaultCameraId;

    /**
     * 图像索引值
     */
    public int mCameraCapabilityIndex;// 图像索引值

    /**
     * 当前切换的景象头
     */
    public int cameraCurrentlyLocked;

    private NotificationManager mNotificationManager;

    private Chronometer mChronometer;// 计时器

    private TextView mCallStatus;

    private ImageLoader mLoader;

    private DisplayImageOptions mOptions;

    private Vibrator vibrator;

    private MediaPlayer mMediaPlayer;

    /**
     * Used for outgoing calls only: until onResponse sets it, the 10 second timer in
     * initConfigData cancels the call.
     */
    private boolean isResponse;// 是否连接了服务器

    private boolean isRinging;// 是否还在振动

    /**
     * Call events handed to this screen once VideoCallSDKHelper holds this listener; onProceeding
     * and onAlerting change nothing here.
     */
    private OnMyVoipEvents mOnMyVoipEvents = new OnMyVoipEvents() {

        @Override
        public void onAnswered() {
            initResVideoSuccess();
        }

        @Override
        public void onProceeding() {
        }

        @Override
        public void onReleased() {
            finishCalling();
        }

        @Override
        public void onAlerting() {
        }

        @Override
        public void onFailed(String callid, int reason) {
            // The callid argument is passed along, but the handler releases mCallId, not this id.
            finishCalling(callid, reason);
        }

        @Override
        public void onResponse() {
            // VoIP返回响应事件
            isResponse = true;
        }

    };

    /**
     * Created in initPowerManager, acquired in enterIncallMode and released in releaseWakeLock.
     */
    private WakeLock mWakeLock;

    private KeyguardLock mKeyguardLock = null;

    private KeyguardManager mKeyguardManager = null;

    /**
     * Window flags are added before super.onCreate and setContentView, so a ringing call can show
     * over the lock screen and wake the display.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 增加Window属性
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);

        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

        super.onCreate(savedInstanceState);
        initImgLoader();
        PreferenceUtils.getInstance(this, "LoginPref").getString("uid", "");
        initPowerManager();
        setContentView(R.layout.ec_video_call);
        Log.i("taglo", "===========> oncreate");
        // Registered before initOthers dials, so events for the new call reach this screen.
        VideoCallSDKHelper.getInstance(this).setOnMyVoipEvents(mOnMyVoipEvents);

        // Must come before the remaining setup steps: initResourceRefs reads mIncomingCall and the
        // avatar thread reads mCallNumber, and both are set here.
        initConfigData();

        // 添加通话界面头像 (after initConfigData, which sets the caller's uid it asks for)
        new Thread(netDataRunnable).start();

        initResourceRefs();

        initCameraInfo();

        // Needs mVideoView, which initResourceRefs has just looked up; the remote video renders
        // into it.
        ECDevice.getECVoIPSetupManager().setVideoView(mVideoView, null);

        // 设置本地视频
        initOthers();
    }

    /**
     * Builds display options for the avatar: video_icon stands in while loading, for an empty URL
     * and on failure. Loaded images are cached in memory and on disk and drawn with corners
     * rounded by 50 dp converted to pixels.
     */
    private void initImgLoader() {
        mLoader = ImageLoader.getInstance();
        int radius = DisplayUtil.dip2px(this, 50);
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.video_icon)
                .showImageForEmptyUri(R.drawable.video_icon)
                .showImageOnFail(R.drawable.video_icon).cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(radius)).build();
    }

    private void initConfigData() {
        // The call type arrives as a serialized extra. If it is missing, mCallType stays null and
        // displayLocalSurfaceView adds no local preview.
        mCallType = (CallType) getIntent().getSerializableExtra("com.ccp.phone.call_type");
        mIncomingCall = !getIntent().getBooleanExtra(EXTRA_OUTGOING_CALL, false);
        if (mIncomingCall) {
            Log.i("taglo", "--------------------来电");
            // For an incoming call the id comes from the intent. The caller number is also the uid
            // sent in the avatar request.
            mCallId = getIntent().getStringExtra("com.ccp.phone.callId");
            mCallNumber = getIntent().getStringExtra("com.ccp.phone.caller");
            vibrateAndRing();
        } else {
            Log.i("taglo", "====================呼出");
            mCallName = getIntent().getStringExtra(EXTRA_CALL_NAME);
            mCallNumber = getIntent().getStringExtra(EXTRA_CALL_NUMBER);

            // Runs on the main thread 10 000 ms after creation. Clicking cancel through onClick
            // takes the same hang-up path as a user tap.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {// 10秒后，如果未连接服务器就挂断电话

                @Override
                public void run() {
                    if (!isResponse)
                        onClick(mVideoCancel);
                }
            }, 10000);
        }
        Log.i("taglo", "mCallName:" + mCallName + "   mCallNumber:"
                + mCallNumber + "   mCallId:" + mCallId);
    }

    /**
     * 震动加铃音提醒
     */
    private void vibrateAndRing() {
        // Set before the timeout is posted, so the timer sees the ring as active until the user
        // acts.
        isRinging = true;
        startAlarm();
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        long[] pattern = {1000, 1000, 1000, 1000};
        // The pattern alternates 1000 ms pauses and 1000 ms vibrations. Repeat index 2 loops from
        // the third entry, so the last pause-vibrate pair keeps repeating until cancel is called.
        vibrator.vibrate(pattern, 2);
        Log.i("sdgsd", "vibrate.........");
        // An unanswered incoming call is ended after 50 000 ms. Answering or hanging up clears
        // isRinging, which turns this into a no-op.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {// 50秒后，如果仍在响铃就挂断电话

            @Override
            public void run() {
                // Reuses the hang-up path; because the call is not connected yet, it rejects the
                // call and finishes.
                if (isRinging)
                    onClick(mVideoStop);

            }
        }, 50000);
    }

    /**
     * Looks up the views and wires the click handlers. It must run after setContentView and after
     * initConfigData, because the top tip depends on the call direction.
     */
    private void initResourceRefs() {
        mVideoTipsLy = (RelativeLayout) findViewById(R.id.video_call_in_ly);

        mVideoIcon = (ImageView) findViewById(R.id.video_icon);// 头像

        view_center_fk = findViewById(R.id.view_center_fk);// 头像与接听拒绝按钮的中间分割区

        mVideoTopTips = (TextView) findViewById(R.id.notice_tips);// 提示

        mVideoCallTips = (TextView) findViewById(R.id.video_call_tips);// 视频通话标识

        // An outgoing call shows the connecting-to-server tip; an incoming call starts with an
        // empty tip.
        if (mIncomingCall) {
            mVideoTopTips.setText("");
        } else {
            mVideoTopTips.setText(R.string.ec_voip_call_connecting_server);
        }

        mVideoCancel = (Button) findViewById(R.id.video_botton_cancle);// 底部取消按钮

        mVideoBegin = (Button) findViewById(R.id.video_botton_begin);// 底部接听

        mVideoStop = (Button) findViewById(R.id.video_stop);// 底部挂断

        // The hang-up button starts disabled. initOthers enables it for an incoming call, and
        // initResVideoSuccess enables it once a call is answered.
        mVideoStop.setEnabled(false);

        mVideoCancel.setOnClickListener(this);

        mVideoBegin.setOnClickListener(this);

        mVideoStop.setOnClickListener(this);

        mVideoView = (SurfaceView) findViewById(R.id.video_view);

        mLocalVideoView = (RelativeLayout) findViewById(R.id.localvideo_view);

        mVideoLayout = (FrameLayout) findViewById(R.id.Video_layout);

        mCameraSwitch = findViewById(R.id.camera_switch);

        mCameraSwitch.setOnClickListener(this);

        video_switch = findViewById(R.id.video_switch);

        video_switch.setOnClickListener(this);

        mCallStatus = (TextView) findViewById(R.id.call_status);

        mCallStatus.setVisibility(View.GONE);

        // Fixes the remote surface's buffer at 240 by 320 pixels, whatever size the view is laid
        // out at.
        mVideoView.getHolder().setFixedSize(240, 320);
    }

    /**
     * Fills cameraInfos and the camera count from the SDK; a null result leaves numberOfCameras at
     * 0 and skips the loop. The camera whose info index is 1 becomes defaultCameraId, and its
     * capabilities set mCameraCapabilityIndex. If several cameras match, the last one wins; if
     * none does, both stay at their default of 0.
     */
    private void initCameraInfo() {
        cameraInfos = ECDevice.getECVoIPSetupManager().getCameraInfos();
        if (cameraInfos != null)
            numberOfCameras = cameraInfos.length;
        for (int i = 0; i < numberOfCameras; i++) {
            Log.i("sdgsg", i + "");
            if (cameraInfos[i].index == 1) {
                Log.i("sdgsg", i + "===");
                defaultCameraId = i;
                computeCapabilityIndex(cameraInfos[i].caps);
            }
        }
    }

    /**
     * An outgoing call is dialed as video, and the id the SDK returns is kept for a later hang-up.
     * An incoming call instead hides cancel and shows the answer button and tip area.
     */
    private void initOthers() {
        if (!mIncomingCall) {
            mCallId = ECDevice.getECVoIPCallManager().makeCall(CallType.VIDEO,
                    mCallNumber);
        } else {
            mVideoCancel.setVisibility(View.GONE);
            mVideoTipsLy.setVisibility(View.VISIBLE);
            mVideoBegin.setVisibility(View.VISIBLE);
        }

        // Runs once the call is placed or offered, and adds a preview only for a video call type.
        displayLocalSurfaceView();
        if (mIncomingCall) {
            mVideoStop.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_switch:
                // With zero or one camera there is nothing to switch to.
                if (numberOfCameras <= 1) {
                    return;
                }
                mCameraSwitch.setEnabled(false);
                // Cycles through the cameras in order: with two cameras, 0 becomes 1 and 1 becomes
                // 0. The button stays disabled during the switch, so repeated taps cannot overlap.
                cameraCurrentlyLocked = ((cameraCurrentlyLocked + 1) % numberOfCameras);
                // Recomputed for each camera, because each one has its own capability list.
                computeCapabilityIndex(cameraInfos[cameraCurrentlyLocked].caps);
                ECDevice.getECVoIPSetupManager().selectCamera(
                        cameraCurrentlyLocked,
                        mCameraCapabilityIndex,
                        15,
                        ECVoIPSetupManager.Rotate.ROTATE_AUTO, false);
                // Index 1 is announced as the front camera and any other index as the back camera,
                // and defaultCameraId follows the same rule.
                if (cameraCurrentlyLocked == 1) {
                    defaultCameraId = 1;
                    Toast.makeText(this, R.string.camera_switch_front,
                            Toast.LENGTH_SHORT).show();
                } else {
                    defaultCameraId = 0;
                    Toast.makeText(this, R.string.camera_switch_back,
                            Toast.LENGTH_SHORT).show();
                }
                mCameraSwitch.setEnabled(true);
                break;
            // Cancel (before an outgoing call is answered) and hang-up share one path, and both
            // timeouts land here too.
            case R.id.video_botton_cancle:// 取消
            case R.id.video_stop: {
                destroyVibrateAndRing();
                // Clearing isRinging stops the 50 s ring timeout from issuing a second hang-up.
                isRinging = false;
                doHandUpReleaseCall();
                break;
            }
            case R.id.video_botton_begin: {
                destroyVibrateAndRing();
                // Clearing the ring flag turns the 50 s timeout into a no-op after the answer.
                isRinging = false;
                // Only asks the SDK to accept the call; the layout changes later, when onAnswered
                // calls initResVideoSuccess.
                VideoCallSDKHelper.mEcVoIPCallManager.acceptCall(mCallId);
                break;
            }
        }
    }

    /**
     * Stops vibration and the ringtone and drops both objects, so later calls, such as from onStop
     * after a hang-up, do nothing. stop is wrapped in a try because MediaPlayer throws when its
     * state does not allow it, and release runs whatever happened.
     */
    private void destroyVibrateAndRing() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying())
                mMediaPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 设置摄像头索引值
     *
     * @param caps
     */

    public void computeCapabilityIndex(CameraCapability[] caps) {
        // pixel is indexed by each capability's own index, and entries whose index falls outside
        // the array are skipped. The chosen index is the first one whose area equals 352 * 288 =
        // 101376. If none matches, mCameraCapabilityIndex keeps its previous value.
        if (caps != null) {
            int[] pixel = new int[caps.length];
            int[] _pixel = new int[caps.length];
            for (CameraCapability cap : caps) {
                if (cap.index < pixel.length) {
                    pixel[cap.index] = cap.width * cap.height;
                }
            }

            System.arraycopy(pixel, 0, _pixel, 0, caps.length);

            Arrays.sort(_pixel);

            for (int i = 0; i < caps.length; i++) {
                // Example: caps with indexes 0, 1 and 2 at 640x480, 352x288 and 176x144 give pixel
                // = 307200, 101376, 25344, so index 1 is chosen. When two caps share an index, the
                // last one's area is kept.
                if (pixel[i] == 352 * 288) {
                    mCameraCapabilityIndex = i;
                    break;
                }
            }
        }
    }

    /**
     * Creates a fresh local renderer through ViERenderer and puts it in mLocalVideoView. Old
     * children are removed first, so repeated calls leave a single preview, and setZOrderOnTop
     * keeps it drawn above the remote SurfaceView.
     */
    public void displayLocalSurfaceView() {
        if (mCallType == CallType.VIDEO && mLocalVideoView != null
                && mLocalVideoView.getVisibility() == SurfaceView.VISIBLE) {
            SurfaceView localView = ViERenderer.CreateLocalRenderer(this);
            localView.setZOrderOnTop(true);
            mLocalVideoView.removeAllViews();
            mLocalVideoView.setBackgroundColor(Color.WHITE);// 设置背景颜色
            mLocalVideoView.addView(localView);
        }
    }

    /**
     * 通话建立
     */
    private void initResVideoSuccess() {
        // 通话建立，显示视频内容
        isConnect = true;
        // From here on, hang-up releases the call instead of rejecting it, and closing waits for
        // the release event. Live video, the camera switch and hang-up replace the avatar, tips,
        // answer button, divider and cancel button.
        mVideoLayout.setVisibility(View.VISIBLE);
        mVideoIcon.setVisibility(View.GONE);
        mVideoTopTips.setVisibility(View.GONE);
        mCameraSwitch.setVisibility(View.VISIBLE);
        mVideoTipsLy.setVisibility(View.VISIBLE);
        mVideoBegin.setVisibility(View.GONE);// 把接听按钮隐藏
        view_center_fk.setVisibility(View.GONE);// 把中间的分割线隐藏
        mVideoCancel.setVisibility(View.GONE);// 取消按钮隐藏
        mVideoStop.setVisibility(View.VISIBLE);// 显示挂断按钮
        mVideoStop.setEnabled(true);
        mChronometer = (Chronometer) findViewById(R.id.chronometer);
        // Setting the base to the current elapsed time makes the call timer count from zero.
        mChronometer.setBase(SystemClock.elapsedRealtime());
        mChronometer.setVisibility(View.VISIBLE);
        mChronometer.start();
    }

    /**
     * Handles onReleased: it updates the views to the finished state and closes the screen, and
     * the finally clears isConnect even if a view call throws.
     */
    private void finishCalling() {
        Log.i("taglo", "finish....000000000");
        try {
            mVideoTopTips.setVisibility(View.VISIBLE);
            mCameraSwitch.setVisibility(View.GONE);
            mVideoTopTips.setText(R.string.ec_voip_calling_finish);
            // A connected call also stops the timer, hides the video and removes the local
            // preview.
            if (isConnect) { // 通话
                Log.i("taglo", "finish....is connect");
                mChronometer.stop();
                mVideoLayout.setVisibility(View.GONE);
                mVideoIcon.setVisibility(View.VISIBLE);
                mLocalVideoView.removeAllViews();
                mLocalVideoView.setVisibility(View.GONE);
                mVideoStop.setEnabled(false);
            } else {
                // Cancel is disabled so it cannot be tapped again before the screen closes.
                mVideoCancel.setEnabled(false);
                Log.i("taglo", "finish....is not connect");
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("taglo", "finish....exception");
            Log.i(
                    "taglo",
                    "finish....exception" + e.getStackTrace() + "  "
                            + e.getMessage() + "  " + e.getCause());
        } finally {
            isConnect = false;
        }
    }

    /**
     * Handles onFailed in the same way as finishCalling, but it removes the local preview in both
     * states. It then shows the reason from CallFailReason in the tip and in a toast, and releases
     * the call before finishing.
     */
    private void finishCalling(String callid, int reason) {
        Log.i("taglo", "failed....");
        try {
            mVideoTopTips.setVisibility(View.VISIBLE);
            mCameraSwitch.setVisibility(View.GONE);
            mLocalVideoView.removeAllViews();
            mLocalVideoView.setVisibility(View.GONE);
            if (isConnect) {
                Log.i("taglo", "failed....is connect");
                mChronometer.stop();
                mVideoLayout.setVisibility(View.GONE);
                mVideoIcon.setVisibility(View.VISIBLE);
                isConnect = false;
                mVideoStop.setEnabled(false);
            } else {
                Log.i("taglo", "failed....is not connect");
                mVideoCancel.setEnabled(false);
            }
            isConnect = false;
            Log.i("taglo", "failed....3333333333");
            mVideoTopTips.setText(CallFailReason.getCallFailReason(reason));
            // The screen finishes at once below; the toast outlives it so the reason is seen.
            Toast.makeText(this, CallFailReason.getCallFailReason(reason), Toast.LENGTH_LONG).show();
            // Releases mCallId, the id this screen holds, not the callid argument.
            VideoCallSDKHelper.mEcVoIPCallManager.releaseCall(mCallId);
            Log.i("taglo", "failed....3333334444");
            Log.i("taglo", "failed....4444444444");
            finish();
        } catch (Exception e) {
            Log.i("taglo", "failed....exception");
            Log.i(
                    "taglo",
                    "failed....exception" + e.getStackTrace() + "  "
                            + e.getMessage() + "  " + e.getCause());
            e.printStackTrace();
        }

    }

    /**
     * An incoming call that is not yet connected is refused with code 3, and any other call that
     * has an id is released; with no id, no SDK call is made. An unconnected call finishes the
     * screen here, while a connected one stays open until onReleased or onFailed runs a
     * finishCalling method.
     */
    protected void doHandUpReleaseCall() {
        try {
            if (mCallId != null) {
                if (mIncomingCall && !isConnect) {
                    VideoCallSDKHelper.mEcVoIPCallManager.rejectCall(mCallId, 3);
                } else {
                    VideoCallSDKHelper.mEcVoIPCallManager.releaseCall(mCallId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isConnect)
            finish();
    }

    private void logoutEc() {
        VideoCallSDKHelper.getInstance(getApplicationContext()).logout(
                getApplicationContext());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back press so it cannot leave the call; key repeats and all other
        // keys fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * When the screen leaves the foreground during a call, it posts the ongoing-call notification
     * and silences any ringing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.i("taglo", "stop....");
        // 最小化后显示通知栏
        if (VideoCallSDKHelper.getInstance(this).isCalling) {
            Log.i("taglo", "stop....lala");
            // mCallType may be null here; null takes the same path as any non-video type.
            showCallingNotification(mCallType);
        }
        destroyVibrateAndRing();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with releaseWakeLock in onPause, so the screen is kept on and unlocked only while
        // this activity is in front.
        enterIncallMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseWakeLock();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The call is over once the screen goes: the notification shown in onStop goes too.
        if (mNotificationManager != null)
            mNotificationManager.cancel(CCP_NOTIFICATION_ID_CALLING);

    }

    /**
     * Needs initPowerManager to have run first. Because the lock is not reference counted, one
     * release undoes it, and the isHeld check avoids acquiring it twice. A new keyguard lock is
     * taken and disabled on every resume.
     */
    protected void enterIncallMode() {
        if (!mWakeLock.isHeld()) {
            mWakeLock.setReferenceCounted(false);
            mWakeLock.acquire();
        }

        mKeyguardLock = mKeyguardManager.newKeyguardLock("");
        mKeyguardLock.disableKeyguard();
    }

    /**
     * Runs in onCreate, before the first onResume uses mWakeLock and mKeyguardManager. The
     * dim-screen lock with ACQUIRE_CAUSES_WAKEUP turns the display on when acquired, and its tag
     * holds the class name.
     */
    protected void initPowerManager() {

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "CALL_ACTIVITY#" + super.getClass().getName());

        mKeyguardManager = (KeyguardManager) getSystemService(Activity.KEYGUARD_SERVICE);

    }

    /**
     * Re-enables the keyguard only while the wake lock is held, then releases the lock; any
     * exception is caught and ignored.
     */
    protected void releaseWakeLock() {
        try {

            if (mWakeLock.isHeld()) {
                if (mKeyguardLock != null) {
                    mKeyguardLock.reenableKeyguard();
                    mKeyguardLock = null;
                }
                mWakeLock.release();
            }

        } catch (Exception e) {

        }
    }

    /**
     * 开启铃声
     */
    private void startAlarm() {
        // Plays the default ringtone URI from RingtoneManager on a new MediaPlayer, prepared
        // synchronously on the calling thread.
        try {
            // 获取呼叫通知uri
            Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            // 根据当前Uri实例化MediaPlayer
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(this, alert);
            // Using the ring stream makes the ringer volume apply. Looping plays until
            // destroyVibrateAndRing stops it. A failure is only logged, leaving vibration alone.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a notification that reopens the call screen through ACTION_VIDEO_CALL. Both branches
     * build the same intent, so the call type only changes the log line.
     */
    public void showCallingNotification(CallType callType) {
        try {
            checkNotification();
            String tickerText = getString(R.string.ec_voip_is_talking_tip);
            // 1.创建notification
            Notification notification = new Notification(
                    com.and.base.R.drawable.ic_launcher, null, System.currentTimeMillis());
            // FLAG_AUTO_CANCEL removes the notification once it is tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.tickerText = tickerText;
            // 2.创建点击notification时启动的activity
            Intent intent = null;
            if (callType == CallType.VIDEO) {
                Log.i("taglo", "callType == ECVoIPCallManager.CallType.VIDEO");
                intent = new Intent(ACTION_VIDEO_CALL);
            } else {
                Log.i("taglo", "callType != ECVoIPCallManager.CallType.VIDEO");
                intent = new Intent(ACTION_VIDEO_CALL);
            }
            // NEW_TASK is required to start an activity from a notification. CLEAR_TOP brings an
            // existing instance forward and clears any activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_UPDATE_CURRENT makes a repeat post update the existing pending intent with the
            // new intent's extras instead of keeping the old ones.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, com.and.base.R.string.app_name, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // 3.为notification添加UI
            notification.setLatestEventInfo(this, tickerText, null, pendingIntent);
            // 4.发送notification
            mNotificationManager.notify(CCP_NOTIFICATION_ID_CALLING, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the notification service lazily; onDestroy cancels only if this has already run.
     */
    private void checkNotification() {
        if (mNotificationManager == null)
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 获取通话头像
     */
    Runnable netDataRunnable = new Runnable() {

        // Runs on the thread started in onCreate, which keeps the blocking HTTP call off the main
        // thread. It posts the shared NetTools parameters plus a uid set to the other party's
        // number to shortvcard.action, with 5000 ms connect and read timeouts.
        @Override
        public void run() {
            try {
                HttpPost httpRequest = new HttpPost(HttpUrls.BaseUrl + "shortvcard.action");
                // 设置连接超时和Socket超时
                HttpParams httpParameters = new BasicHttpParams();
                int timeoutConnection = 5000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                int timeoutSocket = 5000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                List<BasicNameValuePair> params = NetTools.getBasicNameValuePair(MyVideoActivity.this);
                params.add(new BasicNameValuePair("uid", mCallNumber));
                // 发出HTTP request
                httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                HttpClient httpclient = new DefaultHttpClient(httpParameters);

                // 取得HTTP response
                HttpResponse httpResponse = httpclient.execute(httpRequest);
                // 若状态码为200则请求成功
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    final String responseBody = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
                    Log.i("ujikdso", responseBody);
                    // JSON parsing and image display move to the main thread, because the avatar
                    // view may only be touched there.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject json = new JSONObject(responseBody);
                                String result = json.getString("result");
                                // Only a trimmed result of "1" loads the avatar. Any other result,
                                // a non-200 status or an exception leaves the avatar view as it
                                // was.
                                if (result != null && "1".equals(result.trim())) {
                                    JSONObject data = json.getJSONObject("data");
                                    String smallavatar = data.getString("smallavatar");
                                    mLoader.displayImage(smallavatar, mVideoIcon, mOptions);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
                // Shuts down this request's client connections once the response has been handled.
                httpclient.getConnectionManager().shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
