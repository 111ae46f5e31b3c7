/*
 * While running, queues a fetch task whenever the network is available and then waits fifteen
 * seconds; otherwise it rechecks every two seconds.
 */
package com.renriria.interv;

final class PollingTask implements Runnable {

	/**
	 * Volatile because PollCallback clears it from another executor thread.
	 */
	volatile boolean running;
	boolean pendingRetry;
	final AdLoader owner;

	PollingTask(AdLoader owner) {
		super();
		this.owner = owner;
		this.running = true;
		this.pendingRetry = false;
	}

	@Override
	public final void run() {
		while (running) {
			if (NetManager.isNetworkAvailable()) {
				if (!Cpmethod.getExecutor().isShutdown()) {
					Cpmethod.getExecutor().execute(new AdFetchTask(owner, new PollCallback(this)));
				}
				pendingRetry = true;
			}
			try {
				if (pendingRetry) {
					Thread.sleep(15000L);
					pendingRetry = false;
				} else {
					Thread.sleep(2000L);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
