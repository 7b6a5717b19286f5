/*
 * Supplies MaskedImage with an oval mask the size of the view, so a square view yields a circle.
 */
package com.dorvizo.sweetadmin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImage extends MaskedImage {

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Bitmap createMask() {
        // Reads the current size, so the view must be laid out first, because Bitmap.createBitmap
        // rejects a zero width or height. The oval is opaque black with anti-aliased edges on a
        // transparent bitmap.
        Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        float width = getWidth();
        float height = getHeight();

        canvas.drawOval(new RectF(0, 0, width, height), paint);
        return mask;
    }
}
