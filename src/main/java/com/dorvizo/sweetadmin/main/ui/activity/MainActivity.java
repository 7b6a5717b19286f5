/*
 * Hosts the signed-in shell: a side menu built from HomeTabs, with each row switching the content
 * container to that row's fragment, plus search and scan for pickup orders, a user popup menu and
 * logout. Push notices in the launch intent light unread dots on the notice row or the order row,
 * using fixed menu positions 5 and 6. EventBus delivers user info and back-button visibility on
 * the main thread. A static instance field exposes the live activity, the notice service runs from
 * creation to destruction, and the app-update check repeats on every resume.
 */
package com.dorvizo.sweetadmin.main.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.Gson;
import com.dorvizo.sweetadmin.MyApplication;
import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.common.AppUpdater;
import com.dorvizo.sweetadmin.common.OptionPopup;
import com.dorvizo.sweetadmin.common.UserApi;
import com.dorvizo.sweetadmin.common.UserInfoManager;
import com.dorvizo.sweetadmin.constant.HomeTabs;
import com.dorvizo.sweetadmin.iphoneDialog.IphoneDialogBuilder;
import com.dorvizo.sweetadmin.main.adapter.HomeMenuAdapter;
import com.dorvizo.sweetadmin.main.module.bean.HomeMenuBean;
import com.dorvizo.sweetadmin.main.module.bean.PushBean;
import com.dorvizo.sweetadmin.main.module.bean.TakenOrderDetailBean;
import com.dorvizo.sweetadmin.main.module.event.BackBarEvent;
import com.dorvizo.sweetadmin.main.module.event.UserBaseInfo;
import com.dorvizo.sweetadmin.main.ui.fragment.user.BaseInfoFragment;
import com.dorvizo.sweetadmin.main.ui.fragment.user.ModifyPasswordFragment;
import com.dorvizo.sweetadmin.main.ui.fragment.user.TakenOrderDetailFragment;
import com.dorvizo.sweetadmin.network.ApiClient;
import com.dorvizo.sweetadmin.network.error.ErrorMessages;
import com.dorvizo.sweetadmin.net.request.SimpleCallback;
import com.dorvizo.sweetadmin.service.NoticeServer;
import com.dorvizo.sweetadmin.util.LogUtil;
import com.dorvizo.sweetadmin.util.PrefsStore;
import com.dorvizo.sweetadmin.util.UiUtils;
import com.dorvizo.sweetadmin.widget.CircularImage;
import com.dorvizo.sweetadmin.zxing.android.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends SupportActivity implements View.OnClickListener {

  private LinearLayout contentLayout;
  private CircularImage headImage;
  private ImageView dotImage;
  private TextView nameText;
  private ListView menuList;
  private ImageView backImage;
  private EditText searchEdit;
  private ImageView searchImage, scanImage;
  private TextView accountText, notifyText;

  /**
   * The three labels line up by index with the icons below and with the positions handled in
   * showUserMenu: 0 base info, 1 change password, 2 logout.
   */
  private String[] menuTitles = new String[] {"基本信息", "修改密码", "退出"};
  private int[] menuIcons = new int[] {
      R.drawable.jibenxinxi_icon, R.drawable.xiugaimima_icon, R.drawable.tuichu_icon
  };
  private OptionPopup popupMenu;
  private List<HomeMenuBean> homeMenus;
  private HomeMenuAdapter menuAdapter;
  /**
   * The fragment now shown in fl_contain. switchFragment compares against it to skip reloads, and
   * back handling reads its child stack.
   */
  private SupportFragment currentFragment;
  private BaseInfoFragment baseInfoFragment;
  private ModifyPasswordFragment modifyPasswordFragment;
  private TakenOrderDetailFragment takenOrderFragment;
  private Dialog loadingDialog;
  private SpannableString greeting;


  /**
   * Set in onCreate and cleared in onDestroy only while it still points to this object, so other
   * code can reach the running screen.
   */
  public static MainActivity instance;

  /**
   * The context must be an Activity, because the casts are not guarded here. finishAffinity closes
   * the caller's affinity, so the login screen does not stay under the main screen.
   */
  public static void start(Context context) {
    Intent intent = new Intent(context, MainActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(intent);
    ActivityCompat.finishAffinity((Activity) context);
    ((Activity) context).overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    // The order matters: initMenu needs menuList from initViews, and initFragments reads homeMenus
    // from initMenu.
    initViews();
    initMenu();
    initFragments();
    initListeners();
    if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this))
      org.greenrobot.eventbus.EventBus.getDefault().register(this);
    instance = this;
    // The back arrow starts hidden until a BackBarEvent asks for it.
    onBackBarEvent(new BackBarEvent(false));
    startNoticeService();
    MyApplication.getInstance().startUserPolling();
    handleIntent("onCreate");
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes getIntent inside handleIntent return the new push intent instead of the one
    // that first launched the activity.
    setIntent(intent);
    handleIntent("onNewIntent");
  }

  /**
   * Sends the user to login when no token is stored, then reads the push extras, each defaulting
   * to an empty string. Without extraMap it stops. Otherwise the JSON is parsed into a PushBean.
   * Notice types 1 to 5 and 7 light the notice dot, type 6 lights the order dot, and both also
   * select that row.
   */
  private void handleIntent(String flag) {
    if (TextUtils.isEmpty(PrefsStore.getInstance(this).getToken())) {
      LoginActivity.start(this);
    }
    if (getIntent() != null) {
      String title = "";
      if (getIntent().hasExtra("title")) {
        title = getIntent().getStringExtra("title");
      }
      String summary = "";
      if (getIntent().hasExtra("summary")) {
        summary = getIntent().getStringExtra("summary");
      }
      String extraMap = "";
      if (getIntent().hasExtra("extraMap")) {
        extraMap = getIntent().getStringExtra("extraMap");
      }
      LogUtil.logDebug("MainActivity", flag + " title: "  + title + " summary: "  + summary + " extraMap: " + extraMap);
      if (TextUtils.isEmpty(extraMap))
        return;
      PushBean push = new Gson().fromJson(extraMap, PushBean.class);
      if (TextUtils.equals(push.getNoticeType(), "1") || TextUtils.equals(push.getNoticeType(), "2")
          || TextUtils.equals(push.getNoticeType(), "3") || TextUtils.equals(push.getNoticeType(), "4")
          || TextUtils.equals(push.getNoticeType(), "5")
          || TextUtils.equals(push.getNoticeType(), "7")) {
        showNoticeDot(true, true);
      } else if (TextUtils.equals(push.getNoticeType(), "6")) {
        showOrderDot(true, true);
      }
    }
  }

  /**
   * Created lazily by both start and stop, so stopNoticeService works even when startNoticeService
   * never ran.
   */
  Intent serviceIntent;
  public void startNoticeService() {
    if (serviceIntent == null)
      serviceIntent = new Intent(this, NoticeServer.class);
    startService(serviceIntent);
  }

  public void stopNoticeService() {
    if (serviceIntent == null)
      serviceIntent = new Intent(this, NoticeServer.class);
    stopService(serviceIntent);
  }

  private void initViews() {
    contentLayout = findViewById(R.id.ll_main);
    headImage = findViewById(R.id.iv_headpic);
    dotImage = findViewById(R.id.iv_dot);
    nameText = findViewById(R.id.tv_name);
    menuList = findViewById(R.id.lv_menu);
    backImage = findViewById(R.id.iv_back);
    searchEdit = findViewById(R.id.et_search);
    searchImage = findViewById(R.id.iv_search);
    scanImage = findViewById(R.id.iv_saosao);
    accountText = findViewById(R.id.tv_account);
    notifyText = findViewById(R.id.tv_notify);
    greeting = new SpannableString("您好");
    greeting.setSpan(new AbsoluteSizeSpan(17, true), 0, greeting.length() - 2,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    accountText.setText(greeting);
  }

  /**
   * Fixed indexes into homeMenus. The dot methods only touch them when the list has at least 7
   * entries, so indexes 5 and 6 exist.
   */
  private int noticeMenuPosition = 5, orderMenuPosition = 6;
  /** 初始化菜单列表 */
  private void initMenu() {
    // One menu row for each HomeTabs title, paired by index with tabFragments. The same fragment
    // object is reused every time its row is chosen.
    homeMenus = new ArrayList<>();
    for (int i = 0; i < HomeTabs.tabTitles.length; i++) {
      HomeMenuBean menuBean = new HomeMenuBean();
      menuBean.setTitle(HomeTabs.tabTitles[i]);
      menuBean.setSupportFragment(HomeTabs.tabFragments[i]);
      homeMenus.add(menuBean);
    }
    menuAdapter = new HomeMenuAdapter(this, homeMenus);
    menuList.setAdapter(menuAdapter);
    menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // Clicking the row whose fragment is already shown and already selected does nothing. A
          // row picked after a popup or search page (position -1) still switches, because the
          // current fragment differs.
          if (currentFragment != null
              && currentFragment == homeMenus.get(position).getSupportFragment()
              && position == menuAdapter.getSelectedPosition()) {
            return;
          }
        // Choosing a row clears its unread flag, and the notice row also hides the header dot.
        homeMenus.get(position).setUnread(false);
        if (position == noticeMenuPosition) {
          dotImage.setVisibility(View.GONE);
        }
        switchFragment(homeMenus.get(position).getSupportFragment(), position);
      }
    });
  }

  /** 加载首页默认Fragment */
  private void initFragments() {
    // The first menu fragment becomes the root, loaded without a back stack entry. Cached user
    // info fills the header at once; otherwise fetchUserInfo is called.
    if (homeMenus.size() > 0) {
      currentFragment = homeMenus.get(0).getSupportFragment();
      loadRootFragment(R.id.fl_contain, currentFragment, false, true);
    }
    if (UserInfoManager.getUserInfo(this) == null)
      UserInfoManager.fetchUserInfo(this, false);
    else {
      onGetBaseInfoEvent(UserInfoManager.getUserInfo(this));
    }
  }

  private void initListeners() {
    backImage.setOnClickListener(this);
    searchImage.setOnClickListener(this);
    scanImage.setOnClickListener(this);
    notifyText.setOnClickListener(this);
    accountText.setOnClickListener(this);
    searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch(actionId) {
          case EditorInfo.IME_ACTION_SEARCH:
            searchTakenOrder();//调用搜索方法
            break;
          default:
            break;
        }
        // Returns true for every editor action, so only the search action does anything and the
        // rest are consumed.
        return true;
      }
    });
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_back:
        onBackPressedSupport();
        break;
      case R.id.iv_saosao:
        openScanner();
        break;
      case R.id.iv_search:
        searchTakenOrder();
        break;
      case R.id.tv_account:
         showUserMenu();
        break;
      case R.id.tv_notify:
        // Acts as a tap on the notice menu row by building its view through the adapter, so the
        // same onItemClick path runs.
        menuList.performItemClick(menuList.getAdapter().getView(noticeMenuPosition, null, null),
            noticeMenuPosition, menuList.getItemIdAtPosition(noticeMenuPosition));
        break;
    }
  }

  @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
  public void onGetBaseInfoEvent(UserBaseInfo info) {
    if (info == null)
      return;
    // The 17dp span covers all but the last two characters, the 您好 suffix. For the name Li, the
    // text Li，您好 has length 5, so the span covers 0 to 3, which is Li and the comma.
    greeting = new SpannableString(info.getUserName() + "，您好");
    greeting.setSpan(new AbsoluteSizeSpan(17, true), 0, greeting.length() - 2,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    accountText.setText(greeting);
    nameText.setText(info.getSubStoreName());
  }

  /** 搜索对应编码的提货单 */
  private void searchTakenOrder() {
    String code = searchEdit.getText().toString().trim();
    if (TextUtils.isEmpty(code)) {
      UiUtils.showToast(this, getResources().getString(R.string.input_take_code_please));
      return;
    }
    UiUtils.hideKeyboard(this);
    loadingDialog = UiUtils.createLoadingDialog(this, "正在获取提货单");
    loadingDialog.show();
    Map<String, Object> params = new HashMap<>();
    params.put("token",  PrefsStore.getInstance(this).getToken());
    params.put("Code", code);
    ApiClient.getInstance().url("https://backend.example/api/Order/GetTake").params(params).execute(new SimpleCallback() {

      @Override
      public void onSuccess(Object t) {
        try {
          JSONObject object = new JSONObject(t.toString());
          if ("00000000".equals(object.getString("ResultNo"))) {
            // On success the Data object is mapped to TakenOrderDetailBean and shown in a new
            // detail fragment.
            showTakenOrder(new Gson().fromJson(object.getJSONObject("Data").toString(),
                TakenOrderDetailBean.class));
          } else {
            UiUtils.handleServerCode(MainActivity.this, object.getString("ResultNo"), object.getString("ResultRemark"));
            // On a failure code, a detail page that is already showing is replaced by one built
            // from null.
            if (takenOrderFragment != null && takenOrderFragment.isReady())
              showTakenOrder(null);
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onError(Throwable e) {
        UiUtils.showToast(MainActivity.this, ErrorMessages.getMessage(e));
      }

      @Override
      public void onStart() {
        super.onStart();
        if (loadingDialog != null) {
          loadingDialog.dismiss();
        }
      }
    });
  }

  /**
   * A new fragment is made for each result, so the identity check in switchFragment always sees a
   * different fragment and always switches. -1 is passed as the menu position.
   */
  private void showTakenOrder(TakenOrderDetailBean takenOrder) {
    if (takenOrderFragment != null)
      takenOrderFragment = null;
    takenOrderFragment = TakenOrderDetailFragment.newInstance(takenOrder);
    switchFragment(takenOrderFragment, -1);
  }

  /** 打开扫码界面扫描提货单上的二维码 */
  private void openScanner() {
    try {
      Intent intent = new Intent(this, CaptureActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivityForResult(intent, 0);
    } catch (ActivityNotFoundException anfe) {
      anfe.printStackTrace();
    }
  }

  /** 显示个人信息、修改密码等选项的弹出菜单 */
  private void showUserMenu() {
    // The popup and its listeners are built on first use and then kept. accountText is marked
    // selected while the popup is open, and the dismiss listener clears it.
    if (popupMenu == null) {
      popupMenu = new OptionPopup(this);
      popupMenu.setOptions(menuTitles);
      popupMenu.setIcons(menuIcons);
      popupMenu.setOnPopupDismissListener(new OptionPopup.OnPopupDismissListener() {
        @Override
        public void onPopupDismiss() {
          accountText.setSelected(false);
        }
      });
      popupMenu.setOnOptionClickListener(new OptionPopup.OnOptionClickListener() {
        @Override
        public void onOptionSelected(int position) {
          popupMenu.dismiss();
          if (0 == position) {
            // Base info and change password each get a new fragment every time, so choosing them
            // again reloads the page.
            if (baseInfoFragment != null)
              baseInfoFragment = null;
            baseInfoFragment = BaseInfoFragment.newInstance();
            switchFragment(baseInfoFragment, -1);
          } else if (1 == position) {
            if (modifyPasswordFragment != null)
              modifyPasswordFragment = null;
            modifyPasswordFragment = ModifyPasswordFragment.newInstance();
            switchFragment(modifyPasswordFragment, -1);
          } else if (2 == position) {
            showLogoutDialog();
          }
        }
      });
    }
    accountText.setSelected(true);
    popupMenu.show(accountText);
  }

  private void showLogoutDialog() {
    new IphoneDialogBuilder(this)
        .withTitle("退出")
        .withMessage("您确定要退出登录吗？")
        .withPositiveButton("确定", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            logout();
          }
        })
        .withNegativeButton("取消", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        })
        .getDialog()
        .show();
  }

  /**
   * Any earlier loading dialog is dismissed before a new one is made. The push device id falls
   * back to an empty string. The request is sent with deviceType 0.
   */
  private void logout() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
    loadingDialog = UiUtils.createLoadingDialog(this, "正在退出");
    loadingDialog.show();
    String deviceId =
        TextUtils.isEmpty(PushServiceFactory.getCloudPushService().getDeviceId())
            ? "" : PushServiceFactory.getCloudPushService().getDeviceId();
    Map<String, Object> params = new HashMap<>();
    params.put("token",  PrefsStore.getInstance(this).getToken());
    params.put("deviceToken", deviceId);
    params.put("deviceType", 0);
    ApiClient.getInstance().url("https://backend.example/api/member/loginout").params(params).execute(new SimpleCallback() {

      @Override
      public void onSuccess(Object t) {
      }

      @Override
      public void onError(Throwable e) {
      }

      @Override
      public void onStart() {
        super.onStart();
        if (loadingDialog != null) {
          loadingDialog.dismiss();
        }
        // Session data is cleared and login is reopened from the callback's onStart, so both
        // onSuccess and onError are left empty.
        UserApi.clearSessionData(MainActivity.this);
        LoginActivity.start(MainActivity.this);
      }
    });
  }

  /** 切换Fragment */
  private void switchFragment(SupportFragment supportFragment, int position) {
    // Only a different fragment triggers a change. It first pops the top of the current fragment's
    // child stack, then one entry of the activity's stack, and then replaces the content without
    // adding to the back stack. The menu highlight follows position, where -1 marks a page outside
    // the menu.
    if (currentFragment != supportFragment) {
      // 弹出当前Fragment的子Fragment栈顶
      if (currentFragment != null && currentFragment.isAdded()) {
        if (currentFragment.getChildFragmentManager().getBackStackEntryCount() > 0)
          currentFragment.getChildFragmentManager().popBackStackImmediate();
      }
      getSupportFragmentManager().popBackStackImmediate();
      loadFragment(supportFragment, false);
      currentFragment = supportFragment;
      menuAdapter.setSelectedPosition(position);
    }
  }

  @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
  public void onBackBarEvent(BackBarEvent event) {
    // Returns early if the views are not bound yet.
    if (null == backImage)
      return;
    if (event.isShow())
      backImage.setVisibility(View.VISIBLE);
    else
      backImage.setVisibility(View.GONE);
  }


  /**
   * false does nothing. true shows the header dot and marks the notice row unread. With selected,
   * it taps that row, whose click handler clears the flag and the dot again. Without selected, it
   * only refreshes the list so the row shows as unread.
   */
  public void showNoticeDot(boolean isShow, boolean selected) {
    if (!isShow)
      return;
    if (dotImage != null)
      dotImage.setVisibility(View.VISIBLE);
    if (menuList != null && homeMenus != null && homeMenus.size() >= 7) {
      homeMenus.get(noticeMenuPosition).setUnread(true);
      if (selected) {
        menuList.performItemClick(menuList.getAdapter().getView(noticeMenuPosition, null, null),
            noticeMenuPosition, menuList.getItemIdAtPosition(noticeMenuPosition));
      } else {
        if (menuAdapter != null)
          menuAdapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * Works like showNoticeDot for the order row at index 6, but there is no header dot for orders.
   */
  public void showOrderDot(boolean isShow, boolean selected) {
    if (!isShow)
      return;
    if (menuList != null && homeMenus != null && homeMenus.size() >= 7) {
      homeMenus.get(orderMenuPosition).setUnread(true);
      if (selected) {
        menuList.performItemClick(menuList.getAdapter().getView(orderMenuPosition, null, null),
            orderMenuPosition, menuList.getItemIdAtPosition(orderMenuPosition));
      } else {
        if (menuAdapter != null)
          menuAdapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 0 matches openScanner. The scanned text is trimmed, put in the search box and
    // searched at once.
    if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null){
      String result = data.getStringExtra("codedContent");
      Bitmap bitmap = data.getParcelableExtra("codedBitmap");
      searchEdit.setText(result.trim());
      searchTakenOrder();
    }
  }

  @Override
  protected void onDestroy() {
    // EventBus is unregistered and the notice service is stopped here, paired with their start in
    // onCreate.
    getSupportFragmentManager().getFragments().clear();
    if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this))
      org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    stopNoticeService();
    if (instance == this)
      instance = null;
    super.onDestroy();
  }

  @Override
  public void onBackPressedSupport() {
    // Back first pops inside the current fragment while its child stack has more than one entry.
    // After that it pops the activity's fragment stack, and with nothing left it shows the exit
    // dialog.
    if (null != currentFragment && (currentFragment.getChildFragmentManager().getBackStackEntryCount() > 1))  //如果有子fragment
      currentFragment.popSupport();
    else
      if (getSupportFragmentManager().getBackStackEntryCount() > 0)  //如果有父页面
      popBackStack();
    else
      UiUtils.showExitDialog(this);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Checks for an app update 1000 ms after every resume, not only the first, through a Handler
    // on the main thread.
    new Handler().postDelayed(() ->  new AppUpdater(this, true).checkUpdate(), 1000);

  }
}
