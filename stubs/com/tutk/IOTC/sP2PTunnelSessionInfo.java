package com.tutk.IOTC;

/**
 * Stand-in for the TUTK tunnel's session record (a P2P tunnel SDK, not served).
 */
public class sP2PTunnelSessionInfo {
}
