/*
 * Feeds QrCodeParser one well-formed code of comma-separated key:value pairs and two that must be
 * refused. The expected mac keeps all its own colons, so each pair splits only at its first colon.
 */
package com.jalvora.histor.login.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class QrCodeParserTest {

    @Test
    public void readsTheCodeOfAnH100Box() throws Exception {
        String code = "v:1,sn:AB1234567,vn:X7,mac:00:11:22:33:44:55,model:H100,info:T0123456789ABCDEFGHIJ";
        JSONObject json = new JSONObject(QrCodeParser.INSTANCE.transStringToJson(code));

        assertEquals("00:11:22:33:44:55", json.getString("mac"));
        assertTrue(QrCodeParser.INSTANCE.isH100(json));
        assertFalse(QrCodeParser.INSTANCE.isH90(json));
        assertFalse(QrCodeParser.INSTANCE.isW100(json));
        // The expected uid is the two ten-character runs after the leading T, in swapped order:
        // ABCDEFGHIJ first, then 0123456789.
        assertEquals("ABCDEFGHIJ0123456789", QrCodeParser.INSTANCE.getUidV(json.getString("info")));
        // The expected value is the serial's last two characters, 67, followed by the vn X7.
        assertEquals("67X7", QrCodeParser.INSTANCE.getH100Vn(json.getString("sn"), json.getString("vn")));
    }

    @Test
    public void refusesACodeThatIsNoBox() throws Exception {
        // Text with no key:value pairs yields null, not a JSON string.
        assertNull(QrCodeParser.INSTANCE.transStringToJson("H100-AB1234567"));
        JSONObject shortSn = new JSONObject(QrCodeParser.INSTANCE.transStringToJson(
                "v:1,sn:AB12,vn:X7,mac:00:11:22:33:44:55,model:H100,info:T0123456789ABCDEFGHIJ"));
        // The same fields with the four-character serial AB12 still parse, but isH100 refuses
        // them.
        assertFalse(QrCodeParser.INSTANCE.isH100(shortSn));
    }
}
