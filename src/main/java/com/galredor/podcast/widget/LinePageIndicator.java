/*
 * setViewPager registers the indicator as the pager's page change listener, so onPageSelected
 * updates currentPage and redraws. Any outside listener set through setOnPageChangeListener gets
 * all three events passed on. onMeasure asks for just the stroke height plus padding, and onDraw
 * centres the row of lines in the padded area.
 */
package com.galredor.podcast.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one short blue line per page of the bound ViewPager, the current page's line opaque and
 * the others faint, so it shows on light and dark themes.
 */
public class LinePageIndicator extends View implements PageIndicator {

	/**
	 * The unselected paint uses the same blue as the selected one, at alpha 0x55 out of 0xFF.
	 */
	private final Paint paintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float lineWidth;
	private final float gapWidth;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;

	public LinePageIndicator(Context context) {
		this(context, null);
	}

	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Line width, gap and stroke are given in dp and scaled by density: at density 2 a line is
		// 24 px, a gap 8 px and the stroke 6 px.
		float density = getResources().getDisplayMetrics().density;
		lineWidth = 12 * density;
		gapWidth = 4 * density;
		paintUnselected.setStrokeWidth(3 * density);
		paintUnselected.setColor(Color.argb(0x55, 0x21, 0x96, 0xF3));
		paintSelected.setStrokeWidth(3 * density);
		paintSelected.setColor(Color.rgb(0x21, 0x96, 0xF3));
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		// Registering here means the indicator follows the pager only after binding, and
		// currentPage starts at the pager's current item.
		viewPager.addOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is the stroke rounded up plus vertical padding, for example 6 + 0 + 0 = 6 px at
		// density 2 with no padding.
		int height = (int) Math.ceil(paintSelected.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until a pager with an adapter is bound, or when the adapter has no
		// pages.
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		// Three pages at density 1 need 3*12 + 2*4 = 44 px, and left is chosen so that this span
		// is centred between the paddings.
		float total = count * lineWidth + (count - 1) * gapWidth;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float start = left + i * (lineWidth + gapWidth);
			canvas.drawLine(start, y, start + lineWidth, y, i == currentPage ? paintSelected : paintUnselected);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only selection moves the opaque line; scroll events are just passed on.
		currentPage = position;
		invalidate();
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
