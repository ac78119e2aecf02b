/*
 * A switch track drawable that draws two rounded halves with a label in each: the secondary label
 * on the left, the primary on the right. The checked flag is fixed at construction and picks which
 * half gets the accent fill with white text; the other half gets light grey with black text. A
 * state change therefore needs a new instance. Sizes scale by the screen density read from
 * application resources.
 */
package com.velrotor.reader.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.velrotor.reader.Application;
import com.velrotor.reader.R;

public class LensingSwitchTrackTextDrawable extends Drawable {
    private final Paint darkTextPaint;
    private final Paint lightTextPaint;
    private final Paint accentPaint;
    private final Paint trackPaint;
    private final String primaryLabel;
    private final String secondaryLabel;
    private final Context context;
    private boolean checked;
    /**
     * Pixels per dp; the text size is 10 dp and the corner radius 25 dp.
     */
    private final Float density = Application.getVolatileResources().getDisplayMetrics().density;

    public LensingSwitchTrackTextDrawable(Context context, String primaryLabel, String secondaryLabel, boolean checked) {
        super();
        this.context = context;
        this.checked = checked;
        this.primaryLabel = primaryLabel;
        this.secondaryLabel = secondaryLabel;
        accentPaint = createPaint(context.getResources().getColor(R.color.theme_accent_1));
        trackPaint = createPaint(this.context.getResources().getColor(R.color.light_grey));
        darkTextPaint = createTextPaint(this.context.getResources().getColor(R.color.white));
        lightTextPaint = createTextPaint(this.context.getResources().getColor(R.color.black));
    }

    private Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        return paint;
    }

    private Paint createTextPaint(int color) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(10 * density);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        return paint;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = new Rect();
        // Only the primary label's height sets the vertical text position, which both labels
        // share.
        lightTextPaint.getTextBounds(primaryLabel, 0, primaryLabel.length(), bounds);
        int canvasMiddle = canvas.getClipBounds().width() / 2;
        Float cornerRadius = 25*density;
        // The halves are split at half the clip width and leave a 2 px gap between them.
        RectF activeRect = new RectF(canvasMiddle + 1, canvas.getClipBounds().top, canvas.getClipBounds().right, canvas.getClipBounds().bottom);
        RectF inactiveRect = new RectF(canvas.getClipBounds().left, canvas.getClipBounds().top, canvasMiddle - 1, canvas.getClipBounds().bottom);

        // The baseline is half the height plus half the text height, lifted 3 px when drawn. For a
        // 100 by 40 clip and 10 px text it is 20+5-3=22, with labels centred at x 25 and 75, a
        // quarter and three quarters of the width.
        int verticalMiddle = (canvas.getClipBounds().height() / 2) + bounds.height() / 2;
        int horizontalLeftMiddle = (canvas.getClipBounds().width() / 2) / 2;
        int horizontalRightMiddle = horizontalLeftMiddle * 3;

        // Checked highlights the right half, with the primary label in white; unchecked highlights
        // the left half, with the secondary label in white.
        if (this.checked) {
            canvas.drawRoundRect(activeRect, cornerRadius, cornerRadius, accentPaint);
            canvas.drawRoundRect(inactiveRect, cornerRadius, cornerRadius, trackPaint);
            canvas.drawText(secondaryLabel, 0, secondaryLabel.length(), horizontalLeftMiddle, verticalMiddle - 3, lightTextPaint);
            canvas.drawText(primaryLabel, 0, primaryLabel.length(), horizontalRightMiddle, verticalMiddle - 3, darkTextPaint);
        } else {
            canvas.drawRoundRect(activeRect, cornerRadius, cornerRadius, trackPaint);
            canvas.drawRoundRect(inactiveRect, cornerRadius, cornerRadius, accentPaint);
            canvas.drawText(secondaryLabel, 0, secondaryLabel.length(), horizontalLeftMiddle, verticalMiddle - 3, darkTextPaint);
            canvas.drawText(primaryLabel, 0, primaryLabel.length(), horizontalRightMiddle, verticalMiddle - 3, lightTextPaint);
        }
    }

    /**
     * Alpha and colour filters are ignored, and the drawable always reports itself as translucent.
     */
    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(ColorFilter colorFilter) {}

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
