package com.garmenia.jinmuzhi.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.garmenia.jinmuzhibaomu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks a picture: "拍照" starts the camera writing into a file of the app, "从相册选择" the system
 * picker. Returns result code 1230 with the picture's file path in "image"; cancelled, it returns
 * nothing.
 */
public class PopActivity1 extends Activity implements View.OnClickListener {
	private static final int TAKE = 1, PICK = 2;
	private File photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choice_avatar);
		findViewById(R.id.btn_choice_head_icon_takephoto).setOnClickListener(this);
		findViewById(R.id.btn_choice_head_icon_album).setOnClickListener(this);
		findViewById(R.id.btn_choice_head_icon_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_choice_head_icon_takephoto:
			photo = new File(getExternalFilesDir(null), "IMG_" + System.currentTimeMillis() + ".jpg");
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
			// The output also goes as ClipData, as the system would add it, so the file Uri stays
			// as given.
			camera.setClipData(ClipData.newRawUri("", Uri.fromFile(photo)));
			startActivityForResult(camera, TAKE);
			break;
		case R.id.btn_choice_head_icon_album:
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK);
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path = null;
		if (resultCode == RESULT_OK && requestCode == TAKE && photo.length() > 0) {
			path = photo.getAbsolutePath();
		} else if (resultCode == RESULT_OK && requestCode == PICK && data != null && data.getData() != null) {
			path = toFile(data.getData());
		}
		if (path != null) {
			setResult(1230, new Intent().putExtra("image", path));
		}
		finish();
	}

	/** The picked picture as a file: its own path, or a copy of the content in the cache. */
	private String toFile(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		try {
			File copy = new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(copy);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			return copy.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}
}
