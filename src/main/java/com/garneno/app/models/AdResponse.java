/*
 * Read-only holder for an ad's content and URL, with no setters.
 */
package com.garneno.app.models;

public final class AdResponse {


    String content;
    String url;

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }


}
