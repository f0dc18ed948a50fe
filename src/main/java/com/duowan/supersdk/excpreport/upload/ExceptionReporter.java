/*
 * Sends exception reports over HTTP and retries the ones that fail. start creates a HandlerThread
 * whose ReportHandler empties a bounded queue of ReportRecord and hands each record to a SendTask
 * on the HttpExecutors executor. A failed post goes back on the same queue with a higher retry
 * count, and the queue is emptied again after 3 seconds. After two ordinary retries the record is
 * tried once against backupHost and then dropped. start must run before report or enqueue, because
 * both use the handler it creates.
 */
package com.duowan.supersdk.excpreport.upload;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.duowan.supersdk.http.HttpExecutors;
import com.duowan.supersdk.http.HttpRequests;
import com.duowan.supersdk.util.Logger;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 异常上报
 */
public class ExceptionReporter {
	// 上报URL
	public static String reportHost = "collector.example";
	// 备用上报地址
	public static String backupHost = "203.0.113.1";
	// 一次异常上报最大重试异常上报次数
	private static int maxRetries = 2;
	private HandlerThread handlerThread = null;
	private ReportHandler handler = null;
	/**
	 * Holds at most 20 pending records. offer returns false when the queue is full, so any record
	 * added then, retries included, is dropped without notice.
	 */
	private BlockingQueue<ReportRecord> queue = new ArrayBlockingQueue<ReportRecord>(20);

	public void start() {
		this.handlerThread = new HandlerThread("expreport_thread");
		this.handlerThread.start();
		this.handler = new ReportHandler(this.handlerThread.getLooper());
	}


	/**
	 * 默认上报（非容灾地址）
	 */
	public void report(String url, String body) {
		enqueue(url, body, false);
	}

	public void enqueue(String url, String body, boolean isBackup) {
		this.queue.offer(new ReportRecord(url, body, 0, isBackup));
		// Removing message 1 before sending it merges quick successive enqueues into one pass. It
		// also cancels a pending 3 second retry delay, so queued retries go out with this pass.
		this.handler.removeMessages(1);
		this.handler.sendEmptyMessage(1);
	}

	private class ReportHandler extends Handler {
		private Looper looper;

		public ReportHandler(Looper looper) {
			super(looper);
			this.looper = looper;
		}

		@Override
		public void handleMessage(Message msg) {
			// Polls until the queue is empty, so one message sends every record queued so far.
			while (true) {
				ReportRecord rec = ExceptionReporter.this.queue.poll();
				if (rec == null)
					break;
				HttpExecutors.getExecutor().submit(new ExceptionReporter.SendTask(rec));
			}
		}
	}

	public class SendTask implements Runnable {
		private ExceptionReporter.ReportRecord record;

		SendTask(ExceptionReporter.ReportRecord record) {
			this.record = record;
		}

		@Override
		public void run() {
			// Rewrites the record in place so the URL and body match this attempt. A backup
			// attempt swaps reportHost for backupHost, marks the body hijack=1 and passes the
			// original host name separately. An ordinary attempt swaps back and restores hijack=0.
			if (this.record.useDirectHost) {
				this.record.url = this.record.url.replace(ExceptionReporter.reportHost, ExceptionReporter.backupHost);
				this.record.body = this.record.body.replace("hijack=0", "hijack=1");
				this.record.host = ExceptionReporter.reportHost;
			} else {
				this.record.url = this.record.url.replace(ExceptionReporter.backupHost, ExceptionReporter.reportHost);
				this.record.body = this.record.body.replace("hijack=1", "hijack=0");
			}
			int code = HttpRequests.post(this.record.url, this.record.body.getBytes(), this.record.useDirectHost,
					this.record.host, null, 5000);
			// Any status other than 200 counts as failure. With maxRetries 2, attempts at
			// retryCount 0 and 1 requeue as ordinary records with 1 and 2. The attempt at 2
			// requeues as a backup record with 3. A failure at 3 matches neither branch, so the
			// record is dropped.
			if (code != 200) {
				if (this.record.retryCount < ExceptionReporter.maxRetries) {
					ExceptionReporter.this.queue.offer(new ExceptionReporter.ReportRecord(this.record.url,
							this.record.body, ++this.record.retryCount));
					ExceptionReporter.this.handler.removeMessages(1);
					ExceptionReporter.this.handler.sendEmptyMessageDelayed(1, 3000L);
				} else if (this.record.retryCount == ExceptionReporter.maxRetries) {
					ExceptionReporter.this.queue.offer(new ExceptionReporter.ReportRecord(this.record.url,
							this.record.body, ++this.record.retryCount, true));
					ExceptionReporter.this.handler.removeMessages(1);
					ExceptionReporter.this.handler.sendEmptyMessageDelayed(1, 3000L);
				}
			} else {
				Logger.log(ExceptionReporter.class, "上报成功");
			}
		}
	}

	public class ReportRecord {
		String url;
		String body;
		String host;
		/**
		 * 是否使用容灾上报地址，默认非容灾上报
		 */
		boolean useDirectHost = false;
		int retryCount = 0;

		ReportRecord(String url, String body, int retryCount) {
			this(url, body, retryCount, false);
		}

		ReportRecord(String url, String body, int retryCount, boolean useDirectHost) {
			this(url, body, retryCount, useDirectHost, "");
		}

		ReportRecord(String url, String body, int retryCount, boolean useDirectHost, String host) {
			this.url = url;
			this.body = body;
			this.retryCount = retryCount;
			this.useDirectHost = useDirectHost;
			this.host = host;
		}
	}
}
