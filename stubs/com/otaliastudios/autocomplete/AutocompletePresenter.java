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
import android.view.ViewGroup;

/**
 * The presenter: it owns the view shown in the popup, filters it by the typed text and reports
 * the item the user chose through dispatchClick.
 */
public abstract class AutocompletePresenter<T> {

    /**
     * Popup size in pixels (or ViewGroup.LayoutParams.MATCH_PARENT / WRAP_CONTENT); maxHeight caps
     * a wrapped height.
     */
    public static class PopupDimensions {
        public int width = ViewGroup.LayoutParams.MATCH_PARENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int maxHeight = Integer.MAX_VALUE;
    }

    interface ClickProvider<T> {
        void click(T item);
    }

    private final Context context;
    private ClickProvider<T> clickProvider;

    public AutocompletePresenter(Context context) {
        this.context = context;
    }

    protected final Context getContext() {
        return context;
    }

    protected PopupDimensions getPopupDimensions() {
        return new PopupDimensions();
    }

    /**
     * The view put into the popup; asked for once, when the Autocomplete is built.
     */
    protected abstract View getView();

    /**
     * Called with the text typed so far each time the popup shows or the text changes.
     */
    protected abstract void onQuery(CharSequence query);

    /**
     * Hands the chosen item to the Autocomplete's callback.
     */
    protected final void dispatchClick(T item) {
        if (clickProvider != null) {
            clickProvider.click(item);
        }
    }

    void registerClickProvider(ClickProvider<T> provider) {
        this.clickProvider = provider;
    }
}
