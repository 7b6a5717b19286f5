/*
 * Binds order beans to list rows that show the platform icon, goods, counts, times and action
 * buttons, and reports clicks back by row position through OrderActionListener. Each row owns a
 * nested OrderGoodsAdapter in its MyListView; getView passes it the bean's goods and showAll flag,
 * and the look-all toggle flips that flag on the bean and rebinds. tabType, fixed at construction,
 * picks between the normal option bar and the agree/reject bar used when it is -1.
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
import com.dorvizo.sweetadmin.util.DensityUtils;
import com.dorvizo.sweetadmin.widget.MyListView;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private Context context;
    private List<OrderBean> orders;
    /**
     * Set once per adapter; -1 switches every row to the agree/reject layout, and any other value
     * shows the regular options and the express status label.
     */
    private int tabType = 0;
    /**
     * Null until setOnOrderActionListener is called; every click handler checks it, so clicks
     * before then do nothing.
     */
    private OrderActionListener listener;

    public OrderAdapter(Context context, List<OrderBean> orders, int tabType) {
        this.context = context;
        this.orders = orders;
        this.tabType = tabType;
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
    public View getView(int i, View view, ViewGroup viewGroup) {
        OrderHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_list_order, viewGroup, false);
            holder = new OrderHolder(view);
        } else {
            holder = (OrderHolder) view.getTag();
        }

        //Reset listview height
        ViewGroup.LayoutParams layoutParams = holder.goodsList.getLayoutParams();
        // The recycled row's goods list may have been sized for a different order, so its height
        // goes back to WRAP_CONTENT before the new goods are bound.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.goodsList.setLayoutParams(layoutParams);

        final OrderBean bean = orders.get(i);
        // Only source codes 0, 1, 2, 3 and 5 set an icon. Any other code clears the background a
        // recycled row may still hold.
        switch (bean.getSource()) {
            case 0:
                holder.sourceIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_app));
                break;
            case 1:
                holder.sourceIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_meituan));
                break;
            case 2:
                holder.sourceIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_elem));
                break;
            case 3:
                holder.sourceIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_jingdongdaojia));
                break;
            case 5:
                holder.sourceIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pic_tianmao));
                break;
            default:
                holder.sourceIcon.setBackgroundDrawable(null);
                break;
        }

        // The bean's showAll flag travels with its goods, so the nested adapter shows 3 rows or
        // all of them per order, in step with lookAllText below.
        holder.goodsAdapter.setGoods(bean.getOrderGoodsList(), bean.isShowAll());
        // String.format renders the count as text, so a goods count of 4 becomes "4件"; the print
        // count below becomes "(2次)" the same way.
        holder.totalAmountText.setText(String.format("%s件", bean.getGoodsCount()));
        holder.statusText.setText(bean.getOrderStatusName());
        holder.remarkText.setText(bean.getRemark());
        holder.printTimeText.setText(String.format("(%s次)", bean.getPrintCount()));
        // Style 2 of formatDateTime is also used for the take time below, so both dates read
        // alike.
        holder.createTimeText.setText(String.format("下单时间   %s", com.dorvizo.sweetadmin.util.DateUtils.formatDateTime(bean.getCreateTime(),2)));
        holder.orderCodeText.setText(String.format("订单编号   %s", bean.getOrderCode()));

        // Source 0 rows always show the fixed label "APP/小程序"; other sources show orderNum only
        // when it is non-empty and hide the view otherwise, so a recycled row never keeps a stale
        // number.
        if(bean.getSource() == 0){
            holder.orderNumText.setVisibility(View.VISIBLE);
            holder.orderNumText.setText("APP/小程序");
        }else{
            if(TextUtils.isEmpty(bean.getOrderNum())){
                holder.orderNumText.setVisibility(View.GONE);
            }else{
                holder.orderNumText.setVisibility(View.VISIBLE);
                holder.orderNumText.setText(String.format("%s", bean.getOrderNum()));
            }
        }

        // Order type 1 labels the time with the take_time string and any other type with
        // send_time; both print getTakeTime.
        if(bean.getOrderType() == 1){
            holder.pickupTimeText.setText(String.format("%s     %s", context.getResources().getString(R.string.take_time), com.dorvizo.sweetadmin.util.DateUtils.formatDateTime(bean.getTakeTime(),2)));
        }else{
            holder.pickupTimeText.setText(String.format("%s     %s", context.getResources().getString(R.string.send_time), com.dorvizo.sweetadmin.util.DateUtils.formatDateTime(bean.getTakeTime(),2)));
        }

        if (bean.isHasInvoiced()) {
            holder.invoiceText.setVisibility(View.VISIBLE);
        } else {
            holder.invoiceText.setVisibility(View.GONE);
        }

        // The toggle appears only past 3 goods, the same limit as OrderGoodsAdapter's
        // maxVisibleCount, because with 3 or fewer every item already shows.
        if (bean.getOrderGoodsList().size() > 3) {
            holder.lookAllText.setVisibility(View.VISIBLE);
            holder.lookAllText.setSelected(bean.isShowAll());
            if (bean.isShowAll()) {
                holder.lookAllText.setText("收起订单商品");
            } else {
                holder.lookAllText.setText("更多商品信息");
            }
        } else {
            holder.lookAllText.setVisibility(View.GONE);
        }

        // Reset on every bind: detail is always shown and callExpress always hidden, whatever the
        // recycled row held.
        holder.detailText.setVisibility(View.VISIBLE);
        holder.callExpressText.setVisibility(View.GONE);
        if (tabType == -1) {
            holder.optionLayout.setVisibility(View.GONE);
            holder.cancelOptionLayout.setVisibility(View.VISIBLE);
        } else {
            holder.optionLayout.setVisibility(View.VISIBLE);
            holder.cancelOptionLayout.setVisibility(View.GONE);

            holder.expressStatusText.setVisibility(View.VISIBLE);
            holder.knowText.setVisibility(View.GONE);
            // Example: source 5, orderStatus 2, orderType 0 and expressStatus 1 give the red
            // "未呼叫快递"; the same order with orderType 1 gives the blue "待取货" whatever its
            // expressStatus. Any other source or status hides the label.
            if ((bean.getSource() == 0 || bean.getSource() == 5) && bean.getOrderStatus() == 2) {
                if (bean.getOrderType() == 1 || bean.getExpressStatus() == 2) {
                    holder.expressStatusText.setText("待取货");
                    holder.expressStatusText.setTextColor(context.getResources().getColor(R.color.casa_blue));
                }else if(bean.getExpressStatus() == 1){
                    holder.expressStatusText.setText("未呼叫快递");
                    holder.expressStatusText.setTextColor(context.getResources().getColor(R.color.red_color));
                }else{
                    holder.expressStatusText.setVisibility(View.GONE);
                }
            } else {
                holder.expressStatusText.setVisibility(View.GONE);
            }
        }

        // Listeners are reattached on every bind because the row may be recycled; each lambda
        // captures this call's bean and position i, so a click acts on the order now shown.
        // Flipping showAll and calling notifyDataSetChanged rebinds the rows, which resizes the
        // nested goods list.
        holder.lookAllText.setOnClickListener(v -> {
            bean.setShowAll(!bean.isShowAll());
            notifyDataSetChanged();
        });

        holder.printLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPrint(i);
            }
        });

        holder.detailText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDetail(i);
            }
        });

        holder.agreeText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAgree(i);
            }
        });

        holder.rejectText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onReject(i);
            }
        });

        return view;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public OrderAdapter setOnOrderActionListener(OrderActionListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OrderActionListener {

        void onPrint(int position);

        void onDetail(int position);

        void onAgree(int position);

        void onReject(int position);
    }

    class OrderHolder {
        ImageView sourceIcon;
        MyListView goodsList;
        TextView totalAmountText;
        TextView statusText;
        TextView remarkText;
        RelativeLayout optionLayout;
        LinearLayout printLayout;
        TextView printTimeText;
        TextView knowText;
        TextView invoiceText;
        TextView detailText;
        TextView orderCodeText;
        TextView orderNumText;
        TextView pickupTimeText;
        OrderGoodsAdapter goodsAdapter;
        View cancelOptionLayout;
        TextView agreeText;
        TextView rejectText;
        TextView lookAllText;
        TextView createTimeText;
        TextView expressStatusText; //待取货 / 未呼叫快递
        TextView callExpressText;

        public OrderHolder(View view) {
            sourceIcon = view.findViewById(R.id.iv_icon);
            goodsList = view.findViewById(R.id.lv_goods);
            totalAmountText = view.findViewById(R.id.tv_total_amount);
            statusText = view.findViewById(R.id.tv_order_status);
            remarkText = view.findViewById(R.id.tv_remark);
            optionLayout = view.findViewById(R.id.rl_all_option);
            printLayout = view.findViewById(R.id.ll_print);
            printTimeText = view.findViewById(R.id.tv_print_time);
            knowText = view.findViewById(R.id.tv_know);
            invoiceText = view.findViewById(R.id.tv_piao);
            detailText = view.findViewById(R.id.tv_order_detail);
            orderCodeText = view.findViewById(R.id.tv_order_code);
            orderNumText = view.findViewById(R.id.tv_order_num);
            pickupTimeText = view.findViewById(R.id.tv_pickup_time);
            cancelOptionLayout = view.findViewById(R.id.layout_option_cancel);
            agreeText = view.findViewById(R.id.tv_agree);
            rejectText = view.findViewById(R.id.tv_reject);
            lookAllText = view.findViewById(R.id.tv_look_all);
            createTimeText = view.findViewById(R.id.tv_create_time);
            expressStatusText = view.findViewById(R.id.tv_express_status);
            callExpressText = view.findViewById(R.id.tv_call_express);

            // Each holder creates its own goods adapter once, and later binds only replace its
            // data through setGoods.
            goodsAdapter = new OrderGoodsAdapter(context);
            goodsList.setAdapter(goodsAdapter);
            goodsList.setDivider(null);
            goodsList.setDividerHeight(DensityUtils.dpToPx(context, 5.0F));

            view.setTag(this);
        }
    }

}
