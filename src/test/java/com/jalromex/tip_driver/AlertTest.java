/*
 * Checks how the app handles push messages delivered to MyFirebaseMessagingService. A RECEIVE
 * intent carrying "title" and "message" extras makes the service show an AlertDialog over
 * whichever screen is in front. Its positive button starts MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP, and its negative button only closes the dialog. A NEW_TOKEN intent
 * stores its "token" extra in the "_" preferences under "fb".
 */
package com.jalromex.tip_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalromex.tip_driver.activity.ChatBoxActivity;
import com.jalromex.tip_driver.activity.ChatMessageListActivity;
import com.jalromex.tip_driver.activity.MainActivity;
import com.jalromex.tip_driver.third_party.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AlertTest extends ServerTest {

    /**
     * Builds the service with the intent, and startCommand delivers it as the service's first
     * command. The result is read back as the latest dialog shown, so a dialog of any other class
     * fails the cast.
     */
    private static AlertDialog push(String title, String message) {
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("title", title).putExtra("message", message)).create().startCommand(0, 1);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void pushedAlertShowsOnTheScreenInFrontAndShowOpensMain() {
        // Sets user_id before the screen starts, so the chat list opens logged in.
        loginPrefs().edit().putString("user_id", "1").commit();
        ChatMessageListActivity screen = start(ChatMessageListActivity.class, new Intent());
        AlertDialog dialog = push("งานใหม่", "มีงานรอบเย็นเพิ่ม");

        assertEquals("งานใหม่", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("มีงานรอบเย็นเพิ่ม", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close before reading the started intent.
        waitUntil(() -> !dialog.isShowing());
        Intent next = nextStarted(screen);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Masking with CLEAR_TOP lets the intent carry other flags as well.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void closeOnlyDismissesAndANewTokenIsKept() {
        ChatBoxActivity chat = start(ChatBoxActivity.class, new Intent().putExtra("contactEmail", "C001"));
        AlertDialog dialog = push("แจ้งเตือน", "ทดสอบ");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> !dialog.isShowing());
        // A null here means closing the alert started no screen.
        assertNull(nextStarted(chat));

        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent("com.google.firebase.messaging.NEW_TOKEN")
                .putExtra("token", "tok-1")).create().startCommand(0, 1);
        // The default "" makes a missing key fail the comparison instead of throwing.
        assertEquals("tok-1", RuntimeEnvironment.getApplication().getSharedPreferences("_", Context.MODE_PRIVATE).getString("fb", ""));
    }
}
