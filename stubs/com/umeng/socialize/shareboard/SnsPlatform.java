package com.umeng.socialize.shareboard;

/**
 * Stand-in for Umeng share's board entry (an outside service, not served).
 */
public class SnsPlatform {
}
