/*
 * Chooses the search icon for a widget RemoteViews from preferences. With custom icons off it
 * shows the generic search icon; otherwise it shows the Google drawable or the user's search
 * provider icon.
 */
package com.soldevex.search.app_widget.binder;

import android.widget.RemoteViews;

import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.preference.AppPreferences;

public class IconBinder {

    public static void bindIcon(RemoteViews rv) {
        MyApp context = MyApp.getInstance();
        SearchProvider provider = SearchProvider.getUserProvider();

        if (AppPreferences.getInstance(context).isCustomIcon()) {
            // Either system default or Google locked overrides the provider's own icon.
            if (AppPreferences.getInstance(context).isSystemDefault() || AppPreferences.getInstance(context).isGoogleLocked()) {
                rv.setImageViewResource(R.id.iv_icon, R.drawable.ic_google);
            } else {
                rv.setImageViewResource(R.id.iv_icon, provider.getIcon());
            }
        } else {
            rv.setImageViewResource(R.id.iv_icon, R.drawable.ic_search);
        }
    }
}
