/*
 * Creates and edits a checklist note: each item is an editable row with a minus button, under a
 * title whose colours come from two parallel palettes. The session supplies the current note ID
 * and the edit flag. The list allItemEds holds one text field per visible row, and checklist holds
 * the item records. Done checks every field, creates the note if it is absent, writes the texts by
 * index and deletes rows queued by minus. Back instead deletes blank items inserted during this
 * visit. A banner ad loads at start, and an interstitial is shown after Done when one is ready.
 */
package com.dalretor.apps.handnotes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.dalretor.apps.handnotes.Adapters.ColorGridViewAdapter;
import com.dalretor.apps.handnotes.Database.DatabaseHelper;
import com.dalretor.apps.handnotes.Session.SessionManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class NoteChecklist extends AppCompatActivity {
    LinearLayout linearLayout_item;
    RelativeLayout rl_add;
    ImageView done, del, iv_edit, iv_color;
    ProgressBar pb;
    DatabaseHelper db;
    /**
     * Last CheckList built, either while loading or by addRuntime in edit mode; addRuntime
     * captures it for its row's minus button.
     */
    CheckList task;
    List<CheckList> checklist = new ArrayList<>();
    AppCompatEditText editText;
    EditText editText_title;
    SessionManager session;
    /**
     * Checklist IDs of rows removed with a minus button, deleted from the database only when Done
     * is pressed.
     */
    List<Integer> taskIDs = new ArrayList<>();
    /**
     * IDs of blank items that addRuntime inserted into the database in edit mode; onBackPressed
     * deletes them so leaving with back drops those new rows.
     */
    List<Integer> newtaskIDs = new ArrayList<>();

    Random randomizer = new Random();
    DateFormat dateFormat = new SimpleDateFormat("MMM dd h:mm a", Locale.US);
    /**
     * count is the number of rows on screen; when it drops to 0 Done is hidden. colorPosition is
     * the chosen palette index, 0 until the colour dialog sets it.
     */
    int count = 0, colorPosition = 0;

    /**
     * Parallel lists from the title_color and text_color arrays; one index picks the title-bar and
     * body colours together, so the text palette needs at least as many entries as the title
     * palette shown in the grid.
     */
    private ArrayList<String> mColorPaletteTitleBackground;
    private ArrayList<String> mColorPaletteTextBackground;
    private RelativeLayout titlebar, main_layout;

    //in dp 50*50
    int dp, dp2;

    //text sizes in sp
    int sp, sp2;
    /**
     * Text fields of the visible rows in the order they were added, which is the order Done
     * validates and saves them.
     */
    List<EditText> allItemEds;
    AdView mAdView;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        setContentView(R.layout.activity_note_checklist);

        allItemEds = new ArrayList<>();
        allItemEds.clear();
        checklist.clear();
        taskIDs.clear();
        newtaskIDs.clear();
        db = new DatabaseHelper(this);
        session = new SessionManager(this);
        editText_title = findViewById(R.id.title);
        iv_color = findViewById(R.id.iv_color);

        mAdView = findViewById(R.id.adView);

        initAdView();

        mColorPaletteTitleBackground = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.title_color)));
        mColorPaletteTextBackground = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.text_color)));

        titlebar = findViewById(R.id.titlebar);
        main_layout = findViewById(R.id.main_layout);

        // The close handler performs the same navigation as Done's no-ad path, so the ad only
        // delays the move to ListItems; it also queues the next interstitial first.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().
                getString(R.string.interstitial_ad_unit_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                startActivity(new Intent(NoteChecklist.this, ListItems.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        });
        requestNewInterstitial();
        done = findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Validation stops at the first empty row, which gets an error and focus; nothing
                // is saved. The title is checked only after every row passes.
                for (int i = 0; i < allItemEds.size(); i++) {
                    if (allItemEds.get(i).getText().toString().equals("")) {
                        allItemEds.get(i).setError("Please set the empty field");
                        allItemEds.get(i).requestFocus();
                        return;
                    }
                }

                if (editText_title.getText().toString().equals("")) {
                    editText_title.setError("Please give your task a title.");
                    editText_title.requestFocus();
                    return;
                } else {
                    // Finding a note with the session's ID means an existing note is being edited;
                    // finding none means a new one is being saved.
                    Cursor res = db.getDataByID(session.getNoteID());
                    if (res.getCount() <= 0) {
                        // The colour is stored as the palette index string. The new ID is then
                        // read back as the last row of getData, taken to be the note just
                        // inserted, and put in the session before the tasks are created under it.
                        db.CreateNote(editText_title.getText().toString(), dateFormat.format(Calendar.getInstance().getTime()), String.valueOf(colorPosition), "", "CHECKLIST");
                        res.close();
                        res = db.getData();
                        res.moveToLast();
                        session.setNoteID(res.getInt(res.getColumnIndex("Notes_ID")));
                        for (int i = 0; i < allItemEds.size(); i++) {
                            db.CreateTask(allItemEds.get(i).getText().toString(), session.getNoteID());
                        }

                    } else {
                        // Text field i is written to checklist item i's ID, so both lists must
                        // stay the same length and order; the minus handlers remove the same row
                        // from both.
                        for (int i = 0; i < allItemEds.size(); i++) {
                            db.UpdateChecklist(allItemEds.get(i).getText().toString(), checklist.get(i).getChecklist_id(), session.getNoteID());
                        }
                        db.UpdateNoteTitle(editText_title.getText().toString(), dateFormat.format(Calendar.getInstance().getTime()), session.getNoteID());
                    }
                    res.close();
                }

                // Rows removed with the minus button are deleted only on Done. Leaving with back
                // keeps the loaded ones.
                for (int x = 0; x < taskIDs.size(); x++)
                    db.deleteChecklistItem(taskIDs.get(x));

                // Whether or not an ad is ready, the activity ends by opening ListItems; the ad
                // path does this later, in onAdClosed.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    startActivity(new Intent(NoteChecklist.this, ListItems.class));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    finish();
                }

            }
        });

        iv_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorDialog();
            }
        });

        pb = findViewById(R.id.progressBar);
        del = findViewById(R.id.delete);
        iv_edit = findViewById(R.id.edit);

        // Dividing the pixel dimension by density gives back dp, truncated: dp18 at density 2.0 is
        // 36 px, giving 18, which setTextSize then reads as sp.
        sp = (int) (getResources().getDimension(R.dimen.dp18) / getResources().getDisplayMetrics().density);

        sp2 = (int) (getResources().getDimension(R.dimen.dp16) / getResources().getDisplayMetrics().density);

        // Pixel size of dp50, used as the square size of each minus button.
        dp = (int) getResources().getDimension(R.dimen.dp50);

        dp2 = (int) getResources().getDimension(R.dimen.dp50);
        linearLayout_item = findViewById(R.id.ll_item);
        rl_add = findViewById(R.id.add_Item);

        // Adding a row shows Done again, since removing every row may have hidden it, and focuses
        // the new field.
        rl_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done.setVisibility(View.VISIBLE);
                addRuntime();
                editText.requestFocus();
            }
        });
        // Loads an existing note: its items first, then its title and colour, then one row per
        // item.
        if (db.getDataByID(session.getNoteID()).getCount() > 0) {
            Cursor res = db.getDataFromChecklistByID(session.getNoteID());
            if (res.getCount() > 0) {
                if (res.moveToFirst()) {
                    do {
                        task = new CheckList();
                        task.setText(res.getString(res.getColumnIndex("Checklist_Text")));
                        task.setChecklist_status(res.getInt(res.getColumnIndex("Checklist_Status")));
                        task.setChecklist_id(res.getInt(res.getColumnIndex("Checklist_ID")));
                        checklist.add(task);
                    } while (res.moveToNext());
                }
            }

            res.close();
            res = db.getDataByID(session.getNoteID());
            if (res.getCount() > 0) {
                if (res.moveToFirst()) {
                    editText_title.setText(res.getString(res.getColumnIndex("Notes_Title")));

                    // A stored colour containing '#' is parsed as a colour string and sets only
                    // the title bar. Otherwise it is an index: "3" selects entry 3 of both
                    // palettes.
                    if (res.getString(res.getColumnIndex("Notes_Color")).contains("#")) {
                        titlebar.setBackgroundColor(Color.parseColor(res.getString(res.getColumnIndex("Notes_Color"))));
                    } else {
                        titlebar.setBackgroundColor(Color.parseColor(mColorPaletteTitleBackground.get(Integer.parseInt(res.getString(res.getColumnIndex("Notes_Color"))))));
                        main_layout.setBackgroundColor(Color.parseColor(mColorPaletteTextBackground.get(Integer.parseInt(res.getString(res.getColumnIndex("Notes_Color"))))));
                    }
                }
            }
            res.close();

            // Each row is inserted at the top of the layout, so the screen shows items in reverse
            // cursor order, while allItemEds and checklist keep cursor order and so still match by
            // index.
            for (int i = 0; i < checklist.size(); i++) {
                addRuntime(checklist.get(i));
            }
            done.setVisibility(View.VISIBLE);
        } else if (db.getData().getCount() == 0) {
            session.setNoteID(1);
        }
    }


    /**
     * Adds a blank row at the top of the list and registers it in allItemEds; in edit mode it also
     * inserts an empty item into the database at once.
     */
    private void addRuntime() {
        count++;
        final RelativeLayout relativeLayout = new RelativeLayout(this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp, dp);


        // The editText field is left pointing at the newest row, so the add button's handler can
        // focus it.
        editText = new AppCompatEditText(this);
        editText.setTextSize(sp);
        editText.setHint("Write your Item");
        editText.setHintTextColor(Color.GRAY);


        // The field is narrower on Lollipop and older (dp360) than on later versions (dp500).
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
            editText.setLayoutParams(new AbsListView.LayoutParams((int) getResources().getDimension(R.dimen.dp360), ViewGroup.LayoutParams.WRAP_CONTENT));
        else
            editText.setLayoutParams(new AbsListView.LayoutParams((int) getResources().getDimension(R.dimen.dp500), ViewGroup.LayoutParams.WRAP_CONTENT));

        allItemEds.add(editText);
        final AppCompatEditText itemEditText = editText;

        relativeLayout.addView(editText, 0);

        // The last row of getChecklistData is taken to be the item just inserted. Its ID goes into
        // checklist, keeping that list paired with allItemEds for Done, and into newtaskIDs so
        // back can remove it.
        if (session.getEdit() == true) {

            db.CreateTask(editText.getText().toString(), session.getNoteID());
            db.UpdateNotesStatus(1, session.getNoteID());


            Cursor res = db.getChecklistData();
            res.moveToLast();
            task = new CheckList();
            task.setText(res.getString(res.getColumnIndex("Checklist_Text")));
            task.setChecklist_status(res.getInt(res.getColumnIndex("Checklist_Status")));
            task.setChecklist_id(res.getInt(res.getColumnIndex("Checklist_ID")));
            checklist.add(task);
            newtaskIDs.add(task.getChecklist_id());

            res.close();
        }

        // Outside edit mode this captures whatever task last held, and the minus handler does not
        // use it there.
        final CheckList itemTask = task;
        final ImageView iv_minus = new ImageView(this);
        iv_minus.setBackgroundResource(R.drawable.minus);
        iv_minus.setLayoutParams(new AbsListView.LayoutParams(dp, dp));
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        relativeLayout.addView(iv_minus, params);
        linearLayout_item.addView(relativeLayout, 0);
        iv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the row's children are removed; the empty container stays in
                // linearLayout_item.
                relativeLayout.removeAllViews();
                // In edit mode the row's own item leaves checklist too, so that Done still pairs
                // allItemEds with checklist by index, and its database row is deleted on Done.
                if (session.getEdit() == true) {
                    taskIDs.add(itemTask.getChecklist_id());
                    checklist.remove(itemTask);
                }
                allItemEds.remove(itemEditText);

                count--;

                if (count == 0)
                    done.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Adds a prefilled row for an item loaded from the database, at the top of the list like a
     * blank row.
     */
    private void addRuntime(final CheckList task) {
        count++;
        final RelativeLayout relativeLayout = new RelativeLayout(this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp, dp);

        editText = new AppCompatEditText(this);
        editText.setTextSize(sp);
        editText.setText(task.getText());
        // Status 0 draws the text struck through; any other status shows it plain.
        if (task.getChecklist_status() == 0)
            editText.setPaintFlags(editText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        allItemEds.add(editText);
        final AppCompatEditText itemEditText = editText;

        editText.setHint("Write your Item");
        editText.setHintTextColor(Color.GRAY);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP)
            editText.setLayoutParams(new AbsListView.LayoutParams((int) getResources().getDimension(R.dimen.dp360), ViewGroup.LayoutParams.WRAP_CONTENT));
        else
            editText.setLayoutParams(new AbsListView.LayoutParams((int) getResources().getDimension(R.dimen.dp500), ViewGroup.LayoutParams.WRAP_CONTENT));

        relativeLayout.addView(editText, 0);

        final ImageView iv_minus = new ImageView(this);
        iv_minus.setBackgroundResource(R.drawable.minus);
        iv_minus.setLayoutParams(new AbsListView.LayoutParams(dp, dp));
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        relativeLayout.addView(iv_minus, params);
        linearLayout_item.addView(relativeLayout, 0);
        iv_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeLayout.removeAllViews();
                // Unlike the blank-row handler, this one always queues the ID and removes the item
                // from checklist, because a loaded item always has a database row.
                taskIDs.add(task.getChecklist_id());
                checklist.remove(task);
                allItemEds.remove(itemEditText);
                count--;
                if (count == 0)
                    done.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Leaving without Done never writes text edits. It goes straight to MainActivity when nothing
     * was entered, returns to ListItems when the note already has stored items, and otherwise asks
     * before discarding.
     */
    @Override
    public void onBackPressed() {

        Cursor cursor = db.getDataFromChecklistByID(session.getNoteID());
        if (editText_title.getText().toString().equals("") && allItemEds.size() <= 0) {
            startActivity(new Intent(NoteChecklist.this, MainActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();

        } else if (cursor.getCount() > 0) {

            for (int x = 0; x < newtaskIDs.size(); x++)
                db.deleteChecklistItem(newtaskIDs.get(x));

            startActivity(new Intent(NoteChecklist.this, ListItems.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();

        } else {
            // Reached when something was entered but the note has no stored items, such as a new
            // note not yet saved with Done.
            exitDialog();
        }
        cursor.close();
    }

    /**
     * Yes leaves for MainActivity without saving anything; No only closes the dialog, and the
     * screen stays as it was.
     */
    public void exitDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Do you want to discard?")
                .setPositiveButton("Yes!", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(NoteChecklist.this, MainActivity.class));
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * Shows the title palette in a grid. A pick recolours the screen and, for a note that already
     * exists, saves the colour immediately.
     */
    private void colorDialog() {

        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.setContentView(R.layout.dialog_colors);
        dialog.setCancelable(true);

        GridView gridView = dialog.findViewById(R.id.gridView);
        ColorGridViewAdapter adapter = new ColorGridViewAdapter(NoteChecklist.this, mColorPaletteTitleBackground);
        gridView.setAdapter(adapter);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                colorPosition = position;

                // Position 0 uses a fixed title colour instead of title palette entry 0; the body
                // still takes text palette entry 0.
                if (colorPosition == 0) {
                    titlebar.setBackgroundColor(Color.parseColor("#2196f3"));
                    main_layout.setBackgroundColor(Color.parseColor(mColorPaletteTextBackground.get(colorPosition)));
                } else {
                    titlebar.setBackgroundColor(Color.parseColor(mColorPaletteTitleBackground.get(colorPosition)));
                    main_layout.setBackgroundColor(Color.parseColor(mColorPaletteTextBackground.get(colorPosition)));
                }

                // An existing note is updated now, with a fresh timestamp. A note not yet created
                // gets colorPosition when Done calls CreateNote.
                Cursor res = db.getDataByID(session.getNoteID());
                if (res.getCount() > 0) {
                    db.UpdateNoteColor(colorPosition, dateFormat.format(Calendar.getInstance().getTime()), session.getNoteID());
                }
                res.close();

                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog1) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Initialises the ads SDK with the app ID and requests a banner, with two devices registered
     * to receive test ads. The banner is made visible only once an ad has loaded, and nothing is
     * requested when the layout has no adView.
     */
    public void initAdView() {
        MobileAds.initialize(this, getResources().getString(R.string.app_id));

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("727DB31F0A380055DCD9968596476DC3")
                .addTestDevice("B46E07EEE1B6E63BA57B6E012E403E7A")
                .build();
        if (mAdView != null) {
            mAdView.loadAd(adRequest);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            });

        }
    }

    /**
     * Loads an interstitial, with one test device. It is called at start and again after each
     * close, so a later Done can find one ready.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("727DB31F0A380055DCD9968596476DC3")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

}
