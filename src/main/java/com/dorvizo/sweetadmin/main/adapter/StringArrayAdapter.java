/*
 * Shows each string of a fixed array as one spinner row. The row count equals the array's length,
 * and the string itself serves as both the item and the display text.
 */
package com.dorvizo.sweetadmin.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvizo.sweetadmin.R;

public class StringArrayAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; the array's length fixes the count, and a changed element shows only once
     * the rows are bound again.
     */
    private String[] items;

    public StringArrayAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int i) {
        return items[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SpinnerViewHolder holder;
        if(view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_spinner, viewGroup, false);
            holder = new SpinnerViewHolder(view);
        } else {
            holder = (SpinnerViewHolder) view.getTag();
        }
        holder.contentView.setText(items[i]);
        return view;
    }

    class SpinnerViewHolder {

        TextView contentView;

        public SpinnerViewHolder(View itemView) {
            contentView = itemView.findViewById(R.id.tv_content);

            // Kept on the row so a recycled view skips the lookups.
            itemView.setTag(this);
        }
    }
}
