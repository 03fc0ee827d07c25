/*
 * Shows a popup of the stations not marked as favorites that narrows as the user types. On each
 * query, onQuery gives the adapter either the full shared Station.stations list or the stations
 * whose names contain the typed text, ignoring case, and then redraws. An empty result shows one
 * "not found" row. Selecting a station row sends it to dispatchClick. The shared list is read on
 * every query, so reloaded stations appear on the next one.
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
 * Search dialog over the shared Station.stations list. Tapping a row passes that station to
 * dispatchClick.
 */
public class StationSearch extends RecyclerViewPresenter<Station> {
    protected StationAdapter adapter;

    public StationSearch(Context context) {
        super(context);
    }

    @Override
    protected AutocompletePresenter.PopupDimensions getPopupDimensions() {
        AutocompletePresenter.PopupDimensions params = new AutocompletePresenter.PopupDimensions();
        // A fixed width of 800. The height grows with the rows up to a limit of 800.
        params.width = 800;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.maxHeight = 800;
        return params;
    }

    @Override
    protected void onQuery(CharSequence constraint) {

        final List<Station> items = Station.stations;

        if (TextUtils.isEmpty(constraint)) {
            // The shared list itself is handed over, not a copy, so a later in-place refill of
            // Station.stations reaches the adapter.
            adapter.setStations(items);
        } else {
            // Both sides are lowercased before the contains test. For example, "ST" becomes "st"
            // and keeps a station named "East Station", because "east station" contains "st".
            final String query = constraint.toString().toLowerCase();
            final List<Station> filteredResults = new ArrayList<>();

            for (Station station : items) {
                if (station.getName().toLowerCase().contains(query)) {
                    filteredResults.add(station);
                }
            }

            adapter.setStations(filteredResults);
        }

        // A full refresh fits here, since the adapter's list may have been replaced as a whole.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.Adapter instantiateAdapter() {
        // onQuery writes through this field, so it only works once instantiateAdapter has run.
        adapter = new StationAdapter();
        return adapter;
    }

    class StationAdapter extends RecyclerView.Adapter<StationAdapter.StationViewHolder> {
        private List<Station> stations;

        @Override
        public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(StationSearch.this.getContext()).inflate(R.layout.user, parent, false);
            return new StationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StationViewHolder holder, int position) {
            if (hasNoStations()) {
                holder.nameView.setText("ไม่พบชื่อของสถานี !");
                // Clearing the listener keeps a recycled holder from reporting the station it
                // showed before.
                holder.container.setOnClickListener(null);
            } else {
                // getItemCount reports the real size whenever the list is not empty, so position
                // stays inside the list.
                final Station station = stations.get(position);
                holder.nameView.setText(station.getName());
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StationSearch.this.dispatchClick(station);
                    }
                });
            }
        }

        // An empty list still shows one row holding the "not found" message
        @Override
        public int getItemCount() {
            return hasNoStations() ? 1 : stations.size();
        }


        public void setStations(List<Station> stations) {
            this.stations = stations;
        }

        private boolean hasNoStations() {
            // The list is null until the first onQuery call, and that case also gives the single
            // placeholder row.
            return stations == null || stations.isEmpty();
        }

        public class StationViewHolder extends RecyclerView.ViewHolder {
            private View container;
            private TextView nameView;

            public StationViewHolder(View itemView) {
                super(itemView);

                container = itemView;
                nameView = itemView.findViewById(R.id.station_name);
                // The font comes from resources reached through the shared ContextHolder context,
                // not through this popup's context.
                new UiHelper().applyFont(nameView, ContextHolder.getInstance().getContext().getResources().getString(R.string.font_main_bold), ContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.scb_size_h2));
            }
        }
    }

}
