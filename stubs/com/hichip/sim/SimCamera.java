package com.hichip.sim;

import com.hichip.content.HiChipDefines;
import com.hichip.tools.Packet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the stand-in for the HiChip camera SDK: one simulated camera of SimNetwork, with the
 * settings read from the camera list and the values the app stores on it. It answers every
 * command with the same code: result 0 and a payload for the commands it knows, -1 for the
 * others. A SET stores its payload and the matching GET returns it, or a default of the
 * struct's size. A camera with a light (attribute light) also answers the light's text commands
 * (16784 set, 16785 get). It lists the Wi-Fi networks it sees (16645, 16764), joins one (16644)
 * and takes a new password (28934) when the old one is given. A camera with an SD card holds
 * three short recordings on it, which 18460 lists and 18461 sends (see recordList and
 * recordChunk); a format (28947) erases them.
 */
public class SimCamera {

    /**
     * A client logged in to the camera, which receives what the camera sends on its own.
     */
    public interface Session {
        void push(int type, byte[] data);
    }

    /**
     * The answer to a command.
     */
    public static class Reply {
        public final int result;
        public final byte[] data;

        Reply(int result, byte[] data) {
            this.result = result;
            this.data = data;
        }
    }

    /**
     * The capability list of a camera whose entry names none.
     */
    private static final String DEFAULT_FUNCTIONS =
            "16653,16663,16690,16691,16729,16734,16735,16740,16744,16762,16765,16770,16775";

    /**
     * SET code, then the GET code that returns what it stored.
     */
    private static final int[][] SET_GET = {
            {12550, 12549}, {12560, 12553}, {16665, 16664}, {37123, 37127}, {16745, 16744},
            {16653, 28931}, {28932, 28931}, {16735, 16734}, {16770, 20737}, {20744, 20743},
            {24838, 24837}, {16828, 16827}, {16830, 16829}, {16832, 16831}, {20752, 20745},
            {20742, 20741}, {20738, 20737}, {16651, 16650}, {16658, 16657}, {16741, 16740},
            {28952, 28951},
    };

    /**
     * GET code, then the size of its default (all zero unless defaultFor says otherwise).
     */
    private static final int[][] STORED_GET = {
            {12549, 32}, {12553, 84}, {16664, 16}, {37127, 16}, {16744, 1036}, {28931, 812},
            {16734, 64}, {20737, 32}, {20743, 32}, {24837, 16}, {16827, 8}, {16829, 24},
            {16831, 8}, {20745, 352}, {20741, 8}, {16650, 16}, {16657, 8}, {16740, 68},
            {28951, 8},
    };

    /**
     * Commands that are only acknowledged (echoing the request): the clock setting, push
     * registration, reboot, reset and SD card format.
     */
    private static final int[] ACKNOWLEDGED = {28936, 16690, 16691, 37121, 37122, 28947};

    /**
     * Light commands: set text, the get text whose state it changes, the new state.
     */
    private static final String[][] LIGHT_SET = {
            {"0xb6a", "0xfa1", "0x99"}, {"0xbb9", "0xfa1", "0x65"}, {"0xbba", "0xfa1", "0x66"},
            {"0xbe1", "0xfa6", "0xf1"}, {"0xbe2", "0xfa6", "0xf2"},
            {"0xbe3", "0xfa7", "0xf3"}, {"0xbe4", "0xfa7", "0xf4"},
            {"0xbe5", "0xfa8", "0xf5"}, {"0xbe6", "0xfa8", "0xf6"},
            {"0xbc7", "0xfa5", "0xe1"}, {"0xbc8", "0xfa5", "0xe2"}, {"0xbc9", "0xfa5", "0xe3"},
            {"0xbca", "0xfa5", "0xe4"}, {"0xbcb", "0xfa5", "0xe5"}, {"0xbcc", "0xfa5", "0xe6"},
            {"0xbd1", "0xfa3", "0xc1"}, {"0xbd2", "0xfa3", "0xc2"}, {"0xbd3", "0xfa3", "0xc3"},
            {"0xbd4", "0xfa3", "0xc4"}, {"0xbd5", "0xfa3", "0xc5"}, {"0xbd6", "0xfa3", "0xc6"},
            {"0xbd7", "0xfa3", "0xc7"},
            {"0xbea", "0xfae", "0xb0"}, {"0xbeb", "0xfae", "0xb1"},
            {"0xbe7", "0xfa9", "0xf8"}, {"0xbe8", "0xfa9", "0xf7"},
            {"0xda1", "0xafd", "0xg1"}, {"0xda2", "0xafd", "0xg2"},
            {"0xcbc", "0xb66", "2xbc"}, {"0xc36", "0xb66", "2x36"}, {"0xc1e", "0xb66", "2x1e"},
            {"0xc6c", "0xb66", "2x6c"}, {"0xc55", "0xb66", "2x55"}, {"0xc2e", "0xb66", "2x2e"},
    };

    /**
     * Light states after a reset: get text, state.
     */
    private static final String[][] LIGHT_DEFAULT = {
            {"0xfa1", "0x99"}, {"0xfa6", "0xf2"}, {"0xfa7", "0xf4"}, {"0xfa8", "0xf6"},
            {"0xfa5", "0xe2"}, {"0xfa3", "0xc7"}, {"0xfae", "0xb0"}, {"0xfa9", "0xf7"},
            {"0xafd", "0xg1"}, {"0xfac", "3xa1"}, {"0xb66", "2x36"}, {"0xfad", "0x85"},
    };

    /**
     * Light commands that only act (siren on and off, the six ring tones).
     */
    private static final List<String> LIGHT_ACTIONS = Arrays.asList(
            "0xbbb", "0xbbc", "0xbbd", "0xbbe", "0xbbf", "0xbc0", "0xbc1", "0xbc2");

    /**
     * The other Wi-Fi networks that every camera sees, with their signal (0 to 100).
     */
    private static final String[] NEIGHBOURS = {"Office", "Guest"};
    private static final int[] NEIGHBOUR_SIGNALS = {56, 31};

    public final String uid;
    private final int index;
    private final String user;
    private String password;
    private final String model;
    private final int[] functions;
    private final int[] fisheye = new int[6];
    private final boolean light;
    private final int sdKB;
    private final String timezone;
    private final String firmware;
    private boolean onWifi;
    private String ssid;

    private final Map<Integer, byte[]> store = new HashMap<>();
    private final Map<Integer, byte[]> mdAreas = new HashMap<>();
    private final Map<String, String> lightState = new HashMap<>();
    private int volume;
    private int sdLeftKB;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    /**
     * Start times (ms) of the recordings on the SD card, oldest first, each REC_SECONDS long.
     */
    private final List<Long> records = new ArrayList<>();
    private final Map<Long, byte[]> recordData = new HashMap<>();
    private static final int REC_SECONDS = 2;
    private static final int REC_CHUNK = 16 * 1024;

    SimCamera(String uid, int index, Properties p) {
        this.uid = uid;
        this.index = index;
        user = p.getProperty(uid + ".user", "admin");
        password = p.getProperty(uid + ".password", "admin");
        model = p.getProperty(uid + ".model", "GF-IPC01");
        functions = ints(p.getProperty(uid + ".functions", DEFAULT_FUNCTIONS));
        int[] fish = ints(p.getProperty(uid + ".fisheye", ""));
        System.arraycopy(fish, 0, fisheye, 0, Math.min(fish.length, 6));
        light = Boolean.parseBoolean(p.getProperty(uid + ".light", "false"));
        sdKB = Integer.parseInt(p.getProperty(uid + ".sd", "32768").trim()) * 1024;
        String tz = p.getProperty(uid + ".timezone", "").trim();
        timezone = tz.isEmpty() ? null : tz;
        firmware = p.getProperty(uid + ".firmware", "V1.0.0").trim();
        onWifi = Boolean.parseBoolean(p.getProperty(uid + ".wifi", "true"));
        ssid = onWifi ? p.getProperty(uid + ".ssid", "HomeWiFi") : "";
        reset();
        if (sdKB > 0) {
            // a day ago, two hours ago and ten minutes ago, on the minute
            long now = System.currentTimeMillis() / 60000 * 60000;
            records.add(now - 24 * 3600000L);
            records.add(now - 2 * 3600000L);
            records.add(now - 10 * 60000L);
        }
    }

    private static int[] ints(String s) {
        List<Integer> list = new ArrayList<>();
        for (String part : s.split(",")) {
            if (!part.trim().isEmpty()) {
                list.add(Integer.parseInt(part.trim()));
            }
        }
        int[] a = new int[list.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = list.get(i);
        }
        return a;
    }

    /**
     * Factory settings: forgets every stored value and resets the light.
     */
    private synchronized void reset() {
        // The login password, the joined Wi-Fi network and the SD card's recordings survive this
        // reset, while a camera's factory reset also brings back its default login.
        store.clear();
        mdAreas.clear();
        lightState.clear();
        for (String[] d : LIGHT_DEFAULT) {
            lightState.put(d[0], d[1]);
        }
        volume = 8;
        sdLeftKB = sdKB / 10 * 9;
    }

    public synchronized boolean isOnWifi() {
        return onWifi;
    }

    synchronized void joinWifi(String ssid) {
        onWifi = true;
        this.ssid = ssid;
    }

    public synchronized boolean login(String user, String password) {
        return this.user.equals(user) && this.password.equals(password);
    }

    public int[] functions() {
        return functions.clone();
    }

    public void attach(Session s) {
        sessions.add(s);
    }

    public void detach(Session s) {
        sessions.remove(s);
    }

    void alarm(int event, String type) {
        HiChipDefines.HI_P2P_EVENT e = new HiChipDefines.HI_P2P_EVENT(null);
        e.u32Event = event;
        byte[] t = (type == null ? "" : type).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(t, 0, e.sType, 0, Math.min(t.length, e.sType.length - 1));
        byte[] data = e.parseContent();
        for (Session s : sessions) {
            s.push(61444, data);
        }
    }

    /**
     * The capability list (61445): a count, then the codes.
     */
    public byte[] functionPayload() {
        byte[] b = new byte[4 + functions.length * 4];
        System.arraycopy(Packet.intToByteArray_Little(functions.length), 0, b, 0, 4);
        for (int i = 0; i < functions.length; i++) {
            System.arraycopy(Packet.intToByteArray_Little(functions[i]), 0, b, 4 + i * 4, 4);
        }
        return b;
    }

    /**
     * The fisheye parameters (16761).
     */
    public byte[] fishPayload() {
        HiChipDefines.HI_P2P_DEV_FISH f = new HiChipDefines.HI_P2P_DEV_FISH(null);
        f.fish = fisheye[0];
        f.type = fisheye[1];
        f.mold = fisheye[2];
        f.xcircle = fisheye[3];
        f.ycircle = fisheye[4];
        f.rcircle = fisheye[5];
        return f.parseContent();
    }

    public synchronized Reply handle(int type, byte[] request) {
        byte[] req = request == null ? new byte[0] : request;
        if (type == 16784 || type == 16785) {
            return light ? handleLight(type, req) : new Reply(-1, req);
        }
        if (type == 16644) {
            // The network is taken at once: the Wi-Fi password in the request is never checked and
            // the attached sessions stay as they are, where a camera joins only with the right
            // password and drops its clients while it moves.
            ssid = Packet.getString(new HiChipDefines.HI_P2P_S_WIFI_PARAM(req).strSSID);
            onWifi = true;
            return new Reply(0, req);
        }
        if (type == 28934) {
            HiChipDefines.HI_P2P_S_USER_PASSWORD p = new HiChipDefines.HI_P2P_S_USER_PASSWORD(req);
            if (!login(Packet.getString(p.strUser), Packet.getString(p.strOldPasswd))) {
                return new Reply(-1, req);
            }
            password = Packet.getString(p.strNewPasswd);
            return new Reply(0, req);
        }
        for (int[] sg : SET_GET) {
            if (sg[0] == type) {
                if (sg[1] == 20737) {
                    mdAreas.put(Packet.byteArrayToInt_Little(req, 4), fit(req, 32));
                } else if (sg[1] == 16829) {
                    // the human-shape detection's read-only fields (the default sensitivity and the
                    // classification capability, bytes 8-15) stay the device's own
                    byte[] v = fit(req, 24);
                    byte[] old = store.containsKey(16829) ? store.get(16829) : defaultFor(16829);
                    System.arraycopy(old, 8, v, 8, 8);
                    store.put(16829, v);
                } else {
                    store.put(sg[1], fit(req, defaultFor(sg[1]).length));
                }
                return new Reply(0, req);
            }
        }
        if (type == 20737) {
            byte[] area = mdAreas.get(Packet.byteArrayToInt_Little(req, 4));
            return new Reply(0, area != null ? area.clone() : fit(req, 32));
        }
        for (int[] g : STORED_GET) {
            if (g[0] == type) {
                byte[] v = store.get(type);
                return new Reply(0, v != null ? v.clone() : defaultFor(type));
            }
        }
        for (int a : ACKNOWLEDGED) {
            if (a == type) {
                if (type == 37122) {
                    reset();
                } else if (type == 28947) {
                    sdLeftKB = sdKB;
                    records.clear();
                } else {
                    // The remaining acknowledged commands, a reboot and the clock setting among
                    // them, only keep their request: no session is dropped, nothing restarts, and
                    // the times in recordList and the zone replies do not follow a clock that was
                    // set.
                    store.put(type, req.clone());
                }
                return new Reply(0, req);
            }
        }
        if (type == 18460) {
            return recordList(req);
        }
        if (type == 18461) {
            return recordChunk(req);
        }
        byte[] info = info(type, req);
        return info != null ? new Reply(0, info) : new Reply(-1, req);
    }

    /**
     * The list of recordings (18460). Request (40 bytes): start and end time (8 bytes each:
     * year u16, month, day, weekday, hour, minute, second, in the phone's zone), u32 index of the
     * first record wanted at 20, u16 number wanted at 28 (the rest is not read). Reply: a 24-byte
     * header (u32 total matching, u32 index after the last record sent, u32 0, u32 0, u8 end
     * flag (1 when no record follows) at 16, u8 count at 17), then count records of 56 bytes:
     * start time (8 bytes as above), file name (32 bytes, NUL-padded) at 8, u16 index at 40,
     * u16 length in seconds at 44, u8 type at 46 (0, a plan recording).
     */
    private Reply recordList(byte[] req) {
        if (req.length < 40) {
            return new Reply(-1, req);
        }
        long from = time(req, 0);
        long to = time(req, 8);
        List<Long> found = new ArrayList<>();
        for (long r : records) {
            if (r >= from && r <= to) {
                found.add(r);
            }
        }
        int first = Math.max(0, Packet.byteArrayToInt_Little(req, 20));
        int wanted = Math.min(127, Packet.byteArrayToShort_Little(req, 28) & 0xffff);
        int count = Math.max(0, Math.min(wanted, found.size() - first));
        byte[] b = new byte[24 + count * 56];
        System.arraycopy(Packet.intToByteArray_Little(found.size()), 0, b, 0, 4);
        System.arraycopy(Packet.intToByteArray_Little(first + count), 0, b, 4, 4);
        b[16] = (byte) (first + count >= found.size() ? 1 : 0);
        b[17] = (byte) count;
        for (int i = 0; i < count; i++) {
            long start = found.get(first + i);
            int off = 24 + i * 56;
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(start);
            HiChipDefines.STimeDay t = new HiChipDefines.STimeDay();
            t.year = c.get(Calendar.YEAR);
            t.month = c.get(Calendar.MONTH) + 1;
            t.day = c.get(Calendar.DAY_OF_MONTH);
            t.wday = c.get(Calendar.DAY_OF_WEEK) - 1;
            t.hour = c.get(Calendar.HOUR_OF_DAY);
            t.minute = c.get(Calendar.MINUTE);
            t.second = c.get(Calendar.SECOND);
            System.arraycopy(t.parseContent(), 0, b, off, 8);
            byte[] name = recordName(start).getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(name, 0, b, off + 8, name.length);
            b[off + 40] = (byte) (records.indexOf(start));
            b[off + 44] = (byte) REC_SECONDS;
        }
        return new Reply(0, b);
    }

    /**
     * A piece of a recording (18461). Request (36 bytes): the file name as listed (32 bytes),
     * u32 offset at 32. Reply: a 16-byte header (u32 total length, u32 offset, u32 length of this
     * piece, u32 1 on the last piece), then the piece: up to 16 KB of the recording, in the
     * stand-in's recording format (com.hichip.sim.SimVideo). -1 for an unknown file or offset.
     */
    private Reply recordChunk(byte[] req) {
        if (req.length < 36) {
            return new Reply(-1, req);
        }
        String name = Packet.getString(Arrays.copyOf(req, 32));
        int offset = Packet.byteArrayToInt_Little(req, 32);
        for (long start : records) {
            if (recordName(start).equals(name)) {
                byte[] data = recordData.get(start);
                if (data == null) {
                    data = recording(start);
                    recordData.put(start, data);
                }
                if (offset < 0 || offset > data.length) {
                    return new Reply(-1, req);
                }
                int len = Math.min(REC_CHUNK, data.length - offset);
                byte[] b = new byte[16 + len];
                System.arraycopy(Packet.intToByteArray_Little(data.length), 0, b, 0, 4);
                System.arraycopy(Packet.intToByteArray_Little(offset), 0, b, 4, 4);
                System.arraycopy(Packet.intToByteArray_Little(len), 0, b, 8, 4);
                System.arraycopy(Packet.intToByteArray_Little(offset + len >= data.length ? 1 : 0), 0, b, 12, 4);
                System.arraycopy(data, offset, b, 16, len);
                return new Reply(0, b);
            }
        }
        return new Reply(-1, req);
    }

    private static String recordName(long start) {
        return "rec_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(start)) + ".avi";
    }

    /**
     * A time of a request (8 bytes from off) in ms.
     */
    private static long time(byte[] b, int off) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Packet.byteArrayToShort_Little(b, off) & 0xffff, (b[off + 2] & 0xff) - 1, b[off + 3] & 0xff,
                b[off + 5] & 0xff, b[off + 6] & 0xff, b[off + 7] & 0xff);
        return c.getTimeInMillis();
    }

    /**
     * The recording that starts at start: REC_SECONDS of the camera's picture.
     */
    private byte[] recording(long start) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(SimVideo.REC_MAGIC);
            SimVideo.writeInt(out, SimVideo.width(1));
            SimVideo.writeInt(out, SimVideo.height(1));
            SimVideo.writeInt(out, SimVideo.FPS);
            for (int i = 0; i < REC_SECONDS * SimVideo.FPS; i++) {
                long t = start + i * 1000 / SimVideo.FPS;
                byte[] jpg = SimVideo.jpeg(SimVideo.frame(uid, SimVideo.width(1), SimVideo.height(1), t));
                SimVideo.writeInt(out, SimVideo.KIND_VIDEO);
                SimVideo.writeTime(out, t);
                SimVideo.writeInt(out, jpg.length);
                out.write(jpg);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static byte[] fit(byte[] src, int size) {
        return Arrays.copyOf(src, size);
    }

    private byte[] defaultFor(int get) {
        if (get == 24837) {
            HiChipDefines.HI_P2P_S_REC_AUTO_PARAM r = new HiChipDefines.HI_P2P_S_REC_AUTO_PARAM(null);
            r.u32FileLen = 600;
            return r.parseContent();
        }
        if (get == 16740 || get == 28951) {
            return info(get, new byte[0]);
        }
        if (get == 16829) {
            // sensitivity 50 (its default too), and a camera that tells humans, vehicles and pets apart
            byte[] v = new byte[24];
            System.arraycopy(Packet.intToByteArray_Little(50), 0, v, 4, 4);
            System.arraycopy(Packet.intToByteArray_Little(50), 0, v, 8, 4);
            System.arraycopy(Packet.intToByteArray_Little(3), 0, v, 12, 4);
            return v;
        }
        for (int[] g : STORED_GET) {
            if (g[0] == get) {
                return new byte[g[1]];
            }
        }
        return new byte[0];
    }

    private static void text(byte[] field, String s) {
        byte[] v = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(v, 0, field, 0, Math.min(v.length, field.length - 1));
    }

    /**
     * The replies that the camera makes up from its own settings, or null for an unknown code.
     */
    private byte[] info(int type, byte[] req) {
        switch (type) {
            case 16663: {
                HiChipDefines.HI_P2P_GET_DEV_INFO_EXT d = new HiChipDefines.HI_P2P_GET_DEV_INFO_EXT(null);
                d.u32NetType = onWifi ? 1 : 0; // 1 Wi-Fi, 0 wired
                d.sUserNum = Math.max(1, sessions.size());
                text(d.aszSystemName, model);
                text(d.aszSystemModel, model);
                text(d.aszSystemSoftVersion, firmware);
                return d.parseContent();
            }
            case 28945: {
                HiChipDefines.HI_P2P_S_DEV_INFO d = new HiChipDefines.HI_P2P_S_DEV_INFO(null);
                d.u32NetType = onWifi ? 1 : 0;
                d.sUserNum = Math.max(1, sessions.size());
                text(d.strDeviceName, model);
                text(d.strSoftVer, firmware);
                return d.parseContent();
            }
            case 28948: {
                HiChipDefines.HI_P2P_S_VENDOR v = new HiChipDefines.HI_P2P_S_VENDOR(null);
                text(v.strProduct, model);
                return v.parseContent();
            }
            case 16641: {
                HiChipDefines.HI_P2P_S_NET_PARAM n = new HiChipDefines.HI_P2P_S_NET_PARAM(null);
                text(n.strIPAddr, "192.168.1." + (100 + index % 100));
                text(n.strNetMask, "255.255.255.0");
                text(n.strGateWay, "192.168.1.1");
                text(n.strFDNSIP, "192.168.1.1");
                return n.parseContent();
            }
            case 16643: {
                HiChipDefines.HI_P2P_S_WIFI_PARAM w = new HiChipDefines.HI_P2P_S_WIFI_PARAM(null);
                text(w.strSSID, ssid);
                return w.parseContent();
            }
            case 16762: {
                HiChipDefines.HI_P2P_S_WIFI_PARAM_NEWPWD255_EXT1 w =
                        new HiChipDefines.HI_P2P_S_WIFI_PARAM_NEWPWD255_EXT1(null);
                text(w.strSSID, ssid);
                return w.parseContent();
            }
            case 28946: {
                HiChipDefines.HI_P2P_S_SD_INFO s = new HiChipDefines.HI_P2P_S_SD_INFO(null);
                s.u32Status = sdKB > 0 ? 1 : 0;
                s.u32Space = sdKB;
                s.u32LeftSpace = sdLeftKB;
                return s.parseContent();
            }
            case 16775: {
                HiChipDefines.SD_STATE s = new HiChipDefines.SD_STATE(null);
                s.u32Status = sdKB > 0 ? 1 : 0;
                s.u32Space = sdKB;
                s.u32LeftSpace = sdLeftKB;
                return s.parseContent();
            }
            case 28951: {
                HiChipDefines.HI_P2P_S_TIME_ZONE z = new HiChipDefines.HI_P2P_S_TIME_ZONE(null);
                z.s32TimeZone = zoneMinutes() / 60;
                return z.parseContent();
            }
            case 16740: {
                HiChipDefines.HI_P2P_S_TIME_ZONE_EXT z = new HiChipDefines.HI_P2P_S_TIME_ZONE_EXT(null);
                text(z.sTimeZone, zoneName());
                return z.parseContent();
            }
            case 16668:
                return fit(req, 12);
            case 16645:
            case 16764: {
                List<String> names = new ArrayList<>();
                List<Integer> signals = new ArrayList<>();
                if (!ssid.isEmpty()) {
                    names.add(ssid);
                    signals.add(78);
                }
                for (int i = 0; i < NEIGHBOURS.length; i++) {
                    if (!NEIGHBOURS[i].equals(ssid)) {
                        names.add(NEIGHBOURS[i]);
                        signals.add(NEIGHBOUR_SIGNALS[i]);
                    }
                }
                // 16645: a count, then 36-byte entries (SSID 32, mode, encryption, signal,
                // status); 16764: count and flag, then 68-byte entries (SSID 64, the same four)
                int head = type == 16645 ? 4 : 8;
                int size = type == 16645 ? HiChipDefines.SWifiAp.getTotalSize() : 68;
                byte[] b = new byte[head + names.size() * size];
                System.arraycopy(Packet.intToByteArray_Little(names.size()), 0, b, 0, 4);
                for (int i = 0; i < names.size(); i++) {
                    byte[] field = new byte[size - 4];
                    text(field, names.get(i));
                    System.arraycopy(field, 0, b, head + i * size, field.length);
                    b[head + i * size + size - 2] = (byte) (int) signals.get(i);
                }
                return b;
            }
            default:
                return null;
        }
    }

    /**
     * The camera's zone as "GMT+08:00": the attribute timezone, else the phone's standard offset.
     */
    private String zoneName() {
        if (timezone != null) {
            return timezone;
        }
        int m = zoneMinutes();
        return String.format(Locale.US, "GMT%s%02d:%02d", m < 0 ? "-" : "+", Math.abs(m) / 60, Math.abs(m) % 60);
    }

    private int zoneMinutes() {
        if (timezone == null) {
            return TimeZone.getDefault().getRawOffset() / 60000;
        }
        // "GMT+05:30" -> 330
        String s = timezone.replace("GMT", "").replace("UTC", "").trim();
        if (s.isEmpty()) {
            return 0;
        }
        int sign = s.startsWith("-") ? -1 : 1;
        String[] hm = s.replace("+", "").replace("-", "").split(":");
        int minutes = Integer.parseInt(hm[0].trim()) * 60 + (hm.length > 1 ? Integer.parseInt(hm[1].trim()) : 0);
        return sign * minutes;
    }

    /**
     * The light's text commands: 8 bytes of text at offset 4 of the request. A get is answered
     * with 24 bytes: the request's channel at 0, the state text at 8 and the asked text at 16.
     */
    private Reply handleLight(int type, byte[] req) {
        String cmd = Packet.getString(Arrays.copyOfRange(fit(req, 12), 4, 12));
        if (type == 16784) {
            if (cmd.startsWith("0x8") && cmd.length() > 3) {
                // brightness level (IOCtrl485 IO_IOCTRL_LIG_485_SET_STALL_NEW), read back by 0xfad
                lightState.put("0xfad", cmd);
                return new Reply(0, req);
            }
            if (cmd.equals("0x99b") || cmd.equals("0x99c")) {
                volume = Math.max(0, Math.min(15, volume + (cmd.equals("0x99b") ? 1 : -1)));
                return new Reply(0, req);
            }
            for (String[] s : LIGHT_SET) {
                if (s[0].equals(cmd)) {
                    lightState.put(s[1], s[2]);
                    return new Reply(0, req);
                }
            }
            return new Reply(LIGHT_ACTIONS.contains(cmd) ? 0 : -1, req);
        }
        String state;
        if (cmd.equals("0xfaa")) {
            state = "0xa" + Integer.toHexString(volume);
        } else if (cmd.equals("0xbda")) {
            state = lightState.get("0xfa1");
        } else {
            state = lightState.get(cmd);
        }
        if (state == null) {
            return new Reply(-1, req);
        }
        byte[] b = new byte[24];
        System.arraycopy(fit(req, 4), 0, b, 0, 4);
        byte[] s = state.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(s, 0, b, 8, Math.min(s.length, 8));
        byte[] c = cmd.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(c, 0, b, 16, Math.min(c.length, 8));
        return new Reply(0, b);
    }
}
