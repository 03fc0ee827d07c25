package com.jalromex.tip_driver.fragment;

import androidx.fragment.app.Fragment;

public class EmergencyFragment extends Fragment {
    public static EmergencyFragment newInstance() {
        return new EmergencyFragment();
    }
}
