package com.weltanix.ad;

/** Common base for the request classes. */
abstract class BaseTask {
    /**
     * Holds no state; it only gives the request classes a common type.
     */
    public BaseTask() {
    }
}
