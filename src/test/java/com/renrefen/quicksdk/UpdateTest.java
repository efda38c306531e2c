/*
 * Tests the in-app update flow end to end. MainActivity.updateApplication starts UpdateActivity,
 * which downloads the APK from a loopback HTTP server that answers Range requests, writes it to
 * SAVED and starts the package installer. When the download fails, it shows a toast instead.
 * startApp and waitUntil come from GameRun.
 */
package com.renrefen.quicksdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

public class UpdateTest extends GameRun {

	/**
	 * The path where the activity is expected to save the version "9.9" APK; the installer intent
	 * must point at it.
	 */
	private static final File SAVED = new File("/sdcard/download/wztk_update_9.9.apk");

	private UpdateActivity update(MainActivity main, String url) {
		SAVED.getParentFile().mkdirs();
		// Deletes the saved file and every file whose name starts with its name, so leftovers from
		// an earlier run can't count toward this download.
		for (File part : SAVED.getParentFile().listFiles()) {
			if (part.getName().startsWith(SAVED.getName())) {
				part.delete();
			}
		}
		// The last "#_&_#"-separated field of the third argument, "c", is the toast text the
		// failure test expects.
		main.updateApplication(url, "9.9", "a#_&_#b#_&_#c");
		// Builds UpdateActivity from the intent that updateApplication started, so the activity
		// gets the URL, version and text that were passed in.
		return Robolectric.buildActivity(UpdateActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@Test
	public void updateDownloadsInThreePartsAndOpensTheInstaller() throws Exception {
		byte[] apk = new byte[300000];
		// Seed 7 gives the same 300000 bytes on every run. 300000 / 1024 = 292.97, which is why
		// the label below reads 292KB.
		new Random(7).nextBytes(apk);
		// Port 0 lets the OS pick a free port, which is read back through getAddress().getPort().
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/update.apk", exchange -> {
			// Every request must carry a Range header. Dropping the 6-character "bytes=" prefix
			// and splitting with limit -1 keeps an empty end, so "bytes=200000-" gives ["200000",
			// ""].
			String[] range = exchange.getRequestHeaders().getFirst("Range").substring(6).split("-", -1);
			int from = Integer.parseInt(range[0]);
			// An open or oversized end is clamped to the last byte: "bytes=200000-" gives to =
			// 299999 and a length of 100000.
			int to = range[1].isEmpty() ? apk.length - 1 : Math.min(Integer.parseInt(range[1]), apk.length - 1);
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
			exchange.sendResponseHeaders(206, to - from + 1);
			exchange.getResponseBody().write(apk, from, to - from + 1);
			exchange.close();
		});
		server.start();

		UpdateActivity update = update(startApp(), "http://127.0.0.1:" + server.getAddress().getPort() + "/update.apk");
		// peek leaves the intent queued so getNextStartedActivity below can still take it.
		waitUntil(() -> shadowOf(update).peekNextStartedActivity() != null);
		server.stop(0);
		Intent installer = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(SAVED), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The whole file equals the served bytes, so the ranges were joined in order with no gap
		// or overlap.
		assertArrayEquals(apk, Files.readAllBytes(SAVED.toPath()));
		ProgressBar bar = update.findViewById(update.getResID("progressBar1", "id"));
		assertEquals(bar.getMax(), bar.getProgress());
		assertEquals("292KB/292KB", ((TextView) update.findViewById(update.getResID("textView2", "id"))).getText());
	}

	@Test
	public void aFailedDownloadEndsWithItsToastAndNoInstaller() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/update.apk", exchange -> {
			// An open-ended request gets a 206 that promises 300000 bytes, but the exchange closes
			// with no body, so the download ends short. Any other request closes without a
			// response.
			if (exchange.getRequestHeaders().getFirst("Range").endsWith("-")) {
				exchange.sendResponseHeaders(206, 300000);
			}
			exchange.close();
		});
		server.start();
		MainActivity main = startApp();
		// Two failures: a short body at /update.apk, and /missing.apk, which matches no context,
		// so HttpServer answers 404.
		for (String path : new String[] {"/update.apk", "/missing.apk"}) {
			// Clears toasts so a toast from the previous round can't satisfy the assertion.
			ShadowToast.reset();
			UpdateActivity update = update(main, "http://127.0.0.1:" + server.getAddress().getPort() + path);
			// AsyncTask's serial executor runs this once the download task has ended.
			CountDownLatch ended = new CountDownLatch(1);
			AsyncTask.execute(ended::countDown);
			waitUntil(() -> ended.getCount() == 0);
			// Runs the work the ended task posted to the main thread, such as the toast, before
			// the checks.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("c", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(update).getNextStartedActivity());
		}
		server.stop(0);
	}

	@Test
	public void anEmptyAddressIsToldToTheUser() throws Exception {
		update(startApp(), "");
		// Checked right after update() returns, with no waiting, so the empty address is reported
		// without any download.
		assertEquals("无法获取更新地址，请重试", ShadowToast.getTextOfLatestToast());
	}
}
