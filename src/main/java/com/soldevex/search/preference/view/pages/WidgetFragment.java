/*
 * Widget settings page. It opens a city dialog, starts an app picker when the weather action is
 * switched on, and edits the widget margin with a 0–15 seek-bar dialog. The margin dialog and the
 * city dialog are created lazily on first click and kept in fields so later clicks reuse them.
 * onPause closes them, and the margin is saved whenever its dialog is dismissed. The picked app
 * comes back through onActivityResult under request code 233. onDestroy refreshes every widget so
 * all changes made on this page show up.
 */
package com.soldevex.search.preference.view.pages;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.components.search.view.activity.PickApplicationActivity;
import com.soldevex.search.components.search.view.city.CityChangeDialog;
import com.soldevex.search.b.WeatherManager;
import com.soldevex.search.b.WidgetRefresher;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.preference.view.BasePreferenceFragment;

public class WidgetFragment extends BasePreferenceFragment {

    /**
     * Built on the first margin click and reused afterwards, so the seek bar keeps its listeners
     * and the dismiss listener is attached only once.
     */
    private AlertDialog marginDialog;
    /**
     * Set in onCreate. The click handlers and dismiss listener read it later, so they rely on
     * onCreate having run first.
     */
    private AppPreferences preferences;
    /**
     * Created on the first "weather_city" click. It stays null until then, which is why onPause
     * checks it.
     */
    private CityChangeDialog weatherHelper;

    @Override
    protected int getTitleResId() {
        return R.string.widget;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = AppPreferences.getInstance(getActivity());
    }

    @Override
    protected void initPreferences() {
        Preference weatherPreference = findPreference("weather_city");

        weatherPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (weatherHelper == null) {
                    weatherHelper = new CityChangeDialog(getActivity());
                }
                weatherHelper.onSuccess();
                return false;
            }
        });

        Preference actionPreference = findPreference("enable_weather_action");
        actionPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The cast assumes the preference is a boolean one, such as a switch or checkbox.
                boolean activityOn = (Boolean) newValue;
                if (activityOn) {
                    Intent intent = new Intent(getActivity(), PickApplicationActivity.class);
                    intent.putExtra("pick", true);
                    // Request code 233 must match the check in onActivityResult, which stores the
                    // picked app.
                    startActivityForResult(intent, 233);
                }
                // Returns true so the new value is saved at once, even before the user picks an
                // app. If the picker is cancelled, the switch stays on with no new action stored.
                return true;
            }
        });

        Preference marginPreference = findPreference("widget_margin");

        marginPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (marginDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.widget_margin);
                    View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_process, null);
                    final SeekBar bar = (SeekBar) dialogView.findViewById(R.id.sb);
                    // The progress range is 0 to 15. A stored margin above 15 is shown clamped at
                    // 15, and that clamped value is what gets saved on dismiss.
                    bar.setMax(15);
                    final TextView progressText = (TextView) dialogView.findViewById(R.id.tv_progress);
                    int margin = preferences.getWidgetMargin();
                    bar.setProgress(margin);
                    bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Keeps the number label in step with the bar while it is dragged.
                            progressText.setText(String.valueOf(seekBar.getProgress()));
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });
                    // setProgress ran before the listener was attached, so the label is filled
                    // here. Otherwise it would stay blank until the first drag.
                    progressText.setText(String.valueOf(margin));
                    marginDialog = builder.setView(dialogView).create();
                    // Saving on dismiss covers every way the dialog closes, including the dismiss
                    // in onPause. The "widget_margin" key is the same one getWidgetMargin reads,
                    // so the next open starts from the saved value.
                    marginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            int progress = bar.getProgress();
                            SharedPreferences.Editor editor = preferences.getEditor();
                            editor.putInt("widget_margin", progress);
                            editor.apply();
                        }
                    });
                }
                marginDialog.show();
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here also triggers the dismiss listener, so the margin is saved when the page
        // is paused.
        if (marginDialog != null && marginDialog.isShowing()) {
            marginDialog.dismiss();
        }
        if (weatherHelper != null) {
            // Called on every pause once the helper exists, whether or not its dialog is showing.
            weatherHelper.onFailure();
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        if (resCode == Activity.RESULT_OK) {
            if (reqCode == 233) {
                // Only a successful result from the 233 picker is stored. The string the picker
                // returned under "app" becomes the weather action.
                WeatherManager.getInstance(getActivity()).setAction(data.getStringExtra("app"));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Refreshes all widgets on leaving the page, so margin, city and action changes reach
        // them.
        WidgetRefresher.refreshAll(getActivity());
    }

    @Override
    protected int getPreferencesXmlRes() {
        return R.xml.preference_widget;
    }
}
