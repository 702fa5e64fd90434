/*
 * Settings page that turns two preference rows into shortcuts to system screens. Tapping
 * "go_float" opens the overlay-permission screen, and tapping "go_access" opens accessibility
 * settings. The base class reads the title and the XML from the two getters. initPreferences finds
 * the rows by key, so the keys must match those in preference_permission.
 */
package com.soldevex.search.preference.view.pages;

import android.content.Intent;
import android.preference.Preference;
import android.provider.Settings;
import android.widget.Toast;

import com.soldevex.search.R;
import com.soldevex.search.preference.view.BasePreferenceFragment;

public class PermissionFragment extends BasePreferenceFragment {

    private Preference accessPreference;
    private Preference floatPreference;

    @Override
    protected int getTitleResId() {
        return R.string.permission;
    }

    @Override
    protected void initPreferences() {
        floatPreference = findPreference("go_float");

        floatPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // ACTION_MANAGE_OVERLAY_PERMISSION may have no activity to handle it on some
                // devices. In that case the thrown exception is caught and a toast is shown
                // instead.
                try {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.overlay_permission_not_found, Toast.LENGTH_SHORT)
                            .show();
                }
                // Returning false leaves the click unconsumed, so the preference's default click
                // handling still runs after the screen is launched.
                return false;
            }
        });

        accessPreference = findPreference("go_access");

        accessPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // This launch is not wrapped in a try, unlike the overlay one above.
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivity(intent);
                return false;
            }
        });
    }

    @Override
    protected int getPreferencesXmlRes() {
        return R.xml.preference_permission;
    }
}
