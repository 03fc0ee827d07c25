/*
 * Shows a form for creating a trip and sends it to the trip API. The route spinner is filled from
 * the station API. The date and time inputs start prefilled. For route "0" only, the start and end
 * points come from a map picker activity or, for the start, a current-place lookup. Submitting
 * runs a chain of checks and asks for confirmation before createTrip posts the form and opens
 * CalendarActivity on success. The start/end coordinate and name fields are shared by the picker
 * result, the location button and createTrip. selectedTripType, set by the spinner, drives both
 * validation and which inputs are visible. onAttach must run before onCreateView, which calls
 * initViews and then builds the Places client the location button needs.
 */
package com.jalromex.tip_driver.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;
import com.google.android.libraries.places.api.net.FindCurrentPlaceRequest;
import com.google.android.libraries.places.api.net.FindCurrentPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.activity.CalendarActivity;
import com.jalromex.tip_driver.activity.MapPickerActivity;
import com.jalromex.tip_driver.model.StationRefListResponse;
import com.jalromex.tip_driver.model.StationRef;
import com.jalromex.tip_driver.context.ContextHolder;
import com.jalromex.tip_driver.context.ApiServiceLocator;
import com.jalromex.tip_driver.method.UiHelper;

import library.prefs.shared.factory.PrefsFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the whole form state in fields for the fragment's lifetime. The host must be a
 * FragmentActivity, because onAttach casts the context to it.
 */
public class CreateTripFragment extends Fragment {

    /**
     * activity, context and fragmentActivity all hold the same host object, stored in onAttach.
     * createTrip, checkLocationPermissions and several dialogs use them instead of calling
     * getActivity().
     */
    private Activity activity;
    private Context context;
    private FragmentActivity fragmentActivity;
    private Button submitButton;
    private ImageButton locationButton;
    private EditText startLocationInput;
    private EditText endLocationInput;
    private EditText dateInput;
    private EditText timeInput;
    /**
     * Set to 1 for the start input or 2 for the end input just before the map picker opens, and
     * sent as the "input_id" extra. handlePickerResult decides which point to update from the
     * returned "input_id", not from this field.
     */
    private int pickerId;

    /**
     * Holds the last successful map-picker result. handlePickerResult writes it first and then
     * copies it into the start or end fields.
     */
    private double pickedLatitude = 0.0;
    private double pickedLongitude = 0.0;
    private String pickedName = "";

    /**
     * The start and end points stay at 0.0 and "" until the picker or the location button fills
     * them. createTrip sends them for every route, so a route other than "0" sends "0.0,0.0" and
     * empty names unless a point was picked earlier.
     */
    private double startLatitude = 0.0;
    private double startLongitude = 0.0;
    private String startName = "";
    private double endLatitude = 0.0;
    private double endLongitude = 0.0;
    private String endName = "";

    private Spinner tripTypeSpinner;
    /**
     * spinnerValues and spinnerLabels are parallel lists: the spinner position i shows
     * spinnerLabels[i] and selects spinnerValues[i]. Both are rebuilt together in loadTripTypes.
     */
    private List<String> spinnerValues;
    private List<String> spinnerLabels;

    private ImageView topImage;
    private ImageView secondImage;
    private ImageView thirdImage;
    private ImageView nameLineImage;
    private ImageView lastNameLineImage;

    /**
     * Created at the start of initViews. Every listener and callback that uses it is attached
     * later in initViews, so it exists before any of them can run.
     */
    private UiHelper helper;
    private FusedLocationProviderClient locationClient;
    /**
     * Both location permissions that checkLocationPermissions checks and requests together.
     */
    String[] locationPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Read from the "Login" preferences in initViews, defaulting to "" when absent. It is passed
     * to both the station and trip API calls.
     */
    private String userId;
    // "9999" is the value of the spinner's placeholder entry
    private String selectedTripType = "9999";

    /**
     * Built in onCreateView after initViews. Only the location button's click handler uses them.
     */
    private PlacesClient placesClient;
    private FindCurrentPlaceRequest placeRequest;

    /**
     * Attaches an empty arguments bundle; nothing shown here reads any argument back.
     */
    public static CreateTripFragment newInstance() {
        CreateTripFragment fragment = new CreateTripFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills the start point from the device's most likely current place, once fine location is
     * granted and GPS is on.
     */
    final View.OnClickListener locationClickListener = new View.OnClickListener() {
        @SuppressLint("MissingPermission")
        @Override
        public void onClick(View v) {
            // Without fine location the handler only requests it, with request code 1, and returns
            // without a lookup. The user has to tap again after granting. Both branches make the
            // same request.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                } else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                }
            } else {
                final LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                // The current place is only looked up while the GPS provider is on. placesClient
                // and placeRequest are set in onCreateView, whether or not the permission was held
                // then.
                if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    helper.showProgressDialog(getActivity(), "Loading", "Get Location...");
                    // The lookup is asynchronous, so the loading dialog stays up until one of the
                    // two listeners below hides it.
                    Task<FindCurrentPlaceResponse> placeResponse = placesClient.findCurrentPlace(placeRequest);
                    placeResponse.addOnSuccessListener(new OnSuccessListener<FindCurrentPlaceResponse>() {
                        @Override
                        public void onSuccess(FindCurrentPlaceResponse response) {
                            helper.hideLoading(getActivity());
                            // The first, most likely entry becomes the start point. An empty list
                            // leaves the start fields and the input unchanged.
                            for (PlaceLikelihood placeLikelihood : response.getPlaceLikelihoods()) {
                                startLocationInput.setText(String.valueOf(placeLikelihood.getPlace().getName()));
                                startLatitude = placeLikelihood.getPlace().getLatLng().latitude;
                                startLongitude = placeLikelihood.getPlace().getLatLng().longitude;
                                startName = String.valueOf(placeLikelihood.getPlace().getName());
                                break;
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            helper.hideLoading(getActivity());
                            // Failures that are not ApiException only hide the loader and show no
                            // alert.
                            if (exception instanceof ApiException) {
                                ApiException apiException = (ApiException) exception;
                                helper.showAlertDialog(getActivity(), "Place Error", "Place not found: " + apiException.getStatusCode());
                            }
                        }
                    });
                } else {
                    helper.showAlertDialog(getActivity(), "GPS Warning!", "Enable GPS On This Device.");
                }
            }
        }
    };

    /**
     * Runs the checks in this order: a route other than the placeholder, a non-empty date, a
     * non-empty time, and a date/time after now. For route "0" it also needs non-empty start and
     * end inputs. The first failed check shows its warning and stops. When every check passes, a
     * confirmation dialog opens, and createTrip runs only from its confirm button.
     */
    final View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!selectedTripType.equals("9999")) {
                if (!dateInput.getText().toString().equals("")) {
                    if (!timeInput.getText().toString().equals("")) {
                        // convertDate turns the displayed date into the form that
                        // isAfterCurrentTime takes. createTrip repeats the same conversion for the
                        // API.
                        String dateString = helper.convertDate(dateInput.getText().toString());
                        String timeString = timeInput.getText().toString();
                        boolean checkTime = helper.isAfterCurrentTime(dateString, timeString);
                        if (checkTime) {
                            // Routes other than "0" skip the location checks and go straight to
                            // confirmation.
                            if (!selectedTripType.equals("0")) {
                                final SweetAlertDialog pDialog = new SweetAlertDialog(getContext());
                                pDialog.setTitleText("");
                                pDialog.setContentText(getResources().getString(R.string.dialog_message_mian_text));
                                pDialog.setConfirmText(getResources().getString(R.string.ok_btn_text));
                                // Confirm closes the dialog before createTrip starts, so
                                // createTrip's own progress dialog is not stacked on it. Cancel
                                // only closes the dialog.
                                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        pDialog.dismiss();
                                        createTrip();
                                    }
                                });
                                pDialog.setCancelText(getResources().getString(R.string.cancel_btn_text));
                                pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        pDialog.dismiss();
                                    }
                                });

                                // The title, content and button views exist only once the dialog
                                // is shown, so restyling happens in onShow rather than before
                                // show().
                                DialogInterface.OnShowListener dialogListener = new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialog) {
                                        SweetAlertDialog alertDialog = (SweetAlertDialog) dialog;

                                        TextView title = (TextView) alertDialog.findViewById(R.id.title_text);
                                        TextView content = (TextView) alertDialog.findViewById(R.id.content_text);

                                        // The font file names come from string resources, and the
                                        // fonts are loaded from the app assets through the context
                                        // held by ContextHolder.
                                        Typeface fBold = Typeface.createFromAsset(ContextHolder.getInstance().getContext().getAssets(), ContextHolder.getInstance().getContext().getString(R.string.font_main_bold));
                                        // getDimension returns pixels, and dividing by density
                                        // gives a dp figure that is then applied as SP. For
                                        // example, 36px at density 3.0 becomes 12, so
                                        // setTextSize(SP, 12).
                                        float titleSize = ContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.scb_size_h1);
                                        titleSize = titleSize / ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().density;
                                        title.setTypeface(fBold);
                                        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
                                        title.setIncludeFontPadding(false);

                                        Typeface fRegular = Typeface.createFromAsset(ContextHolder.getInstance().getContext().getAssets(), ContextHolder.getInstance().getContext().getString(R.string.font_main));
                                        // The content text uses the same scb_size_h1 dimension as
                                        // the title; only the typeface differs.
                                        float contentSize = ContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.scb_size_h1);
                                        contentSize = contentSize / ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().density;
                                        content.setTypeface(fRegular);
                                        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSize);
                                        content.setIncludeFontPadding(false);

                                        Button buttonConfirm = pDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                        buttonConfirm.setTypeface(fRegular);
                                        buttonConfirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSize);
                                        buttonConfirm.setIncludeFontPadding(false);
                                        // On API 23 and later the colour comes from a colour
                                        // resource. On older versions both buttons use the same
                                        // fixed hex colour.
                                        buttonConfirm.setBackgroundColor((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? ContextHolder.getInstance().getContext().getColor(R.color.colorPopupOKButton) : Color.parseColor("#B2BB1E"));

                                        Button buttonCancel = pDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                        buttonCancel.setTypeface(fRegular);
                                        buttonCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSize);
                                        buttonCancel.setIncludeFontPadding(false);
                                        buttonCancel.setBackgroundColor((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? ContextHolder.getInstance().getContext().getColor(R.color.colorPopupCancelButton) : Color.parseColor("#B2BB1E"));
                                    }
                                };
                                pDialog.setOnShowListener(dialogListener);

                                pDialog.show();
                            } else {
                                // Route "0" also needs both location inputs to be non-empty. Only
                                // the input text is checked, not the stored coordinates.
                                if (!startLocationInput.getText().toString().equals("")) {
                                    if (!endLocationInput.getText().toString().equals("")) {
                                        // The same confirmation dialog and styling as the branch
                                        // above, reached only for route "0" with both points set.
                                        final SweetAlertDialog pDialog = new SweetAlertDialog(getContext());
                                        pDialog.setTitleText("");
                                        pDialog.setContentText(getResources().getString(R.string.dialog_message_mian_text));
                                        pDialog.setConfirmText(getResources().getString(R.string.ok_btn_text));
                                        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                pDialog.dismiss();
                                                createTrip();
                                            }
                                        });
                                        pDialog.setCancelText(getResources().getString(R.string.cancel_btn_text));
                                        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                pDialog.dismiss();
                                            }
                                        });

                                        DialogInterface.OnShowListener dialogListener = new DialogInterface.OnShowListener() {
                                            @Override
                                            public void onShow(DialogInterface dialog) {
                                                SweetAlertDialog alertDialog = (SweetAlertDialog) dialog;

                                                TextView title = (TextView) alertDialog.findViewById(R.id.title_text);
                                                TextView content = (TextView) alertDialog.findViewById(R.id.content_text);

                                                Typeface fBold = Typeface.createFromAsset(ContextHolder.getInstance().getContext().getAssets(), ContextHolder.getInstance().getContext().getString(R.string.font_main_bold));
                                                float titleSize = ContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.scb_size_h1);
                                                titleSize = titleSize / ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().density;
                                                title.setTypeface(fBold);
                                                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
                                                title.setIncludeFontPadding(false);

                                                Typeface fRegular = Typeface.createFromAsset(ContextHolder.getInstance().getContext().getAssets(), ContextHolder.getInstance().getContext().getString(R.string.font_main));
                                                float contentSize = ContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.scb_size_h1);
                                                contentSize = contentSize / ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().density;
                                                content.setTypeface(fRegular);
                                                content.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSize);
                                                content.setIncludeFontPadding(false);

                                                Button buttonConfirm = pDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                                buttonConfirm.setTypeface(fRegular);
                                                buttonConfirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSize);
                                                buttonConfirm.setIncludeFontPadding(false);
                                                buttonConfirm.setBackgroundColor((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? ContextHolder.getInstance().getContext().getColor(R.color.colorPopupOKButton) : Color.parseColor("#B2BB1E"));

                                                Button buttonCancel = pDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                                buttonCancel.setTypeface(fRegular);
                                                buttonCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSize);
                                                buttonCancel.setIncludeFontPadding(false);
                                                buttonCancel.setBackgroundColor((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? ContextHolder.getInstance().getContext().getColor(R.color.colorPopupCancelButton) : Color.parseColor("#B2BB1E"));
                                            }
                                        };
                                        pDialog.setOnShowListener(dialogListener);

                                        pDialog.show();
                                    } else {
                                        // Shown when the start input is filled but the end input
                                        // is empty.
                                        helper.showAlertDialog(getActivity(), "Warning !", "กรุณาเลือกจุดปลายทางที่ท่านต้องการสร้าง");
                                    }
                                } else {
                                    // The start input is checked first, so an empty start is
                                    // reported even when the end is also empty.
                                    helper.showAlertDialog(getActivity(), "Warning !", "กรุณาเลือกจุดเริ่มต้นที่ท่านต้องการสร้าง");
                                }
                            }

                        } else {
                            // Reached when isAfterCurrentTime returns false for the chosen date
                            // and time.
                            helper.showAlertDialog(getActivity(), "Warning !", "กรุณาเลือกเวลาเดินทางมากกว่าเวลาปัจจุบัน");
                        }
                    } else {
                        helper.showAlertDialog(getActivity(), "Warning !", "กรุณาเลือกเวลาเดินทาง");
                    }
                } else {
                    helper.showAlertDialog(getActivity(), "Warning !", "กรุณาเลือกวันเดินทาง");
                }
            } else {
                helper.showAlertDialog(getActivity(), "Warning !", "กรุณาเลือกเส้นทางที่ท่านต้องการสร้าง");
            }
        }
    };

    /**
     * Reads the date and time again from the inputs and sends the current start/end fields. The
     * submit button stays disabled while the request runs, so repeated taps cannot send
     * duplicates. It is re-enabled on an HTTP error or a network failure, and stays disabled on
     * success when CalendarActivity opens.
     */
    private void createTrip() {
        String date = helper.convertDate(dateInput.getText().toString());
        String time = timeInput.getText().toString();
        time.split(":");
        submitButton.setEnabled(false);
        // The returned dialog is kept, so each callback below can dismiss this exact loader.
        final SweetAlertDialog loadingDialog = helper.showProgressDialog(activity, "Creating", "Wait For Create Trip...");
        // The arguments go in this order: user, trip type, date, time, start name, end name, start
        // coordinates, end coordinates. Each coordinate pair is joined as "lat,lng" through
        // String.valueOf, so 13.75 and 100.5 become "13.75,100.5".
        Call<Object> call = ApiServiceLocator.getInstance().getTripApi().createTrip(userId, selectedTripType, date, time, startName, endName, String.valueOf(startLatitude) + "," + String.valueOf(startLongitude), String.valueOf(endLatitude) + "," + String.valueOf(endLongitude));
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                loadingDialog.dismiss();
                // Any 2xx response counts as success. The body is not read, and the next screen
                // starts from the stored context.
                if (response.isSuccessful()) {
                    Intent i = new Intent(context, CalendarActivity.class);
                    startActivity(i);
                } else {
                    // The button is re-enabled before the error body is read, so the user can
                    // retry even if reading the body fails.
                    submitButton.setEnabled(true);
                    try {
                        // Reading the error body can throw IOException; in that case the stack
                        // trace is printed.
                        helper.showErrorMessage(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                loadingDialog.dismiss();
                // A network-level failure shows a fixed internet-connection message, whatever the
                // Throwable is.
                helper.showAlertDialog(fragmentActivity, "Error", "กรุณาตรวจสอบระบบ internet ของท่าน");
                submitButton.setEnabled(true);
            }
        });
    }

    /**
     * Collects every permission from locationPermissions that is not granted and requests only
     * those, in one request with code 1. It returns false while any is outstanding and true only
     * when all are granted. For example, with coarse granted and fine not, it requests just fine
     * and returns false.
     */
    private boolean checkLocationPermissions() {
        List<String> permissionsNeeded = new ArrayList<>();
        for (String perm : locationPermissions) {
            if (ActivityCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(perm);
            }
        }
        if (!permissionsNeeded.isEmpty()) {
            // toArray fills the presized array, so the request gets exactly the outstanding
            // permissions.
            String permissionsNeededArray[] = new String[permissionsNeeded.size()];
            permissionsNeededArray = permissionsNeeded.toArray(permissionsNeededArray);
            ActivityCompat.requestPermissions(activity, permissionsNeededArray, 1);
            return false;
        }
        return true;
    }

    /**
     * helper is created first because the rest of this method uses it. The views are looked up
     * before setFormVisible and the listeners, which touch them. The loading dialog shown here is
     * replaced inside loadTripTypes.
     */
    private void initViews(View view) {
        helper = new UiHelper();
        helper.showProgressDialog(getActivity(), "Loading", "Wait For Loading...");
        locationButton = (ImageButton) view.findViewById(R.id.get_current_location_btn);
        locationButton.setOnClickListener(locationClickListener);

        // The user id comes from the "Login" preferences under "user_id", and "" is used when it
        // is absent.
        PrefsFactory.Builder builder = PrefsFactory.with(context, "Login");
        builder.setContext(context);
        builder.setEnabled(true);
        userId = builder.build().getString("user_id", "");

        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        locationClient = LocationServices.getFusedLocationProviderClient(getContext());
        startLocationInput = (EditText) view.findViewById(R.id.form_detail_1_data);
        endLocationInput = (EditText) view.findViewById(R.id.form_detail_2_data);
        dateInput = (EditText) view.findViewById(R.id.form_detail_3_data);
        timeInput = (EditText) view.findViewById(R.id.form_detail_4_data);
        tripTypeSpinner = (Spinner) view.findViewById(R.id.form_detail_5_data);
        WebView webView = (WebView) view.findViewById(R.id.script_webview);
        submitButton = (Button) view.findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(submitClickListener);

        topImage = (ImageView) view.findViewById(R.id.imageView);
        secondImage = (ImageView) view.findViewById(R.id.imageView2);
        thirdImage = (ImageView) view.findViewById(R.id.imageView3);
        nameLineImage = (ImageView) view.findViewById(R.id.insert_new_user_name_line_iv);
        lastNameLineImage = (ImageView) view.findViewById(R.id.insert_new_user_lastname_line_iv);

        // Both inputs start with helper-generated text, so the empty checks in submitClickListener
        // fail only if that text is cleared.
        dateInput.setText(helper.getDateText(1));
        timeInput.setText(helper.getTimeText());

        // Hides the location rows until the route spinner selects "0".
        setFormVisible(false);

        // Both location inputs open MapPickerActivity with request code 1. onActivityResult
        // accepts only that code. The input_id extra tells which point the result belongs to.
        startLocationInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pickerId = 1;
                Intent i = new Intent(getContext(), MapPickerActivity.class);
                i.putExtra("input_id", pickerId);
                startActivityForResult(i, 1);
            }
        });
        endLocationInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pickerId = 2;
                Intent i = new Intent(getContext(), MapPickerActivity.class);
                i.putExtra("input_id", pickerId);
                startActivityForResult(i, 1);
            }
        });
        // The date and time pickers write their result straight into the given EditText. The
        // submit checks later read that text.
        dateInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                helper.showDatePicker(getActivity(), dateInput);
            }
        });
        timeInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                helper.showTimePicker(getActivity(), timeInput);
            }
        });

        // Runs after every view and listener is set up, because its callback sets the spinner
        // adapter and may call setFormVisible.
        loadTripTypes();
        fetchLastLocation();
    }

    /**
     * Reads the coordinates of a non-null location into locals. Nothing is stored in fields or
     * returned.
     */
    private void logLocation(Location location) {
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
        }
    }

    /**
     * Both lists are recreated before the request, so a later call starts empty. On success, index
     * 0 is the placeholder entry and each station ref adds its oid as the value and its station
     * name as the label, in response order.
     */
    private void loadTripTypes() {
        spinnerValues = new ArrayList<>();
        spinnerLabels = new ArrayList<>();
        // The page loader that initViews showed gives way to this call's own loader.
        helper.hideLoading(getActivity());
        final SweetAlertDialog loadingDialog = helper.showProgressDialog(getActivity(), "Loading", "Wait For Loading...");
        Call<StationRefListResponse> call = ApiServiceLocator.getInstance().getStationApi().getStationRefs(userId);
        call.enqueue(new Callback<StationRefListResponse>() {
            @Override
            public void onResponse(@NonNull Call<StationRefListResponse> call, @NonNull Response<StationRefListResponse> response) {
                // A successful HTTP response whose status is not "success" returns after
                // dismissing the loader. The spinner then gets no adapter and no listener.
                if (response.isSuccessful()) {
                    StationRefListResponse stationRefListResponse = response.body();
                    loadingDialog.dismiss();
                    if (stationRefListResponse.getStatus().equals("success")) {
                        spinnerValues.add("9999");
                        spinnerLabels.add("-- กรุณาเลือกเส้นทางเดินรถ --");
                        for (int i = 0; i < stationRefListResponse.getStationRefs().size(); i++) {
                            spinnerValues.add(stationRefListResponse.getStationRefs().get(i).getOid());
                            spinnerLabels.add(stationRefListResponse.getStationRefs().get(i).getStationName());
                        }
                    } else {
                        return;
                    }
                    // Both the closed spinner and its dropdown rows get the main font at the
                    // scb_size_h2 size through applyFont.
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerLabels) {
                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            View v = super.getView(position, convertView, parent);
                            helper.applyFont((TextView) v, getResources().getString(R.string.font_main), getResources().getDimension(R.dimen.scb_size_h2));
                            return v;
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View v = super.getView(position, convertView, parent);
                            helper.applyFont((TextView) v, getResources().getString(R.string.font_main), getResources().getDimension(R.dimen.scb_size_h2));
                            return v;
                        }
                    };
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    dataAdapter.notifyDataSetChanged();
                    tripTypeSpinner.setAdapter(dataAdapter);

                    // The selection maps the position to the parallel value. "0" shows the
                    // location rows and any other value hides them. For example, with values
                    // ["9999","12","0"], picking position 2 sets "0" and shows the rows.
                    tripTypeSpinner.setOnItemSelectedListener(
                            new AdapterView.OnItemSelectedListener() {
                                public void onItemSelected(AdapterView<?> parent, View view,
                                                           int position, long id) {
                                    selectedTripType = spinnerValues.get(position);
                                    if (selectedTripType.equals("0")) {
                                        setFormVisible(true);
                                    } else {
                                        setFormVisible(false);
                                    }
                                }

                                public void onNothingSelected(AdapterView<?> parent) {
                                    selectedTripType = spinnerValues.get(0);
                                    setFormVisible(false);
                                }
                            });
                    // Starts on the placeholder, so selectedTripType stays at the placeholder
                    // value and submit rejects the form until a route is chosen.
                    tripTypeSpinner.setSelection(0);

                } else {
                    // The error body is shown before the loader is dismissed. If reading the body
                    // throws, the trace is printed and the loader is still dismissed.
                    try {
                        helper.showErrorMessage(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(@NonNull Call<StationRefListResponse> call, @NonNull Throwable t) {
                // getResources and getContext need an attached fragment, so a failure after
                // detaching is ignored.
                if (!isAdded()) return;
                loadingDialog.dismiss();
                helper.showAlertDialog((FragmentActivity) getContext(), getResources().getString(R.string.no_internet_connection_header), getResources().getString(R.string.no_internet_connection_text));
            }
        });
    }

    /**
     * Reads the picker extras under "latitude", "longtitude", "locationName", "input_id" and
     * "result", with 0 and "" as defaults. The picked fields are always overwritten. The start or
     * end point changes only when result is "success" and input_id is "1" or "2"; any other
     * input_id leaves both points unchanged.
     */
    private void handlePickerResult(Intent i) {
        Bundle data = i.getExtras();
        if (data != null) {
            pickedLatitude = data.getDouble("latitude", 0);
            pickedLongitude = data.getDouble("longtitude", 0);
            pickedName = data.getString("locationName", "");
            String inputId = data.getString("input_id", "");
            String result = data.getString("result", "");

            if (result.equals("success")) {
                if (inputId.equals("1")) {
                    startLocationInput.setText(pickedName);
                    startLatitude = pickedLatitude;
                    startLongitude = pickedLongitude;
                    startName = pickedName;
                } else if (inputId.equals("2")) {
                    endLocationInput.setText(pickedName);
                    endLatitude = pickedLatitude;
                    endLongitude = pickedLongitude;
                    endName = pickedName;
                }
            }
        }
    }

    /**
     * Without fine location, requests it with code 1. With the permission and GPS on, it asks the
     * fused client for the last known location and passes it to logLocation. With GPS off, it
     * parses the default coordinates from string resources into locals, and Double.parseDouble
     * throws NumberFormatException if those strings are not numbers.
     */
    @SuppressLint("MissingPermission")
    private void fetchLastLocation() {
        double latitude = 0.0;
        double longitude = 0.0;
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        } else {
            final LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Registering with the activity ties the listener to the activity's lifecycle, so
                // it is removed when the activity stops.
                locationClient.getLastLocation().addOnSuccessListener(getActivity(), location -> {
                    logLocation(location);
                });
            } else {
                latitude = Double.parseDouble(getResources().getString(R.string.default_latitude));
                longitude = Double.parseDouble(getResources().getString(R.string.default_longtitude));
            }
        }
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, so it must
     * stay public and take no arguments.
     */
    public CreateTripFragment() {
        // Required empty public constructor
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Runs before onCreateView, so the three context fields are set before initViews and
     * checkLocationPermissions use them.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // These casts assume the host is a FragmentActivity. Any other host throws
        // ClassCastException here, before onCreateView.
        fragmentActivity = (FragmentActivity) context;
        this.context = context;
        this.activity = (Activity) context;
    }

    /**
     * Inflates the layout and fills the form first, then checks the permissions. The Places client
     * is built only after that, so it is ready before the user can tap the location button.
     */
    @SuppressLint("MissingPermission")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_trip, container, false);
        initViews(view);
        boolean locationStatus = checkLocationPermissions();
        // Places must be initialized with the key before createClient, and placeRequest asks for
        // ID, NAME and LAT_LNG. The location button reads the name and LatLng from that result, and
        // may be tapped once the permission is granted later.
        Places.initialize(getActivity(), getResources().getString(R.string.google_place_api_key));
        placesClient = Places.createClient(getContext());
        List placeField = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG);
        placeRequest = FindCurrentPlaceRequest.builder(placeField).build();
        // Shown whenever any location permission was not granted, while checkLocationPermissions'
        // request is pending.
        if (!locationStatus) {
            helper.showAlertDialog((FragmentActivity) context, "GPS Warning!", "Enable GPS On This Device.");
        }
        return view;
    }

    /**
     * Handles only request code 1; any other code is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0) {
                    String permissionsDenied = "";
                    for (String per : permissions) {
                        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                            permissionsDenied += "\n" + per;
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Handles only the map picker's request code with RESULT_OK. A cancelled picker leaves the
     * start and end points unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            handlePickerResult(data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    // The start/end location inputs are only shown for route "0"
    private void setFormVisible(boolean visible) {
        // Toggles the eight location-related views together. GONE, unlike INVISIBLE, removes them
        // from layout, so the hidden rows take no space.
        if (visible) {
            topImage.setVisibility(View.VISIBLE);
            secondImage.setVisibility(View.VISIBLE);
            thirdImage.setVisibility(View.VISIBLE);
            nameLineImage.setVisibility(View.VISIBLE);
            lastNameLineImage.setVisibility(View.VISIBLE);
            startLocationInput.setVisibility(View.VISIBLE);
            endLocationInput.setVisibility(View.VISIBLE);
            locationButton.setVisibility(View.VISIBLE);
        } else {
            topImage.setVisibility(View.GONE);
            secondImage.setVisibility(View.GONE);
            thirdImage.setVisibility(View.GONE);
            nameLineImage.setVisibility(View.GONE);
            lastNameLineImage.setVisibility(View.GONE);
            startLocationInput.setVisibility(View.GONE);
            endLocationInput.setVisibility(View.GONE);
            locationButton.setVisibility(View.GONE);
        }
    }

}
