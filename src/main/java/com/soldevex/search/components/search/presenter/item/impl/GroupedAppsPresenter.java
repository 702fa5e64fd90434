/*
 * Row presenter that shows several app suggestions side by side in a horizontal RecyclerView.
 * bindContent removes the row-level long click set by the base bind and installs a new
 * AppIconAdapter over the suggestion's app list. Each icon cell shows the app label highlighted by
 * the query key, launches the app on click and toggles its own pin on long click. It loads its
 * icon on the AsyncTask pool and checks the holder's position before and after loading, so a
 * recycled cell does not get another app's icon.
 */
package com.soldevex.search.components.search.presenter.item.impl;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevex.search.R;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.SuggestionItemPresenter;
import com.soldevex.search.components.search.view.SearchView;
import com.soldevex.search.util.DensityUtils;
import com.soldevex.search.util.FrigateLauncher;
import com.soldevex.search.util.TextHighlighter;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GroupedAppsPresenter extends SuggestionItemPresenter {

    @BindView(R.id.list)
    RecyclerView list;

    public GroupedAppsPresenter(View itemView, SearchView searchView) {
        super(itemView, searchView);
        ButterKnife.bind(this, itemView);
        // The layout manager is set once here, because the same RecyclerView serves every later
        // bindContent.
        list.setLayoutManager(new LinearLayoutManager(searchView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    @Override
    public void bindContent(Suggestion suggestion, View itemView) {
        // Clears the long click that the base bind installed just before calling bindContent, so
        // pinning happens per icon rather than for the whole group.
        itemView.setOnLongClickListener(null);
        // A fresh adapter is created on every bind; getItemCount reads the size of the
        // suggestion's app list directly.
        list.setAdapter(new AppIconAdapter(suggestion.getAppSugs()));
    }

    private class AppIconAdapter extends RecyclerView.Adapter<AppIconHolder> {

        private List<Suggestion> apps;
        private ExecutorService executor = Executors.newFixedThreadPool(5);

        public AppIconAdapter(List<Suggestion> data) {
            apps = data;
        }

        @Override
        public AppIconHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(AppIconHolder viewHolder, int position) {
            bindHolder(viewHolder, position);
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        public AppIconHolder createHolder(ViewGroup parent, int viewType) {
            return new AppIconHolder(LayoutInflater.from(getContext()).inflate(R.layout.single_app_icon, parent, false));
        }


        public void bindHolder(final AppIconHolder holder, final int position) {
            // The suggestion is read at the holder's adapter position, while the padding and the
            // final icon check use the position argument.
            final Suggestion suggestion = apps.get(holder.getAdapterPosition());
            holder.label.setText(TextHighlighter.highlightHtml(suggestion.getKey(), suggestion.getAppInfo().getLabel()));
            // Only the first cell gets 16dp of left padding; every other cell is set to 0, which
            // also resets padding a recycled cell may still carry.
            holder.itemView.setPadding(position == 0 ? DensityUtils.dpToPx(getContext(), 16) : 0, 0, 0, 0);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A successful launch refreshes the search view; a failed one shows the
                    // app_launch_err toast.
                    if (FrigateLauncher.launchApp(suggestion.getAppInfo().getApplication(), getContext())) {
                        getSearchView().refresh();
                    } else {
                        Toast.makeText(getContext(), R.string.app_launch_err, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Pin state is toggled on this app's own suggestion, using the base class's
                    // pin and unpin.
                    if (suggestion.getPin() != null) {
                        unpin(suggestion);
                    } else {
                        pin(suggestion);
                    }
                    return true;
                }
            });
            // Icons load on the shared AsyncTask pool so the package manager is not queried on the
            // main thread. onPostExecute sets the image back on the main thread. The recycled
            // holder's old icon is cleared first.
            holder.icon.setImageDrawable(null);
            new AsyncTask<Void, Void, Drawable>() {
                @Override
                protected Drawable doInBackground(Void... params) {
                    int index = holder.getAdapterPosition();
                    // The holder's getAdapterPosition() is read again on the background thread. When
                    // it returns -1, nothing is loaded.
                    return index == RecyclerView.NO_POSITION ? null : apps.get(index).getAppInfo().loadIcon(getContext().getPackageManager());
                }

                @Override
                protected void onPostExecute(Drawable drawable) {
                    showIcon(drawable);
                }

                protected void showIcon(Drawable drawable) {
                    super.onPostExecute(drawable);
                    // Only a loaded drawable replaces the icon, and only while the holder still
                    // shows this position.
                    if (drawable != null && holder.getAdapterPosition() == position) {
                        holder.icon.setImageDrawable(drawable);
                    }

                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Holder that looks up its icon and label once by id.
     */
    class AppIconHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView icon;

        AppIconHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            label = itemView.findViewById(R.id.label);
        }
    }
}
