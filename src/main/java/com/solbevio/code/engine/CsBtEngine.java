/*
 * Manages a Bluetooth scale session for the app. It wraps a `CsBtUtil_v11` instance to switch
 * Bluetooth on and off, scan and auto-connect, and it is registered as that utility's listener.
 * Once a write channel is ready, it sends role, time or unit data in the format that matches the
 * stored protocol type and scale version. Incoming measurement frames go to one
 * `OnCsBtBusinessListerner`, and history frames are stored through `DataEngine` or `WeightTmpDB`.
 * Background writer threads coordinate through the shared `write` characteristic and the
 * `mUserInfoSyncing`, `mRecWeightData` and `jdSyncRoleResponse` flags.
 */
package com.solbevio.code.engine;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.solbevio.btlib.model.device.CsFatConfirm;
import com.solbevio.btlib.model.device.CsFatScale;
import com.solbevio.btlib.protocal.RoleInfo;
import com.solbevio.btlib.protocal.solbevioBroadcastFrame;
import com.solbevio.btlib.protocal.syncSolbevioInstruction;
import com.solbevio.btlib.protocal.syncJdInstruction;
import com.solbevio.btlib.util.CsBtUtil_v11;
import com.solbevio.btlib.util.CsBtUtil_v11.Down_Instruction_Type;
import com.solbevio.btlib.util.CsBtUtil_v11.OnBluetoothListener;
import com.solbevio.btlib.util.CsBtUtil_v11.Protocal_Type;
import com.solbevio.btlib.util.ThreadUtil;
import com.solbevio.code.db.RoleDBUtil;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.db.WeightTmpDB;
import com.solbevio.code.util.DelayTimer;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.WeightEntity;
import com.solbevio.mode.json.WeightTmpEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Receives scale callbacks from `CsBtUtil_v11` and forwards most of them to `listerner`. Callers
 * normally use the `getInstance` singleton.
 */
public class CsBtEngine implements OnBluetoothListener{

    private static final String TAG = CsBtEngine.class.getSimpleName();
    private static CsBtEngine instance;
    /**
     * Static, so each constructor call replaces it for every instance and makes the newest
     * instance its listener.
     */
    private static CsBtUtil_v11 mCsBtUtil;
    private Context context;
    /**
     * `mac` and `protocalType` are stored by `connectDevice`; `bluetoothWriteChannelDone` later
     * branches on `protocalType`.
     */
    private String mac;
    private String protocalType;
    /**
     * Cached from `getDeviceInfo`; 0 means not yet queried in `specialFatScaleInfo`, and 2 changes
     * the sex encoding in `writeRoleInfo`.
     */
    private int deviceType;

    private Handler mHandler;
    private DataEngine mDataEngine;
    /**
     * Rebuilt from the database by `getRoleInfo`; `writeRoleInfoWithV11` encodes it and does
     * nothing while it is null.
     */
    private ArrayList<RoleInfo> mRoleList;
    private OnCsBtBusinessListerner listerner;
    /**
     * Set when the write channel is ready; every writer thread skips its write while this is null.
     */
    private BluetoothGattCharacteristic write;
    /**
     * Cleared before the JD resend loop starts, and set by the `jdSyncRoleResponse` callback to
     * stop that loop.
     */
    private boolean jdSyncRoleResponse;
    /**
     * True while `writeRoleInfoWithV11` is sending; `syncSelectedUserId` waits instead of writing
     * during that time.
     */
    private boolean mUserInfoSyncing = false;
    /**
     * Cleared by `syncSelectedUserId` and set when a live (non-history) frame reaches the
     * listener; once set, the user-id retries stop.
     */
    private boolean mRecWeightData = false;

    /**
     * Reset to true when Bluetooth turns off and when the connection state becomes 2.
     */
    public boolean preWeightUnLockFlag = true; //前一次测量数据锁定标志位
    public Long preWeightTime = System.currentTimeMillis();//前一次测量时间
    public int preWeightSeqNo = 0;//前一次测量数据流水号

    /**
     * 当前角色匹配的历史测量数据
     */
    private List<WeightEntity> curRoleMatchHistoryDataList = new ArrayList<WeightEntity>();

    /**
     * The `Handler` is bound to the looper of the constructing thread, so runnables passed to
     * `sync` run there. The passed context is kept for database and preference lookups.
     */
    public CsBtEngine(Context context) {
        this.context = context;
        mCsBtUtil = new CsBtUtil_v11();
        mCsBtUtil.setBluetoothListener(this);
        mHandler = new Handler();
        mDataEngine = DataEngine.getInstance(context);
    }

    /**
     * Uses the application context so the singleton does not hold an activity; the context of
     * later calls is ignored.
     */
    public static CsBtEngine getInstance(Context context) {
        if(instance == null){
            instance = new CsBtEngine(context.getApplicationContext());
        }
        return instance;
    }

    public void openBluetooth(boolean isSilent) {
        if (mCsBtUtil != null) {
            mCsBtUtil.openBluetooth(isSilent);
        }
    }

    public boolean isBluetoothEnable() {
        if (mCsBtUtil == null)
            return false;
        else
            return mCsBtUtil.isBluetoothEnable();
    }

    /**
     * Only on API 23+ phones from the four listed manufacturers is a location provider required.
     * There it returns true if either the network or the GPS provider is on; every other device
     * returns true.
     */
    public boolean isLocationEnable(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (Build.MANUFACTURER.equalsIgnoreCase("OPPO")
                || Build.MANUFACTURER.equalsIgnoreCase("VIVO")
                || Build.MANUFACTURER.equalsIgnoreCase("HTC")
                || Build.MANUFACTURER.equalsIgnoreCase("GIONEE")
                )) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (network || gps) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns 1 when no utility exists; otherwise it passes through the utility's state code.
     */
    public int getCurBluetoothState() {
        if (mCsBtUtil == null)
            return 1;
        else
            return mCsBtUtil.getCurBluetoothState();
    }

    public void stopSearch() {
        if (mCsBtUtil != null) {
            if (mCsBtUtil.isBluetoothEnable()) {
                mCsBtUtil.stopSearching();
            }
        }
    }

    public void startSearch() {
        if (mCsBtUtil != null) {
            if (mCsBtUtil.isBluetoothEnable()) {
                mCsBtUtil.startSearching();
            }
        }
    }

    /**
     * Posts `r` 150 ms later on the constructor thread's looper; nothing runs if the handler is
     * missing.
     */
    public void sync(Runnable r) {
        if (mHandler != null) {
            synchronized (mHandler) {
                mHandler.postDelayed(r, 150);
            }
        }
    }

    public void closeBluetooth() {
        if (mCsBtUtil != null) {
            mCsBtUtil.closeBluetooth();
        }
    }

    public void closeGATT(boolean isUnbound) {
        if (mCsBtUtil != null) {
            mCsBtUtil.forceClose(isUnbound);
        }
    }

    public void registerReceiver(Context context) {
        if (mCsBtUtil != null) {
            mCsBtUtil.registerReceiver(context);
        }
    }

    public void unregisterReceiver(Context context) {
        if (mCsBtUtil != null) {
            mCsBtUtil.unregisterReceiver(context);
        }
    }

    public void stopAutoConnect() {
        if (mCsBtUtil != null) {
            mCsBtUtil.stopAutoConnect();
        }
    }

    public void disconnectGatt() {
        if (mCsBtUtil != null) {
            mCsBtUtil.disconnectGatt();
        }
    }

    public void closeGatt() {
        if (mCsBtUtil != null) {
            mCsBtUtil.closeGatt();
        }
    }

    /**
     * Does nothing unless Bluetooth is on and `mac` is non-null. `protocalType` must be non-null
     * because it is compared with `equals`, and any string other than JD, ALIBABA, OKOKCloud or
     * LEXIN connects as OKOK. Clearing `mUserInfoSyncing` keeps a stale flag from blocking
     * `syncSelectedUserId` on the new link.
     */
    public void connectDevice(String mac, String protocalType,int productId) {
        if (mCsBtUtil != null && mCsBtUtil.isBluetoothEnable()) {
            if(mac != null) {
                this.mac = mac;
                this.protocalType = protocalType;
                mUserInfoSyncing = false;
                if(protocalType.equals(Protocal_Type.JD.toString())){
                    mCsBtUtil.autoConnect(mac, Protocal_Type.JD,productId);
                }else if(protocalType.equals(Protocal_Type.ALIBABA.toString())){
                    mCsBtUtil.autoConnect(mac, Protocal_Type.ALIBABA,productId);
                } else if(protocalType.equals(Protocal_Type.OKOKCloud.toString())){
                    mCsBtUtil.autoConnect(mac, Protocal_Type.OKOKCloud,productId);
                } else if(protocalType.equals(Protocal_Type.LEXIN.toString())){
                    mCsBtUtil.autoConnect(mac, Protocal_Type.LEXIN,productId);
                } else {
                    mCsBtUtil.autoConnect(mac, Protocal_Type.OKOK,productId);
                }
            }
        }
    }

    @Override
    public void broadcastData(String mac, String chipName) {
    }

    @Override
    public void broadcastSolbevioData(solbevioBroadcastFrame frame) {
        if (listerner != null) {
            listerner.broadcastSolbevioData(frame);
        }
    }

    /**
     * A locked frame (lock flag 1) can change state before it is delivered: history frames are
     * stored, and only non-history frames reach the listener.
     */
    @Override
    public void specialFatScaleInfo(CsFatScale fatScale) {
        if (fatScale.getLockFlag() == 1) {
            // The device type is queried once on the first locked frame. If it is 2, the frame's
            // fat data is cleared, its lock flag is set to 0 and role info is re-sent, so the
            // listener receives an unlocked weight-only frame.
            if (deviceType == 0) {
                deviceType = mCsBtUtil.getDeviceInfo(mDataEngine.getScale().getMac());
                if (deviceType == 2) {
                    fatScale.cleanFatInfo();
                    fatScale.setLockFlag((byte) 0);
                    writeRoleInfo();
                }
            }

            if (fatScale.isHistoryData()) {
                parseHistoryData(fatScale);
            }
        }

        // History frames never reach the listener. A live frame also sets `mRecWeightData`, which
        // ends any pending `syncSelectedUserId` retries.
        if (listerner != null && !fatScale.isHistoryData()) {
            mRecWeightData = true;
            listerner.specialFatScaleInfo(fatScale);
        }
    }


    @Override
    public void matchUserMsg(CsFatConfirm fatConfirm) {
        if (listerner != null) {
            listerner.matchUserMsg(fatConfirm);
        }
    }

    /**
     * Counts the history records matched to a role since the last clear.
     */
    public int getRoleDataHistoryCount() {
        return curRoleMatchHistoryDataList.size();
    }

    public void clearHistory() {
        curRoleMatchHistoryDataList.clear();
    }

    /**
     * Weight time of the last record saved by `parseHistoryDataWithImpedance`, used to skip the
     * repeat of the same record.
     */
    private String mLastWeight_time = "";

    //获取当前角色历史数据
    private void parseHistoryData(final CsFatScale fatScale) {
        // Frames whose weighing-date value is below this threshold are ignored entirely and do not
        // touch the end-of-sync timer.
        if (fatScale.getWeighingDate().getTime() >= 1262275200L) {
            // The first record after a finished sync clears the previous batch, so the list only
            // ever holds the current sync's records.
            if (hasSyncHistoryEnd) {
                hasSyncHistoryEnd = false;
                clearHistory();
            }
            WeightEntity roleDataInfo = StandardUtil.getInstance(context).csDeviceDataToRoleDataInfo(fatScale);
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            roleDataInfo.setWeight_time(f.format(fatScale.getWeighingDate()));
            // A positive role id is matched to a local role, and the record is saved only if that
            // role exists. A role id of 0 or less goes to the temporary impedance table instead.
            if (fatScale.getRoleId() > 0) {
                com.solbevio.mode.RoleInfo roleinfo = mDataEngine.findRole(fatScale.getRoleId());
                if (roleinfo != null) {
                    //工具计算bmi
                    float bmi = StandardUtil.getInstance(context).getBMI(roleinfo.getHeight(), roleDataInfo.getWeight());
                    // BMI is capped at 40, so for example a computed 43.7 is stored as 40.0.
                    if (bmi > 40.0f) {
                        bmi = 40.0f;
                    }
                    roleDataInfo.setBmi(bmi);
                    roleDataInfo.setAccount_id(roleinfo.getAccount_id());
                    LogUtil.i(TAG, "ID:" + roleinfo.getId() + ";角色昵称：" + roleinfo.getNickname());
                    curRoleMatchHistoryDataList.add(roleDataInfo);
                    mDataEngine.storeRoleData(roleDataInfo);
                    mDataEngine.notifyDataChange();
                }
            }else {
                parseHistoryDataWithImpedance(roleDataInfo);
            }

            // Called for every accepted history record. When the timer's handler runs,
            // `hasSyncHistoryEnd` becomes true and `syncHistoryEnd` is reported.
            delayTimer.check(2000);
        }
    }

    /**
     * Saves an unmatched record with its impedance (`R1`) under the account id from preferences.
     * It only compares against the immediately previous record's time string, so a repeat of the
     * same record is skipped, but the same time seen again after a different one is saved again.
     */
    private void parseHistoryDataWithImpedance(WeightEntity roleDataInfo) {
        //角色id不匹配的称
        if (!roleDataInfo.getWeight_time().equals(mLastWeight_time)) {
            mLastWeight_time = roleDataInfo.getWeight_time();
            WeightTmpEntity weightTmpEntity = new WeightTmpEntity();
            weightTmpEntity.setImpedance(roleDataInfo.getR1());
            weightTmpEntity.setAccount_id(PrefsUtil.getInstance(context).getAccountInfo().getId());
            weightTmpEntity.setWeight(roleDataInfo.getWeight());
            weightTmpEntity.setWeight_time(roleDataInfo.getWeight_time());
            weightTmpEntity.setScaleweight(roleDataInfo.getScaleweight());
            weightTmpEntity.setScaleproperty(roleDataInfo.getScaleproperty());
            WeightTmpDB.getInstance(context).create(weightTmpEntity);
        }
    }

    /**
     * The handler is created on the thread that constructs this instance. Its only job is to mark
     * the history sync finished and notify the listener.
     */
    private DelayTimer delayTimer = new DelayTimer(new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hasSyncHistoryEnd = true;
            if (listerner != null) {
                listerner.syncHistoryEnd();
            }
        }
    });


    /**
     * Starts true so the first history record clears any leftover list.
     */
    private boolean hasSyncHistoryEnd = true;

    /**
     * Runs only when the stored scale version is 17, which the connection log prints in hex as 11.
     */
    public void syncWriteHistory(){
        //只有V11版本的称才需要发送
        if(mDataEngine.getScale().getVersion() == 17){
            ThreadUtil.executeThread(new Runnable() {
                @Override
                public void run() {
                    // The loop body runs once: a 150 ms pause, then one history-retrieve command
                    // if the channel and utility exist.
                    for (int i = 0; i < 1; i++) {
                        try {
                            Thread.sleep(150);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // 同步历史数据指令
                        if (write != null && mCsBtUtil != null) {
                            mCsBtUtil.writeCharacteristic(write, syncSolbevioInstruction.sycnRetrieveHistoryData_v11(), Down_Instruction_Type.Sync_UserInfo);
                        }
                    }

                }
            });
        }
    }

    /**
     * Tells the scale which user is selected, retrying until a live weight frame arrives. The
     * frame is built once on the calling thread.
     */
    public void syncSelectedUserId(int userId){
        final byte[] bBuffer = syncSolbevioInstruction.syncSelectedUserId(userId);
        mRecWeightData = false;
        ThreadUtil.executeThread(new Runnable() {
            @Override
            public void run() {
                // At most 10 rounds. A round waits 500 ms while the utility is missing or a V11
                // role sync is running; otherwise it returns if live data has arrived, or it
                // writes and waits 800 ms. The most it can send is 10 writes.
                for (int i = 0; i < 10; i++) {
                    if (mCsBtUtil == null || mUserInfoSyncing) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if(mRecWeightData)
                            return;
                        mCsBtUtil.writeCharacteristic(write, bBuffer, Down_Instruction_Type.Sync_UserInfo);
                        try {
                            Thread.sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void bluetoothWriteChannelDone(BluetoothGattCharacteristic write) {

        if (mCsBtUtil != null) {
            // Called first so that `mRoleList` reflects the database before `writeRoleInfoWithV11`
            // encodes it.
            getRoleInfo();
            this.write = write;
            // The device type is refreshed on each new channel, which `writeRoleInfo` needs in
            // order to choose the sex encoding.
            deviceType = mCsBtUtil.getDeviceInfo(mDataEngine.getScale().getMac());
            int version =  mDataEngine.getScale().getVersion();
            LogUtil.i(TAG,"本地协议版本===================V" + Integer.toHexString(version));
            if(protocalType.equals(Protocal_Type.JD.toString())){
                witeJDRoleInfo();
            } else if(protocalType.equals(Protocal_Type.ALIBABA.toString()) || protocalType.equals(Protocal_Type.OKOKCloud.toString())){ // alibaba和okok蓝牙云
                // For ALIBABA and OKOKCloud the order is time, then weight unit, then a 500 ms
                // pause on the callback thread, then the history service is enabled.
                mCsBtUtil.syncTime2Scale();
                writeWeightUnit();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mCsBtUtil.enableHistroryService();
            } else if(protocalType.equals(Protocal_Type.LEXIN.toString())){ // 力芯
                mCsBtUtil.startLeXinMeasure();
            }  else {
                // Other protocols (OKOK) pick the multi-role V11 frames for version 17 and the
                // single-role v10 frame otherwise.
                if(version == 17){
                    writeRoleInfoWithV11();
                }else{
                    writeRoleInfo();
                }
            }
        }
    }

    /**
     * 发送体重单位给秤
     */
    public void writeWeightUnit() {
        // Only an OKOKCloud scale with protocol version 2 gets the unit; any other scale, or no
        // connection, sends nothing.
        if(mCsBtUtil != null && mCsBtUtil.isConnected()) {
            int versionProtocal = mDataEngine.getScale().getVersion();
            if (protocalType.equals(Protocal_Type.OKOKCloud.toString()) && versionProtocal == 2) {
                int unit = PrefsUtil.getInstance(context).getIntWeightUnit();
                byte type = 0;
                // Unit codes: INCH is 1, JIN is 2, ST is 3, and any other unit is 0. For example,
                // JIN gives the frame {1, 2}.
                if (unit == PrefsUtil.INCH) {
                    type = 1;
                } else if (unit == PrefsUtil.JIN) {
                    type = 2;
                } else if (unit == PrefsUtil.ST) {
                    type = 3;
                }
                byte[] data = new byte[] {(byte) 1, type };
                // The same unit frame is written twice in a row.
                mCsBtUtil.syncCloudData(data);
                mCsBtUtil.syncCloudData(data);
            }
        }
    }

    /**
     * 修改角色信息之后重发所有角色
     * v11协议比例称
     */
    public void reSendAllRoleInfoV11() { //只有OKOK称和V11协议才需要重发所有角色
        // Re-sends all roles after role edits, but only to a connected OKOK scale with version 17.
        // The role list is rebuilt first so the edits are included.
        if(mCsBtUtil != null && mCsBtUtil.isConnected()) {

            if (mDataEngine.getScale().getProcotalType().equals(Protocal_Type.OKOK.toString())) {
                if (mDataEngine.getScale().getVersion() == 17) {
                    getRoleInfo();
                    writeRoleInfoWithV11();
                }
            }
        }
    }

    /**
     * Sends only the current role. Sex is 1 only when the stored sex equals "男" (male), and every
     * other value is 0.
     */
    private void witeJDRoleInfo() {// 京东协议只考虑一个角色
        LogUtil.i(TAG,"JD==============================v10");
        com.solbevio.mode.RoleInfo roleInfo = mDataEngine.getCurRole();
        byte sex = 0;
        if (roleInfo.getSex().equals("男")) {
            sex = 1;
        }
        jdSyncRoleResponse = false;
        long start = System.currentTimeMillis();

        final byte _sex = sex;
        // Only the low 8 bits of height and age are kept, so values above 255 wrap; for example,
        // height 175 is sent as byte 0xAF.
        final byte _height = (byte) ( roleInfo.getHeight() & 0xff );
        final byte _age = (byte) ( TimeUtil.getAgeThroughBirthday(roleInfo.getBirthday()) & 0xff );

        ThreadUtil.executeThread(new Runnable() {

            @Override
            public void run() {
                // Resends every 150 ms until the scale's JD response sets the flag or 30 seconds
                // pass since `start`. An interrupted sleep skips that round's write but keeps
                // looping.
                while (!jdSyncRoleResponse && System.currentTimeMillis() - start < 30 * 1000) {
                    LogUtil.e("jdSyncRoleResponse", jdSyncRoleResponse + "");
                    try {
                        Thread.sleep(150);

                        if (write != null && mCsBtUtil != null) {
                            mCsBtUtil.writeCharacteristic(write,
                                    syncJdInstruction.syncUserInformation(_sex, _age, (short) _height),
                                    Down_Instruction_Type.Sync_UserInfo);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Encodes every role in `mRoleList` and writes all frames on a worker thread.
     */
    private void writeRoleInfoWithV11() {
        LogUtil.i(TAG,"OKOK=============================v11");
        if (mRoleList != null) {
            final ArrayList<byte[]> bs = syncSolbevioInstruction.sycnAllRoleInfo_v11(mRoleList);
            for(int i = 0; i < mRoleList.size(); i++){
                LogUtil.i(TAG," ==" + mRoleList.get(i).toString());
            }

            ThreadUtil.executeThread(new Runnable() {
                @Override
                public void run() {
                    mUserInfoSyncing = true;
                    // The whole role set is sent twice with 200 ms before each frame, so two roles
                    // give four writes over about 800 ms.
                    for (int i = 0; i < 2; i++) { //发送两次
                        for (int j = 0; j < bs.size(); j++) {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                                byte[] b = bs.get(j);

                                if (write != null && mCsBtUtil != null) {
                                    mCsBtUtil.writeCharacteristic(write, b, Down_Instruction_Type.Sync_UserInfo);
                                }
                        }
                    }
                    // Cleared only after both passes, so `syncSelectedUserId` cannot interleave
                    // its frame with the role frames.
                    mUserInfoSyncing = false;
                }
            });
        }
    }

    /**
     * Sends one role four times. In visitor mode this is the visitor's current role; otherwise it
     * is the account's current role.
     */
    private void writeRoleInfo() {
        LogUtil.i(TAG,"OKOK==============================v10");
        com.solbevio.mode.RoleInfo roleInfo;
        byte sex = 0;
        if (mDataEngine.getVisitor("CUR_IS_VISTOR").equals("visitor")) {
            roleInfo = mDataEngine.getVisitorCurRole();
        } else {
            roleInfo = mDataEngine.getCurRole();
        }
        // When the device type is 2, "男" (male) is encoded as 0 and anything else as 1. For other
        // types, "女" (female) is 0 and anything else is 1.
        if (deviceType == 2) {
            if (roleInfo.getSex().equals("男")) {
                sex = 0;
            } else {
                sex = 1;
            }
        } else {
            if (roleInfo.getSex().equals("女")) {
                sex = 0;
            } else {
                sex = 1;
            }
        }

        final byte _sex = sex;
        final byte _height = (byte) ( roleInfo.getHeight() & 0xff );
        final com.solbevio.mode.RoleInfo _roleInfo = roleInfo;
        ThreadUtil.executeThread(new Runnable() {

            @Override
            public void run() {
                int i = 0;
                // `i` grows only after a sleep that was not interrupted, so exactly four rounds
                // are counted even if interrupts occur.
                while (i < 4) { //发送四次，被中断的一次不计数
                    try {
                        Thread.sleep(150);
                        if (write != null && mCsBtUtil != null) {
                            mCsBtUtil.writeCharacteristic(write,
                                    syncSolbevioInstruction.syncRoleInfo_v10(_roleInfo.getId(), _sex, _height, _roleInfo.getBirthday()),
                                    Down_Instruction_Type.Sync_UserInfo);
                        }
                        i++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds the protocol role list from every role of the current account, pairing each role with
     * its latest stored weight.
     */
    private void getRoleInfo() {
        ArrayList<com.solbevio.mode.RoleInfo> roleInfos = RoleDBUtil.getInstance(context).
                findRoleAllByAccountId(mDataEngine.getAccount().getId());
        RoleDataDBUtil mRoleDataDBUtil = RoleDataDBUtil.getInstance(context);
        mRoleList = new ArrayList<RoleInfo>();
        for (int i = 0; i < roleInfos.size(); i++) {
            RoleInfo info = new RoleInfo();
            // Age and height keep their low 8 bits. Sex is 1 only for "男" (male).
            info.age = (byte) (TimeUtil.getAgeThroughBirthday(roleInfos.get(i).getBirthday()) & 0xff);
            info.height = (byte) (roleInfos.get(i).getHeight() & 0xff);
            info.roleId = roleInfos.get(i).getId();
            if (roleInfos.get(i).getSex().equals("男")) {
                info.sex = 1;
            } else {
                info.sex = 0;
            }
            WeightEntity dataInfo = mRoleDataDBUtil.findLastRoleDataByRoleId(roleInfos.get(i).getId());
            if (dataInfo != null) {
                // Weight is sent in tenths, so 65.3 becomes 653. A role with no stored data sends
                // 0.
                info.weight = (short) (dataInfo.getWeight() * 10);
            } else {
                info.weight = 0;
            }
            mRoleList.add(info);
        }
    }

    @Override
    public void BluetoothTurnOff() {
        // Resets the lock flag when Bluetooth turns off, then notifies the listener.
        preWeightUnLockFlag = true;
        if(listerner != null){
            listerner.BluetoothTurnOff();
        }
    }

    @Override
    public void BluetoothTurnOn() {
        if(listerner != null){
            listerner.BluetoothTurnOn();
        }
    }

    @Override
    public void bluetoothStateChange(int state) {
        // State 5 is only logged. State 2 resets the lock flag, and every state is still passed on
        // to the listener.
        if(state == 5)
        {
            WriteLog("蓝牙GATT连接成功");
        }

        if(state == 2){ //BluetoothGatt.STATE_CONNECTED
            preWeightUnLockFlag = true;
        }
        if(listerner != null){
            listerner.bluetoothStateChange(state);
        }
    }

    /**
     * 日志记录
     * */
    private void WriteLog(String string) {
        LogUtil.i(TAG, string);
    }

    /**
     * Only one listener is kept; setting a new one replaces the old, and null stops all
     * forwarding.
     */
    public void setOnCsBtBusinessListerner(OnCsBtBusinessListerner listerner) {
        this.listerner = listerner;
    }

    /**
     * Callbacks forwarded from the Bluetooth utility, plus `syncHistoryEnd`, which is raised by
     * `delayTimer`.
     */
    public interface OnCsBtBusinessListerner {
        public void BluetoothTurnOn();
        public void BluetoothTurnOff();
        public void bluetoothStateChange(int state);
        public void broadcastSolbevioData(solbevioBroadcastFrame solbevioFram);
        public void matchUserMsg(CsFatConfirm fatConfirm);
        public void specialFatScaleInfo(CsFatScale fatScale);
        public void syncHistoryEnd();
    }

    @Override
    public void BluetoothTurningOff() {
        stopSearch();
    }

    @Override
    public void jdSyncRoleResponse() {
        jdSyncRoleResponse = true;
    }
}
