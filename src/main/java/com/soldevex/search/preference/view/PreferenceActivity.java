/*
 * Hosts one settings page per launch: the "screen" extra of the starting intent picks the fragment
 * that fills the container, and a missing or unknown value opens the home page. A permission
 * warning banner can appear only on that home path. Its close button stores a never-remind flag in
 * AppPreferences, and onRequestPermissionsResult keeps the banner in step with the grant state
 * until that flag is set. The toolbar menu offers a help page, and the up arrow acts as back.
 */
package com.soldevex.search.preference.view;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.soldevex.search.R;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.preference.view.pages.DetailPreferenceFragment;
import com.soldevex.search.preference.view.pages.EasterEggPreferenceFragment;
import com.soldevex.search.preference.view.pages.FirstPreferenceFragment;
import com.soldevex.search.preference.view.pages.HomePreferenceFragment;
import com.soldevex.search.preference.view.pages.LaunchPreferenceFragment;
import com.soldevex.search.preference.view.pages.PermissionFragment;
import com.soldevex.search.preference.view.pages.PreferencesFragment;
import com.soldevex.search.preference.view.pages.SuggestionFragment;
import com.soldevex.search.preference.view.pages.WidgetFragment;
import com.soldevex.search.util.BrowserUtil;
import com.soldevex.search.util.PermissionUtils;

public class PreferenceActivity extends AppCompatActivity {

    private View warnView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Looked up before createFragment is called, because its home branch sets up this banner.
        warnView = findViewById(R.id.warn);
        Fragment fragment = createFragment(getIntent());
        getFragmentManager().beginTransaction()
                .replace(R.id.fl_fragment, fragment)
                .commit();
    }

    private Fragment createFragment(Intent intent) {
        Fragment fragment;
        // A null extra becomes "" because a switch on a null String throws NullPointerException;
        // "" then falls to the default branch.
        String screen = intent.getStringExtra("screen");
        if (screen == null) {
            screen = "";
        }
        switch (screen) {
            case "suggestion":
                fragment = new SuggestionFragment();
                break;
            case "launch":
                fragment = new LaunchPreferenceFragment();
                break;
            case "prefer":
                fragment = new PreferencesFragment();
                break;
            case "detail":
                fragment = new DetailPreferenceFragment();
                break;
            case "first":
                fragment = new FirstPreferenceFragment();
                break;
            case "easter":
                fragment = new EasterEggPreferenceFragment();
                break;
            case  "widget":
                fragment = new WidgetFragment();
                break;
            case  "permission":
                fragment = new PermissionFragment();
                break;
            default:
                AppPreferences appPreferences = AppPreferences.getInstance(getApplicationContext());
                // The banner is shown only if the user has not dismissed it for good and
                // PermissionUtils reports a missing permission; otherwise it keeps the visibility
                // the layout gives it.
                if (!appPreferences.isNotAlertPermission() && !PermissionUtils.hasPermissions(this)) {
                    warnView.setVisibility(View.VISIBLE);
                    warnView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The result arrives in onRequestPermissionsResult below, which shows
                            // or hides the banner again.
                            PermissionUtils.requestPermissions(PreferenceActivity.this);
                        }
                    });
                    warnView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AppPreferences appPreferences = AppPreferences.getInstance(getApplicationContext());
                            SharedPreferences.Editor editor = appPreferences.getEditor();
                            // This is the key that isNotAlertPermission reads, so later launches
                            // skip the banner and permission results stop changing it.
                            editor.putBoolean("not_alert_permission",true);
                            editor.apply();
                            warnView.setVisibility(View.GONE);
                        }
                    });
                }
                fragment = new HomePreferenceFragment();
        }
        return fragment;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_help:
                BrowserUtil.openUrl(this, "http://www.searchapp.example/search/help");
                break;
            case android.R.id.home:
                // Pairs with the up arrow that BasePreferenceFragment enables.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-checks after any permission result, so the banner follows the current grant state,
        // unless the user chose not to be reminded.
        if (!AppPreferences.getInstance(getApplicationContext()).isNotAlertPermission()) {
            warnView.setVisibility(PermissionUtils.hasPermissions(this) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Supplies the menu_help item that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.menu_prf, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
