package ru.denivip.android.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.nortetro.musicvideo.R;
import com.nortetro.musicvideo.player.VideoPlayerActivity;

/**
 * android.widget.MediaController's play/pause and seek bar, with a bar of its own on top: the
 * definition button, which asks for the next definition at the current time, and the full-screen
 * button.
 */
public class MediaController extends android.widget.MediaController {

	public interface ChgDefinition {
		void onChgDefinition(String definition, int curTime);
	}

	private View mBar;
	private Button mDefinitionBtn;
	private MediaPlayerControl mPlayer;
	private String mDefinition;
	private ChgDefinition mChgDefinition;

	public MediaController(Context context) {
		super(context);
		// Not attached here; addBar adds it now and again after setAnchorView.
		mBar = LayoutInflater.from(context).inflate(R.layout.media_controller, this, false);
		// Starts padded by the app's own status bar dimension; callers may change it.
		setStatusBarHeight(context.getResources().getDimensionPixelSize(R.dimen.status_bar_height));
		mDefinitionBtn = (Button) mBar.findViewById(R.id.chg_definition);
		mDefinitionBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks before both a listener and a player are set do nothing.
				if (mChgDefinition != null && mPlayer != null) {
					mChgDefinition.onChgDefinition(mDefinition, mPlayer.getCurrentPosition());
				}
			}
		});
		mBar.findViewById(R.id.btn_orientation).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context must be a VideoPlayerActivity, or this cast throws. It passes true,
				// asking for landscape, whenever the current request is anything else.
				VideoPlayerActivity activity = (VideoPlayerActivity) getContext();
				activity.chgOrientation(activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		});
		addBar();
	}

	private void addBar() {
		// Full width and pinned to the top; it is added last, so it is drawn over the base
		// controls.
		addView(mBar, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
	}

	@Override
	public void setAnchorView(View view) {
		// The base class replaces its children with its own controls here.
		super.setAnchorView(view);
		addBar();
	}

	@Override
	public void setMediaPlayer(MediaPlayerControl player) {
		super.setMediaPlayer(player);
		// Kept for the definition button, which reads the position in milliseconds.
		mPlayer = player;
	}

	/**
	 * Shows the definition playing now; a click on it calls listener with that definition.
	 */
	public void setChgDifinition(String definition, ChgDefinition listener) {
		mDefinition = definition;
		mChgDefinition = listener;
		// Any other definition is still stored but leaves the button text as it was.
		if ("sd".equals(definition)) {
			mDefinitionBtn.setText(R.string.def_sd);
		} else if ("hd".equals(definition)) {
			mDefinitionBtn.setText(R.string.def_hd);
		} else if ("shd".equals(definition)) {
			mDefinitionBtn.setText(R.string.def_shd);
		}
	}

	/**
	 * Keeps the bar clear of a status bar of that height.
	 */
	public void setStatusBarHeight(int px) {
		mBar.setPadding(mBar.getPaddingLeft(), px, mBar.getPaddingRight(), mBar.getPaddingBottom());
	}
}
