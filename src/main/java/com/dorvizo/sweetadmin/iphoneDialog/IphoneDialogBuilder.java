/*
 * Builder that fills a single IphoneDialog created up front in the constructor instead of storing
 * settings for later. Each with* method writes straight into that dialog and returns the builder
 * for chaining. The overridden AlertDialog.Builder setters for title, message and the three
 * buttons forward to the with* methods, so code written against the standard builder API also
 * reaches the custom view. create() and getDialog() hand back that same instance on every call.
 */
package com.dorvizo.sweetadmin.iphoneDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 自定义弹框建造者
 */
public class IphoneDialogBuilder extends AlertDialog.Builder {

    private Context context;

    /**
     * Created once per builder, so repeated create() or getDialog() calls return this one object,
     * and settings made after it is shown change the visible dialog.
     */
    private IphoneDialog dialog;

    public IphoneDialogBuilder(Context context) {
        super(context);
        dialog = new IphoneDialog(context);
        this.context = context;
    }

    public IphoneDialogBuilder withMessage(int messageId) {
        // Resource ids are resolved to strings here, so only the dialog's CharSequence setters are
        // used; an unknown id makes getString throw Resources.NotFoundException.
        dialog.setMessage(context.getResources().getString(messageId));
        return this;
    }

    public IphoneDialogBuilder withMessage(CharSequence message) {
        dialog.setMessage(message);
        return this;
    }

    public IphoneDialogBuilder withTitle(int titleId) {
        dialog.setTitle(context.getResources().getString(titleId));
        return this;
    }

    public IphoneDialogBuilder withTitle(CharSequence title) {
        dialog.setTitle(title);
        return this;
    }

    public IphoneDialogBuilder withPositiveButton(int stringId, final DialogInterface.OnClickListener listener) {
        dialog.setButton(context.getResources().getString(stringId), listener);
        return this;
    }


    public IphoneDialogBuilder withPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        dialog.setButton(text, listener);
        return this;
    }

    public IphoneDialogBuilder withNeutralButton(int stringId, final DialogInterface.OnClickListener listener) {
        // Neutral text goes to setButton2, which fills the view's dialog_no button; negative text
        // goes to setButton3 and the dialog_cancel button; positive text goes to setButton and
        // dialog_yes.
        dialog.setButton2(context.getResources().getString(stringId), listener);
        return this;
    }

    public IphoneDialogBuilder withNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        dialog.setButton2(text, listener);
        return this;
    }

    public IphoneDialogBuilder withNegativeButton(int stringId, final DialogInterface.OnClickListener listener) {
        dialog.setButton3(context.getResources().getString(stringId), listener);
        return this;
    }

    public IphoneDialogBuilder withNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        dialog.setButton3(text, listener);
        return this;
    }

    public IphoneDialog getDialog() {
        return this.dialog;
    }

    @Override
    public AlertDialog create() {
        // Returns the prepared dialog rather than super.create(), so anything set through
        // AlertDialog.Builder methods not overridden here, such as list items or a custom view,
        // never reaches the dialog.
        return getDialog();
    }

    @Override
    public AlertDialog.Builder setPositiveButton(int stringId, final DialogInterface.OnClickListener listener) {

        // Returns this builder typed as AlertDialog.Builder, so chained standard calls keep
        // landing on this class's overrides.
        return this.withPositiveButton(stringId, listener);
    }

    @Override
    public AlertDialog.Builder setPositiveButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        return this.withPositiveButton(text, listener);
    }

    @Override
    public AlertDialog.Builder setNeutralButton(int stringId, final DialogInterface.OnClickListener listener) {
        return this.withNeutralButton(stringId, listener);
    }

    @Override
    public AlertDialog.Builder setNeutralButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        return this.withNeutralButton(text, listener);
    }

    @Override
    public AlertDialog.Builder setNegativeButton(int stringId, final DialogInterface.OnClickListener listener) {
        return this.withNegativeButton(stringId, listener);
    }

    @Override
    public AlertDialog.Builder setNegativeButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        return this.withNegativeButton(text, listener);
    }

    @Override
    public AlertDialog.Builder setTitle(int resourceId) {
        return this.withTitle(resourceId);
    }

    @Override
    public AlertDialog.Builder setTitle(CharSequence title) {
        return this.withTitle(title);
    }

    @Override
    public AlertDialog.Builder setMessage(int messageId) {
        return this.withMessage(messageId);
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        return this.withMessage(message);
    }

}
