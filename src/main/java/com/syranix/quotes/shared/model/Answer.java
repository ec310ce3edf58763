/*
 * Holder for one answer: its id, title, text, author and media URL. It is tied to an article only
 * through the article's id. It has setters only, so the code shown here fills it but never reads
 * it back.
 */
package com.syranix.quotes.shared.model;

public class Answer {

    private String id;
    private String articleId;
    private String title;
    private String text;
    private String author;
    private String mediaUrl;

    public void setId(String id) {
        this.id = id;
    }

    // The id of the article this answers.
    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }
}
