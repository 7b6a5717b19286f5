/*
 * Supplies reason beans to an AdapterView as rows inflated from item_spinner_reason, each showing
 * the bean's reason text. The list from the constructor is used as is, so changes to it appear
 * only after its owner calls notifyDataSetChanged.
 */
package com.dorvizo.sweetadmin.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.main.module.bean.ExpressReasonBean;

import java.util.List;

public class ExpressReasonAdapter extends BaseAdapter {

    private Context context;
    private List<ExpressReasonBean> reasons;

    public ExpressReasonAdapter(Context context, List<ExpressReasonBean> reasons) {
        this.context = context;
        this.reasons = reasons;
    }

    @Override
    public int getCount() {
        return reasons.size();
    }

    @Override
    public Object getItem(int i) {
        return reasons.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ReasonHolder holder;
        if(view == null){
            // Inflating only when view is null lets the AdapterView recycle rows; the holder's
            // constructor tags the row so the else branch can fetch it back.
            view = LayoutInflater.from(context).inflate(R.layout.item_spinner_reason,viewGroup,false);
            holder = new ReasonHolder(view);
        }else{
            holder = (ReasonHolder) view.getTag();
        }

        // Set on every call because a recycled row still shows the previous reason.
        holder.reasonText.setText(reasons.get(i).getReason());
        return view;
    }

    class ReasonHolder{
        TextView reasonText;

        public ReasonHolder(View view) {
            reasonText = view.findViewById(R.id.tv_content);
            view.setTag(this);
        }
    }

}
