/*
 * Custom dialog layout root that looks up its title panel, title text, message text and three
 * buttons once inflation finishes, and lets callers set the title and message text.
 */
package com.dorvizo.sweetadmin.iphoneDialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvizo.sweetadmin.R;

public class iphoneDialogView extends RelativeLayout {
    private TextView titleView;
    private TextView messageView;
    private LinearLayout titlePanel;
    private Button yesButton;
    private Button noButton;
    private Button cancelButton;

    public iphoneDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public iphoneDialogView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        // The lookups run in onFinishInflate because children declared in XML exist only from then
        // on; the setters below rely on these fields being filled first.
        titlePanel = findViewById(R.id.dialog_title_panel);
        titleView = findViewById(R.id.dialog_title);
        messageView = findViewById(R.id.dialog_message);
        yesButton = findViewById(R.id.dialog_yes);
        noButton = findViewById(R.id.dialog_no);
        cancelButton = findViewById(R.id.dialog_cancel);
        super.onFinishInflate();
    }

    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setTitle(CharSequence title) {
        // A null or empty title hides the whole panel, and a later non-empty title shows it again;
        // the int overload above only sets text and leaves the panel's visibility as it is.
        if (title == null || "".equals(title)) {
            titlePanel.setVisibility(GONE);
        } else {
            titlePanel.setVisibility(VISIBLE);
            titleView.setText(title);
        }
    }

    public void setMessage(int messageId) {
        messageView.setText(messageId);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }
}
