/*
 * Lists guide articles in a pull-to-refresh ListView and opens GuideDetailFragment for a tapped
 * item, passing that item's link. The first lazyLoad call that finds the activity ready and the
 * fragment visible triggers the refresh layout's autoRefresh. Its refresh listener starts a
 * RefreshTask, whose onPostExecute calls refresh or requestGuideList on the UI thread. The list
 * request posts the token with the code zhinan, and a successful Data array is parsed into
 * GuideBean entries by appendGuides, which first clears the list when resetList is set. The
 * loading flag blocks overlapping refreshes until the callback's onStart clears it and ends the
 * refresh animation.
 */
package com.dorvizo.sweetadmin.main.ui.fragment.home.child;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.main.adapter.GuideAdapter;
import com.dorvizo.sweetadmin.main.module.bean.GuideBean;
import com.dorvizo.sweetadmin.main.ui.base.BaseBackFragment;
import com.dorvizo.sweetadmin.network.ApiClient;
import com.dorvizo.sweetadmin.network.error.ErrorMessages;
import com.dorvizo.sweetadmin.net.request.SimpleCallback;
import com.dorvizo.sweetadmin.util.PrefsStore;
import com.dorvizo.sweetadmin.util.UiUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideFragment extends BaseBackFragment {
    private boolean activityCreated;
    private boolean dataLoaded;
    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    private ListView listView;
    /**
     * True while a request is in flight. The refresh listener ignores pulls while it is set.
     */
    private boolean loading;
    private List<GuideBean> guides;
    private GuideAdapter adapter;
    /**
     * Grows by one after each non-empty response in appendGuides. refresh resets it to 1.
     */
    private long pageNum = 1;
    /**
     * When true, appendGuides clears guides before adding the response. refresh and the pull
     * listener both set it.
     */
    private boolean resetList = true;
    private int currentPage = 1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        lazyLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initEmpty();
        setListeners();
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        listView = view.findViewById(R.id.listView);
        // The empty view is inflated separately and added to the ListView's parent, which must be
        // a ViewGroup. setEmptyView then shows it whenever the adapter has no rows, and its
        // refresh text starts the same pull-to-refresh flow.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.itme_empty_view, null);
        emptyView.findViewById(R.id.tv_refresh).setVisibility(View.VISIBLE);
        emptyView.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.autoRefresh();
            }
        });

        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);

        // The adapter keeps this same list object, so appendGuides edits it in place and then
        // notifies the adapter. Load-more is turned off.
        guides = new ArrayList<>();
        adapter = new GuideAdapter(activity, guides);
        listView.setAdapter(adapter);
        refreshLayout.setEnableLoadmore(false);
    }

    private void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes guides directly, which works because this ListView has no
                // header rows added.
                startSupport(GuideDetailFragment.newInstance(guides.get(position).getLink()));
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // loading is set just after execute, but both steps run on the UI thread before
                // onPostExecute can run. A second pull during the request is therefore ignored.
                if (!loading) {
                    resetList = true;
                    new RefreshTask().execute();
                    loading = true;
                }
            }
        });
    }

    /**
     * Resets both paging counters and sets resetList, so the next response replaces the list.
     */
    public void refresh() {
        pageNum = 1;
        resetList = true;
        currentPage = 1;
        requestGuideList();
    }

    /**
     * The request carries no paging value. Each call fetches the list with only the token and the
     * guide code.
     */
    private void requestGuideList() {
        loading = true;

        Map<String, Object> params = new HashMap<>();
        params.put("token", PrefsStore.getInstance(activity).getToken());
        params.put("code", "zhinan");
        ApiClient.getInstance().url("https://store.example/api/news/getlist")
                .params(params)
                .enqueue(new SimpleCallback() {
                    @Override
                    public void onSuccess(Object body) {
                        try {
                            JSONObject jsonObject = new JSONObject(body.toString());
                            if ("00000000".equals(jsonObject.getString("ResultNo"))) {
                                if (!jsonObject.isNull("Data"))
                                    appendGuides(jsonObject.getJSONArray("Data"));

                            } else
                                UiUtils.handleServerCode(getActivity(), jsonObject.getString("ResultNo"), jsonObject.getString("ResultRemark"));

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
                        // Clears loading and stops both the refresh and load-more animations,
                        // letting the next pull through.
                        loading = false;
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                    }
                });
    }

    /**
     * Example: with resetList true and a three-element array, guides is cleared, receives three
     * GuideBean items, and pageNum goes from 1 to 2. An empty array with resetList false marks
     * load-more as having no more data. With resetList true, an empty array leaves the list empty,
     * so the empty view shows.
     */
    private void appendGuides(JSONArray array) throws JSONException {
        if (guides == null) guides = new ArrayList<>();
        if (resetList) guides.clear();
        if (array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                guides.add(new Gson().fromJson(array.get(i).toString(), GuideBean.class));
            }
            pageNum += 1;

        } else {
            if (!resetList) refreshLayout.finishLoadmoreWithNoMoreData();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void lazyLoad() {
        // dataLoaded is set first, so only the first qualifying call triggers autoRefresh.
        if (activityCreated && supportVisible && !dataLoaded) {
            dataLoaded = true;
            autoRefresh();
        }
    }

    private void autoRefresh() {
        // autoRefresh shows the refresh animation and fires the OnRefreshListener. This is how the
        // first load reaches RefreshTask.
        if (refreshLayout != null) {
            this.refreshLayout.autoRefresh();
        }
    }

    // Does no background work; the request is started from onPostExecute on the UI thread
    private class RefreshTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Every pull sets resetList, so refresh runs and resets the page counters.
            // requestGuideList alone would keep them.
            if (resetList)
                refresh();
            else
                requestGuideList();

            super.onPostExecute(result);
        }
    }

    private void initEmpty() {
    }
}
