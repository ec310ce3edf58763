/*
 * Converts rows read by DbRQuotesHelper into shared model objects for the DataAccessLayer
 * contract. Each row is a map from column name to string value, and the results are Collection,
 * Background, Article, Answer and Tag objects or plain strings. A lazily created singleton keeps
 * the helper in a static field. Lookups go only by appId or set name, and the Context arguments of
 * the overridden getters are not read. The synchronisation methods hand their work straight to the
 * helper.
 */
package com.syranix.verdadoreto.data;

import android.content.Context;

import com.syranix.quotes.shared.data.DataAccessLayer;
import com.syranix.quotes.shared.model.Answer;
import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.model.Background;
import com.syranix.quotes.shared.model.Collection;
import com.syranix.quotes.shared.model.Tag;
import com.syranix.quotes.shared.model.User;
import com.syranix.verdadoreto.io.model.AppUpdateResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StandAloneDataAccessLayer extends DataAccessLayer {

	/**
	 * This is static and is assigned by the constructor, so it is set only once getInstance has
	 * run.
	 */
	private static DbRQuotesHelper myDbHelper;
	private static StandAloneDataAccessLayer myStandAloneDataAccessLayer;

	private StandAloneDataAccessLayer(Context context) {
		myDbHelper = DbRQuotesHelper.getInstance(context);
	}

	public static DataAccessLayer getInstance(Context context) {
		// There is no synchronisation here. The first Context passed builds the instance, and any
		// later Context is ignored.
		if (myStandAloneDataAccessLayer == null)
			myStandAloneDataAccessLayer = new StandAloneDataAccessLayer(context);

		return myStandAloneDataAccessLayer;
	}

	public DbRQuotesHelper getDbOpenHelper() {
		return myDbHelper;
	}

	public boolean isDDBBReady() {
		return getDbOpenHelper().isReady();
	}

	@Override
	public Collection getCollection(Context context, String appId) {

		Collection col = null;

		Map<String, String> appConfigData = getDbOpenHelper().getConfigData(appId);
		// A missing config map yields a null Collection, so callers must handle null.
		if (appConfigData != null) {
			col = new Collection();
			col.setId(appConfigData.get("facebookApplicationId"));
			col.setTitle(appConfigData.get("applicationTitle"));
			col.setTheme(appConfigData.get("THEME"));
			col.setBackgroundSet(appConfigData.get("BACKGROUND_SET"));
			col.setCheckoutText(appConfigData.get("checkOutText"));
			col.setHashTag(appConfigData.get("hashtag"));
			col.setLocale(appConfigData.get("LOCALE"));
			col.setFacebookAppId(appConfigData.get("FACEBOOK_ID"));
			col.setArticle(appConfigData.get("ARTICLE"));
			col.setItem(appConfigData.get("ITEM"));
			col.setIcon(appConfigData.get("attachmentImage"));

			col.setBundleId(appConfigData.get("BUNDLE_ID"));
			col.setBundleDisplay(appConfigData.get("BUNDLE_DISPLAY"));
			col.setFriendlyUrlName(appConfigData.get("FRIENDLY_URL_NAME"));

		}
		return col;
	}

	@Override
	public List<Background> getBackgroundsBySetName(Context context, String setName) {

		List<Background> backgrounds = new ArrayList<Background>();

		ArrayList<Map<String, String>> backgroundsData = getDbOpenHelper().getBackgroundsBySetName(setName);
		// Each row becomes one Background. When the helper returns no rows, the result is an empty
		// list.
		for (Map<String, String> map : backgroundsData) {
			Background back = new Background();
			back.setSetName(map.get("SET_NAME"));
			back.setExternalPath(map.get("PATH"));
			backgrounds.add(back);
		}

		return backgrounds;
	}

	@Override
	public List<Article> getCollectionArticles(Context context, String appId) {

		List<Article> articles = new ArrayList<Article>();

		ArrayList<Map<String, String>> articlesData = getDbOpenHelper()
				.getArticlesByAppId(appId);
		articles = fromMapToArticles(articlesData);

		return articles;
	}

	private List<Article> fromMapToArticles(ArrayList<Map<String, String>> articlesData) {
		List<Article> articles = new ArrayList<Article>();

		for (Map<String, String> map : articlesData) {
			Article article = new Article();
			article.setId(map.get("id"));
			// The stored columns map onto Article fields under other names: "source" becomes the
			// title and "author" becomes the category.
			article.setTitle(map.get("source"));
			article.setText(map.get("quote")); // El texto del artículo
			article.setCategory(map.get("author"));
			article.setType(map.get("TYPE"));
			article.setMediaUrl(map.get("imageurl"));
			article.setThumbUrl(map.get("THUMBURL"));
			article.setUpdateTime(map.get("UPDATE_TIME"));
			// These three counts must be numeric strings. They are parsed outside the try below,
			// so a bad value ends the whole conversion instead of skipping one article.
			article.setVotesSum(Integer.valueOf(map.get("VOTES_SUM")));
			article.setVotesCount(Integer.valueOf(map.get("VOTES_COUNT")));
			article.setSentTimes(Integer.valueOf(map.get("SENT_TIMES")));

			String sContId = map.get("contributor_id");
			// A contributor is attached only when contributor_id parses to a non-zero integer. For
			// example, "0" gives no contributor, and "x7" throws and is caught. In both cases the
			// article is still added.
			if (sContId != null && !sContId.equals("")){
				try {
					Integer contributorId = Integer.valueOf(sContId);
					if (contributorId != null && contributorId != 0) {
						User mContributor = new User();
						mContributor.setId(sContId);
						mContributor.setNick(map.get("contributor_nick"));
						mContributor.setAvatar(map.get("contributor_avatar"));
						// The state is parsed inside the try, so a non-numeric contributor_state
						// also drops the contributor but keeps the article.
						mContributor.setState(Integer.valueOf(map.get("contributor_state")));
						mContributor.setSource(map.get("contributor_source"));
						article.setContributor(mContributor);
					}
				}
				catch (NumberFormatException e){
					// Sin colaborador válido: el artículo se añade sin él.
				}
			}
			articles.add(article);
		}
		return articles;
	}

	@Override
	public List<Answer> getCollectionAnswers(Context context, String appId) {

		List<Answer> answers = new ArrayList<Answer>();

		ArrayList<Map<String, String>> answersData = getDbOpenHelper()
				.getAnswersByAppId(appId);
		for (Map<String, String> map : answersData) {
			Answer answer = new Answer();
			answer.setId(map.get("id"));
			// quote_id links the answer to the article whose id it matches.
			answer.setArticleId(map.get("quote_id"));

			answer.setTitle(map.get("source"));
			answer.setText(map.get("quote"));
			answer.setAuthor(map.get("author"));
			answer.setMediaUrl(map.get("imageurl"));

			answers.add(answer);
		}

		return answers;
	}

	@Override
	public List<String> getCollectionTags(Context context, String appId) {

		List<String> tags = new ArrayList<String>();

		ArrayList<Map<String, String>> tagsData = getDbOpenHelper()
				.getCollTagsByAppId(appId);
		for (Map<String, String> map : tagsData) {
			tags.add(map.get("tag"));
		}

		return tags;
	}

	@Override
	public List<Tag> getTagsByArticle(Context context, String appId) {

		List<Tag> tags = new ArrayList<Tag>();

		ArrayList<Map<String, String>> answersData = getDbOpenHelper()
				.getTagsByAppId(appId);
		// Each row is one tag on one article, so this returns every tag of the app, with quote_id
		// telling articles apart.
		for (Map<String, String> map : answersData) {
			Tag tag = new Tag();
			tag.setAppId(map.get("application_id"));
			tag.setQuoteId(map.get("quote_id"));
			tag.setTag(map.get("tag"));
			tags.add(tag);
		}

		return tags;
	}

	/*************** Métodos de sincronización de BBDD **************/

	public boolean UpdateBBDD(AppUpdateResponse updateResponse,
			boolean isPartialUpdate) {
		// The helper's result flag is returned unchanged, and isPartialUpdate is passed through as
		// given.
		return getDbOpenHelper().updateBBDD(updateResponse, isPartialUpdate);
	}

	public String[] getWidgetQuote(Context context, String appId) {
		// The helper's random widget row for the app is returned as is.
		return getDbOpenHelper().getWidgetRandom(appId);
	}

}
