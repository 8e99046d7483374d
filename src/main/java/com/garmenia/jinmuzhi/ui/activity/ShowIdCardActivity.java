/*
 * Shows one of a nanny's credential images, chosen by the "type" extra (idcardurl, postsurl,
 * healthurl, crimeurl, familyurl or trainurl), and can upload a replacement. On create it fetches
 * the profile from searchvcard.action and loads the URL that matches type into touxiang_iv. For
 * uploads, onActivityResult turns a returned video or image into a bitmap, scales it to the
 * screen, saves it as a JPEG and hands it to UploadTools. The upload listener then posts the
 * returned file URL under the type key to setvcard.action; when that call succeeds, the profile is
 * fetched again and the image reloaded. The type field, progressDialog, touxiang_iv and baomuuser
 * are shared by these steps, and type must be set before initializeView runs.
 */
package com.garmenia.jinmuzhi.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.AsyncHttpPost;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.garmenia.fundation.utils.RequestParameter;
import com.garmenia.jinmuzhi.bean.BaoMuUser;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.utils.DialogUtil;
import com.garmenia.jinmuzhi.utils.PreferenceUtils;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示保姆的证件图片
 * 
 */
public class ShowIdCardActivity extends Activity implements View.OnClickListener {
	public static final int ADDR_REQUEST_CODE = 295;
	public static final int AGE_REQUEST_CODE = 304;
	public static final int AREA_REQUEST_CODE = 292;
	public static final int COM_NAME_REQUEST_CODE = 297;
	public static final String EDIT_INPUT_KEY = "input_key";
	public static final String EDIT_INPUT_SIGN = "input_sign";
	public static final String EDIT_INPUT_TITLE = "input_title";
	public static final String EDIT_SELECT_KEY = "select_key";
	public static final String EDIT_SELECT_SIGN = "select_sign";
	public static final int INDUSTRY_REQUEST_CODE = 291;
	public static final int NAME_REQUEST_CODE = 293;
	public static final int OFFICE_REQUEST_CODE = 294;
	public static final int PHONE_REQUEST_CODE = 296;
	public static final int QIANMING_REQUEST_CODE = 305;
	public static final int REQUEST_CODE_CITY = 104;
	public static final int REQUEST_CODE_XINGQU = 105;
	/**
	 * Request code 3 selects the video branch in onActivityResult, which reads the recorded file
	 * path from the "video_path" extra.
	 */
	public static final int RESULTCODE_VIDEO = 3;
	public static final int RESULT_CODE_SUCCESS = 153;
	public static final int SHENGAO_REQUEST_CODE = 306;
	public static final int TIZHONG_REQUEST_CODE = 307;

	private TextView tvIndustry, tvArea, tvGender, tvNickName, tvComOffice,
			tvShuxiang, tvComPhone, tv_edit_nick_age, tv_tizhong,
			tv_edit_nick_qianming,tv_xingzuo;
	private View vSend_pic;
	private Dialog hDialog;
	private Toast mToast;
	private ImageView circivAvatar;// 圆图
	Dialog progressDialog;
	/**
	 * Resolved once, when the class loads, against the external storage root; getPicFromCapture
	 * creates it with mkdir, which makes only the last directory level, so DCIM must already
	 * exist.
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	/**
	 * Holds the latest screen-fitted bitmap between scaling it and writing it to disk for upload.
	 */
	private Bitmap tempSmallBitmap;
	private Bitmap head_bitmap;
	private String large;
	private String small;
	Button commit;
	/**
	 * Backed by the "LoginPref" preference file; the video branch stores the recorded path here
	 * under "videoPath".
	 */
	private PreferenceUtils preferences;
	private String videoPath;
	String type;
	WheelMain wheelMain;

	/**
	 * The order matters: type is read before initializeView because that method branches on it,
	 * and the profile fetch starts last, once touxiang_iv has been looked up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_id_activity);
		preferences=PreferenceUtils.getInstance(this, "LoginPref");
		Intent intent = getIntent();
		// A missing extra leaves type null, and the first type.equals call in initializeView then
		// throws.
		type = intent.getStringExtra("type");
		initializeView();
		initAvatarView();
		getinitZiliao(type);
	}

	/**
	 * Inflates the photo-source chooser layout once and keeps it in vSend_pic, so editAvatar can
	 * wrap it in a dialog later; each chooser button reports to this activity's onClick.
	 */
	private void initAvatarView() {
		vSend_pic = LayoutInflater.from(this).inflate(
				R.layout.dialog_choice_avatar, null);
		sFrom_Take = (Button) vSend_pic
				.findViewById(R.id.btn_choice_head_icon_takephoto);
		sFrom_Album = (Button) vSend_pic
				.findViewById(R.id.btn_choice_head_icon_album);
		sFrom_Cancel = (Button) vSend_pic
				.findViewById(R.id.btn_choice_head_icon_cancel);
		sFrom_Take.setOnClickListener(this);
		sFrom_Album.setOnClickListener(this);
		sFrom_Cancel.setOnClickListener(this);

	}

	private void initializeView() {
		// Created here so that every result path can show it and the setvcard callback can dismiss
		// it.
		progressDialog = DialogUtil.getCenterProgressDialog(this, R.string.post_activity, true);
		TitleBarView header = (TitleBarView) findViewById(R.id.title);
		// Each known type gets its own title; any other value leaves the title bar text unchanged.
		if(type.equals("idcardurl")){
			header.getCenterTitle().setText("身份证");
		}else if(type.equals("postsurl")){
			header.getCenterTitle().setText("上岗证");
		}else if(type.equals("healthurl")){
			header.getCenterTitle().setText("健康证");
		}else if(type.equals("crimeurl")){
			header.getCenterTitle().setText("无犯罪证明");
		}else if(type.equals("familyurl")){
			header.getCenterTitle().setText("家属担保书");
		}else if(type.equals("trainurl")){
			header.getCenterTitle().setText("职业培训证");
		}
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView qingshangchuan=(TextView) findViewById(R.id.qingshangchuan);
		// The single image view that both profile fetches load the selected credential URL into.
		touxiang_iv=(ImageView) findViewById(R.id.touxiang_iv);
		//让头像不能点击
		touxiang_iv.setClickable(false);
		// The commit button is hidden here; it still reports clicks to onClick if it is made
		// visible.
		commit=(Button) findViewById(R.id.commit);
		commit.setVisibility(View.GONE);
		//倒数第二行轻上传不显示
		qingshangchuan.setVisibility(View.GONE);
		commit.setOnClickListener(this);
		touxiang_iv.setOnClickListener(this);
	}
	//头像
	private ImageView touxiang_iv;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * Returns 80% of the screen width, truncated; a 1080-pixel-wide screen gives 864.
	 */
	public static int getDialogWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (int) (dm.widthPixels * 0.8);
	}

	protected void showToast(final String content) {

		// new Handler() binds to the calling thread's Looper, so the toast is shown from that
		// thread's queue and not inline.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				// A single Toast built from the application context is reused, so quick successive
				// messages replace the text instead of queuing separate toasts.
				if (mToast == null) {
					mToast = Toast.makeText(MyApplication.getInstance_2(),
							content, Toast.LENGTH_SHORT);
				} else {
					mToast.setText(content);
				}
				mToast.show();
			}
		});
	}

	private Button sFrom_Take, sFrom_Album, sFrom_Cancel;

	/**
	 * The dialog is built from vSend_pic on the first call only; later calls show the same
	 * instance again.
	 */
	private void editAvatar() {
		if (hDialog == null) {
			hDialog = DialogUtil.getMenuDialog(this, vSend_pic);
		}
		hDialog.show();
	}

	/**
	 * Request codes passed with the camera capture intent (77) and with the picker and crop
	 * intents (88).
	 */
	private static final int CAMERA_WITH_DATA = 77;
	private static final int PHOTO_PICKED_WITH_DATA = 88;

	/**
	 * The camera intent receives this file as EXTRA_OUTPUT, so the full-size photo is written
	 * there and is not returned in the result intent.
	 */
	File mCurrentPhotoFile;

	/**
	 * 拍照获取图片
	 * 
	 */
	private void getPicFromCapture() {
		// 判断是否挂载了SD卡
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// With the card mounted, the photo is named by the current time and placed under
			// PHOTO_DIR; otherwise only a long toast is shown.
			PHOTO_DIR.mkdir();// 创建照片的存储目录
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri fromFile = Uri.fromFile(mCurrentPhotoFile);
			String fileFrom=fromFile.toString();
			System.out.println("地址："+fileFrom);
			Log.i("gp", fileFrom);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} else {
			Toast.makeText(this, "没有sd卡", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 用当前时间给取得的图片命名
	 * 
	 */
	private String getPhotoFileName() {
		// java.sql.Date extends java.util.Date, so SimpleDateFormat accepts it; the quoted IMG is
		// written literally, which gives "IMG_" plus an 8-digit date, "_", a 6-digit 24-hour time
		// and ".jpg". Two photos taken in the same second get the same name.
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		String name = dateFormat.format(date) + ".jpg";
		return name;
	}

	/**
	 * These strings tell UploadTools what kind of file it is sending; every path in this class
	 * passes the image value, including the video thumbnail.
	 */
	private final String fileType_image = "image";
	private final String fileType_video = "video";
	protected ImageLoader mImageLoader = new ImageLoader(this);

	/**
	 * 从相册获取
	 * 
	 */
	private void getPicFromContent() {
		// The catch turns any failure to start the picker, such as no app handling the intent,
		// into a toast.
		try {
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(this, "错误", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 创建从相册选取并裁剪图片的intent
	 */
	private static Intent getPhotoPickIntent() {
		// Asks for any image through ACTION_GET_CONTENT; the extras below take effect only in
		// picker apps that support them.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		// Requests a square 1:1 crop scaled to 80x80 pixels, with the bitmap returned inline in
		// the "data" extra because return-data is true.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	private File file_test;

	/**
	 * Copies in 8 KB chunks until read returns -1, then closes both streams, so the caller's input
	 * stream is closed too.
	 */
	public void inputstreamtofile(InputStream ins, File file) throws IOException {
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
	 * Sends an existing file to the system crop action under the same request code as the gallery
	 * picker, so both results come back under one code.
	 */
	protected void doCropPhoto(File f) {
		try {
			// 启动gallery去剪辑这个照片
			final Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
		}
	}

	public static Intent getCropImageIntent(Uri photoUri) {
		// Uses the same square 80x80 inline-data extras as the picker intent, applied to the given
		// file Uri.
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

	private List<RequestParameter> requestparam;

	private AsyncHttpPost httpPost;

	/**
	 * data carries the JSON-like field string built by the upload listener; flag is passed on to
	 * getGerenZiliao when the call succeeds.
	 */
	private void httpRequest(String data, String value, final int flag) {
		RequestParams requestParams = new RequestParams();
		// Supplies the device, time and sign values that go with the uid and token taken from the
		// application's stored preferences.
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("data", data);
		requestParams.put("uid",
				MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("token",
				MyApplication.getInstance_2().getPerferceMap().get("token"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));

		HttpRestClient.postHttpHuaShangha(this,
				"setvcard.action", requestParams,
				new JsonHttpResponseHandler() {
					// Kept in a field of the handler so that the Runnable posted below can read
					// it.
					private String result;

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							result = response.getString("result");

							// The result is read on the callback thread, and the toasts, dialog
							// dismissal and profile reload are then posted to the main looper.
							Handler handler = new Handler(Looper.getMainLooper());
							handler.post(new Runnable() {
								public void run() {
									// Only "1" counts as success, which reloads the profile so the
									// new image is shown; both outcomes dismiss the progress
									// dialog. If the response has no "result" key, a JSONException
									// is only printed and the dialog stays open.
									if (result.equals("1")) {

										getGerenZiliao(flag);
										showToast("上传成功！");
										if(progressDialog.isShowing()){
											progressDialog.dismiss();
										}
									} else {
										showToast("上传失败，请重新上传");
										if(progressDialog.isShowing()){
											progressDialog.dismiss();
										}
									}
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Handles three sources: code 3 (video recording), and code 11 with result code 1 (Uri or
	 * inline bitmap) or 1230 (Uri). Every other code does nothing here, and super is called for
	 * all codes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// default sits between the cases, but Java matches cases by value, so code 11 still
		// reaches its own branch.
		switch (requestCode) {
		case RESULTCODE_VIDEO:// 视频录制
			if (data != null && data.getExtras() != null) {
				videoPath = data.getExtras().getString("video_path");
				if (!TextUtils.isEmpty(videoPath)) {
					progressDialog.show();
					// A MINI_KIND frame from the video is cropped to 100x100;
					// OPTIONS_RECYCLE_INPUT recycles the larger frame once the small one is made.
					Bitmap createVideoThumbnail = ThumbnailUtils
							.createVideoThumbnail(videoPath,
									MediaStore.Video.Thumbnails.MINI_KIND);
					Bitmap extractThumbnail = ThumbnailUtils.extractThumbnail(
							createVideoThumbnail, 100, 100,
							ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
					// The video path is saved to preferences before the thumbnail upload starts.
					preferences.put("videoPath", videoPath);
					// The thumbnail, not the video, is what gets saved and uploaded.
					String uploadImagePath = saveBitmap(extractThumbnail);
					fileUploadThumbnail(uploadImagePath, fileType_image);
				}
			}
			break;
		default:
			break;
		case 11:
			// A result Uri is preferred; the inline "data" bitmap is used only when getData
			// returns null.
			if (resultCode == 1) {
				if (data != null) {
					// 如果有Uri使用以下方法
					Uri mImageCaptureUri = data.getData();
					// getBitmap decodes the full image at that Uri, and then it is scaled down to
					// the screen size.
					if (mImageCaptureUri != null) {
						Bitmap image;
						try {
							// 这个方法是根据Uri获取Bitmap图片的静态方法
							image = MediaStore.Images.Media.getBitmap(
									this.getContentResolver(), mImageCaptureUri);
							if (image != null) {
								Bitmap bitmapMatchScreen = getBitmapMatchScreen(image);
								tempSmallBitmap = bitmapMatchScreen;
								if (tempSmallBitmap != null) {
									progressDialog.show();
									String uploadImagePath = saveBitmap(tempSmallBitmap);
									fileUploadThumbnail(uploadImagePath,
											fileType_image);
								} else {
									Toast.makeText(this, "请指定头像", Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						// 如果用到缩略图，并且需要把bitmap传出Intent。
						Bundle extras = data.getExtras();
						if (extras != null) {
							// The inline bitmap comes from pickers that honour return-data.
							Bitmap image = extras.getParcelable("data");
							if (image != null) {
								Bitmap bitmapMatchScreen = getBitmapMatchScreen(image);
								tempSmallBitmap = bitmapMatchScreen;
								if (tempSmallBitmap != null) {
									progressDialog.show();
									String uploadImagePath = saveBitmap(tempSmallBitmap);
									fileUploadThumbnail(uploadImagePath,
											fileType_image);
								} else {
									Toast.makeText(this, "请指定头像", Toast.LENGTH_SHORT).show();
								}
							}
						}
					}
				}
				break;
			}
			else if (resultCode == 1230) {
				try {
					Bitmap image = MediaStore.Images.Media
							.getBitmap(this.getContentResolver(),
									data.getData());
					Bitmap bitmapMatchScreen = getBitmapMatchScreen(image);
					tempSmallBitmap = bitmapMatchScreen;
					if (tempSmallBitmap != null) {
						progressDialog.show();
						String uploadImagePath = saveBitmap(tempSmallBitmap);
						fileUploadThumbnail(uploadImagePath, fileType_image);
					} else {
						Toast.makeText(this, "请指定头像", Toast.LENGTH_SHORT).show();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Runs after every branch, whichever request code arrived.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Skips empty paths, then uploads the file under its name plus the user's uid; the result
	 * reaches onUploadThumbnailListener.
	 */
	private void fileUploadThumbnail(String filePath, String fileType) {
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("uid", MyApplication.getInstance_2().getPerferceMap()
				.get("uid"));
		// Keeps the text after the last "/", so "/sdcard/a/b.JPEG" gives "b.JPEG"; a path with no
		// slash is used whole, because lastIndexOf returns -1.
		param.put("filename",
				filePath.substring(filePath.lastIndexOf("/") + 1,
						filePath.length()));
		UploadTools.getInstance().uploadFile(//
				new File(filePath), //
				NetTools.BaseMediaUrl+"/MediaServer/service/FileService", //
				param, //
				fileType, //
				onUploadThumbnailListener);
	}

	/**
	 * Only onUploadDone acts; the progress, cancel and init callbacks are empty.
	 */
	private OnUploadListener onUploadThumbnailListener = new OnUploadListener() {

		@Override
		public void onUploadProcess(int uploadSize) {

		}

		@Override
		public void onUploadDone(int responseCode, String message,
				String fileType) {
			
			Log.i("tag", "视频路径 : " + message);

			// message is used as the uploaded file's address and sent under the key named by type,
			// with flag 2. A message of u gives data {idcardurl:"u"} with the key unquoted. A type
			// outside the six keys sends nothing.
			if(type.equals("idcardurl")){
				String data = String.format("{%s:\"%s\"}",
						"idcardurl",
						message);
				httpRequest(data, null, 2);
			}else if(type.equals("postsurl")){
				String data = String.format("{%s:\"%s\"}",
						"postsurl",
						message);
				httpRequest(data, null, 2);
			}else if(type.equals("healthurl")){
				String data = String.format("{%s:\"%s\"}",
						"healthurl",
						message);
				httpRequest(data, null, 2);
			}else if(type.equals("crimeurl")){
				String data = String.format("{%s:\"%s\"}",
						"crimeurl",
						message);
				httpRequest(data, null, 2);
			}else if(type.equals("familyurl")){
				String data = String.format("{%s:\"%s\"}",
						"familyurl",
						message);
				httpRequest(data, null, 2);
			}else if(type.equals("trainurl")){
				String data = String.format("{%s:\"%s\"}",
						"trainurl",
						message);
				httpRequest(data, null, 2);
			}
			

		}

		@Override
		public void onUploadCancer(Object token) {

		}

		@Override
		public void initUpload(int fileSize) {

		}
	};

	/**
	 * Images that fit the screen are returned as the same object. Otherwise the smaller of the two
	 * ratios is used for both axes, so the image fits and keeps its shape. A 2000x1000 image on a
	 * 1080x1920 screen gives ratios 0.54 and 1.92; 0.54 wins and the result is 1080x540.
	 */
	private Bitmap getBitmapMatchScreen(Bitmap bm) {
		int w = bm.getWidth();
		int h = bm.getHeight();

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）

		if (w > width || h > height) {
			float scaleWidth = ((float) width / w);
			float scaleHeight = ((float) height / h);
			Matrix matrix = new Matrix();
			if (scaleWidth > scaleHeight) {
				matrix.postScale(scaleHeight, scaleHeight);
			} else {
				matrix.postScale(scaleWidth, scaleWidth);
			}
			Bitmap newbmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
					bm.getHeight(), matrix, true);
			bm = newbmp;
		}
		return bm;
	}

	public String saveBitmap(Bitmap bm) {
		// kk is the 1–24 hour field; the name has no prefix and lands in the external storage
		// root.
		String timeStamp = DateFormat.format("yyyyMMdd_kkmmss",
				Calendar.getInstance(Locale.CHINA))
				+ ".JPEG";
		File wallpaperFile = new File(Environment.getExternalStorageDirectory(),
				timeStamp);
		// An existing file with the same name, such as one saved in the same second, is deleted
		// and replaced.
		if (wallpaperFile.exists()) {
			wallpaperFile.delete();
		}
		String filePath = "";
		try {
			FileOutputStream fos = new FileOutputStream(wallpaperFile);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			filePath = wallpaperFile.getAbsolutePath();
		} catch (FileNotFoundException e) {
			// On failure the sentinel "-1" is returned and not an empty string.
			filePath = "-1";
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			filePath = "-1";
		}
		return filePath;
	}

	/**
	 * Holds the profile from the latest successful fetch, made by either getGerenZiliao or
	 * getinitZiliao.
	 */
	private BaoMuUser baomuuser;
	/**
	 * 获取个人资料
	 * 
	 */
	private void getGerenZiliao(final int flag) {

		// Sends the same uid, token, device, time and sign fields as httpRequest, but to
		// searchvcard.action. It reads the type field, so it shows the credential that was just
		// uploaded.
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid",
				MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("token",
				MyApplication.getInstance_2().getPerferceMap().get("token"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));

		HttpRestClient.getHttpShortCard(this, "searchvcard.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							String result = response.getString("result");

							// Any result other than "1" is ignored, and the current image stays as
							// it is.
							if (result.equals("1")) {
								// fastjson maps the "data" string onto BaoMuUser, whose getters
								// supply one URL per credential type.
								baomuuser = JSON.parseObject(
										response.getString("data"),
										BaoMuUser.class);
								// Each type maps to its own URL getter; the image is loaded into
								// touxiang_iv through the shared application image loader and
								// options.
								if(type.equals("idcardurl")){
									MyApplication.imageloader.displayImage(
											baomuuser.getIdcardurl(), touxiang_iv,
											MyApplication.options, null);
								}else if(type.equals("postsurl")){
									MyApplication.imageloader.displayImage(
											baomuuser.getPostsurl(), touxiang_iv,
											MyApplication.options, null);
								}else if(type.equals("healthurl")){
									MyApplication.imageloader.displayImage(
											baomuuser.getHealthurl(), touxiang_iv,
											MyApplication.options, null);
								}else if(type.equals("crimeurl")){
									MyApplication.imageloader.displayImage(
											baomuuser.getCrimeurl(), touxiang_iv,
											MyApplication.options, null);
								}else if(type.equals("familyurl")){
									MyApplication.imageloader.displayImage(
											baomuuser.getFamilyurl(), touxiang_iv,
											MyApplication.options, null);
								}else if(type.equals("trainurl")){
									MyApplication.imageloader.displayImage(
											baomuuser.getTrainurl(), touxiang_iv,
											MyApplication.options, null);
								}
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/**
	 * 初始化时获取资料并显示对应的证件图片
	 */
	private void getinitZiliao(final String type) {

		// Same request and display logic as getGerenZiliao, but the type parameter hides the
		// field; onCreate passes the field's own value, so both methods match.
		RequestParams requestParams = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(this);
		requestParams.put("uid",
				MyApplication.getInstance_2().getPerferceMap().get("uid"));
		requestParams.put("token",
				MyApplication.getInstance_2().getPerferceMap().get("token"));
		requestParams.put("device", map_all.get("device"));
		requestParams.put("time", map_all.get("time"));
		requestParams.put("sign", map_all.get("sign"));

		// Runs asynchronously, so the image appears only after the response arrives. A failed or
		// non-"1" response leaves the view as the layout defined it.
		HttpRestClient.getHttpShortCard(this, "searchvcard.action",
				requestParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							String result = response.getString("result");

							if (result.equals("1")) {
								baomuuser = JSON.parseObject(
										response.getString("data"),
										BaoMuUser.class);
								if(type.equals("idcardurl")){
									MyApplication.imageloader.displayImage(
											baomuuser.getIdcardurl(), touxiang_iv,
											MyApplication.options, null);
								}else if(type.equals("postsurl")){
									MyApplication.imageloader.displayImage(
											baomuuser.getPostsurl(), touxiang_iv,
											MyApplication.options, null);
								}else if(type.equals("healthurl")){
									MyApplication.imageloader.displayImage(
											baomuuser.getHealthurl(), touxiang_iv,
											MyApplication.options, null);
								}else if(type.equals("crimeurl")){
									MyApplication.imageloader.displayImage(
											baomuuser.getCrimeurl(), touxiang_iv,
											MyApplication.options, null);
								}else if(type.equals("familyurl")){
									MyApplication.imageloader.displayImage(
											baomuuser.getFamilyurl(), touxiang_iv,
											MyApplication.options, null);
								}else if(type.equals("trainurl")){
									MyApplication.imageloader.displayImage(
											baomuuser.getTrainurl(), touxiang_iv,
											MyApplication.options, null);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
