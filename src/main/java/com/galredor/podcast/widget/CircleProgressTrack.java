package com.galredor.podcast.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Same sizing and bounds as CircleProgressArc, but with a thinner 2px stroke and a fainter alpha
 * of 120 instead of 180.
 */
public class CircleProgressTrack extends View {


    private int baseColor = 0;
    float progress;
    int size = 0;
    RectF arcBounds;
    private Paint progressPaint;
    private Paint fillPaint;
    private float startAngle = -90f;
    private CircleProgressLayout layout;

    public CircleProgressTrack(Context context, CircleProgressLayout layout) {
        super(context);
        this.layout = layout;
        initPaints();
    }

    private void initPaints() {

        progressPaint = new Paint();

        // Size scales with the screen area
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int px_width = dm.widthPixels;
        int px_height = dm.heightPixels;
        int px_area = px_width * px_height;
        double target = (float) px_area * 0.006;
        // For example, 1080x1920 gives sqrt(2,073,600 x 0.006), about 111 px per side. This
        // matches CircleProgressArc on the same screen.
        size = (int) Math.sqrt(target);

        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.argb(120, 51, 181, 229));
        progressPaint.setStrokeWidth(2f);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.TRANSPARENT);

        // The bounds are inset 5% on each side, from 5.55 to 105.45 for size 111, so the stroke
        // stays inside the view.
        float x = (float) (size * .05);
        float y = (float) (size * .05);
        float sizePlus = (float) (size * .95);

        arcBounds = new RectF(x, y, sizePlus, sizePlus);

    }

    public void setProgressPercent(int percent) {
        // The argument is a percentage: 50 becomes a 180-degree sweep. The view is not invalidated
        // here.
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

        canvas.drawArc(arcBounds, startAngle, progress, false, progressPaint);
        startAngle = -90f;

    }



}
