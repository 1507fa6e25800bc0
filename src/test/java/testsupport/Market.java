package testsupport;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;


import com.weldevel.yijiada.BaseConfig;
import com.weldevel.yijiada.R;
import com.weldevel.yijiada.matisse.internal.ui.MatisseActivity;
import com.weldevel.yijiada.net.RequestClient;
import com.weldevel.yijiada.service.UpLoadToOssServices;
import com.weldevel.yijiada.ui.LoginActivity;
import com.weldevel.yijiada.ui.RegisterActivity;
import com.weldevel.yijiada.ui.UserChoseInterestActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import standin.MarketServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The marketplace server's replacement, started once per JVM with root_url pointed at it, and a
 * user registered and logged in through the app's own screens, as a user would. Call it from a
 * test or its @Before, once the application is up.
 */
public final class Market {
    private Market() {
    }

    /**
     * The application already wired by server(); a new one means a new test, so the binder and
     * service are set up again.
     */
    private static Application preparedApp;
    /**
     * The one upload service whose binder bindService hands out; startUploads later drives this
     * same instance. It stays null until server() has run.
     */
    private static UpLoadToOssServices uploads;

    /**
     * The server. Once for each test's application, it also plays Android's part, handing the
     * app's upload service's binder to the screens that bind it (the main screen's publish tab),
     * and clears the static state that earlier tests leave behind.
     */
    public static MarketServer server() {
        Application app = RuntimeEnvironment.getApplication();
        // Called on every use, but NewProcess guards itself, so it resets only once per
        // application.
        NewProcess.reset();
        if (app != preparedApp) {
            preparedApp = app;
            uploads = Robolectric.setupService(UpLoadToOssServices.class);
            // Robolectric answers later bindService calls for this component with this binder. It
            // has to be registered before any screen binds the service.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpLoadToOssServices.class),
                    uploads.onBind(null));
        }
        MarketServer server = MarketServer.shared();
        // A string comparison, so repointing happens only when the address differs, normally the
        // first time in the JVM.
        if (!server.url().equals(BaseConfig.root_url)) {
            // BaseConfig was loaded before the server started: point it, and the service that
            // RequestClient built on the old address, at the server.
            BaseConfig.root_url = server.url();
            try {
                // Goes by the private field name "api". If RequestClient renames it, every test
                // fails here with an AssertionError.
                Field api = RequestClient.class.getDeclaredField("api");
                api.setAccessible(true);
                api.set(RequestClient.getInstance(), null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return server;
    }

    /**
     * Registers a new user from the login screen: nickname, phone, the SMS code, an avatar taken
     * with the picker's camera, the first job, the password; then the first interest. Leaves the
     * login stored and gives the intent that opens the main screen.
     */
    public static Intent register(String phone, String pwd) {
        server();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityController<LoginActivity> logging = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = logging.get();
        login.findViewById(R.id.user_register).performClick();
        ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
        ActivityController<RegisterActivity> registering = Robolectric.buildActivity(RegisterActivity.class, toRegister.intent).setup();
        RegisterActivity register = registering.get();
        // The nickname is built from the phone from its eighth character on. For "13800001234" it
        // is "用户1234"; a phone shorter than seven characters throws.
        type(register, R.id.edit_nickname, "用户" + phone.substring(7));
        type(register, R.id.edit_phone, phone);
        register.findViewById(R.id.user_verifica_code_get_phone).performClick();
        // The button stops being clickable once the code request has gone out. Reading the
        // server's last SMS before that would find no code for this phone.
        Await.until(() -> !register.findViewById(R.id.user_verifica_code_get_phone).isClickable());
        // server() again returns the same shared server. Its setup is guarded, so this only
        // fetches it.
        type(register, R.id.user_verifica_code_phone, server().lastSms(phone));
        takeAvatar(register, R.id.avatar_iv);
        register.findViewById(R.id.zhiye_tv).performClick();
        pickFromList(register, 0);
        type(register, R.id.psd_et, pwd);
        register.findViewById(R.id.user_register_btn).performClick();
        // The register screen finishes itself on success. Its result code and intent are then fed
        // to the login screen, which reacts by starting the interest screen.
        Await.until(register::isFinishing);
        shadowOf(login).receiveResult(toRegister.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        registering.destroy();

        ShadowActivity.IntentForResult toInterests = shadowOf(login).getNextStartedActivityForResult();
        ActivityController<UserChoseInterestActivity> choosing = Robolectric.buildActivity(UserChoseInterestActivity.class, toInterests.intent).setup();
        UserChoseInterestActivity interests = choosing.get();
        ViewGroup tags = interests.findViewById(R.id.tag_flowlayout);
        // The tags arrive from the server after setup, so the flow layout starts empty.
        Await.until(() -> tags.getChildCount() > 0);
        tags.getChildAt(0).performClick();
        interests.findViewById(R.id.top_right).performClick();
        Await.until(interests::isFinishing);
        shadowOf(login).receiveResult(toInterests.intent, shadowOf(interests).getResultCode(), shadowOf(interests).getResultIntent());
        // Android destroys the screens that finished.
        choosing.destroy();
        logging.destroy();
        // Drains the whole started-activity queue. Nothing started earlier is left for later
        // helpers to mistake as new.
        return started(com.weldevel.yijiada.ui.MainActivity.class);
    }

    /** Logs in on the login screen; gives the screen, which has started the next one or toasted why not. */
    public static LoginActivity login(String phone, String pwd) {
        server();
        // Robolectric keeps one queue of started screens: what earlier steps started and left
        // unread would be read as the login's next screen.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        while (shadowOf(login).getNextStartedActivity() != null) {
            // what earlier screens started
        }
        type(login, R.id.user_login_username_email_phone, phone);
        type(login, R.id.user_login_password_phone, pwd);
        // The count is taken before the click, so only a toast shown after it ends the wait, not
        // an older one.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.user_login_btn).performClick();
        // Stops on any of three outcomes: the login screen closed, it started a screen, or it
        // showed a new toast. The caller tells which one happened.
        Await.until(() -> login.isFinishing() || shadowOf(login).peekNextStartedActivity() != null
                || ShadowToast.shownToastCount() > toasts);
        return login;
    }

    /** The last activity started for this screen class, passing the others started meanwhile. */
    public static Intent started(Class<? extends Activity> screen) {
        Intent found = null;
        // Reads the application's queue to the end, keeping the last match. After a call the queue
        // is empty, whatever it found.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                found = next;
            }
        }
        if (found == null) {
            throw new AssertionError(screen.getSimpleName() + " was not started; the last toast: " + ShadowToast.getTextOfLatestToast());
        }
        return found;
    }

    /**
     * Sets the text directly, with no focus or key events. Listeners that watch text changes still
     * run.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Taps the view that opens the picker, takes a photo with its camera button (the test plays
     * the camera app, writing a small JPEG where it was asked to) and hands the pick back.
     */
    public static void takeAvatar(Activity activity, int id) {
        activity.findViewById(id).performClick();
        takePhoto(activity);
    }

    /** Takes a photo with the camera button of the picker that the activity has just opened. */
    public static void takePhoto(Activity activity) {
        takePhoto(activity, false);
    }

    /** The same, Android recreating the picker (a configuration change) while the camera is open. */
    public static void takePhoto(Activity activity, boolean recreated) {
        ShadowActivity.IntentForResult toPicker = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<MatisseActivity> picking = Robolectric.buildActivity(MatisseActivity.class, toPicker.intent).setup();
        MatisseActivity picker = picking.get();
        // The phone's shared storage holds its public folders, as on a device; and Robolectric
        // gives each test new folders, which FileProvider, kept from the last test, must learn
        // again, as a new process would.
        File pictures = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        // Makes external storage the parent of Pictures. The "/external/" paths below then resolve
        // under the same root the picker writes to.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        NewProcess.forgetFileProviderRoots();
        // Relies on the picker's layout: its content root's second child is the bar whose buttons
        // are matched by their text "拍照".
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup bar = (ViewGroup) root.getChildAt(1);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if ("拍照".contentEquals(((Button) bar.getChildAt(i)).getText())) {
                bar.getChildAt(i).performClick();
            }
        }
        ShadowActivity.IntentForResult toCamera = shadowOf(picker).getNextStartedActivityForResult();
        Uri out = toCamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picker shares its capture file under external_files or external (file_paths.xml).
        String shared = out.getPath();
        // Maps the content URI's path back to a real file. For example, "/external_files/a.jpg"
        // becomes getExternalFilesDir(null)/a.jpg, and "/external/Pictures/a.jpg" becomes
        // <storage>/Pictures/a.jpg.
        File file = shared.startsWith("/external_files/")
                ? new File(picker.getExternalFilesDir(null), shared.substring("/external_files/".length()))
                : new File(pictures.getParentFile(), shared.substring("/external/".length()));
        try (OutputStream stream = new FileOutputStream(file)) {
            // A blank 40×40 image compressed as a JPEG at quality 90. This is just enough for the
            // picker and upload to read a real image file.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        if (recreated) {
            // Recreating before the result arrives tests that the picker keeps its pending capture
            // file across the configuration change.
            picker = picking.recreate().get();
        }
        // The data intent is null, as with a camera app that wrote to EXTRA_OUTPUT. The picker
        // must find the photo through its own saved URI.
        shadowOf(picker).receiveResult(toCamera.intent, Activity.RESULT_OK, null);
        shadowOf(activity).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Waits for the app's ListDialog and taps the item at the position. */
    public static void pickFromList(android.support.v4.app.FragmentActivity activity, int position) {
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag("ListDialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ListDialog");
        ListView items = ((AlertDialog) dialog.getDialog()).getListView();
        // getChildAt counts from the first row laid out, so the position must be among the rows
        // visible from the top. The id passed is the position too.
        items.performItemClick(items.getChildAt(position), position, position);
        // Waiting for the dialog to go ensures the pick has been handled before the caller goes
        // on.
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag("ListDialog") == null);
    }

    /**
     * Starts the upload service with the list of files that the app started it with, as Android
     * would (the bind that created it is recorded as a start without one).
     */
    public static void startUploads() {
        Intent started;
        // Skips starts without a "list" extra, such as the one recorded for the bind. If none has
        // it, the queue runs out and started is null.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.hasExtra("list"));
        // Flags 0 and start id 1, as the first start of the service would get. uploads must
        // already exist, which server() ensures.
        uploads.onStartCommand(started, 0, 1);
    }

    /**
     * Opens the main screen with the intent, handing its publish tab the upload service's binder
     * as Android would.
     */
    public static com.weldevel.yijiada.ui.MainActivity openMain(Intent intent) {
        // Registers the binder before onCreate, because the publish tab binds the service during
        // setup.
        server();
        return Robolectric.buildActivity(com.weldevel.yijiada.ui.MainActivity.class, intent).setup().get();
    }
}
