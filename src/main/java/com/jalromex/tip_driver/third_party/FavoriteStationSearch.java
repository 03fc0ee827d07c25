/*
 * Shows a popup of favorite stations that narrows as the user types. The autocomplete library
 * calls onQuery with each query. It hands the adapter either the whole shared
 * FavoriteStation.favorites list or the entries whose names contain the text, ignoring case, and
 * then redraws the rows. The adapter draws one row per station, or a single message row when
 * nothing matches. Tapping a row reports that station through dispatchClick. The list is read
 * again on every query, so a reload of favorites shows on the next query.
 */
package com.jalromex.tip_driver.third_party;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.context.ContextHolder;
import com.jalromex.tip_driver.method.UiHelper;

import java.util.ArrayList;
import java.util.List;

import com.otaliastudios.autocomplete.AutocompletePresenter;
import com.otaliastudios.autocomplete.RecyclerViewPresenter;

/**
 * Search dialog over the shared FavoriteStation.favorites list. Tapping a row passes that station
 * to dispatchClick.
 */
public class FavoriteStationSearch extends RecyclerViewPresenter<FavoriteStation> {
    protected FavoriteStationAdapter adapter;

    public FavoriteStationSearch(Context context) {
        super(context);
    }

    @Override
    protected AutocompletePresenter.PopupDimensions getPopupDimensions() {
        AutocompletePresenter.PopupDimensions params = new AutocompletePresenter.PopupDimensions();
        // The width is fixed at 800. The height follows the rows but is capped at 800.
        params.width = 800;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.maxHeight = 800;
        return params;
    }

    @Override
    protected void onQuery(CharSequence constraint) {

        final List<FavoriteStation> items = FavoriteStation.favorites;

        if (TextUtils.isEmpty(constraint)) {
            // An empty or null query passes the shared list itself, not a copy. Because
            // FavoriteStation clears and refills that list in place, the adapter sees those
            // changes.
            adapter.setStations(items);
        } else {
            // The match is a plain substring test on lowercased text. For example, the query "NOR"
            // becomes "nor" and keeps a station named "North Gate", because "north gate" contains
            // "nor".
            final String query = constraint.toString().toLowerCase();
            final List<FavoriteStation> filteredResults = new ArrayList<>();

            for (FavoriteStation station : items) {
                if (station.getName().toLowerCase().contains(query)) {
                    filteredResults.add(station);
                }
            }

            adapter.setStations(filteredResults);
        }

        // The whole list is redrawn, because the adapter may now hold a different list object
        // rather than a changed one.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.Adapter instantiateAdapter() {
        // onQuery writes through this field, so it only works once instantiateAdapter has run.
        adapter = new FavoriteStationAdapter();
        return adapter;
    }

    class FavoriteStationAdapter extends RecyclerView.Adapter<FavoriteStationAdapter.FavoriteStationViewHolder> {
        private List<FavoriteStation> stations;

        @Override
        public FavoriteStationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from the layout that holds the station_name text view, which
            // the view holder looks up.
            final View view = LayoutInflater.from(FavoriteStationSearch.this.getContext()).inflate(R.layout.user, parent, false);
            return new FavoriteStationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FavoriteStationAdapter.FavoriteStationViewHolder holder, int position) {
            if (hasNoStations()) {
                holder.nameView.setText("ไม่พบชื่อของสถานี !");
                // The listener is cleared because holders are recycled: a holder last bound to a
                // station would otherwise still fire dispatchClick for that station.
                holder.container.setOnClickListener(null);
            } else {
                // When the list is not empty, getItemCount returns its size, so position is always
                // a valid index here.
                final FavoriteStation station = stations.get(position);
                holder.nameView.setText(station.getName());
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FavoriteStationSearch.this.dispatchClick(station);
                    }
                });
            }
        }

        // An empty list still shows one row holding the "not found" message
        @Override
        public int getItemCount() {
            return hasNoStations() ? 1 : stations.size();
        }


        public void setStations(List<FavoriteStation> stations) {
            this.stations = stations;
        }

        private boolean hasNoStations() {
            // Before the first onQuery call the list is null, which also gives the placeholder row.
            return stations == null || stations.isEmpty();
        }

        public class FavoriteStationViewHolder extends RecyclerView.ViewHolder {
            private View container;
            private TextView nameView;

            public FavoriteStationViewHolder(View itemView) {
                super(itemView);

                container = itemView;
                nameView = itemView.findViewById(R.id.station_name);
                // Font and text size come from string and dimension resources, read through the
                // shared ContextHolder context.
                new UiHelper().applyFont(nameView, ContextHolder.getInstance().getContext().getResources().getString(R.string.font_main_bold), ContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.scb_size_h2));
            }
        }
    }

}
