/*
 * Shows every indexed app, sorted by pinyin, in one list. A tap either hands the chosen package
 * name back to the caller or edits the saved set of pinned packages. The list adapter reads the
 * same apps and pinned fields that the click handler changes, so each toggle is saved through
 * AppShortcuts and then redrawn. In edit mode, closing the screen sends a refresh broadcast.
 */
package com.soldevex.search.components.search.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.db.green.Application;
import com.soldevex.search.model.AppShortcuts;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the indexed apps. With the boolean extra "pick" a tap returns the app's package name in
 * the extra "app" (RESULT_OK); without it a tap pins or unpins the app on the first tab.
 */
public class PickApplicationActivity extends AppCompatActivity {

    /**
     * Read once from the intent in onCreate; it decides both what a tap does and whether the rows
     * show a checkbox.
     */
    private boolean pick;
    private List<Application> apps;
    /**
     * Package names loaded from AppShortcuts; the click handler edits this list in place and
     * writes the whole list back after each tap.
     */
    private List<String> pinned;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_application);
        pick = getIntent().getBooleanExtra("pick", false);
        setTitle(pick ? R.string.pick_app : R.string.edit_shortcut);

        apps = Application.findList();
        Collections.sort(apps, new Comparator<Application>() {
            @Override
            public int compare(Application o1, Application o2) {
                // String.valueOf makes a null pinyin compare as the text null instead of throwing.
                return String.valueOf(o1.getPinyin()).compareTo(String.valueOf(o2.getPinyin()));
            }
        });
        pinned = AppShortcuts.getPackages(this);

        final ListView listView = findViewById(R.id.list);
        final AppListAdapter adapter = new AppListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match because the adapter serves rows straight from apps, in the same
                // sorted order.
                String packageName = apps.get(position).getPackageName();
                if (pick) {
                    setResult(RESULT_OK, new Intent().putExtra("app", packageName));
                    finish();
                    return;
                }
                // remove returns false when the package was not pinned, so one tap pins the app
                // and the next unpins it; for example, tapping an unpinned app appends its package
                // to the end of the list.
                if (!pinned.remove(packageName)) {
                    pinned.add(packageName);
                }
                // Writes the whole list on every tap rather than once when the screen closes.
                AppShortcuts.setPackages(PickApplicationActivity.this, pinned);
                // Redraws the rows so the tapped app's checkbox shows its new state.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!pick) {
            // Open search screens reload, so the first tab shows the edited shortcuts.
            MyApp.sendRefreshBroadcast(this);
        }
    }

    private class AppListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the view is inflated only once. Every field is then reset
            // below, including the checkbox and its visibility, so a reused row never keeps
            // another app's state.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_item_pick_app, parent, false);
            }
            Application app = apps.get(position);
            ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageDrawable(app.loadIcon(getPackageManager()));
            ((TextView) convertView.findViewById(R.id.tv_label)).setText(app.getLabel());
            CheckBox checkBox = convertView.findViewById(R.id.cb_pinned);
            checkBox.setVisibility(pick ? View.GONE : View.VISIBLE);
            checkBox.setChecked(pinned.contains(app.getPackageName()));
            return convertView;
        }
    }
}
