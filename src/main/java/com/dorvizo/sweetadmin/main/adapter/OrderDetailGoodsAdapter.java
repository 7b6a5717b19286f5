/*
 * Shows an order's goods on the detail screen, one row per bean with title, property text,
 * quantity and price. The list is held by reference from the constructor and every item is shown,
 * unlike OrderGoodsAdapter, which can cap the count.
 */
package com.dorvizo.sweetadmin.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.main.module.bean.OrderGoodsListBean;

import java.text.DecimalFormat;
import java.util.List;

public class OrderDetailGoodsAdapter extends BaseAdapter {

    private Context context;
    private List<OrderGoodsListBean> goods;

    public OrderDetailGoodsAdapter(Context context, List<OrderGoodsListBean> goods) {
        this.context = context;
        this.goods = goods;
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
        OrderDetailGoodsHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_list_order_detail_goods, viewGroup, false);
            holder = new OrderDetailGoodsHolder(view);
        } else {
            holder = (OrderDetailGoodsHolder) view.getTag();
        }

        OrderGoodsListBean bean = goods.get(i);
        holder.titleText.setText(bean.getGoodsTitle());
        holder.propertyText.setText(bean.getGoodsPropery());
        // The "×" prefix is joined by String.format so the quantity renders as text; a quantity of
        // 2 becomes "×2".
        holder.countText.setText(String.format("×%s", bean.getGoodsQuantity()));
        // "##0.00" always prints two decimals and at least one integer digit: 3.5 becomes "3.50",
        // 0.5 becomes "0.50" and 1234.5 becomes "1234.50", with no grouping separator. A new
        // formatter is built for each row bound.
        DecimalFormat df = new DecimalFormat("##0.00");

        holder.priceText.setText(String.format("¥%s", df.format(bean.getGoodsPrice())));
        return view;
    }

    class OrderDetailGoodsHolder {
        TextView titleText;
        TextView propertyText;
        TextView countText;
        TextView priceText;

        public OrderDetailGoodsHolder(View view) {
            titleText = view.findViewById(R.id.tv_goods_title);
            propertyText = view.findViewById(R.id.tv_goods_propery);
            countText = view.findViewById(R.id.tv_goods_count);
            priceText = view.findViewById(R.id.tv_goods_price);
            view.setTag(this);
        }
    }
}
