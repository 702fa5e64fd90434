/*
 * Opens the search screen and finishes itself, so it doesn't stay behind on the back stack.
 */
package com.soldevex.search.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.soldevex.search.components.search.view.activity.SearchActivity;

/**
 * 入口界面, 直接跳转到搜索界面
 */
public class EntryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish only schedules the close, so the start below still runs.
        finish();
        startActivity(new Intent(EntryActivity.this, SearchActivity.class));
    }
}
