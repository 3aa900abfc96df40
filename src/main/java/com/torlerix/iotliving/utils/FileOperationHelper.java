/*
 * Deletes the checked album files on a background thread and reports back through a main-looper
 * Handler. Delete copies the paths of the checked entries, and a worker thread removes each
 * existing file and posts onFileChanged for it. It then posts onFinish. All posts go to the same
 * queue in order, so onFinish always arrives after the last per-file report.
 */
package com.torlerix.iotliving.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torlerix.iotliving.bean.ImageTime;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes album files off the main thread. The listener hears each deleted file and then the end,
 * both on the main thread.
 */
public class FileOperationHelper {
    private final IOperationProgressListener mListener;
    /**
     * Bound to the main looper, so listener callbacks run on the main thread whichever thread
     * calls Delete.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public FileOperationHelper(Context context, IOperationProgressListener listener) {
        mListener = listener;
    }

    /**
     * Deletes the checked entries of the list. Returns true when the delete started (onFinish
     * follows, even when nothing was checked), false for a null list.
     */
    public boolean Delete(ArrayList<ImageTime> list) {
        if (list == null) {
            return false;
        }
        // Paths are collected here on the caller's thread, so later changes to the list or its
        // check marks do not affect the running delete.
        final ArrayList<String> paths = new ArrayList<String>();
        for (ImageTime item : list) {
            if (item != null && item.getCheck() && item.getFilePath() != null) {
                paths.add(item.getFilePath());
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final String path : paths) {
                    File file = new File(path);
                    // Files that are already gone, or that fail to delete, are skipped silently;
                    // only successful deletions are reported.
                    if (file.exists() && file.delete()) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onFileChanged(path);
                                }
                            }
                        });
                    }
                }
                // Posted after every per-file post from this loop, so the listener always hears it
                // last.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onFinish();
                        }
                    }
                });
            }
        }).start();
        return true;
    }
}
