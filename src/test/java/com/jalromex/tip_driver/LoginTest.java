/*
 * Robolectric tests that drive the login screen against the local server that ServerTest starts
 * for each test. Each test opens the form, waits for the job status reply to close its loading
 * dialog, types credentials and presses the login button. It then checks the "Login" preferences,
 * the text of the latest SweetAlertDialog, or the intent the screen started. Other tests cover a
 * stored user who skips the form, a screen rebuilt while its login reply is held back, a job
 * status call that fails after the screen closed, and the register button under a reseeded server.
 */
package com.jalromex.tip_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.jalromex.tip_driver.activity.CalendarActivity;
import com.jalromex.tip_driver.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import cn.pedant.SweetAlert.SweetAlertDialog;
import server.StubServer;

public class LoginTest extends ServerTest {

    /**
     * start() runs the activity to resumed, but the loading dialog only closes when the job status
     * reply reaches the main looper, so waitUntil idles the looper until then and fails after ten
     * seconds.
     */
    private LoginActivity openLogin() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // the job status reply closes the loading dialog that the form opens with
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return login;
    }

    /**
     * Both fields are set before the click, so the click handler reads these values and not
     * whatever was left from an earlier call.
     */
    private static void fill(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.login_email_TextField_id)).setText(email);
        ((EditText) login.findViewById(R.id.login_password_TextField_id)).setText(password);
        login.findViewById(R.id.loginBtn_id).performClick();
    }

    /**
     * Yields null while the latest dialog is closed, so a message from a dismissed dialog cannot
     * satisfy a later wait. The cast holds because every dialog this screen shows is a
     * SweetAlertDialog.
     */
    private static String shownText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.isShowing() ? ((SweetAlertDialog) dialog).getContentText() : null;
    }

    @Test
    public void seededDriverLogsInAndCalendarOpens() {
        LoginActivity login = openLogin();
        fill(login, "driver@example.com", "123456");

        // The login reply arrives off the main thread, so the test waits for user_id to be written
        // before it reads any key. The values below match the seeded driver, and bus_no is only
        // checked for presence.
        waitUntil(() -> loginPrefs().contains("user_id"));
        assertEquals("1", loginPrefs().getString("user_id", ""));
        assertEquals("101", loginPrefs().getString("bus_id", ""));
        assertEquals("E001", loginPrefs().getString("employee_id", ""));
        assertTrue(loginPrefs().contains("bus_no"));
        assertEquals("1", loginPrefs().getString("notification_status", ""));
        assertEquals(CalendarActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsShowTheirMessage() {
        LoginActivity login = openLogin();
        fill(login, "driver@example.com", "wrong");
        // The wrong password needs a server round trip, so the message is awaited, and no user_id
        // may be stored afterwards.
        waitUntil(() -> "ข้อมูลไม่ถูกต้อง กรุณาลองใหม่อีกครั้ง !".equals(shownText()));
        assertFalse(loginPrefs().contains("user_id"));

        fill(login, "", "123456");
        // An empty field is reported on the click itself, since the assertion follows performClick
        // with no wait.
        assertEquals("กรุณากรอก อีเมล์ / Email ของท่าน !", shownText());
        fill(login, "driver@example.com", "");
        assertEquals("กรุณากรอก รหัสผ่าน / Password ของท่าน !", shownText());
        // None of the three failed attempts may start another screen.
        assertNull(nextStarted(login));
    }

    @Test
    public void storedUserSkipsTheForm() {
        // commit() writes synchronously, so the stored user is already there when the activity is
        // created.
        loginPrefs().edit().putString("user_id", "1").commit();
        LoginActivity login = start(LoginActivity.class, new Intent());
        assertEquals(CalendarActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        // no form without listeners is left behind the calendar
        assertTrue(login.isFinishing());
    }

    @Test
    public void turnedScreenKeepsOneFormAndIgnoresTheFirstOnesReplies() throws Exception {
        // Login requests are held at the front until releaseReply, and then the server's real
        // reply is passed on.
        interceptReplies(200, "login");
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        fill(screen.get(), "driver@example.com", "123456");
        // recreate() destroys the form while its login request is still held and builds a new one
        // in its place.
        screen.recreate();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The held reply now reaches the destroyed first instance. The rebuilt screen must still
        // hold a single fragment and keep the typed email.
        releaseReply();

        LoginActivity turned = screen.get();
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
        assertEquals("driver@example.com",
                ((EditText) turned.findViewById(R.id.login_email_TextField_id)).getText().toString());
    }

    @Test
    public void lostJobStatusAfterTheScreenClosedIsIgnored() throws Exception {
        // Status 0 holds the job status request and then closes the connection without a reply, so
        // the call fails.
        interceptReplies(0, "job_status");
        // The screen is destroyed before the failure is delivered. The test passes if handling
        // that failure on the main looper throws nothing.
        Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().pause().stop().destroy();
        releaseReply();
    }

    @Test
    public void registerButtonFollowsTheJobStatus() throws Exception {
        // The register button is visible under the unchanged seed.
        assertEquals(View.VISIBLE, openLogin().findViewById(R.id.registerBtn_id).getVisibility());

        Path seed = Files.createTempFile("seed", ".json");
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        // The copy differs only where the text matches exactly, space after the colon included. If
        // it did not match, the seed would stay unchanged and the GONE assertion would fail.
        Files.write(seed, text.replace("\"registration_open\": \"1\"", "\"registration_open\": \"0\"")
                .getBytes(StandardCharsets.UTF_8));
        // The old server must release the port before a new one can bind it. The app's base URL
        // points at that port.
        server.stop();
        System.setProperty("stub.seed", seed.toString());
        try {
            server = StubServer.start(server.getPort());
        } finally {
            // Clearing the property in finally lets servers started later, including the next
            // test's, use the default seed again.
            System.clearProperty("stub.seed");
        }
        View register = openLogin().findViewById(R.id.registerBtn_id);
        assertEquals(View.GONE, register.getVisibility());
    }
}
