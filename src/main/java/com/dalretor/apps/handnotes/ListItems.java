/*
 * Shows one checklist note, picked by the note ID held in the session, as a title, a colored title
 * bar and a list of items, and lets the user edit or delete it. prepareNotesData refills the
 * shared checkList from the database on create and on every resume, then tells the adapter to
 * redraw. Deleting goes through a confirm dialog. If an interstitial ad is loaded it is shown
 * first and the deletion finishes in its onAdClosed callback; otherwise the deletion finishes at
 * once. Both paths cancel the note's alarm if it has one, delete the checklist and return to
 * MainActivity.
 */
package com.dalretor.apps.handnotes;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.dalretor.apps.handnotes.Adapters.Checklist_Recyclerview;
import com.dalretor.apps.handnotes.Database.DatabaseHelper;
import com.dalretor.apps.handnotes.Session.SessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListItems extends AppCompatActivity {
    TextView tv_title;
    ImageView iv_edit, iv_delete, iv_color;
    RecyclerView rv_notesList;
    /**
     * The adapter is given this same list instance, so prepareNotesData must clear and refill it
     * in place; assigning a new list would leave the adapter showing the old one.
     */
    List<CheckList> checkList = new ArrayList<>();
    CheckList task;
    Checklist_Recyclerview adapter;
    DatabaseHelper db;
    SessionManager session;
    AdView mAdView;
    AlarmManager mAlarmManager;
    Alarm alarm;
    /**
     * Palettes of color strings from resources, indexed by the number stored in Notes_Color when
     * that value is not a hex string.
     */
    private ArrayList<String> mColorPaletteTitleBackground;
    private ArrayList<String> mColorPaletteTextBackground;
    private RelativeLayout titlebar;
    private RelativeLayout main_layout;
    int colorPosition = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads so changes made while this screen was hidden show up on return.
        prepareNotesData();
    }

    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The action bar is hidden because the layout draws its own title bar.
        if(getSupportActionBar()!=null)
            getSupportActionBar().hide();

        setContentView(R.layout.activity_list_items);
        db  = new DatabaseHelper(this);
        session = new SessionManager(this);
        alarm = new Alarm(this);

        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        rv_notesList = findViewById(R.id.notesList);
        tv_title = findViewById(R.id.title);
        mAdView = findViewById(R.id.adView);

        initAdView();

        mColorPaletteTitleBackground = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.title_color)));
        mColorPaletteTextBackground = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.text_color)));
        titlebar = findViewById(R.id.titlebar);
        main_layout = findViewById(R.id.main_layout);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        // Runs when the user dismisses the interstitial. The deletion steps that follow repeat the
        // not-loaded branch in deleteDialog, so the two must be changed together.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                // Starts loading the next ad so a later delete can show one.
                requestNewInterstitial();

                // the ad was shown before deleting; finish the deletion now
                alarm = db.getAlarmByID(ListItems.this,session.getNoteID());

                if(alarm!=null)
                    cancelAlarm(alarm);

                db.deleteCheckList(session.getNoteID());
                startActivity(new Intent(ListItems.this,MainActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        });
        requestNewInterstitial();

        iv_edit = findViewById(R.id.edit);
        iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores edit mode in the session next to the note ID before NoteChecklist opens.
                // This activity then finishes, so Back does not return to a stale view.
                session.setEdit(true);
                Intent intent = new Intent(ListItems.this,NoteChecklist.class);
                startActivity(intent);
                finish();
            }
        });

        iv_delete = findViewById(R.id.delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog();
            }
        });

        // The item click handler is empty, so tapping an item does nothing on this screen.
        adapter = new Checklist_Recyclerview(this, checkList, new Checklist_Recyclerview.OnItemClickListener() {
            @Override
            public void onItemClick(CheckList item) {

            }
        });

        // Fills the list before the adapter is attached, so the first layout already has the rows.
        prepareNotesData();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Reverse layout draws index 0 at the bottom. For example, rows A, B and C read from the
        // database appear as C, B, A from the top.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        rv_notesList.setLayoutManager(linearLayoutManager);

        rv_notesList.setItemAnimator(new DefaultItemAnimator());

        rv_notesList.setAdapter(adapter);
    }

    public void initAdView() {
        // The ads SDK is initialized with the app id from resources before the banner requests an
        // ad.
        String app_id = getResources().getString(R.string.app_id);
        MobileAds.initialize(this,app_id);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("727DB31F0A380055DCD9968596476DC3")
                .addTestDevice("B46E07EEE1B6E63BA57B6E012E403E7A")
                .build();

        // The banner only loads if the layout has one, and it becomes visible only once an ad
        // arrives.
        if(mAdView!=null)
        {
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void prepareNotesData() {
        // Clearing first keeps repeat calls from onResume from adding duplicate rows.
        checkList.clear();

        Cursor childRes = db.getDataFromChecklistByID(session.getNoteID());

        // An empty cursor leaves the list empty; the adapter is still notified below.
        if(childRes.getCount()>0) {
            if (childRes.moveToFirst()) {
                do {
                    task = new CheckList();
                    task.setChecklist_id(childRes.getInt(childRes.getColumnIndex("Checklist_ID")));
                    task.setChecklist_status(childRes.getInt(childRes.getColumnIndex("Checklist_Status")));
                    task.setText(childRes.getString(childRes.getColumnIndex("Checklist_Text")));
                    checkList.add(task);
                } while (childRes.moveToNext());
            }
        }
        childRes.close();

        // Only the first row's Notes_Title is used for the heading.
        Cursor Res = db.getDataByID(session.getNoteID());

        if(Res.getCount()>0) {
            if(Res.moveToFirst()) {
                tv_title.setText(Res.getString(Res.getColumnIndex("Notes_Title")));
            }
        }
        Res.close();

        Res = db.getDataByID(session.getNoteID());

        if(Res.getCount()>0) {
            if(Res.moveToFirst()) {
                do {
                    // A value containing '#', such as "#FF8800", is parsed directly and tints only
                    // the title bar, so the main background keeps its current color. Any other
                    // value is read as a palette index; for example "2" takes entry 2 from both
                    // palettes. A value that is not a number throws NumberFormatException, and an
                    // index beyond a palette throws IndexOutOfBoundsException.
                    if(Res.getString(Res.getColumnIndex("Notes_Color")).contains("#")){
                        titlebar.setBackgroundColor(Color.parseColor(Res.getString(Res.getColumnIndex("Notes_Color"))));
                    } else {
                        titlebar.setBackgroundColor(Color.parseColor(mColorPaletteTitleBackground.get(Integer.parseInt(Res.getString(Res.getColumnIndex("Notes_Color"))))));
                        main_layout.setBackgroundColor(Color.parseColor(mColorPaletteTextBackground.get(Integer.parseInt(Res.getString(Res.getColumnIndex("Notes_Color"))))));
                    }
                } while(Res.moveToNext());
            }
        }
        Res.close();
        // Redraws after the in-place refill.
        adapter.notifyDataSetChanged();
    }

    public void deleteDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Are you sure you want to delete?")
                .setPositiveButton("Yes!", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When an ad is loaded, showing it is the only step taken here; the
                        // deletion waits for onAdClosed.
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        } else {
                            alarm = db.getAlarmByID(ListItems.this,session.getNoteID());

                            if(alarm!=null)
                                cancelAlarm(alarm);

                            db.deleteCheckList(session.getNoteID());
                            startActivity(new Intent(ListItems.this,MainActivity.class));
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            finish();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void cancelAlarm(Alarm alarm) {
        Intent intent = new Intent(this, AlarmReceiver.class);
        // AlarmManager cancels the pending broadcast whose request code and intent match. The
        // request code is the alarm id cast to int, so an id above Integer.MAX_VALUE wraps to a
        // different code.
        PendingIntent sender = PendingIntent.getBroadcast(this, (int) alarm.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mAlarmManager.cancel(sender);
    }

    @Override
    public void onBackPressed() {
        // Setting -1 clears the selected note before returning to the note list.
        session.setNoteID(-1);
        startActivity(new Intent(ListItems.this,MainActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("727DB31F0A380055DCD9968596476DC3")
                .build();

        // Loading runs in the background, so isLoaded stays false until it completes; a delete in
        // the meantime skips the ad.
        mInterstitialAd.loadAd(adRequest);
    }
}
