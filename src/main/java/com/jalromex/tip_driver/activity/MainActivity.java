/*
 * Hosts a navigation drawer around a MainTabFragment, fills the drawer's expandable menu from a
 * server request, and asks for confirmation before the back key leaves the app. onCreate wires the
 * toolbar, drawer toggle and icon listeners, then calls requestTokenAndLoad. That method shows a
 * progress dialog, fetches the Firebase instance ID and hands it to loadBusMenu. loadBusMenu calls
 * the trip service and passes the first returned menu to populateMenu, which builds the adapter
 * and the group click handling. uiHelper and drawerLayout are set in onCreate and shared by every
 * callback and handler.
 */
package com.jalromex.tip_driver.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.adapter.ExpandableMenuAdapter;
import com.jalromex.tip_driver.context.ApiServiceLocator;
import com.jalromex.tip_driver.context.ContextHolder;
import com.jalromex.tip_driver.fragment.MainTabFragment;
import com.jalromex.tip_driver.method.CustomExpandableListView;
import com.jalromex.tip_driver.method.UiHelper;
import com.jalromex.tip_driver.model.BusMenu;
import com.jalromex.tip_driver.model.BusMenuListResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends CalligraphyActivity  {

    /**
     * Shared by all navigation handlers; each one launches its screen and then closes the start
     * drawer.
     */
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private CustomExpandableListView menuList;
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 5dp at density
     * 2.75 gives 13.75 + 0.5 = 14.25, which becomes 14.
     */
    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
    private TextView navMenuText;
    /**
     * Sends the fixed first argument "1", the profile id and the Firebase device token, and
     * dismisses progressDialog on every path of both callbacks.
     */
    private void loadBusMenu(final String token, final SweetAlertDialog progressDialog,
                              InstanceIdResult instanceIdResult) {
        String deviceToken = instanceIdResult.getToken();
        ApiServiceLocator.getInstance().getTripService().getBusMenuList("1",token,deviceToken).enqueue(new Callback<BusMenuListResponse>() {
            @Override
            public void onResponse(Call<BusMenuListResponse> call, Response<BusMenuListResponse> response) {
                if (response.isSuccessful()) {
                    BusMenuListResponse responseBody = response.body();
                    // Any status other than "success" leaves the drawer menu unfilled and closes
                    // the dialog without a message.
                    if (responseBody.getStatus().equals("success")){
                        // Only the first menu in the response is used.
                        BusMenu busMenu = responseBody.getMenus().get(0);
                        populateMenu(busMenu);
                    }
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                    try {
                        // For a non-2xx reply the raw error body text is shown; reading it can
                        // throw IOException, which is only printed.
                        uiHelper.showErrorMessage(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<BusMenuListResponse> call, Throwable t) {
                progressDialog.dismiss();
                // Network or conversion failures show the throwable's toString text.
                uiHelper.showErrorMessage(t.toString());
            }
        });
    }
    /**
     * Assigned in onCreate before requestTokenAndLoad runs, so the request callbacks find it set.
     */
    private UiHelper uiHelper;
    /**
     * Starts a new MainActivity on top instead of reusing this one, after tinting the home entry.
     */
    private void openHome(View v){
        navMenuText.setBackgroundColor(getResources().getColor(R.color.colorDarkGray2));
        startActivity(new Intent(this.getApplication(), MainActivity.class));
        drawerLayout.closeDrawer(Gravity.START);
    }
    private void openSearchBus(View v) {
        startActivity(new Intent(this.getApplication(),SearchBusActivity.class));
        drawerLayout.closeDrawer(Gravity.START);
    }
    private void openBusList(View v) {
        startActivity(new Intent(this.getApplication(),BusListActivity.class));
        drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * Positions match the three headers built in populateMenu: 0 reopens this screen, 1 opens
     * InstructionActivity with the menu's instruction as the "url" extra, and 2 opens
     * ReviewRateActivity. Returning false leaves the click unconsumed, so the list still does its
     * default expand or collapse.
     */
    private boolean onGroupClick(BusMenu busMenu, ExpandableListView parent, View v,int groupPosition, long id){
        if (groupPosition == 0) {
            startActivity(new Intent(this.getApplication(), MainActivity.class));
            drawerLayout.closeDrawer(Gravity.START);
        }
        if (groupPosition == 1) {
            Intent myIntent = new Intent(this.getApplication(), InstructionActivity.class);
            myIntent.putExtra("url",busMenu.getInstruction());
            startActivity(myIntent);
            drawerLayout.closeDrawer(Gravity.START);
        }
        if (groupPosition == 2) {
            startActivity(new Intent(this.getApplication(), ReviewRateActivity.class));
            drawerLayout.closeDrawer(Gravity.START);
        }
        return false;
    }

    /**
     * The progress dialog is shown before the asynchronous token request. loadBusMenu's callbacks
     * dismiss it, or a failed token request does.
     */
    private void requestTokenAndLoad(){
        final String token = uiHelper.getProfileId();
        final SweetAlertDialog progressDialog = uiHelper.showProgressDialog(this, "Loading", "Wait For Loading...");
        // The profile id is read before the asynchronous call, so the lambda uses the value from
        // request time; a failed token request only dismisses the dialog and shows no message.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(instanceIdResult -> loadBusMenu(token, progressDialog, instanceIdResult))
                .addOnFailureListener(e -> progressDialog.dismiss());
    }
    /**
     * The header strings, each with a leading space, are also the map keys, so child lists are
     * found only by the exact header text.
     */
    private void populateMenu(BusMenu busMenu) {
        List<String> listDataHeader = new ArrayList<>();
        HashMap<String, List<String>> listDataChild = new HashMap<String, List<String>>();
        listDataHeader.add(" " + getString(R.string.nav_menu_text_1));
        listDataHeader.add(" " + getString(R.string.nav_menu_text_4));
        listDataHeader.add(" " + getString(R.string.nav_menu_text_5));
        List<String> bus_menu_text = new ArrayList<>();
        for(int x = 0; x< busMenu.getBusMenu().size(); x++){
            bus_menu_text.add("- " + busMenu.getBusMenu().get(x).getBusName());
        }
        listDataChild.put(listDataHeader.get(1), bus_menu_text);
        List<String> empty_array = new ArrayList<>();
        listDataChild.put(listDataHeader.get(0), empty_array); // Header, Child data
        listDataChild.put(listDataHeader.get(1), empty_array); // Header, Child data
        listDataChild.put(listDataHeader.get(2), empty_array); // Header, Child data
        // The adapter also receives busMenu itself along with the header and child data.
        ExpandableMenuAdapter expandableNavAdapter = new ExpandableMenuAdapter(MainActivity.this, listDataHeader, listDataChild, busMenu);
        menuList.setAdapter(expandableNavAdapter);
        // The listener captures this busMenu, so group 1 opens the instruction of the menu that
        // was loaded last.
        menuList.setOnGroupClickListener((parent, v, groupPosition, id) -> onGroupClick(busMenu, parent, v, groupPosition,id));

        // Child clicks return false and so are never consumed here.
        menuList.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> false);
    }
    /**
     * Confirm moves the whole task to the back instead of finishing, so this activity stays alive;
     * cancel only dismisses.
     */
    private void showExitDialog() {
        final SweetAlertDialog exitDialog = new SweetAlertDialog(this);
        exitDialog.setTitleText("");
        exitDialog.setContentText(getResources().getString(R.string.dialog_message_mian_text));
        exitDialog.setConfirmText(getResources().getString(R.string.ok_btn_text));
        exitDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                exitDialog.dismiss();
                moveTaskToBack(true);
            }
        });
        exitDialog.setCancelText(getResources().getString(R.string.cancel_btn_text));
        exitDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                exitDialog.dismiss();
            }
        });
        // Styling runs in onShow, after the dialog has built its text views and buttons.
        exitDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                SweetAlertDialog sDialog = (SweetAlertDialog) dialog;

                // Apply Font Title
                TextView titleSweet = (TextView) sDialog.findViewById(R.id.title_text);
                Typeface titleTypeface = Typeface.createFromAsset(ContextHolder.getInstance().getContext().getAssets(), ContextHolder.getInstance().getContext().getString(R.string.font_main_bold));
                float titleSizePx = ContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.scb_size_h1);
                // Converts the dimension from pixels to sp for COMPLEX_UNIT_SP; for example, 48px
                // at density 2 gives 24sp, which shows as 48px again when the font scale is 1.
                float titleSizeSp = titleSizePx / ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().density;
                titleSweet.setTypeface(titleTypeface);
                titleSweet.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSizeSp);
                titleSweet.setIncludeFontPadding(false);

                // Apply Font Detail
                TextView contentSweet = (TextView) sDialog.findViewById(R.id.content_text);
                Typeface contentTypeface = Typeface.createFromAsset(ContextHolder.getInstance().getContext().getAssets(), ContextHolder.getInstance().getContext().getString(R.string.font_main));
                // The content text uses the same size dimension as the title but the regular font.
                float contentSizePx = ContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.scb_size_h1);
                float contentSizeSp = contentSizePx / ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().density;
                contentSweet.setTypeface(contentTypeface);
                contentSweet.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSizeSp);
                contentSweet.setIncludeFontPadding(false);

                // Confirm Button
                Button okBtn = exitDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                okBtn.setTypeface(contentTypeface);
                okBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSizeSp);
                okBtn.setIncludeFontPadding(false);
                // Context.getColor needs API 23, so older devices get a literal color string
                // instead.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    okBtn.setBackgroundColor(ContextHolder.getInstance().getContext().getColor(R.color.colorPopupOKButton));
                } else {
                    okBtn.setBackgroundColor(Color.parseColor("#B2BB1E"));
                }
                // Cancel Button
                Button cancelBtn = exitDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                cancelBtn.setTypeface(contentTypeface);
                cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSizeSp);
                cancelBtn.setIncludeFontPadding(false);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    cancelBtn.setBackgroundColor(ContextHolder.getInstance().getContext().getColor(R.color.colorPopupCancelButton));
                } else {
                    cancelBtn.setBackgroundColor(Color.parseColor("#B2BB1E"));
                }
            }
        });
        exitDialog.show();
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply fonts to views as they are inflated; it
        // has to happen here, before any layout is set.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    /**
     * Never calls super, so back never finishes the activity; it closes an open drawer and then
     * shows the exit dialog every time.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
        showExitDialog();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFont();
        setContentView(R.layout.navigation_drawer);
        // The fragment is added only on first creation; after recreation the FragmentManager
        // restores the existing one, so no duplicate is stacked.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.contentContainer, MainTabFragment.newInstance());
            fragmentTransaction.commit();
        }
        uiHelper = new UiHelper();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        navMenuText = findViewById(R.id.nav_menu_id_1);
        final ImageView searchIcon = findViewById(R.id.search_icon);
        final ImageView busIcon = findViewById(R.id.bus_icon);
        uiHelper.applyFont(navMenuText, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.scb_size_h1));
        drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout,
                toolbar,
                R.string.open_drawer,
                R.string.close_drawer);
        drawerLayout.addDrawerListener(drawerToggle);
        // Matches the toggle's indicator to the drawer's current open or closed state.
        drawerToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Replaces the toggle's icon; taps on it are handled by the listener below, which opens or
        // closes the drawer by hand.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.hamberger);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        menuList = findViewById(R.id.manage_request_tv);
        menuList.setExpanded(true);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // Places the group indicator from 200dp to 5dp left of the screen's right edge; for
        // example, at width 1080 and density 3, the bounds are 480 and 1065.
        menuList.setIndicatorBounds(width - dpToPx(200), width - dpToPx(5));

        navMenuText.setOnClickListener(v -> openHome(v));
        searchIcon.setOnClickListener(v -> openSearchBus(v));
        busIcon.setOnClickListener(v -> openBusList(v));

        // Called last so that uiHelper, menuList and drawerLayout are all set before any callback
        // can use them.
        requestTokenAndLoad();
    }

}
