package com.galredor.podcast.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

public class CircleProgressArc extends View {


    private int baseColor = 0;
    float progress;
    int size = 0;
    RectF arcBounds;
    private Paint progressPaint;
    private Paint fillPaint;
    private float startAngle;
    private CircleProgressLayout layout;


    public CircleProgressArc(Context context, CircleProgressLayout layout) {
        super(context);
        this.layout = layout;
        initPaints();
    }


    private void initPaints() {
        progressPaint = new Paint();

        // Size scales with the screen area
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // The side length grows with the square root of the screen area.
        int px_width = dm.widthPixels;
        int px_height = dm.heightPixels;
        int px_area = px_width * px_height;
        double target = (float) px_area * 0.006;
        // For example, 1080x1920 gives 2,073,600 px; times 0.006 that is 12,441.6, and the root is
        // about 111 px. That is roughly 7.7% of the root of the area.
        size = (int) Math.sqrt(target);

        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.argb(180, 51, 181, 229));
        progressPaint.setStrokeWidth(4f);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.TRANSPARENT);

        // A 5% inset on each side keeps the stroke inside the view, since half of it lies outside
        // the path. For size 111 the bounds run from 5.55 to 105.45.
        float x = (float) (size * .05);
        float y = (float) (size * .05);
        float sizePlus = (float) (size * .95);

        arcBounds = new RectF(x, y, sizePlus, sizePlus);

    }


    public void setProgressPercent(int percent) {
        // The argument is a percentage: 25 gives a 90-degree sweep and 100 a full circle. This
        // does not invalidate, so the new sweep appears on the next draw.
        progress = (float) (percent * 3.6);
    }

    /**
     * @see android.view.View#measure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Falls back to the computed size unless the parent fixes the size.
        int d = size;
        int w = d;
        int h = d;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            // Parent has told us how big to be. So be it.
            w = widthSize;
        } else {
            if (widthMode == MeasureSpec.AT_MOST) {
                // Parent has imposed a maximum size on us
                w = Math.min(d, widthSize);
            } else {
                // Parent has no constraints on us
                w = d;
            }
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            // Parent has told us how big to be. So be it.
            h = heightSize;
        } else {
            if (heightMode == MeasureSpec.AT_MOST) {
                // Parent has imposed a maximum size on us
                h = Math.min(d, heightSize);
            } else {
                // Parent has no constraints on us
                h = d;
            }
        }

        // MUST CALL THIS
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // -90 puts the start at 12 o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(arcBounds, -90, progress, false, progressPaint);
        startAngle = -90f;

    }
}
