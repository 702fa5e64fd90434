package com.soldevex.search.model;

/**
 * A bookmark of the Via browser.
 */
public class ViaBookMark {

    private String url;
    private String name;

    public ViaBookMark(String url, String name) {
        this.url = url;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }
}
