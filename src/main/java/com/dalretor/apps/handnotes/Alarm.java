/*
 * Holds the fields of one stored reminder, which stay at zero or null until the setters fill them.
 * EditAlarm uses getId as the PendingIntent request code and getDate as the trigger time in epoch
 * milliseconds.
 */
package com.dalretor.apps.handnotes;

import android.content.Context;

/**
 * One row of the Alarms table, as DatabaseHelper.getAlarmByID reads it.
 */
public class Alarm {
    private long id, date;
    private String title;
    private Boolean enabled;
    private int occurence, days;

    public Alarm(Context context) {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setOccurence(int occurence) {
        this.occurence = occurence;
    }

    public void setDays(int days) {
        this.days = days;
    }
}
