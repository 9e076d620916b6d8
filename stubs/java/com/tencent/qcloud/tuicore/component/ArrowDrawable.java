/** Part of the chat kit stand-in (com.tencent.qcloud.tuicore, not served, no resources here): a chevron drawn in code for the back and navigation arrows. */
package com.tencent.qcloud.tuicore.component;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

class ArrowDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean pointsLeft;
    private final int size;

    ArrowDrawable(boolean pointsLeft, int color, int sizePx) {
        this.pointsLeft = pointsLeft;
        this.size = sizePx;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(2, sizePx / 10f));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float cx = b.exactCenterX();
        float cy = b.exactCenterY();
        float h = Math.min(b.width(), b.height()) / 4f;
        float tip = pointsLeft ? cx - h / 2 : cx + h / 2;
        float tail = pointsLeft ? cx + h / 2 : cx - h / 2;
        Path path = new Path();
        path.moveTo(tail, cy - h);
        path.lineTo(tip, cy);
        path.lineTo(tail, cy + h);
        canvas.drawPath(path, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
