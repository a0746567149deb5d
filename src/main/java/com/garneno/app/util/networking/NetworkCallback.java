/*
 * Receives each request's outcome from the networking helper, or notice that no network is
 * available.
 */
package com.garneno.app.util.networking;

import java.io.IOException;

public interface NetworkCallback {
    public void onResponse(boolean isSuccessful, int code, String message, String responseString) throws IOException;

    public void onNoNetwork();
}
