/*
 * Plain value holder filled by a plug-in and read by the host when it draws and taps a row. Every
 * field is set once in the constructor, and there are no setters.
 */
package com.soldevex.search.cool.extended;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

/**
 * One plug-in row: its view and icon, and the intent action and extras started on a tap.
 */
public class LayoutItemInfo {
    private View itemView;
    private Drawable icon;
    private String action;
    private Bundle bundle;
    /**
     * Read through isWillFinish; it is only carried here for the host to read and changes nothing
     * in this class.
     */
    private boolean willFinish;

    public LayoutItemInfo(View itemView, Drawable icon, String action, Bundle bundle, boolean willFinish) {
        this.itemView = itemView;
        this.icon = icon;
        this.action = action;
        this.bundle = bundle;
        this.willFinish = willFinish;
    }

    public View getItemView() {
        return itemView;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getAction() {
        return action;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public boolean isWillFinish() {
        return willFinish;
    }
}
