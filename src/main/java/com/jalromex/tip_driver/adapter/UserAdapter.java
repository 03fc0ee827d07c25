/*
 * Lists chat users from the AccountHolder singleton's response as ChatMessageItem rows, each
 * showing the user's picture, name and a last-message preview taken from getCheckLastMessage().
 */
package com.jalromex.tip_driver.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalromex.tip_driver.context.AccountHolder;
import com.jalromex.tip_driver.model.ChatUser;
import com.jalromex.tip_driver.view.ChatMessageItem;

public class UserAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        // A null response or a null user list gives zero rows, so the list stays empty while
        // either is missing.
        if (AccountHolder.getInstance().getResponse() == null)
            return 0;
        else {
            if (AccountHolder.getInstance().getResponse().getUsers() == null)
                return 0;
            else
                return AccountHolder.getInstance().getResponse().getUsers().size();
        }
    }

    @Override
    public Object getItem(int i) {
        return AccountHolder.getInstance().getResponse().getUsers().get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(int i, View itemView, ViewGroup parent) {
        ChatMessageItem item;
        // Recycled views are reused by cast, which holds because this adapter creates only
        // ChatMessageItem rows.
        if (itemView != null)
            item = (ChatMessageItem) itemView;
        else
            item = new ChatMessageItem(parent.getContext());

        ChatUser chatUser = (ChatUser) getItem(i);
        // Each bind sets picture, name and preview, overwriting whatever a recycled row showed.
        item.setUserImage(chatUser.getUserPic());
        item.setUserName(chatUser.getName());
        item.setChatDetail(chatUser.getCheckLastMessage());

        return item;
    }
}
