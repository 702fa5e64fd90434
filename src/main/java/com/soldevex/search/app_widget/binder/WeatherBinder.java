/*
 * Holds a single request code constant, the same number as WidgetPixelProvider.requestCode.
 */
package com.soldevex.search.app_widget.binder;

public class WeatherBinder {

    public static int requestCode = 233255;

}
