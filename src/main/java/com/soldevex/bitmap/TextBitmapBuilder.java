package com.soldevex.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Draws a square icon bitmap: an optional background drawable, and a rounded box whose colour
 * comes from a key, with a short text centred in it.
 */
public class TextBitmapBuilder {
    private final Context context;
    private String text = "";
    private int textColor = Color.WHITE;
    private float textSize = 24;
    private int offsetX, offsetY;
    private int size = 48;
    private int contentSize = -1;
    private int boxWidth = -1, boxHeight = -1;
    private String colorKey = "";
    private float cornerRadius;
    private boolean background;
    private int backgroundRes;

    public TextBitmapBuilder(Context context) {
        this.context = context;
    }

    public TextBitmapBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public TextBitmapBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public TextBitmapBuilder setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    /** Top-left corner of the text box. */
    public TextBitmapBuilder setTextOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
        return this;
    }

    public TextBitmapBuilder setTextBoxSize(int width, int height) {
        this.boxWidth = width;
        this.boxHeight = height;
        return this;
    }

    public TextBitmapBuilder setSize(int size) {
        this.size = size;
        return this;
    }

    /** Side of the coloured box when no text box size is set. */
    public TextBitmapBuilder setContentSize(int contentSize) {
        this.contentSize = contentSize;
        return this;
    }

    /** The same key always gives the same box colour. */
    public TextBitmapBuilder setColorKey(String colorKey) {
        this.colorKey = colorKey;
        return this;
    }

    public TextBitmapBuilder setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public TextBitmapBuilder enableBackground() {
        this.background = true;
        return this;
    }

    public TextBitmapBuilder setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    public Bitmap build() {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (background) {
            Drawable drawable = ContextCompat.getDrawable(context, backgroundRes);
            drawable.setBounds(0, 0, size, size);
            drawable.draw(canvas);
        }
        int content = contentSize > 0 ? contentSize : size;
        int width = boxWidth > 0 ? boxWidth : content;
        int height = boxHeight > 0 ? boxHeight : content;
        RectF box = new RectF(offsetX, offsetY, offsetX + width, offsetY + height);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float[] hsv = {(colorKey.hashCode() & 0x7fffffff) % 360, 0.6f, 0.8f};
        paint.setColor(Color.HSVToColor(hsv));
        canvas.drawRoundRect(box, cornerRadius, cornerRadius, paint);

        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = box.centerY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, box.centerX(), baseline, paint);
        return bitmap;
    }
}
