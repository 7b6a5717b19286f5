/*
 * Asks for free text, with a title and a hint the caller can set. After create() and the setters,
 * showWithAnimation() shows the window and attaches the buttons. Cancel calls its listener and
 * closes, and confirm passes the trimmed text to the submit listener without closing.
 */
package com.dorvizo.sweetadmin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvizo.sweetadmin.R;

public class CancelOrderDialog extends Dialog {
    private TextView titleView;
    private TextView cancelView;
    private TextView confirmView;
    private EditText editText;

    private CancelOrderSubmitListener submitListener;
    /**
     * Both listeners are optional. When they are null, cancel still closes the dialog and confirm
     * does nothing.
     */
    private CancelOrderCancelListener cancelListener;

    private CancelOrderDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_cancel_order);
        // Touching outside closes the dialog without calling the cancel listener.
        setCanceledOnTouchOutside(true);
        initViews();
    }

    public static CancelOrderDialog create(Context context){
        return new CancelOrderDialog(context);
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);
        editText = findViewById(R.id.et_content);
    }

    public void showWithAnimation() {
        try {
            // The platform title divider is made transparent if it can be found; any failure is
            // caught so the dialog still shows.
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
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cancelListener != null){
                    cancelListener.onCancel();
                }
                dismiss();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is trimmed and may be empty: "  abc " is passed as "abc", and a field
                // of only spaces arrives as "". Checking the text and dismissing the dialog are
                // left to the listener.
                if(submitListener != null){
                    submitListener.onSubmit(editText.getText().toString().trim());
                }
            }
        });
    }

    /**
     * Null or empty text keeps the title from the layout.
     */
    public CancelOrderDialog setTitleText(CharSequence title){

        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }

        return this;
    }

    /**
     * The hint follows the same rule: an empty hint leaves the layout's hint in place.
     */
    public CancelOrderDialog setHint(CharSequence hint){

        if(!TextUtils.isEmpty(hint)){
            editText.setHint(hint);
        }

        return this;
    }

    public EditText getEditText(){
        return editText;
    }

    public CancelOrderDialog setSubmitListener(CancelOrderSubmitListener listener) {
        this.submitListener = listener;
        return this;
    }

    public CancelOrderDialog setCancelListener(CancelOrderCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public interface CancelOrderCancelListener{
        void onCancel();
    }

    public interface CancelOrderSubmitListener{
        void onSubmit(String text);
    }
}
