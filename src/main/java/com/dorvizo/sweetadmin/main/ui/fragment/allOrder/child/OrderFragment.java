/*
 * Shows a paged, searchable list of orders and lets the user print, open, approve or reject each
 * one. Pull-to-refresh and load-more each start a LoadOrdersTask, whose onPostExecute either
 * resets paging through reloadOrders or continues with requestOrderList; that posts the search
 * fields, status filter and page to the order list endpoint, and appendOrders parses the Data
 * array into the orders list shared with the adapter. The refreshing, loading and pageIndex fields
 * carry state between these steps. Approve and reject go through cancelOrder, whose successful
 * answer triggers another refresh, as does a PrinterEvent received while the fragment is visible.
 */
package com.dorvizo.sweetadmin.main.ui.fragment.allOrder.child;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorvizo.sweetadmin.MyApplication;
import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.dialog.CancelOrderDialog;
import com.dorvizo.sweetadmin.dialog.DateRangeDialog;
import com.dorvizo.sweetadmin.network.ApiClient;
import com.dorvizo.sweetadmin.net.request.SimpleCallback;
import com.dorvizo.sweetadmin.network.error.ErrorMessages;
import com.dorvizo.sweetadmin.main.adapter.OrderAdapter;
import com.dorvizo.sweetadmin.main.adapter.StringArrayAdapter;
import com.dorvizo.sweetadmin.main.module.bean.OrderBean;
import com.dorvizo.sweetadmin.main.module.event.PrinterEvent;
import com.dorvizo.sweetadmin.main.ui.base.BaseMainFragment;
import com.dorvizo.sweetadmin.util.PrefsStore;
import com.dorvizo.sweetadmin.util.PrinterUtils;
import com.dorvizo.sweetadmin.util.UiUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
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
 * 订单Fragment
 */

public class OrderFragment extends BaseMainFragment implements View.OnClickListener {
    /**
     * Set in onActivityCreated; lazyLoad also needs supportVisible from the base class, so the
     * first automatic refresh waits for whichever of the two callbacks comes last.
     */
    private boolean activityCreated;
    private boolean lazyLoaded;
    /**
     * Next page to request, starting at 1; appendOrders advances it only after a non-empty page
     * and reloadOrders resets it, so a refresh that returns 20 rows moves it from 1 to 2 and the
     * next load-more asks for page 2.
     */
    private long pageIndex = 1L;
    /**
     * True when the pending load replaces the list (refresh) and false when it appends to it
     * (load-more); LoadOrdersTask and appendOrders both branch on it.
     */
    private boolean refreshing = true;
    private int pageNumber = 1;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Keeps the refresh and load-more listeners from starting a second task while one is pending;
     * the list request callback's onStart clears it.
     */
    private boolean loading;
    private View emptyView;
    private List<OrderBean> orders;
    private OrderAdapter adapter;
    /**
     * Parallel to statusCodes: spinner position i shows statusNames[i] and selects statusCodes[i],
     * so position 1 sets orderStatus to 5. Both arrays must keep the same length.
     */
    private String[] statusNames = {"已支付", "待取消", "已完成", "已取消" };
    private int[] statusCodes = {2, 5, 7, 8};
    /**
     * Read from the arguments in onCreate; -1 hides the search bar and makes requestOrderList send
     * Type 0 and OrderStatus 5 whatever the filters say, while any other value is sent as Type
     * with the search bar shown.
     */
    private int type = 0;
    /**
     * Equals statusCodes[0], the spinner's first entry, until a selection changes it.
     */
    private int orderStatus = 2;
    //搜索
    View searchLayout;
    private EditText telEdit;
    private EditText orderNumberEdit;
    private EditText productNameEdit;
    private TextView dateText;
    private AppCompatSpinner statusSpinner;
    private TextView searchText;
    private DateRangeDialog datePickerDialog;
    private Calendar calendar;

    public static OrderFragment newInstance(int type) {
        Bundle args = new Bundle();
        // Stored as a Serializable Integer under this key; onCreate reads it back with the same
        // key and casts it to Integer.
        args.putSerializable("orderfragment", type);
        OrderFragment fragment = new OrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The value is unboxed, so a missing key would fail here; newInstance always puts it.
            type = (Integer) getArguments().getSerializable("orderfragment");
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        if (activityCreated && supportVisible && !lazyLoaded) {
            // Goes through the refresh layout rather than requesting directly, so the first page
            // loads exactly as a pull-to-refresh would.
            autoRefresh();
        }
    }
    
    private void autoRefresh() {
        // refreshLayout is assigned in initViews; before the view exists this call does nothing.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initStatusSpinner();
        initListeners();
    }

    private void initViews(View view) {
        searchLayout = view.findViewById(R.id.layout_search);
        telEdit = view.findViewById(R.id.et_tel);
        orderNumberEdit = view.findViewById(R.id.et_order_number);
        productNameEdit = view.findViewById(R.id.et_product_name);
        dateText = view.findViewById(R.id.tv_date);
        statusSpinner = view.findViewById(R.id.sp_status);
        searchText = view.findViewById(R.id.tv_search);

        // With type -1 the search fields stay hidden, but requestOrderList still reads them, and
        // they stay empty.
        if (-1 == type) {
            searchLayout.setVisibility(View.GONE);
        } else {
            searchLayout.setVisibility(View.VISIBLE);
        }

        refreshLayout = view.findViewById(R.id.refreshLayout);
        listView = view.findViewById(R.id.listView);
        // Inflated without a parent and then added to the list's parent below, because ListView
        // only toggles the visibility of an empty view and does not place it in the layout.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.itme_empty_view, null);
        emptyView.findViewById(R.id.tv_refresh).setVisibility(View.VISIBLE);
        emptyView.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry link on the empty view runs the same refresh path as a pull-down.
                refreshLayout.autoRefresh();
            }
        });
        ((ViewGroup)listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);

        orders = new ArrayList<>();
        // The adapter holds this same list object; appendOrders changes it in place and calls
        // notifyDataSetChanged, so the field must keep pointing at the list the adapter was given.
        adapter = new OrderAdapter(activity, orders, type);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> {
            // Ignored while a load is pending; refreshing tells LoadOrdersTask to restart from
            // page 1.
            if (!loading) {
                refreshing = true;
                new LoadOrdersTask().execute();
                loading = true;
            }
        });

        refreshLayout.setOnLoadmoreListener(layout -> {
            if (!loading) {
                // Append mode: LoadOrdersTask will request the current pageIndex without resetting
                // it.
                refreshing = false;
                new LoadOrdersTask().execute();
                loading = true;
            }
        });
    }

    private void initStatusSpinner() {
        statusSpinner.setAdapter(new StringArrayAdapter(activity, statusNames));
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps straight into statusCodes, and the list reloads from page 1 with
                // the new status through autoRefresh.
                orderStatus = statusCodes[i];
                autoRefresh();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void initListeners() {
        dateText.setOnClickListener(this);
        searchText.setOnClickListener(this);

        adapter.setOnOrderActionListener(new OrderAdapter.OrderActionListener() {
            @Override
            public void onPrint(int position) {
                // Queues the order's id on the application's print service; the last argument is
                // passed through to PrinterUtils as true.
                PrinterUtils.addToPrintQueue(activity, MyApplication.getInstance().getPrintService(), orders.get(position).getOrderBaseId(), true);
            }

            @Override
            public void onDetail(int position) {
                // Pushes the detail fragment through the delegate's start, so it joins the
                // Fragmentation stack above this one.
                startSupport(OrderDetailFragment.newInstance(orders.get(position).getOrderBaseId()));
            }

            @Override
            public void onAgree(int position) {
                agreeOrder(orders.get(position));
            }

            @Override
            public void onReject(int position) {
                showRejectDialog(orders.get(position));
            }
        });
    }

    private void showRejectDialog(OrderBean order) {
        CancelOrderDialog reasonDialog = CancelOrderDialog.create(activity);
        reasonDialog.setOnDismissListener(dialogInterface -> UiUtils.hideKeyboard(activity));
        reasonDialog
                .setTitleText("拒绝原因")
                .setHint("请输入拒绝取消的原因")
                .setCancelListener(() -> UiUtils.hideKeyboard(activity))
                .setSubmitListener(reason -> {
                    // An empty reason keeps the dialog open and shows a toast; only a non-empty
                    // one closes it and sends the rejection with isAgreed false.
                    if (TextUtils.isEmpty(reason)) {
                        UiUtils.showToast(activity, "请输入取消原因");
                    } else {
                        UiUtils.hideKeyboard(activity);
                        reasonDialog.dismiss();
                        cancelOrder(order.getOrderBaseId(), PrefsStore.getInstance(activity).getToken(), reason, false);
                    }
                })
                .showWithAnimation();
    }

    private void agreeOrder(OrderBean order) {
        // Approving uses the same cancel request as rejecting, with an empty remark and isAgreed
        // true.
        cancelOrder(order.getOrderBaseId(), PrefsStore.getInstance(activity).getToken(), "", true);
    }

    private void cancelOrder(int orderBaseId, String token, String remark, boolean isAgreed) {
        // Any dialog left from an earlier call is dismissed first, so progressDialog holds only
        // the newest one, where BaseFragment.onSupportInvisible can also dismiss it.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = UiUtils.createLoadingDialog(activity, activity.getResources().getString(R.string.waiting_please));
        progressDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("OrderBaseId", orderBaseId);
        params.put("token", token);
        params.put("remark", remark);
        params.put("isAgreed", isAgreed);

        ApiClient.getInstance()
                .url("https://shop.example/api/order/Cancel")
                .params(params)
                .execute(new SimpleCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(object.toString());
                            // A ResultNo equal to this literal reloads the list; any other code is
                            // handed with its ResultRemark to UiUtils.handleServerCode. A body
                            // that is not the expected JSON is only logged.
                            if ("00000000".equals(jsonObject.getString("ResultNo"))) {
                                refreshLayout.autoRefresh();
                            } else {
                                UiUtils.handleServerCode(activity, jsonObject.getString("ResultNo"), jsonObject.getString("ResultRemark"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        UiUtils.showToast(activity, ErrorMessages.getMessage(exception));
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date:
                showDatePicker();
                break;
            case R.id.tv_search:
                // Scrolls back to the top before refreshing so the first page of the new search is
                // in view.
                listView.smoothScrollToPosition(0);
                refreshLayout.autoRefresh();
                break;
        }
    }

    /**
     * 弹出日期选择器
     */
    private void showDatePicker() {
        // The calendar and the dialog are created once and reused on later clicks, so the dialog's
        // preset date comes from the first call.
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        if (datePickerDialog == null) {
            datePickerDialog = new DateRangeDialog(activity, 0,
                    new DateRangeDialog.DateRangeListener() {
                        @Override
                        public void onDateRangeSet(DatePicker startView, int startYear, int startMonthOfYear, int startDayOfMonth, DatePicker endView, int endYear, int endMonthOfYear, int endDayOfMonth) {
                            // Picker months are zero-based, hence the +1. The text keeps its line
                            // breaks for display; requestOrderList trims only the outer
                            // whitespace, so the inner break is still there when it is sent as
                            // CreateDate.
                            String dateStr = String.format("%d/%d/%d\n-%d/%d/%d\n", startYear, startMonthOfYear + 1,
                                    startDayOfMonth, endYear, endMonthOfYear + 1, endDayOfMonth);
                            dateText.setText(dateStr);
                            // 选定日期后直接刷新
                            autoRefresh();
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
        }
        datePickerDialog.show();
    }


    /**
     * Starts a fresh load: back to page 1 in replace mode, then the request.
     */
    public void reloadOrders() {
        pageIndex = 1L;
        refreshing = true;
        pageNumber = 1;
        requestOrderList();
    }

    private void requestOrderList() {
        String telephone = telEdit.getText().toString().trim();
        String orderCode = orderNumberEdit.getText().toString().trim();
        // The date filter is whatever dateText currently shows, or its layout text if no range has
        // been picked.
        String createDate = dateText.getText().toString().trim();
        String goodsTitle = productNameEdit.getText().toString().trim();
        Map<String, Object> params = new HashMap<>();
        params.put("token", PrefsStore.getInstance(activity).getToken());
        params.put("PageIndex", pageIndex);
        params.put("PageSize", 20);
        // With type -1 the list request always uses Type 0 and OrderStatus 5, so the spinner's
        // status has no effect.
        params.put("Type", (type == -1 ? 0 : type));
        params.put("Mobile", telephone);
        params.put("OrderCode", orderCode);
        params.put("GoodsTitle", goodsTitle);
        params.put("OrderStatus", (type == -1 ? 5 : orderStatus));
        params.put("CreateDate", createDate);
        loading = true;
        ApiClient.getInstance()
                .url("https://shop.example/api/order/List")
                .params(params)
                .execute(new SimpleCallback() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // Clears the pending flag and ends both the refresh and load-more
                        // indicators before any result is handled.
                        loading = false;
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onSuccess(Object data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data.toString());
                            if ("00000000".equals(jsonObject.getString("ResultNo"))) {
                                // A null Data field leaves the list and adapter untouched, even in
                                // replace mode.
                                if (!jsonObject.isNull("Data")) {
                                    appendOrders(jsonObject.getJSONArray("Data"));
                                }
                            } else {
                                UiUtils.handleServerCode(getActivity(), jsonObject.getString("ResultNo"), jsonObject.getString("ResultRemark"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable exception) {
                        UiUtils.showToast(activity, ErrorMessages.getMessage(exception));
                    }
                });
    }

    private void appendOrders(JSONArray jsonArray) throws JSONException {
        if (orders == null) {
            orders = new ArrayList<>();
        }
        // In replace mode the old rows are dropped first, so an empty first page leaves an empty
        // list and the empty view appears.
        if (refreshing) {
            orders.clear();
        }

        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each array element is turned back into a string and parsed into an OrderBean
                // with Gson.
                orders.add(new Gson().fromJson(jsonArray.get(i).toString(), OrderBean.class));
            }
            pageIndex++;
        } else {
            // refreshLayout.finishLoadmoreWithNoMoreData() is called only for an empty page in append mode.
            if (!refreshing) {
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * doInBackground does no work; the task only moves the request to onPostExecute, which runs on
     * the UI thread and reads refreshing at that moment.
     */
    private class LoadOrdersTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... voids) {
            return null;
        }

        @Override
        protected void onPostExecute(String[] strings) {
            if (refreshing) {
                reloadOrders();
            } else {
                requestOrderList();
            }
            super.onPostExecute(strings);

        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The isRegistered check keeps repeated onSupportVisible() calls from registering twice,
        // which EventBus rejects. onSupportInvisible() removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Removing the registration here means print events stop refreshing the list while the
        // fragment is hidden.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrinterEvent(PrinterEvent event) {
        // Only events with isPrint true refresh the list. They arrive on the main thread, and only
        // between onSupportVisible and onSupportInvisible, while the fragment is registered.
        if (event.isPrint()) {
            autoRefresh();
        }
    }
}
