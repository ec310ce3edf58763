/*
 * A foot bar with three buttons, inflated from article_foot_view into this frame. Each click is
 * forwarded to an ArticleFootViewListener as a next, Facebook-share or WhatsApp-share call. The
 * listener is read when the click happens, not when the bar is built. So a bar made with a
 * standard constructor, or cleared by onDestroyView, ignores taps.
 */
package com.syranix.verdadoreto.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.interfaces.ArticleFootViewListener;

public class ArticleFootView extends FrameLayout {
	protected Button mActionButton;
	protected Button mFacebookShareButton;
	protected Button mWhatsAppShareButton;
	/**
	 * Set only by the listener constructor. The three framework constructors leave it null.
	 */
	protected ArticleFootViewListener mListener;
	
	public ArticleFootView(Context context) {
		super(context);
		init(context);
	}

	public ArticleFootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ArticleFootView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public ArticleFootView(Context context, ArticleFootViewListener articleFootViewListener) {
		super(context);
		mListener = articleFootViewListener;
		init(context);
    }
	
	private void init(Context context) {
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the parent attaches the layout's views as children of this frame.
		// The findViewById calls below depend on that.
		li.inflate(R.layout.article_foot_view, this);

		// The three ids must exist in the layout, or setOnClickListener below throws on a null
		// button.
		mActionButton = (Button) findViewById(R.id.btn_foot_action_vor);
		mFacebookShareButton = (Button) findViewById(R.id.btn_messg_share);
		mWhatsAppShareButton = (Button) findViewById(R.id.btn_whatsapp_share);
		
		OnClickListener nextTapListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The null check makes taps harmless once onDestroyView has dropped the listener.
				if (mListener!=null) {
					mListener.onNextTap();
				}
			}
		};
		
		mActionButton.setOnClickListener(nextTapListener);

		OnClickListener facebookShareTapListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener!=null) {
					mListener.onFacebookShareTap();
				}
			}
		};
		
		mFacebookShareButton.setOnClickListener(facebookShareTapListener);
		
		OnClickListener whatsAppShareTapListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener!=null) {
					mListener.onWhatsAppShareTap();
				}
			}
		};
		
		mWhatsAppShareButton.setOnClickListener(whatsAppShareTapListener);
	}
	
	/**
	 * Only valid before onDestroyView, which nulls the button.
	 */
	public void setActionButtonText(String theText) {
		
		mActionButton.setText(theText);
	}
	
	/**
	 * Drops only the field references. The buttons stay attached as children of this view.
	 */
	public void onDestroyView() {
		
		if (mActionButton!=null)
			mActionButton = null;
		
		if (mFacebookShareButton!=null)
			mFacebookShareButton = null;
		
		if (mWhatsAppShareButton!=null)
			mWhatsAppShareButton = null;
		
		if (mListener!=null)
			mListener = null;
	}
}
