/*
 * Lays the steps out in equal-width cells across the padded width. Each cell gets a filled dot at
 * its centre with its title below, and lines join neighbouring dots. setStepTitles fixes the step
 * count, and setCompleteStep picks which dots and lines take the done colour.
 */
package com.dorvizo.sweetadmin.widget.step;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorvizo.sweetadmin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 进度条: 每一步一个圆点, 下面是标题, 圆点之间连线. 前 completeStep 步为已完成颜色.
 */
public class StepView extends View {

    private final List<String> stepTitles = new ArrayList<>();
    /**
     * Any value is accepted: zero or less marks nothing done, and the title count or more marks
     * every step done.
     */
    private int completeStep;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int doneColor;
    private final int todoColor;
    private final float radius;
    private final float lineWidth;
    private final float textGap;

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        doneColor = context.getResources().getColor(R.color.casa_blue);
        todoColor = context.getResources().getColor(R.color.gray_888);
        radius = 6 * density;
        lineWidth = 2 * density;
        textGap = 6 * density;
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setStepTitles(List<String> titles) {
        stepTitles.clear();
        stepTitles.addAll(titles);
        requestLayout();
        invalidate();
    }

    /**
     * @param step 已完成的步数, 前 step 步标为已完成
     */
    public void setCompleteStep(int step) {
        completeStep = step;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The height is one dot, the gap and one line of text, plus vertical padding. The width
        // takes whatever the parent offers.
        int height = (int) Math.ceil(getPaddingTop() + 2 * radius + textGap
                + (metrics.descent - metrics.ascent) + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = stepTitles.size();
        if (count == 0) {
            return;
        }
        // With 400px of width, no padding and four titles, cells are 100px wide and dot centres
        // fall at 50, 150, 250 and 350.
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float cy = getPaddingTop() + radius;
        // Ascent is negative, so subtracting it puts the top of the text textGap below the dot's
        // bottom edge.
        float textY = cy + radius + textGap - paint.getFontMetrics().ascent;

        // 连线: 两端都已完成时为已完成颜色
        paint.setStrokeWidth(lineWidth);
        for (int i = 0; i < count - 1; i++) {
            // Each line runs from the right edge of dot i to the left edge of dot i+1, so it never
            // overlaps a dot.
            float startX = getPaddingLeft() + cellWidth * (i + 0.5f) + radius;
            float endX = getPaddingLeft() + cellWidth * (i + 1.5f) - radius;
            paint.setColor(i + 1 < completeStep ? doneColor : todoColor);
            canvas.drawLine(startX, cy, endX, cy, paint);
        }

        for (int i = 0; i < count; i++) {
            float cx = getPaddingLeft() + cellWidth * (i + 0.5f);
            paint.setColor(i < completeStep ? doneColor : todoColor);
            canvas.drawCircle(cx, cy, radius, paint);
            // The title shares the paint, so it takes its dot's colour.
            canvas.drawText(stepTitles.get(i), cx, textY, paint);
        }
    }
}
