package org.fourthline.cling.support.avtransport.callback;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.support.model.PositionInfo;

/**
 * Stand-in for Cling's GetPositionInfo action callback (the DLNA control point, not served).
 */
public abstract class GetPositionInfo extends ActionCallback {
    public GetPositionInfo(Service service) {
        super(new ActionInvocation(service, "GetPositionInfo"));
    }

    @Override
    public void success(ActionInvocation invocation) {
        // Reads AVTransportURI as the track URI; Cling reads the TrackURI output.
        received(invocation, new PositionInfo((String) invocation.getOutput("TrackDuration"),
                (String) invocation.getOutput("RelTime"), (String) invocation.getOutput("AVTransportURI")));
    }

    public abstract void received(ActionInvocation invocation, PositionInfo positionInfo);
}
