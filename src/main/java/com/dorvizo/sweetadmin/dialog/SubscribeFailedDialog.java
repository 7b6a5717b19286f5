/*
 * A one-button notice with a title, content text and a confirm button, built with create() and
 * shown with showWithAnimation(). Only the listener can be set, so the texts come from the layout.
 */
package com.dorvizo.sweetadmin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorvizo.sweetadmin.R;

public class SubscribeFailedDialog extends Dialog {
    private String tag = "CancelExpressNoticeDialog";
    private TextView titleView;
    private TextView confirmView;
    private TextView contentView;

    private SubscribeFailedListener listener;

    private SubscribeFailedDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_subscribe_failed);
        // Touching outside closes the dialog without calling the listener.
        setCanceledOnTouchOutside(true);
        initViews();
    }

    public static SubscribeFailedDialog create(Context context){
        return new SubscribeFailedDialog(context);
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        confirmView = findViewById(R.id.tv_confirm);
    }

    public void showWithAnimation() {
        try {
            // The platform title divider is made transparent if it can be found by name; any
            // failure is caught and the dialog still shows.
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
        // Confirm calls the listener but does not dismiss, so the dialog stays open after the call
        // unless the listener closes it.
        confirmView.setOnClickListener(v -> {
            if(listener != null){
                listener.onConfirm();
            }
        });
    }

    public SubscribeFailedDialog setListener(SubscribeFailedListener listener) {
        this.listener = listener;
        return this;
    }

    public interface SubscribeFailedListener{
        void onConfirm();
    }
}
