package com.garmenia.fundation.upload;

/** Progress and outcome of an {@link UploadTools} upload, all on the main thread. */
public interface OnUploadListener {

	/** Bytes of the file sent so far. */
	void onUploadProcess(int uploadSize);

	/** The file's size, before sending starts. */
	void initUpload(int fileSize);

	/**
	 * The server's reply: its HTTP status and body (the stored file's URL, or the avatar service's
	 * JSON). On a missing file or a failed connection, responseCode is -1 and message says what went
	 * wrong (never a URL).
	 */
	void onUploadDone(int responseCode, String message, String fileType);

	void onUploadCancer(Object obj);
}
