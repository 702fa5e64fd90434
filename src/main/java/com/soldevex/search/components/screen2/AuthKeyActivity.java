/*
 * Lets the user enter an OCR client id and secret, stores them in AppPreferences and asks
 * ScreenDataModel to authorise with them. The inputs start with the stored values. A successful
 * reply closes the screen with a toast, while network or data errors only show a failure toast, so
 * the user can edit the values and retry. A help menu item opens a help page in the browser.
 */
package com.soldevex.search.components.screen2;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.soldevex.search.R;
import com.soldevex.search.components.screen2.http.ScreenDataModel;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.util.BrowserUtil;

public class AuthKeyActivity extends AppCompatActivity {
    /**
     * One model per activity, used only by onAuth.
     */
    private ScreenDataModel dataModel = new ScreenDataModel();
    private EditText clientIdInput, secretInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_key);

        clientIdInput = findViewById(R.id.et_client_id);
        secretInput = findViewById(R.id.et_secret);

        // Prefilled from preferences, so reopening the screen shows what was saved last.
        clientIdInput.setText(AppPreferences.getInstance(this).getOcrClientId());
        secretInput.setText(AppPreferences.getInstance(this).getOcrClientSecret());

        initToolbar();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_close));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        // Shows the close icon set above as the navigation button.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ocr_auth, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_help:
                BrowserUtil.openInBrowser(this, "http://www.search-app.example/search/help_ocr");
                break;
        }
        // Every item, help included, still goes on to super.
        return super.onOptionsItemSelected(item);
    }

    public void onAuth(View view) {
        // Values are trimmed and saved before the request, so they stay stored even when
        // authorisation fails.
        AppPreferences.getInstance(this).setOcrClientId(clientIdInput.getText().toString().trim());
        AppPreferences.getInstance(this).setOcrClientSecret(secretInput.getText().toString().trim());

        dataModel.requestAuth(this, new ScreenDataModel.OcrAuthListener() {
            @Override
            public void onSuccess(String token) {
                // The application context is used because the toast outlives this activity, which
                // finishes on the next line.
                Toast.makeText(getApplicationContext(), R.string.auth_suc, Toast.LENGTH_SHORT).show();
                AuthKeyActivity.this.finish();
            }

            @Override
            public void onNetError() {
                Toast.makeText(getApplicationContext(), R.string.auth_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataError() {
                Toast.makeText(getApplicationContext(), R.string.auth_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
