/*
 * ViewPager that lets a zoomable ImageViewTouch pan first. The pager considers a swipe only once
 * the image cannot scroll further in the drag direction. setImage must be called before any drag
 * reaches this pager.
 */
package com.pelvania.cutpastephotoart;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class MyViewPager extends ViewPager 
{

	private float oldX;
	private ImageViewTouch image;


	public MyViewPager(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public MyViewPager(Context context)
	{
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) 
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:{
			// Start point of the gesture. The direction of every later move is measured from here.
			oldX = event.getX();

			return super.onInterceptTouchEvent(event);	
		}

		default:{        
			return super.onInterceptTouchEvent(event);                    
		}

		case MotionEvent.ACTION_MOVE: 
		{
			// Let the pager take the swipe only once the zoomed image cannot scroll further that way
			float newX = event.getX();
			// A move to the right, or no move, uses canScroll(1). A move to the left uses
			// canScroll(-1).
			if (newX >=oldX) 
			{
				if(!image.canScroll(1)){
					return super.onInterceptTouchEvent(event);
				}
			}
			else 
			{                
				if(!image.canScroll(-1)){
					return super.onInterceptTouchEvent(event);
				}
			}
		}
		}
		// Returning false keeps the move with the child image so it can pan.
		return false;
	}
	public void setImage(ImageViewTouch im){
		this.image = im;
	}

}
