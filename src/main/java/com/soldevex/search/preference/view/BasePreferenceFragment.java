/*
 * Template for the settings pages: onCreate loads the subclass's preference XML and then calls its
 * initPreferences hook, so findPreference already works inside that hook. onViewCreated sets the
 * host activity's action bar title and removes the list dividers. Each subclass supplies the
 * title, the XML and the hook.
 */
package com.soldevex.search.preference.view;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.soldevex.search.R;

public abstract class BasePreferenceFragment extends PreferenceFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain a ListView with id android.R.id.list, because PreferenceFragment
        // binds to it and onViewCreated looks it up.
        return inflater.inflate(R.layout.fragment_toolbar_preference, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be an AppCompatActivity that has a support action bar; PreferenceActivity
        // handles the up arrow enabled here by going back.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        assert actionBar != null;
        actionBar.setTitle(getTitleResId());
        actionBar.setDisplayHomeAsUpEnabled(true);
        ((ListView) view.findViewById(android.R.id.list)).setDividerHeight(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(getPreferencesXmlRes());
        initPreferences();
    }

    @Override
    public View getView() {
        View view = super.getView();
        assert view != null;
        return view;
    }

    protected abstract int getTitleResId();

    protected abstract void initPreferences();

    protected abstract int getPreferencesXmlRes();
}
