/*
 * Waits for a bound scale to deliver a weighing over Bluetooth and files the result under a family
 * member or the visitor. onCreate reads the scale from the intent, picks the visitor or account
 * role, and starts either a GATT connection or a broadcast search through CsBtEngine. Engine
 * callbacks arrive off the main thread. Each is moved onto it, where it sets currState and calls
 * refreshState to show one of three layouts. A 60-second countdown on a Timer thread posts to
 * timeHandler, moving from waiting to connecting after five seconds and to the error screen at
 * zero, unless a reading or a status sets stopSchedule first. Readings go through onWeight, which
 * saves them with addNewRoleData or opens a MatchRoleDialog to choose the member; saving ends the
 * activity through upScaleSuccess.
 */
package com.solbevio.btcontrol.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.family.RoleAddActivity;
import com.solbevio.btlib.model.device.CsFatConfirm;
import com.solbevio.btlib.model.device.CsFatScale;
import com.solbevio.btlib.protocal.solbevioBroadcastFrame;
import com.solbevio.btlib.util.CsBtUtil_v11;
import com.solbevio.code.business.GoogleFit;
import com.solbevio.code.business.ImageBusiness;
import com.solbevio.code.config.Constant;
import com.solbevio.code.engine.CsBtEngine;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.OnDialogCloselisenter;
import com.solbevio.code.listener.OnGridItemClicklisenter;
import com.solbevio.code.util.DataLogic;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.ViewUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.ScaleInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.WaveView;
import com.solbevio.view.dialog.MatchRoleDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothUpScaleActivity extends CommonNoBarActivity implements CsBtEngine.OnCsBtBusinessListerner {

    private static final String TAG = "BluetoothUpScaleActivity";

    /**
     * Extra key put on the RoleAddActivity intent, with the value "ADD", when a member is added
     * from the match dialog.
     */
    public static final String REQUST = "REQUST";
    /**
     * Request code for RoleAddActivity, checked in onActivityResult before the returned role is
     * used.
     */
    private final static int ADD_ROLE_REQUEST = 12;

    /**
     * Message codes posted by the countdown: TIME_END when the count reaches 0, TIME_FIVE_TYPE
     * when it reaches 55.
     */
    private final static int TIME_END = 0x1;
    private final static int TIME_FIVE_TYPE = 0x2;

    @BindView(R.id.user_logo_clv)
    CircleImageView user_logo_clv;
    @BindView(R.id.user_name)
    TextView user_name;

    @BindView(R.id.state1Layout)
    LinearLayout state1Layout;
    @BindView(R.id.state2Layout)
    FrameLayout state2Layout;
    @BindView(R.id.state3Layout)
    LinearLayout state3Layout;

    @BindView(R.id.stateAnim)
    WaveView stateAnim;
    @BindView(R.id.jiantou)
    ImageView jiantou;
    @BindView(R.id.jiantouScale)
    ImageView jiantouScale;
    @BindView(R.id.bluetoothState)
    TextView bluetoothState;

    @BindView(R.id.state2Value)
    TextView state2Value;
    @BindView(R.id.state2Unit)
    TextView state2Unit;
    @BindView(R.id.state2Tip)
    TextView state2Tip;

    @BindView(R.id.state3AgainBto)
    TextView state3AgainBto;

    /**
     * Read by refreshState to pick the layout and by onBackPressed, which only allows leaving in
     * state 1.
     */
    private int currState = 1;//1 第一个界面，2 连接界面，3 错误界面
    private ScaleInfo mScaleInfo;

    /**
     * Last accepted reading; the add-member path in onActivityResult saves this value, so it must
     * be set before a match dialog opens.
     */
    private WeightEntity weightEntity;
    private boolean isVisitor;
    private RoleInfo roleInfo;

    /**
     * Screen width scaled to 90 percent, passed as the match dialog's width.
     */
    private int width;

    private DataEngine mDataEngine;
    private CsBtEngine mCsBtEngine;
    private MatchRoleDialog matchRoleDialog;

    private DataLogic dataLogic;

    /**
     * True while a scale-side match dialog is pending; matchUserMsg sets it, and unlocked fat
     * frames or connection states 0, 1 and 2 clear it.
     */
    private boolean mV14MatchingUser = false;

    /**
     * Created on the main thread, so its messages run there and may touch views.
     */
    @SuppressLint("HandlerLeak")
	Handler timeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // TIME_END has no break, so it falls into the TIME_FIVE_TYPE check, which then
                // does nothing because currState is already 3.
                case TIME_END:
                    currState = 3;
                    refreshState();
                    pauseBlutooth();
                case TIME_FIVE_TYPE:
                    if (currState == 1) {
                        currState = 2;
                        refreshState();
                    }
                    break;
            }
        }
    };
    // Set on the main thread and read by the countdown's timer thread.
    private volatile boolean stopSchedule = false;
    // The countdown's timer; a new countdown cancels the one before it.
    private volatile Timer scheduleTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_bluetooth_up_scale);
        ButterKnife.bind(this);
        // Example: a 1080-pixel-wide screen gives a dialog width of 972.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        width = (int) (width * 0.9f);

        // The scale must be in the intent, since the lines below call methods on it straight away.
        mScaleInfo = (ScaleInfo) getIntent().getSerializableExtra("scaleInfo");

        mDataEngine = DataEngine.getInstance(this);
        mDataEngine.setScale(mScaleInfo);
        // Visitor mode is on only when the stored flag equals "visitor"; it picks which current
        // role is used and whether readings reach the database.
        isVisitor = mDataEngine.getVisitor("CUR_IS_VISTOR").equals("visitor");
        roleInfo = isVisitor ? mDataEngine.getVisitorCurRole() : mDataEngine.getCurRole();

        mCsBtEngine = CsBtEngine.getInstance(this);

        // On V15 scales, account readings are matched to a member by weight in onWeight, so no
        // current user is shown.
        user_logo_clv.setVisibility(mScaleInfo.isOKOKV15() ? View.GONE : View.VISIBLE);
        user_name.setVisibility(mScaleInfo.isOKOKV15() ? View.GONE : View.VISIBLE);

        if (user_logo_clv.getVisibility() == View.VISIBLE) {
            if (isVisitor) {
                // A visitor without an icon gets the man or woman placeholder according to the
                // role's sex.
                new ImageBusiness(this).
                        setIcon(user_logo_clv, roleInfo.getIcon_image_path(), roleInfo.getSex().equals("男") ? R.mipmap.vis_man : R.mipmap.vis_woman);
            } else {
                new ImageBusiness(this).
                        setIcon(user_logo_clv, roleInfo.getIcon_image_path(), R.mipmap.default_head_image);
            }
        }
        if (user_name.getVisibility() == View.VISIBLE)
            user_name.setText(roleInfo.getNickname());
        // With currState 1, refreshState runs setBlueToothState, which starts the first countdown.
        startAnimation();
        refreshState();

        initBlutooth();

        state3AgainBto.setOnClickListener(this);

        dataLogic = DataLogic.init(this);
    }

    /**
     * Role id of the last fat-scale reading passed on; a locked frame for a different role id is
     * still forwarded even without a new unlock.
     */
    private long mPrevMatchUserId = 0;
    private void initBlutooth() {
        mCsBtEngine.registerReceiver(this);
        // With no bound scale nothing connects, so the countdown runs out to the error screen.
        if (mDataEngine.isBluetoothBounded())// 未绑定时不搜索
            startConnect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Engine callbacks reach this activity only between onResume and onPause.
        mCsBtEngine.setOnCsBtBusinessListerner(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCsBtEngine.setOnCsBtBusinessListerner(null);
    }

    private void startConnect() {
        if (mCsBtEngine != null) {
            mCsBtEngine.stopSearch();
            // Fat scales are reached by a direct GATT connection to the stored MAC. Other scales
            // only broadcast, so a search is started and frames are filtered by MAC in
            // broadcastSolbevioData.
            if (mScaleInfo.isFatScale()) {
                mCsBtEngine.connectDevice(mScaleInfo.getMac(), mScaleInfo.getProcotalType(), mScaleInfo.getProduct_id());
            } else
                mCsBtEngine.startSearch();
        }
    }

    /**
     * Undoes startConnect: the search stops, and fat scales also stop the engine's automatic
     * reconnection.
     */
    private void stopConnect() {
        if (mCsBtEngine != null) {
            mCsBtEngine.stopSearch();
            if (mScaleInfo.isFatScale()) {
                mCsBtEngine.stopAutoConnect();
            }
        }
    }

    private void disconnect() {
        if (mCsBtEngine != null && mScaleInfo.isFatScale()) {
            mCsBtEngine.disconnectGatt();
        }
    }

    /**
     * Runs when the countdown ends and in onDestroy; a retry registers again through initBlutooth.
     */
    private void pauseBlutooth() {
        stopConnect();
        mCsBtEngine.unregisterReceiver(BluetoothUpScaleActivity.this);
    }

    private void startAnimation() {
        stateAnim.start();

        // The arrow moves down 30 dp and back within each second, repeating until the view goes
        // away.
        ObjectAnimator jTranslationYAnim = ObjectAnimator.ofFloat(jiantou, "translationY", 0, ViewUtil.dip2px(this, 30), 0);
        jTranslationYAnim.setDuration(1000);
        jTranslationYAnim.setRepeatCount(ObjectAnimator.INFINITE);
        jTranslationYAnim.setRepeatMode(ObjectAnimator.RESTART);
        jTranslationYAnim.start();
    }

    /**
     * Shows the weight in the user's unit, using the reading's scale property, and removes the
     * placeholder background that refreshState set for state 2.
     */
    public void setState2Value(WeightEntity tempWeight) {
    	state2Value.setText(StandardUtil.getWeightExchangeValue(this, tempWeight.getWeight(), "",
                tempWeight.getScaleproperty()));
    	state2Value.setBackgroundResource(0);
    	state2Unit.setVisibility(View.VISIBLE);
    	state2Unit.setText(StandardUtil.getInstance(BluetoothUpScaleActivity.this).getWeightExchangeUnit());
    }

    /**
     * Shows exactly one of the three layouts. State 1 also rechecks Bluetooth and restarts the
     * countdown. State 2 resets the value to the placeholder, so callers set the value after
     * calling this.
     */
    public void refreshState() {
        if (currState == 1) {
            state1Layout.setVisibility(View.VISIBLE);
            state2Layout.setVisibility(View.GONE);
            state3Layout.setVisibility(View.GONE);
            setBlueToothState();
        } else if (currState == 2) {
            state2Layout.setVisibility(View.VISIBLE);
            state2Value.setBackgroundResource(R.mipmap.bound_device_bg_icon);
            state2Value.setText("");
            state2Unit.setVisibility(View.GONE);
            state1Layout.setVisibility(View.GONE);
            state3Layout.setVisibility(View.GONE);
        } else if (currState == 3) {
            state3Layout.setVisibility(View.VISIBLE);
            state1Layout.setVisibility(View.GONE);
            state2Layout.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onOtherClick(View v) {
        super.onOtherClick(v);
        if (v == state3AgainBto) {
            // Retry restarts from state 1. refreshState already starts a countdown through
            // setBlueToothState, and startSchedule below starts a new one in its place.
            currState = 1;
            refreshState();
            initBlutooth();
            startSchedule();
        }
    }

    /**
     * V15 account readings are matched by weight. If the reading names a role that exists, that
     * role alone replaces the list. One candidate is saved at once; zero or several open the
     * dialog. For example, matches [A, B] with role id 0 open the dialog, while role id 7 found
     * gives [7] and is saved. All other readings go to the scale-named role or the current role.
     */
    private void onWeight(WeightEntity roleDataInfo) {
    	LogUtil.i(TAG, "++onWeight+++" + roleDataInfo.getWeight());
        if (mScaleInfo.isOKOKV15() && !isVisitor) {
            ArrayList<RoleInfo> roleInfos = mDataEngine.matchRole(weightEntity.getWeight());
            if (weightEntity.getRole_id() != 0) {
                roleInfo = mDataEngine.findRole(weightEntity.getRole_id());
                if (roleInfo != null) {
                    roleInfos.clear();
                    roleInfos.add(roleInfo);
                }
            }
            if (roleInfos.size() == 1) {
            	addNewRoleData(weightEntity, roleInfos.get(0));
            } else {
                onMatchRoleDialog(roleInfos, weightEntity);
            }
        } else {
            if (isVisitor && mScaleInfo.isOKOKV15()) {
                // Visitor V15 readings are marked as V15 and given a fat value of -1.
                roleDataInfo.setIsOKOKV15(1);
                roleDataInfo.setAxunge(-1.0f);
            }
            // A scale that keeps the members' profiles names the member it weighed.
            RoleInfo scaleRole = isVisitor ? null : mDataEngine.findRole(roleDataInfo.getRole_id());
            addNewRoleData(roleDataInfo, scaleRole != null ? scaleRole : roleInfo);
        }
    }

    /**
     * Saves a reading for the given role. For the main role, when logged in and GoogleFit is
     * enabled, the fitness body is built as well. Fat values are then filled from impedance using
     * the role's profile. Visitors keep the reading only as the visitor weight; account readings
     * become the current role and data, are stored and updated. Both paths finish the activity.
     */
    private void addNewRoleData(WeightEntity roleDataInfo, RoleInfo roleInfo) {
        if (roleInfo.getId() == mDataEngine.getMainRole().getId()) {
            if (mDataEngine.isAccountLogined()
                    && GoogleFit.getInstance(this).isGoogleFitEnable()) {//谷歌账户本地启用
                GoogleFit.getInstance(this).buildFitnessBody(weightEntity);
            }
        }
        StandardUtil.getInstance(this).fillFatWithImpedance(roleDataInfo, roleInfo);
        if (isVisitor) {// 当前为游客用户，不需要写入数据库
            mDataEngine.setVisitorWeight(roleDataInfo);
            upScaleSuccess();
        } else {

            mDataEngine.setRole(roleInfo);
            mDataEngine.setRoleData(roleDataInfo);
            mDataEngine.storeRoleData(roleDataInfo);
            dataLogic.updateRoleData(roleDataInfo);
            upScaleSuccess();
        }
    }

    /**
     * Dialog for choosing the member on the phone. The entry with id 0 adds a member, refused with
     * a toast beyond 8 listed roles; the new role comes back through onActivityResult. Choosing a
     * real member saves the reading and sends all role info to the scale again.
     */
    private void onMatchRoleDialog(final ArrayList<RoleInfo> roleInfos, final WeightEntity weightEntity) {
        matchRoleDialog = null;
        matchRoleDialog = new MatchRoleDialog(BluetoothUpScaleActivity.this, roleInfos,
                weightEntity.getWeight(), weightEntity.getScaleWeight(), weightEntity.getScaleProperty(), width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        matchRoleDialog.setOnGridItemClicklisenter(new OnGridItemClicklisenter() {

            @Override
            public void onItemClick(RoleInfo roleInfo, int position) {
                if (roleInfo.getId() == 0) {
                    if (roleInfos.size() > 8)// 最多9个成员
                        showToast(getString(R.string.myselfNoAdd));
                    else {
                        Intent it = new Intent(BluetoothUpScaleActivity.this, RoleAddActivity.class);
                        it.putExtra(REQUST, "ADD");
                        startActivityForResult(it, ADD_ROLE_REQUEST);
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                    }
                } else {
                    addNewRoleData(weightEntity, roleInfo);
                    mCsBtEngine.reSendAllRoleInfoV11();
                }
            }
        });
        if (!isFinishing())
            matchRoleDialog.showDialog();
    }

    /**
     * Dialog for a scale-side match. The ids from the scale are turned into roles, and if none
     * exist nothing is shown. Choosing a member sends that id to the scale. After 10000 ms the
     * dialog closes itself, and the role picked by matchRole from the weight and ids is sent, if
     * non-zero.
     */
    private void onMatchRoleDialog(final float value, final ArrayList<Integer> roles, final String scaleValue, final byte scaleProperty) {
        matchRoleDialog = null;
        final ArrayList<RoleInfo> roleInfos = mDataEngine.findRoleByListId(roles);
        if (roleInfos.size() == 0)
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                matchRoleDialog = new MatchRoleDialog(BluetoothUpScaleActivity.this, roleInfos,
                        value, scaleValue, scaleProperty, width, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                matchRoleDialog.setOnGridItemClicklisenter(new OnGridItemClicklisenter() {
                    @Override
                    public void onItemClick(RoleInfo roleInfo, int position) {
                        if (roleInfo.getId() > 0) {
                            mCsBtEngine.syncSelectedUserId(roleInfo.getId());
                        }
                    }
                });
                matchRoleDialog.setDialogCloselisenter(new OnDialogCloselisenter() {
                    @Override
                    public void onDialogClose() {
                        if (matchRoleDialog != null)
                            matchRoleDialog.dismiss();
                    }

                    @Override
                    public void onDiaglogOverTime() {
                        int roleId = mDataEngine.matchRole(value, roles);
                        if (roleId != 0) {
                            mCsBtEngine.syncSelectedUserId(roleId);
                        }
                    }
                });
                matchRoleDialog.setDelayAutoClose(10000);
                matchRoleDialog.showDialog();
            }
        });
    }

    /**
     * stopSchedule is cleared before the countdown starts, so a stop left over from an earlier
     * countdown does not end the new one. If Bluetooth or location is off, the flag is set again,
     * the loop exits at its next check, and a prompt is shown instead.
     */
    public void setBlueToothState() {
        stopSchedule = false;
        //开始倒计时
        startSchedule();


        //蓝牙状态
        boolean bleOpen = CsBtEngine.getInstance(this).isBluetoothEnable();

        //  Android 定位功能
        boolean bLocationOpen = CsBtEngine.getInstance(this).isLocationEnable(this);


        if (!bleOpen) {
            stopSchedule = true;
            bluetoothState.setText(R.string.bound_open_bluetooth);
            bluetoothState.setVisibility(View.VISIBLE);
        } else if (!bLocationOpen) {
            stopSchedule = true;
            String locText = getString(R.string.locationServiceNotOpen);
            bluetoothState.setText(locText);
            bluetoothState.setVisibility(View.VISIBLE);
        } else {
            bluetoothState.setVisibility(View.GONE);
        }


    }

    public void startSchedule() {
        // A new timer is made on every call and replaces the one before it, so one countdown runs
        // at a time. It stops once stopSchedule is set, the activity is finishing, a newer
        // countdown starts, or its count goes below 0; its thread ends with it.
        if (scheduleTimer != null)
            scheduleTimer.cancel();
        final Timer timer = new Timer();
        scheduleTimer = timer;
        timer.schedule(new TimerTask() {
            // Counts down once per second from 60: sum 55 comes after about five seconds and sum 0
            // after about sixty, and then one more pass takes it to -1 and ends the loop.
            int sum = 60;

            public void run() {
                while (sum >= 0 && !BluetoothUpScaleActivity.this.isFinishing() && stopSchedule == false && scheduleTimer == timer) {
                    try {
                        Thread.sleep(1000);

                        sum--;
                        if (sum == 55)
                            timeHandler.sendEmptyMessage(TIME_FIVE_TYPE);
                        if (sum == 0)
                            timeHandler.sendEmptyMessage(TIME_END);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                timer.cancel();
            }
        }, 100);

    }

    @Override
    public void BluetoothTurnOff() {
        stopConnect();
        mCsBtEngine.closeGatt();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currState = 1;
                refreshState();
            }
        });
    }

    @Override
    public void BluetoothTurnOn() {
        startConnect();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currState = 1;
                refreshState();
            }
        });
    }

    @Override
    public void broadcastSolbevioData(final solbevioBroadcastFrame frame) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only frames from the stored MAC count. Any such frame shows the live weight and
                // stops the countdown. Frames with cmdId 1 and a positive weight are taken as
                // results. The engine's preWeightUnLockFlag, set again by any other cmdId, lets
                // one result through per cycle. For example, cmdIds 0, 1, 1 save the first result
                // only.
                if (mScaleInfo.getMac().equals(frame.mac)) {
                    WeightEntity temp = mDataEngine.csWeightRoleDataInfo((float) frame.weight, frame.scaleWeight, frame.scaleProperty, frame.r1, frame.deviceType);
                    currState = 2;
                    stopSchedule = true;
                    refreshState();
                    setState2Value(temp);
                    if (frame.cmdId == 0x1) {
                        if (frame.weight > 0) {
                            // deviceType 2 also accepts a result whose measureSeqNo differs from
                            // the last one, so sequence 5 then 6 are both saved without an
                            // unlocking frame.
                            if (frame.deviceType == 2) {
                                if (mCsBtEngine.preWeightUnLockFlag || mCsBtEngine.preWeightSeqNo != frame.measureSeqNo) {
                                    mCsBtEngine.preWeightUnLockFlag = false;
                                    mCsBtEngine.preWeightSeqNo = frame.measureSeqNo;
                                    weightEntity = temp;
                                    onWeight(weightEntity);
                                }
                            } else {
                                if (mCsBtEngine.preWeightUnLockFlag) {
                                    mCsBtEngine.preWeightUnLockFlag = false;
                                    weightEntity = temp;
                                    onWeight(weightEntity);
                                }
                            }
                        }
                    } else {
                        mCsBtEngine.preWeightUnLockFlag = true;
                    }
                }
            }
        });
    }

    @Override
    public void specialFatScaleInfo(final CsFatScale fatScale) {
        LogUtil.i(TAG, "++specialFatScaleInfo+++");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currState = 2;
                stopSchedule = true;
                refreshState();

                WeightEntity temp = StandardUtil.getInstance(BluetoothUpScaleActivity.this).csDeviceDataToRoleDataInfo(fatScale);
                setState2Value(temp);
                // A lock flag of 1 means a finished weighing; any other frame reopens the unlock
                // flag and clears the matching flag.
                if (fatScale.getLockFlag() == 1) {// 锁定
                    // For these two protocol types, a weighing date that differs from the last one
                    // marks a new record, even without an unlocked frame in between.
                    if (mScaleInfo.getProcotalType().equalsIgnoreCase(CsBtUtil_v11.Protocal_Type.ALIBABA.toString())
                            || mScaleInfo.getProcotalType().equalsIgnoreCase(CsBtUtil_v11.Protocal_Type.OKOKCloud.toString())) {

                        if (fatScale.getWeighingDate().getTime() != mCsBtEngine.preWeightTime) {
                            mCsBtEngine.preWeightUnLockFlag = true;// 新的记录
                            mCsBtEngine.preWeightTime = fatScale.getWeighingDate().getTime();
                        }
                    }
                    // The first locked frame after an unlock is saved and history syncing is
                    // started; later locked frames are forwarded only when they name a different
                    // role.
                    if (mCsBtEngine.preWeightUnLockFlag) {
                        mPrevMatchUserId = fatScale.getRoleId();
                        mCsBtEngine.preWeightUnLockFlag = false;
                        mCsBtEngine.syncWriteHistory();
                        weightEntity = temp;
                        onWeight(weightEntity);
                    } else {
                        if(mPrevMatchUserId != fatScale.getRoleId()) {
                            mPrevMatchUserId = fatScale.getRoleId();
                            weightEntity = temp;
                            onWeight(weightEntity);
                        }
                    }
                } else {
                    mCsBtEngine.preWeightUnLockFlag = true;
                    mV14MatchingUser = false;
                }
            }
        });
    }

    @Override
    public void bluetoothStateChange(final int state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // States 0, 1 and 2 cancel a pending scale-side match; 0 and 1 return to waiting,
                // and 4, 5 and 6 stop the countdown and show the connecting screen.
                if (state == 0
                        || state == 1 || state == 2) {
                    mV14MatchingUser = false;
                }
                if (state == 0) {
                    currState = 1;
                    refreshState();
                }

                if (state == 1) {
                    currState = 1;
                    refreshState();
                }
                if (state == 5
                        || state == 4
                        || state == 6) {
                    stopSchedule = true;
                    currState = 2;
                    refreshState();
                }
                // State 2 reconnects only when Bluetooth and location are both on; otherwise the
                // screen is left as it is.
                if (state == 2) {

                    if(!CsBtEngine.getInstance(BluetoothUpScaleActivity.this).isBluetoothEnable()){
                        return;
                    }


                    if(!CsBtEngine.getInstance(BluetoothUpScaleActivity.this).isLocationEnable(BluetoothUpScaleActivity.this)){
                        return;
                    }

                    startConnect();
                    currState = 1;
                    refreshState();
                }


            }
        });
    }

    @Override
    public void matchUserMsg(final CsFatConfirm fatConfirm) {
        // Arrives on the Bluetooth thread, so it is handled on the main thread like the other
        // callbacks: the dialog is shown there and the matching flag is only used there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first confirm, for an account user, opens the scale-side dialog. Visitors,
                // and any confirm arriving while a match is pending, get a reading built from the
                // confirm's weight, property and scale weight, passed to onWeight.
                if(!mV14MatchingUser && !isVisitor) {
                    mV14MatchingUser = true;
                    onMatchRoleDialog((float)fatConfirm.getWeight(), fatConfirm.getMatchedRoleList(), fatConfirm.getScaleWeight(), fatConfirm.getScaleProperty());
                } else {
                    weightEntity = new WeightEntity();
                    weightEntity.setWeight((float)fatConfirm.getWeight());
                    weightEntity.setScaleProperty(fatConfirm.getScaleProperty());
                    weightEntity.setScaleWeight(fatConfirm.getScaleWeight());
                    onWeight(weightEntity);
                }
            }
        });
    }

    @Override
    public void syncHistoryEnd() {

    }

    //禁用返回键
    @Override
    public void onBackPressed() {
        // Back is ignored on the connecting and error screens.
        if (currState == 1) {
            super.onBackPressed();
        }
    }

    public void upScaleSuccess() {

        // Sets the global success flag in Constant, then closes the activity.
        Constant.upScaleSuccess = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver and, for fat scales, also drops the GATT connection.
        pauseBlutooth();
        disconnect();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK result must carry the new role. The scale gets all role info again, and then
        // the stored reading is saved under that role.
        if (requestCode == ADD_ROLE_REQUEST && resultCode == Activity.RESULT_OK) {
            RoleInfo roleInfo = data.getParcelableExtra(RoleInfo.ROLE_KEY);
            mCsBtEngine.reSendAllRoleInfoV11();
            addNewRoleData(weightEntity, roleInfo);
        }
    }
}
