/*
 * Shows and edits a store's basic profile: read-only account and store names, editable hours,
 * phone, a province/city/district address, a detail address, a receipt printer IP and a cover
 * image. On view creation the address tree is parsed from an asset into parallel lists, and three
 * spinners are chained so that choosing a province refills cities and choosing a city refills
 * districts. Server data arrives as a UserBaseInfo event while the fragment is registered on
 * EventBus, and that event restores the fields and spinner selections. Saving validates the form
 * and sends it with the token; a picked and cropped image is uploaded first, and its returned URL
 * is kept until saved.
 */
package com.dorvizo.sweetadmin.main.ui.fragment.user;

import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.RxGalleryListener;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.dorvizo.sweetadmin.MyApplication;
import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.common.UserInfoManager;
import com.dorvizo.sweetadmin.main.adapter.AddressAdapter;
import com.dorvizo.sweetadmin.main.module.bean.AddressBean;
import com.dorvizo.sweetadmin.main.module.bean.ProvinceBean;
import com.dorvizo.sweetadmin.main.module.event.UserBaseInfo;
import com.dorvizo.sweetadmin.main.ui.base.BaseMainFragment;
import com.dorvizo.sweetadmin.network.ApiClient;
import com.dorvizo.sweetadmin.network.error.ErrorMessages;
import com.dorvizo.sweetadmin.net.request.SimpleCallback;
import com.dorvizo.sweetadmin.transform.RoundedCornersTransformation;
import com.dorvizo.sweetadmin.util.AssetReader;
import com.dorvizo.sweetadmin.util.DensityUtils;
import com.dorvizo.sweetadmin.util.LogUtil;
import com.dorvizo.sweetadmin.util.PrefsStore;
import com.dorvizo.sweetadmin.util.PrinterUtils;
import com.dorvizo.sweetadmin.util.UiUtils;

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
 * 门店基本信息
 *
 */
public class BaseInfoFragment extends BaseMainFragment implements View.OnClickListener {

    //  背景图
    private ImageView bgImageView;
    //  用户名
    private EditText usernameEdit;
    //  真实姓名
    private EditText realNameEdit;
    //  门店名称
    private EditText shopNameEdit;
    //  子店名称
    private EditText insideNameEdit;
    //  营业时间
    private EditText shopHoursEdit;
    //  门店电话
    private EditText shopTelEdit;
    //  门店省份
    private AppCompatSpinner provinceSpinner;
    //  门店城市
    private AppCompatSpinner citySpinner;
    //  门店地区
    private AppCompatSpinner districtSpinner;
    //  详细地址
    private EditText detailAddressEdit;
    //  打印机的 IP 地址
    private EditText printerIpEdit;
    //  重置
    private Button resetButton;
    //  保存
    private Button saveButton;

    /**
     * One adapter per spinner; each is emptied and refilled whenever its level is repopulated.
     */
    private AddressAdapter provinceAdapter;
    private AddressAdapter cityAdapter;
    private AddressAdapter districtAdapter;

    /**
     * These three lists are parallel: cityLists.get(p) holds the cities of provinces.get(p), and
     * districtLists.get(p).get(c) holds the districts of the city at cityLists.get(p).get(c).
     */
    private ArrayList<ProvinceBean> provinces = new ArrayList<>();
    private ArrayList<ArrayList<ProvinceBean.CityListBean>> cityLists = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<ProvinceBean.CityListBean.DistrictListBean>>> districtLists = new ArrayList<>();

    /**
     * The currently selected address ids; 0 means nothing is chosen yet, and submitBaseInfo
     * rejects any id that is not positive.
     */
    private int provinceId, cityId, districtId;
    /**
     * Holds the URL of the latest uploaded or loaded cover image and is sent as ImageUrl on save;
     * an upload alone does not persist it.
     */
    private String imageUrl = "";
    /**
     * activityCreated and addressLoaded let lazyLoad request the base info only once, and only
     * after the activity exists and the fragment is visible.
     */
    private boolean activityCreated, addressLoaded;

    public BaseInfoFragment() {
        provinceId = 0;
        cityId = 0;
        districtId = 0;
    }

    /**
     * Creates the fragment with an empty argument bundle; no arguments are read back.
     */
    public static BaseInfoFragment newInstance() {
        Bundle args = new Bundle();
        BaseInfoFragment fragment = new BaseInfoFragment();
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
        // The flag must be set before lazyLoad, which returns early while it is false.
        activityCreated = true;
        lazyLoad();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The address data must be loaded and the adapters created before setupListeners, because
        // it attaches the adapters and immediately populates the spinners from the parsed lists.
        initViews(view);
        loadAddressData();
        initAdapters();
        setupListeners();
    }

    private void initViews(View view) {
        usernameEdit = view.findViewById(R.id.et_username);
        realNameEdit = view.findViewById(R.id.et_real_name);
        shopNameEdit = view.findViewById(R.id.et_shop_name);
        insideNameEdit = view.findViewById(R.id.et_inside_name);
        shopHoursEdit = view.findViewById(R.id.et_shop_hours);
        shopTelEdit = view.findViewById(R.id.et_shop_tel);
        detailAddressEdit = view.findViewById(R.id.et_detail_address);
        printerIpEdit = view.findViewById(R.id.et_ip_receipt);

        bgImageView = view.findViewById(R.id.iv_bgImg);

        // These four fields are display-only and are filled from the UserBaseInfo event.
        usernameEdit.setEnabled(false);
        realNameEdit.setEnabled(false);
        shopNameEdit.setEnabled(false);
        insideNameEdit.setEnabled(false);

        provinceSpinner = view.findViewById(R.id.spinner_sheng);
        citySpinner = view.findViewById(R.id.spinner_shi);
        districtSpinner = view.findViewById(R.id.spinner_qu);

        resetButton = view.findViewById(R.id.btn_reset);
        saveButton = view.findViewById(R.id.btn_save);
    }

    private void initAdapters() {
        provinceAdapter = new AddressAdapter(context, new ArrayList<>());
        cityAdapter = new AddressAdapter(context, new ArrayList<>());
        districtAdapter = new AddressAdapter(context, new ArrayList<>());
    }

    private void setupListeners() {
        bgImageView.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        provinceSpinner.setAdapter(provinceAdapter);
        citySpinner.setAdapter(cityAdapter);
        districtSpinner.setAdapter(districtAdapter);

        // Selecting a province rebuilds the city list, trying to keep the current cityId and
        // districtId; if that city is not in the new province, the first city and its first
        // district get selected.
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AddressBean addressBean = provinceAdapter.getAddress(position);
                LogUtil.logDebug("BaseInfoFragment", "province ====>> position: " + position + "  id: " + addressBean.getId()
                        + " name: " + addressBean.getName());
                provinceId = addressBean.getId();
                // 填充市
                populateCities(provinceId, cityId, districtId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AddressBean addressBean = cityAdapter.getAddress(position);
                LogUtil.logDebug("BaseInfoFragment", "city ====>> position: " + position + "  id: " + addressBean.getId()
                        + " name: " + addressBean.getName());
                // populateDistricts expects a province index rather than an id, so the stored
                // provinceId is converted first.
                cityId = addressBean.getId();
                // 填充县
                populateDistricts(findProvinceIndex(provinceId), cityId, districtId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AddressBean addressBean = districtAdapter.getAddress(position);
                LogUtil.logDebug("BaseInfoFragment", "area ====>> position: " + position + "  id: " + addressBean.getId()
                        + " name: " + addressBean.getName());
                districtId = addressBean.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // On first setup all ids are 0, so the first entry at each level is selected unless an
        // entry actually has id 0.
        populateProvinces(provinceId, cityId, districtId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bgImg:
                pickImage();
                break;
            case R.id.btn_reset:
                resetForm();
                break;
            case R.id.btn_save:
                submitBaseInfo();
                break;
        }
    }

    /**
     * Throws away unsaved edits by requesting the stored info again rather than clearing the
     * fields.
     */
    private void resetForm() {
        requestBaseInfo();
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns without any request.
     * For example, empty hours stop the check before the phone is looked at. The printer IP may be
     * left empty.
     */
    private void submitBaseInfo() {
        String username = usernameEdit.getText().toString().trim();
        String realName = realNameEdit.getText().toString().trim();
        String storeName = shopNameEdit.getText().toString().trim();
        String subStoreName = insideNameEdit.getText().toString().trim();
        String shopHours = shopHoursEdit.getText().toString().trim();
        String phone = shopTelEdit.getText().toString().trim();
        String fullAddress = detailAddressEdit.getText().toString().trim();
        String printerIP = printerIpEdit.getText().toString().trim();

        if (TextUtils.isEmpty(shopHours)) {
            UiUtils.showToast(context, "请输入营业时间");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            UiUtils.showToast(context, "请输入门店电话");
            return;
        }

        // All three ids must be positive; a selection that is left at 0 or is negative blocks the
        // save.
        if (provinceId <= 0 || cityId <= 0 || districtId <= 0) {
            UiUtils.showToast(context, "请选择省市区");
            return;
        }

        if (TextUtils.isEmpty(fullAddress)) {
            UiUtils.showToast(context, "请输入详细地址");
            return;
        }

        progressDialog = UiUtils.createLoadingDialog(context, "正在更新信息...");
        progressDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("token", PrefsStore.getInstance(context).getToken());
        params.put("ImageUrl", imageUrl);
        params.put("Phone", phone);
        params.put("ShopHours", shopHours);
        params.put("ProvinceId", provinceId);
        params.put("CityId", cityId);
        params.put("DistrictId", districtId);
        params.put("FullAddress", fullAddress);
        params.put("PrinterIP", printerIP);

        // The update is sent as a GET, with every form value passed through params together with
        // the session token.
        ApiClient.getInstance().get("https://shop.example/api/member/UpdateBase")
                .params(params)
                .execute(new SimpleCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        try {
                            JSONObject object = new JSONObject(response.toString());
                            // ResultNo is compared as a string; only this exact value counts as
                            // success.
                            if ("00000000".equals(object.getString("ResultNo"))) {
                                UiUtils.showToast(context, "修改成功");
                                // 更新用户信息
                                UserInfoManager.fetchUserInfo(context, true);
                                // Reconnects the printer after a successful save, using the
                                // entered IP or a fixed default address when the field was left
                                // blank.
                                PrinterUtils.connectPrinter(MyApplication.getInstance(), MyApplication.getInstance().getPrintService(), TextUtils.isEmpty(printerIP) ? "192.168.123.100" : printerIP);
                            } else {
                                // Any other result code is passed with its remark to the shared
                                // server-code handler.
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
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Opens the gallery for a single image with cropping, loaded through Glide. The subscribed
     * result is only logged; the upload is started by the crop listener set afterwards on the
     * shared RxGalleryListener instance.
     */
    private void pickImage() {
        RxGalleryFinal.with(context)
                .image()
                .radio()
                .crop()
                .imageLoader(ImageLoaderType.GLIDE)
                .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                    @Override
                    protected void onEvent(ImageRadioResultEvent resultEvent) {
                        LogUtil.logDebug("BaseInfoFragment", "选中了图片路径：" + resultEvent.getResult().getCropPath());
                    }
                })
                .openGallery();

        // 裁剪完成后上传图片
        RxGalleryListener.getInstance().setRadioImageCheckedListener(new IRadioImageCheckedListener() {
            @Override
            public void cropAfter(Object o) {
                LogUtil.logDebug("BaseInfoFragment", "裁剪之后图片地址: " + o.toString());
                // The crop result's string form is used as the local file path for the upload.
                uploadImage(o.toString());
            }

            @Override
            public boolean isActivityFinish() {
                return true;
            }
        });
    }

    /**
     * Uploads the file with a type parameter, then shows the returned URL as the cover. The URL is
     * saved to the store only when the user later presses save.
     */
    private void uploadImage(String file) {
        progressDialog = UiUtils.createLoadingDialog(context, "正在上传图片...");
        progressDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("type", 3);

        ApiClient.getInstance().post("https://shop.example/Common/UploadImage")
                .params(params)
                .body(file)
                .upload(new SimpleCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            if ("00000000".equals(object.getString("ResultNo"))) {
                                // If Content is missing or null, imageUrl and the cover stay
                                // unchanged even though the result code reported success.
                                if (!object.isNull("Content")) {
                                    imageUrl = object.getString("Content");
                                    loadImage(imageUrl, bgImageView);
                                }
                            } else {
                                // Non-success codes are routed to the shared handler; JSON errors
                                // below are only logged.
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
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
    }

    private void loadImage(String url, ImageView ivCover) {
        // An empty URL leaves the current drawable in the view untouched.
        if (TextUtils.isEmpty(url))
            return;
        // Decodes at a 64dp square, caches on disk, rounds the corners, and shows the add-image
        // icon both while loading and on error.
        Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(DensityUtils.dpToPx(context, 64.0F), DensityUtils.dpToPx(context, 64.0F))
                .transform(new RoundedCornersTransformation(context, 4))
                .placeholder(R.drawable.tianjiatupian_icon)
                .error(R.drawable.tianjiatupian_icon)
                .into(ivCover);
    }

    /**
     * Used both by the first lazy load and by the reset button.
     */
    private void requestBaseInfo() {
        UserInfoManager.fetchUserInfo(context, true);
    }

    /**
     * Delivered on the main thread because it writes directly to views. It arrives only while the
     * fragment is registered, between onSupportVisible and onSupportInvisible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBaseInfoEvent(UserBaseInfo event) {
        if (event == null)
            return;
        usernameEdit.setText(event.getUserName());
        realNameEdit.setText(event.getRealName());
        shopNameEdit.setText(event.getStoreName());
        insideNameEdit.setText(event.getSubStoreName());
        shopHoursEdit.setText(event.getShopHours());
        shopTelEdit.setText(event.getPhone());

        // The ids are stored before populateProvinces so that the cascade can find and select the
        // saved province, city and district. The cascade then replaces them with the ids it
        // actually selected.
        provinceId = event.getProvinceId();
        cityId = event.getCityId();
        districtId = event.getDistrictId();

        populateProvinces(provinceId, cityId, districtId);

        detailAddressEdit.setText(event.getFullAddress());
        printerIpEdit.setText(event.getPrinterIP());
        imageUrl = event.getImageUrl();
        loadImage(imageUrl, bgImageView);
    }

    /**
     * Rebuilds the province spinner and selects the entry matching the given id, falling back to
     * index 0. The loop has no break, so if ids repeat the last match wins. setSelection may fire
     * the province listener again, which repeats the cascade with the same ids.
     */
    private void populateProvinces(int province, int city, int district) {
        List<AddressBean> lists = new ArrayList<>();
        provinceAdapter.clearAddresses();
        int pos = 0;
        for (int i = 0; i < provinces.size(); i++) {
            if (province == provinces.get(i).getProvinceId()) {
                pos = i;
            }
            AddressBean addressModel = new AddressBean();
            addressModel.setId(provinces.get(i).getProvinceId());
            addressModel.setName(provinces.get(i).getProvinceName());
            lists.add(addressModel);
        }
        provinceAdapter.setAddresses(lists);
        provinceAdapter.notifyDataSetChanged();
        provinceSpinner.setSelection(pos);

        // Keeps provinceId equal to what is shown. For example, a saved id that is not in the list
        // becomes the first province's id.
        provinceId = lists.get(pos).getId();
        // The original argument is passed on, and populateCities resolves it with
        // findProvinceIndex, which also falls back to 0, so both levels agree on the province.
        populateCities(province, city, district);
    }

    /**
     * Looks up the province's city list by index, then selects the matching city or the first one,
     * using the same last-match rule as the province level.
     */
    private void populateCities(int province, int city, int district) {
        int provincePos = findProvinceIndex(province);
        List<ProvinceBean.CityListBean> cities = cityLists.get(provincePos);

        List<AddressBean> lists = new ArrayList<>();
        cityAdapter.clearAddresses();
        int pos = 0;
        for (int i = 0; i < cities.size(); i++) {
            if (city == cities.get(i).getCityId()) {
                pos = i;
            }
            AddressBean addressModel = new AddressBean();
            addressModel.setId(cities.get(i).getCityId());
            addressModel.setName(cities.get(i).getCityName());
            lists.add(addressModel);
        }
        cityAdapter.setAddresses(lists);
        cityAdapter.notifyDataSetChanged();
        citySpinner.setSelection(pos);

        // As with provinces, cityId becomes the id of the city actually selected, not necessarily
        // the requested one.
        cityId = lists.get(pos).getId();

        // Passing the requested city id works because findCityIndex also falls back to 0, the same
        // position chosen here when there is no match.
        populateDistricts(provincePos, city, district);
    }

    /**
     * Fills the district spinner for the given province index and city id and selects the matching
     * district or the first one. Each city's list has at least one entry, because loadAddressData
     * adds a placeholder for cities without districts.
     */
    private void populateDistricts(int provincePos, int city, int district) {
        List<ProvinceBean.CityListBean.DistrictListBean> lists;
        int pos = 0;

        int cityPos = findCityIndex(provincePos, city);
        lists = districtLists.get(provincePos)
                .get(cityPos);

        List<AddressBean> addressDistricts = new ArrayList<>();
        districtAdapter.clearAddresses();
        if (lists != null) {
            for (int i = 0; i < lists.size(); i++) {
                if (district == lists.get(i).getDistrictId()) {
                    pos = i;
                }
                AddressBean addressModel = new AddressBean();
                addressModel.setId(lists.get(i).getDistrictId());
                addressModel.setName(lists.get(i).getDistrictName());
                addressDistricts.add(addressModel);
            }
            districtAdapter.setAddresses(addressDistricts);
            districtAdapter.notifyDataSetChanged();
            districtSpinner.setSelection(pos);
            // When a city has only the placeholder, districtId takes that placeholder's unset id.
            districtId = addressDistricts.get(pos).getId();
        }
    }

    /**
     * Returns the index of the first province with this id, or 0 when none matches. For example,
     * if the ids are [11, 12, 13], id 12 gives 1 and id 99 gives 0.
     */
    private int findProvinceIndex(int id) {
        int pos = 0;
        for (int i = 0; i < provinces.size(); i++) {
            if (id == provinces.get(i).getProvinceId()) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Searches only the cities of the province at provincePos and returns the first matching
     * index, or 0 when none matches.
     */
    private int findCityIndex(int provincePos, int city) {
        int pos = 0;
        for (int i = 0; i < cityLists.get(provincePos).size(); i++) {
            if (city == cityLists.get(provincePos).get(i).getCityId()) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Parses the bundled AreaList.json, then builds the city and district lists in the same order
     * as provinces, so that a province index and a city index address both lists.
     */
    private void loadAddressData() {
        ArrayList<ProvinceBean> provinces_tmp = parseAddressJson(AssetReader.readAsset(context, "AreaList.json"));
        provinces = provinces_tmp;
        for (int i = 0; i < provinces_tmp.size(); i++) {

            ArrayList<ProvinceBean.CityListBean> cityList = new ArrayList<>();
            ArrayList<ArrayList<ProvinceBean.CityListBean.DistrictListBean>> distrctList = new ArrayList<>();

            // Copies each city's id, name and district list into a new bean, so cityLists holds
            // separate objects from those in provinces.
            for (int j = 0; j < provinces_tmp.get(i).getCityList().size(); j++) {
                ProvinceBean.CityListBean cityListBean = new ProvinceBean.CityListBean();
                cityListBean.setCityId(provinces_tmp.get(i).getCityList().get(j).getCityId());
                cityListBean.setCityName(provinces_tmp.get(i).getCityList().get(j).getCityName());
                cityListBean.setDistrictList(provinces_tmp.get(i).getCityList().get(j).getDistrictList());
                cityList.add(cityListBean);

                ArrayList<ProvinceBean.CityListBean.DistrictListBean> dDistrictList = new ArrayList<>();
                // A null or empty district list is replaced by one empty-named entry, so that the
                // district lookup for every city finds at least one element at index 0.
                if(provinces_tmp.get(i).getCityList().get(j).getDistrictList() == null ||
                        provinces_tmp.get(i).getCityList().get(j).getDistrictList().size() == 0){
                    ProvinceBean.CityListBean.DistrictListBean districtBean = new ProvinceBean.CityListBean.DistrictListBean();
                    districtBean.setDistrictName("");
                    dDistrictList.add(districtBean);
                }else{
                    for (int k = 0; k < provinces_tmp.get(i).getCityList().get(j).getDistrictList().size(); k++) {
                        ProvinceBean.CityListBean.DistrictListBean districtBean = new ProvinceBean.CityListBean.DistrictListBean();
                        districtBean.setDistrictId(provinces_tmp.get(i).getCityList().get(j).getDistrictList().get(k).getDistrictId());
                        districtBean.setDistrictName(provinces_tmp.get(i).getCityList().get(j).getDistrictList().get(k).getDistrictName());
                        dDistrictList.add(districtBean);
                    }
                }
                distrctList.add(dDistrictList);
            }

            cityLists.add(cityList);
            districtLists.add(distrctList);
        }
    }

    /**
     * Parses the JSON array one element at a time with Gson. Any exception, such as invalid JSON
     * or a non-object element whose optJSONObject result is null, is logged and stops the loop.
     * The provinces parsed before it are still returned, so an unreadable asset gives an empty
     * list.
     */
    public ArrayList<ProvinceBean> parseAddressJson(String result) {
        ArrayList<ProvinceBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                ProvinceBean entity = gson.fromJson(data.optJSONObject(i).toString(), ProvinceBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }


    @Override
    protected void lazyLoad() {

        // Returns unless the activity is created and the fragment is visible, and only on the
        // first such call; setting the flag first prevents a second request.
        if (!activityCreated || !supportVisible || addressLoaded) return;

        addressLoaded = true;

        requestBaseInfo();
    }

    /**
     * UserBaseInfo events reach this fragment only while it is registered, which is between
     * onSupportVisible() and onSupportInvisible(). The isRegistered checks keep repeated calls
     * from registering or unregistering twice.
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
}
