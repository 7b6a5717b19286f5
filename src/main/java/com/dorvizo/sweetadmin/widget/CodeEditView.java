/*
 * Verification-code entry built from one hidden EditText that holds the real text and a row of
 * TextView boxes that each show one character. The EditText is transparent, has zero text size and
 * accepts at most codeLength characters. afterTextChanged mirrors its text into the boxes, moves
 * the highlight and fires the callback, and a key listener clears the box of a deleted character.
 * Tapping any box focuses the EditText. Attributes must load before init, because init fixes the
 * box count, sizes and length filter.
 */
package com.dorvizo.sweetadmin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvizo.sweetadmin.R;

import java.util.ArrayList;

/**
 * 验证码输入自定义控件
 */

public class CodeEditView extends LinearLayout implements TextWatcher, View.OnClickListener {

    /**
     * Defaults for the single-argument constructor, applied as raw pixels without the dp/sp
     * conversion that loadAttributes performs.
     */
    private int codeLength = 4;
    private Context context;
    private EditText inputField;
    private ArrayList<TextView> codeViews = new ArrayList<>();
    private OnInputEndCallBack inputEndCallBack;
    private float boxSize = 35;
    private float boxMargin = 10;
    private float textSize = 8;
    private int textColor = Color.BLACK;
    /**
     * Applied to the boxes only; the EditText stays TYPE_CLASS_TEXT.
     */
    private int inputType = InputType.TYPE_CLASS_TEXT;// 默认是文本输入类型

    /**
     * onInputChanged gets the full text on every edit, and onInputComplete fires when the text
     * reaches codeLength.
     */
    public interface OnInputEndCallBack {
        void onInputChanged(String input);
        void onInputComplete(String inputCode);
    }

    public CodeEditView(Context context) {
        super(context);
        init(context);
    }

    public CodeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
        init(context);
    }

    public CodeEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
        init(context);
    }

    /**
     * A length of zero or less falls back to 4.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        // Missing dimensions fall back to converted defaults: 35dp boxes, 10dp margins and 8sp
        // text.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CodeEditView);
        boxSize = array.getDimensionPixelOffset(R.styleable.CodeEditView_codeBoxSize, dpToPx(35));
        boxMargin = array.getDimensionPixelOffset(R.styleable.CodeEditView_codeBoxMargin, dpToPx(10));
        textSize = array.getDimensionPixelOffset(R.styleable.CodeEditView_codeTextSize, spToPx(8));
        textColor = array.getColor(R.styleable.CodeEditView_codeTextColor, Color.BLACK);
        codeLength = array.getInteger(R.styleable.CodeEditView_codeBoxNumber, 4);
        if (codeLength <= 0) {
            codeLength = 4;
        }
        array.recycle();
    }

    public String getText(){
        return inputField.getText().toString();
    }

    public EditText getmEditText() {
        return inputField;
    }

    public void setOnInputEndCallBack(OnInputEndCallBack callBack) {
        inputEndCallBack = callBack;
    }

    private void init(Context context) {
        this.context = context;

        // intput
        createInputField(context);

        // Every box shares this one LayoutParams, so all are boxSize square with a margin on the
        // left only.
        LayoutParams params = new LayoutParams((int) boxSize, (int) boxSize);
        params.setMargins((int) boxMargin, 0, 0, 0);

        for (int i = 0; i < codeLength; i++) {
            TextView textView = new TextView(this.context);
            textView.setBackgroundResource(R.drawable.shape_border_normal);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.getPaint().setFakeBoldText(true);
            textView.setLayoutParams(params);
            textView.setInputType(inputType);// 输入类型：密码/文本
            textView.setTextColor(textColor);
            textView.setOnClickListener(this);
            codeViews.add(textView);
            addView(textView);
        }

        // The first box starts highlighted as the input position.
        if (codeViews.size() > 0) {
            codeViews.get(0).setBackgroundResource(R.drawable.shape_border_pressed);
        }

        // Returning false lets the EditText still handle the key. After a deletion applies, the
        // text length indexes the box just vacated, which afterTextChanged would leave showing the
        // old character. When the text is full that index would be out of range, so that case is
        // skipped.
        inputField.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                // 删除
                if (inputField.getText().length() >= codeViews.size()) {
                    return false;
                }
                TextView tv = codeViews.get(inputField.getText().length());
                tv.setText("");
            }
            return false;
        });
    }

    private void createInputField(Context context) {
        inputField = new EditText(context);
        inputField.setBackgroundColor(Color.parseColor("#00000000"));
        inputField.setMaxLines(1);
        inputField.setInputType(InputType.TYPE_CLASS_TEXT);
        inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeLength)});
        inputField.addTextChangedListener(this);
        inputField.setTextSize(0);
        addView(inputField);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (inputEndCallBack != null) {
            inputEndCallBack.onInputChanged(s.toString());
        }
        // Length 0 or 1 rewrites box 0, which also clears it when the text empties. Longer text
        // writes only its last character, into box length-1; e.g. "12" puts "2" in box 1.
        if (s.length() <= 1) {
            codeViews.get(0).setText(s);
        } else {
            TextView tv = codeViews.get(inputField.getText().length() - 1);
            tv.setText(s.subSequence(s.length() - 1, s.length()));
        }

        // The highlight marks the next slot: box 0 when empty, box length otherwise, and the last
        // box when full. With 4 boxes, "12" highlights box 2 and "1234" highlights box 3.
        for (int i = 0; i < codeViews.size(); i++) {
            if (s.length() <= 0) {
                if (i == 0) {
                    codeViews.get(i).setBackgroundResource(R.drawable.shape_border_pressed);
                } else {
                    codeViews.get(i).setBackgroundResource(R.drawable.shape_border_normal);
                }
            } else if (s.length() == codeViews.size()) {
                if (i == codeViews.size() - 1) {
                    codeViews.get(i).setBackgroundResource(R.drawable.shape_border_pressed);
                } else {
                    codeViews.get(i).setBackgroundResource(R.drawable.shape_border_normal);
                }
            } else {
                if (i == s.length()) {
                    codeViews.get(i).setBackgroundResource(R.drawable.shape_border_pressed);
                } else {
                    codeViews.get(i).setBackgroundResource(R.drawable.shape_border_normal);
                }
            }
        }

        // With codeLength 4 and text "1234", onInputComplete receives "1234". The length filter
        // keeps the text from going past codeLength.
        if (s.length() == codeLength) {
            if (inputEndCallBack != null) {
                inputEndCallBack.onInputComplete(inputField.getText().toString());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The EditText is made focusable before focus is requested so a tap moves input into it.
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
        inputField.setFocusable(true);
        inputField.setFocusableInTouchMode(true);
        inputField.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public int dpToPx(int dp) {
        // Adding 0.5 before truncating rounds to nearest; e.g. 35dp at density 1.5 is 52.5 + 0.5 =
        // 53.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5);
    }

    public int spToPx(float sp) {
        return (int) (sp * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

}
