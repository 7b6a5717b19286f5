/*
 * Binds a list of pending notices to order-style rows that show source icon, goods, notice type,
 * counts, remark, times, code and pickup number, with print, detail and acknowledge actions. Each
 * row holds a NoticeViewHolder with its own NoticeGoodsAdapter, which shows at most three goods
 * unless the notice's show-all flag is set. That flag lives on the notice object, so tapping the
 * expand view flips it and calls notifyDataSetChanged, which rebinds the row and passes the new
 * flag down. Other taps go to one OnNoticeClickListener as row positions.
 */
package com.dorvizo.sweetadmin.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.main.module.bean.UndisposedNoticeBean;
import com.dorvizo.sweetadmin.util.DateUtils;
import com.dorvizo.sweetadmin.util.DensityUtils;
import com.dorvizo.sweetadmin.widget.MyListView;

import java.util.List;

public class UndisposedNoticeAdapter extends BaseAdapter {

    private Context context;
    private List<UndisposedNoticeBean> notices;

    private OnNoticeClickListener listener;

    public UndisposedNoticeAdapter(Context context, List<UndisposedNoticeBean> notices) {
        this.context = context;
        this.notices = notices;
    }

    /**
     * Returns the adapter so the call can be chained right after the constructor; only the last
     * listener set is kept.
     */
    public UndisposedNoticeAdapter setOnNoticeClickListener(OnNoticeClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int i) {
        return notices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        NoticeViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_list_order, viewGroup, false);
            holder = new NoticeViewHolder(view);
        } else {
            holder = (NoticeViewHolder) view.getTag();
        }

        // Resets the nested goods list to wrap its content on each bind, so a reused row does not
        // keep the height it had for an earlier notice.
        ViewGroup.LayoutParams params = holder.goodsList.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.goodsList.setLayoutParams(params);

        final UndisposedNoticeBean notice = notices.get(i);
        switch (notice.getSource()) {
            case 0:
                holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_app));
                break;
            case 1:
                holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_meituan));
                break;
            case 2:
                holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_elem));
                break;
            case 3:
                holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_jingdongdaojia));
                break;
            case 5:
                holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_tianmao));
                break;
            default:
                holder.iconView.setBackgroundDrawable(null);
                break;
        }
        // Passes the notice's own show-all flag so the nested list shows three goods or all of
        // them to match this notice, even in a recycled row.
        holder.goodsAdapter.updateGoods(notice.getNoticeGoodsList(), notice.isShowAll());
        holder.totalAmountView.setText(String.format("%s件", notice.getGoodsCount()));
        holder.statusView.setText(notice.getNoticeTypeName());
        holder.remarkView.setText(notice.getRemark());
        holder.printTimeView.setText(String.format("(%s次)", notice.getPrintCount()));
        holder.createTimeView.setText(String.format("下单时间   %s", DateUtils.formatDateTime(notice.getCreateTime(), 2)));
        holder.orderCodeView.setText(String.format("订单编号   %s", notice.getOrderCode()));
        // Source 0 gets a fixed label; other sources hide the view when the pickup number is
        // empty, so a reused row cannot keep an earlier notice's number.
        if(notice.getSource() == 0) {
            holder.orderNumView.setVisibility(View.VISIBLE);
            holder.orderNumView.setText("APP/小程序");
        } else {
            if (TextUtils.isEmpty(notice.getOrderNum())) {
                holder.orderNumView.setVisibility(View.GONE);
            } else {
                holder.orderNumView.setVisibility(View.VISIBLE);
                holder.orderNumView.setText(String.format("%s", notice.getOrderNum()));
            }
        }

        // Type 1 uses the take-time label and any other type the send-time label, both before the
        // same formatted take time.
        if(notice.getOrderType() == 1) {
            holder.pickupTimeView.setText(String.format("%s     %s", context.getResources().getString(R.string.take_time), DateUtils.formatDateTime(notice.getTakeTime(), 2)));
        } else {
            holder.pickupTimeView.setText(String.format("%s     %s", context.getResources().getString(R.string.send_time), DateUtils.formatDateTime(notice.getTakeTime(), 2)));
        }

        // The threshold 3 matches the row cap in NoticeGoodsAdapter, so the toggle appears only
        // when some goods can be hidden. For example, 4 collapsed goods show 3 and offer the
        // expand text, while 3 goods need no toggle and hide it. The selected state follows the
        // flag.
        if(notice.getNoticeGoodsList().size() > 3) {
            holder.lookAllView.setVisibility(View.VISIBLE);
            holder.lookAllView.setSelected(notice.isShowAll());
            if(notice.isShowAll()) {
                holder.lookAllView.setText("收起订单商品");
            } else {
                holder.lookAllView.setText("更多商品信息");
            }
        } else {
            holder.lookAllView.setVisibility(View.GONE);
        }

        // 初始化设置
        holder.optionLayout.setVisibility(View.VISIBLE);
        holder.cancelLayout.setVisibility(View.GONE);
        holder.expressStatusView.setVisibility(View.GONE);
        holder.knowView.setVisibility(View.VISIBLE);

        // Flips the flag on the notice captured for this bind and redraws the whole list; the new
        // state survives recycling because it is stored on the bean, not on the view.
        holder.lookAllView.setOnClickListener(v -> {
            notice.setShowAll(!notice.isShowAll());
            notifyDataSetChanged();
        });

        // Handlers are replaced on every bind so a reused row reports its current position i; with
        // no listener set, the taps do nothing.
        holder.printLayout.setOnClickListener(v -> {
            if(listener != null)
                listener.onPrintClick(i);
        });

        holder.orderDetailView.setOnClickListener(v -> {
            if(listener != null)
                listener.onDetailClick(i);
        });

        holder.knowView.setOnClickListener(v -> {
            if(listener != null)
                listener.onKnowClick(i);
        });

        return view;
    }

    /**
     * Gets the position of the row whose detail, acknowledge or print control was tapped; the
     * owner reads the notice from its own list.
     */
    public interface OnNoticeClickListener {

        void onDetailClick(int pos);

        void onKnowClick(int pos);

        void onPrintClick(int pos);
    }

    /**
     * Finds every child view of a notice row once and gives the row its own NoticeGoodsAdapter;
     * getView fetches it back from the view's tag.
     */
    class NoticeViewHolder {

        ImageView iconView;
        RelativeLayout optionLayout;            // 操作栏目
        LinearLayout printLayout;
        TextView printTimeView;                 // 打印次数
        TextView orderDetailView;               // 订单详情
        TextView ticketView;                    // 订单小票
        TextView lookAllView;
        MyListView goodsList;
        NoticeGoodsAdapter goodsAdapter;
        TextView totalAmountView;               // 合计：x件
        TextView statusView;                    // 通知类型
        TextView expressStatusView;
        TextView remarkView;                    // 备注
        TextView orderCodeView;                 // 订单号
        TextView orderNumView;                  // 订单取货号
        TextView pickupTimeView;                // 自提/送达时间
        TextView createTimeView;                // 下单时间

        View cancelLayout;
        TextView agreeView;                     // 同意
        TextView rejectView;                    // 拒绝
        TextView knowView;

        public NoticeViewHolder(View itemView) {
            iconView = itemView.findViewById(R.id.iv_icon);
            goodsList = itemView.findViewById(R.id.lv_goods);
            totalAmountView = itemView.findViewById(R.id.tv_total_amount);
            statusView = itemView.findViewById(R.id.tv_order_status);
            remarkView = itemView.findViewById(R.id.tv_remark);
            optionLayout = itemView.findViewById(R.id.rl_all_option);
            printLayout = itemView.findViewById(R.id.ll_print);
            printTimeView = itemView.findViewById(R.id.tv_print_time);
            knowView = itemView.findViewById(R.id.tv_know);
            ticketView = itemView.findViewById(R.id.tv_piao);
            orderDetailView = itemView.findViewById(R.id.tv_order_detail);
            orderCodeView = itemView.findViewById(R.id.tv_order_code);
            orderNumView = itemView.findViewById(R.id.tv_order_num);
            pickupTimeView = itemView.findViewById(R.id.tv_pickup_time);
            cancelLayout = itemView.findViewById(R.id.layout_option_cancel);
            agreeView = itemView.findViewById(R.id.tv_agree);
            rejectView = itemView.findViewById(R.id.tv_reject);
            lookAllView = itemView.findViewById(R.id.tv_look_all);
            createTimeView = itemView.findViewById(R.id.tv_create_time);
            expressStatusView = itemView.findViewById(R.id.tv_express_status);

            // One goods adapter per row keeps each notice's goods and collapse state apart from
            // the other rows.
            goodsAdapter = new NoticeGoodsAdapter(context);
            goodsList.setAdapter(goodsAdapter);
            goodsList.setDivider(null);
            goodsList.setDividerHeight(DensityUtils.dpToPx(context, 5.0F));

            itemView.setTag(this);
        }
    }

}
