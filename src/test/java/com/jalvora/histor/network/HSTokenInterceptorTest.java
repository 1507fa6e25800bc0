/*
 * Runs an HTTP server on a free loopback port as the box and points the device manager's HTTP and
 * HTTPS gateways at it. It then logs in through the password form of HSLoginV3Activity as admin
 * and asks HSTokenInterceptor for a new token. The server records each login body in order and
 * answers token1, token2 and so on by count. That lets the test show the renewal was the second
 * login, sent the stored user name and password, and had its token stored.
 */
package com.jalvora.histor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.login.HSLoginV3Activity;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.login.deviceinfo.HSDeviceManager;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okio.Okio;

/** The box login stores the password; the token renewal logs in to the box again with it. */
@RunWith(RobolectricTestRunner.class)
public class HSTokenInterceptorTest {

    @Test
    public void tokenRenewalLogsInAgainWithThePasswordTheLoginStored() throws Exception {
        // A copy-on-write list, because the server's thread adds bodies while the test thread
        // reads the size and entries.
        List<String> logins = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port; it is read back from getAddress to build the
        // gateway URL.
        HttpServer box = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers 200 with an empty JSON object, except the login path, whose request
        // body is recorded and answered with a token.
        box.createContext("/", exchange -> {
            String answer = "{}";
            if ("/rest/1.1/login".equals(exchange.getRequestURI().getPath())) {
                logins.add(Okio.buffer(Okio.source(exchange.getRequestBody())).readUtf8());
                // The token number is the count of logins so far, so the first login gets token1
                // and the renewal token2; time is the current Unix time in seconds.
                answer = "{\"access_token code\":\"token" + logins.size() + "\",\"time\":"
                        + System.currentTimeMillis() / 1000 + "}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // The body length is sent in the headers before the body is written, and close ends
            // the exchange.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        box.start();
        try {
            String gateway = "http://127.0.0.1:" + box.getAddress().getPort();
            HSDeviceManager.getInstance().setSaveGateway(HSDeviceManager.SaveGatewayType.HTTP, gateway);
            HSDeviceManager.getInstance().setSaveGateway(HSDeviceManager.SaveGatewayType.HTTPS, gateway);
            HSDeviceBean adding = new HSDeviceBean();
            adding.setSn("H100SN0001");
            adding.setModel("H100");
            HSDeviceInfo.ADDING_DEVICE = adding;

            Intent intent = new Intent().putExtra("type", HSLoginV3Activity.ShareState.INPUT_PASSWORD);
            HSLoginV3Activity login = Robolectric.buildActivity(HSLoginV3Activity.class, intent).setup().get();
            ((EditText) login.findViewById(R.id.input_user_name)).setText("admin");
            ((EditText) login.findViewById(R.id.input_pwd)).setText("box-pass-1");
            login.findViewById(R.id.btn_log_in).performClick();
            // Polls up to 200 times, 50 ms apart (about ten seconds), idling the main looper each
            // round so results posted by the login's background work run, until the device is
            // registered.
            for (int i = 0; i < 200 && HSDeviceInfo.getDevice("H100SN0001") == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertEquals("H100SN0001", HSDeviceInfo.CURRENT_SN);

            assertNotNull(new HSTokenInterceptor(0).getNewToken());
            // Exactly two logins: the screen's and the renewal, whose body is logins.get(1).
            assertEquals(2, logins.size());
            JSONObject renewal = new JSONObject(logins.get(1));
            assertEquals("admin", renewal.optString("user_name"));
            assertEquals("box-pass-1", renewal.optString("password"));
            // The stored token must be token2, the renewal's answer, not the token1 from the
            // screen's login.
            assertEquals("token2", SharedPreferencesUtil.getH100Param(HSApplication.mContext, "h100AccessToken", ""));
        } finally {
            // Stops the server with no delay, in finally, so a failed assertion does not leave the
            // port open.
            box.stop(0);
        }
    }
}
