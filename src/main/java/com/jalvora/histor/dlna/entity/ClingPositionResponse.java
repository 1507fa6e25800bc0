/*
 * Carries the PositionInfo that a GetPositionInfo query returned, typed so callers need no cast.
 */
package com.jalvora.histor.dlna.entity;

import org.fourthline.cling.support.model.PositionInfo;

/**
 * The renderer's answer to GetPositionInfo.
 */
public class ClingPositionResponse extends ClingResponse<PositionInfo> {

    public ClingPositionResponse(PositionInfo positionInfo) {
        super(positionInfo);
    }
}
