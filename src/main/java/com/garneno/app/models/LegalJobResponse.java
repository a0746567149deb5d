/*
 * Read-only summary of one job listing, giving its id, heading, city and date, all as strings.
 */
package com.garneno.app.models;

public final class LegalJobResponse {


    String id;
    String heading;
    String city;
    String date;

    public String getId() {
        return id;
    }

    public String getHeading() {
        return heading;
    }

    public String getCity() {
        return city;
    }

    public String getDate() {
        return date;
    }
}
