package testsupport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.h100.H100AllEventDetector;
import com.jalvora.histor.h100.SadpConnect;
import com.jalvora.histor.login.HSCaptureV3Activity;
import com.jalvora.histor.login.HSChooseDeviceV3Activity;
import com.jalvora.histor.login.HSLoginV3Activity;
import com.jalvora.histor.login.HSNetScanV3Activity;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.network.HSH100OKHttp;
import com.jalvora.histor.network.HSOkHttp;
import com.jalvora.histor.w100.HSEventManager;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.w100new.HSWDeviceSelectUserLoginActivity;
import com.jalvora.histor.ui.activities.w100new.HSWDeviceUserLoginActivity;

import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.BoxServer;
import standin.StandInBox;

/**
 * The storage box for the client's tests: starts the box's stand-in once per JVM at 127.0.0.1
 * (histor.box.host), and adds the box as a user does, through the client's own screens.
 */
public final class Box {
    public static final String HOST = "127.0.0.1";
    public static final String USER = "admin";
    public static final String PASSWORD = "pass1";

    /** The client opened with no box, which the login closes (its intent clears the task). */
    private static ActivityController<HSMainActivity> noBoxClient;

    /** The box's get_sys_info when Box first set it up. */
    private static JSONObject identity;

    private Box() {
    }

    /**
     * Starts the box's stand-in once per JVM, its disks in a new temporary folder, set up as its
     * owner left it: the admin's password is PASSWORD (set on the box the way the client's set-up
     * sets it). A box that a test made another (BoxServer.newBox) is made this one again.
     */
    public static synchronized BoxServer start() {
        NewProcess.reset();
        System.setProperty(StandInBox.HOST_PROPERTY, HOST);
        try {
            BoxServer box = BoxServer.running();
            if (box == null) {
                box = BoxServer.start(Files.createTempDirectory("box").toFile());
            }
            JSONObject info = StandInBox.sysInfo();
            if (identity == null) {
                identity = info;
            } else if (!identity.optString("serial_number").equals(info.optString("serial_number"))) {
                box.newBox(identity.optString("product_model"), identity.optString("serial_number"));
            } else {
                return box;
            }
            setAdminPassword();
            return box;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The box is replaced by a new one of another model, which its owner has set up as start() does. */
    public static void replaceBox(String model, String serial) {
        start().newBox(model, serial);
        try {
            if (model.contains("H90")) {
                // An H90's system is installed before its admin's password is set.
                for (String action : new String[]{"deploy_system", "get_deploy_status"}) {
                    new URL("http://" + HOST + "/rest/1.1/config?action=" + action).openStream().close();
                }
            }
            setAdminPassword();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Another phone logs in to the box as its admin with this password: the box's answer. */
    public static JSONObject adminLogin(String password) throws Exception {
        HttpURLConnection login = (HttpURLConnection) new URL("http://" + HOST + "/rest/1.1/login?action=login").openConnection();
        login.setRequestMethod("POST");
        login.setDoOutput(true);
        login.setRequestProperty("Content-Type", "application/json");
        login.getOutputStream().write(("{\"user_name\":\"admin\",\"password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
        try (InputStream in = login.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static void setAdminPassword() throws IOException {
        HttpURLConnection account = (HttpURLConnection) new URL("http://" + HOST
                + "/rest/1.1/login?action=set_account").openConnection();
        account.setRequestMethod("POST");
        account.setDoOutput(true);
        account.setRequestProperty("Content-Type", "application/json");
        account.getOutputStream().write(("{\"password\":\"" + PASSWORD + "\"}").getBytes(StandardCharsets.UTF_8));
        account.getInputStream().close();
    }

    /**
     * The user has granted the permissions the app asks for, and the phone is on the box's Wi-Fi,
     * whose gateway is the loopback address.
     */
    public static void joinWifi() {
        Application context = RuntimeEnvironment.getApplication();
        try {
            shadowOf(context).grantPermissions(context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1, low byte first
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    /**
     * Opens the storage client with no box, finds the box by a LAN search, picks it and logs in as
     * admin: the client's main screen, where the login leaves it, with the box added and current.
     */
    public static HSMainActivity addAndLogIn() {
        logIn(openLogin(), PASSWORD);
        HSMainActivity client = next(HSMainActivity.class);
        noBoxClient.destroy();
        return client;
    }

    /**
     * The storage client opened with no box added, on a phone on the box's Wi-Fi: its no-device
     * page, from which a box is added.
     */
    public static HSMainActivity openClient() {
        start();
        joinWifi();
        forgetBoxes();
        noBoxClient = Robolectric.buildActivity(HSMainActivity.class).setup();
        return noBoxClient.get();
    }

    /**
     * Opens the storage client with no box, searches the LAN from its no-device page and picks
     * the box found: the box's login screen.
     */
    public static HSLoginV3Activity openLogin() {
        openClient().findViewById(R.id.btn_net_scan).performClick();
        next(HSNetScanV3Activity.class);
        HSChooseDeviceV3Activity choose = next(HSChooseDeviceV3Activity.class);
        choose.findViewById(R.id.btn_next).performClick();
        return next(HSLoginV3Activity.class);
    }

    /**
     * The client as on a newly installed phone: the device table and list, which live in the
     * client's singletons and so outlast the test that filled them, hold no box.
     */
    public static void forgetBoxes() {
        // What an earlier test left in flight or searching is dropped, as in a new process, and
        // what it already received is handled while its box is still known.
        HSOkHttp.getInstance().cancel();
        HSH100OKHttp.getInstance().cancel();
        H100AllEventDetector.disconnect();
        HSEventManager.getInstance().stopDeviceLongConnection();
        com.jalvora.histor.filesmodel.HSApplication.isW100NewLongConnectOnline = false;
        SadpConnect.getInstance().stopSadp();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
        for (HSDeviceBean device : HSDeviceInfo.getDevicesList()) {
            HSDeviceInfo.deleteDevice(device.getSn());
        }
        HSDeviceManager.getInstance().clear();
        HSDeviceInfo.CURRENT_SN = "";
    }

    /** The W100 that replaced the box, found by a LAN search and picked: its admin's login. */
    public static HSWDeviceUserLoginActivity openW100Login() {
        HSMainActivity main = openClient();
        replaceBox("W100", "W10000019");
        searchAndPick(main, "W100");
        next(HSWDeviceSelectUserLoginActivity.class).findViewById(R.id.ll_admin).performClick();
        return next(HSWDeviceUserLoginActivity.class);
    }

    /** Adds the W100 and logs its admin in, as addAndLogIn does the box: the client on the W100. */
    public static HSMainActivity addW100AndLogIn() {
        HSWDeviceUserLoginActivity login = openW100Login();
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        login.findViewById(R.id.btn_confirm).performClick();
        return next(HSMainActivity.class);
    }

    /** Searches the LAN from the client's no-device page and picks the box of the model among those found. */
    public static void searchAndPick(HSMainActivity main, String model) {
        main.findViewById(R.id.btn_net_scan).performClick();
        next(HSNetScanV3Activity.class);
        HSChooseDeviceV3Activity choose = next(HSChooseDeviceV3Activity.class);
        // The user swipes to it among the boxes found.
        ViewPager found = choose.findViewById(R.id.home_viewpager);
        TextView shown = choose.findViewById(R.id.tv_model);
        for (int page = 0; !shown.getText().toString().contains(model); page++) {
            found.setCurrentItem(page);
        }
        choose.findViewById(R.id.btn_next).performClick();
    }

    /** Types the admin's name and password on the box's login screen and taps log in. */
    public static void logIn(HSLoginV3Activity login, String password) {
        ((EditText) login.findViewById(R.id.input_user_name)).setText(USER);
        ((EditText) login.findViewById(R.id.input_pwd)).setText(password);
        login.findViewById(R.id.btn_log_in).performClick();
    }

    /** What the QR code on the box's body says (the box's get_qrcode_info). */
    public static JSONObject qrCode() {
        try (InputStream in = new URL("http://" + HOST + "/rest/1.1/config?action=get_qrcode_info").openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The camera's part: the scanner hands the text it read to the scan screen's callback. */
    public static void scan(HSCaptureV3Activity capture, String text) {
        CaptureFragment scanner = (CaptureFragment) capture.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        try {
            Field callback = CaptureFragment.class.getDeclaredField("analyzeCallback");
            callback.setAccessible(true);
            ((CodeUtils.AnalyzeCallback) callback.get(scanner))
                    .onAnalyzeSuccess(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), text);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the client's side menu, taps the item and gives the screen it opens. */
    public static <T extends Activity> T fromSideMenu(HSMainActivity client, int item, Class<T> screen) {
        client.findViewById(R.id.menu).performClick();
        client.findViewById(item).performClick();
        return next(screen);
    }

    /**
     * Waits for the next screen the client opens, checks it is a T, and opens it as Android would.
     * The marketplace's screens, which a late answer to an earlier test can still open, are passed
     * over.
     */
    public static <T extends Activity> T next(Class<T> screen) {
        Intent[] started = new Intent[1];
        Await.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && !String.valueOf(started[0].getComponent()).contains("/com.weldevel.yijiada."));
        assertEquals(screen.getName(), String.valueOf(started[0].getComponent() == null ? started[0] : started[0].getComponent().getClassName()));
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }
}
