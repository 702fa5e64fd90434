/*
 * Opens the URL passed in the intent's "url" extra in a Custom Tab and closes itself at once, so
 * the proxy shows no screen of its own.
 */
package com.soldevex.search.components.customtab;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.app.AppCompatActivity;

public class CustomTabActivityProxy extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent rawIntent = getIntent();
        // The intent must carry that extra; Uri.parse fails on a null string.
        new CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(rawIntent.getStringExtra("url")));

        finish();
    }
}
