package com.hichip.sim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Part of the stand-in for the HiChip camera SDK: the pictures of the simulated cameras and the
 * file format of their local recordings.
 * <p>
 * A frame shows the camera's uid, the time and a bar that moves across the picture. A recording
 * starts with the 8 bytes "HISIMREC", then width, height and frame rate (4 bytes each,
 * little-endian), then chunks: kind (1 video, a JPEG picture; 2 audio, 8 kHz G.711 A-law; 4 bytes),
 * the capture time on the camera's clock (ms since 1970, 8 bytes), length (4 bytes) and the data.
 * A file converted by PlayLocal has the same layout under the magic "HISIMMP4".
 */
public final class SimVideo {
    public static final byte[] REC_MAGIC = "HISIMREC".getBytes(StandardCharsets.US_ASCII);
    public static final byte[] MP4_MAGIC = "HISIMMP4".getBytes(StandardCharsets.US_ASCII);
    public static final int FPS = 5;
    public static final int KIND_VIDEO = 1;
    public static final int KIND_AUDIO = 2;
    /**
     * Audio bytes that go with one frame: 8000 bytes a second.
     */
    private static final int AUDIO_PER_FRAME = 8000 / FPS;

    private SimVideo() {
    }

    /**
     * Frame width for a live show quality: 0 HD, otherwise LD.
     */
    public static int width(int quality) {
        return quality == 0 ? 640 : 320;
    }

    public static int height(int quality) {
        return quality == 0 ? 352 : 176;
    }

    public static Bitmap frame(String uid, int w, int h, long timeMs) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(40, 60 + (uid == null ? 0 : (uid.hashCode() & 0x7f)), 90));
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.rgb(230, 180, 40));
        float x = (timeMs / 10 % w);
        c.drawRect(x, 0, x + w / 16f, h, p);
        p.setColor(Color.WHITE);
        p.setTextSize(h / 12f);
        c.drawText(String.valueOf(uid), w / 20f, h / 6f, p);
        c.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMs)),
                w / 20f, h - h / 12f, p);
        return b;
    }

    public static byte[] jpeg(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 70, out);
        return out.toByteArray();
    }

    static void writeInt(OutputStream out, int v) throws IOException {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    /**
     * A chunk's capture time: 8 bytes, little-endian.
     */
    public static void writeTime(OutputStream out, long t) throws IOException {
        writeInt(out, (int) t);
        writeInt(out, (int) (t >>> 32));
    }

    public static long readTime(DataInputStream in) throws IOException {
        return (readInt(in) & 0xffffffffL) | ((long) readInt(in) << 32);
    }

    public static int readInt(DataInputStream in) throws IOException {
        int b0 = in.readUnsignedByte();
        int b1 = in.readUnsignedByte();
        int b2 = in.readUnsignedByte();
        int b3 = in.readUnsignedByte();
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }

    /**
     * A local recording being written.
     */
    public static class Recorder {
        private final OutputStream out;

        public Recorder(String path, int w, int h) throws IOException {
            out = new BufferedOutputStream(new FileOutputStream(path));
            out.write(REC_MAGIC);
            writeInt(out, w);
            writeInt(out, h);
            writeInt(out, FPS);
        }

        /**
         * Writes one frame and the audio that goes with it.
         */
        public void write(Bitmap frame) throws IOException {
            long t = System.currentTimeMillis();
            byte[] jpg = jpeg(frame);
            writeInt(out, KIND_VIDEO);
            writeTime(out, t);
            writeInt(out, jpg.length);
            out.write(jpg);
            byte[] silence = new byte[AUDIO_PER_FRAME];
            Arrays.fill(silence, (byte) 0xd5);
            writeInt(out, KIND_AUDIO);
            writeTime(out, t);
            writeInt(out, silence.length);
            out.write(silence);
            out.flush();
        }

        public void close() {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
