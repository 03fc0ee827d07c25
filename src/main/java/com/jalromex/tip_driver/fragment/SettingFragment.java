package com.jalromex.tip_driver.fragment;

import androidx.fragment.app.Fragment;

public class SettingFragment extends Fragment {
    public static SettingFragment newInstance() {
        return new SettingFragment();
    }
}
