package com.soldevex.search.util;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Opens the URL passed in the "url" extra and closes itself right away.
 */
public class CustomTabActivityProxy extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing "url" extra passes null.
        UrlLauncher.launch(this, getIntent().getStringExtra("url"), true);

        // Finishing inside onCreate skips onStart and onResume, so this activity never shows.
        finish();
    }
}
