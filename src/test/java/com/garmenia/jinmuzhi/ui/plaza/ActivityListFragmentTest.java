/*
 * Checks the announcement tab of the plaza. The test first sees its empty state, then pages
 * through announcements the back office adds and opens rows and the banner advert. Plaza.pull
 * stands in for a user's pull by calling the list's refresh listener directly. Plaza.rows counts
 * only the wrapped adapter's rows, so header views never enter the counts.
 */
package com.garmenia.jinmuzhi.ui.plaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.garmenia.backend.BackendServer;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.start.Backoffice;
import com.garmenia.start.Phone;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import wst.webview.NoticDetailAcitvity;

@RunWith(RobolectricTestRunner.class)
public class ActivityListFragmentTest {

	/**
	 * Tab 2: empty view without announcements; then 11 announcements come page by page (10 a page,
	 * newest first), a pull past the last page changes nothing, a row opens its own page whatever
	 * headers come first, and the banner's advert opens its page.
	 */
	@Test
	public void announcementsPageByPageOpenTheirPages() throws Exception {
		// The backend must be running before the Backoffice.admin calls that follow.
		BackendServer.startOnce();
		// The advert's url is kept so the banner click at the end can be matched against it.
		String advert = data(Backoffice.admin("advert", "title", "广告", "content", "广告内容")).getString("url");
		Phone phone = Plaza.start(Backoffice.approved("保姆", true));
		phone.tap("view_navbottom_contact_rl");
		// No announcement exists yet, so the empty layout shows.
		assertEquals(View.VISIBLE, phone.find("emptyLayout").getVisibility());

		String[] pages = new String[11];
		for (int i = 0; i < pages.length; i++) {
			// Announcements 0 to 10 are created in order, so pages[10] is the newest.
			pages[i] = data(Backoffice.admin("paper", "title", "公告" + i, "content", "内容" + i)).getString("url");
		}
		PullToRefreshListView list = (PullToRefreshListView) phone.find("listView");
		// A pull down loads the first page: 10 of the 11.
		Plaza.pull(phone, list, false);
		assertEquals(View.GONE, phone.top().findViewById(R.id.emptyLayout).getVisibility());
		assertEquals(10, Plaza.rows(list));
		// A pull up appends the next page, which holds only the one oldest announcement.
		Plaza.pull(phone, list, true);
		assertEquals(11, Plaza.rows(list));
		Plaza.pull(phone, list, true);
		// Pulling past the last page only shows this toast and leaves the 11 rows as they are.
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(11, Plaza.rows(list));
		// Pulling down again reloads from the start and drops back to one page of 10.
		Plaza.pull(phone, list, false);
		assertEquals(10, Plaza.rows(list));

		// Header views precede the rows, so list positions are offset by this count.
		int first = list.getRefreshableView().getHeaderViewsCount();
		Activity host = phone.top();
		// Position first - 1 is the last header, and tapping it must open nothing.
		phone.item("listView", first - 1);
		assertSame(host, phone.top());
		// Newest first, the rows run pages[10] down to pages[1], so row 9 (position first + 9)
		// opens pages[1].
		phone.item("listView", first + 9);
		assertEquals(pages[1], opened(phone));
		phone.back();
		phone.item("listView", first);
		assertEquals(pages[10], opened(phone));
		phone.back();

		assertEquals("广告", ((TextView) phone.find("title_tv")).getText().toString());
		((ViewGroup) phone.find("adv_pager")).getChildAt(0).performClick();
		phone.settle(300);
		assertEquals(advert, opened(phone));
	}

	/**
	 * Parses the reply and returns its "data" object. A reply without one throws JSONException.
	 */
	private static JSONObject data(String reply) throws Exception {
		return new JSONObject(reply).getJSONObject("data");
	}

	/**
	 * Asserts that the detail screen is on top and returns the url extra it was started with.
	 */
	private static String opened(Phone phone) {
		assertEquals(NoticDetailAcitvity.class, phone.top().getClass());
		return phone.top().getIntent().getStringExtra("url");
	}
}
