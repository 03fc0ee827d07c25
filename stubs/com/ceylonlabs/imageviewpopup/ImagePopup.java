/*
 * Stand-in for AndroidImagePopup's ImagePopup (com.github.chathuralakmal:AndroidImagePopup): the
 * library is served only on JitPack, which cannot be reached here. It shows an image in a full
 * screen Dialog: initiatePopupWithGlide(url) builds the popup and starts loading the image with
 * Glide (the real Glide on the class path), viewPopup() shows it, a tap on the image closes it.
 * The background colour is kept; the app always asks for full screen, no close icon and close on
 * image tap, which is what this popup does, so those setters change nothing.
 */
package com.ceylonlabs.imageviewpopup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImagePopup {

    private final Context context;
    private int backgroundColor = Color.parseColor("#99000000");
    private Dialog dialog;

    public ImagePopup(Context context) {
        this.context = context;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setFullScreen(boolean fullScreen) {
    }

    public void setHideCloseIcon(boolean hideCloseIcon) {
    }

    public void setImageOnClickClose(boolean imageOnClickClose) {
    }

    /** Builds the popup for the image at imageUrl and starts loading it. */
    public void initiatePopupWithGlide(String imageUrl) {
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(backgroundColor);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView);
        Glide.with(context).load(imageUrl).into(imageView);
    }

    /** Shows the popup built by initiatePopupWithGlide. */
    public void viewPopup() {
        dialog.show();
    }
}
