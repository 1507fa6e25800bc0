/*
 * Drives a DLNA renderer through Cling. Each public call looks up the AVTransport or
 * RenderingControl service on the device ClingManager has selected, wraps the matching Cling
 * action in an anonymous callback, and hands it to the shared control point through execute.
 * Results come back asynchronously through the caller's callback, as success or fail, each
 * wrapping the ActionInvocation; position queries answer through receive instead. A missing
 * device, service or control point is reported through fail rather than thrown.
 */
package com.jalvora.histor.dlna.control;

import com.jalvora.histor.dlna.control.callback.ControlCallback;
import com.jalvora.histor.dlna.control.callback.ControlReceiveCallback;
import com.jalvora.histor.dlna.entity.ClingPositionResponse;
import com.jalvora.histor.dlna.entity.ClingResponse;
import com.jalvora.histor.dlna.entity.IDevice;
import com.jalvora.histor.dlna.service.manager.ClingManager;
import com.jalvora.histor.dlna.util.Utils;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.support.avtransport.callback.GetPositionInfo;
import org.fourthline.cling.support.avtransport.callback.Pause;
import org.fourthline.cling.support.avtransport.callback.Play;
import org.fourthline.cling.support.avtransport.callback.Seek;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.renderingcontrol.callback.SetVolume;

/**
 * Sends play, pause, stop, seek, volume and position queries to the selected renderer. The
 * current state is 1 playing, 2 paused, 3 stopped (nothing loaded), 4 transitioning, 5 error.
 */
public class ClingPlayControl {
    /**
     * Changes only through setCurrentState; no action in this class updates it, so callers must
     * set it from their callbacks.
     */
    private int mCurrentState = 3;

    public int getCurrentState() {
        return mCurrentState;
    }

    public void setCurrentState(int currentState) {
        mCurrentState = currentState;
    }

    /**
     * A plain alias of playFile.
     */
    public void playNew(String url, ControlCallback callback) {
        playFile(url, callback);
    }

    /**
     * Loads the url on the renderer, then plays it.
     */
    public void playFile(String url, final ControlCallback callback) {
        // The check must come first: the Cling action constructor reads the service to find its
        // action, so a missing service fails the callback here and returns.
        if (noService("AVTransport", callback)) return;
        // The empty string is the metadata argument, so no DIDL description is sent with the url.
        execute(new SetAVTransportURI(findService("AVTransport"), url, "") {
            @Override
            public void success(ActionInvocation invocation) {
                // Play starts only after the renderer has accepted the url. It repeats the service
                // check, and its own result reaches the callback, so the caller gets exactly one
                // success or fail for the pair.
                play(callback);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                // If loading fails, play is never sent.
                callback.fail(new ClingResponse<>(invocation));
            }
        }, callback);
    }

    public void play(final ControlCallback callback) {
        if (noService("AVTransport", callback)) return;
        execute(new Play(findService("AVTransport")) {
            @Override
            public void success(ActionInvocation invocation) {
                callback.success(new ClingResponse<>(invocation));
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                callback.fail(new ClingResponse<>(invocation));
            }
        }, callback);
    }

    public void pause(final ControlCallback callback) {
        if (noService("AVTransport", callback)) return;
        execute(new Pause(findService("AVTransport")) {
            @Override
            public void success(ActionInvocation invocation) {
                callback.success(new ClingResponse<>(invocation));
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                callback.fail(new ClingResponse<>(invocation));
            }
        }, callback);
    }

    public void stop(final ControlCallback callback) {
        if (noService("AVTransport", callback)) return;
        execute(new Stop(findService("AVTransport")) {
            @Override
            public void success(ActionInvocation invocation) {
                callback.success(new ClingResponse<>(invocation));
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                callback.fail(new ClingResponse<>(invocation));
            }
        }, callback);
    }

    /**
     * @param time position in milliseconds
     */
    public void seek(int time, final ControlCallback callback) {
        if (noService("AVTransport", callback)) return;
        // Utils.getStringTime turns the milliseconds into the target text Seek sends; Cling's
        // two-argument Seek uses relative-time mode.
        execute(new Seek(findService("AVTransport"), Utils.getStringTime(time)) {
            @Override
            public void success(ActionInvocation invocation) {
                callback.success(new ClingResponse<>(invocation));
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                callback.fail(new ClingResponse<>(invocation));
            }
        }, callback);
    }

    /**
     * @param volume 0 to 100
     */
    public void setVolume(int volume, final ControlCallback callback) {
        if (noService("RenderingControl", callback)) return;
        execute(new SetVolume(findService("RenderingControl"), volume) {
            @Override
            public void success(ActionInvocation invocation) {
                callback.success(new ClingResponse<>(invocation));
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                callback.fail(new ClingResponse<>(invocation));
            }
        }, callback);
    }

    /**
     * ControlReceiveCallback is accepted where ControlCallback is expected, so it shares the fail
     * path. Results arrive through receive, not success.
     */
    public void getPositionInfo(final ControlReceiveCallback callback) {
        if (noService("AVTransport", callback)) return;
        execute(new GetPositionInfo(findService("AVTransport")) {
            @Override
            public void received(ActionInvocation invocation, PositionInfo positionInfo) {
                // Cling's GetPositionInfo parses the reply in its own success handler and then
                // calls received with the PositionInfo.
                callback.receive(new ClingPositionResponse(positionInfo));
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                callback.fail(new ClingResponse<>(invocation));
            }
        }, callback);
    }

    /**
     * Returns null when no device is selected, when its getDevice result is not a Cling Device, or
     * when the device lacks the service. The type string becomes a version-1 UDA service type.
     */
    private Service findService(String type) {
        IDevice selectedDevice = ClingManager.getInstance().getSelectedDevice();
        if (selectedDevice == null || !(selectedDevice.getDevice() instanceof Device)) {
            return null;
        }
        return ((Device) selectedDevice.getDevice()).findService(new UDAServiceType(type));
    }

    private boolean noService(String type, ControlCallback callback) {
        if (findService(type) != null) {
            return false;
        }
        // The response holds a null invocation, so fail handlers must cope with having no
        // invocation.
        callback.fail(new ClingResponse<>((ActionInvocation) null));
        return true;
    }

    private void execute(ActionCallback action, ControlCallback callback) {
        ControlPoint controlPoint = ClingManager.getInstance().getControlPoint();
        // The service check repeats noService; a missing control point also fails the callback
        // instead of throwing.
        if (controlPoint == null || action.getActionInvocation().getService() == null) {
            callback.fail(new ClingResponse<>(action.getActionInvocation()));
            return;
        }
        // Returns at once; the action's success or failure override runs later, off the calling
        // thread, so callbacks must not assume they run on it.
        controlPoint.execute(action);
    }
}
