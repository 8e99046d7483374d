package com.garmenia.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import com.garmenia.fundation.http.HttpUrls;
import com.garmenia.jinmuzhi.utils.PreferenceUtils;

/**
 * The phone around the app under Robolectric: it starts the activities and services the app starts,
 * hands results back, pops finished screens, runs the main looper while background work ends, and
 * shows or acts on the current screen. Used by the start and by the job tests.
 */
public class Phone {

	/** A screen on the stack, with the request code it was started for (-1: none). */
	static class Screen {
		final ActivityController<? extends Activity> controller;
		final int requestCode;

		Screen(ActivityController<? extends Activity> controller, int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}
	}

	final List<Screen> stack = new ArrayList<Screen>();
	final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
	/** Requests for a picker or the camera, which no app screen answers: the `pick` command does. */
	final List<ShadowActivity.IntentForResult> outside = new ArrayList<ShadowActivity.IntentForResult>();
	private int toastsSeen;
	private Media media;

	public Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	/** Starts a screen as the launcher or another app would. */
	public Activity open(Intent intent) {
		launch(intent, -1);
		settle(300);
		return top();
	}

	/**
	 * The launcher opens the app with a login stored as ActLogin stores it, the first-run guide seen;
	 * runs it for ms and gives the screen it is on.
	 */
	public Activity startAs(String uname, String upwd, long ms) {
		app().getSharedPreferences("open_state", Context.MODE_PRIVATE).edit().putBoolean("isFirstOpen", false).commit();
		PreferenceUtils prefs = PreferenceUtils.getInstance(app(), "LoginPref");
		prefs.put("Login_uname", uname);
		prefs.put("Login_upwd", upwd);
		open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
		settle(ms);
		return top();
	}

	@SuppressWarnings("unchecked")
	private void launch(Intent intent, int requestCode) {
		ComponentName cn = intent.getComponent();
		if (cn == null) {
			cn = resolve(intent);
		}
		Class<? extends Activity> cls;
		try {
			cls = (Class<? extends Activity>) Class.forName(cn.getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("no screen " + cn.getClassName());
		}
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).controller.get().getClass() == cls) {
					while (stack.size() > i) {
						close(stack.remove(stack.size() - 1));
					}
					break;
				}
			}
		}
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).controller.pause().stop();
		}
		stack.add(new Screen(Robolectric.buildActivity(cls, intent).setup(), requestCode));
	}

	private ComponentName resolve(Intent intent) {
		for (ResolveInfo ri : app().getPackageManager().queryIntentActivities(intent, 0)) {
			if (ri.activityInfo.packageName.equals(app().getPackageName())) {
				return new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
			}
		}
		return null;
	}

	private void close(Screen s) {
		s.controller.pause().stop().destroy();
	}

	/** Does it while no server answers: the app's backend address points at a closed port. */
	public static void offline(Runnable r) {
		String base = HttpUrls.BaseUrl;
		HttpUrls.BaseUrl = "http://127.0.0.1:1/";
		try {
			r.run();
		} finally {
			HttpUrls.BaseUrl = base;
		}
	}

	/**
	 * Runs the app for about ms of clock time, and on while its network threads work (10 s at most
	 * more), in steps, acting as the launcher in between.
	 */
	public void settle(long ms) {
		long end = SystemClock.uptimeMillis() + ms;
		do {
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
			frame();
			step();
		} while (SystemClock.uptimeMillis() < end || busy() && SystemClock.uptimeMillis() < end + 10000);
		shadowOf(Looper.getMainLooper()).idle();
		step();
	}

	/** A frame's scrolling (Robolectric draws no frames): each shown view of the screen and dialog computes its scroll. */
	private void frame() {
		for (Window w : new Window[] { top() == null ? null : top().getWindow(), dialog() == null ? null : dialog().getWindow() }) {
			if (w != null) {
				computeScroll(w.getDecorView());
			}
		}
	}

	private static void computeScroll(View v) {
		if (v.getVisibility() == View.VISIBLE) {
			v.computeScroll();
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				computeScroll(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/** Whether the app's network threads are at work (an idle one waits for a task). */
	private static boolean busy() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("DefaultThreadPool") && t.getState() == Thread.State.RUNNABLE) {
				return true;
			}
		}
		return false;
	}

	/** Starts what was started, pops what finished. */
	private void step() {
		boolean changed = true;
		while (changed) {
			changed = false;
			Activity top = top();
			if (top != null) {
				ShadowActivity.IntentForResult ifr = shadowOf(top).getNextStartedActivityForResult();
				if (ifr != null) {
					shadowOf(app()).getNextStartedActivity();
					if (ifr.intent.getComponent() == null && resolve(ifr.intent) == null) {
						outside.add(ifr);
					} else {
						launch(ifr.intent, ifr.requestCode);
					}
					changed = true;
					continue;
				}
			}
			Intent started = shadowOf(app()).getNextStartedActivity();
			if (started != null) {
				if (started.getComponent() != null || resolve(started) != null) {
					launch(started, -1);
					if (top == null) {
						shadowOf(top()).getNextStartedActivityForResult();
					}
				}
				changed = true;
				continue;
			}
			Intent service = shadowOf(app()).getNextStartedService();
			if (service != null) {
				startService(service);
				changed = true;
				continue;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				Screen s = stack.get(i);
				if (s.controller.get().isFinishing() || s.controller.get().isDestroyed()) {
					stack.remove(i);
					Activity gone = s.controller.get();
					if (!gone.isDestroyed()) {
						close(s);
					}
					if (i > 0 && i == stack.size()) {
						Screen below = stack.get(i - 1);
						if (s.requestCode >= 0) {
							shadowOf(below.controller.get()).receiveResult(gone.getIntent(),
									shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
						}
						below.controller.restart().start().resume();
					}
					changed = true;
					break;
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		for (ServiceController<? extends Service> sc : services) {
			if (sc.get().getClass().getName().equals(intent.getComponent().getClassName())) {
				sc.startCommand(0, services.size());
				return;
			}
		}
		try {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1));
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/**
	 * The view named by an id name, or by its text in quotes, among those on the screen (shown, inside
	 * the window, not on a pager's page beside the current one): in a showing dialog first.
	 */
	public View find(String what) {
		List<View> roots = new ArrayList<View>();
		if (dialog() != null) {
			roots.add(dialog().getWindow().getDecorView());
		}
		roots.add(top().getWindow().getDecorView());
		int id = app().getResources().getIdentifier(what, "id", app().getPackageName());
		for (View root : roots) {
			View v = onScreen(root, what.startsWith("\"") ? what.replace("\"", "") : null, id);
			if (v != null) {
				return v;
			}
		}
		throw new IllegalArgumentException("nothing on screen is " + what);
	}

	/** The first view on the screen in v's tree showing that text (when text is given) or of that id. */
	private View onScreen(View v, String text, int id) {
		if (!shown(v)) {
			return null;
		}
		if (text != null ? v instanceof TextView && text.equals(((TextView) v).getText().toString())
				: id != 0 && v.getId() == id) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = onScreen(((ViewGroup) v).getChildAt(i), text, id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Whether some of the view is on the screen (Robolectric's WebView measures to nothing: its parent's area). */
	private static boolean shown(View v) {
		return v.getVisibility() == View.VISIBLE && (v.getGlobalVisibleRect(new Rect())
				|| v instanceof WebView && shown((View) v.getParent()));
	}

	/** A finger taps the middle of the view's part on the screen: whatever lies under it gets the touch. */
	public void tap(String what) {
		touch(find(what), 0, 0);
	}

	/** A finger put on the middle of the view's part on the screen, moved by dx, dy in steps, and lifted. */
	public void drag(String what, float dx, float dy) {
		touch(find(what), dx, dy);
	}

	private void touch(View v, float dx, float dy) {
		Rect r = new Rect();
		v.getGlobalVisibleRect(r);
		float x = r.exactCenterX(), y = r.exactCenterY();
		int steps = dx == 0 && dy == 0 ? 0 : 10;
		long down = SystemClock.uptimeMillis();
		finger(v, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= steps; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			frame();
			finger(v, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
					x + dx * i / steps, y + dy * i / steps, 0));
		}
		finger(v, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		settle(300);
	}

	/** A touch event through the window the view is in. */
	private void finger(View v, MotionEvent e) {
		if (dialog() != null && v.getRootView() == dialog().getWindow().getDecorView()) {
			dialog().dispatchTouchEvent(e);
		} else {
			top().dispatchTouchEvent(e);
		}
		e.recycle();
	}

	public void type(String id, String text) {
		((EditText) find(id)).setText(text);
		settle(100);
	}

	/** Taps a row of a list (a pull-to-refresh list counts as the list inside it). */
	public void item(String listId, int position) {
		View v = find(listId);
		if (v instanceof com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase) {
			v = ((com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase<?>) v).getRefreshableView();
		}
		AdapterView<?> list = (AdapterView<?>) v;
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		settle(300);
	}

	public void back() {
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
			if (dialog() != null) {
				dialog().dispatchKeyEvent(key);
			} else {
				top().dispatchKeyEvent(key);
			}
		}
		settle(300);
	}

	/** Answers the oldest picker or camera request with a copy of the file. */
	public void pick(File file) throws Exception {
		ShadowActivity.IntentForResult req = outside.remove(0);
		Uri out = req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Intent data = new Intent();
		if (out != null) {
			InputStream in = Files.newInputStream(file.toPath());
			// A file Uri is written directly (Robolectric's resolver cannot close a file it opened).
			OutputStream os = "file".equals(out.getScheme()) ? null : app().getContentResolver().openOutputStream(out);
			if (os == null) {
				os = new FileOutputStream(out.getPath());
			}
			in.transferTo(os);
			in.close();
			os.close();
			data.setData(out);
		} else if (MediaStore.ACTION_VIDEO_CAPTURE.equals(req.intent.getAction())) {
			data.setData(record(file));
		} else {
			data.setData(Uri.fromFile(file));
		}
		shadowOf(top()).receiveResult(req.intent, Activity.RESULT_OK, data);
		settle(300);
	}

	/**
	 * The file as the camera app leaves a recording: a row of the media store, whose Uri it answers
	 * with, and known to the video decoder as a 1 s clip of 64x48 grey frames.
	 */
	private Uri record(File file) {
		if (media == null) {
			media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		}
		String path = file.getAbsolutePath();
		media.videos.add(path);
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + Media.MS);
		Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.GRAY);
		// the frame a thumbnail is taken from: the middle of the clip, in microseconds
		ShadowMediaMetadataRetriever.addFrame(path, Media.MS * 1000 / 2, frame);
		return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, media.videos.size());
	}

	/** The device's media store as far as recordings go: row n (from 1) gives a video's _data and duration. */
	public static class Media extends ContentProvider {
		static final int MS = 1000;
		final List<String> videos = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			String path = videos.get((int) ContentUris.parseId(uri) - 1);
			MatrixCursor c = new MatrixCursor(projection);
			MatrixCursor.RowBuilder row = c.newRow();
			for (String column : projection) {
				row.add(column.equals(MediaStore.MediaColumns.DATA) ? path
						: column.equals(MediaStore.MediaColumns.DURATION) ? (Object) MS : null);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "video/mp4";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			throw new UnsupportedOperationException();
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			throw new UnsupportedOperationException();
		}
	}

	/** A location fix from the device, on both providers. */
	public void gps(double lat, double lng) {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		for (String p : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location l = new Location(p);
			l.setLatitude(lat);
			l.setLongitude(lng);
			l.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(l);
		}
		settle(300);
	}

	public void shot(File png) throws Exception {
		View root = dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		FileOutputStream out = new FileOutputStream(png);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** New toasts, then the screen: the activity, then each view on the screen with an id or a text. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		if (toastsSeen < ShadowToast.shownToastCount()) {
			toastsSeen = ShadowToast.shownToastCount();
			sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		if (top() == null) {
			return sb.append("(no screen)\n").toString();
		}
		sb.append("screen: ").append(top().getClass().getName()).append('\n');
		dump(top().getWindow().getDecorView(), sb, 1);
		if (dialog() != null) {
			sb.append("dialog:\n");
			dump(dialog().getWindow().getDecorView(), sb, 1);
		}
		return sb.toString();
	}

	private void dump(View v, StringBuilder sb, int depth) {
		if (!shown(v)) {
			return;
		}
		String id = "";
		if (v.getId() > 0) {
			try {
				id = v.getResources().getResourceEntryName(v.getId());
			} catch (RuntimeException e) {
				id = "";
			}
		}
		String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
		if (v instanceof WebView && ((WebView) v).getUrl() != null) {
			text = ((WebView) v).getUrl();
		}
		boolean isId = id.length() > 0 && !v.getResources().getResourcePackageName(v.getId()).equals("android");
		if (isId || text.length() > 0) {
			for (int i = 0; i < depth; i++) {
				sb.append("  ");
			}
			sb.append(isId ? id : "-").append(' ').append(v.getClass().getSimpleName());
			if (text.length() > 0) {
				sb.append(" \"").append(text.replace("\n", "\\n")).append('"');
			}
			if (v instanceof Checkable) {
				sb.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
			}
			if (!v.isEnabled()) {
				sb.append(" [disabled]");
			}
			sb.append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				dump(((ViewGroup) v).getChildAt(i), sb, isId || text.length() > 0 ? depth + 1 : depth);
			}
		}
	}
}
