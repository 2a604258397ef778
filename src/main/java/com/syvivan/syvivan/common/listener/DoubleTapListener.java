package com.syvivan.syvivan.common.listener;

import android.content.Context;
import android.view.View;

import com.syvivan.syvivan.common.model.DoubleTapCallback;

/**
 * Tells single from double clicks using a 450 ms window. Both callbacks run on the UI thread: the
 * double click from onClick, the single click posted to the view after the window.
 */
public abstract class DoubleTapListener implements View.OnClickListener {

	private boolean isRunning = false;
	private boolean isSingleRunning = false;
	private int resetInTime = 450;
	private int counter = 0;
	private DoubleTapCallback listener = null;

	public DoubleTapListener() {
	}
	
	public DoubleTapListener(Context context) {
		// The context must implement DoubleTapCallback or this cast throws. When it is set, it
		// receives the callbacks instead of the abstract methods.
		this.listener = (DoubleTapCallback)context;
	}

	public abstract void onSingleClickClick(View v);
	public abstract void onDoubleClick(View v);

	@Override
	public void onClick(final View v) {
		if (isRunning) {
			isSingleRunning = false;
			// Only the second click of a window fires. A third or later click does nothing until
			// the counter resets.
			if (counter == 1) {
				if (listener!=null) {
					listener.onDoubleClick(v);
				} else {
					onDoubleClick(v);
				}
			}
		}
		counter++;
		if (!isRunning) {
			isRunning = true;
			isSingleRunning = true;
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(resetInTime);
						v.post(new Runnable() {
							public void run() {
								isRunning = false;
								counter = 0;
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
			new Thread(new Runnable() {
				public void run() {
					try {
						// Waits 100 ms past the reset, so a second click has already cleared
						// isSingleRunning and no single click follows.
						Thread.sleep(resetInTime + 100);
						// The single click is handed to the view's (UI) thread, where screens may open.
						v.post(new Runnable() {
							public void run() {
								if (isSingleRunning) {
									isSingleRunning = false;
									if (listener!=null) {
										listener.onSingleClick(v);
									} else {
										onSingleClickClick(v);
									}
								}
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
}
