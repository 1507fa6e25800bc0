package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import java.lang.reflect.Method;

/**
 * Replacement for EasyPermissions' AppSettingsDialog (served only on AndroidX) over the support library: a dialog
 * that opens the app's details settings; either button ends in the activity's onActivityResult(DEFAULT_SETTINGS_REQ_CODE).
 */
public class AppSettingsDialog implements DialogInterface.OnClickListener {
    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;

    private final Activity activity;
    private final AlertDialog.Builder builder;

    private AppSettingsDialog(Builder b) {
        activity = b.activity;
        // Texts left unset stay null, so those parts don't show, while EasyPermissions falls back
        // to default strings.
        builder = new AlertDialog.Builder(activity, b.themeResId)
                .setCancelable(false)
                .setTitle(b.title)
                .setMessage(b.rationale)
                .setPositiveButton(b.positiveButton, this)
                .setNegativeButton(b.negativeButton, this);
    }

    public void show() {
        builder.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, DEFAULT_SETTINGS_REQ_CODE);
            return;
        }
        try {
            Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            m.setAccessible(true);
            // Invokes onActivityResult by reflection on the spot, while EasyPermissions delivers
            // the cancel through an activity result.
            m.invoke(activity, DEFAULT_SETTINGS_REQ_CODE, Activity.RESULT_CANCELED, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private String rationale;
        private String positiveButton;
        private String negativeButton;
        private int themeResId;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButton(String text) {
            positiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text) {
            negativeButton = text;
            return this;
        }

        public Builder setThemeResId(int themeResId) {
            this.themeResId = themeResId;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
