/*
 * Plain holder for a progress value, a repeat count and a long momentDie value, each with a getter
 * and a setter; it has no logic, and a new instance starts with all three at zero.
 */
package com.jalvora.histor.h100.filefinder.bean;

public class HSProgressBean {

    private int progress;

    private int repeatCount;

    private long momentDie;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public long getMomentDie() {
        return momentDie;
    }

    public void setMomentDie(long momentDie) {
        this.momentDie = momentDie;
    }
}
