/*
 * Read-only holder for one blog post's heading, body text, author, date, cover image, click count
 * and list of comments. Every scalar value, the count included, is kept as a string. The comments
 * list is returned as stored, so callers share it.
 */
package com.garneno.app.models;

import java.util.List;

public final class BlogDetailsResponse {


    List<BlogComment> comments;
    String desc;
    String heading;
    String author;
    String date;
    String click_count;
    String cover_image;

    public List<BlogComment> getComments() {
        return comments;
    }

    public String getDesc() {
        return desc;
    }

    public String getHeading() {
        return heading;
    }

    public String getAuthor() {
        return author;
    }

    public String getDate() {
        return date;
    }

    public String getClick_count() {
        return click_count;
    }

    public String getCover_image() {
        return cover_image;
    }
}
