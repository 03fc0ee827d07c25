package com.jalromex.tip_driver.fragment;

import androidx.fragment.app.Fragment;

public class ChatListFragment extends Fragment {
    public static ChatListFragment newInstance() {
        return new ChatListFragment();
    }
}
