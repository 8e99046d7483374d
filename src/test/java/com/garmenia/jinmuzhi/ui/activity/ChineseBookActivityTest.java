/*
 * Robolectric tests drive the registration wizard, ChineseBookActivity, from a logged-in start and
 * check what the backend stored. Each test gets a fresh Phone and a new worker in newWorker;
 * start() logs that worker in and waits until the wizard is on top. onPage finds a view by its id
 * name inside a page fragment of wizard().listfragment. tapOn clicks that view and then settles.
 * Uploads, dialogs and screen changes finish later, so each step that waits on them goes through
 * until(), which polls a condition and asserts it at the end.
 */
package com.garmenia.jinmuzhi.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSON;
import com.garmenia.jinmuzhi.utils.video.VideoPlayActivity;
import com.garmenia.start.Backoffice;
import com.garmenia.start.Phone;

/** The registration wizard, from the app's start against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // tall enough that every control of a screen is on it
public class ChineseBookActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Both are replaced before every test, so no state carries over between tests.
	 */
	private Phone phone;
	private Backoffice worker;

	@Before
	public void newWorker() throws Exception {
		phone = new Phone();
		worker = new Backoffice();
	}

	@Test
	public void newWorkerFillsTheWizardAndSubmitsForReview() throws Exception {
		File picture = picture();
		start();

		edit(0, "xingming", "王芳");
		tapOn(0, "xingbie");
		phone.tap("rl_edit_sex_female");
		tapOn(0, "chusheng");
		((WheelView) phone.find("wheelmain_year")).setCurrentItem(1985 - 1900);
		phone.tap("\"保存\"");
		tapOn(0, "xueli");
		// Item 2 of the education list, which must show 高中 afterwards.
		pickItem(2);
		tapOn(0, "huji1");
		// The latitude fed in here must then appear in the map screen's fix text.
		phone.gps(28.19, 112.98);
		assertTrue(text(phone.find("reg_map_fix")).contains("28.19"));
		phone.type("reg_map_name", "芙蓉小区");
		phone.type("reg_map_area", "湖南省 长沙市 芙蓉区");
		phone.type("reg_map_detail", "五一大道100号");
		phone.tap("reg_map_ok");
		edit(0, "xiangxidizhi", "长沙市芙蓉区五一大道100号");
		edit(0, "xianjudi_layout", "湖南省益阳市");
		tapOn(0, "touxiang");
		phone.tap("touxiang_iv");
		phone.tap("btn_choice_head_icon_album");
		phone.pick(picture);
		// No open dialog means the avatar upload has ended.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return phone.dialog() == null;
			}
		});
		phone.tap("shipin_bianji");
		File clip = tmp.newFile("clip.mp4");
		// 4096 zero bytes named .mp4. The card later has to hold both a .mp4 video URL and a .jpeg
		// picture URL.
		Files.write(clip.toPath(), new byte[4096]);
		phone.pick(clip);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return phone.dialog() == null;
			}
		});
		phone.tap("shipin_iv");
		assertTrue(phone.top() instanceof VideoPlayActivity);
		phone.back();
		// Back twice returns to the wizard, whose page-0 labels are checked next.
		phone.back();
		assertEquals("王芳", textOn(0, "tv_xingming"));
		assertEquals("女", textOn(0, "tv_xingbie"));
		assertTrue(textOn(0, "tv_chusheng").startsWith("1985-"));
		assertEquals("高中", textOn(0, "tv_xueli"));
		// The map address is the detail, two spaces, then the place name; the backend card holds
		// the same string.
		assertEquals("五一大道100号  芙蓉小区", textOn(0, "tv_huji"));
		assertEquals("完成", textOn(0, "tv_touxiang"));
		tapOn(0, "xiayibu");
		assertEquals(1, wizard().viewpager.getCurrentItem());

		// Each row gives the page-1 row to tap, the baomuuser field that must hold the uploaded
		// URL, and the label that must then read 完成.
		for (String[] row : new String[][] { { "layout_shenfen", "idcardurl", "tv_shenfen" },
				{ "layout_jiankang", "healthurl", "tv_jiankang" }, { "layout_zhiye", "trainurl", "tv_zhiye" } }) {
			tapOn(1, row[0]);
			phone.tap("touxiang_iv");
			phone.tap("btn_choice_head_icon_album");
			phone.pick(picture);
			final String type = row[1];
			until(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					// Reads the private baomuuser of the top activity by reflection and
					// round-trips it through fastjson, so the field named by type can be read by
					// name.
					Object card = field(phone.top(), "baomuuser");
					return card != null && JSON.parseObject(JSON.toJSONString(card)).getString(type).startsWith("http");
				}
			});
			phone.tap("btn_left");
			assertEquals("完成", textOn(1, row[2]));
		}
		tapOn(1, "xiayibu");
		assertEquals(2, wizard().viewpager.getCurrentItem());

		tapOn(2, "layout_zhiye");
		// Item 3 of the profession list and item 1 of the level list; these must come out as 保姆
		// and 中级.
		pickItem(3);
		tapOn(2, "layout_dengji");
		pickItem(1);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return textOn(2, "tv_zhiye").equals("保姆");
			}
		});
		tapOn(2, "layout_shanchagn");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) phone.find("grid_time")).getChildCount() > 2;
			}
		});
		// Items 0 and 2 of the skill grid; the card's goodat must later read 做饭,洗衣熨烫.
		phone.item("grid_time", 0);
		phone.item("grid_time", 2);
		phone.tap("queding");
		tapOn(2, "layout_fuwuquyu");
		assertTrue(phone.find("tianjia").isShown());
		phone.tap("tianjia");
		phone.tap("\"保存\"");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) phone.find("chinese_listView")).getCount() > 0;
			}
		});
		phone.tap("btn_left");
		assertEquals("保姆", textOn(2, "tv_zhiye"));
		assertEquals("完成", textOn(2, "tv_shanchang"));
		assertEquals("完成", textOn(2, "tv_fuwuquyu"));
		tapOn(2, "xiayibu");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return wizard().viewpager.getCurrentItem() == 3;
			}
		});

		// The backend's record is read only once page 3 is reached. Status "ing" means the card
		// went to review.
		JSONObject w = new JSONObject(Backoffice.admin("worker", "phone", worker.phone)).getJSONObject("data");
		JSONObject card = w.getJSONObject("card");
		assertEquals("ing", w.getString("status"));
		assertEquals("五一大道100号  芙蓉小区", card.getString("mapaddress"));
		assertEquals("湖南省益阳市", card.getString("census"));
		assertEquals("中级", card.getString("level"));
		assertEquals("做饭,洗衣熨烫", card.getString("goodat"));
		assertTrue(card.getString("largeavatar").startsWith("http"));
		assertTrue(card.getString("video").matches("http.*\\.mp4"));
		assertTrue(card.getString("videopicture").matches("http.*\\.jpeg"));
		assertTrue(card.getString("servingarea").length() > 1);
	}

	@Test
	public void nextRefusesWhatIsMissingOrWrong() throws Exception {
		// Page 2's fields come preset from the server, so the page-2 Next later is refused for the
		// name left empty on page 0.
		Backoffice.call("setvcard.action", "uid", worker.uid, "token", worker.token, "data",
				"{profession:\"保姆\",level:\"初级\",goodat:\"做饭\",servingarea:\"湖南省 长沙市 芙蓉区,\"}");
		start();
		tapOn(0, "xiayibu");
		assertEquals("完善姓名", ShadowToast.getTextOfLatestToast());
		tapOn(0, "chusheng");
		((WheelView) phone.find("wheelmain_year")).setCurrentItem(Calendar.getInstance().get(Calendar.YEAR) + 1 - 1900);
		phone.tap("\"保存\"");
		assertEquals("生日必须小于当前时间", ShadowToast.getTextOfLatestToast());
		assertEquals("", textOn(0, "tv_chusheng"));
		assertEquals(0, wizard().viewpager.getCurrentItem());

		// Switches to page 1 by its tab even though page 0 is incomplete.
		phone.tap("rb_act");
		tapOn(1, "layout_shenfen");
		phone.tap("btn_left");
		assertEquals("", textOn(1, "tv_shenfen"));
		tapOn(1, "xiayibu");
		assertEquals("上传身份证", ShadowToast.getTextOfLatestToast());

		phone.tap("rb_dynamic");
		tapOn(2, "xiayibu");
		assertEquals("请完善姓名", ShadowToast.getTextOfLatestToast());
		assertEquals(2, wizard().viewpager.getCurrentItem());
		JSONObject w = new JSONObject(Backoffice.admin("worker", "phone", worker.phone)).getJSONObject("data");
		assertEquals("no", w.getString("status"));
		// Nothing was submitted: the status stays "no" and the refused birthday never reached the
		// card.
		assertEquals("", w.getJSONObject("card").getString("birthday"));
	}

	@Test
	public void reasonsReachTheirPagesAndApprovalLeavesTheWizard() throws Exception {
		// A full card is submitted, then failed on two items, so the wizard opens with two
		// reasons.
		Backoffice.call("setvcard.action", "uid", worker.uid, "token", worker.token, "data",
				"{name:\"李梅\",sex:\"女\",birthday:\"1980-02-03\",education:\"高中\",address:\"长沙\","
						+ "idcardurl:\"http://x/1.jpg\",healthurl:\"http://x/2.jpg\",trainurl:\"http://x/3.jpg\","
						+ "profession:\"保姆\"}");
		Backoffice.call("submitreview.action", "uid", worker.uid, "token", worker.token);
		Backoffice.admin("review", "phone", worker.phone, "result", "fail", "item", "个人信息", "reason", "姓名与身份证不符",
				"item", "服务信息", "reason", "服务区域太大");
		start();
		// All reasons are joined by "==", each as item:reason. Each reason also shows on its own
		// page: 个人信息 on page 0, 服务信息 on page 2, and none on page 1.
		assertEquals("个人信息:姓名与身份证不符==服务信息:服务区域太大", text(phone.find("text_check_fail")));
		assertEquals("姓名与身份证不符", shownOn(0, "err_tishi"));
		assertEquals("服务区域太大", shownOn(2, "err_tishi"));
		assertFalse(onPage(1, "err_tishi").isShown());

		Backoffice.admin("review", "phone", worker.phone, "result", "fail", "item", "证件信息", "reason", "健康证过期");
		// btn_right asks the server again. The new failure replaces the old reasons and now marks
		// page 1.
		phone.tap("btn_right");
		assertEquals("审核失败", ShadowToast.getTextOfLatestToast());
		assertEquals("证件信息:健康证过期", text(phone.find("text_check_fail")));
		assertEquals("健康证过期", shownOn(1, "err_tishi"));

		Backoffice.admin("review", "phone", worker.phone, "result", "success");
		phone.tap("btn_right");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return phone.top().getClass().getSimpleName().equals("LoginAddPriceActivity");
			}
		});
	}

	@Test
	public void aRefusedAvatarAndAFailedSkillListLeaveNothingHanging() throws Exception {
		start();
		tapOn(0, "touxiang");
		phone.tap("touxiang_iv");
		phone.tap("btn_choice_head_icon_album");
		File note = tmp.newFile("note.txt");
		Files.write(note.toPath(), "no picture".getBytes());
		// A text file offered as the avatar. The upload must end with the "上传失败" toast and no open
		// dialog.
		phone.pick(note);
		until(() -> phone.dialog() == null);
		assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
		phone.back();
		// The skill screen opened directly with profession 厨师; tapping queding must still return
		// to the wizard.
		phone.open(new Intent(phone.app(), SeleShanChangActivity.class).putExtra("profession", "厨师"));
		phone.tap("queding");
		assertTrue(phone.top() instanceof ChineseBookActivity);
	}

	/** A worker that logged in as ActLogin leaves it, opened from the launcher: the wizard. */
	private void start() throws Exception {
		// The short settle is enough because until() then waits for the wizard itself.
		phone.startAs(worker.phone, worker.passwd, 100);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return phone.top() instanceof ChineseBookActivity;
			}
		});
		phone.settle(500);
	}

	private ChineseBookActivity wizard() {
		return (ChineseBookActivity) phone.top();
	}

	private View onPage(int page, String id) {
		View root = wizard().listfragment.get(page).getView();
		// Resolves the id name at run time, so tests can name views as strings.
		return root.findViewById(root.getResources().getIdentifier(id, "id", phone.app().getPackageName()));
	}

	private void tapOn(int page, String id) {
		onPage(page, id).performClick();
		phone.settle(300);
	}

	private String textOn(int page, String id) {
		return text(onPage(page, id));
	}

	private String shownOn(int page, String id) {
		// Returns null when the view is hidden, so an assertion can tell a hidden reason from a
		// shown one.
		return onPage(page, id).isShown() ? textOn(page, id) : null;
	}

	/** A text row through EditInputGeRenActivity. */
	private void edit(int page, String row, String value) throws Exception {
		tapOn(page, row);
		phone.type("et_edit_input_value", value);
		phone.tap("tv_edit_input_confirm");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return phone.top() instanceof ChineseBookActivity;
			}
		});
	}

	/** Taps an item of the open PickDialog. */
	private void pickItem(int position) {
		ListView list = (ListView) phone.dialog().findViewById(android.R.id.list);
		// Goes through the ListView's item-click path with the child at that index, so the item
		// must be laid out as a child.
		list.performItemClick(list.getChildAt(position), position, position);
		phone.settle(300);
	}

	private void until(Callable<Boolean> done) throws Exception {
		// At most 100 tries with settle(100) between them. The final assertTrue reports a timeout
		// as a failure.
		for (int i = 0; i < 100 && !done.call(); i++) {
			phone.settle(100);
		}
		assertTrue(done.call());
	}

	private File picture() throws Exception {
		File f = tmp.newFile("photo.png");
		// A real 64×64 PNG image, unlike the text file used in the refused-avatar test.
		ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		// Needed because the fields read this way are private.
		f.setAccessible(true);
		return f.get(o);
	}
}
