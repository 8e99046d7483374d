/*
 * Shows and uploads a photo of one certificate document for the signed-in user, picked by the
 * "type" extra (one of six keys such as "idcardurl" or "healthurl"). On create it loads the user's
 * card record from searchvcard.action and shows the stored image for that type. Tapping the image
 * or the commit button opens PopActivity1; a returned image path is uploaded to the media server.
 * The upload listener then posts the returned URL to setvcard.action and, on success, reloads the
 * record to refresh the image. Leaving through back or the title's left button sets a per-type
 * result code and finishes; type, baomuuser and progressDialog are the state these steps share.
 */
package com.garmenia.jinmuzhi.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.garmenia.fundation.http.HttpRestClient;
import com.garmenia.fundation.http.JsonHttpResponseHandler;
import com.garmenia.fundation.http.RequestParams;
import com.garmenia.fundation.synimage.cache.ImageLoader;
import com.garmenia.fundation.upload.OnUploadListener;
import com.garmenia.fundation.upload.UploadTools;
import com.garmenia.jinmuzhi.bean.BaoMuUser;
import com.garmenia.jinmuzhi.net.NetTools;
import com.garmenia.jinmuzhi.ui.PopActivity1;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class UpIdCardActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code passed with the crop intent built in doCropPhoto.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 0x58;
	private Button sFrom_Take;
	private Button sFrom_Album;
	private Button sFrom_Cancel;
	private View vSend_pic;
	private PreferenceUtils preferences;
	File mCurrentPhotoFile;
	Dialog progressDialog;
	/**
	 * Path read from a RESULTCODE_VIDEO result; it is also written to preferences under
	 * "videoPath".
	 */
	private String videoPath;
	/**
	 * Document key from the launching intent; it picks the title, the BaoMuUser getter and the
	 * JSON key used on upload. initializeView calls equals on it, so the extra must be present.
	 */
	String type;
	private ImageView touxiang_iv;
	private Toast mToast;
	WheelMain wheelMain;
	protected ImageLoader mImageLoader = new ImageLoader(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_id_activity);
		// This preferences store is written only in the RESULTCODE_VIDEO branch of
		// onActivityResult.
		preferences = PreferenceUtils.getInstance(this, "LoginPref");
		type = getIntent().getStringExtra("type");
		// initializeView must run before getinitZiliao, because the load callback draws into
		// touxiang_iv and can only do so once the view has been found.
		initializeView();
		initAvatarView();
		getinitZiliao(type);
	}

	private void initAvatarView() {
		// The chooser layout is inflated with no parent, so its buttons exist off-screen until
		// something attaches the view; they route clicks to this activity's onClick.
		vSend_pic = LayoutInflater.from(this).inflate(R.layout.dialog_choice_avatar, null);
		sFrom_Take = (Button) vSend_pic.findViewById(R.id.btn_choice_head_icon_takephoto);
		sFrom_Album = (Button) vSend_pic.findViewById(R.id.btn_choice_head_icon_album);
		sFrom_Cancel = (Button) vSend_pic.findViewById(R.id.btn_choice_head_icon_cancel);
		sFrom_Take.setOnClickListener(this);
		sFrom_Album.setOnClickListener(this);
		sFrom_Cancel.setOnClickListener(this);
	}

	private void initializeView() {
		// The progress dialog is created here, before any upload path can call show or dismiss on
		// it.
		progressDialog = DialogUtil.getCenterProgressDialog(this, R.string.post_activity, true);
		TitleBarView header = (TitleBarView) findViewById(R.id.title);
		TextView qingshangchuan = (TextView) findViewById(R.id.qingshangchuan);
		// A type other than the six keys leaves the layout's default title and prompt text.
		if(type.equals("idcardurl")){
			header.getCenterTitle().setText("身份证");
			qingshangchuan.setText("请上传您的身份证原件");
		}else if(type.equals("postsurl")){
			header.getCenterTitle().setText("上岗证");
			qingshangchuan.setText("请上传您的上岗证原件");
		}else if(type.equals("healthurl")){
			header.getCenterTitle().setText("健康证");
			qingshangchuan.setText("请上传您的健康证原件");
		}else if(type.equals("crimeurl")){
			header.getCenterTitle().setText("无犯罪证明");
			qingshangchuan.setText("请上传您的无犯罪证明原件");
		}else if(type.equals("familyurl")){
			header.getCenterTitle().setText("家属担保书");
			qingshangchuan.setText("请上传您的家属担保书原件");
		}else if(type.equals("trainurl")){
			header.getCenterTitle().setText("职业证");
			qingshangchuan.setText("请上传您的职业证原件");
		}
		// The left title button goes through setresult, just as the back key does, so both exits
		// report the same result code.
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setresult();
			}
		});
		touxiang_iv = (ImageView) findViewById(R.id.touxiang_iv);
		commit = (Button) findViewById(R.id.commit);
		commit.setOnClickListener(this);
		touxiang_iv.setOnClickListener(this);
	}

	/**
	 * Reports whether the current type already has a stored URL: idcard 2, posts 4, health 6,
	 * crime 8, family 10, train 12. For example, type "healthurl" with a non-empty health URL
	 * gives result 6. An empty URL sets no result, so the caller gets the activity's default.
	 */
	private void setresult() {
		// 资料尚未加载时直接关闭
		if (baomuuser == null) {
			finish();
			return;
		}
		// Each branch checks only the getter that matches type; the other five URLs are ignored.
		if (type.equals("idcardurl")) {
			if(TextUtils.isEmpty(baomuuser.getIdcardurl())){
				
			}else{
				setResult(2);
			}
		} else if (type.equals("postsurl")) {
			if(TextUtils.isEmpty(baomuuser.getPostsurl())){
				
			}else{
				setResult(4);
			}
		} else if (type.equals("healthurl")) {
			if(TextUtils.isEmpty(baomuuser.getHealthurl())){
				
			}else{
				setResult(6);
			}
			
			} else if (type.equals("crimeurl")) {
				if(TextUtils.isEmpty(baomuuser.getCrimeurl())){
					
				}else{
					setResult(8);
				}	
			} else if (type.equals("familyurl")) {
				if(TextUtils.isEmpty(baomuuser.getFamilyurl())){
					
				}else{
					setResult(10);
				}
				
			} else if (type.equals("trainurl")) {
				if(TextUtils.isEmpty(baomuuser.getTrainurl())){
					
				}else{
					setResult(12);
				}
			}
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed (true) after setresult, so the default back handling never runs a
		// second finish; other keys go to the superclass.
		boolean onKeyDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setresult();
			onKeyDown = true;
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}

	@Override
	public void onClick(View v) {
		// Both the image and the commit button open the same picker with request code 11, which
		// onActivityResult handles.
		switch (v.getId()) {
		case R.id.touxiang_iv:
			startActivityForResult(new Intent(UpIdCardActivity.this, PopActivity1.class), 11);
			break;
		case R.id.commit:
			startActivityForResult(new Intent(UpIdCardActivity.this, PopActivity1.class), 11);
			break;
		}
	}



	/**
	 * 
	 * @return 屏幕宽度的80%
	 */
	public static int getDialogWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return (int)(dm.widthPixels * 0.8);
	}

	/**
	 * 将输入流写入文件
	 * 
	 * @param ins
	 * @param file
	 * @throws IOException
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
	 * 裁剪
	 * 
	 * @param f
	 */
	protected void doCropPhoto(File f) {
		// Any failure to build or start the crop intent shows a "失败" toast and is otherwise
		// dropped.
		try {
			// 启动gallery去剪辑这个照片
			final Intent intent = getCropImageIntent(Uri.fromFile(f));
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			Toast.makeText(this, "失败", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks the system crop action for a 1:1 crop scaled to 80×80 pixels; "return-data" true
	 * requests the bitmap in the result extras rather than a file.
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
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
	 * Used as a request code in onActivityResult; that branch expects a "video_path" string in the
	 * result extras.
	 */
	public static final int RESULTCODE_VIDEO = 3;
	/**
	 * Null until a searchvcard.action reply with result "1" is parsed; setresult finishes without
	 * a result while it is null.
	 */
	private BaoMuUser baomuuser;
	Button commit;
	/**
	 * Only onUploadDone acts; progress, cancel and init callbacks are empty.
	 */
	private OnUploadListener onUploadThumbnailListener = new OnUploadListener() {

		@Override
		public void onUploadProcess(int uploadSize) {

		}

		@Override
		public void onUploadDone(int responseCode, String message, String fileType) {
			Log.i("tag", "视频路径 : " + message);
			// A message containing "http" is taken as the uploaded file's URL. Anything else
			// dismisses the progress dialog and shows a failure toast.
			if (message.contains("http")) {
				if (type.equals("idcardurl")) {
					// Builds the data payload with the key unquoted and the URL quoted: for type
					// "crimeurl" and message M the result is {crimeurl:"M"}.
					String idcardurl = String.format("{%s:\"%s\"}", "idcardurl", message);
					httpRequest(idcardurl, null, 2);
				} else if (type.equals("postsurl")) {
					String postsurl = String.format("{%s:\"%s\"}", "postsurl", message);
					httpRequest(postsurl, null, 2);
				} else if (type.equals("healthurl")) {
					String healthurl = String.format("{%s:\"%s\"}", "healthurl", message);
					httpRequest(healthurl, null, 2);
				} else if (type.equals("crimeurl")) {
					String crimeurl = String.format("{%s:\"%s\"}", "crimeurl", message);
					httpRequest(crimeurl, null, 2);
				} else if (type.equals("familyurl")) {
					String familyurl = String.format("{%s:\"%s\"}", "familyurl", message);
					httpRequest(familyurl, null, 2);
				} else if (type.equals("trainurl")) {
					String trainurl = String.format("{%s:\"%s\"}", "trainurl", message);
					httpRequest(trainurl, null, 2);
				}

			} else {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onUploadCancer(Object respose) {

		}

		@Override
		public void initUpload(int fileSize) {

		}
	};

	/**
	 * 请求
	 */
	private void httpRequest(String data, String videoPartUrl, final int flag) {
		RequestParams params = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(UpIdCardActivity.this);
		params.put("data", data);
		params.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		params.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		HttpRestClient.postHttpHuaShangha(UpIdCardActivity.this, "setvcard.action", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					final String result = response.getString("result");
					// The reply handling is posted to the main looper because it shows toasts and
					// dismisses the dialog, which must happen on the UI thread.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						public void run() {
							// Result "1" reloads the record so the image view and baomuuser
							// reflect the new URL; any other value keeps the old record and shows
							// a retry toast.
							if (result.equals("1")) {
								getGerenZiliao(flag);
								Toast.makeText(getApplicationContext(), "上传成功", Toast.LENGTH_SHORT).show();
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
							} else {
								Toast.makeText(getApplicationContext(), "上传失败，请重新上传", Toast.LENGTH_SHORT).show();
								if (progressDialog.isShowing()) {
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Turns a video into a MINI_KIND thumbnail, shrinks it to 100×100 (recycling the first
		// bitmap), saves it as a JPEG and uploads that file as an image.
		case RESULTCODE_VIDEO:// 从视频获取的视频缩略图路径
			if (data != null && data.getExtras() != null) {
				videoPath = data.getExtras().getString("video_path");
				if (!TextUtils.isEmpty(videoPath)) {
					progressDialog.show();
					Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, Images.Thumbnails.MINI_KIND);
					bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

					preferences.put("videoPath", videoPath);
					String path = saveBitmap(bitmap);
					fileUploadThumbnail(path, "image");
				}
			}

			break;
		// The picker's reply counts only with result code 1230; its "image" extra holds the local
		// file path to upload.
		case 11:
			if (resultCode == 1230) {
				progressDialog.show();
				String path = data.getStringExtra("image");
				fileUploadThumbnail(path, "image");
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * @param url
	 * @param fileType
	 */
	private void fileUploadThumbnail(String url, String fileType) {
		// A null or empty path does nothing. The uploaded filename is the text after the last '/',
		// so "/a/b/c.jpg" gives "c.jpg", and a path with no '/' gives lastIndexOf -1 + 1 = 0, the
		// whole string.
		if (!TextUtils.isEmpty(url)) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
			param.put("filename", url.substring(url.lastIndexOf("/") + 1, url.length()));
			// The upload is sent to NetTools.BaseMediaUrl plus the FileService path, and its
			// outcome arrives in onUploadThumbnailListener.
			UploadTools.getInstance().uploadFile(new File(url), NetTools.BaseMediaUrl + "/MediaServer/service/FileService", param, fileType, onUploadThumbnailListener);
		}
	}

	public String saveBitmap(Bitmap bm) {
		// The name comes from the current time with kk as the 1–24 hour, so two saves in the same
		// second share a name and the older file is deleted first.
		String name = DateFormat.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA)) + ".JPEG";
		File f = new File(Environment.getExternalStorageDirectory(), name);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			// Quality 100 is the JPEG maximum. The method returns the absolute path, or the string
			// "-1" when opening or writing the file throws.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			return f.getAbsolutePath();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return "-1";
		} catch (IOException e) {
			e.printStackTrace();
			return "-1";
		}

	}

	/**
	 * Sends the same searchvcard.action request as getinitZiliao and replaces baomuuser, so a
	 * later setresult sees the newly stored URL. The flag argument is not read.
	 */
	private void getGerenZiliao(final int flag) {
		RequestParams params = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(UpIdCardActivity.this);
		params.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		params.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpShortCard(UpIdCardActivity.this, "searchvcard.action", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					final String result = response.getString("result");
					if (result.equals("1")) {
						String data = response.getString("data");
						// fastjson maps the "data" JSON onto BaoMuUser; the image shown is the URL
						// matching the field type.
						baomuuser = JSON.parseObject(data, BaoMuUser.class);
						if (type.equals("idcardurl")) {
							MyApplication.imageloader.displayImage(baomuuser.getIdcardurl(), touxiang_iv, MyApplication.options,null);
						} else if (type.equals("postsurl")) {
							MyApplication.imageloader.displayImage(baomuuser.getPostsurl(), touxiang_iv, MyApplication.options,null);
						} else if (type.equals("healthurl")) {
							MyApplication.imageloader.displayImage(baomuuser.getHealthurl(), touxiang_iv, MyApplication.options,null);
						} else if (type.equals("crimeurl")) {
							MyApplication.imageloader.displayImage(baomuuser.getCrimeurl(), touxiang_iv, MyApplication.options,null);
						} else if (type.equals("familyurl")) {
							MyApplication.imageloader.displayImage(baomuuser.getFamilyurl(), touxiang_iv, MyApplication.options,null);
						} else if (type.equals("trainurl")) {
							MyApplication.imageloader.displayImage(baomuuser.getTrainurl(), touxiang_iv, MyApplication.options,null);
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}


	/**
	 * 获取个人详细资料
	 */
	private void getinitZiliao(final String type) {
		RequestParams params = new RequestParams();
		Map<String, String> map_all = NetTools.getmap(UpIdCardActivity.this);
		params.put("uid", MyApplication.getInstance_2().getPerferceMap().get("uid"));
		params.put("token", MyApplication.getInstance_2().getPerferceMap().get("token"));
		params.put("device", map_all.get("device"));
		params.put("time", map_all.get("time"));
		params.put("sign", map_all.get("sign"));
		HttpRestClient.getHttpShortCard(UpIdCardActivity.this, "searchvcard.action", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					final String result = response.getString("result");
					if (result.equals("1")) {
						String data = response.getString("data");
						baomuuser = JSON.parseObject(data, BaoMuUser.class);
						if (type.equals("idcardurl")) {
							MyApplication.imageloader.displayImage(baomuuser.getIdcardurl(), touxiang_iv, MyApplication.options,null);
						} else if (type.equals("postsurl")) {
							MyApplication.imageloader.displayImage(baomuuser.getPostsurl(), touxiang_iv, MyApplication.options,null);
						} else if (type.equals("healthurl")) {
							MyApplication.imageloader.displayImage(baomuuser.getHealthurl(), touxiang_iv, MyApplication.options,null);
						} else if (type.equals("crimeurl")) {
							MyApplication.imageloader.displayImage(baomuuser.getCrimeurl(), touxiang_iv, MyApplication.options,null);
						} else if (type.equals("familyurl")) {
							MyApplication.imageloader.displayImage(baomuuser.getFamilyurl(), touxiang_iv, MyApplication.options,null);
						} else if (type.equals("trainurl")) {
							MyApplication.imageloader.displayImage(baomuuser.getTrainurl(), touxiang_iv, MyApplication.options,null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}
}
