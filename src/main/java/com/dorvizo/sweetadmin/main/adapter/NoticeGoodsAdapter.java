/*
 * Feeds the goods of one notice into a list, one row per item showing title, property and a
 * quantity prefixed with ×. Its owner replaces the contents through updateGoods together with a
 * show-all flag. getCount then caps the visible rows at three unless that flag is set, so a
 * collapsed list and an expanded one share the same data.
 */
package com.dorvizo.sweetadmin.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.main.module.bean.UndisposedNoticeBean;

import java.util.ArrayList;
import java.util.List;

public class NoticeGoodsAdapter extends BaseAdapter {

    private Context context;
    private List<UndisposedNoticeBean.NoticeGoodsListBean> goods;
    private boolean showAll;
    /**
     * Row cap while collapsed: 5 goods with showAll false give a count of 3 and with showAll true
     * give 5, while 2 goods give 2 either way.
     */
    private int maxVisible = 3;

    public NoticeGoodsAdapter(Context context) {
        this.goods = new ArrayList<>();
        this.context = context;
    }

    /**
     * Copies the given items into the adapter's own list rather than keeping the caller's, so
     * later changes to that list stay unseen until the next call; the list passed must not be
     * null, since addAll reads every element.
     */
    public void updateGoods(List<UndisposedNoticeBean.NoticeGoodsListBean> list, boolean showAll) {
        goods.clear();
        goods.addAll(list);
        this.showAll = showAll;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(goods.size() > maxVisible && !showAll) {
            return maxVisible;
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
        NoticeGoodsViewHolder holder;
        if(view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_list_order_goods, viewGroup, false);
            holder = new NoticeGoodsViewHolder(view);
        } else {
            holder = (NoticeGoodsViewHolder) view.getTag();
        }
        UndisposedNoticeBean.NoticeGoodsListBean good = goods.get(i);
        holder.titleView.setText(good.getGoodsTitle());
        holder.propertyView.setText(good.getGoodsPropery());
        holder.countView.setText(String.format("×%s", good.getGoodsQuantity()));
        return view;
    }

    class NoticeGoodsViewHolder {

        TextView titleView;
        TextView propertyView;
        TextView countView;

        public NoticeGoodsViewHolder(View itemView) {
            titleView = itemView.findViewById(R.id.tv_goods_title);
            propertyView = itemView.findViewById(R.id.tv_goods_propery);
            countView = itemView.findViewById(R.id.tv_goods_count);

            // Stores the holder on the row so getView can fetch it again when the view is
            // recycled.
            itemView.setTag(this);
        }
    }
}
