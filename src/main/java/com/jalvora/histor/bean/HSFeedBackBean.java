/*
 * Groups the parts of a feedback report into one object: backup state, device details, phone
 * details, remote connection errors, and ANR and crash messages. Each part is a nested static
 * class with private fields and plain accessors, and the outer class only stores references to
 * them. Every reference and field starts null, false or 0 until a caller sets it, and nothing here
 * validates what is passed in.
 */
package com.jalvora.histor.bean;

import java.util.List;

public class HSFeedBackBean {

    /**
     * Each section may be left null; each getter returns exactly the reference its matching setter
     * stored.
     */
    private BackupInfo backupInfo;
    private DeviceInfo deviceInfo;
    private PhoneInfo phoneInfo;

    /**
     * remoteConnectError, anrInfo and crashInfo are independent, so setting one leaves the others
     * untouched.
     */
    private RemoteConnectError remoteConnectError;
    private AnrInfo anrInfo;
    private CrashInfo crashInfo;

    public void setBackupInfo(BackupInfo backupInfo) {
        this.backupInfo = backupInfo;
    }

    public BackupInfo getBackupInfo() {
        return backupInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public PhoneInfo getPhoneInfo() {
        return phoneInfo;
    }

    public void setPhoneInfo(PhoneInfo phoneInfo) {
        this.phoneInfo = phoneInfo;
    }

    public RemoteConnectError getRemoteConnectError() {
        return remoteConnectError;
    }

    public void setRemoteConnectError(RemoteConnectError remoteConnectError) {
        this.remoteConnectError = remoteConnectError;
    }

    public CrashInfo getCrashInfo() {
        return crashInfo;
    }

    public void setCrashInfo(CrashInfo crashInfo) {
        this.crashInfo = crashInfo;
    }

    public AnrInfo getAnrInfo() {
        return anrInfo;
    }

    public void setAnrInfo(AnrInfo anrInfo) {
        this.anrInfo = anrInfo;
    }

    /**
     * Snapshot of the backup feature's settings and activity: serial, user name, Wi-Fi-only and
     * background flags, the backup switch and state, and task and file-search flags.
     */
    public static class BackupInfo {

        private String sn;
        /**
         * Boolean fields named with an is prefix get accessors without it, such as setOnlyWifi and
         * isOnlyWifi, so code that works by accessor name must use those forms.
         */
        private boolean isOnlyWifi;
        private String userName;
        private boolean isBackgroundOn;//后台备份是否开启：true开启，false禁用
        private boolean backUpSwitch;//备份开关是否打开:true打开，false关闭
        private boolean backUpState;//备份开关状态，是否正在备份，true备份中，false未备份
        private boolean isTaskRunning;
        private boolean isFileFinding;
        /**
         * Set to false explicitly, which is the same value a boolean field gets by default.
         */
        private boolean photoBackInfo = false;

        private long lastFinishDate;
        private long lastMtimeDate;

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getSn() {
            return this.sn;
        }

        /**
         * isTaskRunning and isFileFinding are separate flags, and the class keeps neither of them
         * consistent with backUpState or with each other.
         */
        public boolean isTaskRunning() {
            return isTaskRunning;
        }

        public void setTaskRunning(boolean taskRunning) {
            isTaskRunning = taskRunning;
        }

        public boolean isFileFinding() {
            return isFileFinding;
        }

        public void setFileFinding(boolean fileFinding) {
            isFileFinding = fileFinding;
        }

        public boolean isOnlyWifi() {
            return isOnlyWifi;
        }

        public void setOnlyWifi(boolean onlyWifi) {
            isOnlyWifi = onlyWifi;
        }

        public void setPhotoBackInfo(boolean photoBackInfo) {
            this.photoBackInfo = photoBackInfo;
        }

        public boolean isPhotoBackInfo() {
            return photoBackInfo;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setBackUpState(boolean backUpState) {
            this.backUpState = backUpState;
        }

        public boolean isBackUpState() {
            return backUpState;
        }

        public boolean isBackgroundOn() {
            return isBackgroundOn;
        }

        public void setBackgroundOn(boolean backgroundOn) {
            isBackgroundOn = backgroundOn;
        }

        public boolean isBackUpSwitch() {
            return backUpSwitch;
        }

        public void setBackUpSwitch(boolean backUpSwitch) {
            this.backUpSwitch = backUpSwitch;
        }
    }

    /**
     * Device details are held as Strings, including ports and addresses, so numeric values are
     * kept as text and never parsed here. Three booleans record login, Wi-Fi capability and
     * connection state.
     */
    public static class DeviceInfo {
        private String sn;
        private String mac;
        /**
         * AP_mac is kept separately from mac; each is set and read through its own accessors, and
         * nothing links the two.
         */
        private String AP_mac;
        private String deviceVersion;
        private String model;
        private String currentMode;
        /**
         * HTTPPort and HTTPSPort are Strings, so an empty or non-numeric value is accepted without
         * complaint.
         */
        private String HTTPPort;
        private String HTTPSPort;
        private String timeZone;
        /**
         * deviceIP, timeZone and saveGateway are free-form Strings with no format check.
         */
        private String deviceIP;
        private String localTime;
        private String saveGateway;
        private String uid;

        private String customIp;
        private String haveCustomIP;

        /**
         * Their accessors drop the is prefix: setLogin/isLogin, setWifiCapacity/isWifiCapacity and
         * setConnect/isConnect.
         */
        private boolean isLogin;
        private boolean isWifiCapacity;
        private boolean isConnect;

        private boolean isAddDevice;

        public void setAP_mac(String AP_mac) {
            this.AP_mac = AP_mac;
        }

        public String getAP_mac() {
            return AP_mac;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getSn() {
            return sn;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getMac() {
            return mac;
        }

        public void setDeviceVersion(String deviceVersion) {
            this.deviceVersion = deviceVersion;
        }

        public String getDeviceVersion() {
            return deviceVersion;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getModel() {
            return model;
        }

        public void setCurrentMode(String currentMode) {
            this.currentMode = currentMode;
        }

        public String getCurrentMode() {
            return currentMode;
        }

        public void setHTTPPort(String HTTPPort) {
            this.HTTPPort = HTTPPort;
        }

        public String getHTTPPort() {
            return HTTPPort;
        }

        public void setHTTPSPort(String HTTPSPort) {
            this.HTTPSPort = HTTPSPort;
        }

        public String getHTTPSPort() {
            return HTTPSPort;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public void setDeviceIP(String deviceIP) {
            this.deviceIP = deviceIP;
        }

        public String getDeviceIP() {
            return deviceIP;
        }

        public void setSaveGateway(String saveGateway) {
            this.saveGateway = saveGateway;
        }

        public String getSaveGateway() {
            return saveGateway;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUid() {
            return uid;
        }

        public void setLogin(boolean login) {
            isLogin = login;
        }

        public boolean isLogin() {
            return isLogin;
        }

        public void setWifiCapacity(boolean wifiCapacity) {
            isWifiCapacity = wifiCapacity;
        }

        public boolean isWifiCapacity() {
            return isWifiCapacity;
        }

        public boolean isConnect() {
            return isConnect;
        }

        public void setConnect(boolean connect) {
            isConnect = connect;
        }
    }

    /**
     * Phone-side details: an identifier, system version, phone name and app version, all Strings
     * returned exactly as stored.
     */
    public static class PhoneInfo {
        private String UUID;
        private String SystemVerion;
        private String phoneName;
        private String AppVersion;

        public void setUUID(String UUID) {
            this.UUID = UUID;
        }

        public String getUUID() {
            return UUID;
        }

        public void setSystemVerion(String systemVerion) {
            // Assigns without this. because the lowercase parameter systemVerion does not shadow
            // the capitalised field SystemVerion; setAppVersion relies on the same rule.
            SystemVerion = systemVerion;
        }

        public String getSystemVerion() {
            return SystemVerion;
        }

        public void setPhoneName(String phoneName) {
            this.phoneName = phoneName;
        }

        public String getPhoneName() {
            return phoneName;
        }

        public void setAppVersion(String appVersion) {
            AppVersion = appVersion;
        }

        public String getAppVersion() {
            return AppVersion;
        }
    }

    /**
     * Holds a list of connection error records; the list reference is stored as given, so later
     * changes the caller makes to it show through getArray.
     */
    public static class RemoteConnectError {
        /**
         * Public constant string, readable as RemoteConnectError.TAG without an instance.
         */
        public static final String TAG = "connectError";

        /**
         * Starts null, so getArray returns null until setArray is called.
         */
        private List<Array> array;

        public void setArray(List<Array> array) {
            this.array = array;
        }

        public List<Array> getArray() {
            return array;
        }

        /**
         * One error record holding uid, connection type, time and error code, all Strings, so the
         * time is kept as text rather than as a numeric timestamp.
         */
        public static class Array {
            private String uid;
            private String connectType;
            private String time;
            private String errorCode;
            private String errorMsg;

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getUid() {
                return uid;
            }

            public void setConnectType(String connectType) {
                this.connectType = connectType;
            }

            public String getConnectType() {
                return connectType;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getTime() {
                return time;
            }

            public void setErrorCode(String errorCode) {
                this.errorCode = errorCode;
            }

            public String getErrorCode() {
                return errorCode;
            }
        }
    }

    /**
     * Carries a single crash message String, which is null until set.
     */
    public static class CrashInfo {
        private String message;

        public void setMessage(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Same shape as CrashInfo but a separate type, so an ANR message and a crash message are
     * stored in different fields of the report.
     */
    public static class AnrInfo {

        private String message;

        public void setMessage(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
