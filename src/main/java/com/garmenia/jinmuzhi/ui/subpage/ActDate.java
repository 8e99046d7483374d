/*
 * Lets the user pick a start date and time and hands them back to the caller. The right header
 * button copies both pickers into string extras on the launching intent and finishes with
 * RESULT_FIRST_USER; the left button finishes without setting a result.
 */
package com.garmenia.jinmuzhi.ui.subpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.garmenia.jinmuzhibaomu.R;
import com.garmenia.views.TitleBarView;

public class ActDate extends Activity
{
	private TitleBarView mHeader;
	DatePicker datePicker;
	TimePicker timePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_start_date);
		setupView();
		
	}
	private void setupView()
	{
		datePicker=(DatePicker) findViewById(R.id.startdate_date);
		timePicker=(TimePicker) findViewById(R.id.startdate_time);
		
		// Hours therefore come back in 0–23 form.
		timePicker.setIs24HourView(true);
		
		mHeader = (TitleBarView) findViewById(R.id.header);
		mHeader.getRightBtn().setBackgroundResource(R.drawable.button_font);
		mHeader.getRightBtn().setText("确定");

		mHeader.getRightBtn().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putString("Hour", timePicker.getCurrentHour()+"");
				bundle.putString("Minute", timePicker.getCurrentMinute()+"");
				bundle.putString("DayOfMonth", datePicker.getDayOfMonth()+"");
				// DatePicker months count from 0, so one is added: March is returned by getMonth
				// as 2 and is sent as "3".
				bundle.putString("Month", (datePicker.getMonth()+1)+"");
				bundle.putString("Year", datePicker.getYear()+"");
				intent.putExtras(bundle);
				ActDate.this.setResult(RESULT_FIRST_USER, intent);
				ActDate.this.finish();
			}

		});
		mHeader.getCenterTitle().setText("开始时间");
		mHeader.setBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActDate.this.finish();
			}
		});
	}
}
