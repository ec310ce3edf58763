/*
 * Wraps a shared Article and splits its text into a truth part and a dare part, storing both in
 * upper case. Parsing runs in the copy constructor and again on every setText, so verdad and reto
 * follow the text unless the setters override them. The no-argument constructor leaves both parts
 * null. The formatted getters prefix each part with an underlined title.
 */
package com.syranix.verdadoreto.model;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;

import com.syranix.quotes.shared.model.Article;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VRArticle extends Article {
	private static final String RETO_TITLE = "RETO";
	private static final String VERDAD_TITLE = "VERDAD";

	private String verdad;
	private String reto;

	/**
	 * Builds a new list with one VRArticle per input article, in the same order. Nothing is
	 * filtered out, so articles that fail to parse keep null parts.
	 */
	public static List<VRArticle> convert(List<Article> articlesList) {
		List<VRArticle> resultList = new ArrayList<VRArticle>();
		VRArticle convertedArticle = null;
		for (Article originalArticle : articlesList) {
			convertedArticle = new VRArticle(originalArticle);
			resultList.add(convertedArticle);
		}
		return resultList;
	}

	public VRArticle() {
		super();
	}

	public VRArticle(Article another) {
		super(another);
		parseVerdadReto(getText());
	}

	public void setText(String text) {
		super.setText(text);
		parseVerdadReto(text);
	}

	/**
	 * Clears both parts first, so null text or text that does not match leaves them null. Line
	 * breaks are removed before matching, so the two parts may sit on separate lines. For example,
	 * "Verdad: Who?\nReto: Dance" becomes "Verdad: Who?Reto: Dance", giving verdad " WHO?" and
	 * reto " DANCE" with the leading spaces kept.
	 */
	protected void parseVerdadReto(String text) {
		verdad = null;
		reto = null;
		if (text != null) {
			String s = text.replace("\n", "").replace("\r", "");

	        String pattern = "^(?:Verdad|verdad|VERDAD):(.*)(?:Reto|reto|RETO):(.*)$";

	        // Create a Pattern object
	        Pattern r = Pattern.compile(pattern);

	        // Now create matcher object.
	        Matcher m = r.matcher(s);
	        if (m.find( )) {
	        	// Group 1 is greedy, so when the dare label appears twice, the split falls at the
	        	// last one.
	        	verdad = m.group(1).toUpperCase();
	        	reto = m.group(2).toUpperCase();
	        } else {
	        	Log.i("VRArticle", "Quote no matchea: "+s);
	        }
		}
	}

	public String getVerdad() {
		return verdad;
	}

	public void setVerdad(String verdad) {
		this.verdad = verdad;
	}

	public String getReto() {
		return reto;
	}

	public void setReto(String reto) {
		this.reto = reto;
	}

	public SpannableString getVerdadFormated() {
		SpannableString sString = new SpannableString(VERDAD_TITLE + "\n" + verdad);
		// The span covers only the title characters, so the text after the newline stays plain.
		sString.setSpan(new UnderlineSpan(), 0, VERDAD_TITLE.length(), 0);
		return sString;
	}

	public SpannableString getRetoFormated() {
		SpannableString sString = new SpannableString(RETO_TITLE + "\n" + reto);
		sString.setSpan(new UnderlineSpan(), 0, RETO_TITLE.length(), 0);
		return sString;
	}
}
