/*
 * Manages the quick-access page, whose switches start or stop background features. The clipboard
 * and slide switches are refused unless the overlay permission is held and KeepService is listed
 * as an enabled accessibility service; a refusal shows a snackbar that links to the permission
 * page. When allowed, these switches start or stop ClipboardListenService or turn KeepService's
 * slide on or off. The notification switch shows or cancels the notification at once, and a change
 * of its start action shows the notification again after a delay. onCreate also turns clipboard
 * listening off when the overlay permission is missing.
 */
package com.soldevex.search.preference.view.pages;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.keep.KeepService;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.preference.view.BasePreferenceFragment;
import com.soldevex.search.preference.view.PreferenceActivity;
import com.soldevex.search.service.ClipboardListenService;
import com.soldevex.search.util.NotificationHelper;

public class LaunchPreferenceFragment extends BasePreferenceFragment {
    private AlertDialog dialog;
    private Preference clipListenPreference;
    private Preference slideUpPreference;

    @Override
    protected int getTitleResId() {
        return R.string.quick_access;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the stored false is already in place when the XML is
        // loaded and the switch shows off.
        if (!hasOverlayPermission()) {
            SharedPreferences.Editor editor = AppPreferences.getInstance(getActivity()).getEditor();
            editor.putBoolean("clip_listen", false);
            editor.apply();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initPreferences() {
        findPreference("guide_home_to_start").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // Opens the system voice input settings; any exception, such as no activity
                    // for that action, leads to the snackbar offering the app's store page.
                    Intent intent = new Intent(Settings.ACTION_VOICE_INPUT_SETTINGS);
                    startActivity(intent);
                } catch (Exception e) {
                    Snackbar snackbar = Snackbar.make(getView(), R.string.not_supprt, Snackbar.LENGTH_LONG);
                    snackbar.setAction(R.string.coolapk, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                                // If no app handles market links, ActivityNotFoundException leads
                                // to an error toast instead.
                                marketIntent.setData(Uri.parse("market://details?id=com.soldevex.search"));
                                startActivity(marketIntent);
                            } catch (ActivityNotFoundException e2) {
                                Toast.makeText(getActivity(), R.string.err_no_market, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    snackbar.show();
                }
                return false;
            }
        });
        findPreference("show_notification").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if ((Boolean) newValue) {
                    NotificationHelper.showNotification(getActivity());
                } else {
                    NotificationHelper.cancelNotification(getActivity());
                }
                return true;
            }
        });
        clipListenPreference = findPreference("clip_listen");
        slideUpPreference = findPreference("slide_up_to_start");
        clipListenPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning false rejects the change, so the switch keeps its old state and
                // nothing is stored.
                if (!hasAllPermissions()) {
                    createPermissionSnackbar().show();
                    return false;
                }
                if ((Boolean) newValue) {
                    Toast.makeText(getActivity(), R.string.no_float_window_permission_check, Toast.LENGTH_SHORT)
                            .show();
                    ClipboardListenService.start(getActivity().getApplication());
                } else {
                    ClipboardListenService.stop(getActivity().getApplication());
                }
                return true;
            }
        });
        slideUpPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (!hasAllPermissions()) {
                    createPermissionSnackbar().show();
                    return false;
                }
                if ((Boolean) newValue) {
                    Toast.makeText(getActivity(), R.string.no_float_window_permission_check, Toast.LENGTH_SHORT)
                            .show();
                    KeepService.enableSlide(MyApp.getInstance());
                } else {
                    KeepService.disableSlide(MyApp.getInstance());
                }
                return true;
            }
        });
        findPreference("notification_start_action").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The delay means the new value, which is stored only after this listener returns
                // true, is in place when the notification is shown again; the runnable uses the
                // application object, so it still works if this page is gone.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the notification switch is off, nothing is shown.
                        if (AppPreferences.getInstance(MyApp.getInstance()).isShowNotification()) {
                            NotificationHelper.showNotification(MyApp.getInstance());
                        }
                    }
                }, 1000);
                return true;
            }
        });
    }

    private Snackbar createPermissionSnackbar() {
        Snackbar snackbar = Snackbar.make(getView(), R.string.check_permission_first, Snackbar.LENGTH_SHORT);
        snackbar.setAction(R.string.go_grant, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PreferenceActivity.class);
                // PreferenceActivity maps this "screen" value to PermissionFragment.
                intent.putExtra("screen", "permission");
                startActivity(intent);
            }
        });
        return snackbar;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private boolean hasAllPermissions() {
        return hasOverlayPermission() && isAccessibilityServiceEnabled();
    }

    private boolean hasOverlayPermission() {
        // Below Android M, drawing overlays needs no runtime grant, so this reports true there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.canDrawOverlays(getActivity()) : true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected int getPreferencesXmlRes() {
        return R.xml.preference_launch;
    }

    private boolean isAccessibilityServiceEnabled() {
        // The entry matched in the enabled-services list: the package name, a slash, then
        // KeepService's full class name.
        String service = getActivity().getPackageName() + "/" + KeepService.class.getName();
        int accessibilityEnabled = 0;
        try {
            // If ACCESSIBILITY_ENABLED is missing, the exception is swallowed and the value stays
            // 0, so the method returns false.
            accessibilityEnabled = Settings.Secure.getInt(getActivity().getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
        }
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(getActivity().getApplicationContext().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                colonSplitter.setString(settingValue);
                while (colonSplitter.hasNext()) {
                    // The setting is a colon-separated list of components; for "other/other.Svc:"
                    // followed by this app's entry, the second token matches, with case ignored.
                    if (colonSplitter.next().equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
