/*
 * Shows one pickup order passed in through the fragment arguments, and lets staff confirm the
 * pickup or queue the order for printing. onCreate reads the serialized TakenOrderDetailBean.
 * onViewCreated binds the views, creates the goods adapter and fills the screen through
 * refreshViews. Confirming posts the take code; on a success ResultNo, fetchTakeDetail asks for
 * the order again by the same code, parses its Data object with Gson into a new bean and calls
 * refreshViews again. takenOrderDetail is the state shared by all these steps, and both actions do
 * nothing while it is null.
 */
package com.dorvizo.sweetadmin.main.ui.fragment.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorvizo.sweetadmin.MyApplication;
import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.main.adapter.OrderDetailGoodsAdapter;
import com.dorvizo.sweetadmin.main.module.bean.OrderGoodsListBean;
import com.dorvizo.sweetadmin.main.module.bean.TakenOrderDetailBean;
import com.dorvizo.sweetadmin.main.ui.base.BaseMainFragment;
import com.dorvizo.sweetadmin.net.request.SimpleCallback;
import com.dorvizo.sweetadmin.network.ApiClient;
import com.dorvizo.sweetadmin.network.error.ErrorMessages;
import com.dorvizo.sweetadmin.util.DateUtils;
import com.dorvizo.sweetadmin.util.PrefsStore;
import com.dorvizo.sweetadmin.util.PrinterUtils;
import com.dorvizo.sweetadmin.util.UiUtils;
import com.dorvizo.sweetadmin.widget.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提货订单详情
 */
public class TakenOrderDetailFragment extends BaseMainFragment implements View.OnClickListener {

    /**
     * Set in onActivityCreated and checked by lazyLoad together with supportVisible and paused.
     */
    private boolean activityCreated;
    private boolean paused;

    private TextView takeCodeView;
    private TextView cancelOrderView;
    private TextView orderCodeView;
    private TextView orderSourceView;
    private TextView orderMoneyView;
    private TextView orderStatusView;
    private TextView orderStatusNameView;
    private TextView amountView;
    private TextView remarkView;
    private MyListView goodsListView;
    private OrderDetailGoodsAdapter goodsAdapter;
    /**
     * This list instance is owned by goodsAdapter; refreshViews changes it in place and notifies
     * the adapter, so assigning a new list here would leave the adapter showing the old one.
     */
    private List<OrderGoodsListBean> goodsList;
    private Button confirmTakenButton;
    private View invoiceLayout;
    private TextView invoiceTitleView;
    private TextView taxNumberView;
    private TextView contactNameView;
    private TextView contactTelView;
    private TextView contactAddressView;
    private TextView takeTimeView;
    private TextView printView;

    /**
     * Starts as the bean from the arguments and is replaced by the server copy after each
     * successful fetch.
     */
    private TakenOrderDetailBean takenOrderDetail;

    public static TakenOrderDetailFragment newInstance(TakenOrderDetailBean bean) {
        Bundle args = new Bundle();
        // The key has to match the one onCreate reads back.
        args.putSerializable("takenorderdetailfragment", bean);
        TakenOrderDetailFragment fragment = new TakenOrderDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the bean stays null, so refreshViews returns early and both click
        // actions are skipped.
        if (getArguments() != null)
            takenOrderDetail = (TakenOrderDetailBean) getArguments().getSerializable("takenorderdetailfragment");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        lazyLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_taken_order_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // This must follow bindViews, since initGoodsList uses the bound views. It also calls
        // refreshViews, which needs goodsList and goodsAdapter to exist first.
        initGoodsList();
        bindClickListeners();
    }

    private void bindViews(View view) {
        takeCodeView = view.findViewById(R.id.tv_taken_code);
        cancelOrderView = view.findViewById(R.id.tv_cancel_order);
        orderCodeView = view.findViewById(R.id.tv_order_code);
        orderSourceView = view.findViewById(R.id.tv_order_source);
        orderMoneyView = view.findViewById(R.id.tv_order_money);
        orderStatusView = view.findViewById(R.id.tv_order_status);
        orderStatusNameView = view.findViewById(R.id.tv_order_status_name);
        amountView = view.findViewById(R.id.tv_amount);
        remarkView = view.findViewById(R.id.tv_remark);
        goodsListView = view.findViewById(R.id.lv_goods);
        invoiceTitleView = view.findViewById(R.id.tv_invoince_title);
        taxNumberView = view.findViewById(R.id.tv_tax_number);
        contactNameView = view.findViewById(R.id.tv_contact_name);
        contactTelView = view.findViewById(R.id.tv_contact_tel);
        contactAddressView = view.findViewById(R.id.tv_contact_address);
        takeTimeView = view.findViewById(R.id.tv_take_time);
        printView = view.findViewById(R.id.tv_print);
        confirmTakenButton = view.findViewById(R.id.btn_confirm_taken);
        invoiceLayout = view.findViewById(R.id.layout_piao);
    }

    private void initGoodsList() {
        // The shared status label is changed to read as pickup-order status on this screen.
        orderStatusNameView.setText("提货单状态");
        goodsList = new ArrayList<>();
        goodsAdapter = new OrderDetailGoodsAdapter(context, goodsList);
        goodsListView.setAdapter(goodsAdapter);

        // The first fill uses only the bean from the arguments; no request is made here.
        refreshViews();
    }

    private void bindClickListeners() {
        confirmTakenButton.setOnClickListener(this);
        printView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm_taken:
                if (takenOrderDetail != null)
                    confirmTake();
                break;
            case R.id.tv_print:
                if (takenOrderDetail != null)
                    printOrder();
                break;
        }
    }

    private void printOrder() {
        // Printing is keyed by the order's base id, not the take code, and uses the print service
        // held by the application instance.
        PrinterUtils.addToPrintQueue(context, MyApplication.getInstance().getPrintService(), takenOrderDetail.getOrderBaseId(), false);
    }

    private void confirmTake() {
        // Each confirm builds a new dialog and stores it in the shared field, replacing any
        // earlier one.
        progressDialog = UiUtils.createLoadingDialog(context, "正在进行提货处理");
        progressDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("token", PrefsStore.getInstance(context).getToken());
        // The take code identifies the order to the server, both here and in fetchTakeDetail.
        params.put("Code", takenOrderDetail.getTakeCode());

        ApiClient.getInstance().url("https://shop.example/api/order/TakeHandle")
                .params(params)
                .execute(new SimpleCallback() {
                    @Override
                    public void onSuccess(Object t) {
                        // The dialog is dismissed before parsing, so it closes even if the JSON
                        // turns out to be invalid.
                        if (progressDialog != null)
                            progressDialog.dismiss();

                        try {
                            JSONObject object = new JSONObject(t.toString());

                            if ("00000000".equals(object.getString("ResultNo"))) {
                                UiUtils.showToast(context, "提货成功");
                                // The order is fetched again instead of being edited locally, so
                                // the status, the button and the print link show the server's new
                                // state.
                                fetchTakeDetail();
                            } else {
                                UiUtils.handleServerCode(context, object.getString("ResultNo"), object.getString("ResultRemark"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        UiUtils.showToast(context, ErrorMessages.getMessage(t));
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }
                });
    }

    private void fetchTakeDetail() {
        // A take code is needed for the request, so nothing happens without a bean.
        if (takenOrderDetail == null)
            return;

        progressDialog = UiUtils.createLoadingDialog(context, context.getResources().getString(R.string.waiting_please));
        progressDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("token", PrefsStore.getInstance(context).getToken());
        params.put("Code", takenOrderDetail.getTakeCode());

        ApiClient.getInstance().url("https://shop.example/api/Order/GetTake")
                .params(params)
                .execute(new SimpleCallback() {
                    @Override
                    public void onSuccess(Object t) {
                        try {
                            JSONObject object = new JSONObject(t.toString());
                            if ("00000000".equals(object.getString("ResultNo"))) {
                                // getJSONObject throws when Data is missing, and the catch only
                                // prints the stack trace, so the screen keeps its old values.
                                applyTakeDetail(object.getJSONObject("Data"));
                            } else {
                                UiUtils.handleServerCode(context, object.getString("ResultNo"), object.getString("ResultRemark"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        UiUtils.showToast(context, ErrorMessages.getMessage(t));
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    }
                });
    }

    private void applyTakeDetail(JSONObject data) {
        Gson gson = new Gson();
        // The whole bean is replaced; any field absent from Data keeps Gson's default, which is
        // null or zero, in the new bean.
        takenOrderDetail = gson.fromJson(data.toString(), TakenOrderDetailBean.class);
        refreshViews();
    }

    private void refreshViews() {
        if (takenOrderDetail == null)
            return;

        takeCodeView.setText(takenOrderDetail.getTakeCode());
        orderCodeView.setText(takenOrderDetail.getOrderCode());
        orderSourceView.setText(takenOrderDetail.getSourceName());
        // The pattern always gives two decimals and at least one integer digit, so 5 shows as
        // "¥5.00" and 1234.5 as "¥1234.50".
        DecimalFormat df = new DecimalFormat("##0.00");
        orderMoneyView.setText(String.format("¥%s", df.format(takenOrderDetail.getOrderMoney())));

        // Status -1 shows unpaid, 0 shows not picked up, 1 shows picked up; any other value keeps
        // the unpaid default.
        String status = "未支付";
        if (-1 == takenOrderDetail.getTakeStatus()) {
            status = "未支付";
        } else if (takenOrderDetail.getTakeStatus() == 0) {
            status = "未提货";
        } else if (1 == takenOrderDetail.getTakeStatus()) {
            status = "已提货";
        }
        orderStatusView.setText(status);

        // A null or empty name or phone shows the "无" (none) placeholder, and the address always
        // shows that placeholder.
        contactNameView.setText(TextUtils.isEmpty(takenOrderDetail.getTakeName()) ? "无" : takenOrderDetail.getTakeName());
        contactTelView.setText(TextUtils.isEmpty(takenOrderDetail.getTakePhone())? "无" : takenOrderDetail.getTakePhone());
        contactAddressView.setText("无");

        // date part on the first line, time part on the second
        String takeTime = takenOrderDetail.getTakeTime();
        // A null or empty take time shows a dash instead of being passed to DateUtils.
        takeTimeView.setText(TextUtils.isEmpty(takeTime) ? "—" :
                DateUtils.formatDateTime(takeTime, 0) +
                        "\n" + DateUtils.formatDateTime(takeTime, 1));

        // The quantity is shown with a piece-count suffix, for example 3 becomes "3件".
        amountView.setText(String.format("%s件", takenOrderDetail.getQuantity()));
        remarkView.setText(takenOrderDetail.getRemark());
        goodsList.clear();
        // getGoodsList must return a list here, because addAll does not accept null.
        goodsList.addAll(takenOrderDetail.getGoodsList());
        goodsAdapter.notifyDataSetChanged();

        // Only status 0 enables confirmation, so an unpaid or already picked-up order cannot be
        // confirmed.
        if (takenOrderDetail.getTakeStatus() == 0) {
            confirmTakenButton.setEnabled(true);
        } else {
            confirmTakenButton.setEnabled(false);
        }

        // The print link is hidden only for status -1; statuses 0, 1 and any other value show it.
        if (-1 == takenOrderDetail.getTakeStatus()) {
            printView.setVisibility(View.GONE);
        } else {
            printView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This exposes the base class's supportVisible flag to callers outside the fragment.
     */
    public boolean isReady() {
        return supportVisible;
    }

    @Override
    protected void lazyLoad() {
        if (!activityCreated || !supportVisible || paused) {
            return;
        }
    }
}
