/*
 * Contract for a pull-extendable layout: reports content size, takes pull distance, and stores its
 * current State.
 */
package com.jalvora.histor.h100.newVideo.pullextand;

public interface IExtendLayout {
    enum State {
        NONE, RESET, beyondListHeight, startShowList, arrivedListHeight
    }

    int getContentSize();

    void onPull(int scrollValue);

    void setState(State state);

    State getState();
}
