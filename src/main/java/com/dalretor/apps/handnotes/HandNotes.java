/*
 * Carries one note's columns from the cursor to the list adapter, and only the reminder text can
 * change after construction. In the tests, status 0 marks a checklist whose items are all done and
 * shows as a struck-through title. Category is TEXT or CHECKLIST, color holds a palette index such
 * as 2, and alertTime is No or the formatted reminder time.
 */
package com.dalretor.apps.handnotes;

/**
 * One row of the Notes table, as MainActivity reads it and RecyclerView_Adapter shows it.
 */
public class HandNotes {
    private Integer note_ID;
    private String title, text, lastUpdate, alertTime, category, color;
    private int status;

    public HandNotes(Integer note_ID, String title, String text, String lastUpdate, String alertTime, String category, int status, String color) {
        this.note_ID = note_ID;
        this.title = title;
        this.text = text;
        this.lastUpdate = lastUpdate;
        this.alertTime = alertTime;
        this.category = category;
        this.status = status;
        this.color = color;
    }

    public Integer getNote_ID() {
        return note_ID;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(String alertTime) {
        this.alertTime = alertTime;
    }

    public String getCategory() {
        return category;
    }

    public int getStatus() {
        return status;
    }

    public String getColor() {
        return color;
    }
}
