/*
 * A stateless singleton. uploadFile checks the file on a pool thread, then upload builds the
 * multipart head and tail in memory, streams the file between them and reads the reply. Listener
 * calls are posted to the main looper in the order they are made: initUpload, one onUploadProcess
 * per chunk, then onUploadDone. A missing file gets only onUploadDone with -1.
 */
package com.garmenia.fundation.upload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

import com.garmenia.fundation.DefaultThreadPool;

/**
 * Uploads a file as multipart/form-data (the map's entries as form fields, then the file as part
 * "file") on {@link DefaultThreadPool}; the listener is called on the main thread.
 */
public class UploadTools {

	/**
	 * The parts are split wherever "--" plus this string appears, so it must not occur in a field
	 * value or in the file.
	 */
	private static final String BOUNDARY = "----UploadTools7d4a6d158c9";
	private static final UploadTools instance = new UploadTools();

	public static UploadTools getInstance() {
		return instance;
	}

	public void uploadFile(String filePath, String url, Map<String, String> params, String fileType,
			OnUploadListener listener) {
		uploadFile(new File(filePath), url, params, fileType, listener);
	}

	public void uploadFile(final File file, final String url, final Map<String, String> params,
			final String fileType, final OnUploadListener listener) {
		DefaultThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Missing paths and directories stop here, before initUpload or any connection.
				if (!file.isFile()) {
					done(listener, -1, "file not found: " + file.getName(), fileType);
					return;
				}
				try {
					upload(file, url, params, fileType, listener);
				} catch (IOException e) {
					// Only the exception's class name is reported, e.g. "upload failed:
					// SocketTimeoutException"; initUpload and some progress may already have been
					// sent.
					done(listener, -1, "upload failed: " + e.getClass().getSimpleName(), fileType);
				}
			}
		});
	}

	private void upload(File file, String url, Map<String, String> params, String fileType,
			final OnUploadListener listener) throws IOException {
		StringBuilder head = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			head.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"")
					.append(e.getKey()).append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
		}
		head.append("--").append(BOUNDARY)
				.append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
				.append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
		byte[] headBytes = head.toString().getBytes("UTF-8");
		byte[] tailBytes = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");
		// The listener gets an int; the declared length below uses the long from file.length().
		final int fileSize = (int) file.length();
		post(new Runnable() {
			public void run() {
				listener.initUpload(fileSize);
			}
		});

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(60000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		// Say the head is 200 bytes, the file 1000 and the tail 40: exactly 1240 bytes must then
		// be written, or the connection throws.
		conn.setFixedLengthStreamingMode(headBytes.length + file.length() + tailBytes.length);
		OutputStream out = conn.getOutputStream();
		out.write(headBytes);
		InputStream in = new FileInputStream(file);
		try {
			byte[] b = new byte[8192];
			int sent = 0;
			for (int n; (n = in.read(b)) != -1;) {
				out.write(b, 0, n);
				sent += n;
				// Copied to a final local because the Runnable runs later, while sent keeps
				// growing.
				final int size = sent;
				// One post per chunk: a 20000-byte file read in full chunks reports 8192, 16384
				// and 20000.
				post(new Runnable() {
					public void run() {
						listener.onUploadProcess(size);
					}
				});
			}
		} finally {
			in.close();
		}
		out.write(tailBytes);
		out.close();

		int code = conn.getResponseCode();
		InputStream reply = code < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (reply != null) {
			byte[] b = new byte[4096];
			for (int n; (n = reply.read(b)) != -1;) {
				body.write(b, 0, n);
			}
			reply.close();
		}
		conn.disconnect();
		// A non-2xx reply drops its body; a 500, for example, reports just "HTTP 500".
		done(listener, code, code / 100 == 2 ? body.toString("UTF-8").trim() : "HTTP " + code, fileType);
	}

	private static void done(final OnUploadListener listener, final int code, final String message,
			final String fileType) {
		post(new Runnable() {
			public void run() {
				listener.onUploadDone(code, message, fileType);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
