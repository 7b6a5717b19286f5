/*
 * Shows a paged list of orders for one type, 3 or 4, read from the arguments, with
 * pull-to-refresh, load-more, and per-row express-booking and print actions. Both pull gestures
 * start PrepareDetailLoadTask. Its onPostExecute runs on the main thread and calls refresh, which
 * goes back to page 1, or requestList, which fetches the next page. requestList posts the query,
 * and appendOrders either replaces or extends the orders list that the adapter displays. The
 * loading and isRefresh flags are shared by the listeners, the task and the network callbacks.
 * While visible, the fragment is registered on EventBus and refreshes when a printing event
 * arrives.
 */
package com.dorvizo.sweetadmin.main.ui.fragment.prepareOrder.child;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.dorvizo.sweetadmin.MyApplication;
import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.dialog.CallExpressDialog;
import com.dorvizo.sweetadmin.network.ApiClient;
import com.dorvizo.sweetadmin.network.error.ErrorMessages;
import com.dorvizo.sweetadmin.main.adapter.OrderAdapter2;
import com.dorvizo.sweetadmin.main.module.bean.OrderBean;
import com.dorvizo.sweetadmin.main.module.event.PrinterEvent;
import com.dorvizo.sweetadmin.main.ui.base.BaseMainFragment;
import com.dorvizo.sweetadmin.net.request.SimpleCallback;
import com.dorvizo.sweetadmin.util.PrefsStore;
import com.dorvizo.sweetadmin.util.PrinterUtils;
import com.dorvizo.sweetadmin.util.UiUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrepareDetailFragment extends BaseMainFragment {

    private boolean activityCreated;
    private boolean loaded;

    private View emptyView;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private boolean loading;
    private OrderAdapter2 orderAdapter;
    private List<OrderBean> orders;
    /**
     * Next page to request. refresh resets it to 1, and appendOrders adds one after each non-empty
     * page.
     */
    private long pageIndex = 1;
    /**
     * Decides whether appendOrders replaces or extends orders, and whether the load task calls
     * refresh or requestList.
     */
    private boolean isRefresh = true;
    private int pageNum = 1;

    /**
     * Sent as Type in the list request.
     */
    int orderType = 3; //3: tomorrow 4: all


    /**
     * create tomorrow or all fragment
     * type = 3, tomorrow
     * type = 4, all
     */
    public static PrepareDetailFragment newInstance(int type) {
        Bundle args = new Bundle();
        // The type is stored as a Serializable Integer under this key, and onCreate casts it back,
        // so the value must stay an int.
        args.putSerializable("preparedetailfragment", type);

        PrepareDetailFragment fragment = new PrepareDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // newInstance always stores this key; a fragment created without arguments keeps the
            // default of 3.
            orderType = (Integer) getArguments().getSerializable("preparedetailfragment");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activityCreated = true;
        this.lazyLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_child_prepare_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run before bindListeners, which uses the orderAdapter and refreshLayout
        // set there.
        this.initViews(view);
        this.prepareData();
        this.bindListeners();
    }


    private void initViews(View contentView) {
        refreshLayout = contentView.findViewById(R.id.refreshLayout);
        listView = contentView.findViewById(R.id.listView);
        // Inflated without a parent and then added beside the list, so ListView can show it
        // whenever orders is empty.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.itme_empty_view, null, false);
        emptyView.findViewById(R.id.tv_refresh).setVisibility(View.VISIBLE);
        // The refresh button takes the same path as a pull-down, through autoRefresh.
        emptyView.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoRefresh();
            }
        });

        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
        orders = new ArrayList<>();
        // appendOrders changes orders and then calls notifyDataSetChanged on this adapter.
        orderAdapter = new OrderAdapter2(activity, orders);
        listView.setAdapter(orderAdapter);
    }

    private void bindListeners() {
        orderAdapter.setOnOrderClickListener(new OrderAdapter2.OnOrderClickListener(){

            @Override
            public void onExpressClick(final int position) {
                // position indexes orders, the list handed to the adapter.
                showSubscribeDialog(orders.get(position));
            }

            @Override
            public void onPrintClick(int position) {
                // Prints the tapped order by its base id, using the application's print service.
                PrinterUtils.printOrder(activity, MyApplication.getInstance().getPrintService(), orders.get(position).getOrderBaseId(), true);
            }
        });

        // loading stops a second request while one is still running. isRefresh is set before the
        // task starts because finishLoad reads it when the task completes.
        refreshLayout.setOnRefreshListener(layout -> {
            if (!loading) {
                isRefresh = true;
                new PrepareDetailLoadTask().execute();
                // Setting loading after execute still comes first: the task's onPostExecute runs
                // later on this same main thread, after this handler returns.
                loading = true;
            }
        });
        refreshLayout.setOnLoadmoreListener(layout -> {
            if (!loading) {
                isRefresh = false;
                new PrepareDetailLoadTask().execute();
                loading = true;
            }
        });
    }

    /**
     * 快递操作
     *
     * @param order 订单
     */
    private void showSubscribeDialog(final OrderBean order) {
        // A null order does nothing, so no dialog opens.
        if (order == null) {
            return;
        }

        final CallExpressDialog dialog = CallExpressDialog.create(activity);
        dialog.setCanceledOnTouchOutside(false);
        // The content depends on the order's current state: the cancel tip when it is already
        // subscribed, otherwise the booking tip.
        dialog.setTitleText("提示")
                .setCancelText("再想想看")
                .setCountdown(0)
                .setContent(order.isSubscribe() ? activity.getResources().getString(R.string.cancel_express_tips) :
                        activity.getResources().getString(R.string.appoint_express_tips))
                .setListener(new CallExpressDialog.CallExpressListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                        toggleSubscribe(order);
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .showWithAnimation();
    }

    /**
     * Sends the inverse of the order's current isSubscribe. For example, an order with isSubscribe
     * true sends IsSubscribe false. On success, the list refreshes to show the server's new state.
     */
    private void toggleSubscribe(final OrderBean order) {
        if (order == null) {
            return;
        }

        // Dismisses any earlier loading dialog, so progressDialog only ever tracks one dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = UiUtils.createLoadingDialog(activity, order.isSubscribe() ? "正在取消预约快递小哥..." : "正在预约快递小哥...");
        progressDialog.show();
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("orderBaseId", order.getOrderBaseId());
        paramsMap.put("IsSubscribe", !order.isSubscribe());
        paramsMap.put("token", PrefsStore.getInstance(activity).getToken());
        ApiClient.getInstance().url("https://store.example/api/order/SubscribeExpress")
                .params(paramsMap)
                .execute(new SimpleCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        if(progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        try {
                            JSONObject obj = new JSONObject(data.toString());
                            // Only this ResultNo counts as success. Any other value goes, with
                            // ResultRemark, to UiUtils.handleServerCode. A body that is not JSON
                            // or lacks these keys ends in the catch and is only logged.
                            if ("00000000".equals(obj.getString("ResultNo"))) {
                                UiUtils.showToast(activity, "操作成功！");
                                autoRefresh();
                            } else {
                                UiUtils.handleServerCode(activity, obj.getString("ResultNo"), obj.getString("ResultRemark"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        UiUtils.showToast(activity, ErrorMessages.getMessage(throwable));
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if(progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }


    /**
     * Restarts paging at page 1 in replace mode, then requests. The load task calls it when
     * isRefresh is true.
     */
    public void refresh() {
        pageIndex = 1;
        isRefresh = true;
        pageNum = 1;
        requestList();
    }

    private void requestList() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", PrefsStore.getInstance(activity).getToken());
        paramsMap.put("PageIndex", pageIndex);
        // Ten orders per page. OrderStatus 2 and the empty Mobile, GoodsTitle and CreateDate
        // values are fixed filters for every request.
        paramsMap.put("PageSize", 10);
        paramsMap.put("Type", orderType);
        paramsMap.put("OrderStatus", 2);
        paramsMap.put("Mobile", "");
        paramsMap.put("GoodsTitle", "");
        paramsMap.put("CreateDate", "");

        // Set again here so that calls coming from refresh or the task also make further refresh
        // and load-more events be ignored.
        loading = true;
        ApiClient.getInstance().url("https://store.example/api/order/List")
                .params(paramsMap)
                .execute(new SimpleCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        try {
                            final JSONObject obj = new JSONObject(data.toString());
                            if ("00000000".equals(obj.getString("ResultNo"))) {
                                // A null Data leaves the list untouched, and pageIndex does not
                                // advance.
                                if (!obj.isNull("Data")) {
                                    appendOrders(obj.getJSONArray("Data"));
                                }

                            } else {
                                UiUtils.handleServerCode(getActivity(), obj.getString("ResultNo"), obj.getString("ResultRemark"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        UiUtils.showToast(activity, ErrorMessages.getMessage(throwable));
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        loading = false;
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                    }
                });
    }

    /**
     * Example: a refresh returning 10 items clears orders, adds the 10, and raises pageIndex from
     * 1 to 2. A later load-more returning 0 items keeps orders as it is and marks that no more
     * data exists. An empty refresh leaves the list cleared, so the empty view appears.
     */
    private void appendOrders(JSONArray jsonArray) throws JSONException {
        if (orders == null) {
            orders = new ArrayList<>();
        }

        if (isRefresh) {
            orders.clear();
        }
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is turned back into a JSON string and parsed by Gson into an
                // OrderBean.
                orders.add(new Gson().fromJson(jsonArray.get(i).toString(), OrderBean.class));
            }
            pageIndex++;
        } else {
            //没有更多数据了
            if (!isRefresh) {
                // On refresh, an empty result only clears the list; the no-more-data state is set
                // only for load-more.
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        }
        orderAdapter.notifyDataSetChanged();
    }

    /**
     * Registration lasts from onSupportVisible to onSupportInvisible, so only a visible page
     * receives printing events. The isRegistered checks prevent registering twice, which EventBus
     * rejects, or unregistering something that was never registered.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so autoRefresh can touch the refresh layout directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrinterEvent(PrinterEvent event) {
        if (event.isPrint()) {
            autoRefresh();
        }
    }

    @Override
    protected void lazyLoad() {
        // Loads through autoRefresh, which shows the pull-down animation and fires the refresh
        // listener, rather than calling requestList directly.
        if (this.activityCreated && this.supportVisible && !this.loaded) {
            this.autoRefresh();
        }

    }

    /**
     * Does nothing until initViews has set refreshLayout.
     */
    private void autoRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    private void prepareData () {

    }

    /**
     * The task does no background work. Its only effect is to run the chosen request in
     * onPostExecute on the main thread, after the listener that started it has returned.
     */
    private class PrepareDetailLoadTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            finishLoad(result);
        }

        /**
         * isRefresh was set by the listener that started this task, just before execute.
         */
        protected void finishLoad(String[] result) {
            if (isRefresh) {
                refresh();
            } else {
                requestList();
            }
            super.onPostExecute(result);
        }
    }
}
