package com.jalvora.histor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import com.jalvora.histor.R;
import com.jalvora.histor.login.deviceinfo.HSDeviceBean;
import com.jalvora.histor.login.deviceinfo.HSDeviceInfo;
import com.jalvora.histor.ui.activities.HSMainActivity;
import com.jalvora.histor.ui.activities.h100.HSHDeviceConnectActivity;
import com.jalvora.histor.ui.activities.h100.HSHDeviceGuideActivity;
import com.jalvora.histor.ui.view.CustomDialog;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import testsupport.Await;
import testsupport.Box;

/** Adding a box by the QR code on its body: the guide, the search for that box, its login. */
@RunWith(RobolectricTestRunner.class)
public class HSCaptureV3ActivityTest {

    @Test
    public void theBoxsBodyCodeLeadsThroughTheGuideAndTheSearchToItsLogin() throws Exception {
        Box.start();
        Box.joinWifi();
        Box.forgetBoxes();
        HSMainActivity main = Robolectric.buildActivity(HSMainActivity.class).setup().get();
        main.findViewById(R.id.btn_qr_code).performClick();
        HSCaptureV3Activity capture = Box.next(HSCaptureV3Activity.class);

        scan(capture, "no box's code");
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog && ShadowDialog.getLatestDialog().isShowing());

        JSONObject code;
        try (InputStream in = new URL("http://" + Box.HOST + "/rest/1.1/config?action=get_qrcode_info").openStream()) {
            code = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        scan(capture, code.toString());
        HSHDeviceGuideActivity guide = Box.next(HSHDeviceGuideActivity.class);
        guide.findViewById(R.id.iv_white_lantern).performClick();
        HSHDeviceConnectActivity search = Box.next(HSHDeviceConnectActivity.class);
        Await.until(() -> search.findViewById(R.id.btn_next).isEnabled());
        search.findViewById(R.id.btn_next).performClick();
        Box.logIn(Box.next(HSLoginV3Activity.class), Box.PASSWORD);
        Box.next(HSMainActivity.class);

        HSDeviceBean box = HSDeviceInfo.getDevice(code.getString("sn"));
        assertNotNull(box);
        assertEquals(code.getString("mac"), box.getMac());
        assertEquals(code.getString("sn"), HSDeviceInfo.CURRENT_SN);
    }

    /** The camera's part: the scanner hands the text it read to the screen's callback. */
    private static void scan(HSCaptureV3Activity capture, String text) throws ReflectiveOperationException {
        CaptureFragment scanner = (CaptureFragment) capture.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        Field callback = CaptureFragment.class.getDeclaredField("analyzeCallback");
        callback.setAccessible(true);
        ((CodeUtils.AnalyzeCallback) callback.get(scanner))
                .onAnalyzeSuccess(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), text);
    }
}
