/*
 * Mutable holder for one on-screen text and its bounds, built empty and filled through setters.
 */
package com.soldevex.search.model;

import android.graphics.Rect;

/**
 * One piece of text seen on screen: its text and its bounds in screen pixels. Sent as JSON from
 * KeepService to the screen search.
 */
public class ScreenNodeInfo {
    private String data;
    /**
     * Null until setRect is called; setRect stores the given Rect object itself, not a copy.
     */
    private Rect rect;

    public ScreenNodeInfo() {
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }
}
