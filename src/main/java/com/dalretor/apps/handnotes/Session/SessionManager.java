/*
 * Stores a checklist edit flag and a note id in a private SharedPreferences file, so both values
 * outlive the screen that set them; getters return a default when nothing is stored.
 */
package com.dalretor.apps.handnotes.Session;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    private static final String Preferences_Name = "Hand_Notes";

    private static final String PrefsNotesID = "Notes_ID";
    private static final String PrefsChecklistEdit = "Check";

    private SharedPreferences sharedPreferences;

    public SessionManager(Context context) {
        sharedPreferences = context.getSharedPreferences(Preferences_Name, Context.MODE_PRIVATE);
    }

    //Getting the Data
    public Boolean getEdit() {
        // Returns false until setEdit has stored a value.
        return sharedPreferences.getBoolean(PrefsChecklistEdit, false);
    }

    public Integer getNoteID() {
        // Returns -1 when no note id has been stored yet.
        return sharedPreferences.getInt(PrefsNotesID, -1);
    }

    //Adding the Data
    public void setEdit(Boolean status) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(PrefsChecklistEdit, status);
        // apply writes to disk in the background, yet later reads in this process see the new
        // value at once.
        editor.apply();
    }

    public void setNoteID(Integer noteID) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // putInt takes an int, so a null noteID throws a NullPointerException when unboxed.
        editor.putInt(PrefsNotesID, noteID);
        editor.apply();
    }

}
