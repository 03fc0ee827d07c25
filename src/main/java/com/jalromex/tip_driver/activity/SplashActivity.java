/*
 * Launch screen without a title bar that inflates activity_splash and puts SplashFragment into
 * contentContainer on first creation. Fonts come through the ViewPump-wrapped base context and
 * initFont.
 */
package com.jalromex.tip_driver.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.fragment.SplashFragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class SplashActivity extends CalligraphyActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView installs the content, or the
        // request is refused.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        initFont();

        // The fragment is added only when there is no saved state, so recreation does not add a
        // duplicate.
        if(savedInstanceState == null){
            androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentContainer, SplashFragment.newInstance());
            ft.commit();
        }
    }
}
