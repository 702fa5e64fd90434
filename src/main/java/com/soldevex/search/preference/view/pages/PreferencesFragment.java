/*
 * Settings page whose rows come entirely from the preference_prefer XML. initPreferences is empty
 * because no row needs a listener.
 */
package com.soldevex.search.preference.view.pages;

import com.soldevex.search.R;
import com.soldevex.search.preference.view.BasePreferenceFragment;

public class PreferencesFragment extends BasePreferenceFragment {

    @Override
    protected int getTitleResId() {
        return R.string.preferences;
    }

    @Override
    protected void initPreferences() {

    }

    @Override
    protected int getPreferencesXmlRes() {
        return R.xml.preference_prefer;
    }
}
