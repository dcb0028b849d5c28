package com.dalretor.apps.handnotes.Utils;

/**
 * These are plain static fields that are never persisted, so they go back to these values whenever
 * the process starts again.
 */
public class Constants {

    //Variable for saving the stats of the value
    public static int viewAsCount = 0;
    public static int notesId = 0;


    //Variable for the showing of the values
    public static String notes_calender_date = "0";
    public static String notes_calender_status = "0";

    /**
     * Only trash has an explicit initializer, but all three start at 0 because static ints default
     * to zero.
     */
    public static int notesType, notesCategory, trash = 0;


    //Variable for setting the view of the notes
    public static int viewAs = 1;


    //Variable for the Notification Sending data from the data
    public static boolean isFromNotification = false;

    //Variable for the check weather the calender fragment has been called or not
    public static boolean isCalenderActivity = false;

    /**
     * If true than the reminder bottom sheet is to be shown
     **/
    public static boolean isReminderEnabled = false;

}
