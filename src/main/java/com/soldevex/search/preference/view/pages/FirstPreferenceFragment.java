/*
 * Sets up the weather and shortcut page. A tap on the city entry drives a CityChangeDialog, built
 * on first use, through its ResultListener callbacks. The shortcut entry opens the app picker, and
 * switching on the weather action opens the picker for a result that is passed to WeatherManager.
 * When the page is destroyed, it asks SearchActivity to send a refresh broadcast.
 */
package com.soldevex.search.preference.view.pages;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

import com.soldevex.search.R;
import com.soldevex.search.components.search.view.activity.PickApplicationActivity;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.components.search.view.city.CityChangeDialog;
import com.soldevex.search.listener.ResultListener;
import com.soldevex.search.preference.view.BasePreferenceFragment;
import com.soldevex.search.b.WeatherManager;

public class FirstPreferenceFragment extends BasePreferenceFragment {
    /**
     * Created on the first city tap and reused after that; onPause calls onFailure on it only if
     * it exists.
     */
    private ResultListener weatherCityManager;

    @Override
    protected int getTitleResId() {
        return R.string.first;
    }

    @Override
    protected void initPreferences() {
        findPreference("weather_city").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (weatherCityManager == null) {
                    weatherCityManager = new CityChangeDialog(getActivity());
                }
                weatherCityManager.onSuccess();
                return false;
            }
        });
        findPreference("add_shortcut").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(getActivity(), PickApplicationActivity.class));
                return false;
            }
        });
        findPreference("enable_weather_action").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Only switching on opens the picker; the switch is saved as on whether or not an
                // app is then picked.
                if ((Boolean) newValue) {
                    Intent intent = new Intent(getActivity(), PickApplicationActivity.class);
                    intent.putExtra("pick", true);
                    startActivityForResult(intent, 233);
                }
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled pick comes back without RESULT_OK, and 233 matches
        // the request started by the weather-action listener.
        if (resultCode == Activity.RESULT_OK && requestCode == 233) {
            WeatherManager.getInstance(getActivity()).setAction(data.getStringExtra("app"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (weatherCityManager != null) {
            weatherCityManager.onFailure();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SearchActivity.sendRefreshBroadcast(getActivity());
    }

    @Override
    protected int getPreferencesXmlRes() {
        return R.xml.preference_first;
    }
}
