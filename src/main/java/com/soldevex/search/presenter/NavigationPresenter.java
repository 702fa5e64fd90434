/*
 * Wires the navigation drawer's provider list. It inflates a header whose add button opens
 * EditSearchActivity, and attaches that header and a SearchProviderListAdapterV2 to the list
 * inside the drawer view. The adapter gets a callback that closes the drawer and refreshes the
 * list.
 */
package com.soldevex.search.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.soldevex.search.R;
import com.soldevex.search.adapter.SearchProviderListAdapterV2;
import com.soldevex.search.components.search.view.activity.EditSearchActivity;

public class NavigationPresenter {
    private View view;
    private final ListView listView;
    private final DrawerLayout drawerLayout;

    private View button;
    private SearchProviderListAdapterV2 adapter;
    private Activity activity;
    private SearchViewPresenter searchViewPresenter;

    public NavigationPresenter(View view, final SearchViewPresenter searchViewPresenter, final Activity activity) {
        this.view = view;
        this.activity = activity;
        this.searchViewPresenter = searchViewPresenter;
        View header = LayoutInflater.from(activity).inflate(R.layout.list_nav_header,null);
        // The cast requires the passed view to sit directly inside a DrawerLayout; any other
        // parent throws ClassCastException here.
        drawerLayout = (DrawerLayout) view.getParent();
        listView = (ListView) view.findViewById(R.id.rv_custom_search);
        button = header.findViewById(R.id.btn_add);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor sends the refresh broadcast once it has saved the new provider.
                NavigationPresenter.this.activity.startActivity(
                        new Intent(NavigationPresenter.this.activity, EditSearchActivity.class));
            }
        });
        // The header is added before setAdapter, which older platform versions require for
        // ListView headers.
        listView.addHeaderView(header);
        adapter = new SearchProviderListAdapterV2(activity, searchViewPresenter, new Runnable() {
            @Override
            public void run() {
                // The adapter field is read when the callback runs rather than when it is created,
                // so it is already assigned by the time the adapter invokes it.
                drawerLayout.closeDrawers();
                adapter.notifyDataSetChanged();
            }
        });
        listView.setAdapter(adapter);
    }
}
