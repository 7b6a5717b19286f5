/*
 * Lists guide beans as rows from item_list_guide, binding only each bean's title into tv_title.
 * The guides list is held by reference, so its owner controls both the data and when to refresh.
 */
package com.dorvizo.sweetadmin.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.main.module.bean.GuideBean;

import java.util.List;

public class GuideAdapter extends BaseAdapter{

    private Context context;
    private List<GuideBean> guides;

    public GuideAdapter(Context context, List<GuideBean> guides) {
        this.context = context;
        this.guides = guides;
    }

    @Override
    public int getCount() {
        return guides.size();
    }

    @Override
    public Object getItem(int i) {
        return guides.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GuideHolder holder;
        if(view == null){
            // Passing viewGroup with attachToRoot false gives the row the parent's layout params
            // without adding it; the AdapterView adds the row itself.
            view = LayoutInflater.from(context).inflate(R.layout.item_list_guide,viewGroup,false);
            holder = new GuideHolder(view);
        }else{
            holder = (GuideHolder) view.getTag();
        }

        // Reassigned each time since a recycled row keeps its old title.
        holder.titleText.setText(guides.get(i).getTitle());
        return view;
    }

    class GuideHolder{
        TextView titleText;

        public GuideHolder(View view) {
            titleText = view.findViewById(R.id.tv_title);
            view.setTag(this);
        }
    }

}
