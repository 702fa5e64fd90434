/*
 * Settings page built only from the preference_sug XML. No row needs extra wiring, so
 * initPreferences is empty.
 */
package com.soldevex.search.preference.view.pages;

import com.soldevex.search.R;
import com.soldevex.search.preference.view.BasePreferenceFragment;

public class SuggestionFragment extends BasePreferenceFragment {

    @Override
    protected int getTitleResId() {
        return R.string.suggestion;
    }

    @Override
    protected void initPreferences() {

    }

    @Override
    protected int getPreferencesXmlRes() {
        return R.xml.preference_sug;
    }
}
