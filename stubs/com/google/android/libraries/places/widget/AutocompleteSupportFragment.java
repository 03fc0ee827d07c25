/*
 * Stand-in for com.google.android.libraries.places.widget.AutocompleteSupportFragment (Google
 * Places SDK for Android). Why: the only Places version Maven serves pulls in Jetpack Compose and
 * does not resolve here (README), and the real widget asks Google's servers for suggestions.
 * This one is a plain androidx Fragment holding a single-line EditText (it can be placed with a
 * <fragment> tag). When the user submits the text (the keyboard's search/done action or Enter), it
 * looks the text up with Android's Geocoder (getFromLocationName, first result) and hands the
 * place (name = the first address line, position = the address's) to
 * PlaceSelectionListener.onPlaceSelected on the main thread. No result gives onError with
 * CommonStatusCodes.ERROR, a Geocoder failure onError with NETWORK_ERROR. Fields that were not
 * asked for with setPlaceFields stay null; ID always does (a geocoded place has no Google place
 * id). From API 33 the lookup uses the Geocoder's listener form (the one Robolectric's
 * ShadowGeocoder answers, from setFromLocation); below it, the blocking form.
 */
package com.google.android.libraries.places.widget;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AutocompleteSupportFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<Place.Field> placeFields = new ArrayList<>();
    private PlaceSelectionListener placeSelectionListener;
    private EditText searchInput;
    private CharSequence text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        searchInput = new EditText(inflater.getContext());
        searchInput.setSingleLine(true);
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setHint("Search");
        if (text != null) {
            searchInput.setText(text);
        }
        searchInput.setOnEditorActionListener((view, actionId, event) -> {
            if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }
            String query = view.getText().toString().trim();
            if (!query.isEmpty()) {
                findPlace(query);
            }
            return true;
        });
        return searchInput;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        searchInput = null;
    }

    public AutocompleteSupportFragment setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = new ArrayList<>(placeFields);
        return this;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.placeSelectionListener = listener;
    }

    public AutocompleteSupportFragment setText(CharSequence text) {
        this.text = text;
        if (searchInput != null) {
            searchInput.setText(text);
        }
        return this;
    }

    private void findPlace(String query) {
        Geocoder geocoder = new Geocoder(requireContext(), Locale.getDefault());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoder.getFromLocationName(query, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    mainHandler.post(() -> deliver(addresses, null));
                }

                @Override
                public void onError(String errorMessage) {
                    mainHandler.post(() -> deliver(null, errorMessage == null ? "Geocoder failed" : errorMessage));
                }
            });
        } else {
            try {
                deliver(geocoder.getFromLocationName(query, 1), null);
            } catch (IOException e) {
                deliver(null, String.valueOf(e.getMessage()));
            }
        }
    }

    private void deliver(List<Address> addresses, String errorMessage) {
        if (placeSelectionListener == null) {
            return;
        }
        if (errorMessage != null) {
            placeSelectionListener.onError(new Status(CommonStatusCodes.NETWORK_ERROR, errorMessage));
            return;
        }
        if (addresses == null || addresses.isEmpty()
                || !addresses.get(0).hasLatitude() || !addresses.get(0).hasLongitude()) {
            placeSelectionListener.onError(new Status(CommonStatusCodes.ERROR, "No place found."));
            return;
        }
        Address address = addresses.get(0);
        Place.Builder place = Place.builder();
        if (placeFields.contains(Place.Field.NAME)) {
            place.setName(address.getMaxAddressLineIndex() >= 0
                    ? address.getAddressLine(0) : address.getFeatureName());
        }
        if (placeFields.contains(Place.Field.LAT_LNG)) {
            place.setLatLng(new LatLng(address.getLatitude(), address.getLongitude()));
        }
        placeSelectionListener.onPlaceSelected(place.build());
    }
}
