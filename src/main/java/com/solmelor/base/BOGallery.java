/*
 * Turns every fling into one left or right D-pad key press, so a swipe moves the gallery one item
 * whatever its speed.
 */
package com.solmelor.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class BOGallery extends Gallery{
	int current;
	public BOGallery(Context context) {
		super(context);
	}
	public BOGallery(Context context,AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BOGallery(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * whether to scroll left
	 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// Returns true when the finger moved right, which maps to DPAD_LEFT. Equal x positions
		// count as a move to the right.
		return e2.getX() > e1.getX();
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int kEvent;  
		if(isScrollingLeft(e1, e2)){  
		    //Check if scrolling left  
		    kEvent = KeyEvent.KEYCODE_DPAD_LEFT;  
		}  
		else{  
		    //Otherwise scrolling right  
		    kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;  
		}  
		// Passes a null KeyEvent. The super onFling is never called and true is returned, so the
		// Gallery's own fling scrolling does not run.
		onKeyDown(kEvent, null);  
		return true;
	}
	
	public void set_current(int current)
	{
		this.current = current;
	}
	
}
