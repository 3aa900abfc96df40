/*
 * Describes one album entry and formats its day for grouping.
 */
package com.torlerix.iotliving.bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One photo (type 0) or video (type 1) file of the album. time is the file's last-modified time
 * in ms, and getDate() is its day as yyyy-MM-dd.
 */
public class ImageTime {
    /**
     * The fields are plain bean state; nothing here checks them, so type values other than 0 and 1
     * are kept as given.
     */
    private String fileName;
    private String filePath;
    private int type;
    private long time;
    private boolean check;

    public ImageTime() {
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe. The day
     * uses the default time zone, and Locale.US keeps the digits ASCII, so the same time can give
     * different days on phones in different zones.
     */
    public String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }
}
