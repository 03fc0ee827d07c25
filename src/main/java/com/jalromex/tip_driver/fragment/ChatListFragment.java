/*
 * Lists chat contacts and opens a chat with one of them. The adapter is attached once in
 * onCreateView. Each onResume fetches the contacts of the "Login" user, stores the reply in
 * AccountHolder and asks the adapter to redraw, so the rows come from that holder and not from the
 * adapter itself. Tapping a row passes the contact's id and name to ChatBoxActivity.
 */
package com.jalromex.tip_driver.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.activity.ChatBoxActivity;
import com.jalromex.tip_driver.adapter.UserAdapter;
import com.jalromex.tip_driver.context.AccountHolder;
import com.jalromex.tip_driver.context.ApiServiceLocator;
import com.jalromex.tip_driver.method.UiHelper;
import com.jalromex.tip_driver.model.ChatUser;
import com.jalromex.tip_driver.model.ChatUsersResponse;

import library.prefs.shared.factory.PrefsFactory;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The driver's chat contacts (the company admin and whoever they have written with); a tap opens
 * the chat with that contact.
 */
public class ChatListFragment extends Fragment {

    private ListView userList;
    private UserAdapter adapter;
    private UiHelper utils;

    public static ChatListFragment newInstance() {
        return new ChatListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat_list, container, false);
        utils = new UiHelper();
        adapter = new UserAdapter();
        userList = (ListView) v.findViewById(R.id.chat_user_lv);
        userList.setAdapter(adapter);
        userList.setOnItemClickListener((parent, view, position, id) -> {
            // The cast assumes that the adapter's items are ChatUser objects.
            ChatUser user = (ChatUser) adapter.getItem(position);
            // The application serves as the intent's context, which is enough for an explicit
            // activity intent.
            Intent i = new Intent(getActivity().getApplication(), ChatBoxActivity.class);
            // The keys ChatBoxActivity reads: the contact's id under "contactEmail", as the other
            // callers pass the company id.
            i.putExtra("contactEmail", user.getUser());
            i.putExtra("contactName", user.getName());
            startActivity(i);
        });
        return v;
    }

    /**
     * Loaded on every return to the list, so the last messages are current.
     */
    @Override
    public void onResume() {
        super.onResume();
        PrefsFactory.Builder session = PrefsFactory.with(getContext(), "Login");
        session.setContext(getContext());
        // The id is read again on every resume, so a change of logged-in user is picked up.
        String userId = session.build().getString("user_id", "");

        Call<ChatUsersResponse> call = ApiServiceLocator.getInstance().getChatService().getChatUsers(userId);
        call.enqueue(new Callback<ChatUsersResponse>() {
            @Override
            public void onResponse(Call<ChatUsersResponse> call, Response<ChatUsersResponse> response) {
                if (response.isSuccessful()) {
                    // The holder is replaced before notifyDataSetChanged, so the redraw reads the
                    // new list.
                    AccountHolder.getInstance().setResponse(response.body());
                    adapter.notifyDataSetChanged();
                } else {
                    try {
                        // The raw error body text is shown as the message; reading it can throw
                        // IOException, which is only logged.
                        utils.showErrorMessage(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ChatUsersResponse> call, Throwable t) {
                // The dialog is skipped once the fragment has left its activity, because
                // getResources would then throw.
                if (getActivity() != null)
                    utils.showErrorDialog(getActivity(), getResources().getString(R.string.no_internet_connection_header), getResources().getString(R.string.no_internet_connection_text));
            }
        });
    }
}
