/*
 * Draws the ImageView's normal content into an offscreen layer and then composites the subclass
 * mask over it with DST_IN. Only pixels under the mask's opaque areas survive, and restoring the
 * layer puts the result on the canvas.
 */
package com.dorvizo.sweetadmin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its drawable only where the mask from createMask() is opaque. The mask is
 * built once the view has a non-zero size, kept, and built again when the size changes.
 */
public abstract class MaskedImage extends ImageView {

    private Bitmap mask;
    private Paint maskPaint;

    public MaskedImage(Context context) {
        super(context);
    }

    public MaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract Bitmap createMask();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Dropping the mask here makes the next onDraw call createMask() again at the new size.
        mask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn without a drawable or before layout gives a positive size, so
        // createMask() never runs at zero size.
        if (getDrawable() == null || width <= 0 || height <= 0) {
            return;
        }
        if (mask == null) {
            mask = createMask();
        }
        if (maskPaint == null) {
            maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        }
        // The separate layer keeps DST_IN from erasing whatever the parent already drew beneath
        // this view.
        int layer = canvas.saveLayer(0, 0, width, height, null);
        super.onDraw(canvas);
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        canvas.restoreToCount(layer);
    }
}
