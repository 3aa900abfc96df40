package com.hichip.control;

import android.content.Context;
import android.graphics.Bitmap;

import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.callback.ICameraPlayStateCallback;
import com.hichip.sim.SimCamera;
import com.hichip.sim.SimNetwork;
import com.hichip.sim.SimVideo;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the HiChip SDK's camera client (com.hichip.control.HiCamera). It talks to the
 * simulated cameras of com.hichip.sim.SimNetwork instead of a device, and opens no network
 * connection.
 * <p>
 * Every callback runs on this camera's own thread, in order, with this object as the camera.
 * Session states: 0 disconnected, 1 connecting, 2 connected and logging in, 3 password refused,
 * 4 logged in. A camera that does not exist or is not on the Wi-Fi stays at 1 for a second and
 * then goes to 0. Login delivers the capability list (61445) before state 4, then the fisheye
 * parameters (16761) and a snapshot in 37125 chunks (16-byte header: total length, offset,
 * chunk length, last flag). Every command is answered with the same code (see SimCamera); a
 * reboot (37121) or a new Wi-Fi (16644) is followed a second later by a new login.
 */
public class HiCamera {
    private static final long CONNECT_TIMEOUT_MS = 1000;
    private static final long REBOOT_MS = 1000;
    private static final int SNAPSHOT_CHUNK = 4096;

    public String uid;
    private String username;
    private String password;

    private final List<ICameraIOSessionCallback> ioListeners = new CopyOnWriteArrayList<>();
    private final List<ICameraPlayStateCallback> playListeners = new CopyOnWriteArrayList<>();
    private ScheduledThreadPoolExecutor worker;

    private int state;
    /**
     * Counts connects and disconnects; queued work of an older session is dropped.
     */
    private int session;
    private int epoch;
    private int[] functions = new int[0];
    private SimCamera attached;
    private SimCamera.Session sink;

    private HiLiveMonitor monitor;
    private boolean live;
    private boolean liveStarting;
    private int quality;
    private SimVideo.Recorder recorder;
    private Thread stream;
    private volatile Bitmap lastFrame;

    public HiCamera(Context context, String uid, String username, String password) {
        this.uid = uid;
        this.username = username;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void registerIOSessionListener(ICameraIOSessionCallback listener) {
        if (listener != null && !ioListeners.contains(listener)) {
            ioListeners.add(listener);
        }
    }

    public void unregisterIOSessionListener(ICameraIOSessionCallback listener) {
        ioListeners.remove(listener);
    }

    /**
     * Removes every session listener.
     */
    public void unregisterIOSessionListener() {
        ioListeners.clear();
    }

    public void registerPlayStateListener(ICameraPlayStateCallback listener) {
        if (listener != null && !playListeners.contains(listener)) {
            playListeners.add(listener);
        }
    }

    public void unregisterPlayStateListener(ICameraPlayStateCallback listener) {
        playListeners.remove(listener);
    }

    public synchronized int getConnectState() {
        if (state != 0 && epoch != SimNetwork.epoch()) {
            endLocked();
        }
        return state;
    }

    /**
     * Starts a session; progress arrives through receiveSessionState. Does nothing while a
     * session is connecting or logged in.
     */
    public void connect() {
        final int s;
        synchronized (this) {
            int now = getConnectState();
            if (now == 1 || now == 2 || now == 4) {
                return;
            }
            s = ++session;
            epoch = SimNetwork.epoch();
            state = 1;
        }
        post(s, 0, new Runnable() {
            @Override
            public void run() {
                deliverState(1);
                login(s);
            }
        });
    }

    /**
     * Runs on the camera's thread.
     */
    private void login(final int s) {
        SimCamera cam = SimNetwork.find(uid);
        if (cam == null || !cam.isOnWifi()) {
            post(s, CONNECT_TIMEOUT_MS, new Runnable() {
                @Override
                public void run() {
                    setState(s, 0);
                }
            });
            return;
        }
        if (!setState(s, 2)) {
            return;
        }
        if (!cam.login(username, password)) {
            setState(s, 3);
            return;
        }
        synchronized (this) {
            functions = cam.functions();
        }
        deliverIO(61445, cam.functionPayload(), 0);
        attach(s, cam);
        if (!setState(s, 4)) {
            return;
        }
        deliverIO(16761, cam.fishPayload(), 0);
        byte[] jpg = SimVideo.jpeg(SimVideo.frame(uid, 640, 352, System.currentTimeMillis()));
        for (int off = 0; off < jpg.length; off += SNAPSHOT_CHUNK) {
            int len = Math.min(SNAPSHOT_CHUNK, jpg.length - off);
            byte[] chunk = new byte[16 + len];
            putInt(chunk, 0, jpg.length);
            putInt(chunk, 4, off);
            putInt(chunk, 8, len);
            putInt(chunk, 12, off + len >= jpg.length ? 1 : 0);
            System.arraycopy(jpg, off, chunk, 16, len);
            deliverIO(37125, chunk, 0);
        }
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    private synchronized void attach(final int s, SimCamera cam) {
        detachLocked();
        attached = cam;
        sink = new SimCamera.Session() {
            @Override
            public void push(final int type, final byte[] data) {
                post(s, 0, new Runnable() {
                    @Override
                    public void run() {
                        deliverIO(type, data, 0);
                    }
                });
            }
        };
        cam.attach(sink);
    }

    private void detachLocked() {
        if (attached != null) {
            attached.detach(sink);
            attached = null;
            sink = null;
        }
    }

    /**
     * Ends the session; listeners get state 0 if it was not 0 already. Safe in any state and on
     * any thread.
     */
    public void disconnect(int flag) {
        boolean wasOpen;
        synchronized (this) {
            session++;
            wasOpen = state != 0;
            endLocked();
        }
        if (wasOpen) {
            worker().execute(SimNetwork.tracked(new Runnable() {
                @Override
                public void run() {
                    deliverState(0);
                }
            }));
        }
    }

    private void endLocked() {
        state = 0;
        live = false;
        setLiveStarting(false);
        if (recorder != null) {
            recorder.close();
            recorder = null;
        }
        lastFrame = null;
        detachLocked();
    }

    /**
     * Sends a command (data may be null); the answer comes through receiveIOCtrlData with the
     * same type. Ignored unless logged in.
     */
    public void sendIOCtrl(final int type, byte[] data) {
        final byte[] req = data == null ? new byte[0] : data.clone();
        final int s;
        synchronized (this) {
            if (getConnectState() != 4) {
                return;
            }
            s = session;
        }
        post(s, 0, new Runnable() {
            @Override
            public void run() {
                SimCamera cam = SimNetwork.find(uid);
                SimCamera.Reply r = cam != null ? cam.handle(type, req) : null;
                if (r == null) {
                    deliverIO(type, req, -1);
                    return;
                }
                deliverIO(type, r.data, r.result);
                if ((type == 37121 || type == 16644) && r.result == 0) {
                    reboot(s);
                }
            }
        });
    }

    private void reboot(final int s) {
        synchronized (this) {
            if (session != s) {
                return;
            }
            endLocked();
            state = 1;
        }
        post(s, REBOOT_MS, new Runnable() {
            @Override
            public void run() {
                deliverState(1);
                login(s);
            }
        });
    }

    /**
     * True when cmd is in the capability list of the last login (61445).
     */
    public synchronized boolean getCommandFunction(int cmd) {
        for (int f : functions) {
            if (f == cmd) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts handing frames to the monitor; callbackState(this, 0, width, height) follows the
     * first one. quality 0 is HD, 1 LD.
     */
    public void startLiveShow(int quality, HiLiveMonitor monitor) {
        synchronized (this) {
            if (getConnectState() != 4) {
                return;
            }
            this.monitor = monitor;
            this.quality = quality;
            live = true;
            setLiveStarting(true);
            startStreamLocked();
        }
    }

    public synchronized void stopLiveShow() {
        live = false;
        setLiveStarting(false);
    }

    public synchronized void setLiveShowMonitor(HiLiveMonitor monitor) {
        this.monitor = monitor;
    }

    /**
     * A live show counts as work in progress for SimNetwork.awaitIdle until its first frame.
     */
    private void setLiveStarting(boolean starting) {
        if (starting && !liveStarting) {
            SimNetwork.begin();
        } else if (!starting && liveStarting) {
            SimNetwork.done();
        }
        liveStarting = starting;
    }

    private void startStreamLocked() {
        if (stream != null) {
            return;
        }
        final Thread[] t = new Thread[1];
        t[0] = new Thread(new Runnable() {
            @Override
            public void run() {
                streamLoop(t[0]);
            }
        }, "HiCamera-stream-" + uid);
        t[0].setDaemon(true);
        stream = t[0];
        t[0].start();
    }

    private void streamLoop(Thread self) {
        while (true) {
            HiLiveMonitor m;
            int q;
            synchronized (this) {
                if (stream != self || (!live && recorder == null) || getConnectState() == 0) {
                    if (stream == self) {
                        stream = null;
                    }
                    return;
                }
                m = live ? monitor : null;
                q = quality;
            }
            final int w = SimVideo.width(q);
            final int h = SimVideo.height(q);
            Bitmap frame = SimVideo.frame(uid, w, h, System.currentTimeMillis());
            lastFrame = frame;
            if (m != null) {
                m.showFrame(frame);
            }
            synchronized (this) {
                if (live && liveStarting) {
                    post(session, 0, new Runnable() {
                        @Override
                        public void run() {
                            deliverPlay(0, w, h);
                        }
                    });
                    setLiveStarting(false);
                }
                if (recorder != null) {
                    try {
                        recorder.write(frame);
                    } catch (IOException e) {
                        recorder.close();
                        recorder = null;
                        post(session, 0, new Runnable() {
                            @Override
                            public void run() {
                                deliverPlay(5, 0, 0);
                            }
                        });
                    }
                }
            }
            try {
                Thread.sleep(1000 / SimVideo.FPS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Records the live frames (and silent audio) to path in the stand-in's recording format;
     * a failure is reported as callbackState(this, 5, 0, 0).
     */
    public void startRecording(String path) {
        synchronized (this) {
            if (recorder != null) {
                recorder.close();
                recorder = null;
            }
            if (getConnectState() == 4) {
                try {
                    recorder = new SimVideo.Recorder(path, SimVideo.width(quality), SimVideo.height(quality));
                    startStreamLocked();
                    return;
                } catch (IOException e) {
                    recorder = null;
                }
            }
        }
        worker().execute(SimNetwork.tracked(new Runnable() {
            @Override
            public void run() {
                deliverPlay(5, 0, 0);
            }
        }));
    }

    public synchronized void stopRecording() {
        if (recorder != null) {
            recorder.close();
            recorder = null;
        }
    }

    /**
     * The stand-in has no audio: listening and talking change nothing.
     */
    public void startListening() {
    }

    public void stopListening() {
    }

    public void startTalk() {
    }

    public void stopTalk() {
    }

    public void PausePlayAudio() {
    }

    public void ResumePlayAudio() {
    }

    /**
     * The current frame, or null when not logged in.
     */
    public Bitmap getSnapshot() {
        Bitmap f = lastFrame;
        if (f == null) {
            int q;
            synchronized (this) {
                if (getConnectState() != 4) {
                    return null;
                }
                q = quality;
            }
            f = SimVideo.frame(uid, SimVideo.width(q), SimVideo.height(q), System.currentTimeMillis());
        }
        return f.copy(Bitmap.Config.ARGB_8888, false);
    }

    public Bitmap getSnapshot_EXT(int channel, int width, int height) {
        Bitmap f = getSnapshot();
        return f == null ? null : Bitmap.createScaledBitmap(f, width, height, true);
    }

    private synchronized ScheduledThreadPoolExecutor worker() {
        if (worker == null) {
            worker = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "HiCamera-" + uid);
                    t.setDaemon(true);
                    return t;
                }
            });
            worker.setKeepAliveTime(10, TimeUnit.SECONDS);
            worker.allowCoreThreadTimeOut(true);
        }
        return worker;
    }

    /**
     * Runs r on the camera's thread after delayMs, if session s is still the current one.
     */
    private void post(final int s, long delayMs, final Runnable r) {
        worker().schedule(SimNetwork.tracked(new Runnable() {
            @Override
            public void run() {
                if (isCurrent(s)) {
                    r.run();
                }
            }
        }), delayMs, TimeUnit.MILLISECONDS);
    }

    private synchronized boolean isCurrent(int s) {
        if (epoch != SimNetwork.epoch()) {
            endLocked();
            return false;
        }
        return session == s;
    }

    private boolean setState(int s, int value) {
        synchronized (this) {
            if (!isCurrent(s)) {
                return false;
            }
            state = value;
        }
        deliverState(value);
        return true;
    }

    private void deliverState(int value) {
        for (ICameraIOSessionCallback l : ioListeners) {
            l.receiveSessionState(this, value);
        }
    }

    private void deliverIO(int type, byte[] data, int result) {
        for (ICameraIOSessionCallback l : ioListeners) {
            l.receiveIOCtrlData(this, type, Arrays.copyOf(data, data.length), result);
        }
    }

    private void deliverPlay(int command, int state1, int state2) {
        for (ICameraPlayStateCallback l : playListeners) {
            l.callbackState(this, command, state1, state2);
        }
    }
}
