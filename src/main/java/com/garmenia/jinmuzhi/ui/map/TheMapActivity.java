package com.garmenia.jinmuzhi.ui.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.TitleBarView;

import java.util.ArrayList;

/**
 * The order's place (extra "machine": the places to show, the order lists pass one) and the
 * worker's own position; 导航 hands the route to a maps app on the phone through a geo: URI.
 * The map SDK is not part of this build, so the screen shows the place as text.
 */
public class TheMapActivity extends Activity {
	private TextView me;
	private LocationManagerProxy locManager;
	private final AMapLocationListener listener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation location) {
			showMe(location);
		}

		@Override
		public void onLocationChanged(Location location) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ord_map_activity);
		TitleBarView header = (TitleBarView) findViewById(R.id.ord_map_head);
		header.getCenterTitle().setText(R.string.r2_navigate);
		header.getRightBtn().setVisibility(View.GONE);
		header.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ArrayList<NearBy> places = getIntent().getParcelableArrayListExtra("machine");
		final NearBy place = places.get(0);
		((TextView) findViewById(R.id.ord_map_dest)).setText(getString(R.string.ord_map_dest, place.address));
		((TextView) findViewById(R.id.ord_map_dest_pos)).setText(getString(R.string.ord_map_pos, place.lat, place.lng));
		me = (TextView) findViewById(R.id.ord_map_me);

		// The worker's position: the device's last fix now, later fixes as they come.
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		for (String provider : lm.getProviders(true)) {
			Location l = lm.getLastKnownLocation(provider);
			if (l != null && (last == null || l.getTime() > last.getTime())) {
				last = l;
			}
		}
		if (last != null) {
			showMe(last);
		}
		locManager = LocationManagerProxy.getInstance(this);
		locManager.requestLocationUpdates("lbs", 10 * 1000, 10, listener);

		findViewById(R.id.ord_map_go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent nav = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + place.lat + "," + place.lng + "?q="
						+ place.lat + "," + place.lng + "(" + Uri.encode(place.address) + ")"));
				if (nav.resolveActivity(getPackageManager()) != null) {
					startActivity(nav);
				} else {
					Toast.makeText(TheMapActivity.this, R.string.ord_map_no_app, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void showMe(Location l) {
		me.setText(getString(R.string.ord_map_me, String.valueOf(l.getLatitude()), String.valueOf(l.getLongitude())));
	}

	@Override
	protected void onDestroy() {
		locManager.removeUpdates(listener);
		locManager.destory();
		super.onDestroy();
	}
}
