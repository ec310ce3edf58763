package com.syranix.quotes.shared.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.model.Article;

/**
 * Shows article images: a drawable of the collection's package when there is one, otherwise the
 * media URL through Universal Image Loader, which the first getInstance() initialises.
 */
public class ImageDisplayer {

    private static ImageDisplayer mInstance;

    private ImageDisplayer() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(QuotesApp.getContext()));
    }

    public static ImageDisplayer getInstance() {
        if (mInstance == null)
            mInstance = new ImageDisplayer();
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /**
     * Returns true when the image is a local drawable, false when it is loaded from its URL.
     */
    public boolean displayArticleImage(Context context, Article article, ImageView imageView) {
        String resName = article.getMediaResourceName();
        int resId = resName == null ? 0 : context.getResources().getIdentifier(resName, "drawable", article.getCollection().getBundleId());
        if (resId != 0) {
            imageView.setImageResource(resId);
            return true;
        }
        getImageLoader().displayImage(article.getMediaUrl(), imageView);
        return false;
    }
}
