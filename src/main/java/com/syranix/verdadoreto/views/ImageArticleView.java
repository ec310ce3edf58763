/*
 * Shows an article as a picture, with an optional caption over it, under room kept for ads. A tap
 * on the view hides or shows the caption. The base constructor adds the background and foot bar,
 * then this adds the image and, if the article has text, the caption. onMeasure sizes both boxes,
 * and the base onLayout calls customLayout here to place them. onDestroyView frees the image
 * bitmap when it was loaded locally.
 */
package com.syranix.verdadoreto.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syranix.quotes.shared.screens.utils.ScreenUtils;
import com.syranix.quotes.shared.themes.ThemeProperties;
import com.syranix.quotes.shared.utils.ImageDisplayer;
import com.syranix.quotes.shared.views.utils.ViewsUtils;
import com.syranix.verdadoreto.interfaces.ArticleViewListener;
import com.syranix.verdadoreto.model.VRArticle;

public class ImageArticleView extends ArticleView {

	private static final String TAG = "ImageArticleView";
	
	protected ImageView imageBox;
    protected TextView textBox;
    
    /**
     * The result of displayArticleImage. onDestroyView recycles the bitmap only when this is true.
     */
    protected boolean imageBoxLocal = false;

    /**
     * Extra 2% of the height added below the caption's measured height.
     */
    protected float bottomTextPercent = 0.020f;
    
	public ImageArticleView(Context context, VRArticle article, ThemeProperties properties, int adsHeightDpis, ArticleViewListener articleViewListener) {
		super(context, article, properties, true, adsHeightDpis, articleViewListener);

		imageBox = new ImageView(context);
		FrameLayout.LayoutParams imageBoxContentsLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
				);
		imageBox.setLayoutParams(imageBoxContentsLayoutParams);
		
		imageBoxLocal = ImageDisplayer.getInstance().displayArticleImage(context, article, imageBox);
		
		// Added after the background, so it draws above it. The foot bar is raised over it again
		// in onLayout.
		this.addView(imageBox);
		
		restoreTextViews();
		
		OnTouchListener touchListener = new OnTouchListener() {
			
			private float pointX;
			private float pointY;
			// Maximum travel, in touch coordinates, that still counts as a tap.
			private int tolerance = 50;

			// Returning true on DOWN claims the gesture. A tap is an UP strictly within 50 of the
			// DOWN point on both axes. For example, DOWN at (200,300) and UP at (240,330) toggles
			// the caption; UP at (250,300) does not.
			public boolean onTouch(View v, MotionEvent event) {

				boolean doNotInterceptChildTouch = true;

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					pointX = event.getX();
					pointY = event.getY();
				} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
					doNotInterceptChildTouch = false;
				} else if(event.getAction() == MotionEvent.ACTION_UP) {
					boolean isWithinToleranceX = false;
					boolean isWithinToleranceY = false;

					if(pointX + tolerance > event.getX() && pointX - tolerance < event.getX())
						isWithinToleranceX = true;

					if(pointY + tolerance > event.getY() && pointY - tolerance < event.getY())
						isWithinToleranceY = true;

					if(isWithinToleranceX && isWithinToleranceY) {
						toggleTextBoxVisibility();
					}
				} else {
					doNotInterceptChildTouch = false;
				}

				return doNotInterceptChildTouch;
			}
		};
		
		this.setOnTouchListener(touchListener);
	}
	
	@Override
	protected void customLayout(String orientation, int w, int h) {
		
		super.customLayout(orientation, w, h);
		
		float adsHeightPercent = 0; 
		if (h!=0) {
			// Turns the ad height into a whole-percent fraction of h plus a 0.01 margin. For
			// example, 50*100/1920 = 2 gives 0.02 + 0.01 = 0.03.
			adsHeightPercent = ((getAdsHeightDpis()*100/h)/100f)+0.01f;
		}
			
		
		if (imageBox!=null) {	// imageBox percentual
			float imageBoxHeightPercent = properties.getPercent("img", "imageBox", orientation, "height");
			// The top moves down and the height shrinks by the same ad fraction, so the image's
			// bottom edge stays put.
			layoutWithPercents(imageBox, w, h,
					properties.getPercent("img", "imageBox", orientation, "left"),
					properties.getPercent("img", "imageBox", orientation, "top")+adsHeightPercent,
					properties.getPercent("img", "imageBox", orientation, "width"),
					imageBoxHeightPercent-adsHeightPercent
					);
		}
		
		if (textBox!=null && h!=0) {	// textBox percentual, as a share of h
			float textBoxBottomPercent = properties.getPercent("img", "textBox", orientation, "bottom");
			// Uses the height set in onMeasure. The top is the bottom property minus the measured
			// fraction, so the box runs bottomTextPercent past that bottom. For example, 240 over
			// 1920 gives 0.12; with bottom 0.9 the box spans 0.78 to 0.92.
			float textBoxHeightPercent = ((textBox.getMeasuredHeight()*100/h)/100f)+bottomTextPercent;
			
			// Reapplied on every layout, so a turn of the device picks up the other orientation's
			// alignment.
			textBox.setGravity(properties.getGravity("img", "textBox", orientation, "textAlign"));
			
			layoutWithPercents(textBox, w, h,
					properties.getPercent("img", "textBox", orientation, "left"),
					textBoxBottomPercent-((textBox.getMeasuredHeight()*100/h)/100f),
					properties.getPercent("img", "textBox", orientation, "width"),
					textBoxHeightPercent
					);
		}
	}
	
	/**
	 * Rebuilds the caption from scratch. For an article without text textBox stays null, and
	 * measuring, layout and tap toggling all skip it.
	 */
	protected void restoreTextViews() {

		// If there was a previous textBox remove it and set it to null
		if (textBox!=null) {
			this.removeView(textBox);
			textBox = null;
		}
		
		if (article.hasText()) {
			textBox = new TextView(context);

	    	FrameLayout.LayoutParams textBoxContentsLayoutParams = new FrameLayout.LayoutParams(
	    			ViewGroup.LayoutParams.MATCH_PARENT,
	    			ViewGroup.LayoutParams.WRAP_CONTENT
	    			);
	    	textBox.setLayoutParams(textBoxContentsLayoutParams);

			final Typeface face = Typeface.create(properties.getString("fontName"),Typeface.NORMAL);
			textBox.setTypeface(face);
			
			textBox.setTextColor(properties.getColor("img__textBox_fontColor"));
			textBox.setTextSize(ViewsUtils.getTextSize(25.0f));
			// The background drawable's name comes from the properties and is looked up in the
			// collection's bundle package.
			int textBoxBgdId = context.getResources().getIdentifier(properties.getString("img__textBox_background"), "drawable", article.getCollection().getBundleId());
			textBox.setBackgroundResource(textBoxBgdId);
			
			textBox.setText(article.getFormattedText());
	    	
	    	// Added after the image, so the caption draws over it.
	    	this.addView(textBox);
		}
	}
	
	/**
	 * Horizontal padding is a share of w and vertical of h. For example, w 1080 with paddleft 0.05
	 * gives 54.
	 */
	private void setTextPadding(String orientation, int w, int h) {
		
		// Left, top, right, bottom
		textBox.setPadding(
				(int) (w*properties.getPercent("img", "textBox", orientation, "paddleft")),
				(int) (h*properties.getPercent("img", "textBox", orientation, "paddtop")),
				(int) (w*properties.getPercent("img", "textBox", orientation, "paddright")),
				(int) (h*properties.getPercent("img", "textBox", orientation, "paddbottom"))
				);
	}
	
	private void toggleTextBoxVisibility() {
		
		if (textBox!=null) {
			if (textBox.getVisibility()==View.VISIBLE) {
				// INVISIBLE rather than GONE keeps the box measured and placed, so showing it
				// again needs no relayout.
				textBox.setVisibility(View.INVISIBLE);
			} else {
				textBox.setVisibility(View.VISIBLE);
			}
		}
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
        int sw = MeasureSpec.getSize(widthMeasureSpec);
        int sh = MeasureSpec.getSize(heightMeasureSpec);

        String orientation;
        // Orientation comes from the screen, while onLayout decides it from the view's own width
        // and height.
        if (ScreenUtils.getScreen(context).isPortrait())
        	orientation = "port";
        else
        	orientation = "land";

        if (imageBox!=null) {
	        // Measure the imageBox
	        float imageBoxHeightPercent = properties.getPercent("img", "imageBox", orientation, "height");
	        
			int imageBoxMeasuredWidth = MeasureSpec.makeMeasureSpec(
					(int) (sw*properties.getPercent("img", "imageBox", orientation, "width")),
					MeasureSpec.EXACTLY
					);
			// Here the ad count is subtracted as a plain size. For example, sh 1920 with height
			// 0.8 and 50 for ads gives 1486.
			int imageBoxMeasuredHeight = MeasureSpec.makeMeasureSpec(
					(int) (sh*imageBoxHeightPercent)-getAdsHeightDpis(),
					MeasureSpec.EXACTLY
					);
			measureChildWithMargins(imageBox, imageBoxMeasuredWidth, 0, imageBoxMeasuredHeight, 0);
        }
        
        if (textBox!=null) {
	        // Measure the textBox

	        // Set the padding for the text box from percentages of the measured size.
	        setTextPadding(orientation, sw, sh);
	        
			int textBoxMeasuredWidth = MeasureSpec.makeMeasureSpec(
					(int) (sw*properties.getPercent("img", "textBox", orientation, "width")),
					MeasureSpec.EXACTLY
					);
			
			// An UNSPECIFIED spec lets the text take its natural height.
			int textBoxMeasuredHeight = MeasureSpec.makeMeasureSpec(
					0,MeasureSpec.UNSPECIFIED
					);
			measureChildWithMargins(textBox, textBoxMeasuredWidth, 0, textBoxMeasuredHeight, 0);
        }
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public void onDestroyView() {
		
		if (imageBox!=null) {	
			// Only a locally loaded image is recycled. The cast expects a BitmapDrawable, and a
			// null bitmap's NullPointerException is caught and logged.
			if (imageBoxLocal) {
				try {
					if(imageBox.getDrawable()!=null)
						((BitmapDrawable)imageBox.getDrawable()).getBitmap().recycle();
				} catch (NullPointerException e) {
					Log.i(TAG, "NullPointerException in recycle of Bitmap.");
				}
			}
			imageBox.setImageDrawable(null);
			imageBox = null;
		}
		
		// Only the field is dropped; the caption stays attached as a child.
		textBox = null;
		
		// Called last because the base clears the context and properties.
		super.onDestroyView();
	}
}
