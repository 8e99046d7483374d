/*
 * First intro page: inflates first_fragment_1 and, when its tvInNew view is tapped, opens
 * SplashActivity, records isFirstOpen as false in the private "open_state" preferences, and
 * finishes the host activity, so the intro is left behind.
 */
package com.garmenia.view.fristpager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmenia.jinmuzhi.ui.SplashActivity;
import com.garmenia.jinmuzhibaomu.R;

public class Fragment1 extends Fragment {
	private SharedPreferences sharedPreferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The preferences are fetched through getActivity(), so this relies on the fragment being
		// attached when its view is created.
		sharedPreferences = getActivity().getSharedPreferences("open_state",
				Context.MODE_PRIVATE);
		View view = inflater.inflate(R.layout.first_fragment_1, container,
				false);
		// 设置内容
		View tvInNew = view.findViewById(R.id.tvInNew);
		tvInNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SplashActivity.class));
				// commit() writes synchronously, so the false flag is stored before finish() tears
				// the activity down; its boolean result is not checked.
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putBoolean("isFirstOpen", false);
				editor.commit();
				getActivity().finish();
			}
		});
		return view;
	}

}
