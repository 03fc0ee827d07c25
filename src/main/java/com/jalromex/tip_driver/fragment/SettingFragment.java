/*
 * Shows four labelled rows in a ListView, and a tap on a row starts the activity at the same index
 * in SCREENS. The rows are tied to the screens only by position, so the labels and SCREENS must
 * keep the same length and order.
 */
package com.jalromex.tip_driver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.activity.ChangePasswordActivity;
import com.jalromex.tip_driver.activity.ChatMessageListActivity;
import com.jalromex.tip_driver.activity.ProfileActivity;
import com.jalromex.tip_driver.activity.SignaturePadActivity;

/**
 * Settings: a list of the screens that nothing else opens (profile, change password, signature,
 * chats). Tapping a row starts its screen.
 */
public class SettingFragment extends Fragment {

    /** The screen of each row, in the order of the labels below. */
    private static final Class<?>[] SCREENS = {ProfileActivity.class, ChangePasswordActivity.class,
            SignaturePadActivity.class, ChatMessageListActivity.class};

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting, container, false);
        // Must list the labels in the same order as SCREENS; a new row needs an entry in both
        // arrays.
        String[] labels = {getString(R.string.label_profile), getString(R.string.label_change_password),
                getString(R.string.label_signature), getString(R.string.label_chat)};
        ListView settingList = (ListView) v.findViewById(R.id.setting_list);
        settingList.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, labels));
        // The position picks the class, so a tap on row 0 opens ProfileActivity and a tap on row 3
        // opens ChatMessageListActivity.
        settingList.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(getActivity(), SCREENS[position])));
        return v;
    }
}
