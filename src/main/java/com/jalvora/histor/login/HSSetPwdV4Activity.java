/*
 * Changes only where the set-up goes after the password: with the starting intent's
 * supportDeviceName extra true it opens HSDeviceNameActivity and finishes, while a missing extra
 * counts as false and keeps the parent's next page.
 */
package com.jalvora.histor.login;

import android.content.Intent;

/**
 * Sets the new box's admin password as HSSetPwdV3Activity does; a box whose firmware supports it
 * ("supportDeviceName") is then named before the set-up goes on.
 */
public class HSSetPwdV4Activity extends HSSetPwdV3Activity {

    @Override
    protected void goToNextPage() {
        if (getIntent().getBooleanExtra("supportDeviceName", false)) {
            startActivity(new Intent(this, HSDeviceNameActivity.class));
            finish();
        } else {
            super.goToNextPage();
        }
    }
}
