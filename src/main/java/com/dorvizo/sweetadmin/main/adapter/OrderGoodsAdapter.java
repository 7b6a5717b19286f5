/*
 * Renders a capped preview of one order's goods inside an OrderAdapter row. setGoods copies the
 * given beans into the adapter's own list along with the showAll flag, and getCount limits the
 * rows to maxVisibleCount unless showAll is set. The parent switches between preview and full list
 * by calling setGoods again with the other flag.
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

public class OrderGoodsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Owned by this adapter: setGoods clears and refills it, so the list the caller passes in is
     * only read, never changed.
     */
    private List<OrderBean.OrderGoodsListBean> goods = new ArrayList<>();
    private int maxVisibleCount = 3;
    private boolean showAll;

    public OrderGoodsAdapter(Context context) {
        this.context = context;
    }

    public void setGoods(List<OrderBean.OrderGoodsListBean> beans, boolean isShowAll){
        goods.clear();
        goods.addAll(beans);
        showAll = isShowAll;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 5 goods and showAll false this returns 3; with showAll true it returns 5; with 2
        // goods it returns 2 either way. While collapsed, getView is therefore only asked for the
        // first 3 entries.
        if (goods.size() > maxVisibleCount && !showAll) {
            return maxVisibleCount;
        }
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
        OrderGoodsHolder holder;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_list_order_goods,viewGroup,false);
            holder = new OrderGoodsHolder(view);
        }else{
            holder = (OrderGoodsHolder) view.getTag();
        }

        OrderBean.OrderGoodsListBean bean = goods.get(i);
        holder.titleText.setText(bean.getGoodsTitle());
        holder.propertyText.setText(bean.getGoodsPropery());
        holder.countText.setText(String.format("×%s", bean.getGoodsQuantity()));

        return view;
    }

    class OrderGoodsHolder{
        TextView titleText;
        TextView propertyText;
        TextView countText;

        public OrderGoodsHolder(View view) {
            titleText = view.findViewById(R.id.tv_goods_title);
            propertyText = view.findViewById(R.id.tv_goods_propery);
            countText = view.findViewById(R.id.tv_goods_count);
            view.setTag(this);
        }
    }

}
