package testsupport;

import android.content.Intent;
import android.widget.EditText;

import com.weldevel.yijiada.R;
import com.weldevel.yijiada.ui.LoginActivity;
import com.weldevel.yijiada.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.MarketServer;

/** TEMPORARY until part 17's Market lands. */
public final class TempLogin {
    private static int next = 0;

    public static MainActivity loggedIn() {
        MarketServer market = MarketServer.shared();
        String phone = "1380000" + String.format("%04d", (int) (System.nanoTime() % 10000) + (next++));
        OkHttpClient http = new OkHttpClient();
        try {
            post(http, market.url() + "/api/register/get_mobile_code", new FormBody.Builder().add("username", phone).build(), null, null);
            String body = post(http, market.url() + "/api/register/register", new FormBody.Builder().add("username", phone)
                    .add("pwd", "secret1").add("nickname", "n" + phone).add("code", market.lastSms(phone)).build(), null, null);
            com.google.gson.JsonObject data = new com.google.gson.Gson().fromJson(body, com.google.gson.JsonObject.class).getAsJsonObject("data");
            post(http, market.url() + "/api/user/add_attention", new FormBody.Builder().add("attention_type", "1,2").build(),
                    data.get("uid").getAsString(), data.get("token").getAsString());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, com.weldevel.yijiada.service.UpLoadToOssServices.class);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.setupService(com.weldevel.yijiada.service.UpLoadToOssServices.class).onBind(bind));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_login_username_email_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.user_login_password_phone)).setText("secret1");
        login.findViewById(R.id.user_login_btn).performClick();
        Await.until(login::isFinishing);
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static String post(OkHttpClient http, String url, FormBody body, String uid, String token) throws Exception {
        Request.Builder b = new Request.Builder().url(url).post(body);
        if (uid != null) {
            b.header("uid", uid).header("token", token);
        }
        return http.newCall(b.build()).execute().body().string();
    }
}
