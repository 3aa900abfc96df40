package com.hichip.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.hichip.callback.PlayLocalFileCallback;
import com.hichip.control.HiLiveMonitor;
import com.hichip.sim.SimNetwork;
import com.hichip.sim.SimVideo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the HiChip SDK's local file tool (com.hichip.sdk.PlayLocal): converts a recording
 * of the stand-in cameras (format in com.hichip.sim.SimVideo) to the stand-in's "mp4", the same
 * frames under another magic, and plays a recording (either form) on a monitor. Progress goes to
 * the registered PlayLocalFileCallbacks on the main thread: 10 (begins), 12 for each frame, 13
 * (ends), or -11 when the source is not a recording.
 */
public class PlayLocal {
    private final List<PlayLocalFileCallback> listeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Counts conversions; Stop2Mp4 makes the running one stale.
     */
    private int job;
    /**
     * Counts playbacks; StopPlayLocal or a new start makes the running one stale.
     */
    private int play;
    private boolean paused;

    public void registerPlayLocalStateListener(PlayLocalFileCallback callback) {
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public void unregisterPlayLocalStateListener(PlayLocalFileCallback callback) {
        listeners.remove(callback);
    }

    /**
     * Starts converting srcPath into dstMp4Path on a worker thread. Returns 0 when started, -1
     * when the source file does not exist. Reports 10 (total: frames, nStartTime: the whole
     * seconds from the first frame's time to the last one's), 12 for each frame converted
     * (nFrameInfo: its capture time), 13 at the end, -11 when the file is not a recording.
     */
    public int Start2Mp4(final String srcPath, final String dstMp4Path) {
        if (srcPath == null || dstMp4Path == null || !new File(srcPath).isFile()) {
            return -1;
        }
        final int id;
        synchronized (this) {
            id = ++job;
        }
        SimNetwork.async(new Runnable() {
            @Override
            public void run() {
                convert(id, srcPath, dstMp4Path);
            }
        });
        return 0;
    }

    /**
     * Stops the running conversion; the unfinished output stays as it is.
     */
    public int Stop2Mp4() {
        synchronized (this) {
            job++;
        }
        return 0;
    }

    private synchronized boolean running(int id) {
        return job == id;
    }

    /**
     * Starts playing the recording at path (a recording or a converted "mp4") on monitor, each
     * frame at its own time, on a worker thread. Returns 0 when started, -1 when the file does
     * not exist. Reports 10 (total: frames, nStartTime: length in seconds), 12 for each frame
     * shown (nFrameInfo: its time in ms from the start, nStartTime: length in seconds), 13 at the
     * end, -11 when the file is not a recording. SimNetwork.awaitIdle waits for a playback to end,
     * except while it is paused.
     */
    public int StartPlayLocal(final String path, final HiLiveMonitor monitor) {
        if (path == null || monitor == null || !new File(path).isFile()) {
            return -1;
        }
        final int id;
        synchronized (this) {
            id = ++play;
            resumeLocked();
        }
        SimNetwork.async(new Runnable() {
            @Override
            public void run() {
                playback(id, path, monitor);
            }
        });
        return 0;
    }

    /**
     * Holds the picture; ResumePlayLocal goes on from there.
     */
    public synchronized int PausePlayLocal() {
        if (!paused) {
            paused = true;
            SimNetwork.done();
        }
        return 0;
    }

    public synchronized int ResumePlayLocal() {
        resumeLocked();
        return 0;
    }

    /**
     * Ends the playback; nothing more is reported for it.
     */
    public synchronized int StopPlayLocal() {
        play++;
        resumeLocked();
        return 0;
    }

    private void resumeLocked() {
        if (paused) {
            paused = false;
            SimNetwork.begin();
            notifyAll();
        }
    }

    private synchronized boolean playing(int id) {
        return play == id;
    }

    /**
     * Waits while paused; returns how long it waited, in ms, or -1 when the playback was stopped.
     */
    private synchronized long waitWhilePaused(int id) {
        long start = System.currentTimeMillis();
        while (paused && play == id) {
            try {
                wait();
            } catch (InterruptedException e) {
                return -1;
            }
        }
        return play == id ? System.currentTimeMillis() - start : -1;
    }

    private void playback(int id, String src, HiLiveMonitor monitor) {
        int[] header = new int[3];
        long[] count = countFrames(src, header);
        if (count == null) {
            reportPlay(id, 0, 0, 0, 0, -11);
            return;
        }
        int frames = (int) count[0];
        long first = count[1];
        int seconds = (int) Math.max(1, (count[2] - first + 999) / 1000);
        reportPlay(id, frames, seconds, 0, 0, 10);
        long start = System.currentTimeMillis();
        try (DataInputStream in = open(src, header)) {
            while (playing(id)) {
                int kind;
                try {
                    kind = SimVideo.readInt(in);
                } catch (EOFException end) {
                    break;
                }
                long time = SimVideo.readTime(in) - first;
                byte[] data = new byte[SimVideo.readInt(in)];
                in.readFully(data);
                if (kind != SimVideo.KIND_VIDEO) {
                    continue;
                }
                long due = start + time - System.currentTimeMillis();
                if (due > 0) {
                    Thread.sleep(due);
                }
                long waited = waitWhilePaused(id);
                if (waited < 0) {
                    return;
                }
                start += waited;
                Bitmap frame = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (frame != null && playing(id)) {
                    monitor.showFrame(frame);
                    reportPlay(id, frames, seconds, time, kind, 12);
                }
            }
        } catch (IOException e) {
            reportPlay(id, 0, 0, 0, 0, -11);
            return;
        } catch (InterruptedException e) {
            return;
        }
        reportPlay(id, frames, seconds, 0, 0, 13);
    }

    private void reportPlay(final int id, final int total, final int seconds, final long frameTime,
                            final int frameType, final int code) {
        if (!playing(id)) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (PlayLocalFileCallback l : listeners) {
                    l.callbackplaylocal(id, total, seconds, frameTime, frameType, code);
                }
            }
        });
    }

    private void convert(int id, String src, String dst) {
        int[] header = new int[3];
        long[] count = countFrames(src, header);
        if (count == null) {
            report(id, 0, 0, 0, 0, -11);
            return;
        }
        int frames = (int) count[0];
        int seconds = (int) Math.max(1, (count[2] - count[1]) / 1000);
        report(id, frames, seconds, 0, 0, 10);
        try (DataInputStream in = open(src, header);
             OutputStream out = new BufferedOutputStream(new FileOutputStream(dst))) {
            out.write(SimVideo.MP4_MAGIC);
            for (int v : header) {
                writeInt(out, v);
            }
            while (running(id)) {
                int kind;
                try {
                    kind = SimVideo.readInt(in);
                } catch (EOFException end) {
                    break;
                }
                long time = SimVideo.readTime(in);
                byte[] data = new byte[SimVideo.readInt(in)];
                in.readFully(data);
                writeInt(out, kind);
                SimVideo.writeTime(out, time);
                writeInt(out, data.length);
                out.write(data);
                if (kind == SimVideo.KIND_VIDEO) {
                    report(id, frames, seconds, time, kind, 12);
                }
            }
        } catch (IOException e) {
            report(id, 0, 0, 0, 0, -11);
            return;
        }
        report(id, frames, seconds, 0, 0, 13);
    }

    /**
     * Reads a recording (or a converted one) through: its number of video frames and the times of
     * the first and the last one, or null when it is not a recording or cannot be read.
     */
    private static long[] countFrames(String src, int[] header) {
        int frames = 0;
        long firstTime = 0;
        long lastTime = 0;
        try (DataInputStream in = open(src, header)) {
            if (in == null) {
                return null;
            }
            while (true) {
                int kind = SimVideo.readInt(in);
                long time = SimVideo.readTime(in);
                in.skipBytes(SimVideo.readInt(in));
                if (kind == SimVideo.KIND_VIDEO) {
                    if (frames++ == 0) {
                        firstTime = time;
                    }
                    lastTime = time;
                }
            }
        } catch (EOFException end) {
            // the whole recording was read
        } catch (IOException e) {
            return null;
        }
        return new long[]{frames, firstTime, lastTime};
    }

    /**
     * Opens a recording (or a converted one) after its header (width, height, frame rate into
     * header), or returns null when the file is not one.
     */
    private static DataInputStream open(String src, int[] header) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(src)));
        byte[] magic = new byte[SimVideo.REC_MAGIC.length];
        try {
            in.readFully(magic);
            if (!Arrays.equals(magic, SimVideo.REC_MAGIC) && !Arrays.equals(magic, SimVideo.MP4_MAGIC)) {
                in.close();
                return null;
            }
            for (int i = 0; i < header.length; i++) {
                header[i] = SimVideo.readInt(in);
            }
        } catch (EOFException e) {
            in.close();
            return null;
        }
        return in;
    }

    private static void writeInt(OutputStream out, int v) throws IOException {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    private void report(final int id, final int total, final int seconds, final long frameTime,
                        final int frameType, final int code) {
        if (!running(id)) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                for (PlayLocalFileCallback l : listeners) {
                    l.callbackplaylocal(id, total, seconds, frameTime, frameType, code);
                }
            }
        });
    }
}
