/*
 * Lists the goods of one order, one row per item with title, property and a quantity prefixed with
 * ×. Unlike the notice goods list, it shows every item with no cap. OrderAdapter2 creates one per
 * row and refills it through updateGoods on each bind.
 */
package com.dorvizo.sweetadmin.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.main.module.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsAdapter2 extends BaseAdapter {

    private Context context;
    private List<OrderBean.OrderGoodsListBean> goods;

    public OrderGoodsAdapter2(Context context) {
        this.context = context;
        // goods is still null when the constructor runs, so this always creates an empty list,
        // which updateGoods later fills.
        if(goods == null)
            goods = new ArrayList<>();
    }

    /**
     * Copies the items into the adapter's own list and drops whatever was there before; the list
     * passed must not be null.
     */
    public void updateGoods(List<OrderBean.OrderGoodsListBean> list) {
        goods.clear();
        goods.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int i) {
        return goods.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GoodsViewHolder holder;
        if(view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_list_prepare_detail_goods, viewGroup, false);
            holder = new GoodsViewHolder(view);
        } else {
            holder = (GoodsViewHolder) view.getTag();
        }
        OrderBean.OrderGoodsListBean good = goods.get(i);
        holder.titleView.setText(good.getGoodsTitle());
        holder.propertyView.setText(good.getGoodsPropery());
        holder.countView.setText(String.format("×%s", good.getGoodsQuantity()));
        return view;
    }

    class GoodsViewHolder {

        TextView titleView;
        TextView propertyView;
        TextView countView;

        public GoodsViewHolder(View itemView) {
            titleView = itemView.findViewById(R.id.tv_goods_title);
            propertyView = itemView.findViewById(R.id.tv_goods_propery);
            countView = itemView.findViewById(R.id.tv_goods_count);

            // Stores the holder on the row so getView can recover it when the view is recycled.
            itemView.setTag(this);
        }
    }
}
