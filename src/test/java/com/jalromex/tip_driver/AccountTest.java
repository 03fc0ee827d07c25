/*
 * Drives the account screens under Robolectric using helpers inherited from ServerTest (start,
 * waitUntil, nextStarted, loginPrefs, interceptReplies, releaseReply). Each test types into form
 * fields, taps buttons and confirms SweetAlertDialog prompts, then checks the dialog shown, the
 * login SharedPreferences and the next activity the screen asked to start. Dialog state comes from
 * ShadowDialog's latest dialog. Wherever a screen sends a request, waitUntil comes before the
 * assertions. Most tests first store a user_id in the prefs before starting a screen, and logsIn
 * composes the other helpers into a full login that reports whether CalendarActivity follows.
 */
package com.jalromex.tip_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.android.material.navigation.NavigationView;
import com.jalromex.tip_driver.activity.CalendarActivity;
import com.jalromex.tip_driver.activity.ChangePasswordActivity;
import com.jalromex.tip_driver.activity.ChatMessageListActivity;
import com.jalromex.tip_driver.activity.LoginActivity;
import com.jalromex.tip_driver.activity.ProfileActivity;
import com.jalromex.tip_driver.activity.RegisterActivity;
import com.jalromex.tip_driver.activity.SettingActivity;
import com.jalromex.tip_driver.activity.SignaturePadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** Register, profile, change password, settings and log out, each run from its screen. */
public class AccountTest extends ServerTest {

    /**
     * Returns the most recent dialog only when it is a SweetAlertDialog that is still showing; a
     * dismissed dialog, or any other kind, gives null, so callers can poll for a new prompt.
     */
    private static SweetAlertDialog latest() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof SweetAlertDialog && dialog.isShowing() ? (SweetAlertDialog) dialog : null;
    }

    /** The content of the dialog showing now, if it is of the given type. */
    private static String shown(int type) {
        SweetAlertDialog dialog = latest();
        // Null both when no dialog shows and when its type differs, e.g. a WARNING text is not
        // returned by shown(ERROR_TYPE), so polling for one type ignores the other.
        return dialog != null && dialog.getAlertType() == type ? dialog.getContentText() : null;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the submit button and confirms the "are you sure" dialog. */
    private static void submitAndConfirm(Activity activity, int button) {
        activity.findViewById(button).performClick();
        // Assumes the tap opened a dialog; if none is showing, latest() is null and this line
        // throws, failing the test.
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String className(Intent intent) {
        // Comparing class names checks which screen the app asked to open; this needs an explicit
        // intent, whose component is set.
        return intent.getComponent().getClassName();
    }

    /** Logs in from the login form; true when CalendarActivity opens. */
    private boolean logsIn(String login, String password) {
        // Cleared first so the user_id check below reflects only this login and not one left over
        // from an earlier step.
        loginPrefs().edit().clear().commit();
        LoginActivity screen = start(LoginActivity.class, new Intent());
        // Waits for the dialog raised as the login screen starts to close before the form is
        // filled; the lambda assumes such a dialog exists.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        type(screen, R.id.login_email_TextField_id, login);
        type(screen, R.id.login_password_TextField_id, password);
        screen.findViewById(R.id.loginBtn_id).performClick();
        // Stops on either outcome: a stored user_id for success, or a NORMAL_TYPE dialog carrying
        // the refusal text for failure.
        waitUntil(() -> loginPrefs().contains("user_id") || shown(SweetAlertDialog.NORMAL_TYPE) != null);
        Intent next = nextStarted(screen);
        // False both when no screen was started and when a screen other than CalendarActivity was,
        // so a wrong password gives false.
        return next != null && className(next).equals(CalendarActivity.class.getName());
    }

    /**
     * Fills every register field except the phone, which each test passes in: empty to trigger the
     * local phone warning, or a number already taken to get the server's refusal.
     */
    private static void fillRegister(RegisterActivity screen, String tel) {
        type(screen, R.id.insert_new_user_name_et, "มานี");
        type(screen, R.id.insert_new_user_lastname_et, "มีนา");
        type(screen, R.id.phone_detail_et, tel);
        type(screen, R.id.password_et, "secret1");
    }

    @Test
    public void registerFromLoginThenLogInWithThePhone() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        login.findViewById(R.id.registerBtn_id).performClick();
        RegisterActivity register = start(RegisterActivity.class, nextStarted(login));

        fillRegister(register, "0855555555");
        register.findViewById(R.id.female_radioButton).performClick();
        submitAndConfirm(register, R.id.add_new_user_detail_btn);

        // On success, the new user's id, employee id and notification flag are written to the
        // prefs; "4", "E004" and "1" are the values the register reply must have carried.
        waitUntil(() -> loginPrefs().contains("user_id"));
        assertEquals("4", loginPrefs().getString("user_id", ""));
        assertEquals("E004", loginPrefs().getString("employee_id", ""));
        assertEquals("1", loginPrefs().getString("notification_status", ""));
        assertEquals(CalendarActivity.class.getName(), className(nextStarted(register)));

        // The phone number serves as the login here, with the password given at registration.
        assertTrue(logsIn("0855555555", "secret1"));
        assertEquals("4", loginPrefs().getString("user_id", ""));
    }

    @Test
    public void emptyFieldsWarnWithoutARequest() {
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        fillRegister(register, "");
        register.findViewById(R.id.add_new_user_detail_btn).performClick();
        // No request is sent: the warning is asserted straight after the tap, with no waitUntil
        // before it.
        assertEquals("กรุณากรอกเบอร์โทรศัพท์ของท่าน !", shown(SweetAlertDialog.WARNING_TYPE));

        // A stored user and name let ProfileActivity open; clearing the name field then triggers
        // that screen's own warning.
        loginPrefs().edit().putString("user_id", "1").putString("name", "สมชาย").commit();
        ProfileActivity profile = start(ProfileActivity.class, new Intent());
        type(profile, R.id.insert_new_user_name_et, "");
        profile.findViewById(R.id.add_new_user_detail_btn).performClick();
        assertEquals("กรุณากรอกชื่อของท่าน !", shown(SweetAlertDialog.WARNING_TYPE));

        ChangePasswordActivity change = start(ChangePasswordActivity.class, new Intent());
        // Only the confirm field is left empty, which gives the first ERROR_TYPE text.
        type(change, R.id.ot_start_date_et, "123456");
        type(change, R.id.ot_start_time_et, "abcdef");
        change.findViewById(R.id.change_password_btn).performClick();
        assertEquals("กรุณากรอกยืนยันรหัสผ่านใหม่ด้วยค่ะ !", shown(SweetAlertDialog.ERROR_TYPE));
        // abcdeg differs from abcdef only in its last letter, so the mismatch error follows. No
        // request is made, so the old password still works below.
        type(change, R.id.confirm_new_password_et, "abcdeg");
        change.findViewById(R.id.change_password_btn).performClick();
        assertEquals("รหัสผ่านใหม่และยืนยันรหัสผ่านใหม่ไม่ตรงกัน กรุณาตรวจสอบอีกครั้งค่ะ !",
                shown(SweetAlertDialog.ERROR_TYPE));
        // Proves the local checks sent nothing: the original password 123456 still logs in.
        assertTrue(logsIn("driver@example.com", "123456"));
    }

    @Test
    public void serverRefusalsShowTheirText() {
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        fillRegister(register, "0812345678");
        submitAndConfirm(register, R.id.add_new_user_detail_btn);
        waitUntil(() -> shown(SweetAlertDialog.WARNING_TYPE) != null);
        // 0812345678 is the phone held by user 1 in profileChangeIsStoredOnServerAndInPrefs, so
        // the register is refused with the server's own text.
        assertEquals("เบอร์โทรศัพท์นี้ลงทะเบียนแล้ว", shown(SweetAlertDialog.WARNING_TYPE));
        assertTrue(register.findViewById(R.id.add_new_user_detail_btn).isEnabled());
        assertNull(nextStarted(register));
        assertFalse(loginPrefs().contains("user_id"));

        loginPrefs().edit().putString("user_id", "1").commit();
        ChangePasswordActivity change = start(ChangePasswordActivity.class, new Intent());
        // A wrong current password with a matching new pair passes the local checks, so this
        // refusal comes from the server.
        type(change, R.id.ot_start_date_et, "wrong");
        type(change, R.id.ot_start_time_et, "abcdef");
        type(change, R.id.confirm_new_password_et, "abcdef");
        submitAndConfirm(change, R.id.change_password_btn);
        waitUntil(() -> shown(SweetAlertDialog.ERROR_TYPE) != null);
        assertEquals("รหัสผ่านเดิมไม่ถูกต้อง", shown(SweetAlertDialog.ERROR_TYPE));

        // a stored user skips the register form
        assertEquals(CalendarActivity.class.getName(),
                className(nextStarted(start(RegisterActivity.class, new Intent()))));
    }

    @Test
    public void calendarCachesTheDriverProfile() {
        // notification_status starts as "1", so the assertion below proves that the fetched
        // profile overwrote it with "0".
        loginPrefs().edit().putString("user_id", "3").putString("notification_status", "1").commit();
        start(CalendarActivity.class, new Intent());
        // Waits on tel and then reads the other cached fields, which the assertions expect to be
        // in place by then.
        waitUntil(() -> loginPrefs().contains("tel"));
        assertEquals("สมหญิง", loginPrefs().getString("name", ""));
        assertEquals("มีสุข", loginPrefs().getString("surname", ""));
        assertEquals("female", loginPrefs().getString("gender", ""));
        assertEquals("0861112222", loginPrefs().getString("tel", ""));
        assertEquals("0", loginPrefs().getString("notification_status", ""));
    }

    @Test
    public void settingsListOpensEachScreen() {
        loginPrefs().edit().putString("user_id", "1").commit();
        CalendarActivity calendar = start(CalendarActivity.class, new Intent());
        NavigationView drawer = calendar.findViewById(R.id.navigation_view);
        // Opens the settings screen through the drawer menu item, as a user would, rather than
        // starting it directly.
        drawer.getMenu().performIdentifierAction(R.id.menu_setting, 0);
        SettingActivity setting = start(SettingActivity.class, nextStarted(calendar));

        ListView list = setting.findViewById(R.id.setting_list);
        Class<?>[] screens = {ProfileActivity.class, ChangePasswordActivity.class, SignaturePadActivity.class,
                ChatMessageListActivity.class};
        // The list must have exactly these four rows in this order, and tapping row i must open
        // screens[i].
        assertEquals(screens.length, list.getCount());
        for (int i = 0; i < screens.length; i++) {
            shadowOf(list).performItemClick(i);
            assertEquals(screens[i].getName(), className(nextStarted(setting)));
        }
    }

    @Test
    public void profileChangeIsStoredOnServerAndInPrefs() {
        loginPrefs().edit().putString("user_id", "1").commit();
        // CalendarActivity runs first and caches the profile in the prefs, which the form then
        // shows.
        start(CalendarActivity.class, new Intent());
        waitUntil(() -> loginPrefs().contains("tel"));

        ProfileActivity profile = start(ProfileActivity.class, new Intent());
        EditText name = profile.findViewById(R.id.insert_new_user_name_et);
        assertEquals("สมชาย", name.getText().toString());
        assertEquals("ใจดี", ((EditText) profile.findViewById(R.id.insert_new_user_lastname_et)).getText().toString());
        assertEquals("0812345678", ((EditText) profile.findViewById(R.id.phone_detail_et)).getText().toString());
        assertTrue(((RadioButton) profile.findViewById(R.id.male_radioButton)).isChecked());

        name.setText("สมศักดิ์");
        profile.findViewById(R.id.female_radioButton).performClick();
        submitAndConfirm(profile, R.id.add_new_user_detail_btn);
        waitUntil(() -> shown(SweetAlertDialog.SUCCESS_TYPE) != null);
        assertEquals("บันทึกข้อมูลเรียบร้อยแล้ว", shown(SweetAlertDialog.SUCCESS_TYPE));
        assertEquals("สมศักดิ์", loginPrefs().getString("name", ""));
        assertEquals("female", loginPrefs().getString("gender", ""));
        assertTrue(profile.findViewById(R.id.add_new_user_detail_btn).isEnabled());

        // the server's copy: CalendarActivity fetches the profile afresh
        loginPrefs().edit().remove("name").remove("gender").commit();
        start(CalendarActivity.class, new Intent());
        waitUntil(() -> loginPrefs().contains("name"));
        assertEquals("สมศักดิ์", loginPrefs().getString("name", ""));
        assertEquals("female", loginPrefs().getString("gender", ""));
    }

    @Test
    public void changePasswordThenOnlyTheNewOneLogsIn() {
        loginPrefs().edit().putString("user_id", "1").commit();
        ChangePasswordActivity change = start(ChangePasswordActivity.class, new Intent());
        type(change, R.id.ot_start_date_et, "123456");
        type(change, R.id.ot_start_time_et, "abcdef");
        type(change, R.id.confirm_new_password_et, "abcdef");
        submitAndConfirm(change, R.id.change_password_btn);
        waitUntil(() -> shown(SweetAlertDialog.SUCCESS_TYPE) != null);
        assertEquals("เปลี่ยนรหัสผ่านเรียบร้อยแล้ว", shown(SweetAlertDialog.SUCCESS_TYPE));
        for (int id : new int[] {R.id.ot_start_date_et, R.id.ot_start_time_et, R.id.confirm_new_password_et}) {
            assertEquals("", ((EditText) change.findViewById(id)).getText().toString());
        }

        // The new password logs in and the old one no longer does; logsIn clears the prefs before
        // each try, so the two attempts do not affect each other.
        assertTrue(logsIn("driver@example.com", "abcdef"));
        assertFalse(logsIn("driver@example.com", "123456"));
    }

    @Test
    public void logOutClearsLoginAndShowsTheForm() {
        loginPrefs().edit().putString("user_id", "1").commit();
        CalendarActivity calendar = start(CalendarActivity.class, new Intent());
        waitUntil(() -> loginPrefs().contains("tel"));
        NavigationView drawer = calendar.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(R.id.menu_log_out, 0);
        // Confirms the log-out prompt; the prefs are checked right after, with no wait.
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(loginPrefs().getAll().isEmpty());
        Intent next = nextStarted(calendar);
        // a new task: no logged-in screen stays behind the form
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // The mask keeps only the two flags, so other flags on the intent do not affect the check.
        assertEquals(newTask, next.getFlags() & newTask);
        LoginActivity login = start(LoginActivity.class, next);
        assertTrue(login.findViewById(R.id.loginBtn_id).isShown());
        // With the prefs empty, the login screen stays open and starts nothing else.
        assertNull(nextStarted(login));
    }

    @Test
    public void serverErrorsLeaveTheSubmitButtonOn() throws Exception {
        // Register and update_profile get status 500 here; each submit must still end with its
        // button enabled again.
        interceptReplies(500, "register", "update_profile");
        RegisterActivity register = start(RegisterActivity.class, new Intent());
        fillRegister(register, "0855555555");
        submitAndConfirm(register, R.id.add_new_user_detail_btn);
        // The wait ends only once the submit button is enabled again after the failed request.
        waitUntil(register.findViewById(R.id.add_new_user_detail_btn)::isEnabled);

        loginPrefs().edit().putString("user_id", "1").putString("name", "สมชาย").putString("surname", "ใจดี").commit();
        ProfileActivity profile = start(ProfileActivity.class, new Intent());
        submitAndConfirm(profile, R.id.add_new_user_detail_btn);
        waitUntil(profile.findViewById(R.id.add_new_user_detail_btn)::isEnabled);
    }

    /** Sends the form of the screen, closes the screen, then the request fails. */
    private void leaveWhileSending(Class<? extends Activity> type, int button, int... fields) {
        // setup() runs the activity to resumed; the controller is kept so that it can be paused,
        // stopped and destroyed below.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, new Intent()).setup();
        for (int field : fields) {
            type(screen.get(), field, "abcdef");
        }
        submitAndConfirm(screen.get(), button);
        // The screen is destroyed before releaseReply lets the held reply go on, so the failure
        // reaches a closed screen; the test passes if nothing throws.
        screen.pause().stop().destroy();
        releaseReply();
    }

    @Test
    public void requestsLostAfterTheScreenClosedAreIgnored() throws Exception {
        // Uses status 0, unlike the 500 above; with all three requests held, each screen closes
        // before its reply comes.
        interceptReplies(0, "register", "update_profile", "change_password");
        leaveWhileSending(RegisterActivity.class, R.id.add_new_user_detail_btn, R.id.insert_new_user_name_et,
                R.id.insert_new_user_lastname_et, R.id.phone_detail_et, R.id.password_et);
        // ProfileActivity gets a stored user, name and surname, and is submitted without any
        // typing.
        loginPrefs().edit().putString("user_id", "1").putString("name", "สมชาย").putString("surname", "ใจดี").commit();
        leaveWhileSending(ProfileActivity.class, R.id.add_new_user_detail_btn);
        leaveWhileSending(ChangePasswordActivity.class, R.id.change_password_btn, R.id.ot_start_date_et,
                R.id.ot_start_time_et, R.id.confirm_new_password_et);
    }
}
