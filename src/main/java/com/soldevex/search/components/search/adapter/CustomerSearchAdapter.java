/*
 * ListView adapter over an array of CustomerSearchProvider, showing each provider's name and URL.
 * A warning icon appears for providers not marked safe, and tapping it shows a toast. It is
 * Filterable so a filtering widget can use it, but the filter passes the whole current array
 * through for every constraint. setProviders supplies the data and must be called before any
 * filtering.
 */
package com.soldevex.search.components.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevex.search.R;
import com.soldevex.search.model.CustomerSearchProvider;

public class CustomerSearchAdapter extends BaseAdapter implements Filterable {
    private CustomerSearchProvider[] providers;
    private Context context;

    public CustomerSearchAdapter(Context context){
        this.context = context;
    }

    public void setProviders(CustomerSearchProvider[] providers){
        this.providers = providers;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return providers == null ? 0 : providers.length;
    }

    @Override
    public Object getItem(int i) {
        return providers == null ? 0 : providers[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        CustomerViewHolder customerViewHolder = null;
        // A recycled row carries its holder in its tag, which the CustomerViewHolder constructor
        // set, so no inflation or findViewById is needed on reuse.
        if (view == null) {
            customerViewHolder = new CustomerViewHolder(LayoutInflater.from(context).inflate(R.layout.list_customer_search_item, viewGroup, false));
        } else {
            customerViewHolder = (CustomerViewHolder) view.getTag();
        }
        customerViewHolder.nameView.setText(providers[i].getName());
        customerViewHolder.urlView.setText(providers[i].getUrl());

        // The click listener is reattached on every bind, so a recycled row always shows the same
        // not-safe message.
        customerViewHolder.safeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, R.string.not_safe_provider, Toast.LENGTH_LONG).show();
            }
        });

        // Both branches set visibility because a recycled row keeps whatever visibility its
        // previous provider left.
        if(providers[i].isSafe()){
            customerViewHolder.safeIcon.setVisibility(View.GONE);
        } else {
            customerViewHolder.safeIcon.setVisibility(View.VISIBLE);
        }

        return customerViewHolder.rootView;
    }


    @Override
    public Filter getFilter() {
        return new CustomerSearchFilter();
    }

    private class CustomerViewHolder{
        private final View rootView;
        private final TextView urlView;
        private final TextView nameView;
        private final View safeIcon;

        CustomerViewHolder(View view){
            this.rootView = view;
            this.nameView = view.findViewById(android.R.id.text1);
            this.urlView = view.findViewById(android.R.id.text2);
            this.safeIcon = view.findViewById(R.id.iv_safe);
            // Storing the holder on the view is what makes the getTag cast in getView valid.
            view.setTag(this);
        }
    }

    private class CustomerSearchFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            filterResults.values = providers;
            filterResults.count = providers.length;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // publishResults runs on the UI thread, so the array can be reassigned and the list
            // refreshed here.
            providers = (CustomerSearchProvider[]) results.values;
            notifyDataSetChanged();
        }
    }
}
