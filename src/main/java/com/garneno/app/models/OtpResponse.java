/*
 * Read-only holder for the answer to a one-time-password request: a message, the code and a data
 * string.
 */
package com.garneno.app.models;

public final class OtpResponse {

    String message;
    String otp;
    String data;

    public String getMessage() {
        return message;
    }

    public String getOtp() {
        return otp;
    }

    public String getData() {
        return data;
    }
}
