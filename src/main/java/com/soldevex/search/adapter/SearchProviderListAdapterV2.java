package com.soldevex.search.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.db.SQLHelper;
import com.soldevex.search.model.SearchProvider;
import com.soldevex.search.presenter.SearchViewPresenter;
import com.soldevex.search.view.CustomerSearchDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * ListView counterpart of the RecyclerView provider list, which also highlights the current
 * provider. Tap selects a row and long press edits it.
 */
public class SearchProviderListAdapterV2 extends BaseAdapter {

    private List<SearchProvider> dataSet;
    private Activity activity;
    private SearchViewPresenter presenter;
    private Runnable runnable;


    /**
     * Rows are loaded here so getCount has a list before the first layout.
     */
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
        // A DbException is only logged and keeps the previous list. A null result, or no earlier
        // list, becomes an empty list, so dataSet is never null afterwards.
        try {
            dataSet = x.getDb(SQLHelper.getSearchProviderConfig()).selector(SearchProvider.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(dataSet == null){
            dataSet = new ArrayList<>();
        }
    }


    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchItemHolder holder;
        // convertView is ignored and every row is a fresh inflation, so no listener or colour
        // carries over from another row.
        holder = new SearchItemHolder(LayoutInflater.from(activity).inflate(R.layout.list_item_search_provider,parent,false));
        final SearchProvider searchProvider = dataSet.get(position);
        holder.tvTitle.setText(searchProvider.getName());
        holder.ivIcon.setImageDrawable(ContextCompat.getDrawable(activity,searchProvider.getIcon()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.changeDefaultSearchProvider(searchProvider);
                // The caller's callback runs only after the default has been changed.
                runnable.run();
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // When the dialog closes, the table is read again before redrawing, so the rows
                // match whatever the dialog saved.
                new CustomerSearchDialog(activity, presenter, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        getData();
                        notifyDataSetChanged();
                        presenter.getSearchProvider();
                    }
                }, searchProvider).show();
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
        // The edit button is always hidden. Long press is the only way to reach the dialog unless
        // this visibility changes.
        holder.btnEdit.setVisibility(View.GONE);
        holder.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomerSearchDialog(activity, presenter, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        getData();
                        notifyDataSetChanged();
                    }
                }, searchProvider).show();
            }

        });
        // The current provider is matched by name, so providers sharing a name are all
        // highlighted. MyApp.getSearchProvider() must not return null here.
        if(MyApp.getSearchProvider().getName().equals(searchProvider.getName())){
            holder.itemView.setBackgroundColor(ContextCompat.getColor(activity,R.color.gray_lite));
        }else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(activity,R.color.translucent));
        }

        return holder.itemView;
    }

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
