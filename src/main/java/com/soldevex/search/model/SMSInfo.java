/*
 * Immutable holder of one inbox message: all five fields are strings set only in the constructor,
 * and only address, person and body have getters.
 */
package com.soldevex.search.model;

/**
 * A message from the SMS inbox.
 */
public class SMSInfo {

    private String id;
    private String address;
    private String person;
    private String date;
    private String body;

    public SMSInfo(String id, String address, String person, String date, String body) {
        this.id = id;
        this.address = address;
        this.person = person;
        this.date = date;
        this.body = body;
    }

    public String getAddress() {
        return address;
    }

    public String getPerson() {
        return person;
    }

    public String getBody() {
        return body;
    }
}
