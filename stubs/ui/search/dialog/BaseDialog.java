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

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The presenter: it owns the view shown in the popup, filters it by the typed text and reports
 * the item the user chose through onItemSelected.
 */
public abstract class BaseDialog<T> {

    /**
     * Popup size in pixels (or ViewGroup.LayoutParams.MATCH_PARENT / WRAP_CONTENT); maxHeight caps
     * a wrapped height.
     */
    public static class Params {
        public int width = ViewGroup.LayoutParams.MATCH_PARENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int maxHeight = Integer.MAX_VALUE;
    }

    interface OnItemSelectedListener<T> {
        void onItemSelected(T item);
    }

    private final Context context;
    private OnItemSelectedListener<T> itemSelectedListener;

    public BaseDialog(Context context) {
        this.context = context;
    }

    protected final Context getDialogContext() {
        return context;
    }

    protected Params createParams() {
        return new Params();
    }

    /**
     * The view put into the popup; asked for once, when the Autocomplete is built.
     */
    protected abstract View getView();

    /**
     * Called with the text typed so far each time the popup shows or the text changes.
     */
    protected abstract void filter(CharSequence query);

    /**
     * Hands the chosen item to the Autocomplete's callback.
     */
    protected final void onItemSelected(T item) {
        if (itemSelectedListener != null) {
            itemSelectedListener.onItemSelected(item);
        }
    }

    void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        this.itemSelectedListener = listener;
    }
}
