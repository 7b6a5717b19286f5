/*
 * Renders a home menu in which one row is highlighted and rows for unread items carry a dot.
 * selectedPosition is the only shared state: setSelectedPosition stores it and triggers a full
 * rebind, and getView compares each index against it to set the selected state on both the row
 * layout and its title.
 */
package com.dorvizo.sweetadmin.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.main.module.bean.HomeMenuBean;

import java.util.List;

public class HomeMenuAdapter extends BaseAdapter {

    private Context context;
    private List<HomeMenuBean> menus;

    /**
     * Starts at 0, so the first menu row is highlighted before any call to setSelectedPosition; a
     * value outside 0 to count-1 leaves no row highlighted.
     */
    private int selectedPosition = 0;

    public HomeMenuAdapter(Context context, List<HomeMenuBean> menus) {
        this.context = context;
        this.menus = menus;
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int i) {
        return menus.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HomeMenuHolder holder;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_list_home_menu,viewGroup,false);
            holder = new HomeMenuHolder(view);
            // HomeMenuHolder does not tag the view in its own constructor, unlike the other
            // holders here, so this explicit setTag is what lets the else branch recover it.
            view.setTag(holder);
        }else{
            holder = (HomeMenuHolder) view.getTag();
        }

        HomeMenuBean bean = menus.get(i);
        holder.titleText.setText(bean.getTitle());
        // Both branches set the state explicitly because a recycled row may still carry the
        // previous row's selection.
        if(i == selectedPosition){
            holder.itemLayout.setSelected(true);
            holder.titleText.setSelected(true);
        } else {
            holder.itemLayout.setSelected(false);
            holder.titleText.setSelected(false);
        }

        // The dot is hidden with GONE rather than left alone, so a recycled row from an unread
        // item does not show it for a read one.
        if(bean.isUnread()){
            holder.dotView.setVisibility(View.VISIBLE);
        }else{
            holder.dotView.setVisibility(View.GONE);
        }
        return view;
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    class HomeMenuHolder {
        private RelativeLayout itemLayout;
        private TextView titleText;
        private ImageView dotView;

        public HomeMenuHolder(View view){
            itemLayout = view.findViewById(R.id.rl_item);
            titleText = view.findViewById(R.id.tv_title);
            dotView = view.findViewById(R.id.iv_dot);
        }
    }
}
