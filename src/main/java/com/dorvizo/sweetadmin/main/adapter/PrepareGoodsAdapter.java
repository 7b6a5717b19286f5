/*
 * Lists goods to prepare, one row per bean showing title, property text, quantity and relation id.
 * The list passed to the constructor is read directly on each getCount and getView call, so its
 * owner must call notifyDataSetChanged after changing it.
 */
package com.dorvizo.sweetadmin.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.main.module.bean.PrepareInfoBean;

import java.util.List;

public class PrepareGoodsAdapter extends BaseAdapter {

    private Context context;
    private List<PrepareInfoBean> prepareInfos;

    public PrepareGoodsAdapter(Context context, List<PrepareInfoBean> prepareInfos) {
        this.context = context;
        this.prepareInfos = prepareInfos;
    }

    @Override
    public int getCount() {
        return prepareInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return prepareInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PrepareGoodsHolder holder;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_list_prepare_goods,viewGroup,false);
            // The holder tags the new row, so a recycled row comes back through getTag with its
            // views already found.
            holder = new PrepareGoodsHolder(view);
        }else{
            holder = (PrepareGoodsHolder) view.getTag();
        }

        PrepareInfoBean bean = prepareInfos.get(i);

        holder.titleText.setText(bean.getGoodsTitle());
        holder.propertyText.setText(bean.getGoodsPropery());
        // String.valueOf turns the number into text; passing an int straight to TextView.setText
        // would pick the overload that looks up a string resource by that id.
        holder.quantityText.setText(String.valueOf(bean.getGoodsQuantity()));
        // The relation id is shown the same way, as its plain text form.
        holder.relationText.setText(String.valueOf(bean.getGoodsRelationId()));

        return view;
    }

    class PrepareGoodsHolder{
        TextView titleText;
        TextView propertyText;
        TextView quantityText;
        TextView relationText;

        public PrepareGoodsHolder(View view) {
            titleText = view.findViewById(R.id.tv_goods_title);
            propertyText = view.findViewById(R.id.tv_goods_propery);
            quantityText = view.findViewById(R.id.tv_goods_count);
            relationText = view.findViewById(R.id.tv_goods_relation);
            view.setTag(this);
        }
    }

}
