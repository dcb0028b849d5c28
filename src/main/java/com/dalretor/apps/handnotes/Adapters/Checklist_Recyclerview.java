/*
 * Displays the checklist items of one note and lets a tap toggle each item's status.
 * onCreateViewHolder creates the DatabaseHelper and SessionManager that the click handlers later
 * use, so the toggles only work once a row has been created. onBindViewHolder styles a row from
 * the item's status. It also attaches a row click that flips the status, writes it and the note's
 * update time to the database, and updates the CheckList in the list. The note being edited is
 * read from the session when the row is clicked, not stored per item.
 */
package com.dalretor.apps.handnotes.Adapters;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalretor.apps.handnotes.CheckList;
import com.dalretor.apps.handnotes.Database.DatabaseHelper;
import com.dalretor.apps.handnotes.R;
import com.dalretor.apps.handnotes.Session.SessionManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Checklist_Recyclerview extends RecyclerView.Adapter<Checklist_Recyclerview.MyViewHolder> {

    /**
     * Formats the note's update time as abbreviated month, day, 12-hour clock and AM/PM marker.
     * Locale.US keeps the month names and the marker in English whatever the device language is.
     */
    private DateFormat dateFormat = new SimpleDateFormat("MMM dd h:mm a", Locale.US);
    private List<CheckList> checklist;
    private Context context;
    private SessionManager session;
    private DatabaseHelper db;
    private OnItemClickListener listener;

    public Checklist_Recyclerview(Context context, List<CheckList> checklist, OnItemClickListener listener) {
        this.checklist = checklist;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_checklist__recyclerview, viewGroup, false);
        // These helpers are re-created for every new holder and shared through the fields; the
        // click handlers below depend on them being set here.
        db = new DatabaseHelper(context);
        session = new SessionManager(context);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int pos) {

        holder.bind(checklist.get(pos), listener);
        final CheckList task = checklist.get(pos);
        holder.tv_task.setText(task.getText());

        // Status 1 hides the check icon and the overlay view and clears the strike; any other
        // status shows both and strikes the text. Both branches set every property because
        // recycled holders keep the previous row's state.
        if (task.getChecklist_status() == 1) {
            holder.check.setVisibility(View.GONE);
            holder.vv.setVisibility(View.GONE);
            holder.tv_task.setPaintFlags(holder.tv_task.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        } else {
            holder.check.setVisibility(View.VISIBLE);
            holder.vv.setVisibility(View.VISIBLE);
            holder.tv_task.setPaintFlags(holder.tv_task.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Each tap flips the status between 1 and 0. The row restyles at once, and the new status
        // is saved under the session's note ID and the item's ID. The CheckList object is updated
        // so a later rebind matches, and the note's update time is set to now.
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task.getChecklist_status() == 1) {
                    holder.check.setVisibility(View.VISIBLE);
                    holder.vv.setVisibility(View.VISIBLE);
                    holder.tv_task.setPaintFlags(holder.tv_task.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    db.UpdateTaskStatus(0, session.getNoteID(),task.getChecklist_id());
                    task.setChecklist_status(0);
                    db.UpdateNotesTime(dateFormat.format(Calendar.getInstance().getTime()), session.getNoteID());
                } else {
                    holder.check.setVisibility(View.GONE);
                    holder.vv.setVisibility(View.GONE);
                    holder.tv_task.setPaintFlags(holder.tv_task.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    db.UpdateTaskStatus(1, session.getNoteID(),task.getChecklist_id());
                    task.setChecklist_status(1);
                    db.UpdateNotesTime(dateFormat.format(Calendar.getInstance().getTime()), session.getNoteID());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return checklist.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_task;
        View vv;
        ImageView check;
        RelativeLayout rl_item;

        private MyViewHolder(View itemView) {
            super(itemView);
            tv_task = itemView.findViewById(R.id.task_text);
            vv = itemView.findViewById(R.id.view);
            check = itemView.findViewById(R.id.iv_check);
            rl_item = itemView.findViewById(R.id.rl_item);
        }

        /**
         * Puts a listener on the whole row that hands this item to the adapter's
         * OnItemClickListener.
         */
        void bind(final CheckList item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(CheckList item);
    }
}
