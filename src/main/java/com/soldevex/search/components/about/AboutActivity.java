/*
 * About screen that shows the app version on a button and provides handlers to open the website,
 * open the store listing and show a donation dialog that copies an account string to the
 * clipboard. The handlers take a View, the signature that layout onClick attributes call. The
 * action bar's up arrow acts as back.
 */
package com.soldevex.search.components.about;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevex.search.R;

public class AboutActivity extends AppCompatActivity {
    /**
     * Assigned by ButterKnife.bind in onCreate through AboutActivity_ViewBinding; package-private
     * so that class can write it.
     */
    @BindView(R.id.btn_ver)
    Button btnVer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        ButterKnife.bind(this);
        try {
            // The version string resource is used as a format pattern filled with versionName; if
            // the package lookup fails, the website label is shown instead.
            this.btnVer.setText(String.format(getString(R.string.version), getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            this.btnVer.setText(R.string.webSite);
        }

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            // Shows the up arrow; its click arrives as android.R.id.home in onOptionsItemSelected.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    public void goWebSiteClick(View view) {
        Uri uri = Uri.parse("http://www.app.example/search");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    public void goMarketClick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The market: scheme needs a store app; without one, startActivity throws
            // ActivityNotFoundException and a toast is shown instead.
            intent.setData(Uri.parse("market://details?id=com.soldevex.search"));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.getApplicationContext(), R.string.err_no_market, Toast.LENGTH_LONG).show();
        }
    }


    public void goRateAuthorClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.donate)
                .setMessage(R.string.donate_sub)
                .setPositiveButton(R.string.copy_donate_account, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Any failure while getting the clipboard or setting the clip is
                            // reported with a toast rather than propagated.
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("donor@example.com", "donor@example.com");
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(getApplication(), R.string.copy_donate_account_suc, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            Toast.makeText(getApplication(), R.string.copy_donate_account_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // The message view exists only after show(), so the 1.2 times line spacing is applied to
        // the dialog once it is displayed.
        TextView textView = builder.show().getWindow().getDecorView().findViewById(android.R.id.message);
        textView.setLineSpacing(0, 1.2f);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves exactly like back; other items fall through to the default
                // handling.
                this.onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
