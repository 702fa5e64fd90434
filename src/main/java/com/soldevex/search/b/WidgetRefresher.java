package com.soldevex.search.b;

import android.content.Context;

import com.soldevex.search.app_widget.WidgetPixelProvider;
import com.soldevex.search.app_widget.WidgetProvider;
import com.soldevex.search.app_widget.WidgetRoundProvider;
import com.soldevex.search.app_widget.WidgetRoundProviderDark;
import com.soldevex.search.app_widget.WidgetTranslucentProvider;

/**
 * Redraws every placed home-screen widget from the current settings.
 */
public class WidgetRefresher {

    public static void refreshAll(Context context) {
        WidgetProvider.refresh(context);
        WidgetRoundProvider.refresh(context);
        WidgetRoundProviderDark.refresh(context);
        WidgetTranslucentProvider.updateWidget(context);
        WidgetPixelProvider.refresh(context);
    }
}
