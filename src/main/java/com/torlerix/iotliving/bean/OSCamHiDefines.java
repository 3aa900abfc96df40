/*
 * Holds integer command codes for a camera P2P link, and small classes that turn raw payload byte
 * arrays into public fields and fields back into fixed-size payloads. Each constructor takes a
 * byte array and checks a minimum length before copying fields from fixed offsets; a shorter array
 * leaves every field at its default of 0 or an all-zero array. Multi-byte values go through the
 * Packet helpers, single bytes are read straight from the array, and fixed-width byte fields are
 * copied with System.arraycopy. Most classes also have a parseContent that writes fields into a
 * new zero-filled buffer, often longer than the fields need. No state is shared between classes.
 */
package com.torlerix.iotliving.bean;

import com.hichip.content.HiChipDefines;
import com.hichip.tools.Packet;

public class OSCamHiDefines {
    /**
     * These command codes run in two numeric blocks, this one and the 18438–18461 block further
     * down, and a GET/SET pair is not always numbered GET first, so compare against the constant
     * rather than assuming an offset between partners.
     */
    public static final int HI_P2P_REC_INFO_GET = 65536;
    public static final int HI_P2P_REC_INFO_SET = 65537;
    public static final int HI_P2P_SNAP_INFO_GET = 65538;
    public static final int HI_P2P_SNAP_INFO_SET = 65539;
    public static final int HI_P2P_GET_DEV_STATUS = 65540;
    public static final int HI_P2P_SET_PIR_SENSI = 65541;
    public static final int HI_P2P_GET_PIR_SENSI = 65542;
    public static final int HI_P2P_SET_L_DTIM = 65543;
    public static final int HI_P2P_GET_L_DTIM = 65544;
    /**
     * Here SET takes the lower number (65545) and GET the higher (65546), the reverse of the
     * REC_INFO pair above; the same holds for ALARM_REC_INFO and LIGHTS.
     */
    public static final int HI_P2P_GET_PLAN_REC_INFO = 65546;
    public static final int HI_P2P_SET_PLAN_REC_INFO = 65545;
    public static final int HI_P2P_GET_ALARM_REC_INFO = 65548;
    public static final int HI_P2P_SET_ALARM_REC_INFO = 65547;
    public static final int HI_P2P_SET_REC_CHN = 65549;
    public static final int HI_P2P_GET_REC_CHN = 65550;
    public static final int HI_P2P_SET_WDR_PARAM = 65551;
    public static final int HI_P2P_GET_WDR_PARAM = 65552;
    public static final int HI_P2P_SET_INFRARED_PARAM = 65553;
    public static final int HI_P2P_GET_INFRARED_PARAM = 65554;
    public static final int HI_P2P_SET_IMAGE_MODE_INFO = 65555;
    public static final int HI_P2P_GET_IMAGE_MODE_INFO = 65556;
    public static final int HI_P2P_SET_DISPLAY_INFO = 65557;
    public static final int HI_P2P_GET_DISPLAY_INFO = 65558;
    public static final int HI_P2P_DEF_DISPLAY_INFO = 65559;
    public static final int HI_P2P_SET_SNAP_UPLOAD = 65560;
    public static final int HI_P2P_GET_SNAP_UPLOAD = 65561;
    public static final int HI_P2P_GET_SIGNAL_QUALITY = 65563;
    public static final int HI_P2P_SET_LIGHTS = 65565;
    public static final int HI_P2P_GET_LIGHTS = 65564;
    public static final int HI_P2P_GET_SIGNAL_OPERATOR_LITE = 65566;
    public static final int HI_P2P_GET_VERSION_NO = 65567;
    public static final int HI_P2P_GET_SIGNAL_OPERATOR_EXT_LITE = 65568;
    public static final int HI_P2P_GET_ICCID_IMEI = 65571;
    public static final int HI_P2P_GET_ALARM_SMD_PARAM = 65572;
    public static final int HI_P2P_SET_ALARM_SMD_PARAM = 65573;
    public static final int HI_P2P_PTZ_CONTROL = 65579;
    public static final int HI_P2P_GET_PTZ_SPEED = 65581;
    public static final int HI_P2P_SET_PTZ_SPEED = 65582;
    public static final int HI_P2P_GET_LED_SWITCH = 65583;
    public static final int HI_P2P_SET_LED_SWITCH = 65584;
    public static final int HI_P2P_PTZ_SELFTEST = 65585;
    public static final int HI_P2P_PTZ_PRESET_CONTROL = 65586;
    public static final int HI_P2P_PTZ_GET_CONFIG_INFO = 65587;
    public static final int HI_P2P_GET_SCENE_MODE = 65588;
    public static final int HI_P2P_SET_SCENE_MODE = 65589;
    public static final int HI_P2P_GET_DEVICE_WORKING_MODE = 65590;
    public static final int HI_P2P_SET_DEVICE_WORKING_MODE = 65591;
    public static final int HI_P2P_GET_SD_PERCENT = 65594;
    public static final int HI_P2P_AF_CONTROL = 65580;
    /**
     * Sits far outside both numeric blocks of this class, so it is kept apart from the other
     * command values when ranges are compared.
     */
    public static final int HI_P2P_PTZ_CTRL_ZOOM_FOCUS_MANUAL = 23;
    /**
     * Start of the second block, in the 18438–18461 range; values here are not in declaration
     * order, for example 18441 is declared before 18439.
     */
    public static final int HI_P2P_SET_PIR_PARAM = 18445;
    public static final int HI_P2P_GET_PIR_PARAM = 18446;
    public static final int HI_P2P_GET_BATTERY_LEVEL = 18438;
    public static final int HI_P2P_GET_DEV_WORK_MODE = 18441;
    public static final int HI_P2P_SET_DEV_WORK_MODE = 18442;
    public static final int HI_P2P_SET_AWAKEN_PARAM = 18443;
    public static final int HI_P2P_GET_AWAKEN_PARAM = 18444;
    public static final int HI_P2P_GET_POWER_MODE = 18439;
    public static final int HI_P2P_SET_POWER_MODE = 18440;
    public static final int HI_P2P_SET_AWAKEN_MODE_PARAM = 18452;
    public static final int HI_P2P_GET_AWAKEN_MODE_PARAM = 18451;
    public static final int HI_P2P_SET_AWAKEN_KEEP_SERVER = 18450;
    public static final int HI_P2P_GET_AWAKEN_KEEP_SERVER = 18449;
    public static final int HI_P2P_SET_IMAGE_PARAM = 18453;
    public static final int HI_P2P_GET_IMAGE_PARAM = 18454;
    public static final int HI_P2P_LOG_QUERY = 18460;
    public static final int HI_P2P_LOG_REC_PLAY = 18461;
    public static final int HI_P2P_PICTURE_UPLOAD = 18458;
    public static final int HI_P2P_RING_LOGIN = 18459;

    /**
     * Carries no state; every member is static, so callers use the constants and nested classes
     * without an instance.
     */
    public OSCamHiDefines() {
    }


    public static class HI_P2P_S_SCENE_MODE_PARAM {
        public int u8SceneMode;

        /**
         * Only byte 0 is read, and it is stored as Java's signed byte, so a raw 200 arrives as
         * -56.
         */
        public HI_P2P_S_SCENE_MODE_PARAM(byte[] val) {
            if (val.length >= 1) {
                this.u8SceneMode = val[0];
            }

        }

        /**
         * Returns an 8-byte buffer with the mode in byte 0 and zeros after it; the cast keeps only
         * the low 8 bits, so 300 is written as 44.
         */
        public byte[] parseContent() {
            byte[] val = new byte[8];
            val[0] = (byte) this.u8SceneMode;
            return val;
        }
    }

    public static class HI_P2P_S_PTZ_CONFIG_PARAM {
        public byte[] sPtzVerNo = new byte[8];
        public int u32TotalPanStep;
        public int u32TotalTiltStep;
        public int u32CenterPanStep;
        public int u32CenterTiltStep;
        public int u32PanGap;
        public int u32TiltGap;

        /**
         * Needs at least 32 bytes: 8 for the version bytes, then six ints at offsets 8, 12, 16,
         * 20, 24 and 28, the last ending at 8 + 6 × 4 = 32.
         */
        public HI_P2P_S_PTZ_CONFIG_PARAM(byte[] val) {
            if (val.length >= 32) {
                // The version bytes are copied raw into the preallocated 8-byte array, with no
                // string conversion and no terminator handling.
                System.arraycopy(val, 0, this.sPtzVerNo, 0, 8);
                this.u32TotalPanStep = Packet.byteArrayToInt_Little(val, 8);
                this.u32TotalTiltStep = Packet.byteArrayToInt_Little(val, 12);
                this.u32CenterPanStep = Packet.byteArrayToInt_Little(val, 16);
                this.u32CenterTiltStep = Packet.byteArrayToInt_Little(val, 20);
                this.u32PanGap = Packet.byteArrayToInt_Little(val, 24);
                this.u32TiltGap = Packet.byteArrayToInt_Little(val, 28);
            }

        }
    }

    public static class HI_P2P_S_LED_SWITCH {
        public int u8LedSwitch;

        /**
         * Same single-byte read as the scene mode: values above 127 come back negative.
         */
        public HI_P2P_S_LED_SWITCH(byte[] val) {
            if (val.length >= 1) {
                this.u8LedSwitch = val[0];
            }

        }

        /**
         * 8-byte payload with the switch in byte 0; bytes 1–7 stay zero.
         */
        public byte[] parseContent() {
            byte[] val = new byte[8];
            val[0] = (byte) this.u8LedSwitch;
            return val;
        }
    }

    public static class HI_P2P_S_IMEI_ICCID {
        public byte[] sIMEI = new byte[32];
        public byte[] sICCID = new byte[32];

        /**
         * Needs 64 bytes: the first 32 go to sIMEI and the next 32 to sICCID; anything past 64 is
         * ignored, and a shorter array leaves both arrays all zero.
         */
        public HI_P2P_S_IMEI_ICCID(byte[] val) {
            if (val.length >= 64) {
                System.arraycopy(val, 0, this.sIMEI, 0, 32);
                System.arraycopy(val, 32, this.sICCID, 0, 32);
            }

        }
    }

    public static class HI_P2P_S_PTZ_SPEED_PARAM {
        public int u8Speed;
        public int u8MinSpeed;
        public int u8MaxSpeed;

        /**
         * Reads three consecutive signed bytes; with fewer than three bytes none of the three
         * fields is set.
         */
        public HI_P2P_S_PTZ_SPEED_PARAM(byte[] val) {
            if (val.length >= 3) {
                this.u8Speed = val[0];
                this.u8MinSpeed = val[1];
                this.u8MaxSpeed = val[2];
            }

        }

        /**
         * Writes the three values into bytes 0–2 of a 10-byte buffer, so bytes 3–9 are zero; each
         * value is cut to its low 8 bits.
         */
        public byte[] parseContent() {
            byte[] val = new byte[10];
            val[0] = (byte) this.u8Speed;
            val[1] = (byte) this.u8MinSpeed;
            val[2] = (byte) this.u8MaxSpeed;
            return val;
        }
    }

    public static class HI_P2P_S_SNAP_UPLOAD {
        public int u32FtpSnap;
        public int u32MailSnap;

        /**
         * Requires 16 bytes although only offsets 0–7 are read, so an 8-byte payload leaves both
         * fields at 0.
         */
        public HI_P2P_S_SNAP_UPLOAD(byte[] val) {
            if (val.length >= 16) {
                this.u32FtpSnap = Packet.byteArrayToInt_Little(val, 0);
                this.u32MailSnap = Packet.byteArrayToInt_Little(val, 4);
            }

        }

        /**
         * Mirrors the constructor: two ints at offsets 0 and 4, then 8 zero bytes to reach the
         * 16-byte size the constructor checks for.
         */
        public byte[] parseContent() {
            byte[] val = new byte[16];
            System.arraycopy(Packet.intToByteArray_Little(this.u32FtpSnap), 0, val, 0, 4);
            System.arraycopy(Packet.intToByteArray_Little(this.u32MailSnap), 0, val, 4, 4);
            return val;
        }
    }

    public static class HI_P2P_S_ALARM_REC_INFO {
        public int u32FileLen;
        public int u32AlarmEnable;

        /**
         * Two ints at offsets 0 and 4 are read only when 16 or more bytes arrive.
         */
        public HI_P2P_S_ALARM_REC_INFO(byte[] val) {
            if (val.length >= 16) {
                this.u32FileLen = Packet.byteArrayToInt_Little(val, 0);
                this.u32AlarmEnable = Packet.byteArrayToInt_Little(val, 4);
            }

        }

        /**
         * Same 16-byte shape as the constructor expects: file length at 0, enable flag at 4, zeros
         * from 8 to 15.
         */
        public byte[] parseContent() {
            byte[] val = new byte[16];
            System.arraycopy(Packet.intToByteArray_Little(this.u32FileLen), 0, val, 0, 4);
            System.arraycopy(Packet.intToByteArray_Little(this.u32AlarmEnable), 0, val, 4, 4);
            return val;
        }
    }

    public static class HI_P2P_S_ALARM_SMD_PARAM {
        public int u32SMDEnable;

        /**
         * Only 4 bytes are needed here, unlike the 16 that parseContent produces.
         */
        public HI_P2P_S_ALARM_SMD_PARAM(byte[] val) {
            if (val.length >= 4) {
                this.u32SMDEnable = Packet.byteArrayToInt_Little(val, 0);
            }

        }

        /**
         * Writes the single int at offset 0 into a 16-byte buffer; bytes 4–15 are zero.
         */
        public byte[] parseContent() {
            byte[] val = new byte[16];
            System.arraycopy(Packet.intToByteArray_Little(this.u32SMDEnable), 0, val, 0, 4);
            return val;
        }
    }

    public static class HI_P2P_S_PIR_SENSI_PARAM {
        public int s32PirSensi;

        public HI_P2P_S_PIR_SENSI_PARAM(byte[] val) {
            // Needs 8 bytes but reads only the int at offset 0.
            if (val.length >= 8) {
                this.s32PirSensi = Packet.byteArrayToInt_Little(val, 0);
            }

        }

        /**
         * Copies as many bytes as intToByteArray_Little returns, which must be no more than 8 or
         * the copy throws.
         */
        public byte[] parseContent() {
            byte[] val = new byte[8];
            byte[] pirSensi = Packet.intToByteArray_Little(this.s32PirSensi);
            System.arraycopy(pirSensi, 0, val, 0, pirSensi.length);
            return val;
        }
    }

    public static class HI_P2P_S_PIR_PARAM {
        public int u32PirEnable;

        public HI_P2P_S_PIR_PARAM(byte[] val) {
            // Same 8-byte minimum with one int at offset 0.
            if (val.length >= 8) {
                this.u32PirEnable = Packet.byteArrayToInt_Little(val, 0);
            }

        }

        /**
         * Same pattern as the PIR sensitivity payload: the converted int goes at offset 0 of an
         * 8-byte buffer.
         */
        public byte[] parseContent() {
            byte[] val = new byte[8];
            byte[] u32PirEnable = Packet.intToByteArray_Little(this.u32PirEnable);
            System.arraycopy(u32PirEnable, 0, val, 0, u32PirEnable.length);
            return val;
        }
    }

    public static class HI_P2P_S_SNAPSHOT_RESP {
        public int sSnapNum;
        public int sResolution;

        /**
         * Reads two ints at offsets 0 and 4 once the array holds 16 or more bytes.
         */
        public HI_P2P_S_SNAPSHOT_RESP(byte[] val) {
            if (val.length >= 16) {
                this.sSnapNum = Packet.byteArrayToInt_Little(val, 0);
                this.sResolution = Packet.byteArrayToInt_Little(val, 4);
            }

        }

        /**
         * Static, so a request is built from the two values directly without first decoding a
         * payload; the layout is the one the constructor reads.
         */
        public static byte[] parseContent(int sSnapNum, int sResolution) {
            byte[] val = new byte[16];
            System.arraycopy(Packet.intToByteArray_Little(sSnapNum), 0, val, 0, 4);
            System.arraycopy(Packet.intToByteArray_Little(sResolution), 0, val, 4, 4);
            return val;
        }
    }

    public static class HI_P2P_S_VERSION_NO {
        public byte[] sVersionNumber = new byte[64];

        /**
         * Accepts exactly the first 64 bytes and drops any extra; with fewer than 64 the array
         * stays all zero.
         */
        public HI_P2P_S_VERSION_NO(byte[] val) {
            if (val.length >= 64) {
                System.arraycopy(val, 0, this.sVersionNumber, 0, 64);
            }

        }
    }

    public static class HI_P2P_S_SIGNAL_QUALITY {
        public int u32SignalQuality;

        /**
         * Needs 16 bytes, but only the int at offset 0 is used.
         */
        public HI_P2P_S_SIGNAL_QUALITY(byte[] val) {
            if (val.length >= 16) {
                this.u32SignalQuality = Packet.byteArrayToInt_Little(val, 0);
            }

        }
    }

    public static class HI_P2P_S_PLAN_REC_INFO {
        public int u32FileLen;
        public int u32Enable;

        /**
         * Same layout as the alarm recording info: file length at 0, enable at 4, at least 16
         * bytes.
         */
        public HI_P2P_S_PLAN_REC_INFO(byte[] val) {
            if (val.length >= 16) {
                this.u32FileLen = Packet.byteArrayToInt_Little(val, 0);
                this.u32Enable = Packet.byteArrayToInt_Little(val, 4);
            }

        }

        /**
         * 16-byte buffer with the two ints at offsets 0 and 4.
         */
        public byte[] parseContent() {
            byte[] val = new byte[16];
            System.arraycopy(Packet.intToByteArray_Little(this.u32FileLen), 0, val, 0, 4);
            System.arraycopy(Packet.intToByteArray_Little(this.u32Enable), 0, val, 4, 4);
            return val;
        }
    }

    public static class HI_P2P_S_POWER_MODE_PARAM {
        public int u32PowerMode;
        public int u32PowerType;

        public HI_P2P_S_POWER_MODE_PARAM(byte[] val) {
            // Requires 12 bytes and reads ints at offsets 0 and 4; bytes 8–11 are not read.
            if (val.length >= 12) {
                this.u32PowerMode = Packet.byteArrayToInt_Little(val, 0);
                this.u32PowerType = Packet.byteArrayToInt_Little(val, 4);
            }

        }

        /**
         * Static variant that fills only the mode at offset 0, leaving the power type at offset 4
         * as zero in the 12-byte buffer.
         */
        public static byte[] parseContent(int u32PowerMode) {
            byte[] val = new byte[12];
            System.arraycopy(Packet.intToByteArray_Little(u32PowerMode), 0, val, 0, 4);
            return val;
        }

        /**
         * Instance variant that writes both fields, so a decoded instance can be edited and sent
         * back with its power type kept.
         */
        public byte[] parseContent() {
            byte[] val = new byte[12];
            byte[] u32PowerMode = Packet.intToByteArray_Little(this.u32PowerMode);
            System.arraycopy(u32PowerMode, 0, val, 0, u32PowerMode.length);
            byte[] u32PowerType = Packet.intToByteArray_Little(this.u32PowerType);
            // The destination offset is 0 + 4 = 4, so the type lands right after the mode,
            // matching where the constructor reads it.
            System.arraycopy(u32PowerType, 0, val, 0 + u32PowerType.length, u32PowerType.length);
            return val;
        }
    }

    public static class HI_P2P_S_REC_CHANNEL {
        public int u32RecChn;

        /**
         * Needs 16 bytes; the channel is the int at offset 0.
         */
        public HI_P2P_S_REC_CHANNEL(byte[] val) {
            if (val.length >= 16) {
                this.u32RecChn = Packet.byteArrayToInt_Little(val, 0);
            }

        }

        /**
         * Writes the channel at offset 0 of a 16-byte buffer.
         */
        public byte[] parseContent() {
            byte[] val = new byte[16];
            System.arraycopy(Packet.intToByteArray_Little(this.u32RecChn), 0, val, 0, 4);
            return val;
        }
    }

    public static class HI_P2P_S_LOG_LIST_REQ {
        public byte[] sStartTime = new byte[8];
        public byte[] sEndtime = new byte[8];
        public int sDate;
        public int logIndex;
        public int gesteflag;
        public int searchNum;
        public int searchType;
        public int logType;

        /**
         * Needs 40 bytes: two 8-byte time blocks at 0 and 8, then 2-byte values read at offsets
         * 16, 20, 24 and 28, then single bytes at 30 and 31; bytes 32–39 are not read.
         */
        public HI_P2P_S_LOG_LIST_REQ(byte[] val) {
            if (val.length >= 40) {
                System.arraycopy(val, 0, this.sStartTime, 0, 8);
                System.arraycopy(val, 8, this.sEndtime, 0, 8);
                // Each of these four reads takes a short from the start of a 4-byte slot, so only
                // the slot's low two bytes, in Packet's order, reach the field.
                this.sDate = Packet.byteArrayToShort_Little(val, 16);
                this.logIndex = Packet.byteArrayToShort_Little(val, 20);
                this.gesteflag = Packet.byteArrayToShort_Little(val, 24);
                this.searchNum = Packet.byteArrayToShort_Little(val, 28);
                // searchType and logType are stored as signed bytes, so values above 127 come back
                // negative.
                this.searchType = val[30];
                this.logType = val[31];
            }

        }

        /**
         * Builds a 40-byte request from two STimeDay values, whose parseContent results must be at
         * least 8 bytes; only the first 8 of each are copied.
         */
        public static byte[] parseContent(HiChipDefines.STimeDay sStartTime, HiChipDefines.STimeDay sEndTime, int searchNum, int searchType, int logType, int sDate, int logIndex, int gesteflag) {
            byte[] val = new byte[40];
            System.arraycopy(sStartTime.parseContent(), 0, val, 0, 8);
            System.arraycopy(sEndTime.parseContent(), 0, val, 8, 8);
            // sDate, logIndex and gesteflag each fill a full 4-byte slot at 16, 20 and 24.
            System.arraycopy(Packet.intToByteArray_Little(sDate), 0, val, 16, 4);
            System.arraycopy(Packet.intToByteArray_Little(logIndex), 0, val, 20, 4);
            System.arraycopy(Packet.intToByteArray_Little(gesteflag), 0, val, 24, 4);
            // Only the first two converted bytes of searchNum are copied, into offsets 28 and 29,
            // so the type bytes at 30 and 31 are not overwritten.
            System.arraycopy(Packet.intToByteArray_Little(searchNum), 0, val, 28, 2);
            val[30] = (byte) searchType;
            val[31] = (byte) logType;
            return val;
        }
    }

    public static class HI_P2P_S_LOG_LIST_RESP {
        public int total;
        public int index;
        public int sgesteflag;
        public int sNextDate;
        public int endflag;
        public int count;

        /**
         * Needs 24 bytes: four ints at offsets 0, 4, 8 and 12, then two single bytes at 16 and 17;
         * bytes 18–23 are not read.
         */
        public HI_P2P_S_LOG_LIST_RESP(byte[] val) {
            if (val.length >= 24) {
                this.total = Packet.byteArrayToInt_Little(val, 0);
                this.index = Packet.byteArrayToInt_Little(val, 4);
                this.sgesteflag = Packet.byteArrayToInt_Little(val, 8);
                this.sNextDate = Packet.byteArrayToInt_Little(val, 12);
                // endflag and count come from single signed bytes, so a count above 127 reads as
                // negative.
                this.endflag = val[16];
                this.count = val[17];
            }

        }

        /**
         * The layout that the constructor reads: 24 bytes, endflag and count at 16 and 17.
         */
        public static byte[] parseContent(int total, int index, int endflag, int count) {
            byte[] val = new byte[24];
            // Only total and index are written; bytes 8–15 stay zero, so sgesteflag and sNextDate
            // decode as 0 from this buffer.
            System.arraycopy(Packet.intToByteArray_Little(total), 0, val, 0, 4);
            System.arraycopy(Packet.intToByteArray_Little(index), 0, val, 4, 4);
            val[16] = (byte) endflag;
            val[17] = (byte) count;
            return val;
        }
    }

    public static class HI_P2P_LOG_INFO {
        public byte[] sStartTime = new byte[8];
        public byte[] sRecFileName = new byte[32];
        public int index;
        public int logValue;
        public int logType;
        /**
         * isFirstTime and mHeaderName are never set by the constructor; they keep their defaults
         * until a caller assigns them.
         */
        public boolean isFirstTime = false;
        public String mHeaderName;

        /**
         * Needs 56 bytes: time at 0–7, file name at 8–39, then a short at 40, a short at 44 and a
         * byte at 46; nothing after offset 46 is read.
         */
        public HI_P2P_LOG_INFO(byte[] val) {
            if (val.length >= 56) {
                System.arraycopy(val, 0, this.sStartTime, 0, 8);
                System.arraycopy(val, 8, this.sRecFileName, 0, 32);
                // index and logValue are read as shorts from positions 40 and 44, so only two
                // bytes of each 4-byte slot are used.
                this.index = Packet.byteArrayToShort_Little(val, 40);
                this.logValue = Packet.byteArrayToShort_Little(val, 44);
                this.logType = val[46];
            }

        }

        /**
         * Plain accessor for the caller-assigned header name; it returns null until setmHeaderName
         * is called.
         */
        public String getmHeaderName() {
            return this.mHeaderName;
        }

        public void setmHeaderName(String mHeaderName) {
            this.mHeaderName = mHeaderName;
        }
    }

    public static class HI_P2P_S_DEV_STATUS_RESP {
        public int sChargState;
        public int sSignalIntensity;
        public int u32BatteryLevel;
        public int u32NetType;

        /**
         * Requires 24 bytes and reads four ints at offsets 0, 4, 8 and 12; bytes 16–23 are not
         * read.
         */
        public HI_P2P_S_DEV_STATUS_RESP(byte[] val) {
            if (val.length >= 24) {
                this.sChargState = Packet.byteArrayToInt_Little(val, 0);
                this.sSignalIntensity = Packet.byteArrayToInt_Little(val, 4);
                this.u32BatteryLevel = Packet.byteArrayToInt_Little(val, 8);
                this.u32NetType = Packet.byteArrayToInt_Little(val, 12);
            }

        }
    }

    public static class HI_P2P_S_LIGHTS {
        public int u32Lights;

        /**
         * Needs 8 bytes; the lights value is the int at offset 0.
         */
        public HI_P2P_S_LIGHTS(byte[] val) {
            if (val.length >= 8) {
                this.u32Lights = Packet.byteArrayToInt_Little(val, 0);
            }

        }

        /**
         * 8-byte payload with the value in the first four bytes.
         */
        public byte[] parseContent() {
            byte[] val = new byte[8];
            System.arraycopy(Packet.intToByteArray_Little(this.u32Lights), 0, val, 0, 4);
            return val;
        }
    }

    public static class HI_P2P_S_IMAGE_MODE_INFO {
        public int u32AeMode;
        public int u32ImgMode;

        /**
         * Two ints at offsets 0 and 4, read only when 16 or more bytes arrive.
         */
        public HI_P2P_S_IMAGE_MODE_INFO(byte[] val) {
            if (val.length >= 16) {
                this.u32AeMode = Packet.byteArrayToInt_Little(val, 0);
                this.u32ImgMode = Packet.byteArrayToInt_Little(val, 4);
            }

        }

        /**
         * 16-byte buffer: AE mode at 0, image mode at 4, zeros from 8 on.
         */
        public byte[] parseContent() {
            byte[] val = new byte[16];
            System.arraycopy(Packet.intToByteArray_Little(this.u32AeMode), 0, val, 0, 4);
            System.arraycopy(Packet.intToByteArray_Little(this.u32ImgMode), 0, val, 4, 4);
            return val;
        }
    }

    public static class HI_P2P_S_INFRARED_PARAM {
        public int s32Infrared;

        /**
         * Needs 16 bytes; only the int at offset 0 is read.
         */
        public HI_P2P_S_INFRARED_PARAM(byte[] val) {
            if (val.length >= 16) {
                this.s32Infrared = Packet.byteArrayToInt_Little(val, 0);
            }

        }

        /**
         * Writes the value at offset 0 of a 16-byte buffer.
         */
        public byte[] parseContent() {
            byte[] val = new byte[16];
            System.arraycopy(Packet.intToByteArray_Little(this.s32Infrared), 0, val, 0, 4);
            return val;
        }
    }

    public static class HI_P2P_S_WDR_PARAM {
        public int u32WdrMode;

        /**
         * Same single-int, 16-byte-minimum layout as the infrared parameter.
         */
        public HI_P2P_S_WDR_PARAM(byte[] val) {
            if (val.length >= 16) {
                this.u32WdrMode = Packet.byteArrayToInt_Little(val, 0);
            }

        }

        /**
         * WDR mode at offset 0 of a 16-byte buffer; bytes 4–15 stay zero.
         */
        public byte[] parseContent() {
            byte[] val = new byte[16];
            System.arraycopy(Packet.intToByteArray_Little(this.u32WdrMode), 0, val, 0, 4);
            return val;
        }
    }

    public static class HI_P2P_FUNCTION_LITE {
        public byte[] s32Function = new byte[256];

        /**
         * Arrays of 32 bytes or more are copied up to the 256-byte capacity, so 100 bytes fill
         * positions 0–99 and 300 bytes are cut to 256; under 32 bytes nothing is copied.
         */
        public HI_P2P_FUNCTION_LITE(byte[] val) {
            if (val.length >= 32) {
                System.arraycopy(val, 0, this.s32Function, 0, val.length <= 256 ? val.length : 256);
            }

        }
    }

    public static class HI_P2P_S_DEV_WORK_MODE_PARAM {
        public int u32ManualWorkMode;
        public int u32PowerType;
        public int u32RealWorkMode;
        public int u32LowPowerSwitch;

        /**
         * Four ints at offsets 0, 4, 8 and 12, together exactly the 16 bytes the check demands.
         */
        public HI_P2P_S_DEV_WORK_MODE_PARAM(byte[] val) {
            if (val.length >= 16) {
                this.u32ManualWorkMode = Packet.byteArrayToInt_Little(val, 0);
                this.u32PowerType = Packet.byteArrayToInt_Little(val, 4);
                this.u32RealWorkMode = Packet.byteArrayToInt_Little(val, 8);
                this.u32LowPowerSwitch = Packet.byteArrayToInt_Little(val, 12);
            }

        }

        /**
         * Writes all four fields back at the offsets the constructor reads, so decoding this
         * buffer returns the same values.
         */
        public byte[] parseContent() {
            byte[] val = new byte[16];
            System.arraycopy(Packet.intToByteArray_Little(this.u32ManualWorkMode), 0, val, 0, 4);
            System.arraycopy(Packet.intToByteArray_Little(this.u32PowerType), 0, val, 4, 4);
            System.arraycopy(Packet.intToByteArray_Little(this.u32RealWorkMode), 0, val, 8, 4);
            System.arraycopy(Packet.intToByteArray_Little(this.u32LowPowerSwitch), 0, val, 12, 4);
            return val;
        }

        /**
         * Prints all four decoded fields by name, for logging a decoded work-mode reply.
         */
        @Override
        public String toString() {
            return "HI_P2P_S_DEV_WORK_MODE_PARAM{" +
                    "u32ManualWorkMode=" + u32ManualWorkMode +
                    ", u32PowerType=" + u32PowerType +
                    ", u32RealWorkMode=" + u32RealWorkMode +
                    ", u32LowPowerSwitch=" + u32LowPowerSwitch +
                    '}';
        }
    }
}
