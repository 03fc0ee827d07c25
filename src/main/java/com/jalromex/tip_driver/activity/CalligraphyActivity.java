/*
 * Base activity that sets up ViewPump with a Calligraphy interceptor. Inflated views get the font
 * named by string resource font_main by default, or the font in their fontPath attribute when one
 * is set. Subclasses wrap their base context with ViewPumpContextWrapper and call initFont from
 * their own onCreate.
 */
package com.jalromex.tip_driver.activity;

import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalromex.tip_driver.R;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;

import io.github.inflationx.viewpump.ViewPump;

public abstract class CalligraphyActivity extends AppCompatActivity {

    // Installs the Calligraphy interceptor with the app's main font as default.
    protected void initFont() {
        // ViewPump.init stores one process-wide configuration, so each call replaces the previous
        // one with the same setup.
        ViewPump.Builder builder = ViewPump.builder();
        builder.addInterceptor(
                new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath(getResources().getString(R.string.font_main))
                                .setFontAttrId(R.attr.fontPath)
                                .build()
                ));
        ViewPump.init(builder.build());
    }

    /**
     * Android calls this overload for activities declared with a persistable mode, while the
     * subclasses shown override onCreate(Bundle).
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        initFont();
    }
}
