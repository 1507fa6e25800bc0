/*
 * Keeps a static pool of HSAudioPlayerService.PlayerEvent objects, held in busy-marked wrappers,
 * so events are reused instead of allocated. getEvent() hands out the first entry not marked busy.
 * When none is free it grows the pool by two, up to 20 entries, and otherwise polls every 250 ms
 * until one comes back. returnEvent() zeroes the matching event and clears its mark. Every public
 * entry point locks the class object, which the timed wait also uses. closeObjectPool() drops the
 * pool, and the next getEvent() builds a fresh one of five.
 */
package com.jalvora.histor.ui.audio;

import com.socks.library.KLog;

import java.util.Enumeration;
import java.util.Vector;

class PlayerEventPoll {
    /**
     * Counts requested capacity, not entries: each growth adds ADD_STEP even when the cap stops
     * entries being added, so the count can exceed events.size(). It is only logged.
     */
    private static int numObjects;
    private static final int initNum = 5;
    private static final int ADD_STEP = 2;
    /**
     * Growth runs 5, 7, …, 19; the next step adds just one entry to reach 20, and later steps add
     * none.
     */
    private static final int maxObjects = 20;
    private static Vector<PoolePlayerEvent> events;

    private static class PoolePlayerEvent {
        HSAudioPlayerService.PlayerEvent event = null;
        boolean busy = false;
        PoolePlayerEvent(HSAudioPlayerService.PlayerEvent oIn) {
            event = oIn;
        }
        public HSAudioPlayerService.PlayerEvent getEvent() {
            return  event;
        }

        public void setEvent(HSAudioPlayerService.PlayerEvent e) {
            event = e;
        }

        boolean isBusy() {

            return busy;
        }

        void setBusy(boolean b) {
            busy = b;
        }

        void reset() {
            busy = false;

            event.setExtra(0);
            event.setWhat(0);
            event.setEventType(0);
        }
    }
    static {
        // The pool exists as soon as the class loads.
        createPool();
    }

    public PlayerEventPoll() {}

    private static synchronized void createPool()   {
        // An existing pool is kept as it is, so repeated calls don't add entries.
        if (null != events)
            return;
        numObjects = initNum;
        events = new Vector<>();
        for (int i = 0;  i < numObjects; i++) {
            if (events.size() < maxObjects) {
                HSAudioPlayerService.PlayerEvent v = new HSAudioPlayerService.PlayerEvent();
                events.addElement(new PoolePlayerEvent(v));
            }
        }
    }

    public static synchronized HSAudioPlayerService.PlayerEvent getEvent() {
        if (null == events)
            createPool();
        HSAudioPlayerService.PlayerEvent e = getFreeEvent();
        while (null == e) {
            // The wait releases the class lock so returnEvent can run. Nothing notifies, so each
            // pass lasts up to 250 ms, and the caller blocks until some entry is returned.
            wait(250);
            // Checked again after each wait because closeObjectPool may have cleared the pool
            // while the lock was released.
            if (null == events)
                createPool();
            e = getFreeEvent();
        }
        return e;
    }

    private static HSAudioPlayerService.PlayerEvent getFreeEvent() {
        HSAudioPlayerService.PlayerEvent e = findFreeEvent();
        if (null == e) {
            createPlayerEvent();
            e = findFreeEvent();

            if (null == e)
                return null;
        }
        return e;
    }

    private static void createPlayerEvent() {
        if (null == events)
            return;
        numObjects += ADD_STEP;
        for (int i = 0; i < ADD_STEP; i++) {
            if (events.size() < maxObjects) {
                HSAudioPlayerService.PlayerEvent v = new HSAudioPlayerService.PlayerEvent();
                events.addElement(new PoolePlayerEvent(v));
            }
        }
    }

    private static HSAudioPlayerService.PlayerEvent findFreeEvent() {
        // Both callers hold the class lock, which makes the busy check and the busy mark one
        // atomic step.
        Enumeration enu = events.elements();
        while (enu.hasMoreElements()) {
            PoolePlayerEvent obj = (PoolePlayerEvent)enu.nextElement();
            if (null != obj) {
                if (!obj.isBusy()) {
                    HSAudioPlayerService.PlayerEvent e = obj.getEvent();
                    obj.setBusy(true);
                    return e;
                }
            }
        }
        return null;
    }
    static synchronized void returnEvent(HSAudioPlayerService.PlayerEvent e)  {
        if (null == events)
            return;
        Enumeration enu = events.elements();
        while (enu.hasMoreElements()) {
            PoolePlayerEvent obj = (PoolePlayerEvent)enu.nextElement();
            // Matches by reference. An event that is not from the pool is ignored, and returning
            // one twice just resets it again.
            if (e == obj.getEvent()) {
                obj.reset();
                KLog.e("devTagD6", "pEvent.reset()");
                KLog.e("devTagD6", "numObjects    =" + numObjects);
                break;
            }
        }
    }

    static synchronized void  closeObjectPool()  {
        if (null == events)
            return;
        Enumeration enu = events.elements();
        while (enu.hasMoreElements()) {
            PoolePlayerEvent obj = (PoolePlayerEvent)enu.nextElement();
            // Busy entries are only logged, not waited for. Once the pool is null, returnEvent
            // does nothing for events still held by callers.
            if (obj.isBusy())
                KLog.e("devTagD6", "pEvent.isBusy()");
            events.removeElement(obj);
        }
        events = null;
    }

    /**
     * Every caller reaches this through a synchronized static method, so it already holds the
     * PlayerEventPoll.class monitor that wait() needs. An interrupt is logged and treated like a
     * timeout.
     */
    private static void wait(int mSec)  {
        try {
            PlayerEventPoll.class.wait(mSec);
        }
        catch (InterruptedException ex) {
            KLog.e("devTagD6", ex.toString());
        }
    }

}
