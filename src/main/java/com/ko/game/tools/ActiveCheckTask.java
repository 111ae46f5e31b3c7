/*
 * Repeating timer job, started after an install is detected, that waits until the advertised
 * package appears among recent tasks, then may report it as active and stops its own timer.
 */
package com.ko.game.tools;

import java.util.Timer;
import java.util.TimerTask;

final class ActiveCheckTask extends TimerTask {
    final InstallCheckTask task;
    private final Timer timer;

    ActiveCheckTask(InstallCheckTask task, Timer timer) {
        super();
        this.task = task;
        this.timer = timer;
    }

    @Override
    public void run() {
        if (task.isAppRunning(task.packageName)) {
            SharedPrefs preferenceStore = new SharedPrefs(task.context, "miapibanneractan");
            long time = preferenceStore.getLong("acts" + task.packageName + "acttime");
            SharedPrefs preference = new SharedPrefs(task.context, "miapiads");
            // Reports only when the miapiads store holds 1 for the package and at least 10000 ms
            // have passed since the last recorded active report; e.g. a report 4000 ms ago blocks
            // this one.
            if (preference.getInt("in" + task.packageName) == 1 && System.currentTimeMillis() - time >= 10000) {
                new SharedPrefs(task.context, "miapiactan").setLong(task.adId + "acttime", System.currentTimeMillis());
                new Thread(new ActivedStatRunnable(task, Integer.valueOf(task.adId), task.trackId, task.packageName)).start();
            }
            // The timer is cancelled once the package is seen, whether or not a report was sent,
            // so this check succeeds at most once.
            timer.cancel();
        }

    }

}
