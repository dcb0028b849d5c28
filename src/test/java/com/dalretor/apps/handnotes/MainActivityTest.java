/*
 * Robolectric tests of the note list: what each row shows, how search filters and reorders, how
 * the layout control cycles, and where New, a row tap and a row's bell lead. start, row and text
 * are static so that RemindersTest reuses them. row runs the main looper first, so the
 * RecyclerView has laid out and bound the position before it is read.
 */
package com.dalretor.apps.handnotes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends Screens {

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static View row(MainActivity main, int position) {
        shadowOf(getMainLooper()).idle();
        return ((RecyclerView) main.findViewById(R.id.notesList)).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> titles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        // The count comes from the current adapter, so after a search it covers only the matching
        // notes.
        for (int i = 0; i < ((RecyclerView) main.findViewById(R.id.notesList)).getAdapter().getItemCount(); i++)
            titles.add(text(row(main, i), R.id.noteTitle));
        return titles;
    }

    /** Robolectric runs the filter at once, on the thread that types. */
    private static List<String> search(MainActivity main, String query) {
        ((EditText) main.findViewById(R.id.search)).setText(query);
        return titles(main);
    }

    @Test
    public void everyNoteIsARow() {
        note("Groceries", "1", "milk", "eggs");
        note("", "#FF0000", "call");
        int done = note("Done", "2", "one");
        tick(done, 0);

        MainActivity main = start();
        View first = row(main, 0);
        // Serial numbers count rows from 1, so position 2 shows 3.
        assertEquals("1", text(first, R.id.serial));
        assertEquals("Groceries", text(first, R.id.noteTitle));
        // A checklist's text is its items joined with a comma and a space.
        assertEquals("milk, eggs", text(first, R.id.noteText));
        assertEquals("Jan 01 9:00 AM", text(first, R.id.lastUpdate));
        assertEquals("No Reminder", text(first, R.id.alertTimeTitle));
        String light = main.getResources().getStringArray(R.array.text_color)[1];
        // Colour 1 paints the row with entry 1 of text_color.
        assertEquals(Color.parseColor(light), ((ColorDrawable) first.findViewById(R.id.background).getBackground()).getColor());
        // An empty title shows as No Title.
        assertEquals("No Title", text(row(main, 1), R.id.noteTitle));
        assertEquals("call", text(row(main, 1), R.id.noteText));
        TextView struck = row(main, 2).findViewById(R.id.noteTitle);
        assertEquals("3", text(row(main, 2), R.id.serial));
        // Done, whose only item is ticked, has its title struck through, while Groceries, with
        // open items, does not.
        assertTrue((struck.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertFalse((((TextView) first.findViewById(R.id.noteTitle)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    @Test
    public void aRowShowsOnlyItsOwnNote() {
        db.CreateNote("Plan", "Jan 01 9:00 AM", "0", "buy milk", "TEXT");
        int done = note("Done", "2", "one");
        tick(done, 0);
        note("Empty", "1");
        MainActivity main = start();
        // A note without items shows an empty text.
        assertEquals("", text(row(main, 2), R.id.noteText));

        // Filtering binds the rows that are there again, to other notes.
        assertEquals(Arrays.asList("Done"), search(main, "done"));
        // Row 0 first showed Plan's text, and once bound to Done it must not keep that text.
        assertEquals("", text(row(main, 0), R.id.noteText));
        assertEquals(Arrays.asList("Plan", "Done", "Empty"), search(main, ""));
        // Back on Plan, row 0 must also lose the strike-through it got while showing Done.
        assertEquals(0, ((TextView) row(main, 0).findViewById(R.id.noteTitle)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Test
    public void viewControlCyclesTheFourLayouts() {
        note("Groceries", "0", "milk");
        MainActivity main = start();
        RecyclerView list = main.findViewById(R.id.notesList);
        // From the starting LIST (1), each tap steps the type to 2, 3, 4 and back to 1. The
        // maximum text lines are 5 for DETAIL_LIST, 2 for GRID, 8 for DETAIL_GRID and 1 for LIST.
        // Four taps also leave the static Constants.viewAs where it started.
        int[] types = {2, 3, 4, 1};
        int[] textLines = {5, 2, 8, 1};
        for (int i = 0; i < 4; i++) {
            main.findViewById(R.id.viewAs).performClick();
            assertEquals(types[i], list.getAdapter().getItemViewType(0));
            assertEquals(types[i] >= 3, list.getLayoutManager() instanceof GridLayoutManager);
            assertEquals(textLines[i], ((TextView) row(main, 0).findViewById(R.id.noteText)).getMaxLines());
        }
    }

    @Test
    public void searchListsTitleMatchesFirst() {
        db.CreateNote("Plan", "Jan 01 9:00 AM", "0", "buy MILK", "TEXT");
        note("Milk run", "0", "bottles");
        note("Other", "0", "bread");
        MainActivity main = start();

        // Plan matches milk only through its text, and in another case. Milk run matches by title,
        // so it comes first even though it was created later.
        assertEquals(Arrays.asList("Milk run", "Plan"), search(main, "milk"));
        assertEquals(Arrays.asList("Plan", "Milk run", "Other"), search(main, ""));
    }

    @Test
    public void newOpensAnEmptyChecklist() {
        // The session is left pointing at an existing note in edit mode, so the test shows that
        // New resets both.
        session.setNoteID(note("Groceries", "0", "milk"));
        session.setEdit(true);
        MainActivity main = start();

        main.findViewById(R.id.newNote).performClick();
        NoteChecklist form = next(main, NoteChecklist.class);
        assertFalse(session.getEdit());
        assertEquals("", ((EditText) form.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void tappingARowOpensItsNote() {
        note("Groceries", "0", "milk");
        int id = note("Tools", "0", "saw");
        MainActivity main = start();

        // Position 1 is Tools, the second note created.
        row(main, 1).performClick();
        ListItems items = next(main, ListItems.class);
        assertEquals(id, (int) session.getNoteID());
        assertEquals("Tools", ((TextView) items.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theBellOfANoteWithoutReminderOpensEditAlarm() {
        int id = note("Groceries", "0", "milk");
        MainActivity main = start();

        // rl_alert is the bell, and with no reminder set it opens EditAlarm for that row's note.
        row(main, 0).findViewById(R.id.rl_alert).performClick();
        next(main, EditAlarm.class);
        assertEquals(id, (int) session.getNoteID());
    }
}
