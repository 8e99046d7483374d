package com.garmenia.jinmuzhi.utils.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.garmenia.jinmuzhi.bean.plaza.Video;

/**
 * Plays a video full screen: the local file in "video_path", else the URL of the Video in "video".
 * Closes when the video ends.
 */
public class VideoPlayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		String path = getIntent().getStringExtra("video_path");
		if (path != null) {
			videoView.setVideoPath(path);
		} else {
			videoView.setVideoURI(Uri.parse(((Video) getIntent().getSerializableExtra("video")).getVideo()));
		}
		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		videoView.start();
	}
}
