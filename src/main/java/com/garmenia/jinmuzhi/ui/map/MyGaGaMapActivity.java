/*
 * Collects the worker's place as typed text plus the device's latest location fix. onCreate seeds
 * the fix from the first enabled provider that has a last known location and subscribes to updates
 * from every enabled provider until onDestroy; each update replaces the fix and redraws its label.
 * Confirming requires the street address and returns the typed fields with the fix's coordinates
 * as strings; any other click closes without a result.
 */
package com.garmenia.jinmuzhi.ui.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.TitleBarView;

/**
 * Picks the worker's current place without a map: the device's current fix from the
 * LocationManager, with the place name, province/city/district and street address the worker
 * types. Returns RESULT_OK with "name", "pro_city_area", "detail_add", "lat" and "lng" (the last two
 * empty while there is no fix).
 */
public class MyGaGaMapActivity extends Activity implements LocationListener, View.OnClickListener {
	private LocationManager locationManager;
	/**
	 * Latest fix from any provider, or null until one is known; whichever provider reports last
	 * wins.
	 */
	private Location fix;
	private TextView tvFix;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_map_pick);
		TitleBarView header = (TitleBarView) findViewById(R.id.title);
		header.getCenterTitle().setText(R.string.reg_map_title);
		header.getLeftBtn().setOnClickListener(this);
		findViewById(R.id.reg_map_ok).setOnClickListener(this);
		tvFix = (TextView) findViewById(R.id.reg_map_fix);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		for (String provider : locationManager.getProviders(true)) {
			// Only the first provider with a last known location seeds the fix, but every enabled
			// provider is still subscribed.
			if (fix == null) {
				fix = locationManager.getLastKnownLocation(provider);
			}
			// Updates come at least 2000 ms apart and after at least 10 m of movement.
			locationManager.requestLocationUpdates(provider, 2000, 10, this);
		}
		showFix();
	}

	@Override
	protected void onDestroy() {
		// Drops the updates from every provider registered in onCreate, so no callback reaches the
		// destroyed screen.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}

	private void showFix() {
		tvFix.setText(fix == null ? getString(R.string.reg_map_locating)
				: getString(R.string.reg_map_fix, fix.getLatitude(), fix.getLongitude()));
	}

	private String text(int id) {
		// Text is trimmed, so an address of only spaces counts as empty below.
		return ((EditText) findViewById(id)).getText().toString().trim();
	}

	@Override
	public void onClick(View v) {
		// Any click other than confirm, such as the title bar's left button, finishes with no
		// result.
		if (v.getId() != R.id.reg_map_ok) {
			finish();
		} else if (TextUtils.isEmpty(text(R.id.reg_map_detail))) {
			Toast.makeText(this, R.string.reg_map_need_detail, Toast.LENGTH_SHORT).show();
		} else {
			Intent data = new Intent();
			data.putExtra("name", text(R.id.reg_map_name));
			data.putExtra("pro_city_area", text(R.id.reg_map_area));
			data.putExtra("detail_add", text(R.id.reg_map_detail));
			// Coordinates go as strings, e.g. 31.23 becomes "31.23", and as empty strings while
			// fix is null.
			data.putExtra("lat", fix == null ? "" : String.valueOf(fix.getLatitude()));
			data.putExtra("lng", fix == null ? "" : String.valueOf(fix.getLongitude()));
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		fix = location;
		showFix();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
