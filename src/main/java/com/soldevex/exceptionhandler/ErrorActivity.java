/*
 * Shows the exception name and stack trace that CrashHandler put in the launching intent, then
 * kills the process whose pid came with it. Any exception during this is passed to
 * CrashHandler.defaultHandler. Two click handlers build a feedback text from the stack trace and
 * send it to a mail app or an app-market page. Each shows a toast when starting that activity
 * fails.
 */
package com.soldevex.exceptionhandler;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevex.exceptionhandler.Resources.Ids;
import com.soldevex.exceptionhandler.Resources.Layouts;
import com.soldevex.exceptionhandler.Resources.Strings;

public class ErrorActivity extends AppCompatActivity {

    private TextView detailView;
    private TextView nameView;

    private String exceptionName;
    private String stackTrace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_err);
        try {
            readIntentExtras(getIntent());
            // bindViews must run before showError, whose setText calls need both views.
            bindViews();
            showError();
            //自杀
            android.os.Process.killProcess(getIntent().getIntExtra("pid", 0));
        } catch (Exception e) {
            // Exceptions here, such as a view id missing from the layout, go to the handler that
            // CrashHandler saved at install.
            CrashHandler.defaultHandler.uncaughtException(Thread.currentThread(), e);
        }
    }

    private void showError() {
        nameView.setText(exceptionName);
        detailView.setText(stackTrace);
    }

    private void bindViews() {
        nameView = (TextView) findViewById(Ids.tv_name);
        detailView = (TextView) findViewById(Ids.tv_detail);
    }

    private void readIntentExtras(Intent intent) {
        exceptionName = intent.getStringExtra("name");
        stackTrace = intent.getStringExtra("throw");
    }

    public void onMailFeedBack(View v) {
        try {
            // SENDTO with a mailto URI targets email apps; if none can handle it, startActivity
            // throws and the toast below appears.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:feedback@crash-report.example"));
            intent.putExtra(Intent.EXTRA_TEXT, buildFeedbackBody());
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, Strings.lib_ex_no_mail, Toast.LENGTH_SHORT).show();
        }
    }

    /** 建议修改为自己的反馈格式 **/
    public String buildFeedbackBody() {
        StringBuilder sb = new StringBuilder();
        // A missing "throw" extra leaves stackTrace null, which StringBuilder appends as the text
        // null. The headers after it ask for a problem description, the device model and the
        // system version.
        sb.append(stackTrace);
        sb.append("\n");
        sb.append("[问题描述]\n");
        sb.append("[机型]\n");
        sb.append("[系统版本(请特地注明安卓版本号)]");
        return sb.toString();
    }

    public void onMarketFeedBack(View v) {
        try {
            //指定包名，然后程序会自动链接应用市场app并，出现在该包名应用的详细介绍页面。
            Intent intent = new Intent();
            intent.setData(Uri.parse("market://details?id="+getPackageName()));
            intent.putExtra("body", buildFeedbackBody());
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(this, Strings.lib_ex_no_market, Toast.LENGTH_SHORT).show();
        }
    }
}
