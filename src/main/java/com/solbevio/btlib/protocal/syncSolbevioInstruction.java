package com.solbevio.btlib.protocal;

import java.util.ArrayList;

/**
 * The frames the app writes to a scale over GATT, and the frame layout both sides use:
 * [0xCA][command][payload length][payload], at most 20 bytes, numbers big-endian. Commands
 * 0x10..0x3F go to the scale, 0x80.. come from it (see CsBtUtil_v11).
 */
public class syncSolbevioInstruction {
    public static final byte HEAD = (byte) 0xCA;
    /** One user: roleId(4) sex height birthYear(2) birthMonth birthDay. */
    public static final byte CMD_ROLE_V10 = 0x10;
    /** One of all users: index count roleId(4) sex age height lastWeight(2, 0.1 kg). */
    public static final byte CMD_ROLE_V11 = 0x11;
    /** The user chosen for the weight the scale asked about: roleId(4). */
    public static final byte CMD_SELECTED_USER = 0x12;
    /** Send the stored offline records; no payload. */
    public static final byte CMD_HISTORY = 0x13;
    /** One user, short form: sex age height(2); the scale acknowledges it. */
    public static final byte CMD_USER_INFO = 0x20;
    /** Clock: seconds since 1970 (4). */
    public static final byte CMD_TIME = 0x30;
    /** Settings: key value..., key 1 is the display unit (0 kg, 1 lb, 2 jin, 3 st). */
    public static final byte CMD_SETTINGS = 0x31;
    /** Start a measurement; no payload. */
    public static final byte CMD_START_MEASURE = 0x32;
    /** Measurement or stored record, see CsFatScale.parse. */
    public static final byte CMD_MEASURE = (byte) 0x80;
    /** Several users fit the weight, see CsFatConfirm.parse. */
    public static final byte CMD_CONFIRM_USER = (byte) 0x81;
    /** Acknowledgement: the command taken (1). */
    public static final byte CMD_ACK = (byte) 0x82;

    public static byte[] frame(byte cmd, byte... payload) {
        byte[] b = new byte[3 + payload.length];
        b[0] = HEAD;
        b[1] = cmd;
        // A 20-byte frame leaves room for at most 17 payload bytes.
        b[2] = (byte) payload.length;
        System.arraycopy(payload, 0, b, 3, payload.length);
        return b;
    }

    /** Unsigned big-endian number of n bytes at off. */
    public static long read(byte[] b, int off, int n) {
        long v = 0;
        for (int i = 0; i < n; i++) {
            // The & 0xff stops sign extension: 0x01 0x2C reads as 300. Four bytes read up to
            // 4294967295, so callers cast ids to int.
            v = (v << 8) | (b[off + i] & 0xff);
        }
        return v;
    }

    public static byte[] syncRoleInfo_v10(int roleId, byte sex, byte height, String birthday) {
        // birthday is "year-month-day". Example: "1990-5-17" sends 0x07 0xC6 for the year, then 5
        // and 17.
        String[] ymd = birthday.split("-");
        int year = Integer.parseInt(ymd[0]);
        // roleId goes big-endian, high byte first.
        return frame(CMD_ROLE_V10, (byte) (roleId >> 24), (byte) (roleId >> 16), (byte) (roleId >> 8), (byte) roleId,
                sex, height, (byte) (year >> 8), (byte) year, (byte) Integer.parseInt(ymd[1]), (byte) Integer.parseInt(ymd[2]));
    }

    public static ArrayList<byte[]> sycnAllRoleInfo_v11(ArrayList<RoleInfo> roles) {
        ArrayList<byte[]> frames = new ArrayList<byte[]>();
        for (int i = 0; i < roles.size(); i++) {
            RoleInfo r = roles.get(i);
            // Each frame carries its own index (from 0) and the total count. The payload is 13
            // bytes, so each frame is 16.
            frames.add(frame(CMD_ROLE_V11, (byte) i, (byte) roles.size(), (byte) (r.roleId >> 24), (byte) (r.roleId >> 16),
                    (byte) (r.roleId >> 8), (byte) r.roleId, r.sex, r.age, r.height, (byte) (r.weight >> 8), (byte) r.weight));
        }
        return frames;
    }

    public static byte[] syncSelectedUserId(int userId) {
        return frame(CMD_SELECTED_USER, (byte) (userId >> 24), (byte) (userId >> 16), (byte) (userId >> 8), (byte) userId);
    }

    public static byte[] sycnRetrieveHistoryData_v11() {
        // This is the header only: 0xCA 0x13 0x00.
        return frame(CMD_HISTORY);
    }
}
