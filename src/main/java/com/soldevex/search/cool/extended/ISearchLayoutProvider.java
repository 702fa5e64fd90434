/*
 * Contract for a plug-in to turn a result cursor into rows, using its own resources and the host's
 * inflater.
 */
package com.soldevex.search.cool.extended;

import android.content.res.Resources;
import android.database.Cursor;
import android.view.LayoutInflater;

/**
 * Implemented by the plug-in's SearchLayoutProvider, which CoolSearcher loads from the plug-in's
 * apk: builds the rows for the plug-in's search results.
 */
public interface ISearchLayoutProvider {

    LayoutInfo getView(Resources resources, Cursor cursor, LayoutInflater inflater);
}
