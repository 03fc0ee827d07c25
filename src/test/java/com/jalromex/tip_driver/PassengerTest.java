package com.jalromex.tip_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jalromex.tip_driver.activity.BusListActivity;
import com.jalromex.tip_driver.activity.InstructionActivity;
import com.jalromex.tip_driver.activity.MainActivity;
import com.jalromex.tip_driver.activity.ReviewRateActivity;
import com.jalromex.tip_driver.activity.SearchBusActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class PassengerTest extends ServerTest {

    private static SweetAlertDialog shownDialog() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static MainActivity openMenu() {
        loginPrefs().edit().putString("user_id", "1").commit();
        MainActivity main = start(MainActivity.class, new Intent());
        ExpandableListView menu = main.findViewById(R.id.manage_request_tv);
        waitUntil(() -> menu.getExpandableListAdapter() != null);
        return main;
    }

    @Test
    public void busMenuListsTheDrawerAndOpensTheBusScreens() {
        MainActivity main = openMenu();
        ExpandableListView menu = main.findViewById(R.id.manage_request_tv);
        menu.layout(0, 0, 600, 2000);
        String[] labels = {main.getString(R.string.nav_menu_text_1), main.getString(R.string.nav_menu_text_4),
                main.getString(R.string.nav_menu_text_5)};
        assertEquals(3, menu.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(" " + labels[i], ((TextView) menu.getChildAt(i).findViewById(R.id.lblListHeader)).getText().toString());
        }

        main.findViewById(R.id.search_icon).performClick();
        assertEquals(SearchBusActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        main.findViewById(R.id.bus_icon).performClick();
        assertEquals(BusListActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        main.onBackPressed();
        assertEquals(main.getString(R.string.dialog_message_mian_text), shownDialog().getContentText());
        shownDialog().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertEquals(false, main.isFinishing());
    }

    @Test
    public void instructionsLoadTheMenusUrl() {
        MainActivity main = openMenu();
        ExpandableListView menu = main.findViewById(R.id.manage_request_tv);
        menu.performItemClick(null, 1, 1);
        Intent next = nextStarted(main);
        assertEquals(InstructionActivity.class.getName(), next.getComponent().getClassName());

        InstructionActivity instruction = start(InstructionActivity.class, next);
        WebView web = instruction.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:" + server.getPort() + "/instruction", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void reviewIsSentAndTheFormResets() {
        loginPrefs().edit().putString("user_id", "1").commit();
        ReviewRateActivity review = start(ReviewRateActivity.class, new Intent());
        MaterialRatingBar stars = review.findViewById(R.id.rating_bar);
        EditText text = review.findViewById(R.id.rating_text);
        View send = review.findViewById(R.id.rating_btn);

        send.performClick();
        assertEquals("กรุณาเลือกความชื่นชอบของท่าน", shownDialog().getContentText());
        stars.setRating(4);
        send.performClick();
        assertEquals("กรุณากรอกข้อเสนอแนะของท่าน", shownDialog().getContentText());

        text.setText("รถมาตรงเวลา");
        send.performClick();
        shownDialog().getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        waitUntil(() -> shownDialog().getAlertType() == SweetAlertDialog.SUCCESS_TYPE);
        assertEquals("ขอบคุณสำหรับข้อเสนอแนะของท่าน", shownDialog().getContentText());
        assertEquals(0f, stars.getRating(), 0f);
        assertEquals("", text.getText().toString());
    }
}
