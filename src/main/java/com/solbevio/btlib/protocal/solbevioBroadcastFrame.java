package com.solbevio.btlib.protocal;

import com.solbevio.btlib.util.CsBtUtil_v11.Protocal_Type;

import java.util.Locale;

/**
 * One advertisement of a scale. Its manufacturer data (company id CsBtUtil_v11.COMPANY_ID) is:
 * protocol (index of Protocal_Type), version, device type (0 weight only, 1 body-fat scale over
 * GATT, 2 weight and impedance), product id(2), command (1 locked weight, 0 still changing),
 * measurement number, weight(2, 0.01 kg), unit property, the scale's own reading(2), impedance(2, ohm).
 */
public class solbevioBroadcastFrame {
    /**
     * The fixed fields end with the impedance at index 12-13, so 14 bytes are needed.
     */
    public static final int LENGTH = 14;

    public String mac;
    public String procotalType;
    public int version;
    public int deviceType;
    public int productId;
    public int cmdId;
    public int measureSeqNo;
    public double weight;
    public byte scaleProperty;
    public String scaleWeight;
    public float r1;

    /** Null when the data is not a scale's advertisement. */
    public static solbevioBroadcastFrame parse(String mac, byte[] d) {
        // This rejects short data and a protocol byte that is no Protocal_Type index, so
        // values()[d[0]] cannot throw.
        if (d == null || d.length < LENGTH || d[0] < 0 || d[0] >= Protocal_Type.values().length) {
            return null;
        }
        solbevioBroadcastFrame f = new solbevioBroadcastFrame();
        f.mac = mac;
        f.procotalType = Protocal_Type.values()[d[0]].toString();
        f.version = d[1] & 0xff;
        f.deviceType = d[2] & 0xff;
        f.productId = (int) syncSolbevioInstruction.read(d, 3, 2);
        f.cmdId = d[5] & 0xff;
        f.measureSeqNo = d[6] & 0xff;
        f.weight = syncSolbevioInstruction.read(d, 7, 2) / 100.0;
        f.scaleProperty = d[9];
        f.scaleWeight = scaleValue((int) syncSolbevioInstruction.read(d, 10, 2), d[9]);
        f.r1 = syncSolbevioInstruction.read(d, 12, 2);
        return f;
    }

    /**
     * The reading as the scale shows it. The property's low 3 bits are its decimals, bits 3-4 its
     * unit (0 kg, 1 jin, 2 lb, 3 st, whose reading counts pounds and is written "st:lb").
     */
    public static String scaleValue(int raw, byte property) {
        // Example: property 0x0A has 2 decimals and unit bits 1 (jin), so raw 14500 gives
        // "145.00".
        int decimals = property & 0x07;
        double value = raw / Math.pow(10, decimals);
        String format = "%." + decimals + "f";
        // Stone readings count pounds: 150.5 lb with one decimal gives 10 st and 10.5 lb, written
        // "10:10.5".
        if (((property >> 3) & 0x03) == 3) {
            int st = (int) (value / 14);
            return st + ":" + String.format(Locale.US, format, value - st * 14);
        }
        // Locale.US keeps a dot as the decimal mark whatever the device locale.
        return String.format(Locale.US, format, value);
    }
}
