/*
 * Extends the DLNA manager contract with access to the Cling registry, and takes the UPnP service
 * and device manager by injection.
 */
package com.jalvora.histor.dlna.service.manager;

import com.jalvora.histor.dlna.service.ClingUpnpService;

import org.fourthline.cling.registry.Registry;

public interface IClingManager extends IDLNAManager {

    Registry getRegistry();

    void setUpnpService(ClingUpnpService clingUpnpService);

    void setDeviceManager(IDeviceManager mDeviceManager);
}
