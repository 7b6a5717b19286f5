/*
 * Static UI helpers for activities and other contexts: toasts, a non-cancelable loading dialog,
 * sending the user to the launcher, hiding the soft keyboard, dropping EditText focus on outside
 * touches, and playing an audio file. Server error handling sends one specific error code to a
 * session-conflict dialog, which clears session data and opens the login screen, and shows every
 * other message as a toast. Both confirmation dialogs are built with IphoneDialogBuilder. Several
 * helpers check ContextUtils.isAlive first and catch and print exceptions instead of throwing
 * them.
 */
package com.dorvizo.sweetadmin.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.common.AppManager;
import com.dorvizo.sweetadmin.common.UserApi;
import com.dorvizo.sweetadmin.iphoneDialog.IphoneDialogBuilder;
import com.dorvizo.sweetadmin.main.ui.activity.LoginActivity;

import java.io.IOException;

public class UiUtils {

    /**
     * toast提示
     *
     * @param activity
     * @param text     需要显示的字符串
     */
    public static void showToast(Context activity, String text) {
        try {
            if (!ContextUtils.isAlive(activity)) {
                return;
            }
            Toast toast = Toast.makeText(activity, text, Toast.LENGTH_LONG);
            // The toast is centered on screen; any exception while building or showing it is
            // printed and not passed to the caller.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建loading窗口
     *
     * @param context
     * @param parameterList 当传一个参数的时候表示显示文字
     * @return
     */
    public static Dialog createLoadingDialog(Context context, String... parameterList) {

        // 得到LayoutInflater实例，然后把XML布局文件解析成View对象
        View v = View.inflate(context, R.layout.loading, null); // 得到加载整个布局的LinearLayout

        // 创建自定义样式dialog
        Dialog loadingDialog = new Dialog(context, R.style.LoadingDilaog);

        loadingDialog.setContentView(v);
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消

        // The message text is set only when exactly one argument is passed; passing none or
        // several leaves the layout's own text.
        if (parameterList.length == 1) {
            TextView tipTextView = v.findViewById(R.id.tv_message);// 提示文字
            tipTextView.setText(parameterList[0]);// 设置加载信息
        }
        return loadingDialog;
    }

    /**
     * 跳转到手机的home,启动系统的HOME
     *
     * @param context
     */
    public static void goHome(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);

            if (context instanceof Activity) {
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK, so that flag is used for every other kind of context.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // ACTION_MAIN with CATEGORY_HOME resolves to the launcher, so the app moves to the
            // background rather than finishing.
            intent.addCategory(Intent.CATEGORY_HOME);
            if (!ContextUtils.isAlive(context)) {
                return;
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭虚拟键盘
     *
     * @param activity
     */
    public static void hideKeyboard(Context activity) {
        try {
            // The context must be an Activity; any other context causes a ClassCastException that
            // is caught and printed, and the keyboard stays open.
            View decorView = ((Activity) activity).getWindow().getDecorView();
            if (decorView != null) {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(decorView.getWindowToken(),
                            0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 关闭虚拟键盘
     *
     * @param c
     */
    public static Boolean hideKeyboardFor(Context c, View v) {
        //虚拟键盘关闭成功的标志
        boolean successTag = false;
        try {
            if (v == null) {
                return false;
            }
            InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Returns what the input method manager reports; the result is false when v is
                // null, when the service is missing or when an exception occurs.
                successTag = imm.hideSoftInputFromWindow(v.getWindowToken(),
                        0);
            }
        } catch (Exception e) {
            successTag = false;
            e.printStackTrace();
        }
        return successTag;
    }


    /**
     * @param v the view to inspect
     * @param e 触点事件
     * @return 当失去焦点时返回true，否则false
     */
    public static boolean clearFocusIfOutside(View v, MotionEvent e) {
        if (v != null && v instanceof EditText) {
            int[] coords = {0, 0};

            // Bounds are in window coordinates, so e must also carry window-relative coordinates,
            // as a touch event dispatched at the activity's window does.
            v.getLocationInWindow(coords);
            int left = coords[0];
            int top = coords[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            // Strict comparisons put a touch exactly on an edge outside: with left 100 and width
            // 200, an x of 100 or 300 is outside and an x of 101 is inside.
            boolean xInView = e.getX() > left && e.getX() < right;
            boolean yInView = e.getY() > top && e.getY() < bottom;
            if (xInView && yInView) {
                return false;
            }
            //使当前获得焦点的EditText失去焦点,但是当前仍然处于编辑状态.
            //这样分发事件的时候在其他的控键上面就会有目标对象了.
            View rootView = v.getRootView();
            if (rootView != null) {
                rootView.setFocusable(true);
                rootView.setFocusableInTouchMode(true);
                rootView.requestFocus();
            }
            return true;
        }
        return false;
    }


    /**
     * 处理服务器返回的错误码
     *
     * @param context 当前上下文对象
     * @param code    服务器error_code
     * @param message 服务器错误信息
     */
    public static void handleServerCode(Context context, String code, String message) {
        // Only this one error code opens the conflict dialog; every other code, including null,
        // shows the server message as a toast.
        if ("01010004".equals(code)) {
            showConflictDialog(context);
        } else {
            showToast(context, message);
        }
    }

    /**
     * 显示用户下线
     *
     * @param context
     */
    public static void showConflictDialog(final Context context) {
        try {
            if (!ContextUtils.isAlive(context)) {
                return;
            }
            IphoneDialogBuilder dialogFactory = new IphoneDialogBuilder(context);
            dialogFactory.withTitle("通知");
            dialogFactory.withMessage(context.getString(R.string.connect_conflict));
            // Confirming clears the stored session and opens the login screen; the dialog also
            // dismisses itself after this listener returns.
            dialogFactory.withPositiveButton(R.string.yes, (dialog, which) -> {
                dialog.dismiss();
                UserApi.clearSessionData(context);
                LoginActivity.start(context);
            });
            Dialog dialog = dialogFactory.getDialog();
            // Not cancelable, so neither back nor an outside touch can close it; the confirm
            // button is the only way out.
            dialog.setCancelable(false);
            if (ContextUtils.isAlive(context)) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示退出应用弹框
     */
    public static void showExitDialog(final Context context) {
        try {
            if (ContextUtils.isAlive(context)) {
                IphoneDialogBuilder builder = new IphoneDialogBuilder(context);
                builder.withTitle("退出");
                builder.withMessage("您确定要退出吗？");
                // The context must be an Activity, since the confirm listener casts it to call
                // overridePendingTransition after AppManager.exitApp; that cast runs later on
                // click, outside this method's try block.
                builder.withPositiveButton("确定", (dialog, which) -> {
                    AppManager.exitApp(context);
                    ((Activity) context).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                }).withNegativeButton("取消", (dialog, which) ->
                        dialog.dismiss()).getDialog().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放音频资源
     * @param audioPath 音频资源路径
     */
    public static void playAudio(String audioPath) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioPath);
            // prepareAsync returns at once; playback starts in onPrepared, and the player is
            // released on completion, or right here if setDataSource throws IOException.
            mediaPlayer.prepareAsync();
            //资源加载完毕,播放
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    LogUtil.logDebug("MediaPlay", "开始播放");
                    mediaPlayer.start();
                }
            });

            //播放完毕,释放资源
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtil.logDebug("MediaPlay", "释放资源");
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
        }
    }
}
