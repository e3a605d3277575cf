/*
 * Plays a video from the url extra in a VideoView with standard media controls, starting playback
 * as soon as the video is prepared and showing an optional info caption at that point. A missing
 * url ends startup with a BodyAssistException. A playback error shows a dialog whose OK button
 * closes the activity.
 */
package net.rallelor.ft.karada.exercise;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import net.rallelor.ft.karada.R;
import net.rallelor.ft.karada.com.exception.BodyAssistException;

public final class VideoActivity extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The title bar is removed before setContentView, because Android requires window features
		// to be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.video);

		// パラメータ取得
		Bundle b = getIntent().getExtras();

		// URLが取得できない場合エラー
		if (b == null || b.get("url") == null)
			throw new BodyAssistException("Video's URL is NULL. Logical Contradiction Occured.");

		final VideoView video = (VideoView) findViewById(R.id.video);
		video.requestFocus();
		MediaController media = new MediaController(this);
		video.setMediaController(media);

		// The info text is set now but only made visible once the video is prepared.
		if(b.get("info")!=null) ((TextView) findViewById(R.id.info)).setText(b.getString("info"));

		video.setVideoURI(Uri.parse(getIntent().getExtras().getString("url")));
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer m) {
				findViewById(R.id.info).setVisibility(View.VISIBLE);
				m.start();
			}
		});
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				new AlertDialog.Builder(VideoActivity.this)
						.setMessage("接続に失敗しました。もう一度行って下さい。")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface d,
											int which) {
										d.dismiss();
										finish();
									}
								}).create().show();
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// a completion listener.
				return true;
			}
		});
	}

}
