/*
 * Calls XmppManager.connect again and again until the manager is authenticated, the thread is
 * interrupted, or shutDownThread clears the flag. Before each attempt it sleeps 10 seconds for the
 * first eight attempts, 30 seconds for the next six, and 60 seconds after that. An interrupt
 * during the sleep is reported as reconnectionFailed.
 */
package com.dalrafen.scrollplayer.task;

public class ReconnectionThread extends Thread {
	private XmppManager xmppManager;
	private int waiting;
	private boolean flag = true;
	private Thread reconnectThread;

	ReconnectionThread(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
		this.waiting = 0;
		reconnectThread = this;
	}

	public void run() {
		doWork();
	}

	protected void doWork() {
		try {
			while (!isInterrupted() && flag) {
				if (xmppManager.isAuthenticated()) {
					break;
				}
				Thread.sleep(waiting() * 1000L);
				xmppManager.connect();
				this.waiting++;
			}
		} catch (InterruptedException e) {
			xmppManager.getConnectionListener().reconnectionFailed(e);
		}
	}

	private int waiting() {
		if (waiting > 13) {
			return 60; // 1 minute
		}
		if (waiting > 7) {
			return 30; // 30 seconds
		}
		return 10; // 10 seconds
	}

	public synchronized void shutDownThread() {
		this.flag = false;
		Thread tmpThread = reconnectThread;
		reconnectThread = null;
		if (tmpThread != null) {
			tmpThread.interrupt();
		}
	}

	public synchronized boolean isShutDown() {
		return this.flag;
	}
}
