/*
 * Abstract base for one article's screen. It can show a randomly chosen background image and a
 * foot bar, and it lays children out by fractions of its own size. Those fractions are read from
 * ThemeProperties under a "port" or "land" key. onLayout decides the orientation and calls
 * customLayout, which subclasses extend. It then raises the foot bar above later children. Foot
 * bar taps are forwarded to the ArticleViewListener together with the article.
 */
package com.syranix.verdadoreto.views;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syranix.quotes.shared.model.Background;
import com.syranix.quotes.shared.themes.ThemeProperties;
import com.syranix.verdadoreto.interfaces.ArticleFootViewListener;
import com.syranix.verdadoreto.interfaces.ArticleViewListener;
import com.syranix.verdadoreto.model.VRArticle;
import com.syranix.verdadoreto.utils.Utils;

public abstract class ArticleView extends FrameLayout implements ArticleFootViewListener {

	private static final String TAG = "ArticleView";
	
	protected Context context;
	protected VRArticle article;
	protected ThemeProperties properties;
    protected ImageView backgroundBox;
    protected ArticleFootView footView;
    protected ArticleViewListener mListener;
    
    /**
     * Ad space size kept for subclasses, which subtract it from their own boxes.
     */
    protected int adsHeightDpis = 0;
	
	/**
	 * When showBackgroundBox is false, neither the background nor the foot bar is created.
	 * footView then stays null, and setFootActionButtonText must not be called.
	 */
	public ArticleView(Context context, VRArticle article, ThemeProperties properties, boolean showBackgroundBox, int adsHeightDpis, ArticleViewListener articleViewListener) {
		
		super(context);
		this.context = context;
		this.article = article;
		this.properties = properties;
		this.adsHeightDpis = adsHeightDpis;
		mListener = articleViewListener;
		
		if (showBackgroundBox) {

			// A null background skips only the image; the foot bar is still added.
			Background rndBackground = article.getCollection().getRandomBackground();
	    	
	    	if (rndBackground!=null) {
				backgroundBox = new ImageView(context);
				
				// Looks up the drawable by name in the collection's bundle package. getIdentifier
				// returns 0 when the name is not found.
				final int backgroundResourceId = context.getResources().getIdentifier(rndBackground.getResourceName(), "drawable", article.getCollection().getBundleId());
				FrameLayout.LayoutParams imageBoxContentsLayoutParams = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT
						);
				backgroundBox.setLayoutParams(imageBoxContentsLayoutParams);
				backgroundBox.setScaleType(ImageView.ScaleType.CENTER_CROP);
				backgroundBox.setImageResource(backgroundResourceId);
				
				// Added first, so any child added later draws over it.
				this.addView(backgroundBox);
	    	}
			
			addFootView();
		}
	}
	
	private void addFootView() {
		
		// Passing this makes foot bar taps land in the three on...Tap methods below.
		footView = new ArticleFootView(context, this);	
		this.addView(footView);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int w = right-left;
		int h = bottom-top;
		// A square counts as portrait: 1080x1080 lays out with "port".
		boolean isPortrait = h>=w;
		if (isPortrait)
			customLayout("port", w, h);
		else
			customLayout("land", w, h);
		
		// Subclasses add their boxes after the constructor has added the foot bar. Without this
		// call those boxes would cover it.
		if (footView!=null)
			footView.bringToFront();
	}

	
	// The layout behavior should be overriden in order to layout
	// the elements properly with the ThemeProperties.
	protected void customLayout(String orientation, int w, int h) {
		
		if (backgroundBox!=null) {	// backgroundBox percentual
			// Percent values are fractions that layoutWithPercents multiplies by w or h, so 0.5
			// means half.
			float backgroundBoxHeightPercent = properties.getPercent(null, "backgroundBox", orientation, "height");
			layoutWithPercents(backgroundBox, w, h,
					properties.getPercent(null, "backgroundBox", orientation, "left"),
					properties.getPercent(null, "backgroundBox", orientation, "top"),
					properties.getPercent(null, "backgroundBox", orientation, "width"),
					backgroundBoxHeightPercent);
		}
		
		// The h check avoids dividing by zero before the view has a height.
		if (footView!=null && h!=0) {	// footView percentual, as a share of h
			float footBottomPercent = properties.getPercent(null, "footView", orientation, "bottom");
			int footHeight = Utils.getScaleInDensity(properties.getInt(null, "footView", orientation, "height"));
			// The height property goes through Utils.getScaleInDensity, then becomes a
			// whole-percent fraction of h by integer division. For example, 150 over h 1920 gives
			// 150*100/1920 = 7, so 0.07. The top is the bottom property minus that fraction.
			layoutWithPercents(footView, w, h,
					properties.getPercent(null, "footView", orientation, "left"),
					footBottomPercent-(((footHeight*100/h))/100f),
					properties.getPercent(null, "footView", orientation, "width"),
					(footHeight*100/h)/100f);
		}
	}
	
	/**
	 * Right and bottom are built from the already truncated left and top. For example, w 1080,
	 * left 0.1 and width 0.8 give 108 and (int)(108+864) = 972.
	 */
	protected void layoutWithPercents(View child, int w, int h, float left, float top, float width, float height) {
		
		int leftInt = (int) (left*w);
		int topInt = (int) (top*h);
		int rightInt = (int) (leftInt+width*w);
		int bottomInt = (int) (topInt+height*h);
		
		child.layout(leftInt, topInt, rightInt, bottomInt);
	}
	
	public void setFootActionButtonText(String theText) {
		footView.setActionButtonText(theText);
	}
	
	public ThemeProperties getProperties() {
		
		return properties;
	}
	
	public int getAdsHeightDpis() {
		
		return adsHeightDpis;
	}
	
	public void setProperties(ThemeProperties properties) {
		
		this.properties = properties;
	}
	
	/**
	 * Clears references, including the foot bar's. Subclasses release their own children first and
	 * call this last.
	 */
	public void onDestroyView() {
		
		Log.i(TAG, "onDestroyView()");
		
		context = null;
		article = null;
		properties = null;
		
		if (mListener!=null)
			mListener = null;
		
		if (footView!=null) {
			footView.onDestroyView();
			footView = null;
		}
		
		// Call for garbage collection on destroy
		System.gc();
		Runtime.getRuntime().gc();
	}
	
	@Override
	public void onFacebookShareTap() {
		if (mListener!=null)
			mListener.onFacebookShareTap(article);
	}
	
	@Override
	public void onWhatsAppShareTap() {
		if (mListener!=null)
			mListener.onWhatsAppShareTap(article);
	}
	
	@Override
	public void onNextTap() {
		if (mListener!=null)
			mListener.onNextTap();
	}
}
