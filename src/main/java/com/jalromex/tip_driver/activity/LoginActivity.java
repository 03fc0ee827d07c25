/*
 * Hosts the login fragment and turns the back key into a confirmation dialog instead of leaving
 * directly. Confirming calls moveTaskToBack(true), which sends the whole task to the background
 * rather than finishing the activity. Cancelling only dismisses the dialog. After the dialog is
 * shown, its message view is restyled with UiHelper's bold main font. Unlike the other screens
 * here, it registers no broadcast receiver.
 */
package com.jalromex.tip_driver.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.context.ContextHolder;
import com.jalromex.tip_driver.fragment.LoginFragment;
import com.jalromex.tip_driver.method.UiHelper;

public class LoginActivity extends CalligraphyActivity {
    private UiHelper uiHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // exit app
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ยืนยัน");
        builder
                .setMessage("ต้องการออกจากระบบใช่หรือไม่คะ ?");
        builder.setPositiveButton("ออกจากระบบ",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Passing true lets the task move back even when this is not the task's
                        // root activity, and the task stays alive to be returned to later.
                        moveTaskToBack(true);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("ยกเลิก",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

        // The dialog's message view exists only once the dialog has been shown, so this lookup
        // must follow alert.show(); before it, findViewById finds nothing.
        TextView messageText = (TextView) alert.findViewById(android.R.id.message);
        // Resources are read through ContextHolder's context rather than this activity. uiHelper
        // is already set because onCreate runs before the back key can reach this screen.
        uiHelper.applyFont(messageText, ContextHolder.getInstance().getContext().getResources().getString(R.string.font_main_bold), ContextHolder.getInstance().getContext().getResources().getDimension(R.dimen.text_24_size));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initFont();
        // A recreated screen keeps the login fragment that Android restores.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.contentContainer, LoginFragment.newInstance());
            ft.commit();
        }

        uiHelper = new UiHelper();
    }
}
