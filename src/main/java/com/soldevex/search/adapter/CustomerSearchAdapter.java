/*
 * Shows an array of customer search providers as list rows with name and URL, and marks the ones
 * not flagged safe with a tappable warning icon. The array is replaced through setDataSet, which
 * redraws the list. getFilter hands back a filter that keeps the array as it is whatever is typed,
 * so an attached text view can filter without narrowing the rows.
 */
package com.soldevex.search.adapter;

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

public class CustomerSearchAdapter extends BaseAdapter implements Filterable{
    private CustomerSearchProvider[] dataSet;
    private Context context;

    public CustomerSearchAdapter(Context context){
        this.context = context;
    }

    public void setDataSet(CustomerSearchProvider[] dataSet){
        this.dataSet = dataSet;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataSet == null ? 0 : dataSet.length;
    }

    @Override
    public Object getItem(int i) {
        return dataSet == null ? 0 : dataSet[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, so the warning icon starts with its layout
        // visibility each time and needs no branch to reset it.
        view = LayoutInflater.from(context).inflate(R.layout.list_customer_search_item,viewGroup,false);
        TextView tvTitle = (TextView) view.findViewById(android.R.id.text1);
        tvTitle.setText(dataSet[i].getName());
        TextView tvSubText = (TextView) view.findViewById(android.R.id.text2);
        tvSubText.setText(dataSet[i].getUrl());
        View ivSafe = view.findViewById(R.id.iv_safe);
        ivSafe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context,R.string.not_safe_provider,Toast.LENGTH_LONG).show();
            }
        });
        // Only providers whose isSafe is false keep the icon and its long toast.
        if(dataSet[i].isSafe()){
            ivSafe.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return new NoUseFilter();
    }

    class NoUseFilter extends Filter{

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // The query is ignored: with five providers, any text still yields those five and a
            // count of 5.
            results.values = dataSet;
            results.count = dataSet.length;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            dataSet = (CustomerSearchProvider[]) filterResults.values;
            notifyDataSetChanged();

        }
    }
}
