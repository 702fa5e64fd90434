/*
 * Switching the "hide_icon" preference enables or disables EntryActivity as a component through
 * PackageManager and then shows a guide snackbar; the listener returns true in both branches, so
 * every new value is saved.
 */
package com.soldevex.search.preference.view.pages;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.support.design.widget.Snackbar;

import com.soldevex.search.R;
import com.soldevex.search.components.EntryActivity;
import com.soldevex.search.preference.view.BasePreferenceFragment;

public class EasterEggPreferenceFragment extends BasePreferenceFragment {
    @Override
    protected int getTitleResId() {
        return R.string.easter_egg;
    }

    @Override
    protected void initPreferences() {
        findPreference("hide_icon").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Switching off disables the component and switching on enables it; DONT_KILL_APP
                // keeps the running process alive through the change.
                if (!((Boolean) newValue)) {
                    getActivity().getPackageManager().setComponentEnabledSetting(new ComponentName(getActivity(), EntryActivity.class),
                            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                } else {
                    getActivity().getPackageManager().setComponentEnabledSetting(new ComponentName(getActivity(), EntryActivity.class),
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
                Snackbar.make(getView(), R.string.hide_icon_guide, Snackbar.LENGTH_LONG).show();
                return true;
            }
        });
    }
    @Override
    protected int getPreferencesXmlRes() {
        return R.xml.preference_easter_egg;
    }
}
