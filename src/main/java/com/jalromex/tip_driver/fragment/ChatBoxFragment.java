package com.jalromex.tip_driver.fragment;

import androidx.fragment.app.Fragment;

public class ChatBoxFragment extends Fragment {
    public static ChatBoxFragment newInstance() {
        return new ChatBoxFragment();
    }
}
