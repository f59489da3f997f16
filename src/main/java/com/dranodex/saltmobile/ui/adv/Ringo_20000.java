/*
 * Plays one of three bundled audio samples through three toggle buttons and offers a call button.
 * onClick reads the toggled state: a checked toggle starts playback through play, and an unchecked
 * one stops it. A single MediaPlayer field holds the current sample, so starting a new one first
 * stops and releases the old one. Completion, stop and onPause all return the UI or the player to
 * idle. A history record with code 20403 is sent after the views are found.
 */
package com.dranodex.saltmobile.ui.adv;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;

public class Ringo_20000 extends GateViewActivity {
	private MediaPlayer player;

	private ToggleButton btn_play1, btn_play2, btn_play3;

	private int streamType = AudioManager.STREAM_MUSIC;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(R.layout.ringo_20000);
			
			btn_play1 = (ToggleButton) findViewById(R.id.btn_play1);
			btn_play2 = (ToggleButton) findViewById(R.id.btn_play2);
			btn_play3 = (ToggleButton) findViewById(R.id.btn_play3);

			HistoryTran.getInstance().msgTrSend("20403");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * When called from onClick, the clicked toggle is already checked. Example: sample 1 is
	 * playing and toggle 2 is tapped. stop() unchecks all three and releases player 1, then toggle
	 * 2 is re-checked. When nothing is playing, stop() does nothing and the toggle is simply
	 * re-checked.
	 */
	private void play(int num) {
		if (btn_play1.isChecked() || btn_play2.isChecked() || btn_play3.isChecked()) {
			stop();
			((num == 1) ? btn_play1 : (num == 2) ? btn_play2 : btn_play3).setChecked(true);
		}
		
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Routes output to the speakerphone before the player is created and started.
		audioManager.setSpeakerphoneOn(true);

		switch (num) {
		case 1:
			player = MediaPlayer.create(this, R.raw.kt_ringo_plus);
			break;
		case 2:
			player = MediaPlayer.create(this, R.raw.biz_ring_normal);
			break;
		case 3:
			player = MediaPlayer.create(this, R.raw.biz_ring_high);
			break;
		}

		player.setAudioStreamType(streamType);
		// On natural completion, all toggles are unchecked and their play drawables are restored.
		// The finished player is kept until the next stop() or onPause releases it.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				unCheckButton();
			}
		});
		player.start();
	}

	/**
	 * Toggles are reset only when the player is still playing. The player is always stopped,
	 * released and set to null, so play can create a new one.
	 */
	private void stop() {
		if (player != null) {
			try {
				if (player.isPlaying()) {
					unCheckButton();
				}

				player.stop();
				player.release();
				player = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Releases the player when the activity leaves the foreground so audio does not keep playing;
	 * exceptions here are swallowed without output.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		try {
			if (player != null) {
				player.stop();
				player.release();
				player = null;
			}
		} catch (Exception e) {
		}
	}

	private void unCheckButton() {
		btn_play1.setBackgroundResource(R.drawable.btn_ringo_play);
		btn_play1.setChecked(false);
		
		btn_play2.setBackgroundResource(R.drawable.btn_ringo_play_02);
		btn_play2.setChecked(false);
		
		btn_play3.setBackgroundResource(R.drawable.btn_ringo_play_03);
		btn_play3.setChecked(false);
	}

	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btn_play1:
				if(btn_play1.isChecked()) {
					play(1);
					btn_play1.setBackgroundResource(R.drawable.ringo_btn_stop);
				} else {
					stop();
				}
				break;
			case R.id.btn_play2:
				if(btn_play2.isChecked()) {
					play(2);
					btn_play2.setBackgroundResource(R.drawable.ringo_btn_stop);
				} else {
					stop();
				}
				break;
			case R.id.btn_play3:
				if(btn_play3.isChecked()) {
					play(3);
					btn_play3.setBackgroundResource(R.drawable.ringo_btn_stop);
				} else {
					stop();
				}
				break;
			case R.id.btn_call:
				ComUtil.callOrDial(this, Uri.parse("tel:000-0000-0004"));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
