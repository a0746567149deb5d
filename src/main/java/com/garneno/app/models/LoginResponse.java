/*
 * Login result that WebAppInterface parses from the web page's JSON. It carries the status code,
 * user id and type, country, state, follow-up URL, ad flag, message and data, all as strings.
 */
package com.garneno.app.models;

public final class LoginResponse {

    String user_type;
    String status_code;
    String message;
    String user_id;
    String url;
    String country;
    String state;
    String data;
    String is_ad_enabled;

    public String getIs_ad_enabled() {
        return is_ad_enabled;
    }

    public String getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getUser_type() {
        // Both "lawyer" and "expert" come back as "expert", and the field itself is overwritten on
        // the first call. Any other value is returned unchanged. A missing user_type makes this
        // throw NullPointerException.
        if(this.user_type.equals("lawyer") || this.user_type.equals("expert")){
            this.user_type="expert";
        }
        return this.user_type;
    }


    public String getStatus_code() {
        return status_code;
    }

    public String getMessage() {
        return message;
    }

    public String getUser_id() {
        return user_id;
    }
}
