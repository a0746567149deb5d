/*
 * Read-only holder for one notification, made of six strings exposed only through getters. Any
 * field absent from the data stays null.
 */
package com.garneno.app.models;

public final class NotificationResponse {

    String title;
    String purpose;
    String date;
    String message;
    String status;
    String link;

    public String getTitle() {
        return title;
    }

    public String getPurpose() {
        return purpose;
    }

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getLink() {
        return link;
    }
}
