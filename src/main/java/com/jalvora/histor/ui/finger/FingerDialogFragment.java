/*
 * Shows a prompt built in code and, while resumed, runs a fingerprint check bound to the cipher
 * from setCipher; without a cipher, no check starts. onResume starts authentication with a fresh
 * CancellationSignal and onPause cancels it, so the sensor is used only while the dialog is
 * visible. The anonymous callback either passes success to HSFingerActivity or writes the failure
 * into mStatusView.
 */
package com.jalvora.histor.ui.finger;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvora.histor.R;

import javax.crypto.Cipher;

/**
 * Asks for a fingerprint with the given cipher; a match tells HSFingerActivity and closes.
 */
@SuppressLint("NewApi")
public class FingerDialogFragment extends DialogFragment {
    private Cipher mCipher;
    private CancellationSignal mCancellationSignal;
    private TextView mStatusView;

    public void setCipher(Cipher cipher) {
        mCipher = cipher;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 20 dp converted to pixels for this screen, used for the outer padding and the space
        // around the status line.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(getActivity());
        title.setText(R.string.finger_dialog_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        root.addView(title);
        mStatusView = new TextView(getActivity());
        mStatusView.setPadding(0, padding, 0, padding);
        root.addView(mStatusView);
        TextView cancel = new TextView(getActivity());
        cancel.setText(R.string.cancel);
        cancel.setTextColor(getResources().getColor(R.color.ff51a3ff));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);
        // Back presses and outside taps do not close the dialog; only the cancel text or a match
        // does.
        setCancelable(false);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        FingerprintManager manager = getActivity().getSystemService(FingerprintManager.class);
        if (manager == null || mCipher == null) {
            return;
        }
        // A CancellationSignal cannot be used again once cancelled, so each resume creates a new
        // one.
        mCancellationSignal = new CancellationSignal();
        manager.authenticate(new FingerprintManager.CryptoObject(mCipher), mCancellationSignal, 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        if (getActivity() instanceof HSFingerActivity) {
                            ((HSFingerActivity) getActivity()).onAuthenticated();
                        }
                        // Uses dismissAllowingStateLoss because the result may arrive after the
                        // activity has saved its state, when a plain dismiss would throw.
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        mStatusView.setText(R.string.finger_verify_fail);
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        // Shows the system's own message. Nothing restarts the check here, so
                        // after an error the dialog waits for cancel or the next resume.
                        mStatusView.setText(errString);
                    }
                }, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }
}
