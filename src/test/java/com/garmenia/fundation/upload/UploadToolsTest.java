/*
 * Robolectric tests of UploadTools.uploadFile that wait on an OnUploadListener until onUploadDone
 * reports a message. A real upload to the local media service must end on the main thread with a
 * URL ending in the file's .jpg suffix. A missing file sent to an address expected to fail must
 * also end on the main thread, with a message containing no "http".
 */
package com.garmenia.fundation.upload;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import com.garmenia.backend.BackendServer;
import com.garmenia.jinmuzhi.net.NetTools;

@RunWith(RobolectricTestRunner.class)
public class UploadToolsTest {

	/** Keeps the outcome of one upload. */
	static class Done implements OnUploadListener {
		String message;
		boolean onMain;

		public void onUploadProcess(int uploadSize) {
		}

		public void initUpload(int fileSize) {
		}

		public void onUploadDone(int responseCode, String message, String fileType) {
			this.message = message;
			// Captured inside the callback itself, so the assertions check the thread onUploadDone
			// ran on.
			onMain = Looper.myLooper() == Looper.getMainLooper();
		}

		public void onUploadCancer(Object obj) {
		}

		Done await() throws InterruptedException {
			long end = System.currentTimeMillis() + 20000;
			// message stays null until onUploadDone runs. On timeout await returns anyway and the
			// assertions fail.
			while (message == null && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			return this;
		}
	}

	@Test
	public void uploadedFileComesBackAsItsUrl() throws Exception {
		BackendServer.startOnce();
		File file = File.createTempFile("upload", ".jpg");
		// Four bytes are enough, since only the returned URL is checked.
		Files.write(file.toPath(), new byte[] { 1, 2, 3, 4 });
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", "1");
		params.put("filename", file.getName());
		Done done = new Done();
		UploadTools.getInstance().uploadFile(file, NetTools.BaseMediaUrl + "/MediaServer/service/FileService",
				params, "image", done);
		done.await();
		assertTrue(done.onMain);
		assertTrue(done.message, done.message.startsWith("http"));
		assertTrue(done.message.endsWith(".jpg"));
	}

	@Test
	public void missingFileEndsWithAMessageThatIsNotAUrl() throws Exception {
		Done done = new Done();
		// A file named "-1", expected not to exist, sent to port 1. The listener must still be
		// called once with a non-URL message.
		UploadTools.getInstance().uploadFile(new File("-1"), "http://127.0.0.1:1/FileService",
				new HashMap<String, String>(), "image", done);
		done.await();
		assertTrue(done.onMain);
		assertFalse(done.message.contains("http"));
	}
}
