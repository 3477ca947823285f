package com.dormerel.MyIdiomGame;

import android.os.Bundle;
import android.widget.VideoView;

import com.dormerel.common.BCconstant;

/**
 * Plays the downloaded clip named by the "tweenPath" extra; without it the player stays empty.
 */
public class PlayerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_view);
		VideoView videoView = (VideoView) findViewById(R.id.player_view_video_view);
		String tweenPath = getIntent().getStringExtra(BCconstant.PLAYER_TWEEN_FILE_PATH);
		if (tweenPath != null) {
			videoView.setVideoPath(tweenPath);
			videoView.start();
		}
	}

}
