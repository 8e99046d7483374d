/*
 * Drives the worker's personal centre end to end on a simulated Phone. A worker is set up through
 * PriceTest.start, and their card is written with setvcard.action, including an ID image that
 * upload stores on the backend's file service. The test then opens each of the three entries and
 * checks that every screen shows the server's values and offers no way to edit them. The card and
 * its image must be on the server before the centre is opened, since the screens read them from
 * there.
 */
package com.garmenia.jinmuzhi.ui.personinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.garmenia.backend.BackendServer;
import com.garmenia.jinmuzhi.ui.activity.JiBenXinXiActivity;
import com.garmenia.jinmuzhi.ui.activity.PriceTest;
import com.garmenia.jinmuzhi.ui.activity.ShowFuWuXinXiActivity;
import com.garmenia.jinmuzhi.ui.activity.ShowIdCardActivity;
import com.garmenia.jinmuzhi.ui.activity.ShowShanChangActivity;
import com.garmenia.jinmuzhi.ui.activity.ZhengjianXinXiActivity;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.start.Backoffice;
import com.garmenia.start.Phone;

/** The personal centre shows the worker's card as the server keeps it, read-only. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

	/**
	 * JUnit makes a new instance for each test method, so each test gets its own Phone and the
	 * text helper always reads from it.
	 */
	private final Phone phone = new Phone();

	/**
	 * Casts whatever view the id finds, so an id that names a non-TextView fails with a
	 * ClassCastException rather than a wrong value.
	 */
	private String text(String id) {
		return ((TextView) phone.find(id)).getText().toString();
	}

	@Test
	public void threeEntriesShowTheCardAndACertificateRowItsImage() throws Exception {
		// The occupation passed here is what the service screen later shows in tv_zhiye.
		Backoffice w = PriceTest.start(phone, "育儿嫂", true);
		// A 7×5 image: its width of 7 is checked on the ID screen to prove that the shown bitmap
		// is this upload.
		String idcard = upload(7, 5);
		// The goodat list order fixes the skill grid order asserted at the end. idcardurl being
		// set is what turns the ID row to 完成.
		Backoffice.call("setvcard.action", "uid", w.uid, "token", w.token, "data", "{name:\"王芳\",sex:\"女\","
				+ "birthday:\"1980-02-03\",education:\"高中\",census:\"安徽合肥\",idcardurl:\"" + idcard + "\","
				+ "goodat:\"辅食制作,婴儿洗护\",servingarea:\"北京 北京 东城区,\"}");
		PriceTest.mine(phone, "ord_mine_center");
		assertEquals(PersonalCenter.class, phone.top().getClass());

		phone.tap("\"个人资料\"");
		assertEquals(JiBenXinXiActivity.class, phone.top().getClass());
		// The five fields are joined with single spaces so that one comparison covers name, sex,
		// birthday, education and residence from the card.
		assertEquals("王芳 女 1980-02-03 高中 安徽合肥", text("tv_xingming") + " " + text("tv_xingbie") + " "
				+ text("tv_chusheng") + " " + text("tv_xueli") + " " + text("tv_xianjudi"));
		// Read-only: the name row takes no taps.
		assertFalse(phone.find("xingming").isClickable());
		phone.back();

		phone.tap("\"证件信息\"");
		assertEquals(ZhengjianXinXiActivity.class, phone.top().getClass());
		assertEquals("完成", text("tv_shenfen"));
		// The card sets no health certificate, so that row stays empty.
		assertEquals("", text("tv_jiankang"));
		phone.tap("layout_shenfen");
		assertEquals(ShowIdCardActivity.class, phone.top().getClass());
		// Gives the image loader time to fetch the uploaded PNG before the drawable is read.
		phone.settle(1000);
		ImageView image = (ImageView) phone.find("touxiang_iv");
		assertEquals(7, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// The commit button is hidden because this screen only views the certificate.
		assertEquals(View.GONE, phone.top().findViewById(R.id.commit).getVisibility());
		phone.back();
		// Two backs: one leaves the image screen, the second leaves the certificate list,
		// returning to the centre.
		phone.back();

		phone.tap("\"服务项目\"");
		assertEquals(ShowFuWuXinXiActivity.class, phone.top().getClass());
		// The occupation from PriceTest.start, then 完成 for skills and for serving area, both of
		// which the card set.
		assertEquals("育儿嫂 完成 完成", text("tv_zhiye") + " " + text("tv_shanchang") + " " + text("tv_fuwuquyu"));
		phone.tap("tv_zhiye");
		// Tapping the occupation does not navigate; the same screen stays on top.
		assertEquals(ShowFuWuXinXiActivity.class, phone.top().getClass());
		phone.tap("tv_shanchang");
		assertEquals(ShowShanChangActivity.class, phone.top().getClass());
		GridView skills = (GridView) phone.find("grid_time");
		assertEquals("辅食制作", skills.getAdapter().getItem(0));
		assertEquals("婴儿洗护", skills.getAdapter().getItem(1));
	}

	/** A w×h PNG stored on the backend's file service, as the certificate upload stores one; its URL. */
	private static String upload(int w, int h) throws Exception {
		// The PNG is encoded in memory so that its bytes can go straight into the request body.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", png);
		HttpURLConnection c = (HttpURLConnection) new URL(BackendServer.startOnce().baseUrl()
				+ "MediaServer/service/FileService").openConnection();
		c.setDoOutput(true);
		// The multipart body is written by hand with boundary b0. Its part headers must end in
		// CRLF CRLF before the file bytes.
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
		OutputStream out = c.getOutputStream();
		out.write("--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"id.png\"\r\n\r\n".getBytes("UTF-8"));
		out.write(png.toByteArray());
		// The closing boundary carries a trailing "--", which ends the multipart body.
		out.write("\r\n--b0--\r\n".getBytes("UTF-8"));
		out.close();
		// Reading the response completes the request. The body, the stored file's URL, is returned
		// unparsed. An error status makes getInputStream throw.
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}
}
