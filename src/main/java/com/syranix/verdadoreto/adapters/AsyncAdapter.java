/*
 * Feeds a ViewPager with one page per article, built by ThemeFactory, plus one trailing page. The
 * trailing page is an end-of-collection page when there are articles or mByContributor is off, and
 * otherwise a page asking the user to make a suggestion. Button taps, and the share and next
 * events raised by article views, go to the listeners given at construction, and each call is
 * skipped when its listener is null. onDestroy drops the list, context and listeners, after which
 * getCount reports only the trailing suggestion page or nothing.
 */
package com.syranix.verdadoreto.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.syranix.quotes.shared.listeners.ArticleViewPagerListener;
import com.syranix.quotes.shared.listeners.OnEndOfCollectionListener;
import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.interfaces.ArticleViewListener;
import com.syranix.verdadoreto.interfaces.AsyncAdapterListener;
import com.syranix.verdadoreto.model.VRArticle;
import com.syranix.verdadoreto.themes.ThemeFactory;
import com.syranix.verdadoreto.views.ArticleView;

import java.util.List;

public class AsyncAdapter extends PagerAdapter implements ArticleViewPagerListener, ArticleViewListener {

    private static final int TYPE_WITHOUT_CONTRIBUTIONS_ITEM = 2;
    private static final int TYPE_COLLECTION_ITEMS = 0;
    private static final int TYPE_NO_MORE_ITEMS = 1;
    /**
     * Holds only the most recently instantiated article view; earlier pages are not tracked here.
     */
    protected ArticleView mArticleView;
    protected List<VRArticle> mArticles = null;
    /**
     * Ad height passed to ThemeFactory for new article views; onAdStateChanged changes it only for
     * pages built afterwards.
     */
    protected int mAdsHeightDpis = 0;
    private Context mContext;
    protected boolean mByContributor;
    protected AsyncAdapterListener mAsyncAdapterListener;
    protected OnEndOfCollectionListener mOnEndOfCollListener;

    public AsyncAdapter(Context context, List<VRArticle> articles, int adsHeightDpis, boolean byContributor,
                        AsyncAdapterListener asyncAdapterListener, OnEndOfCollectionListener onEndOfCollListener) {
        mArticles = articles;
        mContext = context;
        mAdsHeightDpis = adsHeightDpis;
        mByContributor = byContributor;
        mAsyncAdapterListener = asyncAdapterListener;
        mOnEndOfCollListener = onEndOfCollListener;
    }

    public VRArticle getItem(int position) {
        // Returns null for positions past the list, which includes the trailing page.
        return (mArticles != null && position < mArticles.size()) ? mArticles.get(position) : null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
        if ( object instanceof ArticleView ){
            ((ArticleView)object).onDestroyView();
        }
    }

    @Override
    public int getCount() {
        // Example: 3 articles give 4 pages, positions 0 to 2 being articles and 3 the end page; an
        // empty or null list gives 1 suggestion page when mByContributor is set, else 0.
        return (mArticles != null && mArticles.size() > 0) ? mArticles.size() + 1 : (mByContributor) ? 1 : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View current = null;

        if ( getItemViewType(position) == TYPE_COLLECTION_ITEMS) {
            VRArticle theArticle = getItem(position);
            if (theArticle == null) {
                return null;
            }

            mArticleView = ThemeFactory.getArticleView(mContext, theArticle, mAdsHeightDpis, this);
            ((ViewPager) container).addView(mArticleView, 0);
            current = mArticleView;
        } else if (getItemViewType(position) == TYPE_WITHOUT_CONTRIBUTIONS_ITEM) {
            current = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.item_do_suggestion, container, false);
            Button btnNoContributions = ((Button) current.findViewById(R.id.button_do_suggestion));
            btnNoContributions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAsyncAdapterListener != null) {
                        mAsyncAdapterListener.onNoSuggestions();
                    }
                }
            });
            ((ViewPager) container).addView(current, 0);

        } else {
            current = LayoutInflater.from(container.getContext()).inflate
                    (R.layout.end_of_collection, container, false);
            Button btnNoMoreItems = ((Button) current.findViewById(R.id.button_end_collection));
            btnNoMoreItems.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnEndOfCollListener != null) {
                        mOnEndOfCollListener.onEndOfCollection();
                    }
                    // Cleared after the first tap, so later taps on this or any other end page do
                    // nothing for the life of this adapter.
                    mOnEndOfCollListener = null;
                }
            });
            ((ViewPager) container).addView(current, 0);
        }

        return current;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches instantiateItem, which returns the page view itself as the key object.
        return view.equals(object);
    }

    /**
     * No page state is saved or restored; pages are rebuilt from mArticles when instantiated
     * again.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void onAdStateChanged(int adsHeight) {
        mAdsHeightDpis = adsHeight;
    }

    /**
     * Clears the listener only when the caller still owns it, so an older owner releasing late
     * cannot drop a newer listener.
     */
    public void releaseAsyncAdapterListener(AsyncAdapterListener currentListener) {
        if (mAsyncAdapterListener != null) {
            if (mAsyncAdapterListener == currentListener) {
                mAsyncAdapterListener = null;
            }
        }
    }

    public void onDestroy() {
        mContext = null;
        if (mArticles != null) {
            mArticles = null;
        }

        if (mOnEndOfCollListener != null) {
            mOnEndOfCollListener = null;
        }
        if (mAsyncAdapterListener != null) {
            mAsyncAdapterListener = null;
        }
    }

    /**
     * Positions inside the list are articles. Past the list, the end page is used unless the list
     * is empty and mByContributor is set; for example, an empty contributor list at position 0
     * gives the suggestion page.
     */
    public int getItemViewType(int position) {

        int viewType;
        if (mArticles != null && mArticles.size() > 0 && position < mArticles.size()) {
            viewType = TYPE_COLLECTION_ITEMS;
        } else if ((mArticles != null && mArticles.size() > 0) || !mByContributor) {
            viewType = TYPE_NO_MORE_ITEMS;
        } else {
            viewType = TYPE_WITHOUT_CONTRIBUTIONS_ITEM;
        }

        return viewType;
    }

    /**
     * Share and next taps from article pages arrive here because this adapter passes itself to
     * ThemeFactory as their listener.
     */
    @Override
    public void onFacebookShareTap(VRArticle articleToShare) {
        if (mAsyncAdapterListener != null) {
            mAsyncAdapterListener.onFacebookShareTap(articleToShare);
        }
    }

    @Override
    public void onWhatsAppShareTap(VRArticle articleToShare) {
        if (mAsyncAdapterListener != null) {
            mAsyncAdapterListener.onWhatsAppShareTap(articleToShare);
        }
    }

    @Override
    public void onNextTap() {
        if (mAsyncAdapterListener != null) {
            mAsyncAdapterListener.onNextTap();
        }
    }
}
