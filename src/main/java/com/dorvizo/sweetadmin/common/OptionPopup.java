package com.dorvizo.sweetadmin.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvizo.sweetadmin.util.DensityUtils;

/**
 * 下拉选项菜单: 显示在 anchor 下方, 每行一个图标加标题.
 */
public class OptionPopup {

    public interface OnPopupDismissListener {
        void onPopupDismiss();
    }

    public interface OnOptionClickListener {
        void onOptionSelected(int position);
    }

    private Context context;
    private PopupWindow popupWindow;
    private LinearLayout optionLayout;
    private String[] options;
    private int[] icons;
    private OnPopupDismissListener onPopupDismissListener;
    private OnOptionClickListener onOptionClickListener;

    public OptionPopup(Context context) {
        this.context = context;
        optionLayout = new LinearLayout(context);
        optionLayout.setOrientation(LinearLayout.VERTICAL);
        popupWindow = new PopupWindow(optionLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 点击外部关闭(需要背景), 每次关闭都通知监听者
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> {
            if (onPopupDismissListener != null) {
                onPopupDismissListener.onPopupDismiss();
            }
        });
    }

    public void setOptions(String[] options) {
        this.options = options;
        buildOptions();
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
        buildOptions();
    }

    public void setOnPopupDismissListener(OnPopupDismissListener listener) {
        this.onPopupDismissListener = listener;
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.onOptionClickListener = listener;
    }

    private void buildOptions() {
        optionLayout.removeAllViews();
        if (options == null) {
            return;
        }
        int padding = DensityUtils.dpToPx(context, 12);
        for (int i = 0; i < options.length; i++) {
            TextView optionText = new TextView(context);
            optionText.setText(options[i]);
            optionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            optionText.setTextColor(Color.parseColor("#333333"));
            optionText.setGravity(Gravity.CENTER_VERTICAL);
            optionText.setPadding(padding + padding / 2, padding, padding * 2, padding);
            optionText.setCompoundDrawablePadding(padding);
            if (icons != null && i < icons.length) {
                optionText.setCompoundDrawablesWithIntrinsicBounds(icons[i], 0, 0, 0);
            }
            final int position = i;
            optionText.setOnClickListener(v -> {
                if (onOptionClickListener != null) {
                    onOptionClickListener.onOptionSelected(position);
                }
            });
            optionLayout.addView(optionText, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void show(View anchor) {
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(anchor);
        }
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
