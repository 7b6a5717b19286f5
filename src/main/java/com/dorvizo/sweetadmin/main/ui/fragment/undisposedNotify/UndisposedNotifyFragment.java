/*
 * Shows a paged list of unhandled notices, fetched from GetNoticeList ten at a time, in a ListView
 * under a SmartRefreshLayout, with an empty view as fallback. A pull-to-refresh or a load-more
 * starts a LoadNoticesTask, and isLoading keeps a second one from starting. On the main thread the
 * task either resets paging through refresh or asks for the next page. appendNotices clears or
 * extends the shared notices list, which the adapter also holds, and advances pageIndex. Tapping
 * detail or know on a row marks the notice through SetNoticeStatus and then opens its order
 * detail, and print queues the related order. While visible, the fragment listens on EventBus so
 * that a print event reloads the list.
 */
package com.dorvizo.sweetadmin.main.ui.fragment.undisposedNotify;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.dorvizo.sweetadmin.MyApplication;
import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.network.ApiClient;
import com.dorvizo.sweetadmin.network.error.ErrorMessages;
import com.dorvizo.sweetadmin.main.adapter.UndisposedNoticeAdapter;
import com.dorvizo.sweetadmin.main.module.bean.UndisposedNoticeBean;
import com.dorvizo.sweetadmin.main.module.event.PrinterEvent;
import com.dorvizo.sweetadmin.main.ui.base.BaseMainFragment;
import com.dorvizo.sweetadmin.main.ui.fragment.allOrder.child.OrderDetailFragment;
import com.dorvizo.sweetadmin.net.request.SimpleCallback;
import com.dorvizo.sweetadmin.util.PrefsStore;
import com.dorvizo.sweetadmin.util.PrinterUtils;
import com.dorvizo.sweetadmin.util.UiUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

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

/**
 * 未处理通知
 */
public class UndisposedNotifyFragment extends BaseMainFragment {
    private boolean activityCreated;
    private boolean dataLoaded;

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private View emptyView;

    private List<UndisposedNoticeBean> notices;
    private UndisposedNoticeAdapter adapter;
    /**
     * Next page to request. It starts at 1, is reset to 1 by refresh, and goes up by one only when
     * a page comes back with at least one notice.
     */
    private long pageIndex = 1;
    /**
     * Decides whether the next result replaces the list (true) or is appended to it (false).
     */
    private boolean isRefresh = true;
    private int pageCounter = 1;
    /**
     * Set while a request is in flight, so that refresh and load-more gestures are ignored until
     * it is cleared.
     */
    private boolean isLoading;

    public static UndisposedNotifyFragment newInstance() {
        Bundle args = new Bundle();
        UndisposedNotifyFragment fragment = new UndisposedNotifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        lazyLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_undispose_notify, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        bindListeners();
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        listView = view.findViewById(R.id.listView);
        // The empty view is inflated without a parent and then added to the ListView's parent,
        // because setEmptyView only switches the visibility of a view that is already on screen.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.itme_empty_view, null);
        emptyView.findViewById(R.id.tv_refresh).setVisibility(View.VISIBLE);
        // autoRefresh runs the refresh animation and fires the OnRefreshListener below, so this
        // button reloads page 1.
        emptyView.findViewById(R.id.tv_refresh).setOnClickListener(v -> refreshLayout.autoRefresh());
        ((ViewGroup)listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);

        notices = new ArrayList<>();
        // The adapter keeps this same list instance, so appendNotices changes it in place and then
        // calls notifyDataSetChanged.
        adapter = new UndisposedNoticeAdapter(activity, notices);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (!isLoading) {
                    isRefresh = true;
                    new LoadNoticesTask().execute();
                    // Setting the flag after execute is enough, because onPostExecute is posted to
                    // the main thread and cannot run until this callback has returned.
                    isLoading = true;
                }
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if (!isLoading) {
                    isRefresh = false;
                    new LoadNoticesTask().execute();
                    isLoading = true;
                }
            }
        });
    }

    private void bindListeners() {
        adapter.setOnNoticeClickListener(new UndisposedNoticeAdapter.OnNoticeClickListener() {
            @Override
            public void onDetailClick(int position) {
                // The detail and know actions both mark the notice as handled and then open the
                // order detail.
                markNoticeAndOpen(notices.get(position));
            }

            @Override
            public void onKnowClick(int position) {
                markNoticeAndOpen(notices.get(position));
            }

            @Override
            public void onPrintClick(int position) {
                // Sends the notice's relation id, the related order, to the print queue through
                // the application's print service.
                PrinterUtils.addToPrintQueue(activity,
                        MyApplication.getInstance().getPrintService(),
                        notices.get(position).getRelationId() , true);
            }
        });
    }


    private void markNoticeAndOpen(UndisposedNoticeBean notice) {
        // An earlier loading dialog is dismissed before it is replaced, so that no dialog is left
        // on screen with nothing holding a reference to it.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        progressDialog = UiUtils.createLoadingDialog(activity, activity.getResources().getString(R.string.waiting_please));
        progressDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("token", PrefsStore.getInstance(activity).getToken());
        params.put("NoticeId", notice.getNoticeId());
        ApiClient.getInstance().url("https://store.shop.example/api/order/SetNoticeStatus").params(params).execute(new SimpleCallback() {
            @Override
            public void onSuccess(Object response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Only this result code counts as success and opens the order detail. Any
                    // other code is passed to handleServerCode together with the server's
                    // ResultRemark.
                    if ("00000000".equals(jsonObject.getString("ResultNo"))) {
                        startSupport(OrderDetailFragment.newInstance(notice.getRelationId()));
                    } else {
                        UiUtils.handleServerCode(activity, jsonObject.getString("ResultNo"), jsonObject.getString("ResultRemark"));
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
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * The background step does no work and returns null. The task only moves the refresh-or-append
     * choice into onPostExecute on the main thread.
     */
    private class LoadNoticesTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... voids) {
            return null;
        }
        @Override
        protected void onPostExecute(String[] strings) {
            if (isRefresh) {
                refresh();
            } else {
                // Load-more keeps the current pageIndex. If page 1 returned notices, pageIndex is
                // now 2, so this call asks for page 2.
                loadNotices();
            }
            super.onPostExecute(strings);
        }
    }

    /**
     * Resets paging and marks the result as a replacement. For example, pageIndex 4 goes back to
     * 1, the request asks for PageIndex 1 with PageSize 10, and the old rows are cleared only when
     * the response arrives.
     */
    public void refresh() {
        pageIndex = 1;
        this.isRefresh = true;
        pageCounter = 1;
        loadNotices();
    }

    private void loadNotices() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", PrefsStore.getInstance(activity).getToken());
        params.put("PageIndex", pageIndex);
        params.put("PageSize", 10);

        isLoading = true;
        ApiClient.getInstance().url("https://store.shop.example/api/order/GetNoticeList").params(params).execute(new SimpleCallback() {
            @Override
            public void onSuccess(Object response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if ("00000000".equals(jsonObject.getString("ResultNo"))) {
                        // A null Data field leaves the list and pageIndex unchanged, so a refresh
                        // with no Data keeps the old rows.
                        if (!jsonObject.isNull("Data")) {
                            appendNotices(jsonObject.getJSONArray("Data"));
                        }
                    } else {
                        UiUtils.handleServerCode(activity, jsonObject.getString("ResultNo"), jsonObject.getString("ResultRemark"));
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
                // isLoading is cleared once the request has finished, so a new pull or load-more is
                // accepted from then on.
                isLoading = false;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }
        });
    }

    private void appendNotices(JSONArray noticeList) throws JSONException {
        if (notices == null) notices = new ArrayList<>();
        // A refresh that returns an empty array clears the list, and the ListView then shows the
        // empty view.
        if (isRefresh) {
            notices.clear();
        }
        if (noticeList.length() > 0) {
            for (int i = 0; i < noticeList.length(); i++) {
                notices.add(new Gson().fromJson(noticeList.get(i).toString(), UndisposedNoticeBean.class));
            }
            // Advances only on a non-empty page. For example, 10 notices on page 2 make pageIndex
            // 3, and an empty reply leaves it at 2.
            pageIndex++;
        } else {
            if (!isRefresh) {
                // Only load-more is marked as having no more data. An empty refresh just shows the
                // empty view.
                refreshLayout.finishLoadmoreWithNoMoreData();
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void lazyLoad() {
        if (activityCreated && supportVisible) {
            if (!dataLoaded) {
                // Loads through autoRefresh, so the first load goes through the same listener,
                // task and refresh path as a manual pull.
                autoRefresh();
            }
        }
    }

    private void autoRefresh() {
        // refreshLayout is set in initViews, so a call made before the view exists does nothing.
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Runs on the main thread, so it can start the refresh on the view directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrinterEvent(PrinterEvent event) {
        if (event.isPrint()) {
            autoRefresh();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // EventBus throws if the same subscriber is registered twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Once unregistered, print events that arrive while the fragment is hidden are not
        // delivered and do not reload the list.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
