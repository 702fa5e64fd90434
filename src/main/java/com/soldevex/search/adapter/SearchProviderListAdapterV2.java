/*
 * Fills a plain list view with provider rows: taps change the default provider, long presses open
 * the editor, and the row of the current default is shaded. The rows come from the database when
 * the adapter is built and again after getData, which leaves redrawing to the caller. A new row
 * and holder are built on every getView call, so nothing from a recycled view carries over.
 */
package com.soldevex.search.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.search.view.activity.EditSearchActivity;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.presenter.SearchViewPresenter;

import java.util.List;

public class SearchProviderListAdapterV2 extends BaseAdapter {

    private List<SearchProvider> dataSet;
    private Activity activity;
    private SearchViewPresenter presenter;
    /**
     * Called after each tap, once the presenter has been asked to switch the default provider.
     */
    private Runnable runnable;


    public SearchProviderListAdapterV2 (Activity activity, SearchViewPresenter presenter, Runnable runnable ){
        this.activity = activity;
        this.presenter = presenter;
        this.runnable = runnable;
        getData();
    }

    /**
     * Initialization of data
     */
    public void getData(){
        // A failed query gives an empty list, so dataSet is never null afterwards.
        dataSet = SearchProvider.findAllProviders();
    }


    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; a row's provider is reachable only through the listeners
        // bound in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchItemHolder holder;
        // convertView is not reused; each call inflates the layout afresh, and the holder only
        // groups the view lookups for this call.
        holder = new SearchItemHolder(LayoutInflater.from(activity).inflate(R.layout.list_item_search_provider,parent,false));
        final SearchProvider searchProvider = dataSet.get(position);
        holder.tvTitle.setText(searchProvider.getName());
        holder.ivIcon.setImageDrawable(ContextCompat.getDrawable(activity,searchProvider.getIcon()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter goes first, so the callback runs once the default has been
                // changed.
                presenter.changeDefaultSearchProvider(searchProvider);
                runnable.run();
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The editor sends the refresh broadcast once it has saved or deleted the row.
                activity.startActivity(new Intent(activity, EditSearchActivity.class)
                        .putExtra("sp", new Gson().toJson(searchProvider)));
                return true;
            }
        });
        // The edit button is always hidden. Long press is the only way to reach the editor unless
        // this visibility changes.
        holder.btnEdit.setVisibility(View.GONE);
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, EditSearchActivity.class)
                        .putExtra("sp", new Gson().toJson(searchProvider)));
            }

        });
        // Rows are matched to the default by name, so two providers with the same name would both
        // be shaded; for a default named A, the A row gets gray_lite and every other row
        // translucent.
        if(MyApp.getSearchProvider().getName().equals(searchProvider.getName())){
            holder.itemView.setBackgroundColor(ContextCompat.getColor(activity,R.color.gray_lite));
        }else {
            // Set explicitly in both branches so each row ends with a defined background.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(activity,R.color.translucent));
        }

        return holder.itemView;
    }

    /**
     * Plain holder, not stored as the view's tag.
     */
    public class SearchItemHolder{
        ImageView ivIcon;
        TextView tvTitle;
        Button btnEdit;
        View itemView;

        public SearchItemHolder(View itemView) {
            this.itemView = itemView;
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            btnEdit = (Button) itemView.findViewById(R.id.btn_edit);
        }
    }
}
