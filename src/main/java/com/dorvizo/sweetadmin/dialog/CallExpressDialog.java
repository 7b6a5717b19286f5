/*
 * A notice dialog whose confirm button stays disabled through a countdown in seconds, with a
 * cancel button and settable title, content and cancel text. It is built through create() and the
 * chained setters, then shown with showWithAnimation(), which starts the countdown and attaches
 * the click handlers. A Timer task posts the remaining seconds to handler, which updates the label
 * and finally unlocks confirm. Dismissing the dialog by any route stops the timer through
 * onDismiss.
 */
package com.dorvizo.sweetadmin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CallExpressDialog extends Dialog implements DialogInterface.OnDismissListener {
    private String tag = "CancelExpressNoticeDialog";
    private TextView titleView;
    private TextView cancelView;
    private TextView confirmView;
    private TextView contentView;

    /**
     * Seconds of lock. The value is read when the countdown starts, so setCountdown must come
     * before showWithAnimation.
     */
    private int totalSeconds = 10;
    int remainingSeconds;
    private Timer timer;

    private CallExpressListener listener;

    private CallExpressDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_call_express_notice);
        // Touching outside dismisses the dialog. onDismiss then stops the timer, but onCancel is
        // not called, because only the cancel button calls it.
        setCanceledOnTouchOutside(true);
        initViews();
    }

    public static CallExpressDialog create(Context context){
        return new CallExpressDialog(context);
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);
        contentView = findViewById(R.id.tv_content);
    }

    public void showWithAnimation() {
        try {
            // Clears the platform title divider if one can be found by name; any failure there is
            // caught and the dialog is still shown.
            int dividerID = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View divider = findViewById(dividerID);
            divider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialog_style);
        window.setBackgroundDrawableResource(R.color.transport);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        show();
        startCountdown();
        setOnDismissListener(this);
        cancelView.setOnClickListener(v -> {
            if(listener != null){
                listener.onCancel();
            }
            dismiss();
        });

        // Fires only once the countdown has enabled confirm. The dialog stays open, so closing it
        // is up to the listener.
        confirmView.setOnClickListener(v -> {
            if(listener != null){
                listener.onConfirm();
            }
        });
    }

    /**
     * Example with totalSeconds 2: "2s" right away, "1s" after one second, "0s" after two, and the
     * enabled confirm label after three, because the tick at zero is spent stopping the task.
     */
    private void startCountdown() {
        if(totalSeconds <= 0){
            handler.sendEmptyMessage(1);
            return;
        }
        remainingSeconds = totalSeconds;
        updateConfirmButton(remainingSeconds+"s", false);
        // An earlier timer is cancelled first so that only one task counts down remainingSeconds.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // The task runs off the main thread, so updates are posted to the handler. The first tick
        // comes after one second. At 0 the next tick stops the task and enables confirm.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(remainingSeconds > 0){
                    remainingSeconds--;
                    Message message = handler.obtainMessage();
                    message.what = 0;
                    message.obj = remainingSeconds;
                    handler.sendMessage(message);
                }
                else {
                    // Only this task stops here: the timer field is the main thread's, and
                    // onDismiss cancels the timer.
                    cancel();
                    handler.sendEmptyMessage(1);
                }
            }
        }, 1000, 1000);
    }

    private void updateConfirmButton(CharSequence text, boolean enabled){
        confirmView.setText(text);
        confirmView.setEnabled(enabled);
    }

    /**
     * Bound to the looper of the thread that constructed the dialog. what 0 shows the seconds in
     * msg.obj and keeps confirm disabled; any other value enables it with the confirm text.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what != 0){
                updateConfirmButton("确定", true);
            }
            else {
                updateConfirmButton(msg.obj+"s", false);
            }
        }
    };

    /**
     * Null or empty text keeps the title from the layout; setContent and setCancelText follow the
     * same rule.
     */
    public CallExpressDialog setTitleText(CharSequence title){

        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }

        return this;
    }

    public CallExpressDialog setContent(CharSequence content){

        if(!TextUtils.isEmpty(content)){
            contentView.setText(content);
        }

        return this;
    }

    public CallExpressDialog setCountdown(int countdown){

        // A negative count is ignored; zero makes startCountdown enable confirm immediately.
        if(countdown >= 0){
            this.totalSeconds = countdown;
        }

        return this;
    }

    public CallExpressDialog setCancelText(CharSequence content){

        if(!TextUtils.isEmpty(content)){
            cancelView.setText(content);
        }

        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        if(timer != null){
            timer.cancel();
            timer = null;
            LogUtil.logDebug(tag, "取消倒计时");
        }
    }

    public CallExpressDialog setListener(CallExpressListener listener) {
        this.listener = listener;
        return this;
    }

    public interface CallExpressListener{
        void onCancel();
        void onConfirm();
    }
}
