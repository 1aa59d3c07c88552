/*
 * STAND-IN for a body scale (a device that can't be had here); test side only, not part of the app.
 * It drives Robolectric's Bluetooth shadows as a scale in range drives Android's Bluetooth stack, with the frames
 * of com.solbevio.btlib (solbevioBroadcastFrame, syncSolbevioInstruction):
 * - while in range and a scan runs, it advertises the weight of the person on it, rising and then locked (with the
 *   impedance when bare feet), every 300 ms of the main looper's clock; device type 0 (weight only), 2 (weight and
 *   impedance) or 1 (body-fat scale, which is also reached over GATT);
 * - as a GATT body-fat scale, a connection to its address reaches it once it is in range; it offers its service,
 *   takes the user-info and command writes, notifies a measurement for the user it was given (or for the users whose
 *   last weight is within 3 kg, asking which one when several fit), and its stored records on request.
 * Its replies run on the main looper: tests idle it. switchBluetooth plays the phone's adapter being switched.
 */
package com.solbevio.stubs.scale;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.solbevio.btlib.protocal.syncSolbevioInstruction;
import com.solbevio.btlib.util.CsBtUtil_v11;
import com.solbevio.btlib.util.CsBtUtil_v11.Protocal_Type;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.solbevio.btlib.protocal.syncSolbevioInstruction.read;
import static org.robolectric.Shadows.shadowOf;

public class ScaleStandIn {
    public final String mac;
    private final Protocal_Type protocal;
    private final int version;
    private final int deviceType;
    private final int productId;
    private final Handler radio = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;

    private boolean inRange;
    private double weight;
    private int impedance;
    private int seqNo;
    private int advertised;

    /** Users the scale was given: roleId -> last weight in 0.1 kg (0 when not sent). */
    private final Map<Integer, Integer> users = new LinkedHashMap<Integer, Integer>();
    /** Stored offline records: {roleId, weight in 0.01 kg, impedance, seconds since 1970}. */
    private final List<long[]> records = new ArrayList<long[]>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private boolean measured;

    public ScaleStandIn(String mac, Protocal_Type protocal, int version, int deviceType, int productId) {
        this.mac = mac;
        this.protocal = protocal;
        this.version = version;
        this.deviceType = deviceType;
        this.productId = productId;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGatt);
    }

    /** Puts the scale in range with a person of this weight on it (impedance 0: shoes on). */
    public void inRange(double weightKg, int impedanceOhm) {
        inRange = true;
        weight = weightKg;
        impedance = impedanceOhm;
        seqNo++;
        advertised = 0;
        measured = false;
        radio.removeCallbacksAndMessages(null);
        radio.post(this::advertise);
        if (gatt != null && !shadowOf(gatt).isClosed()) {
            radio.post(() -> shadowOf(gatt).notifyConnection(mac));
        }
    }

    /** A record the scale keeps until the app asks for its history (roleId 0: a user it doesn't know). */
    public void storeRecord(int roleId, double weightKg, int impedanceOhm, long timeMillis) {
        records.add(new long[]{roleId, Math.round(weightKg * 100), impedanceOhm, timeMillis / 1000});
    }

    /** Switches the phone's adapter and sends the state broadcasts Android sends. */
    public static void switchBluetooth(Context context, boolean on) {
        // The adapter already reads as enabled while the TURNING_ON broadcast goes out. On
        // Android, isEnabled() stays false until the state reaches STATE_ON.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        int[] states = on ? new int[]{BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_ON}
                : new int[]{BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF};
        for (int s : states) {
            // These intents carry only EXTRA_STATE. Android's state-change broadcasts also include
            // EXTRA_PREVIOUS_STATE, so a receiver reading that extra gets its default value here.
            context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, s));
        }
    }

    private void advertise() {
        if (!inRange) {
            return;
        }
        boolean locked = advertised >= 2;
        double w = locked ? weight : weight * (advertised + 1) / 3;
        byte[] d = new byte[]{0x11, (byte) 0xFF, (byte) CsBtUtil_v11.COMPANY_ID, (byte) (CsBtUtil_v11.COMPANY_ID >> 8),
                (byte) protocal.ordinal(), (byte) version, (byte) deviceType, (byte) (productId >> 8), (byte) productId,
                (byte) (locked ? 1 : 0), (byte) seqNo, 0, 0, 0x01, 0, 0, 0, 0};
        put(d, 11, Math.round(w * 100), 2);
        put(d, 14, Math.round(w * 10), 2);
        put(d, 16, locked ? impedance : 0, 2);
        List<BluetoothAdapter.LeScanCallback> scans =
                new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks());
        for (BluetoothAdapter.LeScanCallback callback : scans) {
            // The signal strength is always -60 here. Android reports the measured RSSI of each
            // advertisement.
            callback.onLeScan(device, -60, d);
        }
        if (!scans.isEmpty()) {
            advertised++;
        }
        radio.postDelayed(this::advertise, 300);
    }

    private static void put(byte[] b, int off, long v, int n) {
        for (int i = n - 1; i >= 0; i--, v >>= 8) {
            b[off + i] = (byte) v;
        }
    }

    private void onNewGatt(BluetoothGatt g) {
        gatt = g;
        ShadowBluetoothGatt sg = shadowOf(g);
        app = sg.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(CsBtUtil_v11.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notify = new BluetoothGattCharacteristic(CsBtUtil_v11.NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(CsBtUtil_v11.CCCD_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(CsBtUtil_v11.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        sg.addDiscoverableService(service);
        sg.allowCharacteristicNotification(notify);
        // The link between app and scale: every callback reaches the app, and written frames reach the scale.
        sg.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                final byte[] frame = c.getValue().clone();
                app.onCharacteristicWrite(g, c, status);
                radio.post(() -> onWrite(frame));
            }
        });
        if (inRange) {
            radio.post(() -> shadowOf(g).notifyConnection(mac));
        }
    }

    private void send(byte cmd, byte... payload) {
        byte[] frame = syncSolbevioInstruction.frame(cmd, payload);
        notify.setValue(frame);
        // This notifies whether or not the app has written the CCCD descriptor. A BLE server sends
        // notifications only after the client has enabled them there.
        app.onCharacteristicChanged(gatt, notify, frame);
    }

    private void onWrite(byte[] f) {
        byte[] p = Arrays.copyOfRange(f, 3, f.length);
        switch (f[1]) {
            case syncSolbevioInstruction.CMD_ROLE_V10:
                users.clear();
                users.put((int) read(p, 0, 4), 0);
                measure(false);
                break;
            case syncSolbevioInstruction.CMD_USER_INFO:
                send(syncSolbevioInstruction.CMD_ACK, syncSolbevioInstruction.CMD_USER_INFO);
                measure(false);
                break;
            case syncSolbevioInstruction.CMD_ROLE_V11:
                if (p[0] == 0) {
                    users.clear();
                }
                users.put((int) read(p, 2, 4), (int) read(p, 9, 2));
                if (p[0] == p[1] - 1) {
                    measure(true);
                }
                break;
            case syncSolbevioInstruction.CMD_SELECTED_USER:
                measurement(1, (int) read(p, 0, 4), Math.round(weight * 100), impedance, System.currentTimeMillis() / 1000);
                break;
            case syncSolbevioInstruction.CMD_HISTORY:
                for (long[] r : records) {
                    measurement(3, (int) r[0], r[1], (int) r[2], r[3]);
                }
                records.clear();
                break;
            case syncSolbevioInstruction.CMD_TIME:
            case syncSolbevioInstruction.CMD_START_MEASURE:
                measure(false);
                break;
        }
    }

    /** One weighing per person stepping on: a changing weight, then the locked one for the user who fits. */
    private void measure(boolean match) {
        if (measured || weight <= 0) {
            return;
        }
        measured = true;
        long w = Math.round(weight * 100);
        long now = System.currentTimeMillis() / 1000;
        measurement(0, 0, w * 2 / 3, 0, now);
        int roleId = users.size() == 1 && !match ? users.keySet().iterator().next() : 0;
        if (match) {
            List<Integer> fit = new ArrayList<Integer>();
            for (Map.Entry<Integer, Integer> u : users.entrySet()) {
                if (Math.abs(u.getValue() * 10 - w) <= 300) {
                    fit.add(u.getKey());
                }
            }
            if (fit.size() > 1) {
                byte[] c = new byte[5 + 4 * Math.min(3, fit.size())];
                put(c, 0, w, 2);
                c[2] = 0x01;
                put(c, 3, w / 10, 2);
                for (int i = 5; i < c.length; i += 4) {
                    put(c, i, fit.get((i - 5) / 4), 4);
                }
                send(syncSolbevioInstruction.CMD_CONFIRM_USER, c);
                return;
            }
            roleId = fit.size() == 1 ? fit.get(0) : 0;
        }
        measurement(1, roleId, w, impedance, now);
    }

    /** flags: bit 0 locked, bit 1 stored record; the device type goes in bits 4-7. */
    private void measurement(int flags, int roleId, long w, int r, long seconds) {
        byte[] m = new byte[16];
        m[0] = (byte) (flags | deviceType << 4);
        put(m, 1, roleId, 4);
        put(m, 5, w, 2);
        m[7] = 0x01;
        put(m, 8, w / 10, 2);
        put(m, 10, (flags & 1) == 1 ? r : 0, 2);
        put(m, 12, seconds, 4);
        send(syncSolbevioInstruction.CMD_MEASURE, m);
    }
}
