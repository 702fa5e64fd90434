/*
 * Builds a bottom sheet whose body holds a list of search providers and an add button. The
 * constructor does all the wiring once: it inflates the layout, puts it into the sheet, makes the
 * button launch the provider editor, and gives the list an adapter that can close the sheet
 * through a callback. show() only displays that prebuilt sheet.
 */
package com.soldevex.search.view;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.soldevex.search.R;
import com.soldevex.search.adapter.SearchProviderListAdapter;
import com.soldevex.search.components.search.view.activity.EditSearchActivity;
import com.soldevex.search.presenter.SearchViewPresenter;

/**
 * Bottom sheet that lists search providers, with a button that opens the provider editor on top
 * of it.
 */
public class SearchListDialog {

    private BottomSheetDialog bottomSheetDialog;
    private View view;
    private Activity activity;

    private RecyclerView recyclerView;
    private SearchProviderListAdapter adapter;
    private SearchViewPresenter presenter;
    private Button button;

    public SearchListDialog(final Activity activity, final SearchViewPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;

        bottomSheetDialog = new BottomSheetDialog(activity);
        // Inflated with no parent, so the sheet becomes the view's container once setContentView
        // is called below.
        view = View.inflate(activity, R.layout.dialog_body_list, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        button = (Button) view.findViewById(R.id.btn_add);

        bottomSheetDialog.setContentView(view);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor sends the refresh broadcast once it has saved the new provider.
                activity.startActivity(new Intent(activity, EditSearchActivity.class));
            }
        });

        // The adapter gets a Runnable rather than the dialog itself, so dismissing the sheet is
        // the only thing it can do to it.
        adapter = new SearchProviderListAdapter(activity, presenter, new Runnable() {
            @Override
            public void run() {
                bottomSheetDialog.dismiss();
            }
        });

        recyclerView.setAdapter(adapter);
        // Without a layout manager the RecyclerView lays out no rows; this one gives a vertical
        // linear list.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    public void show() {
        bottomSheetDialog.show();
    }
}
