/*
 * Plays one video from the URL passed in the "url" intent extra in a full VideoView with a
 * MediaController for playback controls.
 */
package com.talberio.boxservice;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.talberio.utilities.MyLog;

public class VideoPlayerActivity extends Activity {
	private static final String TAG = new String( "VideoPlayerActivity" );
	private VideoView mVideoView;

	@Override
	public void onCreate( Bundle icicle ) {
		MyLog.Log_d( TAG, "onCreate" );
		super.onCreate( icicle );

		setContentView( R.layout.video_player_layout );

		String movieUrl = getIntent().getStringExtra( "url" );
		MyLog.Log_d( TAG, "onCreate movieUrl: " + movieUrl );
		mVideoView = (VideoView)findViewById( R.id.surface_view );
		MyLog.Log_d( TAG, "onCreate movieUrl" + movieUrl );
		// The URL string from the launching activity is parsed into a Uri for the VideoView.
		mVideoView.setVideoURI( Uri.parse( movieUrl ) );
		MediaController mc = new MediaController( this );
		mVideoView.setMediaController( mc );

		Context context = getApplicationContext();
		CharSequence text = "Buffering...";
		int duration = Toast.LENGTH_LONG;

		Toast toast = Toast.makeText( context, text, duration );
		// The toast uses the application context and tells the user that streaming may take a
		// moment.
		toast.show();
		// VideoView begins playing once the stream has been prepared, so calling start right after
		// setting the URI is enough.
		mVideoView.start();
		MyLog.Log_d( TAG, "onCreate end" );
	}
}
