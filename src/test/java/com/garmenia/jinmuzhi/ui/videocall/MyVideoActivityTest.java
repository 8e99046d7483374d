/*
 * Drives the incoming video call screen on a logged-in app. ECDevice.remoteCall delivers a call
 * from another worker's uid, and the test watches vibration, the caller's avatar and the layout
 * change on answer and hang-up. A failure code with its toast is covered, and the main looper
 * clock is advanced to reach the timeout on an unanswered call.
 */
package com.garmenia.jinmuzhi.ui.videocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.garmenia.backend.BackendServer;
import com.garmenia.jinmuzhi.ui.ActHost;
import com.garmenia.start.Backoffice;
import com.garmenia.start.Phone;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.yuntongxun.ecsdk.ECDevice;

@RunWith(RobolectricTestRunner.class)
public class MyVideoActivityTest {

	/** A call from another worker rings with the caller's avatar, 接听 connects, 挂断 ends it and closes the screen. */
	@Test
	public void incomingCallAnsweredAndHungUp() throws Exception {
		Backoffice caller = Backoffice.approved("保姆", true);
		File avatar = File.createTempFile("avatar", ".png");
		avatar.deleteOnExit();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", avatar);
		Backoffice.call("setvcard.action", "uid", caller.uid, "token", caller.token, "data",
				"{smallavatar:\"file://" + avatar.getPath() + "\"}");
		Phone phone = start();
		Vibrator vibrator = (Vibrator) phone.app().getSystemService(Context.VIBRATOR_SERVICE);

		ECDevice.remoteCall(caller.uid);
		phone.settle(1500);
		assertEquals(MyVideoActivity.class, phone.top().getClass());
		// The phone vibrates while the call rings.
		assertTrue(shadowOf(vibrator).isVibrating());
		// A RoundedDrawable shows that the avatar was loaded and shown through the rounded
		// displayer.
		assertTrue(((ImageView) phone.find("video_icon")).getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);

		phone.tap("\"接听\"");
		// Answering stops the vibration and shows the video layout and the running chronometer.
		assertFalse(shadowOf(vibrator).isVibrating());
		assertEquals(View.VISIBLE, phone.find("Video_layout").getVisibility());
		assertEquals(View.VISIBLE, phone.find("chronometer").getVisibility());
		phone.tap("\"挂断\"");
		assertEquals(ActHost.class, phone.top().getClass());
	}

	/** A failed call shows its reason (CallFailReason); a call left unanswered is hung up after 50 s. */
	@Test
	public void failedCallShowsReasonUnansweredHangsUpAfter50s() throws Exception {
		Backoffice caller = Backoffice.approved("保姆", true);
		Phone phone = start();
		ECDevice.remoteCall(caller.uid);
		phone.settle(500);
		// The call fails with this reason code, which must show the toast asserted next and close
		// the screen.
		ECDevice.remoteFail(175486);
		phone.settle(300);
		assertEquals("对方正忙", ShadowToast.getTextOfLatestToast());
		assertEquals(ActHost.class, phone.top().getClass());

		ECDevice.remoteCall(caller.uid);
		phone.settle(500);
		// After 49 s of simulated time the call still rings. One more second reaches 50 s and
		// hangs it up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(49));
		phone.settle(100);
		assertEquals(MyVideoActivity.class, phone.top().getClass());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		phone.settle(100);
		assertEquals(ActHost.class, phone.top().getClass());
		assertFalse(ECDevice.remoteHangUp());
	}

	/**
	 * Starts the backend, logs a fresh approved worker in, and requires ActHost to be on top.
	 */
	private static Phone start() throws Exception {
		BackendServer.startOnce();
		Backoffice w = Backoffice.approved("保姆", true);
		Phone phone = new Phone();
		assertEquals(ActHost.class, phone.startAs(w.phone, w.passwd, 2500).getClass());
		return phone;
	}
}
