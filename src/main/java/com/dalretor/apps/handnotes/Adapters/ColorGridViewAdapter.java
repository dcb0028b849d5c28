/*
 * Fills a GridView with one plain View per colour string, reusing the recycled view when one is
 * passed in. Each swatch fills its cell's width, is R.dimen.dp50 high in pixels, and is painted
 * with Color.parseColor of its string. Positions double as item IDs, which ChecklistTest relies on
 * when it clicks a swatch by position.
 */
package com.dalretor.apps.handnotes.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dalretor.apps.handnotes.R;

import java.util.ArrayList;

/**
 * The colour dialog's grid: one swatch for each "#RRGGBB" colour of the palette.
 */
public class ColorGridViewAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> colors;

    public ColorGridViewAdapter(Context context, ArrayList<String> colors) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View swatch = convertView != null ? convertView : new View(context);
        swatch.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) context.getResources().getDimension(R.dimen.dp50)));
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // palette entry must be a colour string it accepts.
        swatch.setBackgroundColor(Color.parseColor(colors.get(position)));
        return swatch;
    }
}
