/*
 * Drives SplashActivity under Robolectric and checks where it sends the user. With nothing stored
 * it goes to LoginActivity; with a stored login that still works it goes to MainActivity, whose
 * tabs are then clicked through; with a stored password the server refuses it goes back to
 * LoginActivity. A further test answers the main screen's own permission request and waits for the
 * districts. Every test puts its state in place before building the splash: the account through
 * Market, the local login through Utils, and the granted permissions on the Robolectric
 * application. Because the splash decides after posted or background work, each test idles the
 * main looper or polls with Await before it reads which screen was started.
 */
package com.weldevel.yijiada.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import android.view.View;
import android.widget.TextView;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.util.Utils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import standin.BoxServer;
import standin.MarketServer;
import testsupport.Await;
import testsupport.Market;

/**
 * The start: the manifest's application and launcher, with the permissions the splash asks for.
 * Run alone, it is the README's start command, and prints where the app lands; the marketplace
 * server's replacement is started for it first.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void startTheMarketplaceServer() {
        // Only the call's side effect matters here; the returned value is dropped.
        MarketServer.shared();
    }

    @Test
    public void opensTheLoginScreenWhenNoLoginIsStored() throws Exception {
        BoxServer.start(Files.createTempDirectory("box-disks").toFile());
        Application app = RuntimeEnvironment.getApplication();
        // The application Robolectric creates must be ApplicationTest, the class a later test
        // reaches through ApplicationTest.getInstance(), so a different application class fails
        // here rather than at that later call.
        assertTrue(app instanceof ApplicationTest);
        // Granting comes before buildActivity because setup() runs create, start and resume at
        // once, so anything the splash checks during those calls must already be in place.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs what the splash posted to the main looper; without it getNextStartedActivity can
        // still return null and next.getComponent() would throw.
        ShadowLooper.idleMainLooper();

        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        System.out.println("The app landed on " + next.getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The splash must also have called finish(), so it does not stay under the screen it
        // opened.
        assertTrue(splash.isFinishing());
        // Building LoginActivity from the very intent the splash started checks that the login
        // screen starts from what the splash put in it.
        Robolectric.buildActivity(LoginActivity.class, next).setup();
    }

    @Test
    public void logsInAgainWithTheStoredLoginAndOpensTheFourTabs() {
        // The local user data is cleared between registering and logging in, so the stored login
        // the splash finds is the one Market.login leaves behind, not anything left by
        // registration.
        Market.register("13700170201", "abc_123");
        Utils.clearUserData();
        Market.login("13700170201", "abc_123");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The re-login waits on the network, so Await idles the looper until the splash finishes,
        // for up to its 30000 ms default, and throws AssertionError after that.
        Await.until(splash::isFinishing);
        Intent next = Market.started(MainActivity.class);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll).getVisibility());
        // tabs[i] and fragments[i] are paired by index (tab_button_2 shows fragment_2, and so on),
        // so a new tab must go into both arrays at the same position or the loop checks the wrong
        // fragment.
        int[] tabs = {R.id.tab_button_2, R.id.tab_button_3, R.id.tab_button_4};
        int[] fragments = {R.id.fragment_2, R.id.fragment_3, R.id.fragment_4};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // The click's fragment change runs through the main looper, so the looper is idled
            // before isHidden is read.
            ShadowLooper.idleMainLooper();
            assertFalse(main.getSupportFragmentManager().findFragmentById(fragments[i]).isHidden());
            // The ll view shows only on the first tab: it must be GONE on tabs 2 to 4 and VISIBLE
            // again once tab 1 is clicked below.
            assertEquals(View.GONE, main.findViewById(R.id.ll).getVisibility());
        }
        TextView nickName = main.findViewById(R.id.fragment_4).findViewById(R.id.nick_name);
        // The expected nickname is 用户 followed by the phone's last four digits, 0201 from
        // 13700170201; it arrives over the network, so it is awaited rather than asserted, and
        // contentEquals compares it with the CharSequence from getText.
        Await.until(() -> "用户0201".contentEquals(nickName.getText()));
        main.findViewById(R.id.tab_button_1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll).getVisibility());
        // Going back to tab 1 hides fragment_4 without removing it, so findFragmentById still
        // returns it.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_4).isHidden());
    }

    /** The first start asks for the permissions; once all are granted, the main screen loads the districts. */
    @Test
    public void loadsTheDistrictsOnceTheFirstStartsPermissionsAreGranted() throws Exception {
        // The first start of the main screen has already asked for permissions, so the request is
        // read back from the shadow rather than triggered again.
        MainActivity main = Market.openMain(Market.register("13700170203", "abc_123"));
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(main).getLastRequestedPermission();
        // Android's part: it grants what the manifest declares and the user allows, and denies any other name.
        List<String> declared = Arrays.asList(main.getPackageManager()
                .getPackageInfo(main.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The results follow the requested names one for one and in order; for a request
        // [READ_CONTACTS, X] where only READ_CONTACTS is declared, the result is [GRANTED,
        // DENIED].
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            boolean known = declared.contains(asked.requestedPermissions[i]);
            results[i] = known ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Handing back the same requestCode lets the activity match the answer to its own request.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        // Only a non-null list is required, so an empty list of provinces also ends the wait.
        Await.until(() -> ApplicationTest.getInstance().getProvinces() != null);
    }

    @Test
    public void opensTheLoginScreenWhenTheStoredPasswordNoLongerLogsIn() {
        Market.register("13700170202", "abc_123");
        // The stored password is changed after registering, so the splash's re-login with it is
        // refused by the server.
        Utils.setPwd("changed_elsewhere");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Await.until(splash::isFinishing);
        // The return value is not needed; the call is made for its check that the login screen was
        // the one started.
        Market.started(LoginActivity.class);
    }
}
