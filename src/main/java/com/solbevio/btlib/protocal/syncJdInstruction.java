package com.solbevio.btlib.protocal;

/**
 * The short user-info frame of scales that keep one user and acknowledge it (layout in
 * syncSolbevioInstruction).
 */
public class syncJdInstruction {
    public static byte[] syncUserInformation(byte sex, byte age, short height) {
        // Height is sent big-endian in two bytes: 175 cm gives 0x00 0xAF.
        return syncSolbevioInstruction.frame(syncSolbevioInstruction.CMD_USER_INFO, sex, age, (byte) (height >> 8), (byte) height);
    }
}
