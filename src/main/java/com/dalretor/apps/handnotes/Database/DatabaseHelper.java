/*
 * Stores notes, checklist tasks and alarms in a local SQLite database and gives the rest of the
 * app create, read, update and delete calls over it. Checklist and alarm rows point at their note
 * by carrying its Notes_ID value, and most lookups, updates and deletes for tasks and alarms match
 * on that column. Each data method fetches a handle from SQLiteOpenHelper and keeps it in the db
 * field, so the first such call runs onCreate or onUpgrade as needed. Methods returning a Cursor
 * leave it open for the caller to close, while UpdateTaskStatus feeds task state back into the
 * note's status column.
 */
package com.dalretor.apps.handnotes.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalretor.apps.handnotes.Alarm;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Opens the Hand_Notes database through SQLiteOpenHelper, which calls onCreate on a fresh install
 * and onUpgrade when the stored schema version is lower than DATABASE_VERSION.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    //region Defining database variables
    private static final String DATABASE_NAME = "Hand_Notes";
    /**
     * Raising this value makes SQLiteOpenHelper run onUpgrade on existing installs; the steps
     * there add the category and status columns and the checklist table.
     */
    private static final Integer DATABASE_VERSION = 2;

    // Table names
    private static final String TABLE_NOTES = "Notes";
    private static final String TABLE_ALARM = "Alarms";
    private static final String TABLE_CHECKLIST = "Checklist";

    // Alarms table  coloums names
    public static final String ALARM_ID = TABLE_ALARM + "_ID";
    /**
     * Column names are public so callers can read cursor columns by name; the first three are
     * built from the table name, so ALARM_TITLE is "Alarms_Title".
     */
    public static final String ALARM_TITLE = TABLE_ALARM + "_Title";
    public static final String ALARM_DATE = TABLE_ALARM + "_Date";
    public static final String ALARM_ENABLED = "Alarm_Enabled";
    public static final String ALARM_OCCURRENCE = "Alarm_Occurrence";
    public static final String ALARM_DAYS = "Alarm_Days";

    // Notes table coloumns names
    public static final String NOTES_ID = TABLE_NOTES + "_ID";
    /**
     * NOTES_ID is also the column name used in Checklist and Alarms to refer to a note, so all
     * three tables share a column called "Notes_ID".
     */
    public static final String NOTES_TITLE = TABLE_NOTES + "_Title";
    public static final String NOTES_TEXT = TABLE_NOTES + "_Text";
    public static final String LAST_UPDATE = "Last_Update";
    public static final String ALERT_TIME = "Alert_Time";
    public static final String NOTES_CATEGORY = TABLE_NOTES + "_Category";
    public static final String NOTES_STATUS = TABLE_NOTES + "_Status";
    public static final String NOTES_COLOR = TABLE_NOTES + "_Color";

    // Checklist table coloumns names
    public static final String CHECKLIST_TEXT = TABLE_CHECKLIST + "_Text";
    public static final String CHECKLIST_STATUS = TABLE_CHECKLIST + "_Status";
    public static final String CHECKLIST_ID = TABLE_CHECKLIST + "_ID";
    //endregion

    private SQLiteDatabase db;

    public DatabaseHelper(Context context){
        // Passing null as the cursor factory makes queries return the default cursor type.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db){
        // Notes_Status is an integer flag that UpdateTaskStatus sets to 1 while any task is open
        // and to 0 when none is; Alert_Time holds text such as "No".
        String CREATE_NOTES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NOTES + "(" + NOTES_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + NOTES_TITLE + " TEXT," + NOTES_TEXT + " TEXT," + LAST_UPDATE + " TEXT," + ALERT_TIME + " TEXT," + NOTES_CATEGORY + " TEXT," + NOTES_STATUS + " INTEGER," + NOTES_COLOR + " TEXT" + ")";
        db.execSQL(CREATE_NOTES_TABLE);
        // Tasks belong to a note only by holding its Notes_ID value; no foreign key is declared,
        // so the database itself does not remove tasks when a note is deleted.
        String CREATE_CHECKLIST_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CHECKLIST + "(" + CHECKLIST_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + CHECKLIST_TEXT + " TEXT," + CHECKLIST_STATUS + " INTEGER," + NOTES_ID + " INTEGER" + ")";
        db.execSQL(CREATE_CHECKLIST_TABLE);
        // Alarms_Date is an integer column for the Long timestamp from CreateAlarm, and
        // Alarm_Enabled holds text that getAlarmByID compares with "Yes".
        String CREATE_ALARM_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_ALARM + "(" + ALARM_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + NOTES_ID + " INTEGER," + ALARM_TITLE + " TEXT," + ALARM_DATE + " INTEGER," + ALARM_ENABLED + " VARCHAR," + ALARM_OCCURRENCE + " INTEGER," + ALARM_DAYS + " INTEGER" + ")";
        db.execSQL(CREATE_ALARM_TABLE);
    }

    public void onUpgrade(SQLiteDatabase db, int oldV, int newV){
        // Any upgrade runs the same steps; existing notes receive status 1 from the new column's
        // default.
        if(oldV < newV){
            db.execSQL("ALTER TABLE " + TABLE_NOTES + " ADD COLUMN " + NOTES_CATEGORY + " TEXT NOT NULL DEFAULT " + "TEXT");
            db.execSQL("ALTER TABLE " + TABLE_NOTES + " ADD COLUMN " + NOTES_STATUS + " INTEGER NOT NULL DEFAULT 1");
            // IF NOT EXISTS lets this statement run even when the table is already present.
            String CREATE_CHECKLIST_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_CHECKLIST + "(" + CHECKLIST_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + CHECKLIST_TEXT + " TEXT," + CHECKLIST_STATUS + " INTEGER," + NOTES_ID + " INTEGER" + ")";
            db.execSQL(CREATE_CHECKLIST_TABLE);
        }
    }


    /******************
     * CREATE methods *
     ******************/
    public void CreateNote(String mTitle,String mDate,String mColor,String mText,String mCat){
        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NOTES_TITLE,mTitle);
        values.put(LAST_UPDATE,mDate);
        values.put(NOTES_COLOR,mColor);
        values.put(NOTES_CATEGORY,mCat);
        // New notes start with status 1 and alert time "No", the same marker deleteAlarmByID
        // writes back when a reminder is removed.
        values.put(NOTES_STATUS,1);
        values.put(ALERT_TIME,"No");
        values.put(NOTES_TEXT,mText);
        // The row id returned by insert is discarded, so a caller needing the new note's id has to
        // query for it.
        db.insert(TABLE_NOTES,null,values);
    }

    public void CreateAlarm(String mTitle,Long mDate,String mEnabled,Integer mOccurence,Integer mDays,Integer mNoteID){
        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ALARM_TITLE,mTitle);
        values.put(ALARM_DATE,mDate);
        values.put(ALARM_ENABLED,mEnabled);
        values.put(ALARM_OCCURRENCE,mOccurence);
        values.put(ALARM_DAYS,mDays);
        // The alarm is tied to its note through Notes_ID, and getAlarmByID, UpdateReminder and the
        // delete methods all match on that column rather than on Alarms_ID.
        values.put(NOTES_ID,mNoteID);
        db.insert(TABLE_ALARM,null,values);
    }

    public void CreateTask(String mText,Integer mNoteID){
        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CHECKLIST_TEXT,mText);
        // New tasks start with status 1, the value UpdateTaskStatus counts as unfinished.
        values.put(CHECKLIST_STATUS, 1);
        values.put(NOTES_ID,mNoteID);
        db.insert(TABLE_CHECKLIST,null,values);
    }


    /***************************
     * METHODS FOR MODIFY NOTE *
     ***************************/
    public void setNoteAlert(String mAlertTime,Integer mNotesID){
        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ALERT_TIME,mAlertTime);
        // The id is concatenated into the where clause; a null id gives "Notes_ID=null", which SQL
        // never treats as true, so no row changes.
        db.update(TABLE_NOTES,values,NOTES_ID + "=" + mNotesID,null);
    }

    public void UpdateNoteText(String mNoteText,String mNoteDate,Integer mNoteID){
        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NOTES_TEXT,mNoteText);
        values.put(LAST_UPDATE,mNoteDate);
        db.update(TABLE_NOTES,values,NOTES_ID + "=" + mNoteID,null);
    }

    public void UpdateNoteTitle(String mNoteTitle,String mNoteDate,Integer mNoteID){
        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NOTES_TITLE,mNoteTitle);
        values.put(LAST_UPDATE,mNoteDate);
        db.update(TABLE_NOTES,values,NOTES_ID + "=" + mNoteID,null);
    }

    public void UpdateNoteColor(Integer mColor,String mNoteDate,Integer mNoteID){
        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // The Integer color goes into a TEXT column, where SQLite's type affinity stores it as
        // text.
        values.put(NOTES_COLOR,mColor);
        values.put(LAST_UPDATE,mNoteDate);
        db.update(TABLE_NOTES,values,NOTES_ID + "=" + mNoteID,null);
    }


    /*************************
     * GET methods for Notes *
     *************************/
    public Cursor getData(){
        db = this.getReadableDatabase();

        String mQuery = "select * from " + TABLE_NOTES;
        // Returns every note row; the caller owns the open cursor and must close it.
        Cursor cursor = db.rawQuery(mQuery,null);

        return  cursor;
    }

    public Cursor getChecklistData(){
        db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TABLE_CHECKLIST,null);
        return cursor;
    }

    public Cursor getDataByID(Integer mNoteID){
        db = this.getReadableDatabase();

        // When no note has this id the result is an empty cursor, not null.
        String mQuery = "select * from " + TABLE_NOTES + " where " + NOTES_ID + " = " + mNoteID;
        Cursor cursor = db.rawQuery(mQuery,null);

        return cursor;
    }

    public Cursor getDataFromChecklistByID(Integer mNoteID){
        db = this.getReadableDatabase();
        String mQuery = "select * from " + TABLE_CHECKLIST + " where " + NOTES_ID + " = " + mNoteID;
        Cursor cursor = db.rawQuery(mQuery,null);
        return cursor;
    }

    public Cursor getDataFromChecklistByTaskID(Integer mTaskID){
        db = this.getReadableDatabase();
        // Looks up a single task by its own id, unlike getDataFromChecklistByID, which matches
        // every task of a note.
        String mQuery = "select * from " + TABLE_CHECKLIST + " where " + CHECKLIST_ID + " = " + mTaskID;
        Cursor cursor = db.rawQuery(mQuery,null);
        return cursor;
    }

    public Cursor getAlarmData(){
        db = this.getReadableDatabase();

        String mQuery = "select * from " + TABLE_ALARM;
        Cursor cursor = db.rawQuery(mQuery,null);

        return cursor;
    }

    public Cursor getAlarmByID(Integer mNoteID){
        db = this.getReadableDatabase();
        // Returns every alarm row for the note as an open cursor, while the overload below builds
        // an Alarm object instead.
        Cursor cursor = db.rawQuery("select * from " + TABLE_ALARM + " where " + NOTES_ID + " = " + mNoteID,null);
        return cursor;
    }

    public Alarm getAlarmByID(Context mContext,Integer mNoteID){
        db = this.getReadableDatabase();
        Alarm mAlarm = null;
        Cursor cursor = db.rawQuery("select * from " + TABLE_ALARM + " where " + NOTES_ID + " = " + mNoteID,null);
        // With no matching row mAlarm stays null, so callers must handle null; with several rows
        // each pass replaces it, leaving the last row's values.
        if(cursor.moveToFirst()){
            do{
                mAlarm = new Alarm(mContext);
                mAlarm.setId(cursor.getLong(cursor.getColumnIndex(ALARM_ID)));
                mAlarm.setDate(cursor.getLong(cursor.getColumnIndex(ALARM_DATE)));
                mAlarm.setTitle(cursor.getString(cursor.getColumnIndex(ALARM_TITLE)));
                // Enabled is true only for the exact text "Yes"; "yes", "No" or any other value
                // gives false.
                mAlarm.setEnabled(cursor.getString(cursor.getColumnIndex(ALARM_ENABLED)).equals("Yes"));
                mAlarm.setOccurence(cursor.getInt(cursor.getColumnIndex(ALARM_OCCURRENCE)));
                mAlarm.setDays(cursor.getInt(cursor.getColumnIndex(ALARM_DAYS)));
            }while(cursor.moveToNext());
        }
        cursor.close();
        return mAlarm;
    }

    public void UpdateReminder(String mAlarmTitle,Long mAlarmDate,String mAlarmEnabled,Integer mAlarmOccurrence,Integer mAlarmDays,Integer mNoteID){
        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ALARM_TITLE,mAlarmTitle);
        values.put(ALARM_DATE,mAlarmDate);
        values.put(ALARM_ENABLED,mAlarmEnabled);
        values.put(ALARM_OCCURRENCE,mAlarmOccurrence);
        values.put(ALARM_DAYS,mAlarmDays);
        // Changes every alarm row carrying this note id and leaves Alarms_ID untouched.
        db.update(TABLE_ALARM,values,NOTES_ID + "=" + mNoteID,null);
    }

    /**
     * Produces an abbreviated month, two-digit day, 12-hour time and AM/PM marker; Locale.US keeps
     * the month names and marker in English whatever the device language is.
     */
    private DateFormat dateFormat = new SimpleDateFormat("MMM dd h:mm a",Locale.US);
    public void UpdateNoteReminder(String mTime,Integer mNoteID){
        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        Calendar calendar = Calendar.getInstance();
        // Stamps the note with the current time, so changing a reminder also counts as an edit of
        // the note.
        values.put(LAST_UPDATE,dateFormat.format(calendar.getTime()));
        values.put(ALERT_TIME,mTime);
        db.update(TABLE_NOTES,values,NOTES_ID + "=" + mNoteID,null);
    }

    public void UpdateTaskStatus(Integer mStatus,Integer mNoteID,Integer mTaskID){
        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CHECKLIST_STATUS,mStatus);
        // Matching on both ids means the task changes only when it belongs to the given note.
        db.update(TABLE_CHECKLIST,values,NOTES_ID + " = " + mNoteID + " AND " + CHECKLIST_ID + " = " + mTaskID,null);
        int mUnfinished = 0;
        // After the change, the note's tasks are recounted. For example, statuses 1, 0, 0 give
        // mUnfinished = 1, so the note stays at status 1.
        Cursor cursor = getDataFromChecklistByID(mNoteID);
        if(cursor.moveToFirst()){
            do{
                if(cursor.getInt(cursor.getColumnIndex(CHECKLIST_STATUS)) == 1) {
                    mUnfinished++;
                     //If task status == 1 ,increase mUnfinished by 1
                }
            }while(cursor.moveToNext());
        }
        cursor.close();
        if(mUnfinished == 0){
            //If mUnfinished = 0,that means no unfinished task left,in this case update note status to 0
            UpdateNotesStatus(0,mNoteID);
        } else {
            // One open task is enough to keep the note at 1, and a note with no tasks at all gets
            // 0 because the count stays at zero.
            UpdateNotesStatus(1,mNoteID);
        }
    }

    public void UpdateChecklist(String mTaskText,Integer mTaskID,Integer mNoteID){
        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CHECKLIST_TEXT,mTaskText);
        // Only the task text changes; its status, and therefore the note's status, stay as they
        // were.
        db.update(TABLE_CHECKLIST,values,NOTES_ID + "=" + mNoteID + " AND " + CHECKLIST_ID + "=" + mTaskID,null);
    }

    public void UpdateNotesStatus(Integer mStatus,Integer mNoteID){
        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NOTES_STATUS,mStatus);
        db.update(TABLE_NOTES,values,NOTES_ID + "=" + mNoteID,null);
    }

    public void UpdateNotesTime(String mTime,Integer mNoteID){
        db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(LAST_UPDATE,mTime);
        db.update(TABLE_NOTES,values,NOTES_ID + "=" + mNoteID,null);
    }

    public String getTitle(Integer mID){
        db = this.getReadableDatabase();
        String mTitle = "";
        Cursor cursor = db.rawQuery("select " + NOTES_TITLE + " from " + TABLE_NOTES + " where " + NOTES_ID + " = " + mID,null);
        // If no note has this id, the empty string set above is returned.
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            mTitle = cursor.getString(cursor.getColumnIndex(NOTES_TITLE)) ;
        }
        cursor.close();
        return mTitle;
    }

    public String getText(Integer mID){
        db = this.getReadableDatabase();
        String mText = "";
        Cursor cursor = db.rawQuery("select " + NOTES_TEXT + " from " + TABLE_NOTES + " where " + NOTES_ID + " = " + mID,null);
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            // Returns the note body, or "" when the id matches no note, in the same way as
            // getTitle.
            mText = cursor.getString(cursor.getColumnIndex(NOTES_TEXT)) ;
        }
        cursor.close();
        return mText;
    }


    /*****************************
     * DELETE methods for notes *
     *****************************/
    public void deleteAlarmByID(Integer mNoteID){
        db = getWritableDatabase();
        String mQuery = "DELETE FROM " + TABLE_ALARM + " WHERE " + NOTES_ID + " = " + mNoteID;
        db.execSQL(mQuery);
        // After the alarms are gone, UpdateNoteReminder resets the note's alert time to "No" and
        // also refreshes its Last_Update stamp.
        UpdateNoteReminder("No",mNoteID);
    }

    public void deleteNote(Integer mNoteID){
        db = getWritableDatabase();
        // Alarms are deleted before the note row; checklist rows with this note id stay in place
        // here, whereas deleteCheckList removes them too.
        String mQuery = "DELETE FROM " + TABLE_ALARM + " WHERE " + NOTES_ID + " = " + mNoteID;
        db.execSQL(mQuery);
        String mQuery2 = "DELETE FROM " + TABLE_NOTES + " WHERE " + NOTES_ID + " = " + mNoteID;
        db.execSQL(mQuery2);
    }

    public void deleteChecklistItem(Integer mTaskID){
        db = getWritableDatabase();
        String mQuery = "DELETE FROM " + TABLE_CHECKLIST + " WHERE " + CHECKLIST_ID + " = " + mTaskID;
        // Removes one task by its own id without recounting, so the note's status keeps its
        // previous value until UpdateTaskStatus runs again.
        db.execSQL(mQuery);
    }

    public void deleteCheckList(Integer mNoteID){
        db = getWritableDatabase();
        String mQuery = "DELETE FROM " + TABLE_ALARM + " WHERE " + NOTES_ID + " = " + mNoteID;
        db.execSQL(mQuery);

        String mQuery2 = "DELETE FROM " + TABLE_NOTES + " WHERE " + NOTES_ID + " = " + mNoteID;
        db.execSQL(mQuery2);

        // The alarms, the note and its tasks go in three separate statements, so if a later one
        // fails the earlier deletions remain in effect.
        String mQuery3 = "DELETE FROM " + TABLE_CHECKLIST + " WHERE " + NOTES_ID + " = " + mNoteID;
        db.execSQL(mQuery3);
    }



}
