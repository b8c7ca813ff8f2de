/*
 * Draws a filled circle in one color, centered in the view with a radius of half the view width
 * minus 5 pixels; setColor updates the stored color and the paint, then requests a redraw.
 */
package com.pelvania.cutpastephotoart.croputils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Custom view to wrap the color.
 */

public class CircularColorView extends View
{
	private Paint paint;
	int color;
	
	public CircularColorView(Context context) 
	{
		super(context);
		init();
	}

	public CircularColorView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init();
	}

	public CircularColorView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init();
	}
	
	private void init()
	{
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		// The color field is still 0 here, so the circle stays transparent until setColor is
		// called.
		paint.setColor(color);
	}
	

	public int getColor()
	{
		return color;
	}


	@Override
	protected void onDraw(Canvas canvas) 
	{	
		canvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/2-5, paint);
		super.onDraw(canvas);
	}

	public void setColor(int color)
	{
		this.color = color;
		paint.setColor(color);
		invalidate();
	}
}
