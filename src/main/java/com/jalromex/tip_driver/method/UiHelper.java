package com.jalromex.tip_driver.method;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;
import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.context.ContextHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import cn.pedant.SweetAlert.SweetAlertDialog;
import library.prefs.shared.factory.PrefsFactory;

/**
 * Shared helpers of the screens: fonts, SweetAlert dialogs styled like the app's own, the
 * notification dialog, dates in Thai, map geometry and device values. Holds no state except the
 * last progress dialog it showed, which hideLoading closes.
 */
public class UiHelper {

    private static final String TAG = "UiHelper";

    private static final String[] THAI_MONTHS = {"มกราคม", "กุมภาพันธ์", "มีนาคม", "เมษายน",
            "พฤษภาคม", "มิถุนายน", "กรกฎาคม", "สิงหาคม", "กันยายน", "ตุลาคม", "พฤศจิกายน", "ธันวาคม"};

    // Dates as the server sends and expects them, and as the date field shows them.
    private static final String SERVER_DATE = "yyyy-MM-dd";
    private static final String SHOWN_DATE = "dd/MM/yyyy";

    private SweetAlertDialog loadingDialog;

    public UiHelper() {
    }

    /**
     * sizePx is a getDimension value in pixels. Dividing by density turns it back into dp, which
     * is set as sp, so the user's font scale still applies.
     */
    public void applyFont(TextView textView, String fontAssetPath, float sizePx) {
        Context context = textView.getContext();
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetPath);
        textView.setTypeface(typeface);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizePx / context.getResources().getDisplayMetrics().density);
        textView.setIncludeFontPadding(false);
    }

    /**
     * A progress dialog that the user cannot cancel. It is kept for hideLoading; callers may also
     * dismiss the returned dialog themselves.
     */
    public SweetAlertDialog showProgressDialog(Activity activity, String title, String content) {
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setCancelable(false);
        dialog.setOnShowListener(dialogInterface -> styleDialog((SweetAlertDialog) dialogInterface, false));
        dialog.show();
        loadingDialog = dialog;
        return dialog;
    }

    /**
     * Closes the progress dialog that showProgressDialog last showed, if it is still showing.
     */
    public void hideLoading(Activity activity) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * A progress dialog that closes itself after millis.
     */
    public void showTimedLoading(Activity activity, String title, String content, int millis) {
        final SweetAlertDialog dialog = showProgressDialog(activity, title, content);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }, millis);
    }

    /**
     * For errors with no screen to show them on (a raw error body, a failure's text): a toast on
     * the application context, and the log.
     */
    public void showErrorMessage(String message) {
        String text = String.valueOf(message);
        Log.e(TAG, text);
        Toast.makeText(ContextHolder.getInstance().getContext(), text, Toast.LENGTH_LONG).show();
    }

    public void showAlertDialog(Activity activity, String title, String message) {
        showMessageDialog(activity, SweetAlertDialog.NORMAL_TYPE, title, message);
    }

    public void showWarning(Activity activity, String title, String message) {
        showMessageDialog(activity, SweetAlertDialog.WARNING_TYPE, title, message);
    }

    public void showErrorDialog(Activity activity, String title, String message) {
        showMessageDialog(activity, SweetAlertDialog.ERROR_TYPE, title, message);
    }

    public void showSuccessDialog(Activity activity, String title, String message) {
        showMessageDialog(activity, SweetAlertDialog.SUCCESS_TYPE, title, message);
    }

    /**
     * The dialog for a pushed notification. The positive button closes it and opens
     * positiveIntent over a cleared top; the negative button only closes it, so negativeIntent is
     * not started.
     */
    public void showNotificationDialog(Activity activity, String title, String message, String positiveText,
                                       String negativeText, Intent positiveIntent, Intent negativeIntent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, (dialog, which) -> {
            dialog.dismiss();
            positiveIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(positiveIntent);
        });
        builder.setNegativeButton(negativeText, (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * The logged-in driver's id from the "Login" preferences, or "" before login.
     */
    public String getProfileId() {
        Context context = ContextHolder.getInstance().getContext();
        return PrefsFactory.with(context, "Login").setContext(context).build().getString("user_id", "");
    }

    public String getDeviceId() {
        return Settings.Secure.getString(ContextHolder.getInstance().getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Distance in metres.
     */
    public double distanceBetween(LatLng from, LatLng to) {
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[0];
    }

    /**
     * Initial bearing from one point to the other, in degrees clockwise from north (0 to 360).
     */
    public double bearingBetween(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double deltaLng = Math.toRadians(to.longitude - from.longitude);
        double y = Math.sin(deltaLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(deltaLng);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    public Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Today as "yyyy-MM-dd", the form of the jobs' goDate.
     */
    public String getTodayDate() {
        return new SimpleDateFormat(SERVER_DATE, Locale.US).format(new Date());
    }

    /**
     * The Thai name of a month counted from 0 (January).
     */
    public String getMonthName(int month0) {
        return THAI_MONTHS[month0];
    }

    /**
     * "yyyy-MM" as the Thai month name and the Buddhist-era year, e.g. "2024-05" gives
     * "พฤษภาคม 2567". Text of another form is returned as it is.
     */
    public String formatMonth(String yyyyMM) {
        Calendar calendar = parse(yyyyMM, "yyyy-MM");
        if (calendar == null) {
            return yyyyMM;
        }
        return getMonthName(calendar.get(Calendar.MONTH)) + " " + (calendar.get(Calendar.YEAR) + 543);
    }

    /**
     * "yyyy-MM-dd" as day, Thai month name and Buddhist-era year, e.g. "2024-05-03" gives
     * "3 พฤษภาคม 2567". Text of another form is returned as it is.
     */
    public String formatDate(String date) {
        Calendar calendar = parse(date, SERVER_DATE);
        if (calendar == null) {
            return date;
        }
        return calendar.get(Calendar.DAY_OF_MONTH) + " " + getMonthName(calendar.get(Calendar.MONTH)) + " "
                + (calendar.get(Calendar.YEAR) + 543);
    }

    /**
     * A date as the date field shows it ("dd/MM/yyyy") in the server's form ("yyyy-MM-dd"). Text
     * of another form is returned as it is.
     */
    public String convertDate(String shownDate) {
        Calendar calendar = parse(shownDate, SHOWN_DATE);
        if (calendar == null) {
            return shownDate;
        }
        return new SimpleDateFormat(SERVER_DATE, Locale.US).format(calendar.getTime());
    }

    /**
     * Whether "yyyy-MM-dd" at "HH:mm" lies after now. False when either cannot be read.
     */
    public boolean isAfterCurrentTime(String date, String time) {
        Calendar calendar = parse(date + " " + time, SERVER_DATE + " HH:mm");
        return calendar != null && calendar.getTimeInMillis() > System.currentTimeMillis();
    }

    /**
     * The date dayOffset days from today, as the date field shows it ("dd/MM/yyyy").
     */
    public String getDateText(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, dayOffset);
        return new SimpleDateFormat(SHOWN_DATE, Locale.US).format(calendar.getTime());
    }

    /**
     * The time now as "HH:mm".
     */
    public String getTimeText() {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
    }

    /**
     * Opens a date picker on the field's date (today if it has none) and writes the picked date
     * back as "dd/MM/yyyy".
     */
    public void showDatePicker(Activity activity, EditText dateInput) {
        Calendar calendar = parse(dateInput.getText().toString(), SHOWN_DATE);
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, (view, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year, month, dayOfMonth);
            dateInput.setText(new SimpleDateFormat(SHOWN_DATE, Locale.US).format(picked.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Opens a 24-hour time picker on the field's time (now if it has none) and writes the picked
     * time back as "HH:mm".
     */
    public void showTimePicker(Activity activity, EditText timeInput) {
        Calendar calendar = parse(timeInput.getText().toString(), "HH:mm");
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        TimePickerDialog dialog = new TimePickerDialog(activity, (view, hourOfDay, minute) ->
                timeInput.setText(String.format(Locale.US, "%02d:%02d", hourOfDay, minute)),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
        dialog.show();
    }

    private Calendar parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(text));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * One OK button that closes the dialog.
     */
    private void showMessageDialog(Activity activity, int type, String title, String message) {
        SweetAlertDialog dialog = new SweetAlertDialog(activity, type);
        dialog.setTitleText(title);
        dialog.setContentText(message);
        dialog.setConfirmText(activity.getString(R.string.ok_btn_text));
        dialog.setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismiss());
        dialog.setOnShowListener(dialogInterface -> styleDialog((SweetAlertDialog) dialogInterface, true));
        dialog.show();
    }

    /**
     * The styling the screens give their SweetAlert dialogs once shown: the bold main font on the
     * title, the main font on the text and the button, and the popup OK button colour.
     */
    private void styleDialog(SweetAlertDialog dialog, boolean confirmButton) {
        Context context = ContextHolder.getInstance().getContext();
        float textSize = context.getResources().getDimension(R.dimen.scb_size_h1);
        String font = context.getString(R.string.font_main);

        applyFont((TextView) dialog.findViewById(R.id.title_text), context.getString(R.string.font_main_bold), textSize);
        applyFont((TextView) dialog.findViewById(R.id.content_text), font, textSize);

        if (confirmButton) {
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            applyFont(button, font, textSize);
            // Context.getColor(int) exists from API 23; older devices get a fixed colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                button.setBackgroundColor(context.getColor(R.color.colorPopupOKButton));
            } else {
                button.setBackgroundColor(Color.parseColor("#B2BB1E"));
            }
        }
    }
}
