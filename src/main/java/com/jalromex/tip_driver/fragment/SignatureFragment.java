package com.jalromex.tip_driver.fragment;

import androidx.fragment.app.Fragment;

public class SignatureFragment extends Fragment {
    public static SignatureFragment newInstance() {
        return new SignatureFragment();
    }
}
