package com.syranix.verdadoreto.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syranix.quotes.shared.themes.ThemeProperties;
import com.syranix.verdadoreto.interfaces.ArticleViewListener;
import com.syranix.verdadoreto.model.VRArticle;
import com.syranix.verdadoreto.screens.LoginVoR;
import com.syranix.verdadoreto.utils.Utils;

/**
 * Article page showing the "verdad" and the "reto" texts, centred between the ads space at the
 * top and the foot bar.
 */
public class TextArticleView extends ArticleView {

    protected LinearLayout textBox;

    public TextArticleView(Context context, VRArticle article, ThemeProperties properties, int adsHeightDpis, ArticleViewListener articleViewListener) {
        // Passing true adds the background and the foot bar (next and share buttons).
        super(context, article, properties, true, adsHeightDpis, articleViewListener);

        textBox = new LinearLayout(context);
        textBox.setOrientation(LinearLayout.VERTICAL);
        textBox.setGravity(Gravity.CENTER);
        int padding = Utils.getScaleInDensity(16);
        textBox.setPadding(padding, padding, padding, padding);
        textBox.addView(createTextView(article.getVerdadFormated(), padding));
        textBox.addView(createTextView(article.getRetoFormated(), padding));
        this.addView(textBox, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Dark text on a translucent white box stays readable over any background image.
     */
    private TextView createTextView(CharSequence text, int padding) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, padding / 2, 0, padding / 2);
        textView.setLayoutParams(params);
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(LoginVoR.getCustomType());
        textView.setTextSize(22);
        textView.setTextColor(Color.BLACK);
        textView.setBackgroundColor(0xCCFFFFFF);
        textView.setText(text);
        return textView;
    }

    @Override
    protected void customLayout(String orientation, int w, int h) {
        super.customLayout(orientation, w, h);
        // The texts fill the space between the ads at the top and the top of the foot bar.
        textBox.layout(0, getAdsHeightDpis(), w, footView.getTop());
    }
}
