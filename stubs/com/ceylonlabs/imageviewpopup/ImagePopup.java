/*
 * Stand-in for AndroidImagePopup's ImagePopup (com.github.chathuralakmal:AndroidImagePopup): the
 * library is served only on JitPack, which cannot be reached here. It shows an image in a Dialog:
 * initiatePopupWithGlide(url) builds the popup and starts loading the image with Glide (the real
 * Glide on the class path), viewPopup() shows it. The settings the app uses are kept: background
 * colour, full screen (else 90% of the screen), close icon hidden or not, close on image tap.
 */
package com.ceylonlabs.imageviewpopup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImagePopup {

    private final Context context;
    private int backgroundColor = Color.parseColor("#99000000");
    private boolean fullScreen;
    private boolean hideCloseIcon;
    private boolean imageOnClickClose;
    private Dialog dialog;

    public ImagePopup(Context context) {
        this.context = context;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setHideCloseIcon(boolean hideCloseIcon) {
        this.hideCloseIcon = hideCloseIcon;
    }

    public void setImageOnClickClose(boolean imageOnClickClose) {
        this.imageOnClickClose = imageOnClickClose;
    }

    /** Builds the popup for the image at imageUrl and starts loading it. */
    public void initiatePopupWithGlide(String imageUrl) {
        dialog = fullScreen
                ? new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
                : new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        FrameLayout layout = new FrameLayout(context);
        layout.setBackgroundColor(backgroundColor);

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        layout.addView(imageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        if (imageOnClickClose) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        if (!hideCloseIcon) {
            ImageView closeIcon = new ImageView(context);
            closeIcon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            closeIcon.setContentDescription("Close");
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            layout.addView(closeIcon, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }

        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (fullScreen) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                window.setLayout(metrics.widthPixels * 9 / 10, metrics.heightPixels * 9 / 10);
            }
        }

        Glide.with(context).load(imageUrl).into(imageView);
    }

    /** Shows the popup built by initiatePopupWithGlide. */
    public void viewPopup() {
        if (dialog == null) {
            throw new IllegalStateException("ImagePopup: call initiatePopupWithGlide before viewPopup");
        }
        dialog.show();
    }
}
