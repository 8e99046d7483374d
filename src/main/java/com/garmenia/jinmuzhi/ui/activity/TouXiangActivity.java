/*
 * Lets the user replace a profile avatar and record a profile video, uploading each file to a
 * media server and then saving the returned URLs to the user's card through setvcard.action. The
 * avatar chain runs from an image screen (request 11) through upfile, onUploadListener and the
 * three-argument httpRequest to getGerenZiliao(1). The video chain runs from the recorder (request
 * 44) through fileUpload, onUploadVideoListener, httpRequestVideo, saveBitmap,
 * fileUploadThumbnail, onUploadThumbnailListener and the two-argument httpRequest to
 * getGerenZiliao(2). Both chains share progressDialog, shown at the start and dismissed by
 * whichever step ends the chain. They also share baomuuser, the profile last read from
 * searchvcard.action, which decides whether leaving the screen reports completion. The video chain
 * hands its thumbnail along through the bitmap and theFile fields, so its steps must run in that
 * order.
 */
package com.garmenia.jinmuzhi.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.garmenia.jinmuzhi.bean.BaoMuUser;
import com.garmenia.jinmuzhi.bean.plaza.Video;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.ui.PopActivity1;
import com.garmenia.jinmuzhi.utils.DialogUtil;
import com.garmenia.jinmuzhi.utils.PreferenceUtils;
import com.garmenia.jinmuzhi.utils.video.RecorderVideoActivity;
import com.garmenia.jinmuzhi.utils.video.VideoPlayActivity;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.TitleBarView;
import com.garmenia.views.WheelMain;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity serves as the click listener for both the page widgets and the avatar choice
 * buttons, and it receives every activity result the flows above depend on.
 */
@SuppressLint("InflateParams")
public class TouXiangActivity extends Activity implements OnClickListener {
	protected ImageLoader mImageLoader = new ImageLoader(this);// 头像图片缓存类

	/**
	 * Camera captures are written under DCIM/Camera on external storage; the path is built once,
	 * when the class loads.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	/** 拍照 */
	private static final int CAMERA_WITH_DATA = 77;
	/** 从相册中选择 */
	private static final int PHOTO_PICKED_WITH_DATA = 88;
	/** 视频录制 */
	public static final int RESULTCODE_VIDEO_RECORD = 44;
	/** 视频 */
	public static final int RESULTCODE_VIDEO = 3;

	private PreferenceUtils preferences;
	private View vSend_pic;// 头像view
	private Dialog hDialog;// 头像对话框
	private Button sFrom_Take;
	private Button sFrom_Album;
	private Button sFrom_Cancel;

	private ImageView touxiang_iv, shipin_iv;
	private Button commit, shipin_bianji;
	// 视频－－－－－－－－－－－－－－－－－－－
	// alertDialog
	Dialog progressDialog;
	WheelMain wheelMain;
	// 视频类型
	private final String fileType_video = "video";
	/**
	 * Set by getPicFromCapture to the file the camera app is told to write to.
	 */
	File mCurrentPhotoFile;// 照相机拍照得到的图片

	/**
	 * Filled from the avatar upload reply just before both values are sent to setvcard.action.
	 */
	private String large;// 用户头像 存放在服务器的地址路径
	private String small;
	/**
	 * Starts empty and is replaced by each successful searchvcard.action reply; its large avatar
	 * decides whether leaving the screen counts as finished.
	 */
	private BaoMuUser baomuuser = new BaoMuUser();
	/**
	 * Thumbnail of the last recorded video, kept from onActivityResult until httpRequestVideo
	 * writes it to a file.
	 */
	Bitmap bitmap = null;
	/**
	 * One toast reused by myHandler, so a new message replaces the text of the one on screen
	 * instead of queueing behind it.
	 */
	private Toast mToast;

	/**
	 * Order matters: preferences must exist before any click reads them, and initializeView must
	 * build progressDialog and the image views before getinitZiliao's reply fills them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.touxiang_vidio_activity);
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		initializeView();
		initAvatarView();
		getinitZiliao();
	}

	/**
	 * Inflates the avatar choice layout and routes its three buttons to onClick; every handler
	 * checks hDialog for null before dismissing it.
	 */
	private void initAvatarView() {
		vSend_pic = LayoutInflater.from(this).inflate(
				R.layout.dialog_choice_avatar, null);
		sFrom_Take = (Button) vSend_pic
				.findViewById(R.id.btn_choice_head_icon_takephoto);// 头像view
																	// -
																	// 拍照
		sFrom_Album = (Button) vSend_pic
				.findViewById(R.id.btn_choice_head_icon_album);// 头像view -
																// 从相册中选择
		sFrom_Cancel = (Button) vSend_pic
				.findViewById(R.id.btn_choice_head_icon_cancel);// 头像view - 取消
		sFrom_Take.setOnClickListener(this);
		sFrom_Album.setOnClickListener(this);
		sFrom_Cancel.setOnClickListener(this);
	}

	private void initializeView() {
		// Created once and reused by every upload chain, so each chain must dismiss it on both its
		// success and failure ends.
		progressDialog = DialogUtil.getCenterProgressDialog(this,
				R.string.post_activity, true);

		TitleBarView header = (TitleBarView) findViewById(R.id.title);
		header.getCenterTitle().setText("头像视频");
		// The title's left button applies the same completion rule as onBackPressed.
		header.getLeftBtn().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Completion is reported (result code 6 and the isfinishvideo preference set to
				// "1") only when the large avatar is non-empty and differs from one fixed URL; in
				// every case the screen then closes.
				if (baomuuser != null) {
					if (!TextUtils.isEmpty(baomuuser.getLargeavatar())) {
						if (!baomuuser
								.getLargeavatar()
								.equals("http://203.0.113.10/group2/M00/00/04/CqHHj1anHX2ASRdjAAA3EEQ-42c145.jpg")) {
							preferences.put("isfinishvideo", "1");
							setResult(6);
						}
					}
					finish();
				} else {
					finish();
				}
			}
		});

		touxiang_iv = (ImageView) findViewById(R.id.touxiang_iv);
		shipin_iv = (ImageView) findViewById(R.id.shipin_iv);
		commit = (Button) findViewById(R.id.commit);
		shipin_bianji = (Button) findViewById(R.id.shipin_bianji);
		commit.setOnClickListener(this);
		shipin_bianji.setOnClickListener(this);
		touxiang_iv.setOnClickListener(this);
		shipin_iv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_choice_head_icon_takephoto:// 拍照
			if (null != hDialog) {
				if (hDialog.isShowing()) {
					hDialog.dismiss();
				}
			}
			getPicFromCapture();
			break;
		case R.id.btn_choice_head_icon_album:// 从手机相册中选择
			if (null != hDialog) {
				if (hDialog.isShowing()) {
					hDialog.dismiss();
				}
			}
			getPicFromContent();// 从文件中选择图片
			break;
		case R.id.btn_choice_head_icon_cancel:// 取消
			if (null != hDialog) {
				if (hDialog.isShowing()) {
					hDialog.dismiss();
				}
			}
			break;
		case R.id.touxiang_iv:
			// Opens PopActivity1 with request code 11; onActivityResult acts on that request only
			// when the result code is 1230.
			startActivityForResult(new Intent(this, PopActivity1.class), 11);
			break;
		case R.id.shipin_iv:
			// Prefers the local recording path stored after the last recording, falls back to the
			// server video URL wrapped in a Video object, and does nothing when neither exists.
			if (!TextUtils.isEmpty(preferences.getString("videoPath", ""))) {
				Intent intentplay = new Intent(this, VideoPlayActivity.class);
				intentplay.putExtra("video_path",
						preferences.getString("videoPath", ""));
				startActivity(intentplay);
			} else if (!TextUtils.isEmpty(baomuuser.getVideo())) {
				Intent intenturl = new Intent(this, VideoPlayActivity.class);
				Video video = new Video();
				video.setVideo(baomuuser.getVideo());
				intenturl.putExtra("video", video);
				startActivity(intenturl);
			}
			break;
		case R.id.shipin_bianji:
			Intent intent = new Intent(this, RecorderVideoActivity.class);
			startActivityForResult(intent, RESULTCODE_VIDEO_RECORD);
			break;

		case R.id.commit:
			// The user stays on the screen with a toast unless the avatar is set and differs from
			// the fixed URL; a null profile just closes the screen without a result.
			if (baomuuser != null) {
				if (!TextUtils.isEmpty(baomuuser.getLargeavatar())
						&& !baomuuser
								.getLargeavatar()
								.equals("http://203.0.113.10/group2/M00/00/04/CqHHj1anHX2ASRdjAAA3EEQ-42c145.jpg")) {
					preferences.put("isfinishvideo", "1");
					showToast("提交成功");
					setResult(6);
					finish();
				} else {
					showToast("请上传用户头像！");
					return;
				}
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A Handler made without a Looper argument is tied to the thread that creates the activity, so
	 * toasts appear there whatever thread showToast is called from.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (mToast == null) {
				mToast = Toast.makeText(MyApplication.getInstance_2(), msg.obj
						.toString(), Toast.LENGTH_SHORT);
			} else {
				mToast.setText(msg.obj.toString());
			}
			mToast.show();
		}
	};

	@SuppressLint("HandlerLeak")
	protected void showToast(String content) {
		android.os.Message m = new android.os.Message();
		m.obj = content;
		myHandler.sendMessage(m);
	}

	/**
	 * 拍照获取图片
	 */
	private void getPicFromCapture() {
		// Builds a timestamped file in PHOTO_DIR and gives its file URI to the camera app as
		// EXTRA_OUTPUT, so the full-size picture is written there; the result returns under
		// CAMERA_WITH_DATA.
		String status = Environment.getExternalStorageState();
		// 判断是否有SD卡
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			PHOTO_DIR.mkdir();
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			// 传递路径
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri uri = Uri.fromFile(mCurrentPhotoFile);
			String uriString = uri.toString();
			System.out.println("地址：" + uriString);
			Log.i("gp", uriString);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
					.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} else {
			Toast.makeText(this, "没有sd卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 用当前时间给取得的图片命名
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		// The quoted 'IMG' is literal text, giving names in the form IMG_yyyyMMdd_HHmmss.jpg; two
		// captures in the same second get the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 从相册获取
	 */
	private void getPicFromContent() {
		try {
			// Any failure to start the picker, such as no app handling the intent, becomes an
			// error toast instead of a crash.
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(this, "错误", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 调用图库
	 */
	private static Intent getPhotoPickIntent() {
		// Asks any image provider for content with crop extras requesting a square 80x80 result
		// returned inside the result intent ("return-data").
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Copies until read returns -1, writing only bytesRead each pass so the last partial chunk is
	 * not padded; both streams are closed afterwards, so the caller must not reuse ins.
	 */
	public void inputstreamtofile(InputStream ins, File file)
			throws IOException {
		OutputStream os = new FileOutputStream(file);
		int bytesRead = 0;
		byte[] buffer = new byte[8192];
		while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
			os.write(buffer, 0, bytesRead);
		}
		os.close();
		ins.close();
	}

	/**
	 * 图片裁切前准备
	 */
	@SuppressLint("SimpleDateFormat")
	protected void doCropPhoto(File f) {
		try {
			Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 调用系统裁切功能
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		// Same square 80x80 crop extras as the pick intent; when no installed app handles this
		// action the start throws and doCropPhoto's catch shows a toast.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * Sends key as the "data" field together with uid and token from the app's preference map and
	 * device, time and sign from NetTools.getmap; flag is passed on so getGerenZiliao knows which
	 * image to redisplay.
	 */
	private void httpRequest(String key, String value, final int flag) {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("data", key);
		requestParams.put("uid", MyApplication.getInstance_2()
				.getPerferceMap().get("uid"));
		requestParams.put("token", MyApplication.getInstance_2()
				.getPerferceMap().get("token"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(this, "setvcard.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						Log.i("tag", "ddd----" + response);
						super.onSuccess(response);
						try {
							// Unlike the two-argument overload, this reply is handled directly in
							// the callback rather than posted to the main looper.
							if (response.getString("result").equals("1")) {
								getGerenZiliao(flag);
								showToast("上传成功！");
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							} else {
								showToast("上传失败，请重新上传");
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}
						} catch (JSONException e) {
							// A reply without a "result" key lands here; the dialog is dismissed
							// with no toast.
							e.printStackTrace();
							new Handler(Looper.getMainLooper())
									.post(new Runnable() {
										public void run() {
											if (progressDialog.isShowing()) {
												progressDialog.dismiss();
											}
										}
									});
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 11:
			// The returned "image" extra is a file path that is uploaded at once; the dialog stays
			// up until the avatar chain ends.
			if (resultCode == 1230) {
				progressDialog.show();
				String path = data.getStringExtra("image");
				upfile(path);
			}
			break;
		case RESULTCODE_VIDEO_RECORD: // 录像
			try {
				// When the recorder returns no extras, nothing is shown or uploaded.
				if (data != null && data.getExtras() != null) {
					progressDialog.show();
					Uri uri = data.getParcelableExtra("uri");
					// 视频路径
					String video_path = null;
					/**
					 * 取得视频路径和视频时长
					 */
					String[] projects = { MediaStore.Images.Media.DATA,
							MediaStore.Video.Media.DURATION };
					// Reads the file path and duration of the recording from the returned content
					// URI; the duration is only printed.
					Cursor cursor = getContentResolver().query(uri, projects,
							null, null, null);
					if (cursor.moveToFirst()) {
						int video_path_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						video_path = cursor.getString(video_path_index);

						int time_index = cursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
						int duration = cursor.getInt(time_index);
						System.out.println("duration:" + duration);
					}
					if (cursor != null) {
						cursor.close();
					}
					// If thumbnail creation throws, bitmap keeps its previous value; saveBitmap
					// later turns a null bitmap into "-1".
					try {
						bitmap = ThumbnailUtils.createVideoThumbnail(
								video_path,
								MediaStore.Video.Thumbnails.MICRO_KIND);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Starts the video chain; the path is stored right after so a later tap on
					// shipin_iv plays the local file, whatever the upload's outcome.
					fileUpload(video_path, fileType_video);
					preferences.put("videoPath", video_path);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Treats any reply containing "http" as the stored video's URL; for a URL u the key becomes
	 * {video:"u"}, with the field name unquoted.
	 */
	private OnUploadListener onUploadVideoListener = new OnUploadListener() {
		public void onUploadProcess(int uploadSize) {
		}

		public void onUploadDone(int responseCode, String message,
				String fileType) {
			if (message.contains("http")) {
				String key = String.format("{%s:\"%s\"}",
						"video", message);
				httpRequestVideo(key, null);
			} else {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				showToast("上传失败");
			}
			Log.i("tag", "视频路径 : " + message);
		}

		public void initUpload(int fileSize) {
		}

		public void onUploadCancer(Object obj) {

		}
	};
	/**
	 * Same test as the video listener, but the URL is saved as videopicture through the
	 * two-argument httpRequest.
	 */
	private OnUploadListener onUploadThumbnailListener = new OnUploadListener() {
		public void onUploadProcess(int uploadSize) {
		}

		public void onUploadDone(int responseCode, String message,
				String fileType) {
			Log.i("tag", "视频路径 : " + message);
			if (message.contains("http")) {
				String key = String.format("{%s:\"%s\"}",
						"videopicture", message);
				httpRequest(key, null);
			} else {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				showToast("上传失败");
			}
		}

		public void initUpload(int fileSize) {
		}

		public void onUploadCancer(Object obj) {

		}
	};

	/**
	 * The server filename is the text after the last '/': "/storage/a/v.mp4" gives "v.mp4", and a
	 * path with no slash gives lastIndexOf -1, so substring starts at 0 and keeps the whole path.
	 */
	private void fileUpload(String filePath, String fileType) {
		if (!TextUtils.isEmpty(filePath)) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("uid", MyApplication.getInstance_2()
					.getPerferceMap().get("uid"));
			param.put("filename", filePath.substring(
					filePath.lastIndexOf("/") + 1, filePath.length()));
			Log.e("filename》》》《》《》《》",
					filePath.substring(filePath.lastIndexOf("/") + 1,
							filePath.length()));
			UploadTools.getInstance().uploadFile(new File(filePath),
					NetTools.BaseMediaUrl + "/MediaServer/service/FileService", param,
					fileType, onUploadVideoListener);
		}
	}

	/**
	 * Same request as fileUpload, but the reply goes to the thumbnail listener so the chain
	 * continues with the video-picture update.
	 */
	private void fileUploadThumbnail(String filePath, String fileType) {
		if (!TextUtils.isEmpty(filePath)) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("uid", MyApplication.getInstance_2()
					.getPerferceMap().get("uid"));
			param.put("filename", filePath.substring(
					filePath.lastIndexOf("/") + 1, filePath.length()));
			UploadTools.getInstance().uploadFile(new File(filePath),
					NetTools.BaseMediaUrl + "/MediaServer/service/FileService", param,
					fileType, onUploadThumbnailListener);
		}
	}

	/**
	 * Sends the avatar with an empty parameter map to the avatar service; the JSON reply is
	 * handled by onUploadListener.
	 */
	private void upfile(String pathStr) {
		UploadTools.getInstance().uploadFile(pathStr,
				NetTools.BaseMediaUrl + "/MediaServer/service/AvatarService", new HashMap(),
				"image", onUploadListener);
	}

	/**
	 * Unlike the video listeners, this one parses the reply as JSON with "result" and a "data"
	 * object holding "small" and "large" URLs.
	 */
	private OnUploadListener onUploadListener = new OnUploadListener() {
		@Override
		public void onUploadProcess(int uploadSize) {

		}

		@Override
		public void initUpload(int fileSize) {

		}

		@Override
		public void onUploadDone(int responseCode, String message,
				String fileType) {
			Log.i("tag", "图片路径 : " + message);
			Log.i("tag", "响应码 :  " + responseCode);
			try {
				JSONObject object = new JSONObject(message);
				if ("1".equals(object.getString("result"))) {
					// A leftover file from saveBitmap is removed once any avatar upload succeeds.
					if (theFile != null && theFile.exists()) {
						theFile.delete();
					}
					JSONObject data = object.getJSONObject("data");
					if (data != null) {
						small = data.getString("small");
						large = data.getString("large");
						// With either URL empty the chain stops quietly: the dialog closes and the
						// card is not updated.
						if (small == null || small.equals("") || large == null
								|| large.equals("")) {
							new Handler(Looper.getMainLooper())
									.post(new Runnable() {
										public void run() {
											if (progressDialog.isShowing()) {
												progressDialog.dismiss();
											}
										}
									});
						} else {
							// For small "s.jpg" and large "l.jpg" this builds
							// {smallavatar:"s.jpg",largeavatar:"l.jpg"}, then flag 1 makes the
							// refresh redisplay the avatar.
							String key = String.format(
									"{%s:\"%s\",%s:\"%s\"}",
									"smallavatar", small,
									"largeavatar", large);
							httpRequest(key, null, 1);
						}
					} else {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							}
						});
					}
				} else {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					showToast("上传失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				});
			}
		}

		@Override
		public void onUploadCancer(Object obj) {

		}
	};

	@Override
	public void onBackPressed() {
		if (baomuuser != null) {
			if (!TextUtils.isEmpty(baomuuser.getLargeavatar())) {
				if (!baomuuser
						.getLargeavatar()
						.equals("http://203.0.113.10/group2/M00/00/04/CqHHj1anHX2ASRdjAAA3EEQ-42c145.jpg")) {
					preferences.put("isfinishvideo", "1");
					setResult(6);
				}
			}
			finish();
		} else {
			finish();
		}
	}

	/**
	 * Last file written by saveBitmap; deleted after a successful avatar upload or video-picture
	 * card update.
	 */
	private File theFile;

	/**
	 * 返回路径
	 * 
	 * @param bitmap
	 * @return
	 */
	public String saveBitmap(Bitmap bitmap) {
		String path = "";
		if (bitmap == null) {
			return "-1";
		}

		String picName = "";
		// The time in the file name comes from a Calendar created with the China locale.
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		// "kk" is the 24-hour clock, so only two saves in one second share a name. The older file
		// is deleted first, so it is overwritten.
		String fileName = android.text.format.DateFormat
				.format("yyyyMMdd_kkmmss", cal)
				+ ".JPEG";
		picName = fileName;
		File folderFile = Environment.getExternalStorageDirectory();
		theFile = new File(folderFile, picName);
		if (theFile.exists()) {
			theFile.delete();
		}

		try {
			FileOutputStream out = new FileOutputStream(theFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			path = theFile.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			path = "-1";
		} catch (IOException e) {
			e.printStackTrace();
			path = "-1";
		}
		return path;
	}

	/**
	 * Re-reads the profile and parses its "data" with fastjson into baomuuser, all inside a
	 * runnable posted to the main looper so views can be touched.
	 */
	private void getGerenZiliao(final int flag) {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance_2()
				.getPerferceMap().get("uid"));
		requestParams.put("token", MyApplication.getInstance_2()
				.getPerferceMap().get("token"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpShortCard(this, "searchvcard.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(final JSONObject response) {
						super.onSuccess(response);
						new Handler(Looper.getMainLooper())
								.post(new Runnable() {
									public void run() {
										Log.i("tag",
												"dddggg---"
														+ String
																.valueOf(response));
										try {
											if (response.getString("result")
													.equals("1")) {
												baomuuser = JSON.parseObject(
														response.getString("data"),
														BaoMuUser.class);
												// Flag 1 shows the new small avatar and calls
												// flushAva; flag 2 shows the video picture; any
												// other flag only replaces baomuuser.
												if (flag == 1) {
													Log.i("tag", "111---"
															+ baomuuser
																	.getSmallavatar());
													if (progressDialog
															.isShowing()) {
														progressDialog.dismiss();
													}
													MyApplication
															.getInstance_2()
															.flushAva();
													MyApplication.imageloader
															.displayImage(
																	baomuuser
																			.getSmallavatar(),
																	touxiang_iv,
																	MyApplication.options,
																	null);
												} else if (flag == 2) {
													Log.i("tag", "222---");
													if (progressDialog
															.isShowing()) {
														progressDialog.dismiss();
													}
													MyApplication.imageloader
															.displayImage(
																	baomuuser
																			.getVideopicture(),
																	shipin_iv,
																	MyApplication.options,
																	null);
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
											new Handler(Looper.getMainLooper())
													.post(new Runnable() {
														public void run() {
															if (progressDialog
																	.isShowing()) {
																progressDialog
																		.dismiss();
															}
														}
													});
										}
									}
								});
					}
				});
	}

	/**
	 * First profile read, made from onCreate; it shows the large avatar and the video picture and
	 * does not use the progress dialog.
	 */
	private void getinitZiliao() {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid", MyApplication.getInstance_2()
				.getPerferceMap().get("uid"));
		requestParams.put("token", MyApplication.getInstance_2()
				.getPerferceMap().get("token"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpShortCard(this, "searchvcard.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							if (response.getString("result").equals("1")) {
								baomuuser = JSON.parseObject(
										response.getString("data"),
										BaoMuUser.class);
								// The large avatar URL loaded here is the same one the completion
								// checks later compare against.
								MyApplication.imageloader.displayImage(
										baomuuser.getLargeavatar(),
										touxiang_iv, MyApplication.options,
										null);
								MyApplication.imageloader.displayImage(
										baomuuser.getVideopicture(), shipin_iv,
										MyApplication.options, null);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Used for the video picture; result is read before posting so the runnable captures a final
	 * copy.
	 */
	private void httpRequest(String key, String value) {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("data", key);
		requestParams.put("uid", MyApplication.getInstance_2()
				.getPerferceMap().get("uid"));
		requestParams.put("token", MyApplication.getInstance_2()
				.getPerferceMap().get("token"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(this, "setvcard.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							final String result = response
									.getString("result");
							new Handler(Looper.getMainLooper())
									.post(new Runnable() {
										public void run() {
											if (result.equals("1")) {
												// Flag 2 makes the refresh redisplay the video
												// picture, and the saved thumbnail file is deleted
												// as no longer needed.
												getGerenZiliao(2);
												showToast("上传成功！");
												if (theFile != null
														&& theFile.exists()) {
													theFile.delete();
												}
												if (progressDialog.isShowing()) {
													progressDialog.dismiss();
												}
											} else {
												showToast("上传失败，请重新上传");
												if (progressDialog.isShowing()) {
													progressDialog.dismiss();
												}
											}
										}
									});
						} catch (JSONException e) {
							e.printStackTrace();
							new Handler(Looper.getMainLooper())
									.post(new Runnable() {
										public void run() {
											if (progressDialog.isShowing()) {
												progressDialog.dismiss();
											}
										}
									});
						}
					}
				});
	}

	/**
	 * Saves the video URL, then turns the thumbnail kept in bitmap into a file and uploads it, so
	 * onActivityResult must have set bitmap before this runs.
	 */
	private void httpRequestVideo(String key, String value) {
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("data", key);
		requestParams.put("uid", MyApplication.getInstance_2()
				.getPerferceMap().get("uid"));
		requestParams.put("token", MyApplication.getInstance_2()
				.getPerferceMap().get("token"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(this, "setvcard.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							final String result = response
									.getString("result");
							new Handler(Looper.getMainLooper())
									.post(new Runnable() {
										public void run() {
											if (result.equals("1")) {
												// The "-1" that saveBitmap returns on failure is not
												// empty, so it is passed on to fileUploadThumbnail
												// as a path.
												String path = saveBitmap(bitmap);
												fileUploadThumbnail(path,
														"image");
											} else {
												showToast("上传失败，请重新上传");
												if (progressDialog.isShowing()) {
													progressDialog.dismiss();
												}
											}
										}
									});
						} catch (JSONException e) {
							e.printStackTrace();
							new Handler(Looper.getMainLooper())
									.post(new Runnable() {
										public void run() {
											if (progressDialog.isShowing()) {
												progressDialog.dismiss();
											}
										}
									});
						}
					}
				});
	}
}
