package com.dalretor.apps.handnotes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.dalretor.apps.handnotes.Database.DatabaseHelper;
import com.dalretor.apps.handnotes.Session.SessionManager;
import com.dalretor.apps.handnotes.Utils.Constants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * What the screen tests share: the app's own database and session, notes put in through
 * DatabaseHelper, and following the app from one screen to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
    final Application app = RuntimeEnvironment.getApplication();
    final DatabaseHelper db = new DatabaseHelper(app);
    final SessionManager session = new SessionManager(app);

    /** Constants are static, so each test starts MainActivity in list view. */
    @Before
    public void listView() {
        Constants.viewAs = 1;
    }

    /** A checklist note as NoteChecklist saves it; returns its ID. */
    int note(String title, String color, String... items) {
        db.CreateNote(title, "Jan 01 9:00 AM", color, "", "CHECKLIST");
        Cursor res = db.getData();
        res.moveToLast();
        int id = res.getInt(res.getColumnIndex("Notes_ID"));
        res.close();
        for (String item : items)
            db.CreateTask(item, id);
        return id;
    }

    /** Ticks the note's item at {@code position}, as tapping it on ListItems does. */
    void tick(int id, int position) {
        db.UpdateTaskStatus(0, id, Integer.valueOf(column(db.getDataFromChecklistByID(id), "Checklist_ID").get(position)));
    }

    /** The values of one column, row by row. */
    static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext())
            values.add(cursor.getString(cursor.getColumnIndex(name)));
        cursor.close();
        return values;
    }

    /** Starts the screen that {@code from} asked for last, after checking that it is {@code next}. */
    static <T extends Activity> T next(Activity from, Class<T> next) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(next, intent).setup().get();
    }
}
