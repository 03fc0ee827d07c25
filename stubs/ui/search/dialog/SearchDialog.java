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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A presenter whose popup is a vertical RecyclerView over the adapter that createAdapter returns.
 */
public abstract class SearchDialog<T> extends BaseDialog<T> {
    private RecyclerView recyclerView;

    public SearchDialog(Context context) {
        super(context);
    }

    @Override
    protected View getView() {
        if (recyclerView == null) {
            recyclerView = new RecyclerView(getDialogContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(getDialogContext()));
            recyclerView.setAdapter(createAdapter());
        }
        return recyclerView;
    }

    protected abstract RecyclerView.Adapter createAdapter();
}
