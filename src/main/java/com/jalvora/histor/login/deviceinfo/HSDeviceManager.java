/*
 * Keeps an in-memory cache of device beans and tracks which one is current. Changing the selection
 * updates HSDeviceInfo.CURRENT_SN, the "currentSN" preference and, for known models, the
 * device-type preference. getDeviceBySn fills the cache from the database the first time it finds
 * the cache empty, and drops stored rows that have no model. Name and user-name updates change
 * only the cached beans, not the table. Save-gateway strings are kept in preferences, one key per
 * SaveGatewayType.
 */
package com.jalvora.histor.login.deviceinfo;

import com.jalvora.histor.R;
import com.jalvora.histor.filesmodel.HSApplication;
import com.jalvora.histor.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class HSDeviceManager {
    /**
     * HSDeviceBean does not override equals, so indexOf, contains, remove and equals on these
     * elements compare object identity, not serial numbers.
     */
    private List<HSDeviceBean> mDeviceLists;

    public enum SaveGatewayType {
        HTTP,
        HTTPS,
        IQIYI,
        BT,
    }

    private HSDeviceManager() {
        mDeviceLists = new ArrayList<>();
    }

    private static class HSDeviceManagerHolder {
        public static HSDeviceManager INSTANCE = new HSDeviceManager();
    }

    public static HSDeviceManager getInstance() {
        return HSDeviceManagerHolder.INSTANCE;
    }

    public List<HSDeviceBean> getDeviceList() {
        return mDeviceLists;
    }

    /**
     * Deduplicates by serial number, so when two beans share an sn the one added first stays.
     */
    public void addDevice(HSDeviceBean device) {
        if (!isExist(device.getSn())) {
            mDeviceLists.add(device);
        }
    }

    public boolean isExist(String sn) {
        for (HSDeviceBean device : mDeviceLists) {
            if (sn.equals(device.getSn())) {
                return true;
            }

        }
        return false;
    }

    public void addDeviceList(List<HSDeviceBean> list) {
        if (null == list) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {

            HSDeviceBean bean = list.get(i);
            if (null != bean) {
                addDevice(bean);
            }

        }
    }

    /**
     * Before removing, picks the entry after the removed one as the new current device, or wraps
     * to the first entry if the removed one was last. For example, with [A, B, C], removing B
     * makes C current and removing C makes A current. Removing the only entry clears the current
     * serial number instead. The lookup is by identity, so a bean re-read from the database will
     * not match; use removeDeviceBySn for that case.
     */
    public void removeDevice(HSDeviceBean device) {
        if (null == device) {
            return;
        }
        int index;
        index = mDeviceLists.indexOf(device);
        if (index < 0) {
            return;
        }

        if (index == mDeviceLists.size() - 1) {
            if (index == 0) {
                HSDeviceInfo.CURRENT_SN = "";
                SharedPreferencesUtil.setPersistentData(HSApplication.getContext(), "currentSN", "");
            } else {
                mDeviceLists.get(0).setSelected(true);
                refreshData(mDeviceLists.get(0));
            }

        } else if (index < mDeviceLists.size() - 1) {
            mDeviceLists.get(index + 1).setSelected(true);
            refreshData(mDeviceLists.get(index + 1));
        } else {
            HSDeviceInfo.CURRENT_SN = "";
            SharedPreferencesUtil.setPersistentData(HSApplication.getContext(), "currentSN", "");
        }
        if (mDeviceLists.contains(device)) {
            mDeviceLists.remove(device);
        }

    }

    /**
     * Sets the current serial number in both the static field and the preference. It also records
     * a device-type string resource when the model contains "H90" (checked first) or "H100". Any
     * other model leaves HSApplication.CURRENT_DEVICE and the stored type unchanged.
     */
    private void refreshData(HSDeviceBean device) {
        if (null == device) {
            return;
        }
        HSDeviceInfo.CURRENT_SN= device.getSn();
        SharedPreferencesUtil.setPersistentData(HSApplication.getContext(), "currentSN", device.getSn());
        if (device.getModel().contains("H90")) {
            HSApplication.CURRENT_DEVICE = R.string.device_h90;
            SharedPreferencesUtil.setH100Param(HSApplication.getContext(), "deviceType", HSApplication.CURRENT_DEVICE);
            // switch current device,then update config of current device
        } else if (device.getModel().contains("H100")) {
            HSApplication.CURRENT_DEVICE = R.string.device_h100;
            SharedPreferencesUtil.setH100Param(HSApplication.getContext(), "deviceType", HSApplication.CURRENT_DEVICE);
        }
    }

    public void removeDeviceBySn(String sn) {
        for (HSDeviceBean device : mDeviceLists) {
            if (sn.equals(device.getSn())) {
                removeDevice(device);
                // The break is required, because removeDevice changes mDeviceLists and continuing
                // this for-each loop would throw ConcurrentModificationException.
                break;
            }
        }
    }

    /**
     * Marks the identical cached instance as selected and current, and deselects every other
     * entry. If the bean is not in the cache, all entries end up deselected while the current
     * serial number stays as it was.
     */
    public void setCurrentDevice(HSDeviceBean device) {
        if (null == device) {
            return;
        }
        for (HSDeviceBean deviceBean : mDeviceLists) {
            if (device.equals(deviceBean)) {
                deviceBean.setSelected(true);
                refreshData(deviceBean);
            } else {
                deviceBean.setSelected(false);
            }
        }
    }

    /**
     * Copies the name onto every cached bean with the same sn. Persisting the change is left to
     * HSDeviceInfo.updateDevice.
     */
    public void updateDeviceName(HSDeviceBean device) {
        if(device == null){
            return;
        }
        for (HSDeviceBean deviceBean : mDeviceLists) {
            if (device.getSn().equals(deviceBean.getSn())) {
                deviceBean.setDeviceName(device.getDeviceName());
            }
        }

    }

    public void updateUserName(HSDeviceBean device) {

        if(device == null){
            return;
        }
        for (HSDeviceBean deviceBean : mDeviceLists) {
            if (device.getSn().equals(deviceBean.getSn())) {
                deviceBean.setUserName(device.getUserName());
            }
        }
    }

    public void setCurrentDeviceBySn(String SN) {
        for (HSDeviceBean device : mDeviceLists) {
            if (SN.equals(device.getSn())) {
                setCurrentDevice(device);
                break;
            }
        }
    }

    /**
     * A null or "" serial number returns null without touching the database. An empty cache
     * triggers a one-time load, during which rows with a null model are deleted from the table and
     * skipped.
     */
    public HSDeviceBean getDeviceBySn(String sn) {
        if(sn == null||sn.length() <=0){
            return null;
        }
        if (mDeviceLists == null || mDeviceLists.size() == 0) {
            List<HSDeviceBean> deviceList = HSDeviceInfo.getDevicesList();
            if (deviceList != null && deviceList.size() > 0) {
                for (int i = 0; i < deviceList.size(); i++) {
                    if (null == deviceList.get(i).getModel()) {
                        HSDeviceInfo.deleteDevice(deviceList.get(i).getSn());
                        deviceList.remove(i);
                        // Stepping i back re-checks the element that shifted into the removed
                        // slot. For example, in [A(null model), B], removing index 0 moves B to
                        // index 0, and i goes to -1 then back to 0.
                        i--;
                    }
                }
            }
            HSDeviceManager.getInstance().addDeviceList(deviceList);
        }
        for (HSDeviceBean device : mDeviceLists) {
            if (sn.equals(device.getSn())) {
               return device;
            }
        }
        return null;
    }

    public boolean isDeviceExist(String deviceType) {
        for (HSDeviceBean device : mDeviceLists) {
            if (device.getModel() != null && device.getModel().contains(deviceType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * May load the cache from the database through getDeviceBySn. The match is on a substring, so
     * "H100" matches any model containing that text.
     */
    public boolean isCurrentDeviceType(String deviceType) {
        HSDeviceBean currentDevice = getDeviceBySn(HSDeviceInfo.CURRENT_SN);
        if(currentDevice == null){
            return false;
        }
        if (currentDevice.getModel() != null && currentDevice.getModel().contains(deviceType)) {
            return true;
        }
        return false;
    }

    /**
     * Checks in the order H90, H100, W100 and returns the first tag contained in the model. For
     * example, model "XH100S" gives "H100". Unknown models and unknown serial numbers both give
     * null.
     */
    public String getDeviceType(String sn){
        HSDeviceBean device = getDeviceBySn(sn);
        if(device == null){
            return null;
        }else{
            if(device.getModel().contains("H90")){
                return "H90";
            }else if(device.getModel().contains("H100")){
                return "H100";
            }else if(device.getModel().contains("W100")){
                return "W100";
            }else{
                return null;
            }
        }

    }

    /**
     * Each type is written under its own key, and getSaveGateWay reads with the same mapping, so a
     * value stored for a type is returned for that type.
     */
    public void setSaveGateway(SaveGatewayType type, String gateway) {
        switch (type) {
            case HTTP:
                SharedPreferencesUtil.setH100Param(HSApplication.mContext, "saveGateway", gateway);
                return;
            case HTTPS:
                SharedPreferencesUtil.setH100Param(HSApplication.mContext, "httpsSaveGateway", gateway);
                return;
            case IQIYI:
                SharedPreferencesUtil.setH100Param(HSApplication.mContext, "BTSaveGateway", gateway);
                return;
            case BT:
                SharedPreferencesUtil.setH100Param(HSApplication.mContext, "iQiySaveGateway", gateway);
                return;

            default:
                return;
        }

    }


    /**
     * Returns "" when nothing has been stored for the type.
     */
    public String getSaveGateWay(SaveGatewayType type) {
        switch (type) {
            case HTTP:
                return (String) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "saveGateway", "");
            case HTTPS:
                return (String) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "httpsSaveGateway", "");
            case IQIYI:
                return (String) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "BTSaveGateway", "");
            case BT:
                return (String) SharedPreferencesUtil.getH100Param(HSApplication.mContext, "iQiySaveGateway", "");
            default:
                return "";
        }
    }

    public void clearSaveGateway() {
        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "saveGateway", "");
        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "httpsSaveGateway", "");
        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "BTSaveGateway", "");
        SharedPreferencesUtil.setH100Param(HSApplication.mContext, "iQiySaveGateway", "");
    }

    /**
     * Empties only the cache. The table and the current serial number stay as they are, so the
     * next getDeviceBySn call reloads the cache from the database.
     */
    public void clear() {
        mDeviceLists.clear();
    }

}
