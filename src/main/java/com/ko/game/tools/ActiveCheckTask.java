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
            PreferenceStore preferenceStore = new PreferenceStore(task.context, "miapibanneractan");
            long time = preferenceStore.getLong("acts" + task.packageName + "acttime");
            PreferenceStore preference = new PreferenceStore(task.context, "miapiads");
            if (preference.getInt("in" + task.packageName) == 1 && System.currentTimeMillis() - time >= 10000) {
                new PreferenceStore(task.context, "miapiactan").setLong(task.adId + "acttime", System.currentTimeMillis());
                new Thread(new ActivedStatRunnable(task, Integer.valueOf(task.adId), task.trackId, task.packageName)).start();
            }
            timer.cancel();
        }

    }

}
