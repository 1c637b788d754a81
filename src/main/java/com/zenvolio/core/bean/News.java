/*
 * Holds the summary fields of an article. Its snake_case field names match the JSON keys in the
 * sample above, so a mapper that goes by field names can fill it without annotations. It has no
 * constructor logic or validation, and any field the source leaves out stays null.
 */
package com.zenvolio.core.bean;

/**
 * Description :     {
“article_desc” : “兰花蟹爬出就吃”,
            “interest_name” : “普吉岛”,
            “article_id” : 34,
            “article_thumbnail” : “http://xxxx”,
            “article_title” : “泰国吃在普吉”
}
 */
public class News {
    private String article_desc;

    /**
     * Stored as text, so callers compare ids as strings, not numbers.
     */
    private String article_id;

    private String article_thumbnail;

    private String article_title;

    private String interest_name;

    public String getArticle_desc() {
        return article_desc;
    }

    public void setArticle_desc(String article_desc) {
        this.article_desc = article_desc;
    }

    public String getInterest_name() {
        return interest_name;
    }

    public void setInterest_name(String interest_name) {
        this.interest_name = interest_name;
    }

    public String getArticle_id() {
        return article_id;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public String getArticle_thumbnail() {
        return article_thumbnail;
    }

    public void setArticle_thumbnail(String article_thumbnail) {
        this.article_thumbnail = article_thumbnail;
    }

    public String getArticle_title() {
        return article_title;
    }

    public void setArticle_title(String article_title) {
        this.article_title = article_title;
    }
}
