/*
 * Shows every note in a RecyclerView whose adapter and layout manager are rebuilt from the
 * database on each onResume and on each tap of the layout control. Typing in the search box
 * filters the current adapter. New clears the session's note and edit flag and opens
 * NoteChecklist, while tapping a row stores that note's ID in the session and opens ListItems. The
 * chosen layout lives in the static Constants.viewAs, so every MainActivity instance shares it.
 */
package com.dalretor.apps.handnotes;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalretor.apps.handnotes.Adapters.RecyclerView_Adapter;
import com.dalretor.apps.handnotes.Database.DatabaseHelper;
import com.dalretor.apps.handnotes.Session.SessionManager;
import com.dalretor.apps.handnotes.Utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    RecyclerView rv_notesList;
    EditText et_search;
    Button bt_viewAs, bt_new;
    List<HandNotes> notesList = new ArrayList<>();
    RecyclerView_Adapter adapter;
    DatabaseHelper db;
    SessionManager session;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the notes on each return, so notes and reminders changed in other screens show
        // up here.
        prepareNotesData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getSupportActionBar()!=null)
            getSupportActionBar().hide();

        setContentView(R.layout.activity_main);
        db = new DatabaseHelper(this);
        session = new SessionManager(this);

        rv_notesList = findViewById(R.id.notesList);
        et_search = findViewById(R.id.search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter's filter matches titles and texts regardless of case and lists title
                // matches first. An empty string brings back every note in load order.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        bt_viewAs = findViewById(R.id.viewAs);
        bt_viewAs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps LIST, DETAIL_LIST, GRID, DETAIL_GRID and back to LIST.
                Constants.viewAs = Constants.viewAs % 4 + 1;
                // Rebuilding is what applies the new view type and layout manager. For example,
                // from GRID (3) a tap gives 3 % 4 + 1 = 4, DETAIL_GRID, and from 4 it gives 1,
                // LIST.
                prepareNotesData();
            }
        });

        bt_new = findViewById(R.id.newNote);
        bt_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new note: not in edit mode, and an ID that no note has.
                session.setEdit(false);
                session.setNoteID(-1);
                startActivity(new Intent(MainActivity.this, NoteChecklist.class));
            }
        });
    }

    private void prepareNotesData() {
        // notesList is cleared and refilled in place, and a fresh adapter is then made over it, so
        // rows from an earlier load are dropped.
        notesList.clear();

        Cursor res = db.getData();
        if(res.moveToFirst()) {
            do {
                // Columns are looked up by name, so each HandNotes gets the right values whatever
                // the query's column order, and rows keep the order in which getData returns them.
                notesList.add(new HandNotes(res.getInt(res.getColumnIndex("Notes_ID")),
                        res.getString(res.getColumnIndex("Notes_Title")),
                        res.getString(res.getColumnIndex("Notes_Text")),
                        res.getString(res.getColumnIndex("Last_Update")),
                        res.getString(res.getColumnIndex("Alert_Time")),
                        res.getString(res.getColumnIndex("Notes_Category")),
                        res.getInt(res.getColumnIndex("Notes_Status")),
                        res.getString(res.getColumnIndex("Notes_Color"))));
            } while(res.moveToNext());
        }
        // The cursor can be closed here because every value has already been copied into the
        // HandNotes objects.
        res.close();

        adapter = new RecyclerView_Adapter(this, Constants.viewAs, notesList, new RecyclerView_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(HandNotes item) {
                // ListItems finds the note through this session ID, not through the intent.
                session.setNoteID(item.getNote_ID());
                startActivity(new Intent(MainActivity.this, ListItems.class));
            }
        });

        // GRID (3) and DETAIL_GRID (4) are laid out in two columns, the lists in one.
        if(Constants.viewAs >= 3)
            rv_notesList.setLayoutManager(new GridLayoutManager(this, 2));
        else
            rv_notesList.setLayoutManager(new LinearLayoutManager(this));
        rv_notesList.setAdapter(adapter);
    }
}
