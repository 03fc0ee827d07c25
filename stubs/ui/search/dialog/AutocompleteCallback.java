/*
 * Stand-in for the autocomplete popup library that SearchBusFragment (Autocomplete,
 * AutocompleteCallback) and third_party/StationSearch, FavoriteStationSearch (SearchDialog,
 * BaseDialog, BaseDialog.Params) use: an otaliastudios-autocomplete-style popup known here only
 * under the package ui.search.dialog, which is not served on Maven Central (and nothing can be
 * downloaded here). It works as that library does: typing in the EditText hands the query to the
 * presenter's filter(query) and shows the presenter's RecyclerView in a PopupWindow anchored at
 * the EditText; a tapped row calls onItemSelected(item), which goes to the callback's
 * onPopupItemClicked(editable, item).
 */
package ui.search.dialog;

import android.text.Editable;

public interface AutocompleteCallback<T> {
    /**
     * The user chose item; editable is the EditText's text. Return true to close the popup.
     */
    boolean onPopupItemClicked(Editable editable, T item);

    void onPopupVisibilityChanged(boolean shown);
}
