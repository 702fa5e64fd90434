/*
 * Builds RecyclerView rows of icon and name from the provider list read from the database at
 * construction. getData reloads the list but does not notify the adapter, so a caller that
 * refreshes must call a notify method afterwards. Each row's listeners capture the provider bound
 * at that position. Taps hand that provider to the presenter before running the callback given to
 * the constructor.
 */
package com.soldevex.search.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soldevex.search.R;
import com.soldevex.search.components.search.view.activity.EditSearchActivity;
import com.soldevex.search.db.green.SearchProvider;
import com.soldevex.search.presenter.SearchViewPresenter;

import java.util.List;

/**
 * RecyclerView adapter over every SearchProvider row in the database. Tapping a row makes it the
 * default provider, and long-pressing it opens the editor.
 */
public class SearchProviderListAdapter extends RecyclerView.Adapter<SearchProviderListAdapter.SearchItemHolder>{
    private Activity activity;
    private List<SearchProvider> dataSet;
    private SearchViewPresenter presenter;
    /**
     * Run after each tap, once the presenter has been asked to change the default provider, so the
     * caller can react to the new default.
     */
    private Runnable runnable;

    public SearchProviderListAdapter(Activity activity,SearchViewPresenter presenter,Runnable runnable ){
        this.activity = activity;
        this.presenter = presenter;
        this.runnable = runnable;
        // Loaded here so getItemCount has a list before the first layout pass.
        getData();
    }

    @Override
    public SearchItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchItemHolder(LayoutInflater.from(activity).inflate(R.layout.list_item_search_provider,parent,false));
    }

    @Override
    public void onBindViewHolder(SearchItemHolder holder, int position) {
        final SearchProvider searchProvider = dataSet.get(position);
        holder.tvTitle.setText(searchProvider.getName());
        // getIcon supplies a drawable resource id, resolved against the activity.
        holder.ivIcon.setImageDrawable(ContextCompat.getDrawable(activity,searchProvider.getIcon()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter is called first, so the callback below runs after the default has
                // been changed.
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
        // Sends the same JSON extra under key sp as the long press, so showing the button needs no
        // other change.
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, EditSearchActivity.class)
                        .putExtra("sp", new Gson().toJson(searchProvider)));
            }

        });

    }

    @Override
    public int getItemCount() {
        // Reads the field directly and relies on getData having run in the constructor.
        return dataSet.size();
    }

    /**
     * A failed query gives an empty list, so dataSet is never null afterwards.
     */
    public void getData(){
        dataSet = SearchProvider.findAllProviders();
    }

    public class SearchItemHolder extends RecyclerView.ViewHolder{
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvUrl;
        Button btnEdit;
        /**
         * Holds the row root that receives the tap and long-press listeners.
         */
        View itemView;

        public SearchItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            btnEdit = (Button) itemView.findViewById(R.id.btn_edit);
        }
    }
}
