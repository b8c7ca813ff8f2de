/*
 * Keeps a bitmap with its position, scale and rotation and renders it onto a given canvas. On each
 * call, drawFace rebuilds the visible bitmap from the original: it scales it, rotates it inside a
 * padded frame, then shrinks it to fit the bounds. The size it records is used by the next call to
 * keep the image inside the bounds, while isTouched and onTouchMove let a touch handler hit-test
 * and drag it.
 */
package com.pelvania.cutpastephotoart.croputils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.pelvania.cutpastephotoart.Utils.BitmapUtil;

/**
 * Movable, scalable and rotatable bitmap drawn onto a canvas.
 */
public class CropedFace 
{
	Bitmap origBitmap;
	Bitmap faceBitmap;
	public float x, y;
	
	float height = 0;
	float width = 0;
	
	Paint sPaint;
	Paint sStrokePaint;
	
	float angle;
	float scaleFactor;
		
	private int mDisplayWidth;
	private int mDisplayheight;
	
	float minScaleFactor = 0.4f;
	float maxScaleFactor = 3.0f;		
	private boolean isDraw = false;
	
	boolean movable;
	float initX, initY;
	int tag;
	
	public CropedFace(Bitmap b, float x, float y)
	{		
	    // A null bitmap is replaced by an empty 50x50 ARGB bitmap so that scaling and drawing
	    // still have input.
	    if(b == null)
			b = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		
		sPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		sStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		scaleFactor = 1.0f;
		
		this.faceBitmap = b;
		this.origBitmap = b;
		this.x = x;
		this.y = y;		
				
		sStrokePaint.setStrokeWidth(3);
		sStrokePaint.setStyle(Paint.Style.STROKE);
		sStrokePaint.setColor(Color.WHITE);
	}

	public void setDisplay(int width, int height)
	{
		mDisplayheight = height;
		mDisplayWidth = width;
	}

	void drawFace(Canvas canvas, Rect canvasBound, Paint paint) 
	{
		// The caller's paint is kept so that rotateAndFrame draws the bitmap with it.
		this.sPaint = paint;
		
		// Clamping uses the width and height stored by the previous draw, so on the first call
		// they are 0 and only the top-left corner is kept inside.
		if(x < canvasBound.left)
			x = canvasBound.left;
		else if(x + width > canvasBound.right)
			x = canvasBound.right - width;
		
		if(y < canvasBound.top)
			y = canvasBound.top;
		else if(y + height > canvasBound.bottom)
			y= canvasBound.bottom - height;	

		faceBitmap = BitmapUtil.scaleBitmap(origBitmap, scaleFactor);
		faceBitmap = rotateAndFrame(faceBitmap, angle);	
		
		height = faceBitmap.getHeight();
		width = faceBitmap.getWidth();
		
		// A framed result larger than the bounds in either direction is resized to the bounds
		// minus 10 pixels, and those sizes are recorded.
		if(height > canvasBound.height() || width > canvasBound.width())
		{
			faceBitmap = BitmapUtil.resizeImage2(faceBitmap, canvasBound.width() - 10, canvasBound.height() - 10);			
			height  = canvasBound.height() - 10;
			width = canvasBound.width() - 10;
		}
		
		canvas.drawBitmap(faceBitmap, x, y, null);
	}
	
	public float getHeight()
	{
		return height;
	}
	
	Bitmap getOriginalFace()
	{
		return origBitmap;
	}
	
	int getTag()
	{
		return tag;
	}	

	/**
	 * Tests against the last rendered bitmap, using strict comparisons, so points on its edges do
	 * not count.
	 */
	boolean isTouched(float x, float y) 
	{			
			if((x > this.x) && (x < (this.x + faceBitmap.getWidth()))
		    && (y > this.y) && (y < (this.y + faceBitmap.getHeight())))
				return true;		
		
		return false;
	}

	void onTouchDown(MotionEvent event) 
	{
		movable = true;
		initX = event.getX();
		initY = event.getY();
	}	
	
	void onTouchMove(float dx, float dy)
	{
		x = x + dx;
		y = y + dy;
		
		if(x < 0)
		{
			if(x > mDisplayWidth)
				x = x - dx;
		}

		if(y < 0)
		{
			if(y > mDisplayheight)
				y = y - dy;
		}
	}
	
	Bitmap rotateAndFrame(Bitmap original, float degrees) 
	{
		double radian = Math.toRadians(degrees);

		int widthOrig = original.getWidth();
		int heightOrig = original.getHeight();

		double absCos = Math.abs(Math.cos(radian));
		double absSin = Math.abs(Math.sin(radian));

		// 3px frame on each side, applied before rotation
		int paddedWidth = widthOrig + 6;
		int paddedHeight = heightOrig + 6;

		// These are the bounds of the rotated padded rectangle: a 100x50 image at 0 degrees gives
		// 106x56 with offsets 3 and 3, and at 90 degrees gives 56x106 with offsets -22 and 28.
		int rotatedWidth = (int) (paddedHeight * absSin + paddedWidth * absCos);
		int rotatedHeight = (int) (paddedWidth * absSin + paddedHeight * absCos);

		float rotateWidthDiff = (rotatedWidth - original.getWidth()) / 2.0f;
		float rotateheightDiff = (rotatedHeight - original.getHeight()) / 2.0f;

		Bitmap bmOut = Bitmap.createBitmap(rotatedWidth, rotatedHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmOut);

		canvas.rotate(degrees, rotatedWidth/2.0f, rotatedHeight/2.0f);
		canvas.drawBitmap(original, rotateWidthDiff, rotateheightDiff, sPaint);

		// When enabled, the white stroke outlines the image itself and is rotated with it by the
		// canvas transform.
		if(isDraw)
		{
			canvas.drawRect(rotateWidthDiff,
			                rotateheightDiff,
			                rotateWidthDiff + original.getWidth(),
			                rotateheightDiff + original.getHeight(),
			                sStrokePaint);
		}

		return bmOut;
	}	
		
	void scaleFace(float s) 
	{
		// Both limits are exclusive, so 0.4, 3.0 or anything outside them leaves the current scale
		// unchanged.
		if(minScaleFactor < s && s < maxScaleFactor)
			this.scaleFactor = s;
	}	
	
	void setAngle(float angle)
	{
		this.angle = angle;	
	}

	void setCropedFaceBitmap(Bitmap bitmap) 
	{
		this.faceBitmap = bitmap;				
	}

	void setOriginalBitmap(Bitmap bitmap)
	{
		origBitmap = bitmap;
	}

	void setTag(int tag)
	{
		this.tag = tag;
	}
	
	void setDrawPaint(boolean flag)
	{
	    isDraw = flag;
	}
}
