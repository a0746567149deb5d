/*
 * Holds a list of web URLs and returns it as stored.
 */
package com.garneno.app.models;

import java.util.List;

public final class PaymentUrlsResponse {

    List<String> weburl;

    public List<String> getWeburl() {
        return weburl;
    }
}
