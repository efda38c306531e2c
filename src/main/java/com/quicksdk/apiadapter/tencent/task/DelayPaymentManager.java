/*
 * One shared scheduler owns every retry. addTask schedules the first attempt, and each attempt
 * that throws schedules the next on the same executor, so no loop or thread is held between
 * attempts.
 */
package com.quicksdk.apiadapter.tencent.task;

import android.util.Log;

import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.PayAdapter;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Retries delayed orders' buy-props requests in the background, up to TRIES times DELAY_MS apart.
 * A purchase is reported through PayAdapter.onDelayPaymentSuccess, a refusal as what 12 arg1 23,
 * and an order that never got an answer as a network error, what 12 arg1 24.
 */
public class DelayPaymentManager {
	private static final String TAG = ActivityAdapter.channelTag;
	private static final int TRIES = 3;
	private static final long DELAY_MS = 2000;
	private static final DelayPaymentManager INSTANCE = new DelayPaymentManager();
	/**
	 * A single thread, so retries of several orders run one at a time and never overlap.
	 */
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

	public static DelayPaymentManager getInstance() {
		return INSTANCE;
	}

	public void addTask(DelayPaymentTask task) {
		// Even the first attempt waits DELAY_MS, so attempts run about 2, 4 and 6 seconds after
		// addTask, plus request time.
		retry(task, 1);
	}

	private void retry(final DelayPaymentTask task, final int attempt) {
		executor.schedule(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "=>DelayPaymentManager orderId = " + task.getOrderId() + ", attempt = " + attempt);
				try {
					// A definite refusal is final and is not retried; only a thrown exception
					// counts as no answer.
					if (TencentBuypropsTask.buyProps(task.getOrderId(), task.getOrderInfo())) {
						PayAdapter.getInstance().onDelayPaymentSuccess(task);
					} else {
						PayAdapter.getInstance().getHandler().obtainMessage(12, 23, 0).sendToTarget();
					}
				} catch (Exception e) {
					if (attempt < TRIES) {
						retry(task, attempt + 1);
					} else {
						// Third exception: attempt is 3, equal to TRIES, so the order ends as a
						// network error.
						PayAdapter.getInstance().getHandler().obtainMessage(12, 24, 0).sendToTarget();
					}
				}
			}
		}, DELAY_MS, TimeUnit.MILLISECONDS);
	}
}
