/*
 * Boots the app as the platform does and checks that the launcher screen hands off to the login
 * form, then prints the visible text of that form. The launcher class is read from the package
 * manager's launch intent instead of being named, so the test follows whatever the manifest
 * declares. After three seconds of main-looper time the launcher must have started LoginActivity
 * and be finishing. The login screen is then started from that same intent.
 */
package com.jalromex.tip_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalromex.tip_driver.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start as Android does it: MainApplication, then the manifest's launcher activity. The README's
 * start command runs this test; it prints the screen that the start reaches.
 */
public class StartAppTest extends ServerTest {

    @Test
    public void launcherLeadsToTheLoginForm() throws Exception {
        // Robolectric builds the application class from the manifest, so this confirms
        // MainApplication was instantiated before any activity runs.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = start(launcher, launch);

        // The handoff is driven by looper time, not wall time: idleFor runs every task posted up
        // to three seconds ahead, which covers a delayed start of the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = nextStarted(splash);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        LoginActivity login = start(LoginActivity.class, next);
        View form = login.findViewById(R.id.loginBtn_id);
        // The login button may become visible only after asynchronous setup, so the dump waits for
        // it instead of reading the tree at once.
        waitUntil(() -> form.isShown());
        StringBuilder screen = new StringBuilder(login.getClass().getSimpleName());
        describe(login.getWindow().getDecorView(), screen);
        System.out.println("Screen reached: " + screen);
    }

    /**
     * Walks the view tree depth first and appends each visible TextView's text, or its hint when
     * the text is empty, after " | ". A hidden view drops its whole subtree, because isShown also
     * fails for its children. Example: an empty field with a hint and a labelled button add " |
     * hint | label".
     */
    private static void describe(View view, StringBuilder into) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                into.append(" | ").append(shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), into);
            }
        }
    }
}
