/*
 * Read-only pair of one blog comment's text and its date string.
 */
package com.garneno.app.models;

public final class BlogComment {


    String comment;
    String comment_date;


    public String getComment() {
        return comment;
    }

    public String getComment_date() {
        return comment_date;
    }
}
