/*
 * Drives the checklist screens through Robolectric as a user would. NoteChecklist is reached by
 * New on MainActivity or by edit on ListItems, fields are typed, buttons clicked, and results read
 * back through the database helper and the views. The tests cover saving and validation, what Back
 * keeps or drops, colour picking, ticking items and how that recounts the note's status, and
 * opening a database left at schema version one. The helpers find item fields by position in
 * ll_item, where the newest item sits on top.
 */
package com.dalretor.apps.handnotes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChecklistTest extends Screens {

    /** NoteChecklist as "New" on MainActivity opens it. */
    private static NoteChecklist newNote() {
        // Going through MainActivity's New button leaves the session as the app sets it: edit off
        // and note ID -1.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.newNote).performClick();
        return next(main, NoteChecklist.class);
    }

    /** NoteChecklist as edit on the note's ListItems opens it. */
    private NoteChecklist edit(int id) {
        session.setNoteID(id);
        ListItems items = Robolectric.buildActivity(ListItems.class).setup().get();
        items.findViewById(R.id.edit).performClick();
        return next(items, NoteChecklist.class);
    }

    /** The item fields that NoteChecklist shows, from the top. */
    private static List<EditText> fields(NoteChecklist form) {
        List<EditText> fields = new ArrayList<>();
        LinearLayout rows = form.findViewById(R.id.ll_item);
        // Each item row in ll_item has the text field as its first child and the remove control as
        // its second. Child groups with no views are not counted as items.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (((ViewGroup) rows.getChildAt(i)).getChildCount() > 0)
                fields.add((EditText) ((ViewGroup) rows.getChildAt(i)).getChildAt(0));
        return fields;
    }

    private static void add(NoteChecklist form, String text) {
        form.findViewById(R.id.add_Item).performClick();
        // Index 0 is the newest row, since Add puts its row at the top.
        fields(form).get(0).setText(text);
    }

    private static void remove(EditText field) {
        ((ViewGroup) field.getParent()).getChildAt(1).performClick();
    }

    private static void title(NoteChecklist form, String title) {
        ((EditText) form.findViewById(R.id.title)).setText(title);
    }

    private static void pickColour(NoteChecklist form, int position) {
        form.findViewById(R.id.iv_color).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.gridView);
        // performItemClick needs the clicked view, so one is built from the grid's adapter. The
        // position is also passed as the item ID, which matches an adapter whose IDs are its
        // positions.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private static int colour(View view) {
        // Throws ClassCastException unless the view's background is a plain ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private int palette(int array, int position) {
        // A note's colour value is a palette index: colour 2 means entry 2 of title_color for the
        // title bar and of text_color for the body.
        return Color.parseColor(app.getResources().getStringArray(array)[position]);
    }

    private List<String> items(int id) {
        // Returns item texts in cursor order, which the tests show to be the order of adding, not
        // the form's newest-first order.
        return column(db.getDataFromChecklistByID(id), "Checklist_Text");
    }

    private String noteColumn(int id, String name) {
        return column(db.getDataByID(id), name).get(0);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void doneSavesANewNoteAndOpensIt() {
        NoteChecklist form = newNote();
        add(form, "milk");
        add(form, "eggs");
        // Rows are sized in pixels from dp dimensions, whatever the screen's density.
        assertEquals((int) form.getResources().getDimension(R.dimen.dp500), fields(form).get(0).getLayoutParams().width);
        assertEquals((int) form.getResources().getDimension(R.dimen.dp50), ((ViewGroup) fields(form).get(0).getParent()).getChildAt(1).getLayoutParams().width);
        title(form, "Groceries");
        pickColour(form, 2);
        assertEquals(palette(R.array.title_color, 2), colour(form.findViewById(R.id.titlebar)));

        form.findViewById(R.id.done).performClick();
        // Done saves the note and moves on to ListItems, leaving the new note's ID in the session.
        ListItems list = next(form, ListItems.class);
        int id = session.getNoteID();
        // The form shows eggs above milk, yet the items are stored oldest first.
        assertEquals(Arrays.asList("milk", "eggs"), items(id));
        assertEquals("Groceries", noteColumn(id, "Notes_Title"));
        // The colour is stored as the palette position 2, not as a colour string.
        assertEquals("2", noteColumn(id, "Notes_Color"));
        assertEquals("CHECKLIST", noteColumn(id, "Notes_Category"));
        assertEquals("Groceries", ((TextView) list.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void anEmptyItemOrTitleSavesNothing() {
        NoteChecklist form = newNote();
        add(form, "");
        title(form, "Groceries");
        form.findViewById(R.id.done).performClick();
        // An empty item blocks Done with an error on that field. Once the item is filled, an empty
        // title blocks it with an error on the title.
        assertEquals("Please set the empty field", fields(form).get(0).getError().toString());

        fields(form).get(0).setText("milk");
        title(form, "");
        form.findViewById(R.id.done).performClick();
        assertEquals("Please give your task a title.", ((EditText) form.findViewById(R.id.title)).getError().toString());
        assertEquals(0, db.getData().getCount());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void listItemsShowsTheNoteWithDoneItemsStruck() {
        int id = note("Groceries", "3", "milk", "eggs");
        // Marks eggs, the item at position 1, as done.
        tick(id, 1);
        session.setNoteID(id);
        ListItems list = Robolectric.buildActivity(ListItems.class).setup().get();
        // Running the main looper lets the RecyclerView lay out; until then
        // findViewHolderForAdapterPosition finds no holders.
        shadowOf(getMainLooper()).idle();

        // Colour 3 selects entry 3 of title_color for the bar and of text_color for the body.
        assertEquals(palette(R.array.title_color, 3), colour(list.findViewById(R.id.titlebar)));
        assertEquals(palette(R.array.text_color, 3), colour(list.findViewById(R.id.main_layout)));
        RecyclerView rows = list.findViewById(R.id.notesList);
        View milk = rows.findViewHolderForAdapterPosition(0).itemView;
        View eggs = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("eggs", ((TextView) eggs.findViewById(R.id.task_text)).getText().toString());
        assertTrue((((TextView) eggs.findViewById(R.id.task_text)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, eggs.findViewById(R.id.iv_check).getVisibility());
        assertEquals(0, ((TextView) milk.findViewById(R.id.task_text)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals(View.GONE, milk.findViewById(R.id.iv_check).getVisibility());
    }

    @Test
    public void tickingItemsRecountsTheNote() {
        int id = note("Groceries", "0", "milk", "eggs");
        session.setNoteID(id);
        ListItems list = Robolectric.buildActivity(ListItems.class).setup().get();
        shadowOf(getMainLooper()).idle();
        RecyclerView rows = list.findViewById(R.id.notesList);

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a row flips its item: milk goes from 1, open, to 0, done.
        assertEquals(Arrays.asList("0", "1"), column(db.getDataFromChecklistByID(id), "Checklist_Status"));
        // The note's status follows its open items: one left gives 1, none left after eggs gives
        // 0, and reopening milk gives 1 again.
        assertEquals("1", noteColumn(id, "Notes_Status"));
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("0", noteColumn(id, "Notes_Status"));
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("1", noteColumn(id, "Notes_Status"));
        assertTrue(!noteColumn(id, "Last_Update").equals("Jan 01 9:00 AM"));
    }

    @Test
    public void editDoneSavesExactlyTheItemsShown() {
        int id = note("Groceries", "0", "milk", "eggs", "bread");
        NoteChecklist form = edit(id);
        List<EditText> shown = fields(form);
        // The form lists items newest first: bread, eggs, milk.
        assertEquals("bread", shown.get(0).getText().toString());

        remove(shown.get(1));
        shown.get(0).setText("rye bread");
        add(form, "butter");
        add(form, "jam");
        remove(fields(form).get(1));
        form.findViewById(R.id.done).performClick();
        next(form, ListItems.class);
        // Trace: removing eggs and renaming bread gives rye bread, milk. Adding butter and then
        // jam on top gives jam, butter, rye bread, milk, and removing index 1 drops butter. Stored
        // oldest first, that leaves milk, rye bread, jam.
        assertEquals(Arrays.asList("milk", "rye bread", "jam"), items(id));
    }

    @Test
    public void editBackDropsOnlyTheItemsAddedThisVisit() {
        int id = note("Groceries", "0", "milk", "eggs");
        NoteChecklist form = edit(id);
        remove(fields(form).get(0));
        add(form, "butter");

        form.onBackPressed();
        next(form, ListItems.class);
        // Back undoes the visit: the removed eggs come back, and the added butter is not stored.
        assertEquals(Arrays.asList("milk", "eggs"), items(id));
    }

    @Test
    public void aColourIsSavedOnAnExistingNoteAtOnce() {
        int id = note("Groceries", "0", "milk");
        NoteChecklist form = edit(id);

        pickColour(form, 3);
        // On an existing note, the colour reaches the database without pressing Done.
        assertEquals("3", noteColumn(id, "Notes_Color"));
        assertEquals(palette(R.array.title_color, 3), colour(form.findViewById(R.id.titlebar)));
        assertEquals(palette(R.array.text_color, 3), colour(form.findViewById(R.id.main_layout)));
    }

    @Test
    public void aNoteWithoutItemsOpensWithItsTitleAndColour() {
        int id = note("Groceries", "3");
        NoteChecklist form = edit(id);

        assertEquals("Groceries", ((EditText) form.findViewById(R.id.title)).getText().toString());
        assertEquals(palette(R.array.title_color, 3), colour(form.findViewById(R.id.titlebar)));
        // Done still goes on to ListItems for a note with no items.
        form.findViewById(R.id.done).performClick();
        next(form, ListItems.class);
    }

    @Test
    public void backOnANewNoteAsksOnlyWhenItHasContent() {
        NoteChecklist empty = newNote();
        empty.onBackPressed();
        next(empty, MainActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        NoteChecklist form = newNote();
        title(form, "Groceries");
        form.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to discard?", shadowOf(dialog).getTitle().toString());
        // The positive button discards the note: the app returns to MainActivity and stores no
        // note.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(form, MainActivity.class);
        assertEquals(0, db.getData().getCount());
    }

    @Test
    public void aVersionOneDatabaseKeepsItsNotes() {
        // A Notes table as schema version 1 had it, without Notes_Category or Notes_Status, is
        // written straight to the app's database file. The next read through db therefore has to
        // bring it up to date.
        File file = app.getDatabasePath("Hand_Notes");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE Notes(Notes_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, Notes_Title TEXT, Notes_Text TEXT, Last_Update TEXT, Alert_Time TEXT, Notes_Color TEXT)");
        old.execSQL("INSERT INTO Notes(Notes_Title, Notes_Text, Last_Update, Alert_Time, Notes_Color) VALUES ('Old', 'kept', 'Jan 01 9:00 AM', 'No', '1')");
        old.setVersion(1);
        old.close();

        Cursor res = db.getData();
        res.moveToFirst();
        assertEquals("kept", res.getString(res.getColumnIndex("Notes_Text")));
        // The kept row gets category TEXT and status 1.
        assertEquals("TEXT", res.getString(res.getColumnIndex("Notes_Category")));
        assertEquals(1, res.getInt(res.getColumnIndex("Notes_Status")));
        res.close();
        db.CreateTask("new", 1);
        // The checklist table works after the upgrade: an item added to note 1, the old row's
        // AUTOINCREMENT ID, reads back.
        assertEquals(Arrays.asList("new"), items(1));
    }
}
