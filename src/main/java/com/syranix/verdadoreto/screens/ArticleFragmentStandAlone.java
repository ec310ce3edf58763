/*
 * Shows a shuffled, tag-filtered set of articles in a swipeable pager under a banner ad, after an
 * optional refresh and a background load of the active collection. onActivityCreated chooses
 * between updating and assembling. UpdateHelper reports back through onUpdateSuccess or
 * onUpdateError, and both of these lead to onAssembling, which runs AssemblyOfScreenTask. When the
 * task finishes, onFragmentLoaded builds the pager at once if the activity is in front. Otherwise
 * the state becomes READYOFFSCREEN and onResume builds it later. mUiState, shared by all these
 * steps, keeps work from restarting on a retained instance.
 */
package com.syranix.verdadoreto.screens;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.listeners.OnEndOfCollectionListener;
import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.screens.BaseSherlockFragmentActivity;
import com.syranix.quotes.shared.screens.utils.ArticleViewPager;
import com.syranix.quotes.shared.screens.utils.ScreenUtils;
import com.syranix.verdadoreto.themes.ThemeFactory;
import com.syranix.quotes.shared.utils.UserTask;
import com.syranix.verdadoreto.Constants;
import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.adapters.AsyncAdapter;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.helpers.UpdateHelper;
import com.syranix.verdadoreto.helpers.listeners.UpdateListener;
import com.syranix.verdadoreto.interfaces.AsyncAdapterListener;
import com.syranix.verdadoreto.model.HavingTagArticleFilter;
import com.syranix.verdadoreto.model.NotHavingTagArticleFilter;
import com.syranix.verdadoreto.model.VRArticle;
import com.syranix.verdadoreto.model.VRFilterExecutor;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ArticleFragmentStandAlone extends Fragment implements
		OnEndOfCollectionListener, AsyncAdapterListener, UpdateListener {

	private static final String TAG = "ArticleFragmentStandAlone";

	protected AsyncAdapter adapter;
	protected ArticleViewPager viewPager;
	/**
	 * Set to the active collection's time version each time the assembly task finds or loads the
	 * collection.
	 */
	protected long collArtFragmentTimeVersion;

	/**
	 * The container received in onCreateView. onFragmentLoaded removes its first child and uses it
	 * as the parent for inflating the article layout.
	 */
	protected ViewGroup myViewGroup;
	protected View vQuote;
	protected AdView mGoogleAdView;

	protected OnArticleFragmentStandAloneListener mCallback;

	/**
	 * Starts as LOADING in onCreate, and the banner listener moves it to SHOWING or NOTSHOWING.
	 * getAdsHeightInDpis reserves banner space for every state except NOTSHOWING, so space is also
	 * reserved while the banner is loading.
	 */
	protected AdStates adState;

	public interface OnArticleFragmentStandAloneListener {
		public void onFacebookShare(VRArticle vrArticle);

		public void onWhatsAppShare(VRArticle vrArticle);
	}

	protected AssemblyOfScreenTask mAssemblyOfScreenTask;
	/**
	 * UPDATING while UpdateHelper runs, ASSEMBLING while the assembly task runs, READY once built
	 * or idle, and READYOFFSCREEN when the task finished while the activity was not in front.
	 */
	protected enum UiState
	{
		UPDATING,
		ASSEMBLING,
		READY,
		READYOFFSCREEN}
	protected enum AdStates
	{
		LOADING,
		SHOWING,
		NOTSHOWING
	}

	/**
	 * Starts as READY so the first onActivityCreated begins loading. Because the instance is
	 * retained, a later re-creation sees the current state and does not restart work in progress.
	 */
	protected UiState mUiState = UiState.READY;

	protected UiState getUiState() {
		return mUiState;
	}

	protected void setUiState(UiState newState) {
		mUiState = newState;
	}

	// Article lists
	protected List<VRArticle> mArticles = null;

	// Displayed collections
	protected String showingCategory = "";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// If the activity does not implement the listener, the cast fails and a
			// ClassCastException with a descriptive message is rethrown.
			mCallback = (OnArticleFragmentStandAloneListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adState = AdStates.LOADING;
		// Keeps this fragment object, with its fields and any running task, across activity
		// re-creation.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/*
		 * The container should hold only one view: the empty waiting layout,
		 * shown while the article collection is loaded. Any previous view left
		 * in the container is removed first. Once the collection is loaded,
		 * onFragmentLoaded() replaces this view with the article layout.
		 */
		if (container.getChildCount() > 0)
			container.removeViewAt(0);

		// Inflated without attaching. The returned placeholder is attached by the framework and
		// later removed by onFragmentLoaded.
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.empty_waiting,
				container, false);
		root.setBackgroundColor(Color.WHITE);
		myViewGroup = container;
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		QuotesApp app = ((BaseSherlockFragmentActivity) getActivity())
				.getApplicationClass();
		// Work starts only from READY. In UPDATING or ASSEMBLING, the pending callback or task
		// will finish the job.
		if (getUiState() == UiState.READY) {
			/*
			 * Code for refreshing article collection
			 */
			if (app.getNavigationCollHelper().getNavigationType()
					.equals("nav_chronological")
					&& UpdateHelper.getInstance().getHoursSinceLastUpdate() >= Constants.MIN_TIME_UPDATE) {
				// A refresh runs only in chronological navigation and only once at least
				// MIN_TIME_UPDATE hours have passed since the last update.
				this.onUpdating();
			} else
				this.onAssembling();
		}
	}

	protected void onUpdating() {
		setUiState(UiState.UPDATING);
		// Passes this fragment as the listener, so the update continues in onUpdateSuccess or
		// onUpdateError.
		UpdateHelper.getInstance().Update(this, true);
	}

	@Override
	public void onUpdateSuccess(int newItems) {
		// The count of new items is not used. Success and error both return to READY and then
		// assemble the screen.
		setUiState(UiState.READY);
		onAssembling();
	}

	@Override
	public void onUpdateError() {
		setUiState(UiState.READY);
		onAssembling();
	}

	/**
	 * Outside ASSEMBLING a new task always starts. Inside ASSEMBLING one starts only if no task
	 * exists or the current one is not RUNNING. The state is set to ASSEMBLING afterwards, and the
	 * task's onPostExecute moves it on.
	 */
	protected void onAssembling() {
		if (getUiState() != UiState.ASSEMBLING) {
			mAssemblyOfScreenTask = new AssemblyOfScreenTask();
			mAssemblyOfScreenTask.execute();
		}
		else if (mAssemblyOfScreenTask == null || mAssemblyOfScreenTask.getStatus() != UserTask.Status.RUNNING)
			mAssemblyOfScreenTask = (AssemblyOfScreenTask) new AssemblyOfScreenTask().execute();
		setUiState(UiState.ASSEMBLING);
	}

	@SuppressLint("InlinedApi")
	protected void onFragmentLoaded() {
		// Verifying if the fragment was launch by a notification
		((RandomQuotesStandAlone) getActivity()).checkIfStartFromNotification();
		// Putting the system in the page with the correct article according to
		// the intent
		((RandomQuotesStandAlone) getActivity()).checkIfStartFromWidget();

		// Removing possible previous quotesView

		// When the activity inflates this layout, the parent view of it is at
		// the same time included in the activity's view heirarchy, but if not
		// manually removed, your inflated layout will be displayed twice on the
		// screen.
		if (myViewGroup.getChildCount() > 0)
			myViewGroup.removeViewAt(0);

		// Before building again, the old banner's listener is cleared and the banner destroyed, so
		// the discarded view stops changing adState or relaying out the pager.
		if (vQuote != null) {
			vQuote = null;
			if (mGoogleAdView != null){
				mGoogleAdView.setAdListener(null);
				mGoogleAdView.destroy();
			}
		}

		// Building the view from the ground up

		LayoutInflater lf = getActivity().getLayoutInflater();
		// The container is used for layout parameters only and the view is not attached here.
		// addContentView adds it further down.
		vQuote = lf.inflate(R.layout.article_fragment_vor, this.myViewGroup,
				false);
		vQuote.bringToFront();
		// Managing background color
		if (ThemeFactory.getActiveThemeProperties() != null)
			vQuote.setBackgroundColor(ThemeFactory.getActiveThemeProperties()
					.getColor("container_backgroundColor"));
		else
			vQuote.setBackgroundColor(Color.WHITE);

		// Displaying publicity
		mGoogleAdView = (AdView) vQuote.findViewById(R.id.adView);
		initializeAds();
		// END Displaying publicity

		viewPager = (ArticleViewPager) vQuote.findViewById(R.id.viewpager);
		// Keeps one page on each side of the current page alive.
		viewPager.setOffscreenPageLimit(1);

		QuotesApp app = ((BaseSherlockFragmentActivity) getActivity())
				.getApplicationClass();
		// Each flag is true only when its value is non-null and non-empty. The flags decide
		// whether the saved position is restored and whether page 0 is selected by hand.
		boolean navByTag = (app.getCategorySelected() != null && !app
				.getCategorySelected().equals(""));
		boolean navByContributor = ((StandAloneApp)app).getActiveContributorId() != null && !((StandAloneApp)app).getActiveContributorId().equals("");
		
		// Doing basic omises according to gameAttributes.
		VRFilterExecutor executor = new VRFilterExecutor();
		// Presence mode keeps only articles tagged "Presente", otherwise only those tagged
		// "Distancia". Extreme mode then drops "Naif" and "Adolescente", and normal mode drops
		// "Extremo".
		if(StandAloneApp.getInstance().getGamePresencial())
			executor.addFilter(new HavingTagArticleFilter("Presente"));
		else executor.addFilter(new HavingTagArticleFilter("Distancia"));
		
		if(StandAloneApp.getInstance().getGameExtreme()){
			executor.addFilter(new NotHavingTagArticleFilter("Naif"));
			executor.addFilter(new NotHavingTagArticleFilter("Adolescente"));
		}else executor.addFilter(new NotHavingTagArticleFilter("Extremo")); 
			
		// The filter result is shuffled in place on the next lines, so it must be a modifiable
		// list.
		mArticles = executor.executeFilter(app.getActiveCollection().getArticles());
		
		// A nanoTime seed gives a new order on every build, so page indexes differ between builds.
		long seed = System.nanoTime();
		Collections.shuffle(mArticles, new Random(seed));
		// The current ad space is passed so that article pages are laid out below the banner area
		// from the start.
		adapter = new AsyncAdapter(this.getActivity(), mArticles,
				getAdsHeightInDpis(), navByContributor, this, this);
				
		viewPager.setAdapter(adapter);
		viewPager.setListener(adapter);

		// If we were showing the complete active collection of Articles

		if (!navByTag && !navByContributor) {
			// Restores a position only when the whole collection is shown. The last-read mode
			// matches update times and the selected mode matches ids. The loops do not stop at the
			// first match, so with duplicates the last match wins.
			if (app.getNavigationCollHelper().getNavigationType()
					.equals("nav_to_last_read")) {
				for (int i = 0; i < mArticles.size(); i++)
					if (mArticles.get(i).getUpdateTime().equals(app.getNavigationCollHelper().getLastReadPointer()))
						viewPager.setCurrentItem(i);
			} else if (app.getNavigationCollHelper().getNavigationType()
					.equals("nav_to_selected"))
				for (int i = 0; i < mArticles.size(); i++)
					if (mArticles.get(i).getId().equals(app.getNavigationCollHelper().getSelectedArticleId()))
						viewPager.setCurrentItem(i);
		}

		// On each selection, records the page's article as active and, when no category is
		// selected, stores its update time as the last-read pointer. Then it offers the activity a
		// chance to show an interstitial.
		ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
				Log.d("Paging", "onPageSelected(), position: " + position);
				QuotesApp app = ((BaseSherlockFragmentActivity) getActivity())
						.getApplicationClass();

				Article activeArticle = ((AsyncAdapter) viewPager.getAdapter())
						.getItem(position);
				// The adapter may return null for a position, in which case navigation state is
				// left unchanged.
				if (activeArticle != null)
					app.getNavigationCollHelper()
							.setActiveArticle(activeArticle);
				if (activeArticle != null
						&& (app.getCategorySelected() == null || app
								.getCategorySelected().equals("")))
					app.getNavigationCollHelper().setLastReadPointer(
							activeArticle.getUpdateTime());

				((RandomQuotesStandAlone) getActivity())
						.showInterstitialChance();
			}
		};
		// Registered only after the setCurrentItem jumps above, so those jumps do not trigger it.
		// For tag, contributor or chronological navigation it is called by hand for page 0 below.
		viewPager.setOnPageChangeListener(pageChangeListener);

		// Put the system in the first page to let the
		// mListener.onAdStateChange()
		// do the right job.
		if (navByTag || navByContributor
				|| app.getNavigationCollHelper().getNavigationType()
						.equals("nav_chronological"))
			pageChangeListener.onPageSelected(0);

		// The article layout is added over the activity's content and fills it completely.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		getActivity().addContentView(vQuote, params);

		((RandomQuotesStandAlone) getActivity()).onSetTitle();

		// Let's show first use instructions if it's the first time
		if (app.itsFirstTimePostView()) {
			// The flag is cleared before the dialog is shown, so the swipe hint appears only once.
			app.setFirstTimePostView(false);
			showSwipeDialog();
		}
	}

	/**
	 * Interstitials are prepared by the activity according to screen width. The banner is then
	 * requested, and both load outcomes set adState and send the new ad height to the pager's
	 * listener so the current page relays out.
	 */
	@SuppressLint("InlinedApi")
	protected void initializeAds() {

		// Load Ads on the Activity.
		if (this.isTablet())
			((RandomQuotesStandAlone) this.getActivity())
					.initInterstitialsForTablet();
		else
			((RandomQuotesStandAlone) this.getActivity())
					.initInterstitialsForPhone();

		// Build adRequest for the banner
		AdRequest adRequest = new AdRequest.Builder().build();
		mGoogleAdView.loadAd(adRequest);

		mGoogleAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.v(ArticleFragmentStandAlone.TAG, "onBannerLoaded()");
				adState = AdStates.SHOWING;
				// We need to manually reinforce the layout of the first article
				if (viewPager != null && viewPager.mListener != null)
					viewPager.mListener
							.onAdStateChanged(getAdsHeightInDpis());
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.v(ArticleFragmentStandAlone.TAG, "onBannerFailed()");
				adState = AdStates.NOTSHOWING;
				// We need to manually reinforce the layout of the first article
				if (viewPager != null && viewPager.mListener != null)
					viewPager.mListener
							.onAdStateChanged(getAdsHeightInDpis());
			}
		});
	}

	/**
	 * Compares the ScreenUtils width with 728 dp converted using the display density. At density
	 * 2.0, a width of 1456 or more counts as a tablet.
	 */
	protected boolean isTablet() {
		int screenWidth = ScreenUtils.getScreenWidth(this.getActivity());

		// logical screen size in density-independent pixels (dp)
		float density = getActivity().getResources().getDisplayMetrics().density;

		// we consider that a tablet have at least 728 dps
		return (screenWidth >= (728 * density));
	}

	/**
	 * getDimension returns pixels, and each value is truncated separately. The top margin is
	 * always counted, and the banner height is added when the banner exists and is not NOTSHOWING.
	 * For example, a phone height of 50.6 and a margin of 8.4 give 50 + 8 = 58.
	 */
	private int getAdsHeightInDpis() {
		// We need to manually reinforce the layout of the first article
		int adSpaceInDpis = 0;

		if ((mGoogleAdView != null) && (adState != AdStates.NOTSHOWING))
			// We need to consider the top margin in all cases.
			if (this.isTablet()) // Is a tablet
				adSpaceInDpis = (int) getResources().getDimension(R.dimen.tablet_ad_height) + (int) getResources().getDimension(R.dimen.ad_top_margin);
			else
				// Is a phone
				adSpaceInDpis = (int) getResources().getDimension(
						R.dimen.phone_ad_height) + (int)getResources().getDimension(R.dimen.ad_top_margin);
		else
			adSpaceInDpis = (int)getResources().getDimension(R.dimen.ad_top_margin);

		return adSpaceInDpis;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mGoogleAdView != null)
			mGoogleAdView.resume();

		// Reads back the category that onPause saved.
		showingCategory = ((BaseSherlockFragmentActivity) getActivity())
				.getPreferences(Context.MODE_PRIVATE).getString(
						"SHOWING_CATEGORY", "");
		
		// The assembly task finished while the activity was in the background, so the screen is
		// built now.
		if (getUiState() == UiState.READYOFFSCREEN) {
			onFragmentLoaded();
			((RandomQuotesStandAlone) getActivity()).refreshDrawerMenu();
			setUiState(UiState.READY);
		}
	}

	@Override
	public void onPause() {
		if (mGoogleAdView != null)
			mGoogleAdView.pause();
		super.onPause();
		// Saves the currently selected category for onResume to read back.
		QuotesApp app = ((BaseSherlockFragmentActivity) getActivity())
				.getApplicationClass();
		((BaseSherlockFragmentActivity) getActivity())
				.getPreferences(Context.MODE_PRIVATE).edit()
				.putString("SHOWING_CATEGORY", app.getCategorySelected())
				.commit();
	}

	@Override
	public void onDestroy() {
		// Releases the banner, views, pager and adapter. The adapter's listener link is dropped
		// before the adapter itself is destroyed.
		super.onDestroy();
		if (mGoogleAdView != null)
			mGoogleAdView.destroy();
		vQuote = null;
		myViewGroup = null;
		if (viewPager != null) {
			viewPager.onDestroy();
			viewPager = null;
		}

		if (adapter != null) {
			adapter.releaseAsyncAdapterListener(this);
			adapter.onDestroy();
			adapter = null;
		}

		// Only the reference is dropped and a running task is not cancelled. Its onPostExecute
		// checks getActivity before touching the UI.
		if (mAssemblyOfScreenTask != null)
			mAssemblyOfScreenTask = null;
		
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.i(TAG, "onLowMemory()");
		// Both calls only request a collection from the JVM; neither forces one.
		System.gc();
		Runtime.getRuntime().gc();
	}

	/**
	 * doInBackground makes sure an active collection exists, and onPostExecute builds the screen
	 * or defers it.
	 */
	private class AssemblyOfScreenTask extends UserTask<Void, Void, Boolean> {

		@Override
		public Boolean doInBackground(Void... params) {
			boolean result = true;

			// With no activity attached the application object cannot be reached, so false is
			// returned.
			if (getActivity() == null)
				result = false;
			else {
				QuotesApp app = ((BaseSherlockFragmentActivity) getActivity())
						.getApplicationClass();
				if (app.getActiveCollection() == null) {
					// Loads the collection only when none is active. Otherwise it just records the
					// version.
					result = loadActiveCollection();
				} else
					collArtFragmentTimeVersion = app.getActiveCollection()
							.getActiveTimeVersion();
			}

			return result;
		}

		private boolean loadActiveCollection() {
			boolean result = true;
			if (getActivity() != null) {
				QuotesApp app = ((BaseSherlockFragmentActivity) getActivity())
						.getApplicationClass();
				app.loadActiveCollection();
				collArtFragmentTimeVersion = app.getActiveCollection()
						.getActiveTimeVersion();
			} else
				result = false;

			return result;
		}

		@Override
		public void onPostExecute(Boolean result) {

			// Builds only if the activity is attached, the task was not cancelled, the activity is
			// in front and loading succeeded. Any other case with an activity, including a failed
			// load, becomes READYOFFSCREEN. Without an activity, the state stays ASSEMBLING.
			if (getActivity() != null && !isCancelled() && (
					(RandomQuotesStandAlone) getActivity()).isInFront() && result) {
				onFragmentLoaded();
				((RandomQuotesStandAlone) getActivity()).refreshDrawerMenu();
				setUiState(UiState.READY);
			}
			else if (getActivity() != null){
				setUiState(UiState.READYOFFSCREEN);
			}
		}
	}

	// **************************************************************//
	// Listeners
	// **************************************************************//

	@Override
	public void onEndOfCollection() {
		// To be thrown when user get to the end of the viewPager
		// We keep him in the same place but we go to the first article
		if (viewPager != null) {
			// Jumps back to page 0 and updates navigation the same way a page selection does. The
			// last-read pointer is updated only when no category is selected.
			QuotesApp app = ((BaseSherlockFragmentActivity) getActivity())
					.getApplicationClass();
			viewPager.setCurrentItem(0);
			Article activeArticle = ((AsyncAdapter) viewPager.getAdapter())
					.getItem(0);
			app.getNavigationCollHelper().setActiveArticle(activeArticle);
			if (app.getCategorySelected() == null
					|| app.getCategorySelected().equals(""))
				app.getNavigationCollHelper().setLastReadPointer(
						activeArticle.getUpdateTime());

			((RandomQuotesStandAlone) getActivity()).showInterstitialChance();
		}
	}

	@Override
	public void onNoSuggestions() {
		((RandomQuotesStandAlone) getActivity()).goToSuggestion();
	}

	// **************************************************************//
	// AdapterListeners
	// **************************************************************//

	@Override
	public void onFacebookShareTap(VRArticle vrArticle) {
		mCallback.onFacebookShare(vrArticle);
	}

	@Override
	public void onWhatsAppShareTap(VRArticle vrArticle) {
		mCallback.onWhatsAppShare(vrArticle);
	}

	@Override
	public void onNextTap() {
		// Smoothly advances one page. On the last page, ViewPager clamps the index, so the pager
		// stays where it is.
		viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
	}

	/**
	 * Shows the swipe hint on a transparent dialog. A tap on the decor view's first child closes
	 * it, and a horizontal shake animates the hint image.
	 */
	private void showSwipeDialog() {
		final Dialog dialog = new AppCompatDialog(getActivity(),
				R.style.SwipeDialogStyle);
		dialog.setContentView(R.layout.swipe_dialog);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		((ViewGroup) dialog.getWindow().getDecorView()).getChildAt(0)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (dialog != null)
							dialog.dismiss();

					}
				});
		dialog.show();

		Animation performAnimation = AnimationUtils.loadAnimation(
				getActivity(), R.anim.horizontal_shake);
		ImageView iv = (ImageView) ((ViewGroup) dialog.getWindow()
				.getDecorView()).findViewById(R.id.dialog_img);
		iv.startAnimation(performAnimation);
	}
}
