/*
 * ListView adapter listing the stored search providers, loaded off the main thread. The list is
 * read with SearchProvider.findAllProviders on the IO scheduler and delivered to the main thread,
 * where it replaces the adapter's data. Each row shows the provider's name and icon, and the
 * current default provider gets a highlighted background. A tap saves the provider as default,
 * broadcasts a refresh and runs the caller's callback. A long press opens EditSearchActivity with
 * the provider serialized to JSON.
 */
package com.soldevex.search.components.search.adapter;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.Observer;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.search.view.activity.EditSearchActivity;
import com.soldevex.search.db.green.SearchProvider;

import java.util.List;

public class SearchProviderAdapter extends BaseAdapter {
    private List<SearchProvider> providers;
    private Activity activity;
    private Runnable onProviderSelected;

    public SearchProviderAdapter(Activity activity, Runnable onProviderSelected) {
        this.activity = activity;
        this.onProviderSelected = onProviderSelected;
        // Loading starts at construction; getCount returns 0 until onNext delivers the list.
        loadProviders();
    }

    public void loadProviders(){
        // The emitted value only triggers the chain; map ignores it and does the database read on
        // the IO scheduler.
        Observable.just("")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<String, List<SearchProvider>>() {
                    @Override
                    public List<SearchProvider> apply(String s) {
                        return SearchProvider.findAllProviders();
                    }
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<SearchProvider>>() {
                    @Override
                    public void onNext(List<SearchProvider> searchProviderList) {
                        // observeOn puts this on the main thread, which notifyDataSetChanged
                        // requires.
                        providers = searchProviderList;
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public int getCount() {
        return providers == null ? 0 : providers.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A fresh row is inflated on every call and the passed view is not reused, so no listener
        // or background carries over between rows.
        ProviderViewHolder holder = new ProviderViewHolder(LayoutInflater.from(activity).inflate(R.layout.list_item_search_provider, viewGroup, false));
        final SearchProvider provider = providers.get(i);
        holder.titleView.setText(provider.getName());
        provider.loadIcon(holder.iconView);

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order is: persist the default, tell other components to refresh, then let
                // the caller react, for example by closing its picker.
                MyApp.saveDefaultProvider(activity, provider);
                MyApp.sendRefreshBroadcast(activity);
                onProviderSelected.run();
            }
        });

        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Intent editIntent = new Intent(activity, EditSearchActivity.class);
                // The provider is serialized with Gson and passed under the extra key "sp", which
                // the receiving activity must read back under the same key.
                editIntent.putExtra("sp", new com.google.gson.Gson().toJson(provider));
                activity.startActivity(editIntent);
                return true;
            }
        });

        SearchProvider searchProvider = MyApp.getSearchProvider();
        // Providers are compared by name, so any row whose name equals the current default's name
        // is highlighted, even if it is a different object.
        if (searchProvider.getName().equals(provider.getName())) {
            holder.rootView.setBackgroundColor(
                    android.support.v4.content.ContextCompat.getColor(
                            activity, R.color.gray_lite));
        } else {
            holder.rootView.setBackgroundColor(
                    android.support.v4.content.ContextCompat.getColor(
                            activity, R.color.translucent));
        }

        return holder.rootView;
    }

    private class ProviderViewHolder {
        View rootView;
        ImageView iconView;
        TextView titleView;

        ProviderViewHolder(View view) {
            rootView = view;
            iconView = view.findViewById(R.id.iv_icon);
            titleView = view.findViewById(R.id.tv_title);
        }
    }
}
