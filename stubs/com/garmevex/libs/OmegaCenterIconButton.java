/*
 * Stand-in for OmegaCenterIconButton (com.omega_r.libs, here under the package name the app uses,
 * com.garmevex.libs): the library is served only on JitPack, which cannot be reached here. An
 * AppCompatButton that keeps its left compound drawable (the icon) next to the text, the pair
 * centred in the button: it sets equal left and right padding around icon + drawablePadding + text.
 */
package com.garmevex.libs;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class OmegaCenterIconButton extends AppCompatButton {

    private final Rect textBounds = new Rect();

    public OmegaCenterIconButton(Context context) {
        super(context);
    }

    public OmegaCenterIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OmegaCenterIconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        centerIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        centerIcon();
    }

    private void centerIcon() {
        Drawable icon = getCompoundDrawables()[0] != null ? getCompoundDrawables()[0] : getCompoundDrawablesRelative()[0];
        if (icon == null || getWidth() == 0) {
            return;
        }
        String text = getText().toString();
        getPaint().getTextBounds(text, 0, text.length(), textBounds);
        int contentWidth = icon.getIntrinsicWidth() + getCompoundDrawablePadding() + textBounds.width();
        int side = Math.max(0, (getWidth() - contentWidth) / 2);
        if (getPaddingLeft() != side || getPaddingRight() != side) {
            setPadding(side, getPaddingTop(), side, getPaddingBottom());
        }
    }
}
