/*
 * Shows one chat thread and sends messages to it. onCreateView reads the user id from the "Login"
 * preferences and the contact id from the host intent, then loads the thread. Sending clears the
 * input and posts the text. Loading and sending both go through loadMessages, and a success reply
 * is rebuilt by showMessages into a fresh ChatAdapter.
 */
package com.jalromex.tip_driver.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.adapter.ChatAdapter;
import com.jalromex.tip_driver.context.ApiServiceLocator;
import com.jalromex.tip_driver.method.UiHelper;
import com.jalromex.tip_driver.model.ChatMessage;
import com.jalromex.tip_driver.model.StatusListResponse;
import com.jalromex.tip_driver.third_party.ChatBubble;
import com.jalromex.tip_driver.third_party.StationDetail;

import library.prefs.shared.factory.PrefsFactory;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The conversation between the driver and the contact ChatBoxActivity was started for
 * ("contactEmail": a driver's user_id or a company's id), and a field to write to them.
 */
public class ChatBoxFragment extends Fragment {

    private ListView chatList;
    private EditText messageInput;
    private UiHelper utils;
    private String userId;
    private String contactId;

    public static ChatBoxFragment newInstance() {
        return new ChatBoxFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat_box, container, false);
        utils = new UiHelper();

        // Get user session
        PrefsFactory.Builder session = PrefsFactory.with(getContext(), "Login");
        session.setContext(getContext());
        // A missing user_id yields "", which is posted as is.
        userId = session.build().getString("user_id", "");
        // The hosting intent must carry extras. ChatListFragment puts the contact's id under
        // "contactEmail".
        contactId = getActivity().getIntent().getExtras().getString("contactEmail", "");

        chatList = (ListView) v.findViewById(R.id.chat_lv);
        messageInput = (EditText) v.findViewById(R.id.message_et);
        Button sendButton = (Button) v.findViewById(R.id.send_btn);
        sendButton.setOnClickListener(view -> sendMessage());

        loadMessages(ApiServiceLocator.getInstance().getChatService().getChatMessages(userId, contactId));
        return v;
    }

    private void sendMessage() {
        String text = messageInput.getText().toString();
        // An empty text sends nothing.
        if (text.trim().equals(""))
            return;
        // The field is cleared as soon as the request is queued, not when the server answers.
        messageInput.setText("");
        loadMessages(ApiServiceLocator.getInstance().getChatService().sendChatMessage(userId, contactId, text));
    }

    /**
     * Both calls answer with the whole conversation, which replaces the one shown.
     */
    private void loadMessages(Call<StatusListResponse> call) {
        call.enqueue(new Callback<StatusListResponse>() {
            @Override
            public void onResponse(Call<StatusListResponse> call, Response<StatusListResponse> response) {
                if (response.isSuccessful()) {
                    // A successful HTTP reply with any other status leaves the screen unchanged.
                    if (response.body().getStatus().equals("success"))
                        showMessages(response.body().getItems());
                } else {
                    try {
                        // The error body can be read only once; its raw text becomes the message
                        // shown.
                        utils.showErrorMessage(response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<StatusListResponse> call, Throwable t) {
                // The callback can arrive after the fragment has left its activity. In that case
                // the dialog is skipped, because getResources would throw.
                if (getActivity() != null)
                    utils.showErrorDialog(getActivity(), getResources().getString(R.string.no_internet_connection_header), getResources().getString(R.string.no_internet_connection_text));
            }
        });
    }

    /**
     * A date row before the first message of each day; the driver's own messages on the right.
     */
    private void showMessages(List<ChatMessage> messages) {
        if (getContext() == null)
            return;
        ChatAdapter adapter = new ChatAdapter(getContext());
        // Each message's date is compared only with the previous message's date, so messages must
        // arrive grouped by day. For example, days A, A, B give one row for A and one for B, but
        // A, B, A give three date rows.
        String date = "";
        for (ChatMessage message : messages) {
            if (!message.getDate().equals(date)) {
                date = message.getDate();
                adapter.addMessage(new StationDetail(date, null, false, "date"));
            }
            // The bubble carries the sender's name, colour and time.
            ChatBubble bubble = new ChatBubble(message.getSenderName(), message.getColor(), message.getTime());
            // The third argument marks the driver's own messages, found by comparing the sender id
            // with the session user id.
            adapter.addMessage(new StationDetail(message.getMessage(), bubble, message.getSenderId().equals(userId), message.getType()));
        }
        // A new adapter is set on every load, so the previous list is replaced entirely rather
        // than appended to.
        chatList.setAdapter(adapter);
    }
}
