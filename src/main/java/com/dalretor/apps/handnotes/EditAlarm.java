/*
 * Lets the user pick a date and time for a reminder on the note whose ID SessionManager holds. On
 * Save it stores an alarm row and reads it back for its ID. It then schedules a wake-up broadcast
 * to AlarmReceiver for that moment and writes the formatted time into the note. The activity then
 * closes, and MainActivity reloads on resume to show the reminder.
 */
package com.dalretor.apps.handnotes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalretor.apps.handnotes.Database.DatabaseHelper;
import com.dalretor.apps.handnotes.Session.SessionManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Sets a reminder on the note whose ID the session holds.
 */
public class EditAlarm extends AppCompatActivity {
    TextView tv_title;
    DatePicker datePicker;
    TimePicker timePicker;
    Button bt_save;
    DatabaseHelper db;
    SessionManager session;
    AlarmManager mAlarmManager;
    /**
     * Locale.US keeps the month names in English. A time of 15:07 prints as 3:07 PM, after a
     * three-letter month and a two-digit day, and this is the text a note row shows under
     * Reminder.
     */
    DateFormat dateFormat = new SimpleDateFormat("MMM dd h:mm a", Locale.US);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getSupportActionBar()!=null)
            getSupportActionBar().hide();

        setContentView(R.layout.activity_edit_alarm);
        db = new DatabaseHelper(this);
        session = new SessionManager(this);
        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        tv_title = findViewById(R.id.title);
        tv_title.setText(db.getTitle(session.getNoteID()));
        datePicker = findViewById(R.id.date);
        timePicker = findViewById(R.id.time);

        bt_save = findViewById(R.id.save);
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAlarm();
            }
        });
    }

    private void saveAlarm() {
        Integer noteID = session.getNoteID();
        Calendar calendar = Calendar.getInstance();
        // Seconds are set to 0 here and milliseconds on the next line, because
        // Calendar.getInstance starts at the current instant. Without this, the trigger would
        // carry the seconds of the moment Save was pressed.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        calendar.set(Calendar.MILLISECOND, 0);

        db.CreateAlarm(db.getTitle(noteID), calendar.getTimeInMillis(), "Yes", 0, 0, noteID);
        // The alarm row is read back by note ID to get its own row ID, which becomes the request
        // code below.
        Alarm alarm = db.getAlarmByID(this, noteID);

        // Request code and intent are the ones that RecyclerView_Adapter and ListItems rebuild to
        // cancel the alarm; the extra, which tells AlarmReceiver the note, does not change that
        // match.
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.putExtra(DatabaseHelper.NOTES_ID, noteID);
        PendingIntent sender = PendingIntent.getBroadcast(this, (int) alarm.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, alarm.getDate(), sender);

        db.UpdateNoteReminder(dateFormat.format(calendar.getTime()), noteID);

        // The session keeps the note's ID, so its bell swings once back on MainActivity.
        finish();
    }
}
