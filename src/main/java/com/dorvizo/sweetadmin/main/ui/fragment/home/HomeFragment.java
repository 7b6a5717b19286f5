/*
 * Shows dashboard figures: a total amount and order counts for today, tomorrow and each sales
 * channel, fetched from the index endpoint with the saved token. onViewCreated binds the TextViews
 * and the image click. onActivityCreated marks the activity ready and calls lazyLoad, which starts
 * loadHomeInfo when the fragment is also visible. The response's ResultNo is checked first; on
 * success its Data object is mapped to HomeInfoBean by Gson and written into the views by
 * showHomeInfo. Tapping the image opens GuideFragment on top.
 */
package com.dorvizo.sweetadmin.main.ui.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.main.module.bean.HomeInfoBean;
import com.dorvizo.sweetadmin.main.ui.base.BaseMainFragment;
import com.dorvizo.sweetadmin.main.ui.fragment.home.child.GuideFragment;
import com.dorvizo.sweetadmin.network.ApiClient;
import com.dorvizo.sweetadmin.network.error.ErrorMessages;
import com.dorvizo.sweetadmin.net.request.SimpleCallback;
import com.dorvizo.sweetadmin.util.PrefsStore;
import com.dorvizo.sweetadmin.util.UiUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseMainFragment implements View.OnClickListener {
    /**
     * Set in onActivityCreated. Together with supportVisible and dataLoaded, it gates lazyLoad.
     */
    private boolean activityCreated;
    private boolean dataLoaded;
    private TextView tvTotalMoney;
    private TextView tvTodayEffectiveOrder;
    private TextView tvInstantOrder;
    private TextView tvSubscribeOrder;
    private TextView tvExpireSubscribeOrder;
    private TextView tvTomorrowPrepare;
    private TextView tvAppOrder;
    private TextView tvMeituanOrder;
    private TextView tvEleOrder;
    private TextView tvTmallOrder;
    private TextView tvJdOrder;
    private ImageView imageView;

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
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
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setListeners();
    }


    /**
     * Must run before showHomeInfo, which writes into these fields. The ids belong to the
     * fragment_home layout.
     */
    private void initViews(View view) {

        tvTotalMoney = view.findViewById(R.id.tv_all_money);
        tvTodayEffectiveOrder = view.findViewById(R.id.tv_today_effe_order);
        tvInstantOrder = view.findViewById(R.id.tv_instant_order);
        tvSubscribeOrder = view.findViewById(R.id.tv_subscribe_order);
        tvExpireSubscribeOrder = view.findViewById(R.id.tv_expire_subscribe_order);
        tvTomorrowPrepare = view.findViewById(R.id.tv_tomorrow_prepare);
        tvAppOrder = view.findViewById(R.id.tv_app);
        tvMeituanOrder = view.findViewById(R.id.tv_meituan);
        tvEleOrder = view.findViewById(R.id.tv_ele);
        tvTmallOrder = view.findViewById(R.id.tv_tmall);
        tvJdOrder = view.findViewById(R.id.tv_jd);
        imageView = view.findViewById(R.id.image_view);
    }

    private void setListeners() {
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the image registers this listener, so this single case is the only click handled.
        switch (view.getId()) {
            case R.id.image_view:
                startSupport(new GuideFragment());
                break;
        }
    }

    /**
     * Shows a loading dialog, then posts the token to the index endpoint. Results arrive in the
     * SimpleCallback methods below.
     */
    private void loadHomeInfo() {
        progressDialog = UiUtils.createLoadingDialog(activity, activity.getResources().getString(R.string.waiting_please));
        progressDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("token", PrefsStore.getInstance(activity).getToken());
        ApiClient.getInstance().url("https://store.example/api/member/GetIndexInfo")
                .params(params)
                .enqueue(new SimpleCallback() {
                    @Override
                    public void onSuccess(Object body) {
                        try {
                            JSONObject jsonObject = new JSONObject(body.toString());
                            // Only a ResultNo equal to this string leads to displaying Data. Any
                            // other code, together with its ResultRemark, goes to
                            // UiUtils.handleServerCode.
                            if ("00000000".equals(jsonObject.getString("ResultNo"))) {
                                showHomeInfo(jsonObject.getJSONObject("Data"));
                            } else {
                                UiUtils.handleServerCode(activity, jsonObject.getString("ResultNo"), jsonObject.getString("ResultRemark"));
                            }

                        } catch (JSONException e) {
                            // A malformed body, or a missing ResultNo or Data key, ends here and
                            // leaves the views as they were.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // ErrorMessages turns the throwable into the text shown in the toast.
                        UiUtils.showToast(activity, ErrorMessages.getMessage(throwable));
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // progressDialog is the base-class field assigned at the start of
                        // loadHomeInfo. This hook dismisses it.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Gson maps the Data object onto HomeInfoBean. A null bean leaves every view unchanged.
     */
    private void showHomeInfo(JSONObject json) {
        Gson gson = new Gson();
        HomeInfoBean bean = gson.fromJson(json.toString(), HomeInfoBean.class);
        if (bean == null) {
            return;
        }
        // The pattern keeps exactly two decimals and at least one integer digit, with no grouping:
        // 5 becomes ¥5.00, 0.5 becomes ¥0.50, and 1234.5 becomes ¥1234.50.
        DecimalFormat df = new DecimalFormat("##0.00");
        tvTotalMoney.setText(String.format("¥%s", df.format(bean.getALLMoney())));
        // Each count is turned into text with String.valueOf, so it appears as a plain number with
        // no padding or separators.
        tvTodayEffectiveOrder.setText(String.valueOf(bean.getTodayOrderCount()));
        tvInstantOrder.setText(String.valueOf(bean.getTodayNowOrderCount()));
        tvSubscribeOrder.setText(String.valueOf(bean.getTodayAfterOrderCount()));
        tvExpireSubscribeOrder.setText(String.valueOf(bean.getTokeOrderCount()));
        tvTomorrowPrepare.setText(String.valueOf(bean.getTomorrowOrderCount()));
        tvAppOrder.setText(String.valueOf(bean.getOwnOrderCount()));
        tvMeituanOrder.setText(String.valueOf(bean.getMeiTuanOrderCount()));
        tvEleOrder.setText(String.valueOf(bean.getEleOrderCount()));
        tvTmallOrder.setText(String.valueOf(bean.getTMallOrderCount()));
        tvJdOrder.setText(String.valueOf(bean.getJDOrderCount()));
    }


    @Override
    protected void lazyLoad() {
        // Loading starts only when the activity is created and supportVisible is set, and only
        // while dataLoaded is false.
        if (activityCreated && supportVisible && !dataLoaded) {
            loadHomeInfo();
        }
    }
}
