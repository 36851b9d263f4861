package ru.denivip.android.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

/**
 * The player's view for layouts; android.widget.VideoView does the playing.
 */
public class VideoView extends android.widget.VideoView {

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setMediaController(android.widget.MediaController controller) {
		super.setMediaController(controller);
		// The base class joins the controller to the player only once a video opens; the
		// controller's definition button reads the position through it before that.
		controller.setMediaPlayer(this);
	}

	/**
	 * Plays the URI from msec milliseconds on.
	 */
	public void setVideoURI(Uri uri, int msec) {
		setVideoURI(uri);
		// android.widget.VideoView holds a seek made before the video is prepared and applies it
		// once it is prepared.
		seekTo(msec);
	}
}
