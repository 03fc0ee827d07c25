package com.jalromex.tip_driver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.activity.LoginActivity;

/**
 * Content of the launch screen. After a short pause it opens LoginActivity and finishes the splash
 * activity, so back from the login screen does not return here.
 */
public class SplashFragment extends Fragment {

    // How long the splash content stays on screen before the login screen opens.
    private static final long SPLASH_DELAY_MS = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable openLogin = new Runnable() {
        @Override
        public void run() {
            FragmentActivity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    };

    public SplashFragment() {
        // Required empty public constructor
    }

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    /**
     * The delay starts each time the screen comes to the front and is cancelled in onPause, so
     * the login screen is not opened while the splash screen is in the background.
     */
    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(openLogin, SPLASH_DELAY_MS);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(openLogin);
    }
}
