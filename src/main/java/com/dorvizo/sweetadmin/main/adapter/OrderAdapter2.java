/*
 * Binds a list of orders to rows that show the order's source icon, goods, counts, remark, print
 * count, times, order code and pickup number, plus an express-call button and a print area. Each
 * row view holds an OrderViewHolder with its own nested OrderGoodsAdapter2, which getView refills
 * for the order at that position. Because row views are reused, every bind resets visibility, text
 * and click handlers instead of relying on what the row showed before. Clicks go to a single
 * OnOrderClickListener as positions, so the owner looks the order up in the same list it gave the
 * constructor.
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
import com.dorvizo.sweetadmin.main.module.bean.OrderBean;
import com.dorvizo.sweetadmin.util.DateUtils;
import com.dorvizo.sweetadmin.util.DensityUtils;
import com.dorvizo.sweetadmin.widget.MyListView;

import java.util.List;

public class OrderAdapter2 extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied; the owner changes this list and must call
     * notifyDataSetChanged for the rows to follow.
     */
    private List<OrderBean> orders;

    private OnOrderClickListener listener;

    public OrderAdapter2(Context context, List<OrderBean> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        OrderViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_list_prepare_detail, viewGroup, false);
            holder = new OrderViewHolder(view);
        } else {
            holder = (OrderViewHolder) view.getTag();
        }
        // Sets the nested goods list back to wrap its content on each bind, so a row reused from
        // another order does not keep a height set earlier.
        ViewGroup.LayoutParams params = holder.goodsList.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.goodsList.setLayoutParams(params);
        OrderBean order = orders.get(i);
        // Only sources 0, 1, 2, 3 and 5 set an icon. Any other value clears the icon's background.
        switch (order.getSource()) {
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
        // Replaces the nested adapter's goods with this order's; the list returned must not be
        // null, since updateGoods adds all of its elements.
        holder.goodsAdapter.updateGoods(order.getOrderGoodsList());
        holder.totalAmountView.setText(String.format("%s件", order.getGoodsCount()));
        holder.remarkView.setText(order.getRemark());
        holder.printTimeView.setText(String.format("(%s次)", order.getPrintCount()));
        holder.createTimeView.setText(String.format("下单时间   %s", DateUtils.formatDateTime(order.getCreateTime(), 2)));
        holder.orderCodeView.setText(String.format("订单编号   %s", order.getOrderCode()));
        // Source 0 always shows a fixed label; other sources show the pickup number only when it
        // is non-empty and hide the view otherwise, so a recycled row cannot show an earlier
        // order's number.
        if(order.getSource() == 0) {
            holder.orderNumView.setVisibility(View.VISIBLE);
            holder.orderNumView.setText("APP/小程序");
        } else {
            if (TextUtils.isEmpty(order.getOrderNum())) {
                holder.orderNumView.setVisibility(View.GONE);
            } else {
                holder.orderNumView.setVisibility(View.VISIBLE);
                holder.orderNumView.setText(String.format("%s", order.getOrderNum()));
            }
        }
        // Order type 1 labels the time with the take-time string and any other type with the
        // send-time string; both format the same take time.
        if(order.getOrderType() == 1) {
            holder.pickupTimeView.setText(String.format("%s     %s", context.getResources().getString(R.string.take_time), DateUtils.formatDateTime(order.getTakeTime(), 2)));
        } else {
            holder.pickupTimeView.setText(String.format("%s     %s", context.getResources().getString(R.string.send_time), DateUtils.formatDateTime(order.getTakeTime(), 2)));
        }

        // 初始化设置
        holder.ticketView.setVisibility(View.GONE);
        holder.lookAllView.setVisibility(View.GONE);
        holder.orderDetailView.setVisibility(View.GONE);
        holder.callExpressView.setVisibility(View.VISIBLE);
        holder.optionLayout.setVisibility(View.VISIBLE);
        holder.cancelLayout.setVisibility(View.GONE);
        holder.expressStatusView.setVisibility(View.GONE);
        holder.knowView.setVisibility(View.GONE);

        // && binds tighter than ||, so the button hides when the source is neither 0 nor 5, or
        // when the order type is 1 whatever the source. For example, source 5 with type 2 keeps
        // it, while source 1 with type 2 or source 0 with type 1 hides it. The defaults just above
        // make it visible first, so only this branch decides.
        if(order.getSource() != 0 && order.getSource() != 5 || order.getOrderType() == 1) {  // 第三方平台订单或自提订单
            holder.callExpressView.setVisibility(View.GONE);
        } else {
            // 外卖订单判断是否是预约订单
            if(order.isSubscribe()){
                // A subscribed order shows the cancel text in gray with a gray outline; otherwise
                // the appoint text is shown in blue with a blue outline.
                holder.callExpressView.setText(context.getResources().getString(R.string.cancel_auto_call_express));
                holder.callExpressView.setTextColor(context.getResources().getColor(R.color.gray_888));
                holder.callExpressView.setBackground(context.getResources().getDrawable(R.drawable.shape_gray_stroke_circle));
            } else {
                holder.callExpressView.setText(context.getResources().getString(R.string.appoint_auto_call_express));
                holder.callExpressView.setTextColor(context.getResources().getColor(R.color.casa_blue));
                holder.callExpressView.setBackground(context.getResources().getDrawable(R.drawable.shape_blue_stroke_circle));
            }
        }

        // Handlers are set again on every bind so a reused row reports its current position i;
        // with no listener set, the click does nothing.
        holder.callExpressView.setOnClickListener(v -> {
            if(listener != null)
                listener.onExpressClick(i);
        });

        holder.printLayout.setOnClickListener(v -> {
            if(listener != null)
                listener.onPrintClick(i);
        });

        return view;
    }

    /**
     * Only one listener is held; a later call replaces the earlier one, and null turns click
     * reporting off.
     */
    public void setOnOrderClickListener(OnOrderClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the position of the row whose express button or print area was tapped.
     */
    public interface OnOrderClickListener {

        void onExpressClick(int pos);

        void onPrintClick(int pos);
    }


    /**
     * Looks up every child view of an order row once and gives the row its own goods adapter; the
     * fields are reused each time getView binds the row.
     */
    class OrderViewHolder {

        ImageView iconView;
        RelativeLayout optionLayout;            // 操作栏目
        LinearLayout printLayout;
        TextView printTimeView;                 // 打印次数
        TextView orderDetailView;               // 订单详情
        TextView ticketView;                    // 订单小票
        TextView lookAllView;
        MyListView goodsList;
        OrderGoodsAdapter2 goodsAdapter;
        TextView totalAmountView;               // 合计：x件
        TextView expressStatusView;
        TextView remarkView;                    // 备注
        TextView orderCodeView;                 // 订单号
        TextView orderNumView;                  // 订单取货号
        TextView pickupTimeView;                // 自提/送达时间
        TextView createTimeView;                // 下单时间

        View cancelLayout;
        TextView agreeView;                     // 同意
        TextView rejectView;                    // 拒绝
        TextView callExpressView;               // 自动呼叫快递
        TextView knowView;

        public OrderViewHolder(View itemView) {
            iconView = itemView.findViewById(R.id.iv_icon);
            goodsList = itemView.findViewById(R.id.lv_goods);
            totalAmountView = itemView.findViewById(R.id.tv_total_amount);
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
            callExpressView = itemView.findViewById(R.id.tv_call_express);

            // Each row owns a separate goods adapter, so binding one order never changes the goods
            // shown in another row.
            goodsAdapter = new OrderGoodsAdapter2(context);
            goodsList.setAdapter(goodsAdapter);
            goodsList.setDivider(null);
            goodsList.setDividerHeight(DensityUtils.dpToPx(context, 5.0F));

            itemView.setTag(this);
        }
    }

}
