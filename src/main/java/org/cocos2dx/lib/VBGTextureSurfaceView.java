/*
 * Paints a letterboxed background on a SurfaceView whenever its surface is created or changes. The
 * asset image static_bg.jpg is stretched over the full physical display, then a black band is
 * painted over the middle: its height over width equals ratioh/ratiow, or it covers the whole
 * screen when the screen is not taller than that ratio. On Android P and later, updateNotch
 * switches the window to fullscreen, lets content extend into short-edge cutouts and installs an
 * insets listener that records cutout presence and safe insets. The constructor runs initView so
 * the holder callbacks exist before the surface appears.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.io.InputStream;
import java.util.List;

public class VBGTextureSurfaceView extends SurfaceView implements
        SurfaceHolder.Callback {
	private SurfaceHolder mSurfaceHolder;
	private Activity m_Activity;
    /**
     * Target aspect as height over width; the defaults mean 3:2, or 1.5, until the constructor
     * overwrites them.
     */
    private int ratioh = 3;
    private int ratiow = 2;
    /**
     * Set only by the insets listener from updateNotch, which also copies the safe* insets below
     * from the DisplayCutout.
     */
    private boolean isNotchScreen = false;
    private int safeLeft = 0;
    private int safeTop = 0;
    private int safeRight = 0;
    private int safeBottom = 0;

    /**
     * h and w become the ratio terms before initView registers the callbacks and the notch
     * listener.
     */
    public VBGTextureSurfaceView(Activity activity, int h, int w) {
        super(activity);
        m_Activity = activity;
		ratioh = h;
		ratiow = w;
        initView(); // 初始化操作
    }

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if( holder == null)
    	{
    		return;
    	}
		drawImage(holder);
	}

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    // * 当SurfaceView的视图发生改变的时候，被回调
    
	@Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The insets listener is set again on each size change, replacing the previous one on the
        // root view, before repainting.
        updateNotch();
	    drawImage(holder);
    }

    private void updateNotch(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            m_Activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);

            WindowManager.LayoutParams lp = m_Activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            m_Activity.getWindow().setAttributes(lp);
            View rootView = m_Activity.getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
            rootView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                    DisplayCutout cutout = windowInsets.getDisplayCutout();
                    if (cutout == null){
                        Log.w("VBGTextureSurfaceView","cutout==null, is not notch screen");
                        isNotchScreen = false;
                    }else{
                        List<Rect> rects = cutout.getBoundingRects();
                        if (rects == null || rects.size() == 0){
                            Log.w("VBGTextureSurfaceView","rects==null || rects.size()==0, is not notch screen");
                            isNotchScreen = true;
                        }else{
                            Log.w("VBGTextureSurfaceView","rect size:" + rects.size());
                            isNotchScreen = true;

                            for (Rect rect : rects) {
                                // The test reads the cutout, not the loop's rect, so the insets
                                // are copied when the top safe inset is under 256 pixels and
                                // otherwise keep their previous values.
                                if (cutout.getSafeInsetTop() < 256) {
                                    safeLeft = cutout.getSafeInsetLeft();
                                    safeRight = cutout.getSafeInsetRight();
                                    safeTop = cutout.getSafeInsetTop();
                                    safeBottom = cutout.getSafeInsetBottom();
                                }
                            }

                            Log.w("VBGTextureSurfaceView", String.format("safeLeft:%d,safeTop %d,safeRight %d,safeBottom %d ",safeLeft,safeTop,safeRight,safeBottom));
                        }

                    }
                    // The insets are returned as received, without consuming them.
                    return windowInsets;
                }
            });
        }
    }
    
    private void drawImage(SurfaceHolder surFaceHolder)
    {
    	Paint paint = new Paint();
    	paint.setAntiAlias(true);
    	paint.setStyle(Style.FILL);
    	Paint blackPaint = new Paint();
        blackPaint.setAntiAlias(true);
        paint.setStyle(Style.FILL);
        blackPaint.setColor(Color.BLACK);
        Bitmap bitmap = getDefaultBG();
        
        // Without the asset the canvas is never locked and nothing is drawn.
        if( bitmap == null )
        	return;
        
        Point outSize = new Point();
        // Real size includes the system bar areas, matching the fullscreen layout requested in
        // updateNotch.
        m_Activity.getWindowManager().getDefaultDisplay().getRealSize(outSize);
        int SCREEN_WIDTH = outSize.x;
        int SCREEN_HEIGHT = outSize.y;

		Canvas canvas =  surFaceHolder.lockCanvas();
		canvas.drawColor(Color.BLACK);
		if( bitmap != null )
		{
			// A null source rect stretches the whole bitmap to the screen, ignoring the bitmap's
			// own aspect.
			canvas.drawBitmap(bitmap, null, new Rect(0,0, outSize.x, outSize.y), paint);
		}
		
		Log.w("VBGTextureSurfaceView", String.format("get screen :%d ,%d",SCREEN_WIDTH, SCREEN_HEIGHT ));

		float fps = SCREEN_HEIGHT / (float)SCREEN_WIDTH;
		float xps = (float)ratioh / ratiow;

		// For a 1080x2400 screen with ratio 3:2, fps is 2.22 and xps is 1.5, so h is 1620, ystart
		// is 390 and the band runs from 390 to 2010, leaving image strips of 390 pixels at the top
		// and bottom. A 1080x1440 screen gives fps 1.33, so the else branch blackens everything.
		if( fps > xps )
		{
			int xstart = 0;
            int h = Math.round((float)SCREEN_WIDTH  * ratioh / ratiow);
            int ystart = Math.round(SCREEN_HEIGHT / 2.0f - h / 2.0f);
            if( ystart <= 0 ) ystart = 0;
            int yend = ystart + h;
            int xend = xstart + SCREEN_WIDTH;

			Log.w("VBGTextureSurfaceView", String.format("setup black rect : %d ,%d, %d, %d",
					xstart, ystart, xend , yend ));
			canvas.drawRect(new Rect(xstart, ystart, xend ,yend), blackPaint );
		
		}
		else
		{
            canvas.drawRect(new Rect( 0,0, SCREEN_WIDTH, SCREEN_HEIGHT), blackPaint);
		}

        blackPaint.setColor(Color.BLUE);
		// Posting releases the canvas lock, and the frame appears only after this call.
		surFaceHolder.unlockCanvasAndPost(canvas);
        Log.w("VBGTextureSurfaceView","Updating bg");
    }
   
    private Bitmap getDefaultBG()
    {
    	// try-with-resources closes the asset stream, and any failure to open or decode returns
    	// null.
    	try (InputStream is = getContext().getAssets().open("static_bg.jpg"))
    	{
    		return  BitmapFactory.decodeStream(is);
    	}catch(Exception e)
    	{
    	}
    	return null;
    }

    private void initView() {
        Log.w("VBGTextureSurfaceView","initView");
        mSurfaceHolder = getHolder();
        // This registration is what drives every repaint through surfaceCreated and
        // surfaceChanged.
        mSurfaceHolder.addCallback(this);
        setFocusable(false);
        setFocusableInTouchMode(false);

        updateNotch();
    }

}
