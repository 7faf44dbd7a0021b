/*
 * Covers the PDF screens. ViewDownload asks for storage permission with request code 200, then
 * starts PDFDownload, which saves the file under Download in external storage and offers a chooser
 * to view it. assertSaved reads the intent wrapped in that chooser and compares the saved bytes
 * with the served copy. Failed downloads are tested with a one-shot local socket that cuts the
 * reply short and with an https URL to a port where nothing listens.
 */
package com.velrolor.app.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import com.velrolor.app.android.main_ui.MenuScreen;
import com.velrolor.app.android.main_ui.PDFDownload;
import com.velrolor.app.android.main_ui.ViewDownload;
import com.velrolor.app.android.ui.R;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ViewDownload and PDFDownload: the saved file, the storage permission, share, alert, reader link, failures. */
@RunWith(RobolectricTestRunner.class)
public class PdfTest {

	/**
	 * The served PDF; pdfScreenSharesAlertsAndLinksTheReader uses it only as a link and never
	 * fetches it.
	 */
	private static final String PDF = "http://localhost:8765/files/alert.pdf";

	@Test
	public void pdfDownloadsUnderItsTitleAfterThePermission() throws Exception {
		AppRun.serve("talking");
		AppRun.write("take_action.json", "[{\"title\": \"Action Alert\", \"url\": \"" + PDF + "\"}]");
		// Registers an activity that can view PDFs, so the download button goes on to download
		// instead of raising the install-viewer alert seen in
		// pdfScreenSharesAlertsAndLinksTheReader.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW).setType("application/pdf"), new ResolveInfo());
		MenuScreen menu = AppRun.launch();
		AppRun.tap(menu, "Take Action");
		ViewDownload screen = AppRun.openNext();
		screen.findViewById(R.id.viewer_download).performClick();
		assertEquals(200, shadowOf(screen).getLastRequestedPermission().requestCode);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Robolectric does not answer permission prompts, so the granted result is delivered by
		// hand with the same request code.
		screen.onRequestPermissionsResult(200, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_GRANTED});
		// Lets the started PDFDownload screen come up and run its download.
		AppRun.openNext();
		assertSaved("Action Alert.pdf");
	}

	/**
	 * With no pdf_title extra, the file takes the last segment of its URL as its name.
	 */
	@Test
	public void untitledPdfIsNamedByItsUrl() throws Exception {
		AppRun.serve("talking");
		Robolectric.buildActivity(PDFDownload.class, new Intent().putExtra("pdf_url", PDF)).setup();
		assertSaved("alert.pdf");
	}

	/**
	 * No PDF viewer is registered here, so the download button raises the install-viewer alert.
	 * Share opens an intermediate screen, and the chooser it starts wraps an ACTION_SEND carrying
	 * the URL as text.
	 */
	@Test
	public void pdfScreenSharesAlertsAndLinksTheReader() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent intent = new Intent().putExtra("pdf_title", "Alert").putExtra("pdf_url", PDF)
				.putExtra("share", "1").putExtra("screen_name", "Take Action : Alert");
		ViewDownload screen = Robolectric.buildActivity(ViewDownload.class, intent).setup().get();
		screen.findViewById(R.id.viewer_download).performClick();
		assertTrue(AppRun.alertMessage().contains("install PDF viewer"));
		screen.findViewById(R.id.navigation_share).performClick();
		AppRun.openNext();
		Intent mail = AppRun.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(PDF, mail.getStringExtra(Intent.EXTRA_TEXT));
		// The reader button opens the store page. The screen stays open so that the result of that
		// activity can reach it.
		screen.findViewById(R.id.download_reader).performClick();
		Intent store = AppRun.nextStarted();
		assertEquals("market://details?id=com.adobe.reader&hl=en", store.getDataString());
		assertFalse(screen.isFinishing());
		// Back from the store, the screen opens the PDF.
		shadowOf(screen).receiveResult(store, Activity.RESULT_CANCELED, null);
		assertEquals(PDFDownload.class.getName(), AppRun.nextStarted().getComponent().getClassName());
	}

	@Test
	public void failedDownloadsAreReportedAndLeaveNoFile() throws Exception {
		// Port 0 lets the system pick a free port, which the intent then uses.
		try (ServerSocket server = new ServerSocket(0)) {
			// The connection drops after the first bytes of the PDF.
			new Thread(() -> {
				try (Socket s = server.accept()) {
					// Sends a chunked 200 header and one 8-byte chunk ("%PDF-1.4" is eight
					// characters), then closes with no terminating chunk, so the body ends
					// mid-stream.
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n8\r\n%PDF-1.4\r\n".getBytes());
				} catch (IOException ignored) {
				}
			}).start();
			Robolectric.buildActivity(PDFDownload.class,
					new Intent().putExtra("pdf_url", "http://localhost:" + server.getLocalPort() + "/cut.pdf")).setup();
			AppRun.await(() -> "Downloading File corrupted.".equals(ShadowToast.getTextOfLatestToast()));
		}
		// The partial file must not be left in the Download folder.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Download/cut.pdf").exists());
		// A PDF to mail that cannot be fetched is reported, not mailed.
		Robolectric.buildActivity(PDFDownload.class, new Intent().putExtra("pdf_url", "https://localhost:1/alert.pdf")
				.putExtra("send_email", "yes")).setup();
		AppRun.await(() -> "File Downloading Failed.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Waits for the viewer chooser of the saved file and checks it holds the served bytes. */
	private static void assertSaved(String name) throws Exception {
		// The chooser's EXTRA_INTENT holds the actual view intent, with the saved file's URI and
		// the PDF MIME type.
		Intent viewer = AppRun.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		File saved = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
		assertEquals(Uri.fromFile(saved), viewer.getData());
		assertEquals("application/pdf", viewer.getType());
		assertArrayEquals(Files.readAllBytes(new File(AppRun.data, "files/alert.pdf").toPath()), Files.readAllBytes(saved.toPath()));
	}
}
