/*
 * Shows one list of PrepareInfoBean items for a type, 1 or 0, read from the arguments, with
 * pull-to-refresh. The refresh listener starts PrepareLoadTask, and its onPostExecute calls
 * refresh on the main thread. requestList posts the token and type, then hands the Data array to
 * appendStocks, which rebuilds the stocks list shown by stockAdapter. A load-more listener is
 * bound, but bindListeners then disables load-more, so in practice each successful response
 * replaces the whole list.
 */
package com.dorvizo.sweetadmin.main.ui.fragment.prepareOrder.child;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.network.ApiClient;
import com.dorvizo.sweetadmin.network.error.ErrorMessages;
import com.dorvizo.sweetadmin.main.adapter.PrepareGoodsAdapter;
import com.dorvizo.sweetadmin.main.module.bean.PrepareInfoBean;
import com.dorvizo.sweetadmin.main.ui.base.BaseMainFragment;
import com.dorvizo.sweetadmin.net.request.SimpleCallback;
import com.dorvizo.sweetadmin.util.PrefsStore;
import com.dorvizo.sweetadmin.util.UiUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrepareFragment extends BaseMainFragment {
    private boolean activityCreated;
    private boolean loaded;

    private View emptyView;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Blocks new refresh events while a request is running; set by the listeners and requestList,
     * cleared in the request callback.
     */
    private boolean loading;
    private PrepareGoodsAdapter stockAdapter;
    private List<PrepareInfoBean> stocks;
    private long pageIndex = 1;
    /**
     * Picks clear-then-add in appendStocks and refresh over requestList in the load task.
     */
    private boolean isRefresh = true;
    private int pageNum = 1;

    /**
     * Sent as type in the list request.
     */
    int stockType = 1;  //1: tomorrow  0: all


    /**
     * create tomorrow or all fragment
     * type = 1, tomorrow
     * type = 0, all
     */
    public static PrepareFragment newInstance(int type) {
        Bundle args = new Bundle();
        // Stored as a Serializable Integer under this key, which onCreate reads back.
        args.putSerializable("preparefragment", type);

        PrepareFragment fragment = new PrepareFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // newInstance always puts the key; without arguments, the default 1 stays.
            stockType = (Integer) getArguments().getSerializable("preparefragment");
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
        return inflater.inflate(R.layout.fragment_child_prepare, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must come first, since bindListeners uses refreshLayout.
        this.initViews(view);
        this.prepareData();
        this.bindListeners();
    }

    private void initViews(View contentView) {
        refreshLayout = contentView.findViewById(R.id.refreshLayout);
        listView = contentView.findViewById(R.id.listView);

        // Inflated without a parent and added beside the list, so ListView shows it while stocks
        // is empty.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.itme_empty_view, null, false);
        emptyView.findViewById(R.id.tv_refresh).setVisibility(View.VISIBLE);
        emptyView.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refreshLayout is set at the top of initViews, so it is non-null by the time this
                // button can be tapped.
                refreshLayout.autoRefresh();
            }
        });

        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);
        stocks = new ArrayList<>();
        // appendStocks fills stocks and then notifies this adapter.
        stockAdapter = new PrepareGoodsAdapter(activity, stocks);
        listView.setAdapter(stockAdapter);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // isRefresh is set before the task runs because finishLoad reads it afterwards.
                if (!loading) {
                    isRefresh = true;
                    new PrepareLoadTask().execute();
                    loading = true;
                }
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if (!loading) {
                    isRefresh = false;
                    new PrepareLoadTask().execute();
                    loading = true;
                }
            }
        });

        // With load-more off, only the refresh listener fires, so isRefresh stays true and
        // appendStocks clears before adding.
        refreshLayout.setEnableLoadmore(false);
    }

    public void refresh() {
        pageIndex = 1;
        isRefresh = true;
        pageNum = 1;
        requestList();
    }

    private void requestList() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("token", PrefsStore.getInstance(activity).getToken());
        // Only the token and type are sent. There is no page number, so one response is the whole
        // list.
        paramsMap.put("type", stockType);

        loading = true;
        ApiClient.getInstance().url("https://store.example/api/Order/GetStockList")
                .params(paramsMap)
                .execute(new SimpleCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        try {
                            final JSONObject obj = new JSONObject(data.toString());
                            if ("00000000".equals(obj.getString("ResultNo"))) {
                                // A null Data leaves the current list on screen unchanged.
                                if (!obj.isNull("Data")) {
                                    appendStocks(obj.getJSONArray("Data"));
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
     * Example: a refresh returning 5 items clears stocks and adds the 5. One returning 0 clears
     * it, so the empty view shows, and no no-more-data mark is set because isRefresh is true.
     */
    private void appendStocks(JSONArray jsonArray) throws JSONException {
        if (stocks == null) {
            stocks = new ArrayList<>();
        }

        if (isRefresh) {
            stocks.clear();
        }
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is turned back into a JSON string and parsed by Gson into a
                // PrepareInfoBean.
                stocks.add(new Gson().fromJson(jsonArray.get(i).toString(), PrepareInfoBean.class));
            }
            pageIndex++;
        } else {
            //没有更多数据了
            if (!isRefresh) {
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        }
        stockAdapter.notifyDataSetChanged();
    }

    @Override
    protected void lazyLoad() {
        // Same gate as the parent pages: activity created, visible, not yet loaded.
        if (this.activityCreated && this.supportVisible && !this.loaded) {
            // Skipped until initViews has set refreshLayout. autoRefresh fires the refresh
            // listener and so starts the whole load chain.
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }

    }

    private void prepareData () {

    }

    /**
     * Does no background work. It only moves the request into onPostExecute on the main thread,
     * after the refresh listener has returned.
     */
    private class PrepareLoadTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            finishLoad(result);

        }

        /**
         * With load-more disabled, isRefresh is normally true here, so this goes through refresh.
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
