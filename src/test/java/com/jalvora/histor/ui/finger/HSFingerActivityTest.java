/*
 * Starts the app with the lock already on and checks the fingerprint prompt. PhoneWithKeyStore
 * registers the AndroidKeyStore provider, secures the keyguard, enrolls one fingerprint and stores
 * openFinger true, all before the app's onCreate. Setting up SplashActivity then leads to
 * HSFingerActivity with a "fingerprint" fragment. A failed scan must show finger_verify_fail and
 * keep the screen, and a success must finish it with the app_lock_suc toast. AndroidKeyStore keeps
 * generated AES keys in one static map shared by its Generator and Store, so a key made under an
 * alias can be fetched by that alias.
 */
package com.jalvora.histor.ui.finger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvora.histor.R;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.weldevel.yijiada.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import testsupport.Await;
import testsupport.Box;
import testsupport.Market;

/** The app lock, once set, is asked at the app's next start; only an enrolled fingerprint opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSFingerActivityTest.PhoneWithKeyStore.class)
public class HSFingerActivityTest {

    /**
     * Android's part: a phone with a fingerprint sensor, a secure lock screen, a fingerprint
     * enrolled and its key store; the client's app lock was set on it in an earlier run.
     */
    public static class PhoneWithKeyStore extends HSAppLockActivityTest.PhoneWithFingerprintSensor {
        @Override
        public void onCreate() {
            // The provider goes in before super.onCreate, so key generation and lookup under
            // AndroidKeyStore already work when the app reads openFinger and sets up the lock.
            Security.addProvider(new AndroidKeyStore());
            shadowOf(getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
            Shadow.<ShadowFingerprintManager>extract(getSystemService(FingerprintManager.class)).setDefaultFingerprints(1);
            SharedPreferencesUtil.setPersistentData(this, "openFinger", true);
            super.onCreate();
        }
    }

    @Test
    public void theLockIsAskedAtTheNextStartAndOnlyTheEnrolledFingerprintOpensIt() {
        Market.server();
        Robolectric.buildActivity(SplashActivity.class).setup();
        HSFingerActivity asked = Box.next(HSFingerActivity.class);
        // The prompt is a fragment tagged "fingerprint"; waiting for it avoids a null view below.
        Await.until(() -> asked.getFragmentManager().findFragmentByTag("fingerprint") != null);
        View dialog = asked.getFragmentManager().findFragmentByTag("fingerprint").getView();
        ShadowFingerprintManager sensor = Shadow.extract(asked.getSystemService(FingerprintManager.class));
        sensor.authenticationFails();
        // The failure text may sit anywhere in the dialog's view tree, hence the recursive hasText
        // search.
        Await.until(() -> hasText(dialog, asked.getString(R.string.finger_verify_fail)));
        assertFalse(asked.isFinishing());

        sensor.authenticationSucceeds();
        // A successful scan finishes the screen, and the latest toast must then be app_lock_suc.
        Await.until(asked::isFinishing);
        assertEquals(asked.getString(R.string.app_lock_suc), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search: a TextView matches if its text equals the string; otherwise each child
     * of a ViewGroup is searched, and a plain View ends the loop at once and returns false.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Android's key store, which keeps the keys its AES generator makes under their aliases. */
    public static class AndroidKeyStore extends Provider {
        /**
         * Static, so every Generator and Store instance shares it: a key the generator makes is
         * what the store hands back for that alias.
         */
        static final Map<String, Key> KEYS = Collections.synchronizedMap(new HashMap<>());

        public AndroidKeyStore() {
            super("AndroidKeyStore", "1.0", "the phone's key store");
            // These entries map the KeyStore.AndroidKeyStore and KeyGenerator.AES service names to
            // the nested classes by class name, and the JCA instantiates those classes when the
            // app asks for these services.
            put("KeyStore.AndroidKeyStore", Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        public static class Generator extends KeyGeneratorSpi {
            /**
             * Set only by the spec overload of engineInit; the other overloads leave it as it was,
             * so a key generated after them is stored under the last alias set, or under null
             * before any.
             */
            private String alias;

            @Override
            protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
                // The cast throws ClassCastException if the parameters are not a
                // KeyGenParameterSpec.
                alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
            }

            @Override
            protected void engineInit(SecureRandom random) {
            }

            @Override
            protected void engineInit(int keysize, SecureRandom random) {
            }

            @Override
            protected SecretKey engineGenerateKey() {
                // 16 random bytes make a 128-bit AES key, which is recorded under the alias before
                // it is returned.
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                SecretKey key = new SecretKeySpec(bytes, "AES");
                KEYS.put(alias, key);
                return key;
            }
        }

        public static class Store extends KeyStoreSpi {
            @Override
            public Key engineGetKey(String alias, char[] password) {
                // The password is ignored, and an unknown alias gives null.
                return KEYS.get(alias);
            }

            @Override
            public Certificate[] engineGetCertificateChain(String alias) {
                return null;
            }

            @Override
            public Certificate engineGetCertificate(String alias) {
                return null;
            }

            @Override
            public Date engineGetCreationDate(String alias) {
                return null;
            }

            @Override
            public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
                // Only Key entries are kept; the byte-array and certificate overloads below store
                // nothing.
                KEYS.put(alias, key);
            }

            @Override
            public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            }

            @Override
            public void engineSetCertificateEntry(String alias, Certificate cert) {
            }

            @Override
            public void engineDeleteEntry(String alias) {
                KEYS.remove(alias);
            }

            @Override
            public Enumeration<String> engineAliases() {
                return Collections.enumeration(KEYS.keySet());
            }

            @Override
            public boolean engineContainsAlias(String alias) {
                return KEYS.containsKey(alias);
            }

            @Override
            public int engineSize() {
                return KEYS.size();
            }

            @Override
            public boolean engineIsKeyEntry(String alias) {
                // Every stored alias is a key entry, so this answers the same as
                // engineContainsAlias.
                return KEYS.containsKey(alias);
            }

            @Override
            public boolean engineIsCertificateEntry(String alias) {
                return false;
            }

            @Override
            public String engineGetCertificateAlias(Certificate cert) {
                return null;
            }

            /**
             * Store and load do nothing, so keys live only in KEYS in memory.
             */
            @Override
            public void engineStore(OutputStream stream, char[] password) {
            }

            @Override
            public void engineLoad(InputStream stream, char[] password) {
            }
        }
    }
}
