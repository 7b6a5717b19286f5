/*
 * Asks for a cancellation reason picked from a spinner, plus optional free text. Callers fill the
 * choices with setReasons, and showWithAnimation shows the window and attaches the buttons.
 * Confirm turns the spinner position into the chosen reason's id and passes it with the trimmed
 * text to the submit listener. Cancel calls its listener and then closes the dialog.
 */
package com.dorvizo.sweetadmin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvizo.sweetadmin.R;
import com.dorvizo.sweetadmin.main.adapter.ExpressReasonAdapter;
import com.dorvizo.sweetadmin.main.module.bean.ExpressReasonBean;

import java.util.ArrayList;
import java.util.List;

public class CancelExpressDialog extends Dialog {
    private TextView titleView;
    private TextView cancelView;
    private TextView confirmView;
    private AppCompatSpinner reasonSpinner;
    private EditText reasonEditText;

    /**
     * Confirm reads the spinner position as an index into this list.
     */
    private List<ExpressReasonBean> reasons;
    private ExpressReasonAdapter reasonAdapter;
    private ReasonSubmitListener submitListener;
    private CancelClickListener cancelListener;

    private CancelExpressDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_cancel_express);
        // Touching outside closes the dialog without calling the cancel listener.
        setCanceledOnTouchOutside(true);
        initViews();
    }

    public static CancelExpressDialog create(Context context){
        return new CancelExpressDialog(context);
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        cancelView = findViewById(R.id.tv_cancel);
        confirmView = findViewById(R.id.tv_confirm);
        reasonSpinner = findViewById(R.id.sp_reason);
        reasonEditText = findViewById(R.id.et_content);

        // Starts empty and is handed to the adapter once; setReasons later refills this same list
        // instead of replacing it.
        reasons = new ArrayList<>();
        reasonAdapter = new ExpressReasonAdapter(getContext(), reasons);
        reasonSpinner.setAdapter(reasonAdapter);
    }

    public void showWithAnimation() {
        try {
            // A failed lookup of the platform divider is caught, and the dialog is still shown.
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
                // Cancel reports first and then closes. Confirm below does not close the dialog,
                // which leaves that to the submit listener.
                dismiss();
            }
        });

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int position = reasonSpinner.getSelectedItemPosition();
                // Confirm does nothing until a reason is chosen: with no reasons set the position
                // is -1. The text is trimmed and may be empty.
                if(submitListener != null && position >= 0){
                    submitListener.onSubmit(reasons.get(position).getId(), reasonEditText.getText().toString().trim());
                }
            }
        });
    }

    /**
     * A null or empty list is ignored and the earlier reasons stay; for example, setting three
     * reasons and then an empty list leaves the three. Otherwise the contents are replaced and the
     * adapter is notified so the spinner redraws.
     */
    public CancelExpressDialog setReasons(List<ExpressReasonBean> reasonList){
        if(reasonList != null && reasonList.size() > 0){
            reasons.clear();
            reasons.addAll(reasonList);
            reasonAdapter.notifyDataSetChanged();
        }
        return this;
    }

    public CancelExpressDialog setTitleText(CharSequence title){

        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }

        return this;
    }

    public EditText getReasonEditText(){
        return reasonEditText;
    }

    public CancelExpressDialog setSubmitListener(ReasonSubmitListener listener) {
        this.submitListener = listener;
        return this;
    }

    public CancelExpressDialog setCancelListener(CancelClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public interface CancelClickListener{
        void onCancel();
    }

    /**
     * id comes from the chosen reason bean; reason is the trimmed free text and may be empty.
     */
    public interface ReasonSubmitListener{
        void onSubmit(int id, String reason);
    }
}
