/*
 * Holds app-wide fingerprint lock state in static fields. init records hardware support, generates
 * an AES/CBC/PKCS7 key in the Android keystore that requires user authentication, and builds an
 * encrypt cipher from that key for the fingerprint dialog. The user's on/off choice is persisted
 * under "openFinger". While the lock is on, one foreground listener starts HSFingerActivity when
 * onBackToFront reports a period above PERIOD. init must run first: isOpen reads supportByHard,
 * and getCipher returns null until initCipher succeeds.
 */
package com.jalvora.histor.ui.finger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import com.jalvora.histor.filesmodel.BaseActivityLifeCycle;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.utils.SharedPreferencesUtil;
import com.socks.library.KLog;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class FingerUtil {
    private static KeyStore keyStore;
    private static Cipher cipher;
    private static final String DEFAULT_KEY_NAME = "default_key";
    private static boolean supportByHard;
    /**
     * Compared with the period passed to onBackToFront; only a larger value brings up the lock
     * screen.
     */
    private static final int PERIOD = 600000;
    /**
     * The one registered listener. It is null while the lock is off, which keeps addListener from
     * registering a second one.
     */
    private static BaseActivityLifeCycle.FrontBackListener listener;

    public static boolean isSupportByHard() {
        return supportByHard;
    }
    public static boolean isOpen(){
        // Both conditions must hold: hardware support, and the stored flag, which defaults to
        // false when unset. A stored true on unsupported hardware still reads as closed.
        return supportByHard&&(boolean)SharedPreferencesUtil.getPersistentData(HSApplication.mContext,"openFinger",false);
    }
    public static void open(){
        // On unsupported hardware the call does nothing, so the flag is never set there.
        if(supportByHard){
            SharedPreferencesUtil.setPersistentData(HSApplication.mContext,"openFinger",true);
            addListener();
        }
    }
    public static void close(){
        // Clears the flag and unregisters the listener whether or not the hardware is supported.
        SharedPreferencesUtil.setPersistentData(HSApplication.mContext,"openFinger",false);
        removeListener();
    }
    public static void init(){
        // supportByHard is set before isOpen reads it. initKey must run before initCipher, which
        // reads the key from keyStore. If either step fails, the exception is caught and cipher
        // stays null. Each call regenerates the key under the same alias.
        supportByHard=supportByPhone();
        initKey();
        initCipher();
        if(isOpen()){
            addListener();
        }
    }
    static Cipher getCipher(){
        return cipher;
    }

    private static void addListener() {
        if(listener==null){
            listener=new BaseActivityLifeCycle.FrontBackListener() {
                @Override
                public void onBackToFront(Activity activity, long period) {
                    // When the lock screen itself comes to the front, no second lock screen is
                    // started on top of it.
                    if(!(activity instanceof HSFingerActivity)) {
                        if (period > PERIOD) {
                            Intent intent = new Intent(activity, HSFingerActivity.class);
                            activity.startActivity(intent);
                        }
                    }
                }

                @Override
                public void onFrontToBack() {

                }
            };
            HSApplication.getInstance().lifeCycle.addFrontBackListener(listener);
        }
    }
    private static void removeListener() {
        HSApplication.getInstance().lifeCycle.removeFrontBackListener(listener);
        listener=null;
    }
    /******
     * 指纹识别是否可用：已设置安全锁屏并且已录入指纹
     */
    @SuppressLint("NewApi")
    public static boolean isOpenInSetting() {
        try {
            KeyguardManager keyguardManager = HSApplication.mContext.getSystemService(KeyguardManager.class);
            FingerprintManager fingerprintManager = HSApplication.mContext.getSystemService(FingerprintManager.class);
            if (keyguardManager.isKeyguardSecure() && fingerprintManager.hasEnrolledFingerprints()) {
                return true;
            }
            return false;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 	检测硬件是否能支持指纹解锁
     * @return 支持返回true
     */
    private static boolean supportByPhone(){
        // getSystemService(Class) and FingerprintManager below require API 23, so older systems
        // return false here.
        if (Build.VERSION.SDK_INT < 23) {
            KLog.d("finger","系统版本过低，不支持指纹功能");
            return false;
        }
        try {
            KeyguardManager keyguardManager = HSApplication.mContext.getSystemService(KeyguardManager.class);
            FingerprintManager fingerprintManager = HSApplication.mContext.getSystemService(FingerprintManager.class);

            if (!fingerprintManager.isHardwareDetected()) {
                KLog.d("finger","手机硬件不支持指纹功能");
                return false;
            }
            keyguardManager.isKeyguardSecure();
            fingerprintManager.hasEnrolledFingerprints();
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }

    @SuppressLint("NewApi")
    private static boolean initKey(){
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // Requiring user authentication means the key can be used only once the user has
            // authenticated, which ties the cipher to the fingerprint check.
            keyGenerator.init(new KeyGenParameterSpec.Builder(
                    DEFAULT_KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
            keyGenerator.generateKey();
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
    @SuppressLint("NewApi")
    private static boolean initCipher(){
        try {
            SecretKey key = (SecretKey) keyStore.getKey(DEFAULT_KEY_NAME, null);
            Cipher defaultCipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // The cipher is initialised for encryption with the keystore key and stored as-is.
            // HSFingerActivity passes it to the fingerprint dialog fragment.
            defaultCipher.init(Cipher.ENCRYPT_MODE, key);
            cipher=defaultCipher;
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
}
