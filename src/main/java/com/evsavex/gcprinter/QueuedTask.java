package com.evsavex.gcprinter;

/**
 * One entry of PrinterManager's task queue: the task id picks the branch in processTasks, and the
 * object is the holder that branch reads.
 */
class QueuedTask {
    private final int id;
    private final Object object;

    QueuedTask(int id, Object object) {
        this.id = id;
        this.object = object;
    }

    public int getId() {
        return id;
    }

    public Object getObject() {
        return object;
    }
}
