package com.hikvision.sadp;

/**
 * Stand-in for the SADP SDK's device record (not served): zero-terminated strings, as the code
 * reads them.
 */
public class SADP_DEVICE_INFO {
    public byte[] szIPv4Address;
    public byte[] szSerialNO;
    public byte[] szDevDesc;
    public byte[] szDeviceSoftwareVersion;
    public byte byActivated;
}
