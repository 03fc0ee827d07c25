/*
 * A fixed-aspect chat row that shows a sender's name, the message text and a round avatar. The
 * constructor inflates the layout and then binds the three views. Callers fill the texts through
 * setters and start an image load through setUserImage, which Glide finishes asynchronously.
 */
package com.jalromex.tip_driver.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.method.UiHelper;
import com.jalromex.tip_driver.view.state.SavedBundleState;

import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ChatMessageItem extends ConstraintLayout {

    private TextView chatDetail, userName;
    private CircleImageView userImage;

    public ChatMessageItem(Context context) {
        super(context);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.list_item_chat_message, this);
    }

    private void bindViews() {
        UiHelper fontStyler = new UiHelper();
        userImage = findViewById(R.id.user_image);
        userName = findViewById(R.id.user_name);
        chatDetail = findViewById(R.id.chat_detail);

        // Only the user name gets the bold h1 font through UiHelper; the message text and the
        // avatar keep the layout's own styling.
        fontStyler.applyFont(userName, getResources().getString(R.string.font_main_bold), getResources().getDimension(R.dimen.scb_size_h1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height is a fixed fraction of the width.
        int measuredHeight = measuredWidth * 2 / 8;

        // Two eighths is one quarter of the width, truncated, so a 1080 px row is 270 px tall and
        // a 1001 px row is 250 px tall.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedBundleState ss = (SavedBundleState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        ss.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedBundleState ss = new SavedBundleState(superState);
        return ss;
    }

    public void setChatDetail(String chatDetailTV) {
        chatDetail.setText(chatDetailTV);
    }

    public void setUserImage(String imageUrl) {
        // Glide ties the request to this view's context, applies a circle crop to the loaded image
        // and places the result into the CircleImageView when loading finishes.
        Glide.with(getContext()).load(imageUrl).apply(RequestOptions.circleCropTransform()).into(userImage);
    }

    public void setUserName(String userNameTV) {
        userName.setText(userNameTV);
    }

}
