/*
 * Turns a fired reminder broadcast into a notification. It takes the note ID from the intent extra
 * and creates the Reminders channel on Android O and later, where posting needs one. It then posts
 * a notification titled with the note's title as the database holds it at that moment.
 */
package com.dalretor.apps.handnotes;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dalretor.apps.handnotes.Database.DatabaseHelper;

/**
 * Posts the reminder of the note that EditAlarm put into the alarm's intent.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "Reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the extra is missing, the ID is -1, and that -1 is passed on to getTitle and notify
        // unchanged.
        int noteID = intent.getIntExtra(DatabaseHelper.NOTES_ID, -1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.Reminder), NotificationManager.IMPORTANCE_HIGH));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.reminder_enabled)
                .setContentTitle(new DatabaseHelper(context).getTitle(noteID))
                .setContentText(context.getString(R.string.Reminder))
                .setAutoCancel(true);
        // The note ID doubles as the notification ID, so a second reminder for the same note
        // replaces the earlier notification instead of adding one.
        manager.notify(noteID, builder.build());
    }
}
