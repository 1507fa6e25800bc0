/*
 * Reads one progress message of an import task: the action, the task id and how much is complete
 * so far. finish is not filled from the message by this class; it stays false until a caller sets
 * it.
 */
package com.jalvora.histor.bean.w100;

/**
 * One get_task_process message of a box's auto-import task; finish is set by the app when the
 * message's code is 0.
 */
public class HSProgressData {
    private String action;
    private int task_id;
    /**
     * A long, so large completed sizes do not overflow.
     */
    private long complete_size;
    private boolean finish;

    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }

    public long getComplete_size() {
        return complete_size;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }
}
