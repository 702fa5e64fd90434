/*
 * Lets the user pick which installed browser handles links; the choice is stored as an intent URI
 * under "target_browser". Tapping that preference runs chooseBrowser. It lists every activity that
 * can view an http link plus a final follow-system row, preselects the row whose package matches
 * the stored component, and writes the tapped choice back. The stored URI names an explicit
 * component, so reading it back only needs the component's package.
 */
package com.soldevex.search.preference.view.pages;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;

import com.soldevex.search.R;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.preference.view.BasePreferenceFragment;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class DetailPreferenceFragment extends BasePreferenceFragment {

    @Override
    protected int getTitleResId() {
        return R.string.detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initPreferences() {
        // set click action of default browser
        findPreference("target_browser").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                chooseBrowser();
                // Returning false leaves the tap to the preference's default handling once the
                // dialog has been opened.
                return false;
            }
        });
    }

    @Override
    protected int getPreferencesXmlRes() {
        return R.xml.preference_detail;
    }

    /**
     * 让用户选择浏览器
     */
    private void chooseBrowser() {
        String packageName = null;
        String browserUri = AppPreferences.getInstance(getActivity()).getTargetBrowser();
        // The stored value is an intent URI. If it can't be parsed or has no component,
        // packageName stays null and nothing matches.
        try {
            packageName = Intent.parseUri(browserUri, 0).getComponent().getPackageName();
        } catch (NullPointerException | URISyntaxException e) {
            e.printStackTrace();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://searchapp.example"));
        final List<ResolveInfo> resolveInfoList;
        // From Android M on, MATCH_ALL lists every matching activity, not only those that accept
        // the default category.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            resolveInfoList = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
        } else {
            resolveInfoList = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        }
        List<String> itemList = new ArrayList<>();
        int selectedItem = -1;
        for (int i = 0; i < resolveInfoList.size(); i++) {
            ResolveInfo resolveInfo = resolveInfoList.get(i);
            // Each label is trimmed and has a fixed substring replaced before display; rows keep
            // the order of resolveInfoList, so row i maps to entry i.
            itemList.add(resolveInfo.loadLabel(getActivity().getPackageManager()).toString().trim().replace("推荐", "不推荐"));
            // If several activities share the stored package, the last one wins.
            if (resolveInfo.activityInfo.packageName.equals(packageName)) {
                selectedItem = i;
            }
        }
        // When nothing matches, including when packageName is null, the follow-system row appended
        // next is selected; its index equals the list size, so with 3 browsers and no match, row 3
        // is checked.
        if (selectedItem == -1) {
            selectedItem = resolveInfoList.size();
        }
        itemList.add(getString(R.string.follow_sys));
        builder.setTitle(R.string.choose_browser)
                .setSingleChoiceItems(itemList.toArray(new String[itemList.size()]), selectedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // For the follow-system row, which equals the list size, get throws
                            // IndexOutOfBoundsException and the catch stores an empty value; with
                            // 3 browsers, tapping row 3 ends up there.
                            ResolveInfo resolveInfo = resolveInfoList.get(which);
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                            // toUri(0) gives a string that chooseBrowser later turns back into an
                            // Intent with parseUri.
                            String intentString = intent.toUri(0);
                            SharedPreferences.Editor editor = AppPreferences.getInstance(getActivity()).getEditor();
                            editor.putString("target_browser", intentString);
                            editor.apply();
                        } catch (Exception e) {
                            SharedPreferences.Editor editor = AppPreferences.getInstance(getActivity()).getEditor();
                            editor.putString("target_browser", "");
                            editor.apply();
                        }
                    }
                });
        builder.show();
    }

}
