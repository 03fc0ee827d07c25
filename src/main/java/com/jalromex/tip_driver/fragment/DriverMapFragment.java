package com.jalromex.tip_driver.fragment;

import androidx.fragment.app.Fragment;

public class DriverMapFragment extends Fragment {
    public static DriverMapFragment newInstance() {
        return new DriverMapFragment();
    }
}
