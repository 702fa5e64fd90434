package com.soldevex.search.util;

import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.app.AppCompatActivity;

/**
 * Opens the URL passed in the "url" extra and closes itself right away.
 */
public class CustomTabActivityProxy extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing "url" extra passes null.
        new CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(getIntent().getStringExtra("url")));

        // Finishing inside onCreate skips onStart and onResume, so this activity never shows.
        finish();
    }
}
