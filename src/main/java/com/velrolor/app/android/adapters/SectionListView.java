package com.velrolor.app.android.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView for a SectionHeaderAdapter. It draws the adapter's sticky header over the top of the
 * list and tells the adapter the first visible position as the list scrolls.
 */
public class SectionListView extends ListView implements AbsListView.OnScrollListener {

	private SectionHeaderAdapter sectionAdapter;

	public SectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		sectionAdapter = adapter instanceof SectionHeaderAdapter ? (SectionHeaderAdapter) adapter : null;
		super.setAdapter(adapter);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (sectionAdapter != null && totalItemCount > 0) {
			sectionAdapter.updateStickyHeader(firstVisibleItem);
			invalidate();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (sectionAdapter != null && !sectionAdapter.isEmpty()) {
			// The header is no child of the list, so it is measured, laid out and drawn here.
			View header = sectionAdapter.getStickyHeader();
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			header.layout(0, 0, width, header.getMeasuredHeight());
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop());
			header.draw(canvas);
			canvas.restore();
		}
	}
}
