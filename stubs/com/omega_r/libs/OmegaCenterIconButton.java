/*
 * Stand-in for OmegaCenterIconButton (com.omega_r.libs): the library is served only on JitPack,
 * which cannot be reached here. A plain AppCompatButton; centring its icon beside the text is only
 * drawing.
 */
package com.omega_r.libs;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class OmegaCenterIconButton extends AppCompatButton {

    public OmegaCenterIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
