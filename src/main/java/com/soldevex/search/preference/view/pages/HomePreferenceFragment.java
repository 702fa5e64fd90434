/*
 * Builds the top settings page from the home XML, adds an extra XML section when the easter-egg
 * flag is on, and then attaches click handlers for clearing history and making a backup. The
 * backup handler checks the storage-write permission. When the permission is held,
 * ProviderExporter runs on an RxJava io thread, and the resulting file path or a failure is shown
 * as a toast on the main thread. When it is not held, a permission request goes to the host
 * activity.
 */
package com.soldevex.search.preference.view.pages;

import io.reactivex.Observable;
import io.reactivex.Observer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.widget.Toast;

import com.soldevex.search.R;
import com.soldevex.search.db.green.History;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.preference.view.BasePreferenceFragment;
import com.soldevex.search.util.ProviderExporter;

import java.io.File;

public class HomePreferenceFragment extends BasePreferenceFragment {

    /**
     * Filled by bindPreferences; only the clear-history and backup entries get listeners here.
     */
    private Preference quickAccessPreference;
    private Preference preferPreference;
    private Preference detailPreference;
    private Preference suggestionPreference;
    private Preference clearHistoryPreference;
    private Preference backupPreference;

    private AppPreferences appPreferences;

    @Override
    protected int getTitleResId() {
        return R.string.more;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which calls initPreferences, which reads
        // appPreferences; with the order reversed, that read would hit a null field.
        appPreferences = AppPreferences.getInstance(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initPreferences() {
        if (appPreferences.isEasterEgg()) {
            // Appended after the home XML that the base class loaded, so its entries follow the
            // home ones and findPreference in bindPreferences can see them.
            addPreferencesFromResource(R.xml.preference_easter_item);
        }
        bindPreferences();
    }

    private void bindPreferences() {
        quickAccessPreference = findPreference("quick_access");
        preferPreference = findPreference("prefer");
        detailPreference = findPreference("detail");
        suggestionPreference = findPreference("suggestion");
        clearHistoryPreference = findPreference("clear_history");
        backupPreference = findPreference("backup");
        clearHistoryPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Deletes every stored History row as soon as the entry is clicked, without asking
                // for confirmation.
                History.deleteAll();
                Toast.makeText(getActivity(), R.string.clear_history_done, Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        backupPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if (PermissionChecker.checkSelfPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
                    // export in the background, report the result on the main thread
                    Observable.just("").subscribeOn(io.reactivex.schedulers.Schedulers.io()).map(new io.reactivex.functions.Function<String, File>() {
                        @Override
                        public File apply(String s) {
                            return ProviderExporter.exportProviders();
                        }
                    }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {

                        }

                        @Override
                        public void onNext(File file) {
                            if (file != null) {
                                Toast.makeText(getActivity(),
                                        String.format(getString(R.string.backup_suc), file.getPath()),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // A null file leads to the same failure toast as a thrown error.
                                onError(new NullPointerException("file is null"));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(getActivity(), R.string.backup_fail, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                } else {
                    // The result goes to the host activity's onRequestPermissionsResult; a grant
                    // does not start the export, so the user has to tap backup again.
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},233);
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected int getPreferencesXmlRes() {
        return R.xml.preference_home;
    }
}
