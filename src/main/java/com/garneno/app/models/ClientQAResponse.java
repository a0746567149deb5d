/*
 * Read-only record of one client question, holding its id, heading, question, answer, topic,
 * state, date, URL and paid marker, plus two lists of file download links and names. Every scalar
 * is a string, the paid marker included. The lists are returned as stored, so callers share them.
 */
package com.garneno.app.models;

import java.util.List;

public final class ClientQAResponse {

    String id;
    String heading;
    String question;
    List<String> file_download_link;
    List<String> file_download_name;
    String answer;
    String state;
    String date;
    String url;
    String topic;
    String is_paid;



    public String getIs_paid() {
        return is_paid;
    }

    public List<String> getFile_download_link() {
        return file_download_link;
    }

    public List<String> getFile_download_name() {
        return file_download_name;
    }

    public String getId() {
        return id;
    }

    public String getHeading() {
        return heading;
    }

    public String getAnswer() {
        return answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getTopic() {
        return topic;
    }

    public String getState() {
        return state;
    }

    public String getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }

}
