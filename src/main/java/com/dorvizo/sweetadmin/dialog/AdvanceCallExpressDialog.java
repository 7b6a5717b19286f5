/*
 * Shows a code, asks the user to type it, and keeps the confirm button disabled until a countdown
 * in seconds ends. Callers get the dialog from create(), chain the setters, then call
 * showWithAnimation(), which shows the window, starts the countdown and attaches the button
 * handlers. A Timer thread lowers remainingSeconds once a second and posts each value to handler,
 * which rewrites the confirm label; past zero the button is enabled. Confirm reports whether the
 * typed text matches expectedCode, and dismissing the dialog stops the timer.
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
import android.widget.EditText;
import android.widget.TextView;

import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.util.LogUtil;
import com.dorvizo.sweetadmin.widget.CodeEditView;

import java.util.Timer;
import java.util.TimerTask;

public class AdvanceCallExpressDialog extends Dialog implements DialogInterface.OnDismissListener{
    private String tag = "CancelExpressNoticeDialog";
    private TextView titleView;
    private TextView cancelView;
    private TextView confirmView;
    private TextView contentView;

    private CodeEditView codeEditView;
    private TextView codeTextView;

    /**
     * Seconds that confirm stays locked. It is read only when showWithAnimation starts the
     * countdown, so setCountdown has to be called before that.
     */
    private int totalSeconds = 10;
    int remainingSeconds;
    private Timer timer;

    private AdvanceCallExpressListener listener;

    /**
     * Default code, shown by initViews and compared on confirm until setCode replaces both.
     */
    private String expectedCode = "CASA";

    private AdvanceCallExpressDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_advance_call_express_notice);
        setCanceledOnTouchOutside(false);
        initViews();
    }

    public static AdvanceCallExpressDialog create(Context context){
        return new AdvanceCallExpressDialog(context);
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);
        contentView = findViewById(R.id.tv_content);

        codeTextView = findViewById(R.id.tv_code);
        codeEditView = findViewById(R.id.et_code);

        codeTextView.setText(expectedCode);
    }

    public void showWithAnimation() {
        try {
            // Looks up the platform title divider by name to make it transparent; if the lookup or
            // the view fails, the exception is caught and the dialog is still shown.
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

        // Fires only after the countdown has enabled confirm. The comparison is exact, and the
        // dialog stays open, so closing it is up to the listener.
        confirmView.setOnClickListener(v -> {
            if(listener != null){
                listener.onConfirm(TextUtils.equals(expectedCode, codeEditView.getText()));
            }
        });
    }

    /**
     * Example with totalSeconds 3: confirm shows "3s" at once, then "2s", "1s" and "0s" after 1, 2
     * and 3 seconds. At 4 seconds the task finds 0, stops and posts what 1, which enables the
     * button.
     */
    private void startCountdown() {
        if(totalSeconds <= 0){
            handler.sendEmptyMessage(1);
            return;
        }
        remainingSeconds = totalSeconds;
        updateConfirmButton(remainingSeconds+"s", false);
        // Cancels a timer left from an earlier call so two tasks never decrement the same counter.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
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
     * Created with the default constructor, so it runs on the looper of the thread that built the
     * dialog. what 0 carries the remaining seconds and keeps confirm disabled; any other value
     * enables it with the confirm text.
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

    public AdvanceCallExpressDialog setContent(CharSequence content){

        if(!TextUtils.isEmpty(content)){
            contentView.setText(content);
        }

        return this;
    }

    public AdvanceCallExpressDialog setCode(CharSequence content){

        if(!TextUtils.isEmpty(content)){
            // Non-empty content must be a String for this cast; it becomes both the shown code and
            // the value confirm compares against.
            expectedCode = (String) content;
            codeTextView.setText(content);
        }

        return this;
    }

    public AdvanceCallExpressDialog setCountdown(int countdown){

        if(countdown >= 0){
            this.totalSeconds = countdown;
        }

        return this;
    }

    public EditText getCodeEditText(){
        return codeEditView == null ? null : codeEditView.getmEditText();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        if(timer != null){
            timer.cancel();
            timer = null;
            LogUtil.logDebug(tag, "取消倒计时");
        }
    }

    public AdvanceCallExpressDialog setListener(AdvanceCallExpressListener listener) {
        this.listener = listener;
        return this;
    }

    public interface AdvanceCallExpressListener{
        void onCancel();
        void onConfirm(boolean inputCorrect);
    }
}
