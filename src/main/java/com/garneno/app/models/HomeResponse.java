/*
 * One home grid item with category, title, image path and page URL. HomeCategoryFragment appends
 * page_url to a fixed base address when the item is tapped.
 */
package com.garneno.app.models;

public final class HomeResponse {

    String category;
    String title;
    String image_path;
    String page_url;

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }

    public String getImage_path() {
        return image_path;
    }

    public String getPage_url() {
        return page_url;
    }
}
