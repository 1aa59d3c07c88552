/*
 * Keeps one Bluetooth LE link to the scales. A receiver relays adapter on/off changes, and a scan
 * callback pulls the scales' manufacturer data out of each advertisement and hands parsed frames
 * to the listener. A GATT callback walks one connection from link-up through service discovery and
 * notification setup to a ready write channel. The state field follows that walk: 1 while
 * connecting, then 4, 5 and 6 as it advances, 2 on link loss, and 0 after closeGatt or adapter
 * off. Incoming notifications go through onFrame to the model parsers, and the sync methods send
 * nothing until onDescriptorWrite has stored the write characteristic. registerReceiver must run
 * first, since it sets the context that openBluetooth and autoConnect use.
 */
package com.solbevio.btlib.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.solbevio.btlib.model.device.CsFatConfirm;
import com.solbevio.btlib.model.device.CsFatScale;
import com.solbevio.btlib.protocal.solbevioBroadcastFrame;
import com.solbevio.btlib.protocal.syncSolbevioInstruction;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The app's Bluetooth LE link to its scales: adapter on/off, scanning for the scales'
 * advertisements, and one GATT connection to a body-fat scale (frames in syncSolbevioInstruction).
 * States given to bluetoothStateChange: 0 idle, 1 connecting, 2 link lost, 4 connected,
 * 5 scale service found, 6 write channel ready.
 */
public class CsBtUtil_v11 {
    private static final String TAG = "CsBtUtil_v11";
    /** Company id of the scales' manufacturer data (the id kept for internal use). */
    public static final int COMPANY_ID = 0xFFFF;
    /**
     * The notify and write characteristics are looked up inside this service, and CCCD_UUID is the
     * standard client configuration descriptor that switches notifications on.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("5b1e7a00-3c4f-4e2d-9a61-0c8a4e2f1b00");
    public static final UUID NOTIFY_UUID = UUID.fromString("5b1e7a01-3c4f-4e2d-9a61-0c8a4e2f1b00");
    public static final UUID WRITE_UUID = UUID.fromString("5b1e7a02-3c4f-4e2d-9a61-0c8a4e2f1b00");
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Protocol families of the scales; the advertisement gives the index. */
    public enum Protocal_Type { OKOK, OKOKCloud, JD, ALIBABA, LEXIN }

    public enum Down_Instruction_Type { Sync_UserInfo }

    public interface OnBluetoothListener {
        void broadcastData(String mac, String chipName);
        void broadcastSolbevioData(solbevioBroadcastFrame frame);
        void specialFatScaleInfo(CsFatScale fatScale);
        void matchUserMsg(CsFatConfirm fatConfirm);
        void bluetoothWriteChannelDone(BluetoothGattCharacteristic write);
        void BluetoothTurnOff();
        void BluetoothTurnOn();
        void BluetoothTurningOff();
        void bluetoothStateChange(int state);
        void jdSyncRoleResponse();
    }

    private OnBluetoothListener listener;
    private Context context;
    private boolean registered;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic write;
    /**
     * Mac of the last autoConnect; it is kept after closing, so forceClose can still forget that
     * scale's device type.
     */
    private String connectMac;
    /**
     * Last value given to setState; closeGatt and adapter off set it to 0 without calling
     * bluetoothStateChange.
     */
    private int state;
    /** Device type each scale reported in its measurements (0 while unknown). */
    private final Map<String, Integer> deviceInfo = new HashMap<String, Integer>();

    public void setBluetoothListener(OnBluetoothListener listener) {
        this.listener = listener;
    }

    private BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * False also on a device without Bluetooth, where getDefaultAdapter returns null.
     */
    public boolean isBluetoothEnable() {
        return adapter() != null && adapter().isEnabled();
    }

    /** Silently switches Bluetooth on, or asks the user to. */
    public void openBluetooth(boolean isSilent) {
        // The silent path switches the adapter directly; the other path starts the system enable
        // request, which needs FLAG_ACTIVITY_NEW_TASK because context is the application context,
        // not an activity.
        if (isSilent) {
            adapter().enable();
        } else {
            context.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public void closeBluetooth() {
        adapter().disable();
    }

    public int getCurBluetoothState() {
        return state;
    }

    /**
     * States 4, 5 and 6 count as connected; 2 (link lost) and 1 (still connecting) do not.
     */
    public boolean isConnected() {
        return state >= 4;
    }

    public int getDeviceInfo(String mac) {
        Integer type = deviceInfo.get(mac);
        // 0 both for a scale not yet heard from and for one that reported type 0.
        return type == null ? 0 : type;
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // A missing extra gives ERROR, which matches no branch below, so nothing happens.
            int s = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (s == BluetoothAdapter.STATE_OFF) {
                // Reset before the listener check so the state drops even when no listener is set;
                // STATE_TURNING_ON is not reported.
                state = 0;
            }
            if (listener == null) {
                return;
            }
            if (s == BluetoothAdapter.STATE_OFF) {
                listener.BluetoothTurnOff();
            } else if (s == BluetoothAdapter.STATE_TURNING_OFF) {
                listener.BluetoothTurningOff();
            } else if (s == BluetoothAdapter.STATE_ON) {
                listener.BluetoothTurnOn();
            }
        }
    };

    public void registerReceiver(Context c) {
        // The application context is stored, so unregisterReceiver works with whatever context it
        // is passed.
        context = c.getApplicationContext();
        // A second call only refreshes the context; the receiver is registered once.
        if (!registered) {
            context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            registered = true;
        }
    }

    public void unregisterReceiver(Context c) {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (listener == null) {
                return;
            }
            // Every scanned device reaches broadcastData, scale or not; broadcastSolbevioData
            // follows only when the advertisement holds the scales' manufacturer data in a
            // parsable frame.
            listener.broadcastData(device.getAddress(), device.getName());
            solbevioBroadcastFrame frame = solbevioBroadcastFrame.parse(device.getAddress(), manufacturerData(scanRecord));
            if (frame != null) {
                listener.broadcastSolbevioData(frame);
            }
        }
    };

    /** Our manufacturer data in the advertisement's [length][type][data] records, or null. */
    private static byte[] manufacturerData(byte[] r) {
        // Each record is [len][type][data], where len counts the type and data, so the next record
        // starts len + 1 bytes on; a zero length ends the walk, and i + 3 < r.length keeps the
        // company-id bytes readable.
        for (int i = 0; r != null && i + 3 < r.length && r[i] != 0; i += (r[i] & 0xff) + 1) {
            int len = r[i] & 0xff;
            // Type 0xFF is manufacturer data, whose first two bytes are the company id, low byte
            // first. For example, the record 05 FF FF FF 0A 0B at i = 0 has len 5 and company
            // 0xFFFF, so it returns r[4..6) = 0A 0B.
            if (len >= 3 && i + len < r.length && r[i + 1] == (byte) 0xFF
                    && ((r[i + 2] & 0xff) | (r[i + 3] & 0xff) << 8) == COMPANY_ID) {
                return Arrays.copyOfRange(r, i + 4, i + len + 1);
            }
        }
        return null;
    }

    public void startSearching() {
        // Results arrive on scanCallback until stopSearching passes the same callback instance.
        adapter().startLeScan(scanCallback);
    }

    public void stopSearching() {
        adapter().stopLeScan(scanCallback);
    }

    private void setState(int s) {
        state = s;
        if (listener != null) {
            listener.bluetoothStateChange(s);
        }
    }

    /** Connects to the scale whenever it is in range, until stopAutoConnect or a closed link. */
    public void autoConnect(String mac, Protocal_Type type, int productId) {
        Log.i(TAG, "autoConnect " + mac + " " + type + " product " + productId);
        // The previous connection is closed first, so only one gatt exists; type and productId
        // only go to the log.
        closeGatt();
        connectMac = mac;
        setState(1);
        // With autoConnect true the stack waits for the scale to come in range, so the state stays
        // 1 until onConnectionStateChange reports the link.
        gatt = adapter().getRemoteDevice(mac).connectGatt(context, true, gattCallback);
    }

    /** Gives up a connection that has not been made yet. */
    public void stopAutoConnect() {
        // Below 4 nothing is connected yet, so closing ends the pending attempt; a live link is
        // left alone and needs disconnectGatt or closeGatt.
        if (state < 4) {
            closeGatt();
        }
    }

    public void disconnectGatt() {
        if (gatt != null) {
            // The gatt object is kept here; the DISCONNECTED callback then closes it and reports
            // state 2.
            gatt.disconnect();
        }
    }

    public void closeGatt() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        write = null;
        state = 0;
    }

    /** Drops the link at once; an unbound scale's device type is forgotten. */
    public void forceClose(boolean isUnbound) {
        // Removing the entry makes getDeviceInfo return 0 for that scale until it sends a
        // measurement again.
        if (isUnbound && connectMac != null) {
            deviceInfo.remove(connectMac);
        }
        closeGatt();
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                setState(4);
                // Discovery starts only once the link is up; its result arrives in
                // onServicesDiscovered.
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Closing on every disconnect ends the automatic reconnection autoConnect set up,
                // so a lost scale needs a new autoConnect.
                g.close();
                // The fields are cleared only if g is still the current gatt, so a late callback
                // from a replaced connection leaves the new one intact.
                if (g == gatt) {
                    gatt = null;
                    write = null;
                }
                setState(2);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(SERVICE_UUID);
            // Without the scale service the state stays at 4 and no channel is set up.
            if (service == null) {
                return;
            }
            setState(5);
            BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
            // Notifications need both the local switch and the CCCD write to the scale; that
            // write's completion in onDescriptorWrite opens the write channel.
            g.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD_UUID);
            cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            g.writeDescriptor(cccd);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            // The write characteristic comes from the same service as the descriptor, and state 6
            // is set whatever the write status.
            write = d.getCharacteristic().getService().getCharacteristic(WRITE_UUID);
            setState(6);
            if (listener != null) {
                listener.bluetoothWriteChannelDone(write);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            onFrame(g.getDevice().getAddress(), c.getValue());
        }
    };

    private void onFrame(String mac, byte[] v) {
        // Frames shorter than the three header bytes or not starting with HEAD are dropped.
        if (listener == null || v == null || v.length < 3 || v[0] != syncSolbevioInstruction.HEAD) {
            return;
        }
        // The payload is everything after the header; the length byte is not read.
        byte[] p = Arrays.copyOfRange(v, 3, v.length);
        switch (v[1]) {
            case syncSolbevioInstruction.CMD_MEASURE:
                // The device type is the high nibble of the flags byte; for example, flags 0x21
                // gives type 2 with the lock bit set.
                deviceInfo.put(mac, (p[0] >> 4) & 0x0f);
                listener.specialFatScaleInfo(CsFatScale.parse(p));
                break;
            case syncSolbevioInstruction.CMD_CONFIRM_USER:
                listener.matchUserMsg(CsFatConfirm.parse(p));
                break;
            case syncSolbevioInstruction.CMD_ACK:
                // Only acknowledgements of CMD_USER_INFO reach the listener; other
                // acknowledgements are ignored.
                if (p[0] == syncSolbevioInstruction.CMD_USER_INFO) {
                    listener.jdSyncRoleResponse();
                }
                break;
        }
    }

    /**
     * Being synchronized keeps one caller's setValue and write together, so two threads cannot
     * swap values between them; type only labels the log line.
     */
    public synchronized void writeCharacteristic(BluetoothGattCharacteristic c, byte[] data, Down_Instruction_Type type) {
        if (gatt != null && c != null) {
            Log.i(TAG, type + " " + Arrays.toString(data));
            c.setValue(data);
            gatt.writeCharacteristic(c);
        }
    }

    public void syncTime2Scale() {
        // The casts send the seconds from the high byte to the low one; for example, 16909060
        // (0x01020304) goes out as 01 02 03 04.
        long s = System.currentTimeMillis() / 1000;
        writeCharacteristic(write, syncSolbevioInstruction.frame(syncSolbevioInstruction.CMD_TIME,
                (byte) (s >> 24), (byte) (s >> 16), (byte) (s >> 8), (byte) s), Down_Instruction_Type.Sync_UserInfo);
    }

    public void syncCloudData(byte[] data) {
        // data is sent as given as the settings payload; for example, {1, 2} sets the display unit
        // to jin and goes out as CA 31 02 01 02.
        writeCharacteristic(write, syncSolbevioInstruction.frame(syncSolbevioInstruction.CMD_SETTINGS, data),
                Down_Instruction_Type.Sync_UserInfo);
    }

    public void enableHistroryService() {
        // The stored records come back as CMD_MEASURE frames with the history bit set and reach
        // specialFatScaleInfo.
        writeCharacteristic(write, syncSolbevioInstruction.sycnRetrieveHistoryData_v11(), Down_Instruction_Type.Sync_UserInfo);
    }

    public void startLeXinMeasure() {
        // Sends CA 32 00, a start command with no payload.
        writeCharacteristic(write, syncSolbevioInstruction.frame(syncSolbevioInstruction.CMD_START_MEASURE),
                Down_Instruction_Type.Sync_UserInfo);
    }
}
