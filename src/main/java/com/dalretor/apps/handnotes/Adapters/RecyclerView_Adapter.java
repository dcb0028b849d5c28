/*
 * Shows the list of notes in one of four layouts and supports search, reminder clearing and
 * per-note colours. The constructor's viewType picks one layout for every row. onCreateViewHolder
 * inflates it and creates the DatabaseHelper, AlarmManager, shake animation and SessionManager
 * that binding, clicks and filtering use. onBindViewHolder fills a row from notesListFiltered,
 * pulling checklist texts from the database for checklist notes, and wires the reminder area
 * either to cancel the alarm or to open EditAlarm. getFilter rebuilds notesListFiltered from
 * notesList by a case-insensitive title or text search, and getItemCount and every binding follow
 * that filtered list.
 */
package com.dalretor.apps.handnotes.Adapters;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalretor.apps.handnotes.Alarm;
import com.dalretor.apps.handnotes.AlarmReceiver;
import com.dalretor.apps.handnotes.Database.DatabaseHelper;
import com.dalretor.apps.handnotes.EditAlarm;
import com.dalretor.apps.handnotes.HandNotes;
import com.dalretor.apps.handnotes.R;
import com.dalretor.apps.handnotes.Session.SessionManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class RecyclerView_Adapter extends RecyclerView.Adapter<RecyclerView_Adapter.MyViewHolder> implements Filterable {

    /**
     * Produces the update time written to the database and shown in the row: abbreviated month,
     * day, 12-hour time and AM/PM, in US English.
     */
    private DateFormat dateFormat = new SimpleDateFormat("MMM dd h:mm a", Locale.US);
    private List<HandNotes> notesList;
    /**
     * Starts as the same list object as notesList. The filter swaps in a new list, or back to
     * notesList when the query is empty, and every position used in binding and clicks indexes
     * this list.
     */
    private List<HandNotes> notesListFiltered;
    private Context context;
    private Animation shake;
    private ArrayList<String> mColorPaletteTitleBackground;
    private ArrayList<String> mColorPaletteTextBackground;
    private SessionManager session;
    private List<String> checkList;
    private DatabaseHelper db;
    /**
     * Row layout modes; the viewType passed to the constructor is compared against these.
     */
    final int LIST = 1;
    final int DETAIL_LIST = 2;
    final int GRID = 3;
    final int DETAIL_GRID = 4;
    private int viewType;
    private OnItemClickListener listener;
    private AlarmManager mAlarmManager;

    public RecyclerView_Adapter(Context context, int viewType, List<HandNotes> notesList, OnItemClickListener listener) {
        this.notesList = notesList;
        this.context = context;
        this.viewType = viewType;
        this.listener = listener;
        this.notesListFiltered = notesList;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so the whole list uses one layout; any value other
        // than 2, 3 or 4 falls back to LIST.
        if (viewType == GRID)
            return GRID;
        if (viewType == DETAIL_GRID)
            return DETAIL_GRID;
        if (viewType == DETAIL_LIST)
            return DETAIL_LIST;
        return LIST;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v;
        // LIST, DETAIL_LIST and DETAIL_GRID each have their own layout; the remaining type that
        // getItemViewType can return, GRID, gets the grid layout.
        if (i == LIST)
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_adapter, viewGroup, false);
        else if (i == DETAIL_LIST)
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_adapter_detail_list, viewGroup, false);
        else if (i == DETAIL_GRID)
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_adapter_large_grid, viewGroup, false);
        else
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_adapter_grid, viewGroup, false);
        // These shared fields are created for each new holder. Filtering and the click handlers
        // use db, session and mAlarmManager, so those are only available once at least one row has
        // been created.
        db = new DatabaseHelper(context);
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        shake = AnimationUtils.loadAnimation(context, R.anim.pendulum);
        session = new SessionManager(context);
        return new MyViewHolder(v, i);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int pos) {

        holder.bind(notesListFiltered.get(pos), listener);
        checkList = new ArrayList<>();
        // The serial shown is the 1-based position, and its text size shrinks as the digits grow:
        // position 9 gives serial 10, which uses the dp14 dimension. getDimension returns pixels,
        // so dividing by density turns it back into a plain number, which setTextSize treats as
        // sp.
        int serial = pos + 1;
        Resources resources = context.getResources();
        int spLimit;     //Text size in SP
        if (serial > 0 && serial <= 9)
            spLimit = (int) (resources.getDimension(R.dimen.dp16) / resources.getDisplayMetrics().density);
        else if (serial > 9 && serial <= 99)
            spLimit = (int) (resources.getDimension(R.dimen.dp14) / resources.getDisplayMetrics().density);
        else if (serial > 99 && serial <= 999)
            spLimit = (int) (resources.getDimension(R.dimen.dp10) / resources.getDisplayMetrics().density);
        else
            spLimit = (int) (resources.getDimension(R.dimen.dp7) / resources.getDisplayMetrics().density);

        HandNotes notes = notesListFiltered.get(pos);
        if (notes.getTitle().equals(""))
            holder.tv_title.setText(R.string.No_Title);
        else
            holder.tv_title.setText(notes.getTitle());
        holder.tv_lastUpdate.setText(notes.getLastUpdate());
        holder.tv_serialNumber.setTextSize(spLimit);
        holder.tv_serialNumber.setText(String.valueOf(serial));
        // Cleared first because holders are recycled. A checklist note with status 0 or with no
        // items, or a plain note with empty text, keeps it empty.
        holder.noteText.setText("");

        if (notes.getCategory().equals("CHECKLIST")) {

            holder.checklist.setVisibility(View.VISIBLE);

            // Status 0 strikes the title through and leaves the note text empty. Any other status
            // loads the checklist item texts and joins them with ", ".
            if (notes.getStatus() == 0)
                holder.tv_title.setPaintFlags(holder.tv_title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            else {
                holder.tv_title.setPaintFlags(holder.tv_title.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                // Reads every Checklist_Text of this note in cursor order. Two items such as milk
                // and eggs show as "milk, eggs", and a single item shows alone.
                Cursor res = db.getDataFromChecklistByID(notes.getNote_ID());
                if (res.getCount() > 0 && res.moveToFirst()) {
                    do {
                        checkList.add(res.getString(res.getColumnIndex("Checklist_Text")));
                    } while (res.moveToNext());
                }
                res.close();
                if (checkList.size() > 1)
                    holder.noteText.setText(TextUtils.join(", ", checkList));
                else if (checkList.size() == 1)
                    holder.noteText.setText(checkList.get(0));
            }
        } else {
            holder.checklist.setVisibility(View.GONE);
            holder.tv_title.setPaintFlags(holder.tv_title.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));

            if (!notes.getText().equals("") && !notes.getText().equals(null)) {
                holder.noteText.setText(notes.getText());
            }
        }

        holder.alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A non-empty alert time on the row means a reminder exists, so a tap removes it.
                // The alarm is cancelled using the stored Alarm and its database row is deleted.
                // The note's alert time becomes "No" to match the unset state checked below, and
                // the update time is saved and shown. Otherwise the note's ID is stored in the
                // session and EditAlarm is opened to set a reminder.
                if (!holder.tv_alertTime.getText().toString().equals("") && holder.tv_alertTime.getText() != null) {
                    holder.alert_image.setBackground(context.getResources().getDrawable(R.drawable.reminder_disabled));
                    holder.tv_alertTitle.setText(R.string.No_Reminder);
                    holder.tv_alertTime.setText("");
                    cancelAlarm(db.getAlarmByID(context, notesListFiltered.get(pos).getNote_ID()));
                    db.deleteAlarmByID(notesListFiltered.get(pos).getNote_ID());
                    notesListFiltered.get(pos).setAlertTime("No");
                    db.UpdateNotesTime(dateFormat.format(Calendar.getInstance().getTime()), notesListFiltered.get(pos).getNote_ID());
                    holder.tv_lastUpdate.setText(dateFormat.format(Calendar.getInstance().getTime()));
                } else {
                    session.setNoteID(notesListFiltered.get(pos).getNote_ID());
                    context.startActivity(new Intent(context, EditAlarm.class));
                }
            }
        });

        if (notes.getAlertTime().equals("No")) {
            holder.alert_image.setBackground(context.getResources().getDrawable(R.drawable.reminder_disabled));
            holder.tv_alertTitle.setText(R.string.No_Reminder);
            holder.tv_alertTime.setText("");
        } else {
            // When the session still holds this note's ID, the row plays the shake animation and
            // the ID is reset to -1, so only the first bind after that ID was stored shakes.
            if (Objects.equals(session.getNoteID(), notesListFiltered.get(pos).getNote_ID())) {
                holder.alert_image.setAnimation(shake);
                session.setNoteID(-1);
            }
            holder.alert_image.setBackground(context.getResources().getDrawable(R.drawable.reminder_enabled));
            holder.tv_alertTitle.setText(R.string.Reminder);
            holder.tv_alertTime.setText(notes.getAlertTime());
        }

        GradientDrawable drawable = (GradientDrawable) holder.tv_serialNumber.getBackground();
        // A colour containing "#" is parsed as a colour string and only tints the serial badge,
        // on the layout's white row. Otherwise it is an index into both palettes, and the row
        // background is coloured as well.
        if (notes.getColor().contains("#")) {
            drawable.setColor(Color.parseColor(notes.getColor()));
            holder.background.setBackgroundColor(Color.WHITE);
        } else {
            // For example, a colour of "2" takes entry 2 of title_color for the badge and entry 2
            // of text_color for the row.
            drawable.setColor(Color.parseColor(mColorPaletteTitleBackground.get(Integer.parseInt(notes.getColor()))));
            holder.background.setBackgroundColor(Color.parseColor(mColorPaletteTextBackground.get(Integer.parseInt(notes.getColor()))));
        }
    }

    @Override
    public int getItemCount() {
        return notesListFiltered.size();
    }

    /**
     * Builds a broadcast PendingIntent for AlarmReceiver with the alarm's ID cast to int as the
     * request code. AlarmManager.cancel removes any alarm whose PendingIntent matches this one, so
     * the ID and intent must match those used when the alarm was set.
     */
    private void cancelAlarm(Alarm al) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, (int) al.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mAlarmManager.cancel(alarmIntent);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                String charString = charSequence.toString();
                List<HandNotes> filtered;

                // An empty query restores the full notesList object.
                if (charString.isEmpty()) {
                    filtered = notesList;
                } else {

                    List<HandNotes> titleMatches = new ArrayList<>();
                    List<HandNotes> textMatches = new ArrayList<>();

                    // Each note costs one database read for its Notes_Text. The else-if keeps a
                    // note whose title and text both match among the title matches only, so no
                    // note appears twice. For example, query "plan" lists a note titled "Plans"
                    // before one whose text contains "plan".
                    for (HandNotes row : notesList) {

                        // Title matches are listed before text matches
                        Cursor cursor = db.getDataByID(row.getNote_ID());
                        cursor.moveToFirst();
                        String notesText = cursor.getString(cursor.getColumnIndex("Notes_Text"));
                        cursor.close();
                        if (row.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            titleMatches.add(row);
                        } else if (notesText.toLowerCase().contains(charString.toLowerCase())) {
                            textMatches.add(row);
                        }
                    }

                    filtered = new ArrayList<HandNotes>(textMatches.size() + titleMatches.size());

                    filtered.addAll(titleMatches);
                    filtered.addAll(textMatches);

                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // publishResults runs on the UI thread, where the result becomes the shown list
                // before the redraw; performFiltering, on its own thread, leaves the shown list alone.
                notesListFiltered = (ArrayList<HandNotes>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_title, tv_alertTime, tv_alertTitle, tv_lastUpdate, tv_serialNumber, noteText;
        ImageView alert_image, checklist;
        LinearLayout alert;
        RelativeLayout background;

        private MyViewHolder(View itemView, int type) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.noteTitle);
            noteText = itemView.findViewById(R.id.noteText);
            tv_lastUpdate = itemView.findViewById(R.id.lastUpdate);
            tv_alertTime = itemView.findViewById(R.id.alertTime);
            tv_serialNumber = itemView.findViewById(R.id.serial);
            tv_alertTitle = itemView.findViewById(R.id.alertTimeTitle);
            checklist = itemView.findViewById(R.id.check);
            alert = itemView.findViewById(R.id.rl_alert);
            alert_image = itemView.findViewById(R.id.iv_alert);
            background = itemView.findViewById(R.id.background);

            // The palettes are read from resources into the shared adapter fields each time a
            // holder is created; binding indexes them with the note's colour.
            mColorPaletteTitleBackground = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.title_color)));
            mColorPaletteTextBackground = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.text_color)));

            // Reports the note at the holder's current adapter position; bind later replaces this
            // listener with one fixed to the bound item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(notesListFiltered.get(getAdapterPosition()));
                }
            });

            // Plays once when the holder is created, not on each rebind.
            itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.up_from_bottom));
        }

        /**
         * Called at the start of every bind, so the row click reports the note bound last.
         */
        void bind(final HandNotes item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(HandNotes item);
    }
}
