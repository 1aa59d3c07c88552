/*
 * Pairs a new Bluetooth scale with the account. While the search layout is visible, the shared
 * CsBtEngine scans. The first broadcast from a scale whose MAC is not already in ScaleInfoDB
 * switches to the result layout and becomes the candidate. Later frames from that MAC refresh the
 * weight shown. Confirming sends bindDevice, then asks for a nickname, saves the scale locally and
 * finishes. The engine listener and receiver are registered in onResume and removed in onPause.
 * The isStartSearch and mScaleInfo fields are shared between the click handlers and the engine
 * callbacks, which all run their view work on the UI thread.
 */
package com.solbevio.btcontrol.activity.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solbevio.btcontrol.HttpsBusiness;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonNoBarActivity;
import com.solbevio.btlib.model.device.CsFatConfirm;
import com.solbevio.btlib.model.device.CsFatScale;
import com.solbevio.btlib.protocal.solbevioBroadcastFrame;
import com.solbevio.code.db.ScaleInfoDB;
import com.solbevio.code.engine.CsBtEngine;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.ActivityUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.ScaleInfo;
import com.solbevio.view.dialog.ScaleNickNameDialog;

import java.util.List;

public class BoundDeviceActivity extends CommonNoBarActivity implements CsBtEngine.OnCsBtBusinessListerner {
    @BindView(R.id.bluetooth_state)
    TextView bluetoothState;
    @BindView(R.id.bound_animation)
    ImageView boundAnimation;
    @BindView(R.id.state1Layout)
    LinearLayout state1Layout;
    @BindView(R.id.bound_value)
    TextView boundValue;
    @BindView(R.id.bound_unit)
    TextView boundUnit;
    @BindView(R.id.bound_tip)
    TextView boundTip;
    @BindView(R.id.state2Layout)
    LinearLayout state2Layout;
    @BindView(R.id.not_bound)
    TextView notBound;
    @BindView(R.id.bound_device_research)
    TextView boundDeviceResearch;
    @BindView(R.id.bound_device_sure)
    TextView boundDeviceSure;
    /**
     * A singleton engine shared with other screens; this activity is its listener only between
     * onResume and onPause.
     */
    private CsBtEngine mCsBtEngine;
    private DataEngine mDataEngine;
    private AnimationDrawable animationDrawable;
    private HttpsBusiness api;
    /**
     * The candidate scale. It is filled from the first unbound frame and cleared by the re-search
     * button, and frames with any other MAC are ignored while it is set.
     */
    private ScaleInfo mScaleInfo;
    /**
     * A snapshot of the stored scales, taken once in onCreate; isBoundScale checks broadcasts
     * against this list only.
     */
    private List<ScaleInfo> infos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.getInstance().addActivity(BoundDeviceActivity.this);
        setContentSubView(R.layout.activity_bound_device);
        ButterKnife.bind(this);
        setCloseVisibity(View.GONE);
        infos = ScaleInfoDB.getInstance(this).findALL();
        boundAnimation.setImageResource(R.drawable.ble_bound_animation);
        mDataEngine = DataEngine.getInstance(BoundDeviceActivity.this);
        api = new HttpsBusiness(this);
        mCsBtEngine = CsBtEngine.getInstance(this);
        mCsBtEngine.setOnCsBtBusinessListerner(this);
    }

    /**
     * The cast relies on the drawable set in onCreate being an AnimationDrawable. The animation
     * only runs while the search layout is showing.
     */
    private void startAnimation() {
        if (state1Layout.getVisibility() == View.VISIBLE) {
            animationDrawable = (AnimationDrawable) boundAnimation.getDrawable();
            animationDrawable.start();
        }
    }

    /**
     * The reference is dropped so the next startAnimation fetches the drawable again.
     */
    private void stopAnimation() {
        if (animationDrawable != null) {
            animationDrawable.stop();
            animationDrawable = null;
        }
    }

    /**
     * True while no scale has been shown for the current search. The first unbound frame switches
     * the layout and clears it. It is set again on pause, on re-search and when Bluetooth turns
     * on, and cleared when Bluetooth turns off.
     */
    private boolean isStartSearch = true;

    @Override
    protected void onResume() {
        super.onResume();
        setBlueToothState();
        startAnimation();
        if (mCsBtEngine != null) {
            mCsBtEngine.setOnCsBtBusinessListerner(this);
            mCsBtEngine.registerReceiver(this);
            // Stopping first makes each resume begin a fresh scan rather than stacking a second
            // one.
            mCsBtEngine.stopSearch();
            mCsBtEngine.startSearch();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isStartSearch = true;
        if (mCsBtEngine != null) {
            // The shared engine lets go of this screen while it is away; onResume sets it again.
            mCsBtEngine.setOnCsBtBusinessListerner(null);
            mCsBtEngine.unregisterReceiver(this);
            mCsBtEngine.stopSearch();
        }
        stopAnimation();
    }

    /**
     * Bluetooth is checked first, so its message wins when both Bluetooth and location are off.
     * The hint is hidden only when both are available.
     */
    public void setBlueToothState() {
        boolean bleOpen = mCsBtEngine.isBluetoothEnable();
        boolean bLocationOpen = isLocationEnable(this);
        if (!bleOpen) {
            bluetoothState.setText(R.string.bound_open_bluetooth);
            bluetoothState.setVisibility(View.VISIBLE);
        } else if (!bLocationOpen) {
            bluetoothState.setText(R.string.locationServiceNotOpen);
            bluetoothState.setVisibility(View.VISIBLE);
        } else {
            bluetoothState.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Bitmap bitmap = boundAnimation.getDrawingCache();
        if (bitmap != null) {
            bitmap.recycle();
        }
        System.gc();
    }

    private void showBoundView() {
        state1Layout.setVisibility(View.GONE);
        state2Layout.setVisibility(View.VISIBLE);
    }


    @Override
    @OnClick({R.id.not_bound, R.id.bound_device_research, R.id.bound_device_sure})
    public void onClick(View view) {
        // Re-search drops the candidate and returns to the search layout, so the next unbound
        // frame picks a new scale.
        if (view.getId() == notBound.getId()) {
            onFinish(view);
        } else if (view.getId() == boundDeviceResearch.getId()) {
            mScaleInfo = null;
            state1Layout.setVisibility(View.VISIBLE);
            state2Layout.setVisibility(View.GONE);
            isStartSearch = true;
        } else if (view.getId() == boundDeviceSure.getId()) {
            onBound();
        }
    }

    /**
     * Assumes a candidate was chosen. The server bind request goes out before the nickname dialog,
     * but the local database row is written only when that dialog is confirmed.
     */
    private void onBound() {
        mScaleInfo.setAccount_id(mDataEngine.getAccount().getId());
        mScaleInfo.setLast_time(TimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        mDataEngine.setBluetoothState(1);
        api.bindDevice(mScaleInfo.getMac(), 0, mScaleInfo.getProduct_id());
        showNickDialog();
    }

    private void showNickDialog() {
        // The label follows the last frame shown. A hidden unit (a frame with weight 0) picks
        // bound_capacity_scale; otherwise the settingWeight text is used.
        final ScaleNickNameDialog nickNameDialog = new ScaleNickNameDialog(this, boundUnit.getVisibility() == View.GONE ? getString(R.string.bound_capacity_scale) : getString(R.string.settingWeight));
        nickNameDialog.showDialog();
        nickNameDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScaleInfo.setName(nickNameDialog.getNickName());
                // Saving and finishing happen together, so the scale is stored locally only
                // through this confirmation.
                ScaleInfoDB.getInstance(BoundDeviceActivity.this).create(mScaleInfo);
                finish();
            }
        });


    }


    @Override
    public void BluetoothTurnOff() {
        // Posted to the UI thread because setBlueToothState changes views and the flag is read by
        // UI-thread frame handling.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCsBtEngine != null) {
                    mCsBtEngine.stopSearch();
                    mCsBtEngine.stopAutoConnect();
                    isStartSearch = false;
                    setBlueToothState();
                }
            }
        });
    }

    @Override
    public void BluetoothTurnOn() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCsBtEngine != null) {
                    mCsBtEngine.stopSearch();
                    mCsBtEngine.stopAutoConnect();
                    // Restarts scanning once Bluetooth is back and marks the search as fresh, so
                    // the next frame can switch the layout again.
                    mCsBtEngine.startSearch();
                    setBlueToothState();
                    isStartSearch = true;
                }
            }
        });
    }


    /**
     * A linear scan comparing MAC strings exactly, including case. For example, a frame whose MAC
     * matches the second stored row returns true on the second pass.
     */
    public boolean isBoundScale(solbevioBroadcastFrame data) {
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i).getMac().equals(data.mac))
                return true;
        }
        return false;
    }

    @Override
    public void broadcastSolbevioData(final solbevioBroadcastFrame data) {
        if (data == null)
            return;
        // Frames from scales already stored are dropped without touching the UI.
        if(!isBoundScale(data)){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (BoundDeviceActivity.this == null || BoundDeviceActivity.this.isFinishing())
                        return;
                    if (isStartSearch)
                        showBoundView();
                    isStartSearch = false;
                    boolean bPush = false;
                    // With a candidate set, only frames from its MAC update the display. Without
                    // one, this frame's MAC, version, type, product and protocol fields become the
                    // new candidate.
                    if (mScaleInfo != null) {
                        if (mScaleInfo.getMac() != null && mScaleInfo.getMac().equals(data.mac)) {
                            bPush = true;
                        }
                    } else {
                        if (mScaleInfo == null)
                            mScaleInfo = new ScaleInfo();

                        mScaleInfo.setMac(data.mac);
                        mScaleInfo.setVersion(data.version);
                        mScaleInfo.setType_id(data.deviceType);
                        mScaleInfo.setProduct_id(data.productId);
                        mScaleInfo.setProcotalType(data.procotalType);
                        bPush = true;
                    }
                    if (bPush) {
                        // A positive weight shows the value converted to the user's unit using
                        // scaleWeight and scaleProperty. Zero or less shows an empty placeholder
                        // with the other tip and hides the unit, which later selects the nickname
                        // label.
                        if (data.weight > 0) {
                            boundUnit.setVisibility(View.VISIBLE);
                            boundUnit.setText(StandardUtil.getInstance(BoundDeviceActivity.this).getWeightExchangeUnit());

                            boundValue.setBackgroundColor(Color.TRANSPARENT);
                            boundValue.setText(StandardUtil.getInstance(BoundDeviceActivity.this).getWeightExchangeValue((float) data.weight, data.scaleWeight, data.scaleProperty));
                            boundTip.setText(R.string.tutorialBoundTip);
                        } else {
                            boundValue.setText("");
                            boundUnit.setText("");
                            boundUnit.setVisibility(View.GONE);
                            boundValue.setBackgroundResource(R.mipmap.bound_device_bg_icon);
                            boundTip.setText(R.string.tutorialBoundTip1);
                        }
                    }
                }
            });
        }

    }

    @Override
    public void specialFatScaleInfo(CsFatScale fatScale) {

    }

    @Override
    public void bluetoothStateChange(int state) {

    }

    @Override
    public void matchUserMsg(CsFatConfirm fatConfirm) {

    }

    @Override
    public void syncHistoryEnd() {

    }

    /***
     * 判断定位服务（网络或gps）是否打开，仅对部分厂商检查
     */
    public boolean isLocationEnable(Context context) {
        // Only on API 23 or later and for the four listed manufacturers is anything checked. There
        // it returns false only when both the network and GPS providers are off; every other
        // device gets true without a check.
        boolean isOpen = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (Build.MANUFACTURER.equalsIgnoreCase("OPPO") || Build.MANUFACTURER
                    .equalsIgnoreCase("VIVO") || Build.MANUFACTURER.equalsIgnoreCase("HTC") ||
                    Build.MANUFACTURER.equalsIgnoreCase("GIONEE")) {
                LocationManager locationManager = (LocationManager) context
                        .getSystemService(Context.LOCATION_SERVICE);
                boolean network = locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                boolean gps = locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (!network && !gps)
                    return false;
            }
        return isOpen;
    }


}
