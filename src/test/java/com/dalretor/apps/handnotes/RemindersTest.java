/*
 * Robolectric tests of a reminder's whole life: set through a note's bell and EditAlarm, stored
 * and scheduled, fired into a notification, cleared by tapping the bell again, and removed with
 * its note. The shadow AlarmManager records what EditAlarm schedules, and its pending intent can
 * be sent by hand to run AlarmReceiver.
 */
package com.dalretor.apps.handnotes;

import static android.os.Looper.getMainLooper;
import static com.dalretor.apps.handnotes.MainActivityTest.row;
import static com.dalretor.apps.handnotes.MainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.TimePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class RemindersTest extends Screens {
    final AlarmManager alarms = app.getSystemService(AlarmManager.class);
    /**
     * Seconds and milliseconds are zero here, as EditAlarm sets them, so this equals the trigger
     * time it schedules.
     */
    final long at = new GregorianCalendar(2030, Calendar.MARCH, 5, 15, 7).getTimeInMillis();

    /** Sets a reminder on the only note by its bell on MainActivity, then comes back to the list. */
    private MainActivity remind() {
        ActivityController<MainActivity> list = Robolectric.buildActivity(MainActivity.class).setup();
        row(list.get(), 0).findViewById(R.id.rl_alert).performClick();
        // The bell of a note without a reminder opens EditAlarm, where the date and time are
        // picked as a user would pick them.
        EditAlarm editAlarm = next(list.get(), EditAlarm.class);
        ((DatePicker) editAlarm.findViewById(R.id.date)).updateDate(2030, Calendar.MARCH, 5);
        ((TimePicker) editAlarm.findViewById(R.id.time)).setHour(15);
        ((TimePicker) editAlarm.findViewById(R.id.time)).setMinute(7);
        editAlarm.findViewById(R.id.save).performClick();
        assertTrue(editAlarm.isFinishing());
        // Pausing and resuming MainActivity runs onResume, which reloads the notes so that row 0
        // shows the new reminder.
        row(list.pause().resume().get(), 0);
        return list.get();
    }

    @Test
    public void aReminderIsStoredScheduledAndShown() {
        int id = note("Dentist", "0", "call");
        MainActivity main = remind();

        // Alarms_Date holds the trigger time in epoch milliseconds.
        assertEquals(Arrays.asList(String.valueOf(at)), column(db.getAlarmByID(id), "Alarms_Date"));
        assertEquals(at, db.getAlarmByID(app, id).getDate());
        // The object lookup gives null for a note with no alarm row.
        assertNull(db.getAlarmByID(app, note("Other", "0")));
        assertEquals(Arrays.asList("Mar 05 3:07 PM"), column(db.getDataByID(id), "Alert_Time"));
        // Exactly one wake-up alarm is set, for the exact picked minute.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(at, alarm.getTriggerAtMs());
        assertEquals("Reminder", text(row(main, 0), R.id.alertTimeTitle));
        assertEquals("Mar 05 3:07 PM", text(row(main, 0), R.id.alertTime));
        // The bell of the note just set swings once, and the session lets go of the note.
        assertEquals(-1, (int) session.getNoteID());
    }

    @Test
    public void aFiredReminderNamesItsNote() throws Exception {
        note("Dentist", "0", "call");
        remind();

        // Sending the stored PendingIntent by hand plays the alarm firing, and idling the main
        // looper delivers the broadcast to AlarmReceiver.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(getMainLooper()).idle();
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // The notification is titled with the note's title from the database.
        assertEquals("Dentist", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void theBellOfANoteWithAReminderClearsIt() {
        int id = note("Dentist", "0", "call");
        MainActivity main = remind();

        row(main, 0).findViewById(R.id.rl_alert).performClick();
        // A second tap on the bell deletes the alarm row, resets Alert_Time to No and cancels the
        // scheduled alarm. Cancelling needs the same request code and intent that EditAlarm used.
        assertEquals(0, db.getAlarmByID(id).getCount());
        assertEquals(Arrays.asList("No"), column(db.getDataByID(id), "Alert_Time"));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals("No Reminder", text(row(main, 0), R.id.alertTimeTitle));
        ((RecyclerView) main.findViewById(R.id.notesList)).getAdapter().notifyItemChanged(0);
        // After the rebinding above, the row still shows No Reminder, so the row's HandNotes
        // changed too, not only its view.
        assertEquals("No Reminder", text(row(main, 0), R.id.alertTimeTitle));
    }

    @Test
    public void deletingANoteRemovesItsItemsAndReminder() {
        int id = note("Dentist", "0", "call", "book");
        remind();
        session.setNoteID(id);
        ListItems items = Robolectric.buildActivity(ListItems.class).setup().get();

        items.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the delete dialog returns to MainActivity and removes the note row, its
        // items, its alarm row and the scheduled alarm.
        next(items, MainActivity.class);
        assertEquals(0, db.getDataByID(id).getCount());
        assertEquals(0, db.getDataFromChecklistByID(id).getCount());
        assertEquals(0, db.getAlarmByID(id).getCount());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }
}
