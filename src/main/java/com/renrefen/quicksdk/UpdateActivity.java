/*
 * Downloads an update APK in three parallel byte ranges, shows progress, then asks the system to
 * install the result. onCreate applies the caller's texts, builds the static progressHandler,
 * names the APK after AppVersion and runs DownloadTask. The task first probes the content length
 * and reuses a complete file if one exists. Otherwise it starts block threads that write numbered
 * temp files and add to the shared static readLength. It polls that counter every 100 ms to post
 * progress, merges the blocks in order, and onPostExecute installs. The handler must exist before
 * execute, since the task posts to it at once.
 */
package com.renrefen.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

/**
 * 更新显示Activity
 */
public class UpdateActivity extends Activity {

	/**
	 * Set by the caller before launch. DownloadUrl becomes the task's only parameter, AppVersion
	 * names the APK and decides which old files are kept, and LocalInfo carries three texts joined
	 * by a separator.
	 */
	public static String DownloadUrl = "";
	public static String AppVersion = "";
	public static String LocalInfo = "";

	/**
	 * mFullSavePath is first built from the default name and rebuilt in onCreate once AppVersion
	 * is known. Each block's temp file appends its block index to this path.
	 */
	private String mSavePath = "/sdcard/download";
	private String mFileName = "wztk_update.apk";
	private String mFullSavePath = mSavePath + "/" + mFileName;
	/**
	 * True only when the task returned a file; onRestart uses it to offer the install again.
	 */
	private boolean downloadEnd = false;

	/**
	 * Default texts, replaced in onCreate when LocalInfo holds at least three parts.
	 */
	String downloadingText = "正在下载";
	String timeoutText = "连接超时,请检查网络";
	String failedText = "下载异常，请检查网络连接或者磁盘空间是否足够，并退出重新下载";

	/**
	 * Runs the split download off the UI thread. The returned File, or null on any failure,
	 * decides whether onPostExecute installs.
	 */
	public class DownloadTask extends AsyncTask<String, Integer, Object> {
		/**
		 * threadNum is both the block count and the latch size, lock guards updates to readLength,
		 * and failed is set by any block that hits an error.
		 */
		private int threadNum = 3;
		private CountDownLatch threadsSignal;
		private byte[] lock = new byte[1];
		private boolean failed = false;

		/**
		 * Downloads one byte range into its own temp file, resuming from whatever that file
		 * already holds.
		 */
		class blockDownloadThread extends Thread {
			private long startPosition;
			private long endPosition;
			private String urlStr;
			private DownloadTask callObj;
			private File tempFile = null;

			@SuppressWarnings("resource")
			public blockDownloadThread(DownloadTask obj, long startPosition,
					long endPosition, String urlStr, int id) {
				callObj = obj;

				this.startPosition = startPosition;
				this.endPosition = endPosition;
				this.urlStr = urlStr;

				try {
					tempFile = new File(mFullSavePath + id);
					if (!tempFile.exists()) {
						tempFile.createNewFile();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Bytes already on disk from an earlier run count as read and are skipped. For
				// example, block 0..999 with 400 bytes on disk requests from 400.
				long len = tempFile.length();
				readLength += len;
				this.startPosition += len;
			}

			@Override
			public void run() {
				if (tempFile == null)
					return;

				// A block already on disk sends no request but still counts down; otherwise the
				// poll loop in doInBackground would never end.
				if (this.startPosition >= this.endPosition) {
					callObj.threadsSignal.countDown();
				} else {
					try {
						URL url = new URL(this.urlStr);
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						conn.setAllowUserInteraction(true);
						conn.setRequestMethod("GET");
						conn.setReadTimeout(10000);
						conn.setRequestProperty("User-Agent", "NetFox");
						// The Range header requests only this block's bytes, inclusive at both
						// ends.
						conn.setRequestProperty("Range", "bytes="
								+ this.startPosition + "-" + this.endPosition);
						InputStream inputStream = conn.getInputStream();
						BufferedOutputStream fileOutputStream = new BufferedOutputStream(
								new FileOutputStream(tempFile.getPath(), true));
						conn.connect();
						// A status of 400 or above marks the whole download failed and shows
						// failedText; the temp file keeps what it already had.
						if (conn.getResponseCode() < 400	&& inputStream != null) {
							long count = 0;
							byte[] buf = new byte[1024];
							int len = 0;

							while ((len = inputStream.read(buf)) != -1) {
								fileOutputStream.write(buf, 0, len);
								count++;
								// Three threads add to the same counter, so each chunk is added
								// under the task's lock.
								synchronized (callObj.lock) {
									readLength += len;
								}
								// Flushes every ten reads so the temp file length, which drives
								// resuming, stays close to what was received.
								if (count % 10 == 0) {
									fileOutputStream.flush();
								}
							}
						} else {
							synchronized (callObj.lock) {
								callObj.failed = true;
								progressHandler.sendEmptyMessage(3);
							}
						}

						conn.disconnect();	
						fileOutputStream.flush();	
						fileOutputStream.close();
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
						callObj.failed = true;
						progressHandler.sendEmptyMessage(3);
					} finally {
						// Counts down on success and on failure alike, which is what lets
						// doInBackground stop polling.
						callObj.threadsSignal.countDown();
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d("Unity", "begin");
		}

		/**
		 * Creates the save directory and deletes update files whose names lack the current
		 * AppVersion. Temp blocks of this version contain it in their names and survive for
		 * resuming.
		 */
		protected void initDir() {
			File dir = new File(mSavePath);
			if (!dir.exists()) {
				dir.mkdir();
			}
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				String name = files[i].getName();
				if (name.contains("wztk_update_")
						&& !name.contains(AppVersion)) {
					files[i].delete();
				}
			}
		}

		/**
		 * Renames block 0 to the final APK path, then appends blocks 1 to threadNum-1 in order and
		 * deletes each after copying. The order must match the range order, or the APK bytes would
		 * be shuffled.
		 */
		protected File mergeFiles(File[] tempFiles) throws IOException {
			tempFiles[0].renameTo(new File(mFullSavePath));
			File file = new File(mFullSavePath);
			BufferedOutputStream fileOutputStream = new BufferedOutputStream(
					new FileOutputStream(file, true));
			for (int i = 1; i < threadNum; i++) {
				BufferedInputStream fileInputStream = new BufferedInputStream(
						new FileInputStream(tempFiles[i]));
				int blockCount = 0;
				byte[] b = new byte[4096];
				int len = 0;
				while ((len = fileInputStream.read(b)) != -1) {
					blockCount++;
					fileOutputStream.write(b, 0, len);
					if (blockCount % 10 == 0) {
						fileOutputStream.flush();
					}
				}
				fileInputStream.close();
				fileOutputStream.flush();
				tempFiles[i].delete();
			}
			fileOutputStream.flush();
			fileOutputStream.close();
			return file;
		}

		@Override
		protected Object doInBackground(String... params) {
			super.onProgressUpdate(0);
			// initDir runs before any temp file is opened, so files from other versions are
			// removed first.
			initDir();
			threadNum = 3;
			readLength = 0;
			File file = null;
			progressHandler.sendEmptyMessage(0);
			String url = null;
			try {
				url = params[0];
				URL tmpUrl = new URL(url);

				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) tmpUrl.openConnection();
					conn.setAllowUserInteraction(true);
					conn.setRequestMethod("GET");
					conn.setReadTimeout(5000);
					conn.setRequestProperty("User-Agent", "NetFox");
					// This probe only reads the content length and then disconnects; no body is
					// consumed.
					conn.setRequestProperty("Range", "bytes=0-");

					conn.connect();
					totalLength = conn.getContentLength();
					conn.disconnect();

					file = new File(mFullSavePath);
					if (file.exists()) {
						// A file of exactly the expected length is treated as complete and
						// returned without downloading.
						if (totalLength == file.length()) {
							readLength = totalLength;
							mCurProgress = 100;
							progressHandler.sendEmptyMessage(0);
							return file;
						} else {
							file.delete();
						}
					}

					threadsSignal = new CountDownLatch(threadNum);
					// For totalLength 1000 and three threads, blockLength is 333, giving ranges
					// 0-332, 333-665 and 666-1000, so the last block takes the remainder.
					long blockLength = totalLength / threadNum;
					blockDownloadThread[] downloadList = new blockDownloadThread[threadNum];
					for (int i = 0; i < threadNum; i++) {
						long startPos = i * blockLength;
						long endPos;
						if (i == threadNum - 1) {
							endPos = totalLength;
						} else {
							endPos = (i + 1) * blockLength - 1;
						}

						downloadList[i] = new blockDownloadThread(this,
								startPos, endPos, url, i);
						downloadList[i].start();
					}

					// Posts message 0 every 100 ms so the UI thread redraws. For example, 500 of
					// 1000 bytes read gives 50 percent.
					while (threadsSignal.getCount() > 0) {
						mCurProgress = (int) (((float) readLength / totalLength) * 100);
						progressHandler.sendEmptyMessage(0);
						Thread.sleep(100);
					}

					threadsSignal.await();
					progressHandler.sendEmptyMessage(0);
					// Any failed block skips the merge and returns null, leaving the temp files
					// for a later run to resume.
					if (failed) {
						return null;
					}

					File[] tempFiles = new File[threadNum];
					for (int i = 0; i < threadNum; i++) {
						tempFiles[i] = downloadList[i].tempFile;
					}
					file = mergeFiles(tempFiles);
				} catch (IOException e) {
					file = null;
					progressHandler.sendEmptyMessage(3);
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} catch (MalformedURLException e) {
				progressHandler.sendEmptyMessage(3);
				e.printStackTrace();
			}
			return file;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			if (progress != null) {
				progress.setProgress(values[0]);
			}

			Log.d("Unity", "progress:" + values[0].toString());
			if (progress != null) {
				Log.d("Unity", "bar progress:" + progress.getProgress());
			}
		}

		/**
		 * Message 1 is sent whether or not the download worked; installation starts only when a
		 * file came back.
		 */
		@Override
		protected void onPostExecute(Object result) {
			downloadEnd = result != null;
			Log.d("Unity", "end");
			progressHandler.sendEmptyMessage(1);
			if (downloadEnd) {
				installAPK();
			}
		}
	}

	private DownloadTask downloadTask;

	/**
	 * These are static so that the handler and the task share one set. The block threads and task
	 * write mCurProgress and readLength, which the handler reads on the UI thread.
	 */
	private static Handler progressHandler;
	private static ProgressBar progress;
	private static TextView mPercentText;
	private static TextView mSizeText;
	/**
	 * The counters are in bytes and are shown divided by 1024, so 2048 of 10240 displays 2KB/10KB.
	 */
	private static int mCurProgress = 0;
	private static int readLength = 0;
	private static int totalLength = 0;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("unity", "UpdateActivity onCreate");
		super.onCreate(savedInstanceState);

		// LocalInfo is split on the separator; with fewer than three parts, all three defaults
		// stay.
		if (LocalInfo != null && !LocalInfo.trim().isEmpty()) {
			String[] texts = LocalInfo.split("#_&_#");
			if(texts.length >= 3)
			{
				downloadingText =texts[0];
				timeoutText =texts[1];
				failedText =texts[2];
			}
		}

		// The layout and views are resolved by name through getResID, so they must exist under
		// these names in the app's resources.
		int updateViewID = getResID("update_activity", "layout");
		setContentView(updateViewID);

		Log.i("unity", "setContentView");

		mPercentText = findViewById(getResID("textView1", "id"));
		mSizeText = findViewById(getResID("textView2", "id"));
		progress = findViewById(getResID("progressBar1", "id"));

		progress.setProgress(mCurProgress);
		mPercentText.setText(downloadingText + " (" + mCurProgress + "%" + ")");
		mSizeText.setText(readLength / 1024 + "KB" + "/" + totalLength / 1024
				+ "KB");

		// Message 0 redraws the percent and sizes, 1 sets the bar to totalLength, 2 shows
		// timeoutText and 3 shows failedText.
		progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					progress.setProgress(mCurProgress);
					mPercentText.setText(downloadingText + " (" + mCurProgress + "%" + ")");
					mSizeText.setText(readLength / 1024 + "KB" + "/"
							+ totalLength / 1024 + "KB");
					break;
				case 1:
					progress.setProgress(totalLength);
					break;
				case 2:
					Toast.makeText(UpdateActivity.this, timeoutText, Toast.LENGTH_SHORT)
							.show();
					break;
				case 3:
					Toast.makeText(UpdateActivity.this, failedText, Toast.LENGTH_LONG)
							.show();
					break;

				default:
					break;
				}
			}
		};
		// The real name is fixed only here because AppVersion is read at this point, and it must
		// be fixed before the task builds its temp paths.
		mFileName = "wztk_update_" + AppVersion + ".apk";
		mFullSavePath = mSavePath + "/" + mFileName;

		//启动更新流程
		if (DownloadUrl != null && !DownloadUrl.trim().isEmpty()) {
			if (downloadTask == null) {
				downloadTask = new DownloadTask();
			}
			// DownloadUrl arrives in doInBackground as params[0].
			downloadTask.execute(DownloadUrl);
		} else {
			Toast.makeText(this, "无法获取更新地址，请重试", Toast.LENGTH_SHORT).show();
		}
		// Keeps the screen on for the duration of the download.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// When the user returns, for example from the installer, a finished download is offered
		// again as long as the APK file still exists.
		if (downloadEnd) {
			File file = new File(mFullSavePath);
			if (file.exists()) {
				installAPK();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	
	/**
	 * Back does nothing here, so it cannot dismiss the update screen.
	 */
	@Override
	public void onBackPressed()
	{
		return;
	}

	
	/**
	 * Looks up a resource by name and type in this package. getIdentifier returns 0 when the
	 * resource is missing, and that is logged and returned unchanged.
	 */
	public int getResID(String name, String type)
	{	
		int resID = getResources().getIdentifier(name, type, getPackageName());
		if(resID <= 0)
			Log.i("Unity", "找不到资源"+name);
		else
			Log.i("Unity", "资源ID : "+name +""+resID);
		return resID;
	}

	/**
	 * Hands the APK's file URI with the package-archive MIME type to the system, which opens the
	 * package installer.
	 */
	private void installAPK() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(mFullSavePath)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
}
