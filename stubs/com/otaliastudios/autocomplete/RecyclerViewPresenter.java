/*
 * Stand-in for the otaliastudios Autocomplete popup library (com.otaliastudios.autocomplete) that
 * SearchBusFragment (Autocomplete, AutocompleteCallback) and third_party/StationSearch,
 * FavoriteStationSearch (RecyclerViewPresenter, AutocompletePresenter.PopupDimensions) use: it is
 * not served on Maven Central (and nothing can be downloaded here). It works as that library does:
 * typing in the EditText hands the query to the presenter's onQuery(query) and shows the
 * presenter's RecyclerView in a PopupWindow anchored at the EditText; a tapped row calls
 * dispatchClick(item), which goes to the callback's onPopupItemClicked(editable, item).
 */
package com.otaliastudios.autocomplete;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A presenter whose popup is a vertical RecyclerView over the adapter that instantiateAdapter
 * returns.
 */
public abstract class RecyclerViewPresenter<T> extends AutocompletePresenter<T> {
    private RecyclerView recyclerView;

    public RecyclerViewPresenter(Context context) {
        super(context);
    }

    @Override
    protected View getView() {
        if (recyclerView == null) {
            recyclerView = new RecyclerView(getContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(instantiateAdapter());
        }
        return recyclerView;
    }

    protected abstract RecyclerView.Adapter instantiateAdapter();
}
