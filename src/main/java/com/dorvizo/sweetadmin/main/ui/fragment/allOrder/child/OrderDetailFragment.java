/*
 * Shows one order, fetched from the server by its id, and lets staff act on it: print it, cancel
 * it, call or schedule a courier, cancel a courier call with a reason, mark it self-delivered, or
 * agree to or reject a cancellation. newInstance puts the id in the arguments and onCreate reads
 * it back. Once the activity exists and the fragment is visible, lazyLoad calls loadOrderDetail,
 * which parses the reply into orderDetail and redraws every view in updateOrderViews. Each action
 * runs through a confirm dialog, then a request, then a reload on success. All of them share the
 * orderDetail field and the inherited progressDialog field.
 */
package com.dorvizo.sweetadmin.main.ui.fragment.allOrder.child;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorvizo.sweetadmin.MyApplication;
import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.constant.HomeTabs;
import com.dorvizo.sweetadmin.dialog.AdvanceCallExpressDialog;
import com.dorvizo.sweetadmin.dialog.CallExpressDialog;
import com.dorvizo.sweetadmin.dialog.CancelExpressDialog;
import com.dorvizo.sweetadmin.dialog.CancelOrderDialog;
import com.dorvizo.sweetadmin.dialog.SubscribeFailedDialog;
import com.dorvizo.sweetadmin.iphoneDialog.IphoneDialogBuilder;
import com.dorvizo.sweetadmin.main.adapter.OrderDetailGoodsAdapter;
import com.dorvizo.sweetadmin.main.module.bean.ExpressReasonBean;
import com.dorvizo.sweetadmin.main.module.bean.OrderDetailBean;
import com.dorvizo.sweetadmin.main.module.bean.OrderGoodsListBean;
import com.dorvizo.sweetadmin.main.module.event.PrinterEvent;
import com.dorvizo.sweetadmin.main.ui.base.BaseBackFragment;
import com.dorvizo.sweetadmin.network.ApiClient;
import com.dorvizo.sweetadmin.network.error.ErrorMessages;
import com.dorvizo.sweetadmin.net.request.SimpleCallback;
import com.dorvizo.sweetadmin.util.DateUtils;
import com.dorvizo.sweetadmin.util.DensityUtils;
import com.dorvizo.sweetadmin.util.LogUtil;
import com.dorvizo.sweetadmin.util.PrefsStore;
import com.dorvizo.sweetadmin.util.PrinterUtils;
import com.dorvizo.sweetadmin.util.StringUtils;
import com.dorvizo.sweetadmin.util.UiUtils;
import com.dorvizo.sweetadmin.widget.MyListView;
import com.dorvizo.sweetadmin.widget.step.StepView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */

public class OrderDetailFragment extends BaseBackFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{

    // orderBaseId
    private int orderId;

    private TextView orderTypeView; // 订单类型
    private TextView cancelOrderView; // 取消订单

    private TextView orderCodeView; // 订单编号
    private TextView orderSourceView; // 订单来源
    private TextView orderMoneyView; // 订单金额
    private TextView orderStatusView; // 订单状态

    private TextView amountView; // 合计
    private TextView remarkView; // 备注
    private MyListView goodsListView; // 商品列表
    /**
     * The same list instance is handed to the adapter in initViews, so updateOrderViews must clear
     * and refill it rather than assign a new list, or the adapter would keep showing stale goods.
     */
    private List<OrderGoodsListBean> goodsList;
    private OrderDetailGoodsAdapter goodsAdapter;

    private View invoiceLayout; // 发票
    private TextView invoiceTitleView; // 发票抬头
    private TextView taxNumberView; // 税号

    private TextView contactNameView; // 联系人
    private TextView contactTelView; // 联系电话
    private TextView contactAddressView;// 联系地址
    private TextView takeTimeView; // 自取时间

    /**
     * Tapping this queues a print; updateOrderViews shows it only for order status 2 or 7 and
     * writes the print count into printTimeView.
     */
    private LinearLayout printLayout;
    private TextView printTimeView;

    /**
     * Holds the self-delivery, call and timed-call buttons; updateOrderViews decides per reload
     * which of the three are visible and what they say.
     */
    private View callLayout;
    /**
     * Holds the agree and reject buttons; it is only made visible for order type 2 with order
     * status 5.
     */
    private View cancelOptionLayout;
    private TextView agreeView;
    private TextView rejectView;

    /**
     * The titles come from HomeTabs.deliveryStatuses in initViews; the completed step (1 to 3)
     * follows the courier status string.
     */
    private StepView stepView; // 订单进度
    private TextView selfDeliveryView; // 自己配送
    private TextView callExpressView; // 呼叫快递小哥
    private TextView autoCallExpressView; // 定时呼叫
    private TextView expressInfoView; // 快递小哥信息

    private TextView takeTimeNameView; // 自取/派送时间标题

    /**
     * Both flags are read by lazyLoad; together with supportVisible they decide whether the first
     * load may run.
     */
    private boolean isActivityCreated;
    private boolean hasLoaded;

    private SwipeRefreshLayout refreshLayout;

    /**
     * The most recent parsed server reply, or null until the first successful load; click handlers
     * that need it return early while it is null.
     */
    private OrderDetailBean orderDetail;

    /**
     * Stores the id as a boxed Integer under the key "orderdetailfragment"; onCreate must read the
     * same key, so a change to one needs a change to the other.
     */
    public static OrderDetailFragment newInstance(int orderId) {
        Bundle args = new Bundle();
        args.putSerializable("orderdetailfragment", orderId);
        OrderDetailFragment fragment = new OrderDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Serializable is cast back and unboxed into the field; with no arguments at all,
        // orderId keeps its default of 0 and that is what loadOrderDetail would send.
        if (getArguments() != null) orderId = (int) getArguments().getSerializable("orderdetailfragment");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The flag must be set before lazyLoad runs, or its first check would return straight away
        // and the first load would wait for the next lazyLoad call.
        isActivityCreated = true;
        lazyLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_order_detail, container, false);
    }

    @Override
    protected void lazyLoad() {
        // All three conditions must hold: for example, with the activity created but the fragment
        // not yet visible, nothing is fetched.
        if (!isActivityCreated || !supportVisible || hasLoaded) return;
        loadOrderDetail();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: initViews and bindClickListeners use the fields that bindViews fills,
        // so calling either one first would hit null views.
        bindViews(view);
        initViews();
        bindClickListeners();
    }

    /**
     * Looks up every view once and wires the pull-to-refresh control; loadOrderDetail reads
     * refreshLayout, so a load can only run after this. That holds for the first load, because
     * onActivityCreated comes after onViewCreated.
     */
    private void bindViews(View view) {
        orderTypeView = view.findViewById(R.id.tv_order_type);
        cancelOrderView = view.findViewById(R.id.tv_cancel_order);

        orderCodeView = view.findViewById(R.id.tv_order_code);
        orderSourceView = view.findViewById(R.id.tv_order_source);
        orderMoneyView = view.findViewById(R.id.tv_order_money);
        orderStatusView = view.findViewById(R.id.tv_order_status);

        amountView = view.findViewById(R.id.tv_amount);
        remarkView = view.findViewById(R.id.tv_remark);
        goodsListView = view.findViewById(R.id.lv_goods);

        invoiceTitleView = view.findViewById(R.id.tv_invoince_title);
        taxNumberView = view.findViewById(R.id.tv_tax_number);

        contactNameView = view.findViewById(R.id.tv_contact_name);
        contactTelView = view.findViewById(R.id.tv_contact_tel);
        contactAddressView = view.findViewById(R.id.tv_contact_address);
        takeTimeNameView = view.findViewById(R.id.tv_take_time_name);
        takeTimeView = view.findViewById(R.id.tv_take_time);

        printLayout = view.findViewById(R.id.ll_print);
        printTimeView = view.findViewById(R.id.tv_print_time);

        agreeView = view.findViewById(R.id.tv_agree);
        rejectView = view.findViewById(R.id.tv_reject);

        stepView = view.findViewById(R.id.step_view);
        selfDeliveryView = view.findViewById(R.id.tv_delivery_self);
        callExpressView = view.findViewById(R.id.tv_call_express);
        autoCallExpressView = view.findViewById(R.id.tv_auto_call_express);
        expressInfoView = view.findViewById(R.id.tv_express_info);

        invoiceLayout = view.findViewById(R.id.layout_piao);
        callLayout = view.findViewById(R.id.layout_call);
        cancelOptionLayout = view.findViewById(R.id.layout_option_cancel);

        refreshLayout = view.findViewById(R.id.swipe_refresh);
        // A pull gesture lands in onRefresh, which reloads the order.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
    }

    /**
     * Creates the adapter over the shared goodsList and gives the step view its titles; both must
     * exist before updateOrderViews first runs.
     */
    private void initViews() {
        goodsList = new ArrayList<>();
        goodsAdapter = new OrderDetailGoodsAdapter(activity, goodsList);
        goodsListView.setAdapter(goodsAdapter);

        List<String> stepTitles = new ArrayList<>();
        // Collections.addAll copies the array in order, so the step indices passed to
        // setCompleteStep line up with the positions in HomeTabs.deliveryStatuses.
        Collections.addAll(stepTitles, HomeTabs.deliveryStatuses);
        stepView.setStepTitles(stepTitles);
    }

    /**
     * Seven views share this fragment as their listener; onClick tells them apart by view id.
     */
    private void bindClickListeners() {
        cancelOrderView.setOnClickListener(this);
        printLayout.setOnClickListener(this);
        callExpressView.setOnClickListener(this);
        selfDeliveryView.setOnClickListener(this);
        autoCallExpressView.setOnClickListener(this);
        agreeView.setOnClickListener(this);
        rejectView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Print and cancel-order do not need a loaded order here: print works from orderId, and
        // takeCancel checks orderDetail itself. The other cases below bail out while orderDetail
        // is null.
        switch (v.getId()) {
            case R.id.ll_print: // 打印
                printOrder();
                break;
            case R.id.tv_cancel_order: // 取消订单
                showTakeCancelDialog();
                break;
            case R.id.tv_call_express: // 立即/取消呼叫快递小哥
                if (orderDetail == null) break;
                try {
                    // Courier statuses 0, 5, 7, 9, 10 and 1000 start a call and status 1 opens the
                    // cancel-reason flow; any other status makes the tap do nothing. For a call,
                    // if hoursUntil returns 3 the advance dialog with a code is used, while 2 or
                    // less (since the test is > 2) gives the immediate confirm.
                    if (TextUtils.equals(orderDetail.getTPP_OrderStatus(), "0") ||
                            TextUtils.equals(orderDetail.getTPP_OrderStatus(), "5") ||
                            TextUtils.equals(orderDetail.getTPP_OrderStatus(), "7") ||
                            TextUtils.equals(orderDetail.getTPP_OrderStatus(), "9") ||
                            TextUtils.equals(orderDetail.getTPP_OrderStatus(), "10") ||
                            TextUtils.equals(orderDetail.getTPP_OrderStatus(), "1000")) {
                        // 呼叫快递小哥
                        if (DateUtils.hoursUntil(orderDetail.getTakeTime(), 0) > 2) {
                            advanceCallExpress();
                        } else {
                            callExpressNow();
                        }
                    } else if (TextUtils.equals(orderDetail.getTPP_OrderStatus(), "1")) {
                        // 取消呼叫快递小哥
                        fetchCancelReasons();
                    }
                } catch (Exception e) {
                    // Any exception inside the branch, from the date helper or from building a
                    // dialog, is only printed, and the tap then has no further effect.
                    e.printStackTrace();
                }
                break;
            case R.id.tv_delivery_self:
                if (orderDetail == null) break;
                // Source 1 with order type 1 gets the "is the trade complete" wording, and every
                // other order gets the self-delivery wording. Both confirmations end in the same
                // deliverBySelf request.
                if (1 == orderDetail.getSource() && 1 == orderDetail.getOrderType()) {
                    showConfirmDialog("您确定交易完成吗？");
                } else {
                    showConfirmDialog("您确定要选择自配送吗？\n\n点击确定订单完成。");
                }
                break;
            case R.id.tv_auto_call_express:
                if (orderDetail == null) break;
                autoCallExpress();
                break;
            case R.id.tv_agree:
                if (orderDetail == null) break;
                agreeOrder(orderDetail);
                break;
            case R.id.tv_reject:
                if (orderDetail == null) break;
                showRejectDialog(orderDetail);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the orderId field rather than orderDetail, so printing works even before the detail has
     * loaded. A later PrinterEvent with isPrint true reloads the order, and the print count shown
     * is refreshed along with everything else.
     */
    private void printOrder() {
        PrinterUtils.addToPrintQueue(activity, MyApplication.getInstance().getPrintService(), orderId, true);
    }

    /**
     * Scheduling is refused when there is no subscription yet and hoursUntil is 2 or less; for
     * example, with 1 hour left the failure dialog shows. Otherwise a confirm dialog opens whose
     * text depends on whether a subscription already exists, and confirming toggles it through
     * subscribeExpress.
     */
    private void autoCallExpress() {
        if (!orderDetail.isSubscribe() && DateUtils.hoursUntil(orderDetail.getTakeTime(), 0) <= 2) {
            SubscribeFailedDialog dialog = SubscribeFailedDialog.create(activity);
            dialog.setListener(new SubscribeFailedDialog.SubscribeFailedListener() {
                @Override
                public void onConfirm() {
                    // The local dialog is captured by the anonymous listener, which is allowed
                    // because it is never reassigned.
                    dialog.dismiss();
                }
            }).showWithAnimation();
        } else {
            CallExpressDialog dialog = CallExpressDialog.create(activity);
            dialog.setCanceledOnTouchOutside(false);
            // Cancelling this dialog does nothing further; only onConfirm leads to a request.
            dialog.setTitleText("提示").setCancelText("再想想看").setCountdown(0)
                    .setContent(orderDetail.isSubscribe() ? activity.getResources().getString(R.string.cancel_express_tips) :
                            activity.getResources().getString(R.string.appoint_express_tips))
                    .setListener(new CallExpressDialog.CallExpressListener() {
                        @Override
                        public void onConfirm() {
                            dialog.dismiss();
                            subscribeExpress();
                        }

                        @Override
                        public void onCancel() {

                        }
                    })
                    .showWithAnimation();
        }
    }

    /**
     * Toggles the courier subscription: IsSubscribe is sent as the negation of the current flag.
     * For example, a subscribed order sends false and shows the cancelling text. Returns early if
     * no order is loaded.
     */
    private void subscribeExpress() {
        if (orderDetail == null) return;
        // Any earlier loading dialog is dismissed and dropped first, so the single shared
        // progressDialog field only ever tracks the newest one.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = UiUtils.createLoadingDialog(activity, orderDetail.isSubscribe() ? "正在取消预约快递小哥..." :
                "正在预约快递小哥...");
        progressDialog.show();

        Map<String, Object> params = new HashMap<>();
        // Note the key is "orderBaseId" here but "OrderBaseId" in the other requests; each
        // endpoint's key spelling must be kept as it is.
        params.put("orderBaseId", orderDetail.getOrderBaseId());
        params.put("IsSubscribe", !orderDetail.isSubscribe());
        params.put("token", PrefsStore.getInstance(activity).getToken());
        ApiClient.getInstance().request("https://shop.example/api/order/SubscribeExpress")
                .params(params)
                .execute(new SimpleCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // onStart and onSuccess both dismiss the loading dialog; the null check
                        // guards against the field having been cleared by another action in the
                        // meantime.
                        if (progressDialog != null) progressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(Object t) {
                        if (progressDialog != null) progressDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(t.toString());
                            // Only the literal ResultNo "00000000" counts as success; any other
                            // code is passed, with ResultRemark, to UiUtils.handleServerCode for
                            // display.
                            if ("00000000".equals(json.getString("ResultNo"))) {
                                UiUtils.showToast(activity, "操作成功！");
                                // Reloading redraws the timed-call button so it matches the new
                                // subscription state.
                                loadOrderDetail();
                            } else {
                                UiUtils.handleServerCode(activity, json.getString("ResultNo"),
                                        json.getString("ResultRemark"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // On a transport failure the message comes from ErrorMessages and the
                        // views keep their last state.
                        UiUtils.showToast(activity, ErrorMessages.getMessage(t));
                    }
                });
    }

    /**
     * Whatever message is passed in, the positive button always ends in deliverBySelf and the
     * negative button only closes the dialog.
     */
    private void showConfirmDialog(String msg) {
        IphoneDialogBuilder builder = new IphoneDialogBuilder(activity);
        builder.withTitle("提示").withMessage(msg)
                .withPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    deliverBySelf();
                })
                .withNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .getDialog()
                .show();
    }

    /**
     * Reads orderDetail without a null check, so it relies on its caller, the self-delivery click
     * path, having already checked it.
     */
    private void deliverBySelf() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = UiUtils.createLoadingDialog(activity, activity.getResources().getString(R.string.waiting_please));
        progressDialog.show();

        // Parameters are added one by one through param() here instead of a map; the server-side
        // key names must match exactly.
        ApiClient.getInstance().request("https://shop.example/api/order/OrderDeliveryBySelf")
                .param("token", PrefsStore.getInstance(activity).getToken())
                .param("OrderBaseId", orderDetail.getOrderBaseId())
                .execute(new SimpleCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (progressDialog != null) progressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(Object t) {
                        if (progressDialog != null) progressDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(t.toString());
                            if ("00000000".equals(json.getString("ResultNo"))) {
                                UiUtils.showToast(activity, "操作成功");
                                loadOrderDetail();
                            } else {
                                UiUtils.handleServerCode(activity, json.getString("ResultNo"), json.getString("ResultRemark"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        UiUtils.showToast(activity, ErrorMessages.getMessage(t));
                    }
                });
    }

    /**
     * Used when more than two hours remain before the take time. The user must enter a code first,
     * and a false hasText keeps the dialog open with a toast. The dialog itself decides what
     * hasText means.
     */
    private void advanceCallExpress() {
        AdvanceCallExpressDialog dialog = AdvanceCallExpressDialog.create(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent(activity.getResources().getString(R.string.advance_express_tips))
                .setCode(activity.getResources().getString(R.string.advance_express_code))
                .setCountdown(0)
                .setListener(new AdvanceCallExpressDialog.AdvanceCallExpressListener() {
                    @Override
                    public void onConfirm(boolean hasText) {
                        if (hasText) {
                            // The soft keyboard tied to the dialog's code field is hidden before
                            // the dialog is dismissed; cancelling hides it too.
                            UiUtils.hideKeyboardFor(activity, dialog.getCodeEditText());
                            dialog.dismiss();
                            callJdzExpress();
                        } else {
                            UiUtils.showToast(activity, "请输入正确的验证码");
                        }
                    }

                    @Override
                    public void onCancel() {
                        UiUtils.hideKeyboardFor(activity, dialog.getCodeEditText());
                    }
                })
                .showWithAnimation();
    }

    /**
     * The immediate-call confirmation; cancelling does nothing, and confirming sends the same
     * request as the advance path.
     */
    private void callExpressNow() {
        CallExpressDialog dialog = CallExpressDialog.create(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent("您确定要现在呼叫快递小哥吗？\n\n一经呼叫，外卖小哥将立即出发！")
                .setCountdown(0)
                .setListener(new CallExpressDialog.CallExpressListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                        callJdzExpress();
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .showWithAnimation();
    }

    /***
     * 呼叫快递小哥
     */
    private void callJdzExpress() {
        // Both call paths, advance and immediate, end here, and the request is the same for both.
        // It returns quietly if no order is loaded.
        if (orderDetail == null) return;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = UiUtils.createLoadingDialog(activity, "正在呼叫快递小哥");
        progressDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("token", PrefsStore.getInstance(activity).getToken());
        params.put("OrderBaseId", orderDetail.getOrderBaseId());
        ApiClient.getInstance().request("https://shop.example/api/order/OrderJDZBDelivery")
                .params(params)
                .execute(new SimpleCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (progressDialog != null) progressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(Object t) {
                        if (progressDialog != null) progressDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(t.toString());
                            if ("00000000".equals(json.getString("ResultNo"))) {
                                UiUtils.showToast(activity, "呼叫成功，请耐心等待");
                                // Reloading lets the call button's text, the step view and the
                                // courier info follow whatever courier status the server now
                                // reports.
                                loadOrderDetail();
                            } else {
                                UiUtils.handleServerCode(activity, json.getString("ResultNo"),
                                        json.getString("ResultRemark"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        UiUtils.showToast(activity, ErrorMessages.getMessage(t));
                    }
                });
    }

    /**
     * 获取取消快递小哥原因
     */
    private void fetchCancelReasons() {
        // Sends no parameters and reads a different reply shape from the order endpoints: "code"
        // must be "0", the error text is in "msg", and the reasons are in "result".
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = UiUtils.createLoadingDialog(activity, activity.getResources().getString(R.string.waiting_please));
        progressDialog.show();

        ApiClient.getInstance().request("https://shop.example/api/order/GetDadaCancelReasons")
                .execute(new SimpleCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (progressDialog != null) progressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(Object t) {
                        if (progressDialog != null) progressDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(t.toString());
                            if ("0".equals(json.getString("code"))) {
                                // A null "result" means no picker is shown; the loading dialog has
                                // already closed, so the tap ends silently.
                                if (!json.isNull("result")) {
                                    showCancelReasons(json.getJSONArray("result"));
                                }
                            } else {
                                UiUtils.handleServerCode(activity, json.getString("code"), json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        UiUtils.showToast(activity, ErrorMessages.getMessage(t));
                    }
                });
    }

    /**
     * 显示取消快递小哥原因
     */
    private void showCancelReasons(JSONArray jsonArray) throws JSONException {
        // An empty array also ends without a picker.
        if (jsonArray.length() <= 0) {
            return;
        }
        //从json数据转化成bean数据
        List<ExpressReasonBean> cancelReasonList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Gson gson = new Gson();
            // Each element is turned back into JSON text and mapped by Gson onto
            // ExpressReasonBean, keeping the server's order.
            cancelReasonList.add(gson.fromJson(jsonArray.get(i).toString(), ExpressReasonBean.class));
        }
        showCancelReasonPicker(cancelReasonList);
    }

    /**
     * The picker hands back a reason id and free text; -1 is the no-choice case. Any other id
     * cancels the courier call for the currently loaded order through formalCancel.
     */
    private void showCancelReasonPicker(List<ExpressReasonBean> cancelReasonList) {
        CancelExpressDialog dialog = CancelExpressDialog.create(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitleText("取消原因").setReasons(cancelReasonList)
                .setCancelListener(() -> UiUtils.hideKeyboardFor(activity, dialog.getReasonEditText()))
                .setSubmitListener((reasonId, reason) -> {
                    // A reasonId of -1 means no reason has been picked. The dialog then stays open
                    // with a toast.
                    if (reasonId == -1) {
                        UiUtils.showToast(activity, "请选择取消原因");
                    } else {
                        // Logs the chosen id and text under this class's tag before the request
                        // goes out.
                        LogUtil.logDebug("OrderDetailFragment", "取消原因ID: " + reasonId
                                + " 取消原因: " + reason);
                        UiUtils.hideKeyboardFor(activity, dialog.getReasonEditText());
                        dialog.dismiss();
                        // orderDetail is read at submit time, which is after the earlier fetch and
                        // the user's choice.
                        formalCancel(orderDetail.getOrderBaseId(), reasonId, reason);
                    }
                })
                .showWithAnimation();
    }

    /**
     * Sends both the reason id and its text along with the order id, and reloads on success so the
     * call button goes back to a call state if the server reports one.
     */
    private void formalCancel(int orderBaseId, int reasonId, String reason) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = UiUtils.createLoadingDialog(activity, activity.getResources().getString(R.string.waiting_please));
        progressDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("OrderBaseId", orderBaseId);
        params.put("token", PrefsStore.getInstance(activity).getToken());
        params.put("cancel_reason_id", reasonId);
        params.put("cancel_reason", reason);
        ApiClient.getInstance().request("https://shop.example/api/order/FormalCancel")
                .params(params)
                .execute(new SimpleCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (progressDialog != null) progressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(Object t) {
                        if (progressDialog != null) progressDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(t.toString());
                            if ("00000000".equals(json.getString("ResultNo"))) {
                                UiUtils.showToast(activity, "取消成功");
                                loadOrderDetail();
                            } else {
                                UiUtils.handleServerCode(activity, json.getString("ResultNo"),
                                        json.getString("ResultRemark"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        UiUtils.showToast(activity, ErrorMessages.getMessage(t));
                    }
                });
    }

    /**
     * 处理取消订单
     */
    private void showRejectDialog(OrderDetailBean orderBean) {
        // Rejects a cancellation request: a non-empty reason is required, an empty one keeps the
        // dialog open with a toast, and the reason is sent with isAgreed false.
        CancelOrderDialog dialog = CancelOrderDialog.create(activity);
        // The dismiss listener hides the keyboard however the dialog closes, including a tap
        // outside, which this dialog does not block.
        dialog.setOnDismissListener(dialogInterface -> UiUtils.hideKeyboard(activity));
        dialog.setTitleText("拒绝原因").setHint("请输入拒绝取消的原因")
                .setCancelListener(() -> UiUtils.hideKeyboard(activity))
                .setSubmitListener(reason -> {
                    if (TextUtils.isEmpty(reason)) {
                        UiUtils.showToast(activity, "请输入取消原因");
                    } else {
                        UiUtils.hideKeyboard(activity);
                        dialog.dismiss();
                        cancelOrder(orderBean.getOrderBaseId(),
                                PrefsStore.getInstance(activity).getToken(),
                                reason, false);
                    }
                })
                .showWithAnimation();
    }

    /**
     * Agreeing opens no dialog: the request goes out at once with an empty remark and isAgreed
     * true.
     */
    private void agreeOrder(OrderDetailBean orderBean) {
        cancelOrder(orderBean.getOrderBaseId(), PrefsStore.getInstance(activity).getToken(), "", true);
    }

    /**
     * Shared by agree and reject; only remark and isAgreed differ. The orderId parameter shadows
     * the field and carries the bean's base id, not the argument id.
     */
    private void cancelOrder(int orderId, String token, String reason, boolean isAgreed) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = UiUtils.createLoadingDialog(activity, activity.getResources().getString(R.string.waiting_please));
        progressDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("OrderBaseId", orderId);
        params.put("token", token);
        params.put("remark", reason);
        params.put("isAgreed", isAgreed);
        ApiClient.getInstance().request("https://shop.example/api/order/Cancel")
                .params(params)
                .execute(new SimpleCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (progressDialog != null) progressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(Object t) {
                        if (progressDialog != null) progressDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(t.toString());
                            if ("00000000".equals(json.getString("ResultNo"))) {
                                UiUtils.showToast(activity, "处理成功");
                                loadOrderDetail();
                            } else {
                                UiUtils.handleServerCode(activity, json.getString("ResultNo"),
                                        json.getString("ResultRemark"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        UiUtils.showToast(activity, ErrorMessages.getMessage(t));
                    }
                });
    }

    /**
     * 店员点击取消订单
     */
    private void showTakeCancelDialog() {
        // Staff-initiated cancel: tapping outside does not close the dialog, and an empty reason
        // keeps it open with a toast.
        CancelOrderDialog dialog = CancelOrderDialog.create(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelListener(() -> UiUtils.hideKeyboardFor(activity, dialog.getEditText()))
                .setSubmitListener(reason -> {
                    if (TextUtils.isEmpty(reason)) {
                        UiUtils.showToast(activity, "请输入取消原因");
                    } else {
                        UiUtils.hideKeyboardFor(activity, dialog.getEditText());
                        dialog.dismiss();
                        takeCancel(reason);
                    }
                }).showWithAnimation();
    }

    /**
     * Returns without a request if no order is loaded. The reason is sent under the key
     * "cancelReason", unlike the "remark" key cancelOrder uses.
     */
    private void takeCancel(String reason) {
        if (orderDetail == null) return;
        progressDialog = UiUtils.createLoadingDialog(activity, activity.getResources().getString(R.string.waiting_please));
        progressDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("OrderBaseId", orderDetail.getOrderBaseId());
        params.put("token", PrefsStore.getInstance(activity).getToken());
        params.put("cancelReason", reason);
        ApiClient.getInstance().request("https://shop.example/api/order/TakeCancel")
                .params(params)
                .execute(new SimpleCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (progressDialog != null) progressDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(Object t) {
                        if (progressDialog != null) progressDialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(t.toString());
                            if ("00000000".equals(json.getString("ResultNo"))) {
                                UiUtils.showToast(activity, "取消成功");
                                loadOrderDetail();
                            } else {
                                UiUtils.handleServerCode(activity, json.getString("ResultNo"),
                                        json.getString("ResultRemark"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        UiUtils.showToast(activity, ErrorMessages.getMessage(t));
                    }
                });
    }

    /**
     * 获取订单详情
     */
    private void loadOrderDetail() {
        // When a pull gesture started this call the spinner is already running, so it is only
        // switched on for calls made in code, such as after an action succeeds.
        if (!refreshLayout.isRefreshing()) refreshLayout.setRefreshing(true);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = UiUtils.createLoadingDialog(activity, activity.getResources().getString(R.string.waiting_please));
        progressDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("token", PrefsStore.getInstance(activity).getToken());
        // Uses the orderId field taken from the arguments, so this works before any orderDetail
        // exists; every reload after an action fetches the same order.
        params.put("OrderBaseId", orderId);
        ApiClient.getInstance().request("https://shop.example/api/order/GetBase")
                .params(params)
                .execute(new SimpleCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (progressDialog != null) progressDialog.dismiss();
                        // The spinner stops once the reply or the failure is in.
                        refreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        try {
                            JSONObject json = new JSONObject(t.toString());
                            if ("00000000".equals(json.getString("ResultNo"))) {
                                // The order itself is the "Data" object; if it is missing,
                                // JSONException is printed and the views keep their previous
                                // contents.
                                parseOrderDetail(json.getJSONObject("Data"));
                            } else {
                                UiUtils.handleServerCode(activity, json.getString("ResultNo"),
                                        json.getString("ResultRemark"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // A failed load only shows a toast; orderDetail and the views stay as they
                        // were.
                        UiUtils.showToast(activity, ErrorMessages.getMessage(t));
                    }
                });
    }

    /**
     * Replaces orderDetail with a fresh bean each time, so after this every click handler works on
     * the newest server state.
     */
    private void parseOrderDetail(JSONObject json) {
        orderDetail = new Gson().fromJson(json.toString(), OrderDetailBean.class);
        updateOrderViews();
    }

    /**
     * Redraws everything from orderDetail. The button layout depends on source, order type, order
     * status and the courier status string TPP_OrderStatus, and every view's visibility is set on
     * each pass, so stale state from an earlier reload is overwritten.
     */
    private void updateOrderViews() {
        if (orderDetail == null) return;
        orderTypeView.setText(orderDetail.getOrderTypeName());
        orderCodeView.setText(orderDetail.getOrderCode());
        orderSourceView.setText(orderDetail.getSourceName());
        // The pattern always gives two decimals and no grouping: 5 becomes ¥5.00, 1234.5 becomes
        // ¥1234.50, and 0.456 rounds to ¥0.46.
        orderMoneyView.setText(String.format("¥%s", new DecimalFormat("##0.00").format(orderDetail.getOrderMoney())));
        orderStatusView.setText(orderDetail.getOrderStausName());

        // An empty or null contact field shows the 无 placeholder instead of a blank line.
        contactNameView.setText(TextUtils.isEmpty(orderDetail.getContactName()) ? "无" :
                orderDetail.getContactName());
        contactTelView.setText(TextUtils.isEmpty(orderDetail.getContactPhone()) ? "无" :
                orderDetail.getContactPhone());

        contactAddressView.setText(TextUtils.isEmpty(orderDetail.getFullAddress()) ? "无" :
                orderDetail.getFullAddress());
        String takeTime = orderDetail.getTakeTime();
        // An empty take time shows a dash; otherwise two lines come from DateUtils.formatDateTime
        // with styles 0 and 1.
        takeTimeView.setText(TextUtils.isEmpty(takeTime) ? "—" :
                DateUtils.formatDateTime(takeTime, 0) + "\n" + DateUtils.formatDateTime(takeTime, 1));

        // The quantity gets the 件 suffix, so 3 shows as 3件.
        amountView.setText(String.format("%s件", orderDetail.getQuantity()));
        remarkView.setText(orderDetail.getRemark());
        // Clearing and refilling the shared list, then notifying the adapter, is what makes the
        // goods list refresh.
        goodsList.clear();
        goodsList.addAll(orderDetail.getOrderGoodsList());
        goodsAdapter.notifyDataSetChanged();

        // Order type 1 labels the time field with take_time; every other type uses send_time.
        if (orderDetail.getOrderType() == 1) takeTimeNameView.setText(activity.getResources().getString(R.string.take_time));
        else takeTimeNameView.setText(activity.getResources().getString(R.string.send_time));

        // 取消订单按钮
        String TPP_OrderStatus = orderDetail.getTPP_OrderStatus();
        // The cancel button needs source 0, 1 or 5, order status 2, and a courier status other
        // than 1 to 4. For example, source 1, status 2 and TPP "5" shows it; TPP "2" or source 3
        // hides it. A null status matches none of 1 to 4, so it also shows.
        if (orderDetail.getSource() == 0 || 1 == orderDetail.getSource() || 5 == orderDetail.getSource()) {
            if (2 == orderDetail.getOrderStatus() && !TextUtils.equals(TPP_OrderStatus, "1") &&
                    !TextUtils.equals(TPP_OrderStatus, "2") && !TextUtils.equals(TPP_OrderStatus, "3") &&
                    !TextUtils.equals(TPP_OrderStatus, "4")) {
                cancelOrderView.setVisibility(View.VISIBLE);
            } else cancelOrderView.setVisibility(View.GONE);
        } else cancelOrderView.setVisibility(View.GONE);

        // Type 2 orders: source 0 or 5 with status 2 get the courier buttons. Status 5 gets
        // agree/reject whatever the source. Anything else, including source 1 with status 2, hides
        // both layouts.
        if (2 == orderDetail.getOrderType()) {
            if ((orderDetail.getSource() == 0 || 5 == orderDetail.getSource()) && orderDetail.getOrderStatus() == 2) {
                callLayout.setVisibility(View.VISIBLE);
                cancelOptionLayout.setVisibility(View.GONE);

                // No courier status yet (empty or "0"). With a subscription, only the timed-call
                // button shows, with the cancel-timed-call text and grey style. Without one,
                // self-delivery and call are shown, and the timed call too unless
                // DateUtils.isExpired reports the take time passed.
                if (TextUtils.isEmpty(TPP_OrderStatus) || TextUtils.equals(TPP_OrderStatus, "0")) {
                    if (orderDetail.isSubscribe()) {
                        selfDeliveryView.setVisibility(View.GONE);
                        callExpressView.setVisibility(View.GONE);
                        autoCallExpressView.setVisibility(View.VISIBLE);
                        autoCallExpressView.setText(activity.getResources().getString(R.string.cancel_auto_call_express));
                        setAutoCallExpressStyle(false);
                    } else {
                        selfDeliveryView.setVisibility(View.VISIBLE);
                        callExpressView.setVisibility(View.VISIBLE);
                        callExpressView.setText(activity.getResources().getString(R.string.call_express));

                        if (DateUtils.isExpired(orderDetail.getTakeTime(), 0)) {
                            autoCallExpressView.setVisibility(View.GONE);
                        } else {
                            autoCallExpressView.setVisibility(View.VISIBLE);
                            autoCallExpressView.setText(activity.getResources().getString(R.string.appoint_auto_call_express));
                        }

                        setCallExpressStyle(true);
                        setAutoCallExpressStyle(true);
                    }
                } else if (TextUtils.equals(TPP_OrderStatus, "1") || TextUtils.equals(TPP_OrderStatus, "5")
                        || TextUtils.equals(TPP_OrderStatus, "7") || TextUtils.equals(TPP_OrderStatus, "9")
                        || TextUtils.equals(TPP_OrderStatus, "10") || TextUtils.equals(TPP_OrderStatus, "1000")) {
                    // Statuses 1, 5, 7, 9, 10 and 1000 keep the call button and hide the timed
                    // call; the switch below picks its text and style.
                    callExpressView.setVisibility(View.VISIBLE);

                    autoCallExpressView.setVisibility(View.GONE);
                    switch (TPP_OrderStatus) {
                        case "0":
                        case "1000":
                            callExpressView.setText(activity.getResources().getString(R.string.call_express));
                            setCallExpressStyle(true);
                            break;
                        case "1":
                            // Status 1 turns the call button into a grey cancel-call button, and
                            // onClick sends that same tap to fetchCancelReasons.
                            callExpressView.setText(activity.getResources().getString(R.string.cancel_call_express));
                            setCallExpressStyle(false);
                            break;
                        case "5":
                        case "7":
                        case "9":
                        case "10":
                            // Statuses 5, 7, 9 and 10 relabel the button as call-again in the blue
                            // style; onClick treats a tap the same as a first call.
                            callExpressView.setText(activity.getResources().getString(R.string.call_express_again));
                            setCallExpressStyle(true);
                            break;
                        default:
                            break;
                    }

                    // Self-delivery stays available for 5, 7, 9, 10 and 1000 but is hidden for
                    // status 1.
                    if (TextUtils.equals(TPP_OrderStatus, "5") || TextUtils.equals(TPP_OrderStatus, "7") ||
                            TextUtils.equals(TPP_OrderStatus, "9") || TextUtils.equals(TPP_OrderStatus, "10") ||
                            TextUtils.equals(TPP_OrderStatus, "1000")) selfDeliveryView.setVisibility(View.VISIBLE);
                    else selfDeliveryView.setVisibility(View.GONE);
                } else {
                    // The courier is picking up or delivering: no call, self-delivery or timed call.
                    callExpressView.setVisibility(View.GONE);
                    selfDeliveryView.setVisibility(View.GONE);
                    autoCallExpressView.setVisibility(View.GONE);
                }
            } else if (5 == orderDetail.getOrderStatus()) {
                callLayout.setVisibility(View.GONE);
                cancelOptionLayout.setVisibility(View.VISIBLE);
            } else {
                callLayout.setVisibility(View.GONE);
                cancelOptionLayout.setVisibility(View.GONE);
            }

        } else {
            // Non-type-2 orders show the button area only for source 1 with status 2, and then
            // only the self-delivery button, relabelled 交易完成; tapping it goes through
            // showConfirmDialog to deliverBySelf.
            if (1 == orderDetail.getSource() && 2 == orderDetail.getOrderStatus()) {
                callLayout.setVisibility(View.VISIBLE);
                selfDeliveryView.setVisibility(View.VISIBLE);
                callExpressView.setVisibility(View.GONE);
                autoCallExpressView.setVisibility(View.GONE);
                selfDeliveryView.setText("交易完成");
            } else callLayout.setVisibility(View.GONE);

            cancelOptionLayout.setVisibility(View.GONE);
        }

        // 快递小哥信息
        String driverName = orderDetail.getDm_name();
        // Courier info is hidden when both name and phone are empty, shows whichever one exists,
        // or shows the name and phone joined by a space.
        String driverPhone = orderDetail.getDm_mobile();
        if (TextUtils.isEmpty(driverName) && TextUtils.isEmpty(driverPhone)) {
            expressInfoView.setVisibility(View.GONE);
        } else {
            expressInfoView.setVisibility(View.VISIBLE);
            String info = TextUtils.isEmpty(driverName) ? driverPhone :
                    (TextUtils.isEmpty(driverPhone) ? driverName : String.format("%s %s", driverName, driverPhone));
            expressInfoView.setText(info);
        }

        // 配送进度
        if (TextUtils.equals(TPP_OrderStatus, "1")) {
            stepView.setVisibility(View.VISIBLE);
            stepView.setCompleteStep(1);
        } else if (TextUtils.equals(TPP_OrderStatus, "2") || TextUtils.equals(TPP_OrderStatus, "3")) {
            stepView.setVisibility(View.VISIBLE);
            stepView.setCompleteStep(2);
        } else if (TextUtils.equals(TPP_OrderStatus, "4")) {
            stepView.setVisibility(View.VISIBLE);
            stepView.setCompleteStep(3);
        } else {
            stepView.setVisibility(View.GONE);
        }

        // The print area appears only for order status 2 or 7, and the count is shown as, for
        // example, (3次) for three prints.
        if (2 == orderDetail.getOrderStatus() || 7 == orderDetail.getOrderStatus()) {
            printLayout.setVisibility(View.VISIBLE);
            printTimeView.setText(String.format("(%s次)", orderDetail.getPrintCount()));
        } else printLayout.setVisibility(View.GONE);

        // Invoice details appear only when the order reports an invoice; the taxpayer id is passed
        // through StringUtils.insertSpaces with 4 before display.
        if (orderDetail.isHasInvoiced()) {
            invoiceLayout.setVisibility(View.VISIBLE);
            invoiceTitleView.setText(orderDetail.getInvoiceTitle());
            taxNumberView.setText(StringUtils.insertSpaces(orderDetail.getTaxpayerId(), 4));
        } else invoiceLayout.setVisibility(View.GONE);
    }

    /**
     * Enabled means blue text, a blue outline and the call icon; disabled means grey text, a grey
     * outline and the cancel-call icon. Both use 5dp icon padding converted to pixels for the
     * device.
     */
    private void setCallExpressStyle(boolean enable) {
        if (enable) {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_hujiao);
            callExpressView.setTextColor(activity.getResources().getColor(R.color.casa_blue));
            callExpressView.setBackground(activity.getResources().getDrawable(R.drawable.shape_blue_stroke_circle));
            callExpressView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            callExpressView.setCompoundDrawablePadding(DensityUtils.dpToPx(activity, 5.0F));
        } else {
            Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_hujiao_quxiao);
            callExpressView.setTextColor(activity.getResources().getColor(R.color.gray_888));
            callExpressView.setBackground(activity.getResources().getDrawable(R.drawable.shape_gray_stroke_circle));
            callExpressView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            callExpressView.setCompoundDrawablePadding(DensityUtils.dpToPx(activity, 5.0F));
        }
    }

    /**
     * The same blue or grey scheme as setCallExpressStyle, but with no icon on the timed-call
     * button.
     */
    private void setAutoCallExpressStyle(boolean enable) {
        if (enable) {
            autoCallExpressView.setTextColor(activity.getResources().getColor(R.color.casa_blue));
            autoCallExpressView.setBackground(activity.getResources().getDrawable(R.drawable.shape_blue_stroke_circle));
        } else {
            autoCallExpressView.setTextColor(activity.getResources().getColor(R.color.gray_888));
            autoCallExpressView.setBackground(activity.getResources().getDrawable(R.drawable.shape_gray_stroke_circle));
        }
    }

    @Override
    public void onRefresh() {
        // The pull gesture has already started the spinner, so loadOrderDetail leaves it as it is
        // and only shows the loading dialog.
        loadOrderDetail();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // EventBus throws if the same subscriber registers twice, so the check allows this to run
        // on every return to visibility.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // While hidden, the fragment is unregistered, so print events posted then do not reach
        // onPrinterEvent.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * MAIN delivery lets the reload touch views directly; events whose isPrint is false are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrinterEvent(PrinterEvent event) {
        if (event.isPrint()) loadOrderDetail();
    }
}
