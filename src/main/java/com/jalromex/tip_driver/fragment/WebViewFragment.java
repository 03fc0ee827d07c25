package com.jalromex.tip_driver.fragment;

import androidx.fragment.app.Fragment;

public class WebViewFragment extends Fragment {
    public static WebViewFragment newInstance() {
        return new WebViewFragment();
    }
}
