/*
 * Builds the 我的 tab's view and makes this fragment the click listener of each of the nine rows in
 * ROWS. A tap then picks the activity to start from the row's id. The price and schedule rows
 * branch on the profession stored in the app's preference map.
 */
package com.garmenia.jinmuzhi.ui.personal.son_page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmenia.jinmuzhi.ui.activity.AllOrderActivity;
import com.garmenia.jinmuzhi.ui.activity.MessageActivity;
import com.garmenia.jinmuzhi.ui.activity.MineBankActivity;
import com.garmenia.jinmuzhi.ui.activity.SeleDateActivity;
import com.garmenia.jinmuzhi.ui.activity.ShenHeIngActivity;
import com.garmenia.jinmuzhi.ui.activity.YueSaoJiaGeActivity;
import com.garmenia.jinmuzhi.ui.activity.ZhongDianGJiaGeActivity;
import com.garmenia.jinmuzhi.ui.find.ChangePass;
import com.garmenia.jinmuzhi.ui.personinfo.PersonalCenter;
import com.garmenia.jinmuzhi.ui.settime.SettingTimeActivity;
import com.garmenia.jinmuzhibaomu.MyApplication;
import com.garmenia.jinmuzhibaomu.R;

/**
 * ActHost's tab 3 (我的): one row per screen of the worker's own things. Prices and schedule open
 * the screens of the worker's profession, split as at login (SplashActivity.setPrice).
 */
public class MineFragment extends Fragment implements View.OnClickListener {

	/**
	 * Every id here must exist in ord_mine_fragment, since onCreateView sets a listener on each
	 * lookup result. A row left out of this array gets no listener and never reaches onClick.
	 */
	private static final int[] ROWS = { R.id.ord_mine_center, R.id.ord_mine_price, R.id.ord_mine_time,
			R.id.ord_mine_orders, R.id.ord_mine_bank, R.id.ord_mine_message, R.id.ord_mine_passwd,
			R.id.ord_mine_suggest, R.id.ord_mine_review };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ord_mine_fragment, container, false);
		for (int id : ROWS) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		// The profession is read again on every tap, so a value stored after login is seen by the
		// next tap. It must be present, since equals is called on it.
		String profession = MyApplication.getInstance_2().getPerferceMap().get("profession");
		// Only these three professions count as maternity work. For example, 育儿嫂 opens
		// YueSaoJiaGeActivity and SeleDateActivity, while any other profession opens the
		// ZhongDianG price and SettingTime screens.
		boolean maternity = profession.equals("母婴保健师") || profession.equals("育儿嫂") || profession.equals("育婴师");
		Class<?> screen;
		switch (v.getId()) {
		case R.id.ord_mine_center:
			screen = PersonalCenter.class;
			break;
		case R.id.ord_mine_price:
			screen = maternity ? YueSaoJiaGeActivity.class : ZhongDianGJiaGeActivity.class;
			break;
		case R.id.ord_mine_time:
			screen = maternity ? SeleDateActivity.class : SettingTimeActivity.class;
			break;
		case R.id.ord_mine_orders:
			screen = AllOrderActivity.class;
			break;
		case R.id.ord_mine_bank:
			screen = MineBankActivity.class;
			break;
		case R.id.ord_mine_message:
			screen = MessageActivity.class;
			break;
		case R.id.ord_mine_passwd:
			screen = ChangePass.class;
			break;
		case R.id.ord_mine_suggest:
			screen = SuggestActivity.class;
			break;
		// Only ord_mine_review reaches this case, as it is the one row in ROWS without its own
		// case.
		default:
			screen = ShenHeIngActivity.class;
			break;
		}
		Intent intent = new Intent(getActivity(), screen);
		// Started from here, AllOrderActivity shows its back bar.
		intent.putExtra("fk", screen == AllOrderActivity.class);
		startActivity(intent);
	}
}
