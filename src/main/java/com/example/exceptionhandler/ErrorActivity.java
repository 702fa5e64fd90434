package com.example.exceptionhandler;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevex.exceptionhandler.CrashHandler;
import com.soldevex.search.R;

public class ErrorActivity extends AppCompatActivity {
	private String name;
	private String throwText;
	private TextView nameView;
	private TextView detailView;
	private View titleView;
	private View btnsView;
	private TextView showMoreView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_err);

		try {
			readIntent(getIntent());
			bindViews();
			fillTexts();
			// Runs only after the texts are set; a missing "pid" extra gives 0.
			android.os.Process.killProcess(getIntent().getIntExtra("pid", 0));
		} catch (Exception e) {
			// Failures while setting up this screen are handed to the handler saved by
			// CrashHandler.install as an uncaught exception on the current thread.
			CrashHandler.getDefaultHandler().uncaughtException(Thread.currentThread(), e);
		}
	}

	private void fillTexts() {
		nameView.setText(name);
		detailView.setText(throwText);
	}

	private void bindViews() {
		nameView = ((TextView) findViewById(R.id.tv_name));
		detailView = ((TextView) findViewById(R.id.tv_detail));
		titleView = findViewById(R.id.title);
		btnsView = findViewById(R.id.btns);
		showMoreView = ((TextView) findViewById(R.id.show_more));
	}

	private void readIntent(Intent intent) {
		name = intent.getStringExtra("name");
		throwText = intent.getStringExtra("throw");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		if (detailView.getVisibility() == View.VISIBLE) {
			toggleDetail();
		} else {
			super.onBackPressed();
		}
	}

	public void onTextViewChange(View v) {
		toggleDetail();
	}

	/**
	 * Copies the detail view's current visibility onto the four summary views, then flips the
	 * detail view: from GONE, the summary views go GONE and the detail becomes VISIBLE, and the
	 * next call reverses it.
	 */
	private void toggleDetail() {
		nameView.setVisibility(detailView.getVisibility());
		titleView.setVisibility(detailView.getVisibility());
		btnsView.setVisibility(detailView.getVisibility());
		showMoreView.setVisibility(detailView.getVisibility());
		detailView.setVisibility(detailView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	public void onMailFeedBack(View view) {
		try {
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:feedback@mail.example"));
			intent.putExtra(Intent.EXTRA_TEXT, getReportBody());
			this.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, R.string.lib_ex_no_mail, Toast.LENGTH_SHORT).show();
		}
	}

	public String getReportBody() {
		// A null throw text is concatenated as "null"; the three bracketed lines are headings for
		// a problem description, the device model and the Android version.
		return throwText + "\n"
				+ "[问题描述]\n"
				+ "[机型]\n"
				+ "[系统版本(请特地注明安卓版本号)]";
	}

	public void onMarketFeedBack(View view) {
		try {
			Intent intent = new Intent();
			intent.setData(Uri.parse("market://details?id=" + getPackageName()));
			intent.putExtra("body", getReportBody());
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this, R.string.lib_ex_no_market, Toast.LENGTH_SHORT).show();
		}
	}
}
