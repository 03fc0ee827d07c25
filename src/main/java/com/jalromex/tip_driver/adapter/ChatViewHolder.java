/*
 * Holds the views of one chat row; ChatAdapter fills only those its chosen layout contains.
 */
package com.jalromex.tip_driver.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ChatViewHolder {
    public View avatar;
    public TextView dateText;
    public ImageView pictureView;
    public TextView nameText;
    public TextView bodyText;
}
