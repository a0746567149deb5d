/*
 * Country code and name, exposed through getters named differently from the fields.
 */
package com.garneno.app.models;

public final class CountryResponse {

    String name;
    String code;

    public String getCountry_code() {
        return this.code;
    }

    public String getCountry_name() {
        return this.name;
    }
}
