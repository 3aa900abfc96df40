/*
 * Nothing changes after construction except through the day array. The constructor keeps that
 * array and getDay returns it as the same object, so a change by any holder shows everywhere.
 */
package com.torlerix.iotliving.model;

/**
 * One timed schedule: the days it runs (7 entries, Monday to Sunday, 1 = on) and its start and
 * stop times as shown.
 */
public class AdvanTimeMoSchModel {
    private int[] day;
    private String starttime;
    private String stoptime;

    public AdvanTimeMoSchModel(int[] day, String starttime, String stoptime) {
        this.day = day;
        this.starttime = starttime;
        this.stoptime = stoptime;
    }

    public int[] getDay() {
        return day;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getStoptime() {
        return stoptime;
    }
}
