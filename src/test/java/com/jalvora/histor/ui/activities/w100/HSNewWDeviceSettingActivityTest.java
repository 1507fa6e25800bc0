/*
 * Robolectric tests of the W100 settings, where each change made in the UI is checked by opening
 * the settings again or by asking the box. openSettings logs the W100's admin in on its first call
 * and keeps the main activity in client. Later calls reach a new settings screen through the side
 * menu. JUnit builds a new instance for each test, so each test logs in once. Box.next takes up
 * the activity that the last click started. Some tests first put networks or disks on the box, and
 * one clears the server's in-range network map by reflection. dialogTitle, diskNames and boxLogin
 * read back dialog titles, disk rows and the box's login code.
 */
package com.jalvora.histor.ui.activities.w100;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.w100new.HSWDeviceConnectWiFiActivity;
import com.jalvora.histor.ui.activities.w100new.HSWDeviceModifyWiFiTipActivity;
import com.jalvora.histor.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.BoxServer;
import testsupport.Await;
import testsupport.Box;
import testsupport.Lists;

/** The W100's settings, from the side menu once its admin has logged in: each change read back from the box. */
@RunWith(RobolectricTestRunner.class)
public class HSNewWDeviceSettingActivityTest {
    /**
     * Main activity of the W100 login; null until the first openSettings call sets it.
     */
    private HSMainActivity client;

    @Test
    public void theWifiFrequencyChosenIsSetOnTheW100() {
        HSNewWDeviceSettingActivity settings = openSettings();
        TextView current = settings.findViewById(R.id.current_wifi_frequency);
        // Waiting for 2.4G confirms the settings have loaded the box's value before it is changed.
        Await.until(() -> "2.4G".equals(current.getText().toString()));
        settings.findViewById(R.id.wifi_frequency_mode).performClick();
        HSWNewWifiFrequencyModeActivity frequencies = Box.next(HSWNewWifiFrequencyModeActivity.class);
        ListView list = frequencies.findViewById(R.id.frequency_list);
        // The list has two rows, with 5G at index 1; clicking that row picks it, and the row's
        // check box showing marks the choice as applied.
        assertEquals(2, list.getChildCount());
        assertEquals("5G", ((TextView) list.getChildAt(1).findViewById(R.id.mode)).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 1);
        Await.until(() -> list.getChildAt(1).findViewById(R.id.choice_box).isShown());

        // A second settings screen is opened, so 5G has to come back from the box and not from the
        // screen that made the change.
        TextView readBack = openSettings().findViewById(R.id.current_wifi_frequency);
        Await.until(() -> "5G".equals(readBack.getText().toString()));
    }

    @Test
    public void theW100JoinsTheHomeWifiOnceItsPasswordIsRight() {
        // Both networks are added to the box that Box.start() returns; home-19, added second, is
        // expected at row 1.
        Box.start().addWifi("cafe-19", "cafe-pass-19");
        Box.start().addWifi("home-19", "home-pass-19");
        openSettings().findViewById(R.id.rlHomeWifi).performClick();
        HSNewWifiSettingActivity wifi = Box.next(HSNewWifiSettingActivity.class);
        ListView networks = wifi.findViewById(R.id.lv_wifi_list);
        Await.until(() -> networks.getAdapter().getCount() == 2);
        View home = Lists.row(networks, 1);
        assertEquals("home-19", ((TextView) home.findViewById(R.id.tvWifiName)).getText().toString());
        networks.performItemClick(home, 1, 1);
        HSWDeviceConnectWiFiActivity join = Box.next(HSWDeviceConnectWiFiActivity.class);
        EditText password = join.findViewById(R.id.input_pwd);
        // A wrong password comes first. The incorrect-password dialog must appear and be dismissed
        // before the right one is typed on the same screen.
        password.setText("not-the-pass");
        join.findViewById(R.id.base_act_right_btn).performClick();
        Await.until(() -> dialogTitle().equals(join.getString(R.string.incorrect_password)));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();

        password.setText("home-pass-19");
        join.findViewById(R.id.base_act_right_btn).performClick();
        Await.until(() -> dialogTitle().equals(join.getString(R.string.connected_success)));
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // The connect screen's result is handed back by hand, because Robolectric does not deliver
        // activity results between built activities. The Wi-Fi list then starts the tip screen
        // with the ssid extra.
        shadowOf(wifi).receiveResult(join.getIntent(), shadowOf(join).getResultCode(), shadowOf(join).getResultIntent());
        Intent tip = shadowOf(wifi.getApplication()).getNextStartedActivity();
        assertEquals(HSWDeviceModifyWiFiTipActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals("home-19", tip.getStringExtra("ssid"));

        TextView readBack = openSettings().findViewById(R.id.current_wifi);
        Await.until(() -> "home-19".equals(readBack.getText().toString()));

        // On it, router mode is offered at once: the work mode screen opens the network list with
        // the W100's network, whose connect button is on while the list loads.
        Intent router = new Intent(wifi, HSRouterWifiActivity.class).putExtra("currentWifiSsid", "home-19");
        // Only create runs, so tvConnect's enabled state is the one it has while the list is still
        // loading.
        assertTrue(Robolectric.buildActivity(HSRouterWifiActivity.class, router).create().get().findViewById(R.id.tvConnect).isEnabled());
    }

    @Test
    public void theHomeWifiListEmptiesOnceNoNetworkIsLeftInTheW100sRange() throws Exception {
        Box.start().addWifi("cafe-19", "cafe-pass-19");
        openSettings().findViewById(R.id.rlHomeWifi).performClick();
        HSNewWifiSettingActivity wifi = Box.next(HSNewWifiSettingActivity.class);
        ListView networks = wifi.findViewById(R.id.lv_wifi_list);
        // A first row confirms that cafe-19 was listed before the networks are removed.
        Await.until(() -> Lists.row(networks, 0) != null);
        // the routers around are switched off: the W100's next look, 10 s on, finds none
        Field inRange = BoxServer.class.getDeclaredField("wifiInRange");
        inRange.setAccessible(true);
        ((Map<?, ?>) inRange.get(BoxServer.running())).clear();
        Await.until(() -> networks.getChildCount() == 0);
        // closed, the screen looks no more
        wifi.findViewById(R.id.base_act_right_btn).performClick();
    }

    @Test
    public void theAdminsPasswordIsChangedOnTheW100OnceTheOldOneIsRight() throws Exception {
        openSettings().findViewById(R.id.rl_manmage_password).performClick();
        Box.next(HSW100AccountActivity.class).findViewById(R.id.rlModifyLoginPwd).performClick();
        HSW100ModifyPwdActivity change = Box.next(HSW100ModifyPwdActivity.class);
        ((EditText) change.findViewById(R.id.etOldPwd)).setText("not-the-password");
        ((EditText) change.findViewById(R.id.etNewPwd)).setText("w100-new-1");
        ((EditText) change.findViewById(R.id.etAgainNewPwd)).setText("w100-new-1");
        change.findViewById(R.id.tvComplete).performClick();
        TextView error = change.findViewById(R.id.tvErrorMessage);
        Await.until(() -> change.getString(R.string.incorrect_password).equals(error.getText().toString()));
        // Code 0 for the old password shows that the refused attempt left the box's password
        // unchanged.
        assertEquals(0, boxLogin(Box.PASSWORD));

        ((EditText) change.findViewById(R.id.etOldPwd)).setText(Box.PASSWORD);
        change.findViewById(R.id.tvComplete).performClick();
        // The screen finishing is taken as the change being accepted, after which the new password
        // must log in with code 0.
        Await.until(change::isFinishing);
        assertEquals(0, boxLogin("w100-new-1"));
    }

    @Test
    public void theGesturePasswordsChangeAsksForTheLoginPasswordAndTakesIt() {
        openSettings().findViewById(R.id.rl_manmage_password).performClick();
        HSW100AccountActivity account = Box.next(HSW100AccountActivity.class);
        // The gesture switch is turned on before the change row is tapped. The dialog that asks
        // for the login password closing after the right one is the test's pass condition.
        account.findViewById(R.id.switchGesture).performClick();
        account.findViewById(R.id.rlModifyGesturePwd).performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        ((EditText) verify.findViewById(R.id.etContent)).setText(Box.PASSWORD);
        verify.findViewById(R.id.btnConfirm).performClick();
        Await.until(() -> !verify.isShowing());
    }

    @Test
    public void theSdCardsAutoImportIsTurnedOnOnTheW100() {
        openSettings().findViewById(R.id.rlStorageManagement).performClick();
        Switch sd = Box.next(W100StorageManageActivity.class).findViewById(R.id.sd_import_switch_bar);
        // Auto import starts off, and one click turns it on.
        assertFalse(sd.isChecked());
        sd.performClick();

        // The client keeps the choice once the W100 has taken it.
        Await.until(() -> (boolean) SharedPreferencesUtil.getParam(sd.getContext(), "isSdImportChecked", false));
        openSettings().findViewById(R.id.rlStorageManagement).performClick();
        Switch readBack = Box.next(W100StorageManageActivity.class).findViewById(R.id.sd_import_switch_bar);
        Await.until(readBack::isChecked);
    }

    @Test
    public void aDiskSafelyEjectedFromTheW100IsNoLongerListed() {
        // Two disks are added so that, after sda1 is ejected, one row is left to compare.
        Box.start().disk("sda1");
        Box.start().disk("sdb1");
        openSettings().findViewById(R.id.device_safe_eject).performClick();
        HSSafeEjectDiskSettingActivity eject = Box.next(HSSafeEjectDiskSettingActivity.class);
        ListView disks = eject.findViewById(R.id.external_device_list);
        Await.until(() -> disks.getChildCount() == 2);
        // Row order is not assumed: sda1's index is found by name and used as both the position
        // and the id.
        int sda1 = diskNames(disks).indexOf("sda1");
        disks.performItemClick(disks.getChildAt(sda1), sda1, sda1);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // The expected toast is the eject_success string with the disk name filled in.
        Await.until(() -> String.format(eject.getString(R.string.eject_success), "sda1").equals(ShadowToast.getTextOfLatestToast()));

        openSettings().findViewById(R.id.device_safe_eject).performClick();
        ListView readBack = Box.next(HSSafeEjectDiskSettingActivity.class).findViewById(R.id.external_device_list);
        Await.until(() -> readBack.getChildCount() > 0);
        // Only sdb1 should remain, so the list prints as [sdb1].
        assertEquals("[sdb1]", diskNames(readBack).toString());
    }

    @Test
    public void sharingTheW100WithGuestsShowsItsCodeAndIsKeptOnTheBox() {
        openSettings().findViewById(R.id.share_device).performClick();
        HSW100QrCodeActivity share = Box.next(HSW100QrCodeActivity.class);
        Switch guests = share.findViewById(R.id.share_switch_bar);
        View code = share.findViewById(R.id.ll_share);
        // The closed layout showing confirms that the screen loaded with sharing off before the
        // switch is flipped; after the click, the share code must show.
        Await.until(() -> share.findViewById(R.id.ll_w100_share_close).isShown());
        guests.performClick();
        Await.until(code::isShown);

        openSettings().findViewById(R.id.share_device).performClick();
        Switch readBack = Box.next(HSW100QrCodeActivity.class).findViewById(R.id.share_switch_bar);
        Await.until(readBack::isChecked);
    }

    /** The W100's settings from the side menu, its admin logged in the first time. */
    private HSNewWDeviceSettingActivity openSettings() {
        // The login happens once; each later call reuses client and opens a new settings screen
        // from its side menu.
        if (client == null) {
            client = Box.addW100AndLogIn();
        }
        return Box.fromSideMenu(client, R.id.W100_device, HSNewWDeviceSettingActivity.class);
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string when there is no dialog or the latest one is hidden, so polling
        // callers can use equals with no null check.
        return dialog == null || !dialog.isShowing() ? "" : ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }

    /** The disks' names in the list, as the rows show them before the type. */
    private static List<String> diskNames(ListView disks) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < disks.getChildCount(); i++) {
            String name = ((TextView) disks.getChildAt(i).findViewById(R.id.external_device_name)).getText().toString();
            // Each row's text must contain '('; the name kept is everything before the first one.
            names.add(name.substring(0, name.indexOf('(')));
        }
        return names;
    }

    /** The code the W100 answers its admin's login with this password. */
    private static int boxLogin(String password) throws Exception {
        // Reads the code field of the box's JSON answer; the tests treat 0 as an accepted login.
        return Box.adminLogin(password).getInt("code");
    }
}
