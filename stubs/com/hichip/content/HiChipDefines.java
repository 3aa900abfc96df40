package com.hichip.content;

import com.hichip.tools.Packet;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for the HiChip SDK's payload structs (com.hichip.content.HiChipDefines), written from
 * the app's use of them. Each struct has a fixed size and little-endian fields. The constructor
 * from a payload tolerates a short or null buffer (missing bytes read as 0) and keeps the bytes
 * that the struct does not name, so a struct that is read, changed and sent back with
 * parseContent() changes only the fields that were set. String fields are zero-padded byte arrays
 * (C strings). The simulated camera (com.hichip.sim) builds its replies with the same structs.
 */
public class HiChipDefines {

    private static byte[] fit(byte[] src, int size) {
        byte[] b = new byte[size];
        if (src != null) {
            System.arraycopy(src, 0, b, 0, Math.min(src.length, size));
        }
        return b;
    }

    private static int i32(byte[] b, int off) {
        return Packet.byteArrayToInt_Little(b, off);
    }

    private static void put(byte[] b, int off, int v) {
        System.arraycopy(Packet.intToByteArray_Little(v), 0, b, off, 4);
    }

    private static byte[] sub(byte[] b, int off, int len) {
        byte[] s = new byte[len];
        System.arraycopy(b, off, s, 0, len);
        return s;
    }

    private static void putBytes(byte[] b, int off, byte[] field, int len) {
        Arrays.fill(b, off, off + len, (byte) 0);
        if (field != null) {
            System.arraycopy(field, 0, b, off, Math.min(field.length, len));
        }
    }

    /**
     * Writes s into a C-string field: UTF-8, cut so that the last byte stays 0.
     */
    private static void setString(byte[] field, String s) {
        Arrays.fill(field, (byte) 0);
        if (s != null) {
            byte[] v = s.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(v, 0, field, 0, Math.min(v.length, field.length - 1));
        }
    }

    /**
     * One motion detection area, carried inside HI_P2P_S_MD_PARAM (28 bytes from offset 4).
     */
    public static class HI_P2P_S_MD_AREA {
        public int u32Area;
        public int u32Enable;
        public int u32X;
        public int u32Y;
        public int u32Width;
        public int u32Height;
        public int u32Sensi;

        public HI_P2P_S_MD_AREA(int area, int enable, int x, int y, int width, int height, int sensi) {
            u32Area = area;
            u32Enable = enable;
            u32X = x;
            u32Y = y;
            u32Width = width;
            u32Height = height;
            u32Sensi = sensi;
        }
    }

    /**
     * Motion detection parameters (20737 get, 16770 set), 32 bytes: channel at 0, then the area:
     * index at 4, enable at 8, x at 12, y at 16, width at 20, height at 24, sensitivity at 28.
     */
    public static class HI_P2P_S_MD_PARAM {
        private final byte[] raw;
        public HI_P2P_S_MD_AREA struArea;

        public HI_P2P_S_MD_PARAM(byte[] data) {
            raw = fit(data, 32);
            struArea = new HI_P2P_S_MD_AREA(i32(raw, 4), i32(raw, 8), i32(raw, 12), i32(raw, 16),
                    i32(raw, 20), i32(raw, 24), i32(raw, 28));
        }

        public HI_P2P_S_MD_PARAM(int channel, HI_P2P_S_MD_AREA area) {
            raw = new byte[32];
            put(raw, 0, channel);
            struArea = area;
        }

        public byte[] parseContent() {
            byte[] b = raw.clone();
            if (struArea != null) {
                put(b, 4, struArea.u32Area);
                put(b, 8, struArea.u32Enable);
                put(b, 12, struArea.u32X);
                put(b, 16, struArea.u32Y);
                put(b, 20, struArea.u32Width);
                put(b, 24, struArea.u32Height);
                put(b, 28, struArea.u32Sensi);
            }
            return b;
        }
    }

    /**
     * Alarm linkage (20743 get, 20744 set), 32 bytes: SD recording at 0, e-mail snapshot at 4,
     * FTP snapshot at 8, FTP recording at 12, relay at 16.
     */
    public static class HI_P2P_S_ALARM_PARAM {
        private final byte[] raw;
        public int u32SDRec;
        public int u32EmailSnap;
        public int u32FtpSnap;
        public int u32FtpRec;
        public int u32Relay;

        public HI_P2P_S_ALARM_PARAM(byte[] data) {
            raw = fit(data, 32);
            u32SDRec = i32(raw, 0);
            u32EmailSnap = i32(raw, 4);
            u32FtpSnap = i32(raw, 8);
            u32FtpRec = i32(raw, 12);
            u32Relay = i32(raw, 16);
        }

        public byte[] parseContent() {
            byte[] b = raw.clone();
            put(b, 0, u32SDRec);
            put(b, 4, u32EmailSnap);
            put(b, 8, u32FtpSnap);
            put(b, 12, u32FtpRec);
            put(b, 16, u32Relay);
            return b;
        }
    }

    /**
     * Plan recording (24837 get, 24838 set), 16 bytes: enable at 0, file length in seconds at 4.
     */
    public static class HI_P2P_S_REC_AUTO_PARAM {
        private final byte[] raw;
        public int u32Enable;
        public int u32FileLen;

        public HI_P2P_S_REC_AUTO_PARAM(byte[] data) {
            raw = fit(data, 16);
            u32Enable = i32(raw, 0);
            u32FileLen = i32(raw, 4);
        }

        public byte[] parseContent() {
            byte[] b = raw.clone();
            put(b, 0, u32Enable);
            put(b, 4, u32FileLen);
            return b;
        }
    }

    /**
     * SD card (28946), 16 bytes: status at 0 (0 no card, 1 card), space at 4 and free space at 8,
     * both in KB.
     */
    public static class HI_P2P_S_SD_INFO {
        private final byte[] raw;
        public int u32Status;
        public int u32Space;
        public int u32LeftSpace;

        public HI_P2P_S_SD_INFO(byte[] data) {
            raw = fit(data, 16);
            u32Status = i32(raw, 0);
            u32Space = i32(raw, 4);
            u32LeftSpace = i32(raw, 8);
        }

        public byte[] parseContent() {
            byte[] b = raw.clone();
            put(b, 0, u32Status);
            put(b, 4, u32Space);
            put(b, 8, u32LeftSpace);
            return b;
        }
    }

    /**
     * SD card state (16775), 20 bytes: channel at 0, status at 4, format state at 8 (1 formatting,
     * 0 done, -1 failed), space at 12 and free space at 16 in KB.
     */
    public static class SD_STATE {
        private final byte[] raw;
        public int u32Channel;
        public int u32Status;
        public int s32format;
        public int u32Space;
        public int u32LeftSpace;

        public SD_STATE(byte[] data) {
            raw = fit(data, 20);
            u32Channel = i32(raw, 0);
            u32Status = i32(raw, 4);
            s32format = i32(raw, 8);
            u32Space = i32(raw, 12);
            u32LeftSpace = i32(raw, 16);
        }

        public byte[] parseContent() {
            byte[] b = raw.clone();
            put(b, 0, u32Channel);
            put(b, 4, u32Status);
            put(b, 8, s32format);
            put(b, 12, u32Space);
            put(b, 16, u32LeftSpace);
            return b;
        }
    }

    /**
     * Extended device information (16663), 200 bytes: network type at 0, user count at 4, system
     * name (the model) at 8, system model at 72, software version at 136, 64 bytes each.
     */
    public static class HI_P2P_GET_DEV_INFO_EXT {
        private final byte[] raw;
        public int u32NetType;
        public int sUserNum;
        public byte[] aszSystemName;
        public byte[] aszSystemModel;
        public byte[] aszSystemSoftVersion;

        public HI_P2P_GET_DEV_INFO_EXT(byte[] data) {
            raw = fit(data, 200);
            u32NetType = i32(raw, 0);
            sUserNum = i32(raw, 4);
            aszSystemName = sub(raw, 8, 64);
            aszSystemModel = sub(raw, 72, 64);
            aszSystemSoftVersion = sub(raw, 136, 64);
        }

        public byte[] parseContent() {
            byte[] b = raw.clone();
            put(b, 0, u32NetType);
            put(b, 4, sUserNum);
            putBytes(b, 8, aszSystemName, 64);
            putBytes(b, 72, aszSystemModel, 64);
            putBytes(b, 136, aszSystemSoftVersion, 64);
            return b;
        }
    }

    /**
     * Device information (28945), 136 bytes: network type at 0, user count at 4, device name (the
     * model) at 8 and software version at 72, 64 bytes each.
     */
    public static class HI_P2P_S_DEV_INFO {
        private final byte[] raw;
        public int u32NetType;
        public int sUserNum;
        public byte[] strDeviceName;
        public byte[] strSoftVer;

        public HI_P2P_S_DEV_INFO(byte[] data) {
            raw = fit(data, 136);
            u32NetType = i32(raw, 0);
            sUserNum = i32(raw, 4);
            strDeviceName = sub(raw, 8, 64);
            strSoftVer = sub(raw, 72, 64);
        }

        public byte[] parseContent() {
            byte[] b = raw.clone();
            put(b, 0, u32NetType);
            put(b, 4, sUserNum);
            putBytes(b, 8, strDeviceName, 64);
            putBytes(b, 72, strSoftVer, 64);
            return b;
        }
    }

    /**
     * Network parameters (16641), 128 bytes: address, mask, gateway and first DNS server as
     * dotted text, 32 bytes each.
     */
    public static class HI_P2P_S_NET_PARAM {
        private final byte[] raw;
        public byte[] strIPAddr;
        public byte[] strNetMask;
        public byte[] strGateWay;
        public byte[] strFDNSIP;

        public HI_P2P_S_NET_PARAM(byte[] data) {
            raw = fit(data, 128);
            strIPAddr = sub(raw, 0, 32);
            strNetMask = sub(raw, 32, 32);
            strGateWay = sub(raw, 64, 32);
            strFDNSIP = sub(raw, 96, 32);
        }

        public byte[] parseContent() {
            byte[] b = raw.clone();
            putBytes(b, 0, strIPAddr, 32);
            putBytes(b, 32, strNetMask, 32);
            putBytes(b, 64, strGateWay, 32);
            putBytes(b, 96, strFDNSIP, 32);
            return b;
        }
    }

    /**
     * Vendor information (28948), 64 bytes: the product name.
     */
    public static class HI_P2P_S_VENDOR {
        private final byte[] raw;
        public byte[] strProduct;

        public HI_P2P_S_VENDOR(byte[] data) {
            raw = fit(data, 64);
            strProduct = sub(raw, 0, 64);
        }

        public byte[] parseContent() {
            byte[] b = raw.clone();
            putBytes(b, 0, strProduct, 64);
            return b;
        }
    }

    /**
     * The fields of the two e-mail settings structs, which differ only in the password's size:
     * server (64) at 0, port at 64, authentication at 68, login type at 72, user (64) at 76, the
     * password at 140, then the sender (64), three recipients (64 each), the subject (128) and the
     * text (256).
     */
    static class EmailParam {
        private final byte[] raw;
        private final int pwdSize;
        public byte[] strSvr;
        public int u32Port;
        public int u32Auth;
        public int u32LoginType;
        public byte[] strUsernm;
        public byte[] strPasswd;
        public byte[] strFrom;
        public byte[][] strTo = new byte[3][];
        public byte[] strSubject;
        public byte[] strText;

        EmailParam(byte[] data, int pwdSize) {
            this.pwdSize = pwdSize;
            int from = 140 + pwdSize;
            raw = fit(data, from + 64 + 3 * 64 + 128 + 256);
            strSvr = sub(raw, 0, 64);
            u32Port = i32(raw, 64);
            u32Auth = i32(raw, 68);
            u32LoginType = i32(raw, 72);
            strUsernm = sub(raw, 76, 64);
            strPasswd = sub(raw, 140, pwdSize);
            strFrom = sub(raw, from, 64);
            for (int i = 0; i < 3; i++) {
                strTo[i] = sub(raw, from + 64 + i * 64, 64);
            }
            strSubject = sub(raw, from + 256, 128);
            strText = sub(raw, from + 384, 256);
        }

        public void setStrSvr(String s) {
            setString(strSvr, s);
        }

        public void setStrUsernm(String s) {
            setString(strUsernm, s);
        }

        public void setStrPasswd(String s) {
            setString(strPasswd, s);
        }

        public void setStrFrom(String s) {
            setString(strFrom, s);
        }

        /**
         * Sets the first recipient.
         */
        public void setStrTo(String s) {
            setString(strTo[0], s);
        }

        public void setStrSubject(String s) {
            setString(strSubject, s);
        }

        public void setStrText(String s) {
            setString(strText, s);
        }

        public byte[] parseContent() {
            int from = 140 + pwdSize;
            byte[] b = raw.clone();
            putBytes(b, 0, strSvr, 64);
            put(b, 64, u32Port);
            put(b, 68, u32Auth);
            put(b, 72, u32LoginType);
            putBytes(b, 76, strUsernm, 64);
            putBytes(b, 140, strPasswd, pwdSize);
            putBytes(b, from, strFrom, 64);
            for (int i = 0; i < 3; i++) {
                putBytes(b, from + 64 + i * 64, strTo[i], 64);
            }
            putBytes(b, from + 256, strSubject, 128);
            putBytes(b, from + 384, strText, 256);
            return b;
        }
    }

    /**
     * E-mail settings (28931 get; sent inside HI_P2P_S_EMAIL_PARAM_EXT with 16653 or 28932), 812
     * bytes: server (64) at 0, port at 64, authentication at 68, login type at 72, user (64) at
     * 76, password (32) at 140, sender (64) at 172, three recipients (64 each) at 236, subject
     * (128) at 428, text (256) at 556.
     */
    public static class HI_P2P_S_EMAIL_PARAM extends EmailParam {
        public HI_P2P_S_EMAIL_PARAM(byte[] data) {
            super(data, 32);
        }
    }

    /**
     * E-mail settings with a long password (16744 get; sent inside
     * HI_P2P_S_EMAIL_PARAM_EXT_NEWPWD255_EXT with 16745), 1036 bytes: as HI_P2P_S_EMAIL_PARAM but
     * with a 256-byte password at 140, so the sender is at 396, the recipients at 460, the subject
     * at 652 and the text at 780.
     */
    public static class HI_P2P_S_EMAIL_PARAM_NEWPWD255_EXT extends EmailParam {
        public HI_P2P_S_EMAIL_PARAM_NEWPWD255_EXT(byte[] data) {
            super(data, 256);
        }
    }

    /**
     * The e-mail settings as sent with 16653 or 28932: HI_P2P_S_EMAIL_PARAM followed by a 4-byte
     * check flag (1 send a test mail, 0 save).
     */
    public static class HI_P2P_S_EMAIL_PARAM_EXT {
        public static byte[] parseContent(HI_P2P_S_EMAIL_PARAM param, int check) {
            byte[] p = param.parseContent();
            byte[] b = Arrays.copyOf(p, p.length + 4);
            put(b, p.length, check);
            return b;
        }
    }

    /**
     * The long-password e-mail settings as sent with 16745: HI_P2P_S_EMAIL_PARAM_NEWPWD255_EXT
     * followed by a 4-byte check flag (1 send a test mail, 0 save).
     */
    public static class HI_P2P_S_EMAIL_PARAM_EXT_NEWPWD255_EXT {
        public static byte[] parseContent(HI_P2P_S_EMAIL_PARAM_NEWPWD255_EXT param, int check) {
            byte[] p = param.parseContent();
            byte[] b = Arrays.copyOf(p, p.length + 4);
            put(b, p.length, check);
            return b;
        }
    }

    /**
     * Wi-Fi settings (16643 get, 16644 set: the camera joins that network), 100 bytes: enable at
     * 0, SSID (32) at 4, key (64) at 36.
     */
    public static class HI_P2P_S_WIFI_PARAM {
        private final byte[] raw;
        public int u32Enable;
        public byte[] strSSID;
        public byte[] strKey;

        public HI_P2P_S_WIFI_PARAM(byte[] data) {
            raw = fit(data, 100);
            u32Enable = i32(raw, 0);
            strSSID = sub(raw, 4, 32);
            strKey = sub(raw, 36, 64);
        }

        public void setStrSSID(String s) {
            setString(strSSID, s);
        }

        public void setStrKey(String s) {
            setString(strKey, s);
        }

        public byte[] parseContent() {
            byte[] b = raw.clone();
            put(b, 0, u32Enable);
            putBytes(b, 4, strSSID, 32);
            putBytes(b, 36, strKey, 64);
            return b;
        }
    }

    /**
     * Wi-Fi settings with a long key (16762), 324 bytes: enable at 0, SSID (64) at 4, key (256)
     * at 68.
     */
    public static class HI_P2P_S_WIFI_PARAM_NEWPWD255_EXT1 {
        private final byte[] raw;
        public byte[] strSSID;

        public HI_P2P_S_WIFI_PARAM_NEWPWD255_EXT1(byte[] data) {
            raw = fit(data, 324);
            strSSID = sub(raw, 4, 64);
        }

        public byte[] parseContent() {
            byte[] b = raw.clone();
            putBytes(b, 4, strSSID, 64);
            return b;
        }
    }

    /**
     * Header of the Wi-Fi access point list (16764): the count at 0 and a flag at 4, followed by
     * SWifiAp_Ext entries of 68 bytes.
     */
    public static class HI_P2P_S_WIFI_LIST_EXT {
        public int u32Num;
        public int flag;

        public HI_P2P_S_WIFI_LIST_EXT(byte[] data) {
            byte[] raw = fit(data, 8);
            u32Num = i32(raw, 0);
            flag = i32(raw, 4);
        }
    }

    /**
     * One access point of the 16764 list, 68 bytes: SSID (64), mode, encryption, signal (0 to
     * 100) and status bytes.
     */
    public static class SWifiAp_Ext {
        public byte[] strSSID;
        public byte Signal;

        public SWifiAp_Ext(byte[] data, int offset) {
            byte[] raw = new byte[68];
            if (data != null && offset >= 0 && offset < data.length) {
                System.arraycopy(data, offset, raw, 0, Math.min(68, data.length - offset));
            }
            strSSID = sub(raw, 0, 64);
            Signal = raw[66];
        }
    }

    /**
     * One access point of the older 16645 list: SSID (32), mode, encryption, signal and status
     * bytes.
     */
    public static class SWifiAp {
        public static int getTotalSize() {
            return 36;
        }
    }

    /**
     * Picture settings (12549 get, 12550 set), 32 bytes: flip at 20 and mirror at 24; the other
     * picture values are kept as they are.
     */
    public static class HI_P2P_S_DISPLAY {
        private final byte[] raw;
        public int u32Mirror;
        public int u32Flip;

        public HI_P2P_S_DISPLAY(byte[] data) {
            raw = fit(data, 32);
            u32Flip = i32(raw, 20);
            u32Mirror = i32(raw, 24);
        }

        public byte[] parseContent() {
            byte[] b = raw.clone();
            put(b, 20, u32Flip);
            put(b, 24, u32Mirror);
            return b;
        }
    }

    /**
     * Infrared mode (37127 get, 37123 set: 0 auto, 1 on, 2 off) and LED state (16664 get, 16665
     * set: 1 on, 0 off), 16 bytes: channel at 0, state at 4, 8 reserved bytes.
     */
    public static class HI_P2P_S_INFRARED {
        public int u32State;

        public HI_P2P_S_INFRARED(byte[] data) {
            u32State = i32(fit(data, 16), 4);
        }

        public static byte[] parseContent(int channel, int state) {
            byte[] b = new byte[16];
            put(b, 0, channel);
            put(b, 4, state);
            return b;
        }
    }

    /**
     * Video coding (16650 get, 16651 set), 16 bytes: channel at 0, frame rate at 4, profile at 8.
     */
    public static class HI_P2P_CODING_PARAM {
        private final byte[] raw;
        public int u32Profile;

        public HI_P2P_CODING_PARAM(byte[] data) {
            raw = fit(data, 16);
            u32Profile = i32(raw, 8);
        }

        public byte[] parseContent() {
            byte[] b = raw.clone();
            put(b, 8, u32Profile);
            return b;
        }

        public static byte[] parseContent(int channel, int frameRate, int profile) {
            byte[] b = new byte[16];
            put(b, 0, channel);
            put(b, 4, frameRate);
            put(b, 8, profile);
            return b;
        }
    }

    /**
     * Sound alarm (20741 get, 20742 set), 8 bytes: sensitivity at 0.
     */
    public static class HI_P2P_S_ALM_PARAM {
        private final byte[] raw;
        public int sensi;

        public HI_P2P_S_ALM_PARAM(byte[] data) {
            raw = fit(data, 8);
            sensi = i32(raw, 0);
        }

        public byte[] parseContent() {
            byte[] b = raw.clone();
            put(b, 0, sensi);
            return b;
        }
    }

    /**
     * Alarm event (61444, sent by the camera), 40 bytes: event at 0 (0 to 3 motion, sound, input,
     * other; 6 sensor), sensor type (32, e.g. "door") at 4, time in seconds at 36.
     */
    public static class HI_P2P_EVENT {
        private final byte[] raw;
        public int u32Event;
        public byte[] sType;

        public HI_P2P_EVENT(byte[] data) {
            raw = fit(data, 40);
            u32Event = i32(raw, 0);
            sType = sub(raw, 4, 32);
        }

        public byte[] parseContent() {
            byte[] b = raw.clone();
            put(b, 0, u32Event);
            putBytes(b, 4, sType, 32);
            return b;
        }
    }

    /**
     * Stream resolution (16668), 12 bytes: channel at 0, stream at 4, resolution at 8.
     */
    public static class HI_P2P_RESOLUTION {
        public int u32Resolution;

        public HI_P2P_RESOLUTION(byte[] data) {
            u32Resolution = i32(fit(data, 12), 8);
        }

        public static byte[] parseContent(int channel, int stream) {
            byte[] b = new byte[12];
            put(b, 0, channel);
            put(b, 4, stream);
            return b;
        }
    }

    /**
     * Time zone (28951 get, 28952 set), 8 bytes: offset from UTC in hours at 0, daylight saving mode at 4.
     */
    public static class HI_P2P_S_TIME_ZONE {
        private final byte[] raw;
        public int s32TimeZone;
        public int u32DstMode;

        public HI_P2P_S_TIME_ZONE(byte[] data) {
            raw = fit(data, 8);
            s32TimeZone = i32(raw, 0);
            u32DstMode = i32(raw, 4);
        }

        public byte[] parseContent() {
            byte[] b = raw.clone();
            put(b, 0, s32TimeZone);
            put(b, 4, u32DstMode);
            return b;
        }
    }

    /**
     * Time zone by name (16740 get, 16741 set), 68 bytes: the zone name (64, e.g. "GMT+08:00") at 0, daylight
     * saving mode at 64.
     */
    public static class HI_P2P_S_TIME_ZONE_EXT {
        private final byte[] raw;
        public byte[] sTimeZone;
        public int u32DstMode;

        public HI_P2P_S_TIME_ZONE_EXT(byte[] data) {
            raw = fit(data, 68);
            sTimeZone = sub(raw, 0, 64);
            u32DstMode = i32(raw, 64);
        }

        public byte[] parseContent() {
            byte[] b = raw.clone();
            putBytes(b, 0, sTimeZone, 64);
            put(b, 64, u32DstMode);
            return b;
        }
    }

    /**
     * The camera's clock (28936 set), 24 bytes: year, month (1 to 12), day, hour, minute and
     * second.
     */
    public static class HI_P2P_S_TIME_PARAM {
        public static byte[] parseContent(int year, int month, int day, int hour, int minute, int second) {
            byte[] b = new byte[24];
            put(b, 0, year);
            put(b, 4, month);
            put(b, 8, day);
            put(b, 12, hour);
            put(b, 16, minute);
            put(b, 20, second);
            return b;
        }
    }

    /**
     * The camera's capability list (61445): a count, then that many command codes, 4 bytes each.
     * A count larger than the payload holds is cut to the codes present.
     */
    public static class HI_P2P_FUNCTION {
        public int[] s32Function;

        public HI_P2P_FUNCTION(byte[] data) {
            byte[] raw = data == null ? new byte[0] : data;
            int count = raw.length >= 4 ? i32(raw, 0) : 0;
            count = Math.max(0, Math.min(count, (raw.length - 4) / 4));
            s32Function = new int[count];
            for (int i = 0; i < count; i++) {
                s32Function[i] = i32(raw, 4 + i * 4);
            }
        }
    }

    /**
     * Fisheye parameters (16761, sent by the camera after login), 32 bytes: fisheye flag at 0
     * (1 fisheye), lens type at 4 (2 or 4 wall-mounted), install mode at 8, and the picture
     * circle's centre x at 12, centre y at 16 and radius at 20 in pixels.
     */
    public static class HI_P2P_DEV_FISH {
        private final byte[] raw;
        public int fish;
        public int type;
        public int mold;
        public int xcircle;
        public int ycircle;
        public int rcircle;

        public HI_P2P_DEV_FISH(byte[] data) {
            raw = fit(data, 32);
            fish = i32(raw, 0);
            type = i32(raw, 4);
            mold = i32(raw, 8);
            xcircle = i32(raw, 12);
            ycircle = i32(raw, 16);
            rcircle = i32(raw, 20);
        }

        public byte[] parseContent() {
            byte[] b = raw.clone();
            put(b, 0, fish);
            put(b, 4, type);
            put(b, 8, mold);
            put(b, 12, xcircle);
            put(b, 16, ycircle);
            put(b, 20, rcircle);
            return b;
        }
    }

    /**
     * A password change (28934 set), 192 bytes: user (64) at 0, old password (64) at 64, new
     * password (64) at 128. The camera refuses it (result -1) when the user and old password are
     * not its own.
     */
    public static class HI_P2P_S_USER_PASSWORD {
        public byte[] strUser;
        public byte[] strOldPasswd;
        public byte[] strNewPasswd;

        public HI_P2P_S_USER_PASSWORD(byte[] data) {
            byte[] raw = fit(data, 192);
            strUser = sub(raw, 0, 64);
            strOldPasswd = sub(raw, 64, 64);
            strNewPasswd = sub(raw, 128, 64);
        }

        public static byte[] parseContent(String user, String oldPassword, String newPassword) {
            HI_P2P_S_USER_PASSWORD p = new HI_P2P_S_USER_PASSWORD(null);
            setString(p.strUser, user);
            setString(p.strOldPasswd, oldPassword);
            setString(p.strNewPasswd, newPassword);
            byte[] b = new byte[192];
            putBytes(b, 0, p.strUser, 64);
            putBytes(b, 64, p.strOldPasswd, 64);
            putBytes(b, 128, p.strNewPasswd, 64);
            return b;
        }
    }

    /**
     * Audio quality (16657 get, 16658 set), 8 bytes: channel at 0, quality at 4 (0 low, 1
     * standard, 2 high).
     */
    public static class HI_P2P_S_AUDIO_QUALITY {
        private final byte[] raw;
        public int u32Quality;

        public HI_P2P_S_AUDIO_QUALITY(byte[] data) {
            raw = fit(data, 8);
            u32Quality = i32(raw, 4);
        }

        public byte[] parseContent() {
            byte[] b = raw.clone();
            put(b, 4, u32Quality);
            return b;
        }
    }

    /**
     * A calendar time, 8 bytes: year (2 bytes), month, day, weekday, hour, minute and second.
     */
    public static class STimeDay {
        public int year;
        public int month;
        public int day;
        public int wday;
        public int hour;
        public int minute;
        public int second;

        public byte[] parseContent() {
            return new byte[]{(byte) year, (byte) (year >> 8), (byte) month, (byte) day, (byte) wday,
                    (byte) hour, (byte) minute, (byte) second};
        }
    }
}
