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
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Suggestion popup for one EditText. Built with Autocomplete.on(editText).with(presenter)
 * .with(callback).with(elevation).with(background).build(). While the text is not empty every
 * change shows the popup and filters it; emptying the text closes it.
 */
public final class Autocomplete<T> implements TextWatcher {

    public static <T> Builder<T> on(EditText source) {
        return new Builder<>(source);
    }

    public static final class Builder<T> {
        private final EditText source;
        private AutocompletePresenter<T> presenter;
        private AutocompleteCallback<T> callback;
        private Drawable background;
        private float elevation = 6;

        private Builder(EditText source) {
            this.source = source;
        }

        public Builder<T> with(AutocompletePresenter<T> presenter) {
            this.presenter = presenter;
            return this;
        }

        public Builder<T> with(AutocompleteCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public Builder<T> with(float elevation) {
            this.elevation = elevation;
            return this;
        }

        public Builder<T> with(Drawable background) {
            this.background = background;
            return this;
        }

        public Autocomplete<T> build() {
            if (source == null) throw new RuntimeException("Autocomplete needs a source EditText");
            if (presenter == null) throw new RuntimeException("Autocomplete needs a presenter");
            return new Autocomplete<>(this);
        }
    }

    private final EditText source;
    private final AutocompletePresenter<T> presenter;
    private final AutocompleteCallback<T> callback;
    private final PopupWindow popup;
    private String lastQuery;
    // Set while the callback writes the chosen item into the field, so that edit does not reopen
    // the popup.
    private boolean block;

    private Autocomplete(Builder<T> builder) {
        source = builder.source;
        presenter = builder.presenter;
        callback = builder.callback;

        AutocompletePresenter.PopupDimensions params = presenter.getPopupDimensions();
        MaxHeightLayout content = new MaxHeightLayout(source.getContext(), params.maxHeight);
        content.addView(presenter.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        popup = new PopupWindow(content, params.width, params.height, false);
        popup.setBackgroundDrawable(builder.background);
        popup.setElevation(builder.elevation);
        popup.setOutsideTouchable(true);
        popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lastQuery = null;
                if (callback != null) {
                    callback.onPopupVisibilityChanged(false);
                }
            }
        });

        presenter.registerClickProvider(new AutocompletePresenter.ClickProvider<T>() {
            @Override
            public void click(T item) {
                if (callback == null) return;
                boolean saved = block;
                block = true;
                boolean dismiss = callback.onPopupItemClicked(source.getText(), item);
                if (dismiss) {
                    dismissPopup();
                }
                block = saved;
            }
        });

        source.addTextChangedListener(this);
    }

    /**
     * Shows the popup under the EditText (if it is not showing yet) and filters it by query.
     */
    public void showPopup(CharSequence query) {
        if (isPopupShowing() && query.toString().equals(lastQuery)) return;
        lastQuery = query.toString();
        if (!isPopupShowing()) {
            popup.showAsDropDown(source, 0, 0, Gravity.START);
            if (callback != null) {
                callback.onPopupVisibilityChanged(true);
            }
        }
        presenter.onQuery(query);
    }

    public void dismissPopup() {
        if (isPopupShowing()) {
            popup.dismiss();
        }
    }

    public boolean isPopupShowing() {
        return popup.isShowing();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (block) return;
        if (s.length() == 0) {
            dismissPopup();
        } else {
            showPopup(s);
        }
    }

    /**
     * Popup content: wraps the presenter's view and caps its height at maxHeight.
     */
    private static final class MaxHeightLayout extends FrameLayout {
        private final int maxHeight;

        MaxHeightLayout(Context context, int maxHeight) {
            super(context);
            this.maxHeight = maxHeight;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int mode = View.MeasureSpec.getMode(heightMeasureSpec);
            if (maxHeight > 0 && mode != View.MeasureSpec.EXACTLY) {
                int size = View.MeasureSpec.getSize(heightMeasureSpec);
                int limit = mode == View.MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
