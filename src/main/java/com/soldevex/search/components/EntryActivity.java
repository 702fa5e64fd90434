/*
 * Trampoline activity that closes itself at once and routes by intent action. Assist requests and
 * launcher starts each follow their own stored preference mode, and any other action opens
 * SearchActivity. The modes are screen search after a 500 ms delay, the web search box, or the
 * first tab; an unknown mode launches nothing.
 */
package com.soldevex.search.components;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.soldevex.search.components.screen.ScreenSearch;
import com.soldevex.search.components.search.view.activity.SearchActivity;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.util.IntentFactory;

/**
 * EntryActivity
 */

public class EntryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() only marks the activity to close after onCreate returns, so the launches below
        // still run from this context.
        finish();

        final String action = this.getIntent().getAction();
        if ("android.intent.action.ASSIST".equals(action)) {
            launchFromAssist();
        } else if ("android.intent.action.MAIN".equals(action)) {
            launchFromMain();
        } else {
            // Also covers a null action, since equals is called on the constant strings.
            launchSearchActivity();
        }
    }

    /**
     * Launch from android.intent.action.MAIN (clicking launcher icon)
     */
    private void launchFromMain() {
        AppPreferences pref = AppPreferences.from(this);
        switch (pref.getEntryMode()) {
            case "screen_search":
                launchScreenSearchDelayed();
                break;
            case "search_box":
                startActivity(IntentFactory.createWebSearchIntent(this));
                break;
            case "first_tab":
                startActivity(IntentFactory.createFirstTabIntent(this));
                break;
            default:
                // nothing
                break;
        }
    }

    /**
     * Launch search activity
     */
    private void launchSearchActivity() {
        Intent intent = new Intent(this, SearchActivity.class);
        // Copies the incoming action so SearchActivity can see how it was started.
        intent.setAction(this.getIntent().getAction());
        startActivity(intent);
    }

    /**
     * Launch screen search after a short delay
     */
    private void launchScreenSearchDelayed() {
        // The Handler binds to this thread's looper; the posted runnable holds this finishing
        // activity for 500 ms and then passes it to ScreenSearch.launch.
        Handler handler = new Handler();
        final Activity act = this;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ScreenSearch.launch(act);
            }
        }, 500);
    }

    /**
     * Launch from Assist. like long click home key
     */
    private void launchFromAssist() {
        AppPreferences pref = AppPreferences.from(this);
        // Same three modes as launchFromMain, but read from the assist preference, so the two
        // entry points can behave differently.
        switch (pref.getAssistMode()) {
            case "screen_search":
                launchScreenSearchDelayed();
                break;
            case "search_box":
                startActivity(IntentFactory.createWebSearchIntent(this));
                break;
            case "first_tab":
                startActivity(IntentFactory.createFirstTabIntent(this));
                break;
            default:
                break;
        }
    }
}
