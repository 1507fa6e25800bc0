/*
 * Contract for a container with header and footer extend layouts whose pull-refresh and pull-load
 * can be switched.
 */
package com.jalvora.histor.h100.newVideo.pullextand;

public interface IPullToExtend {

    void setPullLoadEnabled(boolean pullLoadEnabled);

    void setPullRefreshEnabled(boolean pullRefreshEnabled);

    boolean isPullLoadEnabled();

    boolean isPullRefreshEnabled();

    ExtendLayout getHeaderExtendLayout();

    ExtendLayout getFooterExtendLayout();
}
