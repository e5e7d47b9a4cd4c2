/*
 * An ImageView that can also play an animated GIF decoded with Movie from a file. setMoveData
 * loads the file and starts looping playback, and stopMovie drops the movie. While no movie is
 * held, drawing and measuring fall back to ImageView. Images set through setImageBitmap,
 * setImageResource or a decoded GIF pass their height and width to MyWindowManager.updateWindow.
 */
package com.solmelor.ad.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class LanveriaGifImageView extends ImageView {

	/**
	 * Null means static mode; onDraw, onMeasure and stopMovie all key off it.
	 */
	private Movie mMovie;  
	  
	/**
	 * Uptime at the start of the current loop; 0 means the next frame starts a new loop.
	 */
	private long mMovieStart;  
	
	private int mImageWidth;  
	private int mImageHeight;  
	
	private boolean isAutoPlay;//是否自动播放gif动画
	private boolean isPlaying;//当前gif是否正在播放
	
	private Bitmap mStartButton;//gif播放图标
	
	
    public LanveriaGifImageView(Context context, AttributeSet attrs) {  
        this(context, attrs, 0); 
    }  
  
    public LanveriaGifImageView(Context context) {  
        super(context);  
    }  
  
    public LanveriaGifImageView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
    }  
  
    /**
     * Reads the stream to its end in 4096-byte chunks; an empty stream gives an empty array, and
     * the stream is left open for the caller.
     */
    public static byte[] InputStreamTOByte(InputStream in) throws IOException{  
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
        byte[] data = new byte[4096];  
        int count = -1;  
        while((count = in.read(data,0,4096)) != -1)  {
            outStream.write(data, 0, count); 
        }
        return outStream.toByteArray();  
    }  
  
    /**
     * Reads resourceId from TypedArray's private mValue field by reflection and returns 0 on
     * failure; the array is recycled in every case, so callers can't use it afterwards.
     */
    private int getResourceId(TypedArray typedArray, Context context, AttributeSet attrs) {  
        try {  
            Class<?> typedArrayClass = TypedArray.class;  
            Field value = typedArrayClass.getDeclaredField("mValue");  
            value.setAccessible(true);  
            TypedValue typedValue = (TypedValue) value.get(typedArray);  
            return typedValue.resourceId;  
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally {  
            if(typedArray != null) {  
                typedArray.recycle();  
            }  
        }  
        return 0;  
    }  
  
    @Override  
    protected void onDraw(Canvas canvas) {  
        // With a movie, auto-play loops by invalidating each frame, isPlaying alone plays one loop
        // and then stops, and otherwise the first frame is drawn still.
        if(mMovie == null) {  
            super.onDraw(canvas);  
        } else {  
            if(isAutoPlay) {  
                playMovie(canvas);  
                invalidate();  
            } else {  
                if(isPlaying) {  
                    boolean isEnd = playMovie(canvas);  
                    if(isEnd) {  
                        isPlaying = false;  
                    }  
                    invalidate();  
                } else {  
                    mMovie.setTime(0);  
                    mMovie.draw(canvas, 0, 0);  
                }  
            }  
        }  
    }  
  
    private boolean playMovie(Canvas canvas) {  
        long tempTime = SystemClock.uptimeMillis();  
        if(mMovieStart == 0) {  
            mMovieStart = tempTime;  
        }  
        int duration =  mMovie.duration();  
        // A zero duration is treated as 1000 ms so the modulo below never divides by zero.
        if(duration == 0) {  
            duration = 1000;  
        }  
        // Example: a loop started at 10000, time now 12500, duration 1000: relTime 500 is drawn,
        // and since 2500 ms have passed, the loop start resets and true is returned.
        int relTime = (int)((tempTime - mMovieStart) % duration);  
        mMovie.setTime(relTime);  
        mMovie.draw(canvas, 0, 0);  
        if(tempTime - mMovieStart >= duration) {  
            mMovieStart = 0;  
            return true;  
        }  
        return false;  
    }  
       /** 
        * 有gif时按gif的宽高测量 
        */ 
       @Override 
       protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) { 
           super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
           if (mMovie == null) { 
               return; 
           } 
           // Replaces the measured size with the GIF's own pixel size, ignoring the parent's
           // constraints.
           setMeasuredDimension(mImageWidth, mImageHeight); 
       } 

    @Override
    public void setImageBitmap(Bitmap bm) {  
        // A null bitmap is ignored: the previous image stays and no size is reported.
        if(bm != null) {
        	MyWindowManager.updateWindow(bm.getHeight(), bm.getWidth());
            super.setImageBitmap(bm);
        } 
    } 
    
    /**
     * The resource must be a BitmapDrawable or the cast throws; its size is reported before the
     * image is set.
     */
    @Override
    public void setImageResource(int resId) {
    	//此种加载方法会出现大图oom的情况
        BitmapDrawable bd = (BitmapDrawable) this.getResources().getDrawable(resId);
        Bitmap bm = bd.getBitmap(); 
        MyWindowManager.updateWindow(bm.getHeight(), bm.getWidth());
        super.setImageResource(resId);
    }
    
    public void setMoveData (String path, int defaultImage)
    {  
    	InputStream is = null;
	   	try {
	   		File file = new File(path);
	   		is = new BufferedInputStream(new FileInputStream(file));
	   		is.mark(4096);
	   		byte[] bytes =  InputStreamTOByte(is);
	   		mMovie = Movie.decodeByteArray(bytes, 0, bytes.length);
	   		
	   		// A null decode leaves mMovie null without showing the default image or invalidating.
	   		if (mMovie != null) {
	   			mImageWidth = mMovie.width();  
	   			mImageHeight = mMovie.height(); 
	   			
	   			// A zero-sized movie is treated as a failure, and the default resource is shown
	   			// instead.
	   			if (mImageWidth == 0|| mImageHeight == 0) {
		   			mMovie = null; 
		   			isPlaying = false;
		    		isAutoPlay = false;
		    		LanveriaGifImageView.this.setImageResource(defaultImage);
	   			}else {
	   				// Both flags are set, so onDraw takes the looping auto-play branch.
	   				MyWindowManager.updateWindow(mImageHeight, mImageWidth);
	   	    		setMeasuredDimension(mImageWidth, mImageHeight);
	   	    		isAutoPlay = true;  
			    	isPlaying = true;
	   			}
	   			invalidate();  
	   		}
		} catch (Exception e) {
			// Any exception, such as a missing file, falls back to the default resource just as a
			// zero-sized movie does.
			mMovie = null; 
			isPlaying = false;
			isAutoPlay = false;
			LanveriaGifImageView.this.setImageResource(defaultImage);
			e.printStackTrace();
			invalidate();
		}finally {
			  if (is != null) {
				try {
					is.close();
					is.reset();
				} catch (Exception e2) {
				}
			 }
		 }
	}
    
     public void stopMovie()
     {    	
    	 // Clearing the movie makes onDraw draw the ImageView's own image again on the next pass.
    	 isAutoPlay=false;
	   	 isPlaying=false;
	   	 mMovie=null;
	   	 invalidate();
     }
}
