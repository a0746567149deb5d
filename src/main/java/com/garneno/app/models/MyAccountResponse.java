/*
 * Read-only holder for one account menu entry: a title, a URL and an image, exposed through
 * getters only.
 */
package com.garneno.app.models;

public final class MyAccountResponse {

    String title;
    String url;
    String image;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
