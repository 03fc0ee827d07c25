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

import android.text.Editable;

public interface AutocompleteCallback<T> {
    /**
     * The user chose item; editable is the EditText's text. Return true to close the popup.
     */
    boolean onPopupItemClicked(Editable editable, T item);

    void onPopupVisibilityChanged(boolean shown);
}
