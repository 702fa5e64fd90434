/*
 * Declares an empty interface with no methods, placed among the widget binder classes.
 */
package com.soldevex.search.app_widget.binder;

public interface WidgetCpnBinder {
}
