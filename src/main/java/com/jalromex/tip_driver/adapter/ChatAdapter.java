/*
 * Renders a chat thread of StationDetail entries kept in the adapter's own list, which grows only
 * through addMessage. For each row, getView picks one of five layouts from the entry's type and
 * isMine() flag: a date separator, the user's own text or picture bubble, or the other party's
 * text or picture bubble. Pictures load through Glide from the URL in getText() and open full
 * screen in an ImagePopup when tapped. Other-party text rows also show the sender name and tint
 * the avatar with the sender's color.
 */
package com.jalromex.tip_driver.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.method.UiHelper;
import com.jalromex.tip_driver.third_party.StationDetail;

import com.ceylonlabs.imageviewpopup.ImagePopup;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
    /**
     * Entries in display order; list position i maps straight to index i here.
     */
    List<StationDetail> messages = new ArrayList<StationDetail>();
    Context context;
    UiHelper helper;

    /**
     * The context inflates every row and is passed to Glide and ImagePopup; helper formats the
     * date separator text.
     */
    public ChatAdapter(Context context) {
        this.context = context;
        this.helper = new UiHelper();
    }

    /**
     * Appends at the end only; the list view draws the new row after the adapter's change
     * notification.
     */
    public void addMessage(StationDetail message) {
        this.messages.add(message);
    }

    @Override
    public int getCount() {
        return this.messages.size();
    }

    @Override
    public Object getItem(int i) {
        return this.messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(int i, View lineView, ViewGroup parent) {
        // A new holder and a freshly inflated layout are made on every call and the recycled
        // lineView is overwritten, so a row never reuses a view built for another message type.
        ChatViewHolder holder = new ChatViewHolder();
        LayoutInflater messageInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        StationDetail message = messages.get(i);
        // savedView collects the row from whichever branch runs; the early returns for empty
        // picture text bypass it.
        View savedView = null;
        // getType() of "date" makes a date separator; otherwise isMine() chooses the custom_my_* or
        // custom_their_* layouts, and any getType() other than "message" gets the picture layout.
        if(!message.getType().equals("date")) {
            if (message.isMine()) {
                if(!message.getType().equals("message")) {
                    lineView = messageInflater.inflate(R.layout.custom_my_message_picture, null);
                    holder.pictureView = (ImageView) lineView.findViewById(R.id.picture_iv);
                    holder.dateText = (TextView) lineView.findViewById(R.id.date);
                    lineView.setTag(holder);
                    // The timestamp comes from the sender object rather than from the message
                    // itself.
                    holder.dateText.setText(message.getSender().getDate());
                    // An empty getText() leaves the picture row with no image and no click handler.
                    if(message.getText().equals(""))
                        return lineView;

                    // centerCropTransform fills the thumbnail's bounds, cropping the edges rather
                    // than letterboxing.
                    com.bumptech.glide.Glide.with(context).load(message.getText()).apply(com.bumptech.glide.request.RequestOptions.centerCropTransform()).into(holder.pictureView);
                    // A new viewer is built on each bind; a tap on the picture calls its viewPopup().
                    ImagePopup imageViewer = new ImagePopup(context);
                    imageViewer.setBackgroundColor(Color.BLACK);
                    imageViewer.setFullScreen(true);
                    imageViewer.setHideCloseIcon(true);
                    imageViewer.setImageOnClickClose(true);
                    imageViewer.initiatePopupWithGlide(message.getText());
                    // The listener captures this row's own viewer, so each picture opens its own
                    // URL.
                    holder.pictureView.setOnClickListener((l) -> {
                        imageViewer.viewPopup();
                    });
                    savedView = lineView;
                }else {
                    // Own text bubbles show body and time only; no name or avatar is filled in.
                    lineView = messageInflater.inflate(R.layout.custom_my_message, null);
                    holder.bodyText = (TextView) lineView.findViewById(R.id.message_body);
                    holder.dateText = (TextView) lineView.findViewById(R.id.date);
                    lineView.setTag(holder);
                    holder.bodyText.setText(message.getText());
                    holder.dateText.setText(message.getSender().getDate());
                    savedView = lineView;
                }
            } else {
                if(!message.getType().equals("message")) {
                    // Mirrors the own-picture branch with the other party's layout, including the
                    // empty-text early return and the popup setup.
                    lineView = messageInflater.inflate(R.layout.custom_their_message_picture, null);
                    holder.pictureView = (ImageView) lineView.findViewById(R.id.picture_iv);
                    holder.dateText = (TextView) lineView.findViewById(R.id.date);
                    lineView.setTag(holder);
                    holder.dateText.setText(message.getSender().getDate());
                    if(message.getText().equals(""))
                        return lineView;

                    com.bumptech.glide.Glide.with(context).load(message.getText()).apply(com.bumptech.glide.request.RequestOptions.centerCropTransform()).into(holder.pictureView);
                    ImagePopup imageViewer = new ImagePopup(context);
                    imageViewer.setBackgroundColor(Color.BLACK);
                    imageViewer.setFullScreen(true);
                    imageViewer.setHideCloseIcon(true);
                    imageViewer.setImageOnClickClose(true);
                    imageViewer.initiatePopupWithGlide(message.getText());
                    holder.pictureView.setOnClickListener((l) -> {
                        imageViewer.viewPopup();
                    });
                    savedView = lineView;
                }else {
                    lineView = messageInflater.inflate(R.layout.custom_their_message,null);
                    // This layout's avatar must have a GradientDrawable background, or the cast
                    // when tinting it throws ClassCastException.
                    holder.avatar = lineView.findViewById(R.id.avatar);
                    holder.nameText = (TextView) lineView.findViewById(R.id.name);
                    holder.bodyText = (TextView) lineView.findViewById(R.id.message_body);
                    holder.dateText = (TextView) lineView.findViewById(R.id.date);
                    lineView.setTag(holder);
                    holder.nameText.setText(message.getSender().getName());
                    holder.bodyText.setText(message.getText());
                    holder.dateText.setText(message.getSender().getDate());
                    GradientDrawable drawable = (GradientDrawable) holder.avatar.getBackground();
                    // Color.parseColor accepts forms such as "#RRGGBB" and throws
                    // IllegalArgumentException on text it cannot parse, so the sender color must
                    // use such a form.
                    drawable.setColor(Color.parseColor(message.getSender().getColor()));
                    savedView = lineView;
                }
            }
        }
        else   {
            // Date separator rows put the formatted date in bodyText and read no sender fields.
            lineView = messageInflater.inflate(R.layout.custom_date_message,null);
            holder.bodyText = (TextView) lineView.findViewById(R.id.message_body);
            lineView.setTag(holder);
            // Date rows show getText() passed through helper.formatDate.
            holder.bodyText.setText(helper.formatDate(message.getText()));
            savedView = lineView;
        }

        return savedView;
    }
}
