/*
 * Converts between Java values and the fixed-size byte payloads that device commands carry. Each
 * nested class covers one command: a constructor reads a received payload into public fields, and
 * a static parseContent builds the payload to send. Sizes and offsets must match the device's
 * layout exactly. Every byte not written stays zero, because new Java arrays start zeroed.
 */
package com.torlerix.iotliving.bean;

import com.hichip.tools.Packet;

/**
 * Payload layouts for the push address, the push token and the smart (human shape) alarm
 * commands. Multi-byte fields are little-endian via Packet, and every parser leaves its fields at
 * zero when the buffer is shorter than its minimum length.
 */
public class CamHiDefines {

    /**
     * The push server address held by the device (16734 get, 16735 set): a 64-byte C string.
     */
    public static class HI_P2P_ALARM_ADDRESS {
        public byte[] szAlarmAddr = new byte[64];

        public HI_P2P_ALARM_ADDRESS(byte[] val) {
            // A payload shorter than 64 bytes is ignored and the field stays all zero, while a
            // longer one is cut at 64 bytes.
            if (val.length >= 64) {
                System.arraycopy(val, 0, this.szAlarmAddr, 0, 64);
            }
        }

        /**
         * The address as ASCII, cut at 63 bytes so that the last byte stays 0.
         */
        public static byte[] parseContent(String address) {
            byte[] val = new byte[64];
            // A null address throws here. On Android the default charset is UTF-8, so plain ASCII
            // text takes one byte per character.
            byte[] addr = address.getBytes();
            // A 70-byte address keeps its first 63 bytes, and every later byte of val stays 0.
            System.arraycopy(addr, 0, val, 0, Math.min(addr.length, 63));
            return val;
        }
    }

    /**
     * Registers (16690) or unregisters (16691) the phone's push subscription on the device.
     */
    public static class HI_P2P_ALARM_TOKEN_INFO {
        /**
         * 16 bytes: channel at 0, subscription id at 4, time in hours since the epoch at 8, and
         * the register flag (or call type) at 12.
         */
        public static byte[] parseContent(int channel, int subId, int hours, int flag) {
            // Each int is written as 4 little-endian bytes, so channel 1 becomes 01 00 00 00 at
            // offset 0.
            byte[] val = new byte[16];
            System.arraycopy(Packet.intToByteArray_Little(channel), 0, val, 0, 4);
            System.arraycopy(Packet.intToByteArray_Little(subId), 0, val, 4, 4);
            System.arraycopy(Packet.intToByteArray_Little(hours), 0, val, 8, 4);
            System.arraycopy(Packet.intToByteArray_Little(flag), 0, val, 12, 4);
            return val;
        }
    }

    /**
     * Human shape recognition on or off (16827 get, 16828 set).
     */
    public static class HI_P2P_SMART_SWITCH {
        public int u32HSRenable;

        public HI_P2P_SMART_SWITCH(byte[] val) {
            if (val.length >= 4) {
                this.u32HSRenable = Packet.byteArrayToInt_Little(val, 0);
            }
        }

        /**
         * 8 bytes: the enable flag at 0, then zeros.
         */
        public static byte[] parseContent(int enable) {
            // Only the first 4 bytes carry data, and the other 4 stay 0 to make up the 8-byte
            // payload.
            byte[] val = new byte[8];
            System.arraycopy(Packet.intToByteArray_Little(enable), 0, val, 0, 4);
            return val;
        }
    }

    /**
     * Human shape recognition parameters (16829). The 24-byte layout is five ints at 0, 4, 8, 12
     * and 16, then 4 reserved bytes. HI_P2P_SET_SMART_HSR_EXT writes the same layout.
     */
    public static class HI_P2P_GET_SMART_HSR_EXT {
        public int u32DrawRect;
        public int u32Sensitivity;
        public int u32SensitivityDefault;
        /**
         * 2 or 3 means the device can tell the kinds of target apart.
         */
        public int u32IntelligentClassification;
        /**
         * 0 human, 1 human and vehicle, 2 human and pet.
         */
        public int u32IntelligentClassificationType;

        public HI_P2P_GET_SMART_HSR_EXT(byte[] val) {
            // 20 bytes are enough because the reserved bytes at 20 to 23 are never read.
            if (val.length >= 20) {
                this.u32DrawRect = Packet.byteArrayToInt_Little(val, 0);
                this.u32Sensitivity = Packet.byteArrayToInt_Little(val, 4);
                this.u32SensitivityDefault = Packet.byteArrayToInt_Little(val, 8);
                this.u32IntelligentClassification = Packet.byteArrayToInt_Little(val, 12);
                this.u32IntelligentClassificationType = Packet.byteArrayToInt_Little(val, 16);
            }
        }
    }

    /**
     * Sets the human shape recognition parameters (16830). The device's read-only fields (the
     * default sensitivity and the classification capability) are sent as zero.
     */
    public static class HI_P2P_SET_SMART_HSR_EXT {
        public static byte[] parseContent(int drawRect, int sensitivity, int classificationType) {
            // Offsets 8 and 12 are skipped, so they stay 0, and bytes 20 to 23 are the zeroed
            // reserved field.
            byte[] val = new byte[24];
            System.arraycopy(Packet.intToByteArray_Little(drawRect), 0, val, 0, 4);
            System.arraycopy(Packet.intToByteArray_Little(sensitivity), 0, val, 4, 4);
            System.arraycopy(Packet.intToByteArray_Little(classificationType), 0, val, 16, 4);
            return val;
        }
    }

    /**
     * Smart alarm trigger (16831 get, 16832 set): u32Link 0 triggers alone, otherwise in linkage
     * with motion detection.
     */
    public static class HI_P2P_SMART_ALARM {
        public int u32Link;

        public HI_P2P_SMART_ALARM(byte[] val) {
            if (val.length >= 4) {
                this.u32Link = Packet.byteArrayToInt_Little(val, 0);
            }
        }

        public static byte[] parseContent(int link) {
            // Same 8-byte shape as HI_P2P_SMART_SWITCH: the value at offset 0, then four zero
            // bytes.
            byte[] val = new byte[8];
            System.arraycopy(Packet.intToByteArray_Little(link), 0, val, 0, 4);
            return val;
        }
    }
}
