/*
 * Displays one guide article in a WebView. newInstance stores the id in the arguments under
 * guidefragment; onCreate reads it back, and onViewCreated binds and configures the WebView and
 * ProgressBar. The first time lazyLoad finds the activity created and the fragment visible, it
 * sets dataLoaded and requests the article with the token and id. A successful Data object becomes
 * a GuideDetailBean and is rendered as HTML, with the escaped title and subtitle above the
 * description. Back presses walk the WebView history before leaving the fragment, and onDestroy
 * tears the WebView down.
 */
package com.dorvizo.sweetadmin.main.ui.fragment.home.child;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.main.module.bean.GuideDetailBean;
import com.dorvizo.sweetadmin.main.ui.base.BaseBackFragment;
import com.dorvizo.sweetadmin.network.ApiClient;
import com.dorvizo.sweetadmin.network.error.ErrorMessages;
import com.dorvizo.sweetadmin.net.request.SimpleCallback;
import com.dorvizo.sweetadmin.util.PrefsStore;
import com.dorvizo.sweetadmin.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideDetailFragment extends BaseBackFragment {
    private boolean activityCreated;
    private boolean dataLoaded;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Starts empty, so the request sends an empty id when no arguments were set.
     */
    private String id = "";

    public static GuideDetailFragment newInstance(String id) {
        Bundle args = new Bundle();
        // Stored as a Serializable under this key. onCreate reads the same key and casts the value
        // back to String.
        args.putSerializable("guidefragment", id);

        GuideDetailFragment fragment = new GuideDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id = (String) getArguments().getSerializable("guidefragment");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        lazyLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initWebView();
    }

    private void initViews(View view) {
        progressBar = view.findViewById(R.id.mProgressBar);
        webView = view.findViewById(R.id.mWebView);
    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are on and caching is off, so each load fetches fresh
        // content. Wide viewport with overview mode fits wide pages to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) return false;
                try {
                    // Non-http links are handed to other apps
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides. Below 100 it stays visible and shows the value, so 40
                // fills the bar to 40.
                if (newProgress == 100)
                    progressBar.setVisibility(View.GONE);
                else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    /**
     * Any dialog left from an earlier call is dismissed and dropped first, so that only one dialog
     * is shown.
     */
    private void loadGuideDetail() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = UiUtils.createLoadingDialog(activity, activity.getResources().getString(R.string.waiting_please));
        progressDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("token", PrefsStore.getInstance(activity).getToken());
        params.put("id", id);

        ApiClient.getInstance().url("https://store.example/api/news/get")
                .params(params)
                .enqueue(new SimpleCallback() {
                    @Override
                    public void onSuccess(Object body) {
                        // The dialog is also dismissed on success. The isShowing check makes a
                        // repeated dismissal harmless.
                        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

                        try {
                            JSONObject jsonObject = new JSONObject(body.toString());
                            // A ResultNo other than this string is passed, with its ResultRemark,
                            // to UiUtils.handleServerCode. isNull is true for a missing key or a
                            // JSON null, and in either case rendering is skipped.
                            if ("00000000".equals(jsonObject.getString("ResultNo"))) {
                                if (!jsonObject.isNull("Data"))
                                    parseDetail(jsonObject.getJSONObject("Data"));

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
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    private void parseDetail(JSONObject jsonObject) {
        Gson gson = new Gson();
        GuideDetailBean detailBean = gson.fromJson(jsonObject.toString(), GuideDetailBean.class);
        showDetail(detailBean);
    }

    /**
     * title and subTitle go through String.valueOf, so a null shows as the text "null", and
     * htmlEncode escapes them. description is appended as raw HTML, so its own markup renders. A
     * grey one-pixel line separates the headings from the body.
     */
    private void showDetail(GuideDetailBean detailBean) {
        String title = detailBean.getTitle();
        String subTitle = detailBean.getSubTitle();
        String details = detailBean.getDescription();

        String html = "<h2>" + TextUtils.htmlEncode(String.valueOf(title)) + "</h2>" +
                "<h3>" + TextUtils.htmlEncode(String.valueOf(subTitle)) + "</h3>" +
                "<div style=\"border-bottom: solid 1px #ccc\"></div>" +
                details;
        // With a null base URL, the page is loaded as about:blank.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    protected void lazyLoad() {
        // dataLoaded is set before the request, so later lazyLoad calls do not fetch the article
        // again.
        if (activityCreated && supportVisible && !dataLoaded) {
            dataLoaded = true;
            loadGuideDetail();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clearCache(true) also removes disk files. Child views are removed before destroy, and
        // the WebView must not be used after destroy.
        webView.clearCache(true);
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the back press while the WebView has history; otherwise the base
        // class handles it.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPressedSupport();
    }
}
