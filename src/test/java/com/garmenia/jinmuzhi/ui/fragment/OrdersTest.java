/*
 * Checks the host's orders tab, order detail, the per-visit deduction, navigation that needs a
 * location fix, pull-to-refresh failure and recovery, the income figures, paged distribution
 * orders and the upload of the worker's location. Each test creates an approved worker and any
 * orders through Backoffice.admin before phone.startAs logs in, so the first list shown already
 * holds them. row finds an order's row by searching the laid-out rows for its number. texts joins
 * several TextViews with "|" so that one assertion covers a whole row or screen.
 */
package com.garmenia.jinmuzhi.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.garmenia.jinmuzhi.ui.ActHost;
import com.garmenia.jinmuzhi.ui.activity.AllOrderActivity;
import com.garmenia.jinmuzhi.ui.activity.FenXiaoDingDanActivity;
import com.garmenia.jinmuzhi.ui.activity.OrderDetail;
import com.garmenia.jinmuzhi.ui.map.TheMapActivity;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.start.Backoffice;
import com.garmenia.start.Phone;
import com.garmenia.views.view.XListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Orders (tab 0), income (tab 1) and the location upload, from the app's start as an approved 保姆. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // tall enough that every order row is laid out
public class OrdersTest {
	private final Phone phone = new Phone();

	@Test
	public void servingOrdersAreListedOpenedAndLoseAVisit() throws Exception {
		Backoffice w = Backoffice.approved("保姆", true);
		// Seeded cases: a finished order, one with no visits left, an interview order of another
		// profession, and a full serving order.
		String done = order(w, "money", "80", "status", "finished");
		String spent = order(w, "money", "100", "totaltimes", "2", "lasttimes", "0");
		String baby = order(w, "money", "6000", "profession", "育儿嫂", "status", "interview");
		String nanny = order(w, "money", "300", "totaltimes", "4", "lasttimes", "2", "datetime", "2030-05-06 09:30",
				"address", "幸福路8号", "addressdetail", "3单元501", "contacts", "王女士", "contactel", "13800000001",
				"desc", "家有老人", "couponmoney", "20");
		assertTrue(phone.startAs(w.phone, w.passwd, 2000) instanceof ActHost);

		// A finished order is not listed on this tab.
		assertNull(row(done));
		View r = row(nanny);
		// Visits show as remaining/total (lasttimes 2 of totaltimes 4), and the price is labelled
		// with the profession.
		assertEquals("2030-05-06 09:30|订单编号:" + nanny + "(服务中)|服务次数:2/4|服务地址:幸福路8号|联系方式:王女士(13800000001)|保姆:￥300",
				texts(r, R.id.data_time, R.id.order_id, R.id.times, R.id.address_tv, R.id.lianxi_phone, R.id.yue_xiaoliang));
		assertEquals("订单编号:" + baby + "(待面试)", texts(row(baby), R.id.order_id));
		// An interview order hides both the visit count and the visit button.
		assertEquals(View.GONE, row(baby).findViewById(R.id.times).getVisibility());
		assertEquals(View.GONE, row(baby).findViewById(R.id.shangmen_fuwu).getVisibility());

		r.performClick();
		phone.settle(500);
		assertTrue(phone.top() instanceof OrderDetail);
		// The detail shows the raw status "serving", the coupon amount and the total visits as
		// "4次".
		assertEquals(nanny + "|serving|300|20|王女士|13800000001|2030-05-06 09:30|4次|幸福路8号|3单元501|家有老人",
				texts(phone.top().getWindow().getDecorView(), R.id.order_id, R.id.order_zhuangtai, R.id.order_jine,
						R.id.order_youhui, R.id.name_ayi, R.id.lianxi, R.id.shangmen, R.id.taocan, R.id.adderss,
						R.id.adderss_beizhu, R.id.teshu));
		phone.back();

		deduct(nanny);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		// A confirmed visit lowers the remaining count from 2 to 1.
		assertEquals("服务次数:1/4", texts(row(nanny), R.id.times));
		deduct(spent);
		assertEquals("该订单的服务次数已用完", ShadowToast.getTextOfLatestToast());
		// With no visits left the deduction is refused and the row stays at 0/2.
		assertEquals("服务次数:0/2", texts(row(spent), R.id.times));
	}

	@Test
	public void navigationOpensTheMapOnlyWithAFix() throws Exception {
		Backoffice w = Backoffice.approved("保姆", true);
		String o = order(w, "money", "300", "address", "幸福路8号", "lat", "31.2304", "lng", "121.4737");
		assertTrue(phone.startAs(w.phone, w.passwd, 2000) instanceof ActHost);

		row(o).findViewById(R.id.btn_daohang).performClick();
		// No fix arrives within the settled time, so a failure toast appears and no map opens.
		phone.settle(10500);
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		assertTrue(phone.top() instanceof ActHost);

		row(o).findViewById(R.id.btn_daohang).performClick();
		// A fix delivered while the tap waits opens the map.
		phone.gps(31.25, 121.5);
		assertTrue(phone.top() instanceof TheMapActivity);
		// The map lists the destination address, the order's lat and lng, and the fix just given.
		assertEquals("目的地：幸福路8号|纬度 31.2304，经度 121.4737|我的位置：纬度 31.25，经度 121.5",
				texts(phone.top().getWindow().getDecorView(), R.id.ord_map_dest, R.id.ord_map_dest_pos, R.id.ord_map_me));
		phone.back(); // one fix, one map
		assertTrue(phone.top() instanceof ActHost);
	}

	@Test
	public void aPullWithoutServerStopsWithAMessageAndTheNextOneLists() throws Exception {
		Backoffice w = Backoffice.approved("保姆", true);
		String o = order(w, "money", "300");
		assertTrue(phone.startAs(w.phone, w.passwd, 2000) instanceof ActHost);
		// Both screens use the list id lv_order, so the same steps run on each.
		for (int screen = 0; screen < 2; screen++) { // tab 0, then all orders
			if (screen == 1) {
				phone.open(new Intent(phone.app(), AllOrderActivity.class));
			}
			// A 300 px downward drag while offline pulls a refresh that fails.
			Phone.offline(() -> phone.drag("lv_order", 0, 300));
			PullToRefreshListView lv = (PullToRefreshListView) phone.find("lv_order");
			// On failure the refresh indicator is stopped, not left spinning.
			assertFalse(lv.isRefreshing());
			assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
			assertNull(row(o)); // the emptied list shows no old row
			// The next pull, with the server reachable, fills the list again.
			phone.drag("lv_order", 0, 300);
			assertNotNull(row(o));
		}
	}

	@Test
	public void leavingWhileNavigationWaitsForAFixEndsIt() throws Exception {
		Backoffice w = Backoffice.approved("保姆", true);
		String o = order(w, "money", "300");
		assertTrue(phone.startAs(w.phone, w.passwd, 2000) instanceof ActHost);
		row(o).findViewById(R.id.btn_daohang).performClick();
		// The host is finished while navigation still waits for a fix.
		phone.top().finish();
		phone.settle(10500);
		phone.gps(31.25, 121.5);
		// A fix that comes after the wait and the finish opens nothing.
		assertNull(phone.top());
	}

	@Test
	public void incomeIsTheServersAndDistributionOrdersArePaged() throws Exception {
		Backoffice w = Backoffice.approved("保姆", true);
		order(w, "money", "300");
		order(w, "money", "200", "status", "finished");
		order(w, "money", "150", "status", "finished", "datetime", "2020-01-01 10:00");
		order(w, "money", "999", "status", "interview");
		for (int i = 1; i <= 12; i++) {
			// Twelve distribution records priced 1 to 12, the 12th created last.
			Backoffice.admin("distribution", "phone", w.phone, "merchandise", "商品" + i, "price", "" + i);
		}
		assertTrue(phone.startAs(w.phone, w.passwd, 2000) instanceof ActHost);

		phone.tap("view_navbottom_discover_rl");
		View screen = phone.top().getWindow().getDecorView();
		// Serving counts only the 300 order, settled is 200+150=350, the total is 300+200+150=650,
		// and the 999 interview order appears in no figure.
		assertEquals("￥300|￥350|￥500|￥500|￥650|￥350", texts(screen, R.id.sevring_tv, R.id.jiesuan_tv, R.id.jinri_tv,
				R.id.dangyue_tv, R.id.allshouru_tv, R.id.leijijiesuan_tv));
		assertEquals("商品12|12元", texts(screen, R.id.tv_time_day, R.id.tv_money)); // the latest first

		phone.tap("layout_pack_sele_xx");
		assertTrue(phone.top() instanceof FenXiaoDingDanActivity);
		XListView list = (XListView) phone.find("chinese_listView");
		// The first page holds ten of the twelve records.
		assertEquals(10, rows(list));
		Phone.offline(() -> phone.tap("\"查看更多\""));
		// After the failed load the footer shows its "查看更多" text again.
		assertNotNull(phone.find("\"查看更多\"")); // no more 正在加载...
		phone.tap("\"查看更多\"");
		// The second page adds the remaining two.
		assertEquals(12, rows(list));
		phone.drag("chinese_listView", 0, 300); // refreshes from page 1
		// A pull refresh reloads from page 1, so the list drops back to ten.
		assertEquals(10, rows(list));
	}

	@Test
	public void theWorkersFixReachesTheServer() throws Exception {
		Backoffice w = Backoffice.approved("保姆", true);
		assertTrue(phone.startAs(w.phone, w.passwd, 2000) instanceof ActHost);
		phone.gps(31.2304, 121.4737);
		phone.settle(1000);
		// Reads the stored gps of the worker's record, looked up by phone.
		JSONObject gps = new JSONObject(Backoffice.admin("worker", "phone", w.phone)).getJSONObject("data")
				.getJSONObject("gps");
		assertEquals("31.2304,121.4737", gps.getString("lat") + "," + gps.getString("lng"));
	}

	/** A new order of the worker made by the back office; its number. */
	private static String order(Backoffice w, String... kv) throws Exception {
		// Prefixes the worker's phone to the caller's arguments, which must come as key, value
		// pairs.
		String[] q = new String[kv.length + 2];
		q[0] = "phone";
		q[1] = w.phone;
		System.arraycopy(kv, 0, q, 2, kv.length);
		return new JSONObject(Backoffice.admin("order", q)).getJSONObject("data").getString("orderno");
	}

	/** The row of tab 0 for that order, null when not listed. */
	private View row(String orderno) {
		ListView list = ((PullToRefreshListView) phone.find("lv_order")).getRefreshableView();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView id = (TextView) list.getChildAt(i).findViewById(R.id.order_id);
			// Rows without an order_id are skipped; contains is used because the text also carries
			// a label and a status.
			if (id != null && id.getText().toString().contains(orderno)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** 上门服务 on the order's row, confirmed. */
	private void deduct(String orderno) {
		row(orderno).findViewById(R.id.shangmen_fuwu).performClick();
		// The visit button opens a confirmation whose "ok" button then sends the deduction.
		phone.settle(300);
		phone.tap("ok");
		phone.settle(500);
	}

	private static int rows(XListView list) {
		// Subtracts header and footer views from the adapter count, leaving only data rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String texts(View root, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			// The separator goes only between texts, so there is no leading "|".
			sb.append(sb.length() > 0 ? "|" : "").append(((TextView) root.findViewById(id)).getText());
		}
		return sb.toString();
	}
}
