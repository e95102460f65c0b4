/*
 * A horizontal scroll view that snaps to whole pages, each made exactly as wide as the view in
 * onMeasure. When a touch is released, the scroll offset from the current page's left edge decides
 * whether to move one page left, one page right, or snap back. showPage only records the target
 * and invalidates the view. The next onDraw or onLayout then calls updatePage, which jumps to the
 * page and tells the listener once per actual change.
 */
package com.norveza.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.norveza.OnPageChangedListener;
import com.belvifen.Logger.Logger;

public class PagedHorizontalScrollView extends HorizontalScrollView implements
		View.OnTouchListener
{
	/**
	 * Optional. While it is null, page changes are not reported.
	 */
	private OnPageChangedListener	mOnPageChangedListener	= null;

	/**
	 * Index of the currently shown page.
	 */
	public int						mCurrentPage			= 0;
	/**
	 * Zero until the first draw or layout. While it is zero, updatePage scrolls to offset 0.
	 */
	private int						mPageWidth				= 0;
	/**
	 * Set by showPage and cleared by whichever of onDraw or onLayout runs first, so each showPage
	 * scrolls once.
	 */
	private boolean					mUpdatePage				= true;
	/**
	 * Stays true while no listener is set, so the first update after one is set still reports the
	 * change.
	 */
	private boolean					mPageChanged			= false;
	
	public PagedHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		setScrollbarFadingEnabled(true);
		setOnTouchListener(this);
		setSmoothScrollingEnabled(true);
	}

	public PagedHorizontalScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setScrollbarFadingEnabled(true);
		setOnTouchListener(this);
		setSmoothScrollingEnabled(true);
	}

	public PagedHorizontalScrollView(Context context)
	{
		super(context);
		setScrollbarFadingEnabled(true);
		setOnTouchListener(this);
		setSmoothScrollingEnabled(true);
	}
	
	@Override
	public void computeScroll() 
	{
	    // Intentionally empty: no scroller-driven scrolling.
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int curPage 	= mCurrentPage;
		boolean touch 	= false;
		
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			float drawnX = getScrollX();
			int 	width 				= getWidth();
			float	drawnWidth 			= (float) width;
			// Integer division floors the index, so scrollX 1100 with width 400 gives page 2.
			int 	visibleCurrentPage 	= (int) drawnX / (int) drawnWidth;
			
			// For example, with width 400, current page 1 (left edge 400) and scrollX 650, shift
			// is 250, which is over 200, so the view moves to page 2. With scrollX 300, shift is
			// -100 and the view snaps back to page 1.
			float shift = drawnX - mCurrentPage * drawnWidth;
			Boolean goNextPage = Math.abs(shift) > (0.5f * drawnWidth);
			
			Logger.d(getClass().getName(), "page: " + ((int) (drawnX / width) - visibleCurrentPage) + " shift: " + shift);
			
			if (goNextPage)
			{
				// signum makes this at most one page per release, even when the drag spans several
				// widths.
				curPage = (int) (mCurrentPage + Math.signum(shift) * 1.0f);
			}
			
			showPage(curPage);
			touch = false;
		}

		// Returning false lets HorizontalScrollView still handle the event itself.
		return touch;
	}

	public void updatePage(int newPageIndex)
	{
		// The offset comes from mCurrentPage, not from the argument. For example, page 2 times
		// width 400 gives 800.
		float 	width 	= mCurrentPage * (float) mPageWidth;
		scrollTo((int) width, 0);
		
		if (mOnPageChangedListener != null && mPageChanged)
		{
			mPageChanged = false;
			mOnPageChangedListener.onPageUpdated(mCurrentPage);
		}
	}
	
	public void showPage(int newPageIndex)
	{
		// For the same page, no change is reported, but the scroll is still reapplied, which gives
		// the snap-back.
		if (mCurrentPage != newPageIndex)
		{
			mPageChanged = true;
		}
		
		mCurrentPage 	= newPageIndex;
		mUpdatePage 	= true;
		
		invalidate();
	}
	
	public void setOnPageChangedListener(OnPageChangedListener listener)
	{
		mOnPageChangedListener = listener;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// each page as wide as the view
		ViewGroup pages = (ViewGroup) getChildAt(0);
		// The view's single child must be a ViewGroup whose children are the pages. Their widths
		// are set before super measures them.
		for (int i = 0; i < pages.getChildCount(); i++)
		{
			pages.getChildAt(i).getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// take the page width from the view width once it is known
		if (mPageWidth == 0)
		{
			// The width is captured only once, so later changes to the view width do not change
			// it.
			mPageWidth = getWidth();
		}
	
		if (mUpdatePage)
		{
			mUpdatePage = false;
			updatePage(mCurrentPage);
		}
		
		super.onDraw(canvas);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// super.onLayout runs first so the children have their sizes before updatePage scrolls.
		super.onLayout(changed, l, t, r, b);
		
		// take the page width from the view width once it is known
		if (mPageWidth == 0)
		{
			mPageWidth = getWidth();
		}
		
		if (mUpdatePage)
		{
			mUpdatePage = false;
			updatePage(mCurrentPage);
		}
	}
}
