/*
 * Shows a signature pad with clear and save buttons. onCreateView reads the driver id from the
 * "Login" preferences. Save uses that id to name a PNG in the app's internal files directory, and
 * nothing is written while the pad is empty.
 */
package com.jalromex.tip_driver.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.jalromex.tip_driver.R;
import com.jalromex.tip_driver.method.UiHelper;

import library.prefs.shared.factory.PrefsFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A pad the driver signs on. Save writes the signature as "signature_<user_id>.png" in the app's
 * files.
 */
public class SignatureFragment extends Fragment {
    private UiHelper helper;
    private SignaturePad signaturePad;
    private String userId;

    public static SignatureFragment newInstance() {
        return new SignatureFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signature, container, false);
        helper = new UiHelper();

        PrefsFactory.Builder builder = PrefsFactory.with(getContext(), "Login");
        builder.setContext(getContext());
        // With no logged-in driver this is "", and the file becomes "signature_.png".
        userId = builder.build().getString("user_id", "");

        signaturePad = (SignaturePad) view.findViewById(R.id.signature_pad);
        // Clearing only empties the pad; a file already saved stays as it is.
        view.findViewById(R.id.signature_clear_btn).setOnClickListener(v -> signaturePad.clear());
        view.findViewById(R.id.signature_save_btn).setOnClickListener(v -> saveSignature());
        return view;
    }

    private void saveSignature() {
        if (signaturePad.isEmpty()) {
            helper.showWarning(getActivity(), "Warning !", "กรุณาเซ็นชื่อก่อนบันทึก");
            return;
        }
        // Opening this file for output truncates it, so each save replaces the same driver's
        // earlier signature.
        File file = new File(getContext().getFilesDir(), "signature_" + userId + ".png");
        // try-with-resources closes the stream even when compress or the dialog throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            signaturePad.getSignatureBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            helper.showSuccessDialog(getActivity(), "สำเร็จ", "บันทึกลายเซ็นเรียบร้อยแล้ว");
        } catch (IOException e) {
            // A failed write shows the exception's message as a toast, and the success dialog is
            // not shown.
            helper.showErrorMessage(e.getMessage());
        }
    }
}
