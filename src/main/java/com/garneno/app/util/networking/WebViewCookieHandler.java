package com.garneno.app.util.networking;

import android.webkit.CookieManager;

import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Keeps the API's cookies in the WebViews' CookieManager, so the session that an API call opens
 * is the one the web pages see, and clearing the WebView cookies ends both.
 */
public final class WebViewCookieHandler extends CookieHandler {

    public static CookieManager getWebViewCookieManager() {
        return CookieManager.getInstance();
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
        String cookies = getWebViewCookieManager().getCookie(uri.toString());
        if (cookies == null || cookies.isEmpty()) {
            return Collections.emptyMap();
        }
        return Collections.singletonMap("Cookie", Collections.singletonList(cookies));
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) {
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    getWebViewCookieManager().setCookie(uri.toString(), cookie);
                }
            }
        }
    }
}
