/*
 * Callback that receives the new ads height whenever the ad state changes.
 */
package com.syranix.quotes.shared.listeners;

public interface ArticleViewPagerListener {

    void onAdStateChanged(int adsHeight);
}
