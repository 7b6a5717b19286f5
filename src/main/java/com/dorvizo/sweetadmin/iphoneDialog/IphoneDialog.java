/*
 * An AlertDialog whose content is replaced by a custom inflated view with a title panel, a message
 * and up to three buttons. The view is inflated in the constructor, so the title, message and
 * button setters can fill it before the dialog is shown, and onCreate then installs it as the
 * content view. Each button setter writes its text into one fixed button of that view, makes it
 * visible, and wires a click handler that calls the caller's listener and then dismisses the
 * dialog.
 */
package com.dorvizo.sweetadmin.iphoneDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.dorvizo.sweetadmin.R;

/**
 * 自定义弹框,仿iphone样式.
 */
public class IphoneDialog extends AlertDialog {

    private iphoneDialogView dialogView;
    private LayoutInflater inflater;
    private Context context;

    protected IphoneDialog(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // Inflated with a null parent, so the view gets no layout params from a container; the
        // cast requires the root element of the dialog_iphone layout to be an iphoneDialogView.
        dialogView = (iphoneDialogView) inflater.inflate(R.layout.dialog_iphone, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces AlertDialog's own layout, so anything the superclass builds from its stored
        // title, message or buttons is not what the user sees.
        setContentView(dialogView);
    }

    @Override
    public void setMessage(CharSequence message) {
        dialogView.setMessage(message);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Routes through the view's CharSequence overload, which hides the whole title panel for
        // null or an empty string instead of showing a blank title.
        dialogView.setTitle(title);
    }

    @Override
    public void setButton(CharSequence title, final OnClickListener listener) {
        Button yesButton = dialogView.findViewById(R.id.dialog_yes);
        yesButton.setText(title);
        yesButton.setVisibility(View.VISIBLE);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button passes 0 as "which", so a listener shared by several buttons cannot
                // tell them apart. A null listener only dismisses; the dialog dismisses itself
                // after the listener returns.
                if (listener != null) listener.onClick(IphoneDialog.this, 0);
                IphoneDialog.this.dismiss();
            }
        });
        // The listener is also handed to AlertDialog's own button handling, whose buttons are not
        // part of the custom content view set in onCreate.
        super.setButton(title, listener);
    }

    @Override
    public void setButton2(CharSequence title, final OnClickListener listener) {
        Button noButton = dialogView.findViewById(R.id.dialog_no);
        noButton.setText(title);
        noButton.setVisibility(View.VISIBLE);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(IphoneDialog.this, 0);
                IphoneDialog.this.dismiss();
            }
        });
        super.setButton2(title, listener);
    }

    @Override
    public void setButton3(CharSequence title, final OnClickListener listener) {
        Button cancelButton = dialogView.findViewById(R.id.dialog_cancel);
        cancelButton.setText(title);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(IphoneDialog.this, 0);
                IphoneDialog.this.dismiss();
            }
        });
        super.setButton3(title, listener);
    }

}
