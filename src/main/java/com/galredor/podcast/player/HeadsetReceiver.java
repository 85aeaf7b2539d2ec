/*
 * Reacts to media button, audio-becoming-noisy and Bluetooth A2DP connection broadcasts for the
 * player. Play/pause-style keys are counted into multi-click bursts: the click time and count live
 * in the application's static global bundle, and a click within the window cancels the pending
 * handler callback before a new DelayedClickHandler is posted. Next and previous act at once
 * through a MediaController, with a sound. Noisy audio or a Bluetooth disconnect sends a pause
 * command to PlayerService. onReceive stores the context and intent in fields that the helpers
 * read, so it must run first.
 */
package com.galredor.podcast.player;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.R;

public class HeadsetReceiver extends BroadcastReceiver
{
	MediaController controller;

	/**
	 * Static, so a delayed click posted during one broadcast can be cancelled from a later one.
	 */
	private static final Handler handler = new Handler();
	static final SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
	/**
	 * Null until the first broadcast; index 0 holds the beep sound and index 1 the cancel sound.
	 */
	static int[] beepSounds = null;

	private Context context;
	private Intent intent;
	private boolean headsetPlugged = false;
	private boolean bluetoothConnected = false;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		Log.i("HeadsetReceiver", intent.hasExtra("is_remote_control_client") + " onReceive:"
				+ action);

		this.context = context;
		this.intent = intent;
		if (beepSounds == null)
		{
			// Load the sounds lazily on the first broadcast
			beepSounds = new int[] {
					soundPool.load(this.context, R.raw.beep, 1),
					soundPool.load(this.context, R.raw.cancel, 1)
			};
		}
		if (Intent.ACTION_MEDIA_BUTTON.equals(action))
		{
			handleMediaButton();
		}
		else if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action))
		{
			Log.i("HeadsetReceiver", "ACTION_AUDIO_BECOMING_NOISY");
			pausePlayback();
		}
		else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action))
		{
			onBluetoothConnectionChanged();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private synchronized void handleMediaButton()
	{
		// A fresh controller is built for every media button event.
		controller = new MediaController(context);

		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		if (event == null)
		{
			return;
		}
		int keycode = event.getKeyCode();
		int action = event.getAction();
		// Only key-down events count, so a press and its release make one click.
		if (action != KeyEvent.ACTION_DOWN)
		{
			return;
		}

		Log.i("HeadsetReceiver keycode", String.valueOf(keycode));
		Log.i("HeadsetReceiver action", String.valueOf(action));
		Log.i("HeadsetReceiver", "KeyEvent.ACTION_MULTIPLE" + event.getRepeatCount());
		Log.i("HeadsetReceiver", "KeyEvent.ACTION_MULTIPLE" + event.getCharacters());
		
		Bundle clickState = PodcastApplication.globalBundle;
		long lastClick = clickState.getLong("headset_receiver:last_click", 0);
		long now = System.currentTimeMillis();
		int clickCount = 1;
		// Example: with clicks at 0 and 300 ms, the second falls within 500 ms, so the first one's
		// pending handler is removed and the count becomes 2. A click 700 ms after the last one
		// starts again at 1.
		if (now - lastClick < 500)
		{
			Log.i("HeadsetReceiver", "removeCallbacksAndMessages:" + System.identityHashCode(handler));
			handler.removeCallbacksAndMessages(null);
			clickCount = clickState.getInt("headset_receiver:click_count", 0) + 1;
		}
		Log.i("HeadsetReceiver", "lastClick" + lastClick + " now:" + now + " clickcount:" + clickCount);
		if (keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
				|| keycode == KeyEvent.KEYCODE_HEADSETHOOK
				|| keycode == KeyEvent.KEYCODE_MEDIA_PAUSE
				|| keycode == KeyEvent.KEYCODE_MEDIA_PLAY
				|| keycode == KeyEvent.KEYCODE_SPACE)
		{
			// Play/pause style keys are counted and handled after a short delay,
			// so repeated clicks can be combined
			clickState.putLong("headset_receiver:last_click", now);
			clickState.putInt("headset_receiver:click_count", clickCount);
			// The handler fires 510 ms later, just past the 500 ms window, so a further click
			// inside the window can still cancel it.
			scheduleClickHandling(clickState, clickCount, isEnabled());
		}
		else
		{
			// Next/Prev events should ignore current click count
			clickState.putInt("headset_receiver:click_count", 0);
			// Zeroing the last click time makes the next play/pause press start a new burst at
			// count 1.
			clickState.putLong("headset_receiver:last_click", 0);
			if (keycode == KeyEvent.KEYCODE_MEDIA_NEXT)
			{
				soundPool.play(beepSounds[1], 1, 1, 1, 0, 1);
				controller.next();
			}
			else if (keycode == KeyEvent.KEYCODE_MEDIA_PREVIOUS)
			{
				soundPool.play(beepSounds[1], 1, 1, 1, 0, 1);
				controller.previous();
			}
		}
	}

	private void scheduleClickHandling(final Bundle clickState, final int clickCount,
			final boolean enabled)
	{
		Runnable runnable = new DelayedClickHandler(this, clickState, clickCount, enabled);
		handler.postDelayed(runnable, 510);
		Log.i("HeadsetReceiver", "postDelayed:" + System.identityHashCode(handler));
	}

	protected boolean isEnabled()
	{
		return true;
	}

	/**
	 * @param intent Headset plug in intent
	 * @return Whether the headset is plugged in
	 */
	public boolean updateHeadsetState(Intent intent)
	{
		// A missing state extra counts as unplugged; any non-zero value counts as plugged.
		headsetPlugged = intent.getIntExtra("state", 0) != 0;
		return headsetPlugged;
	}

	private void pausePlayback()
	{
		sendPlayerCommand("com.galredor.podo2.action.PAUSE");
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void onBluetoothConnectionChanged()
	{
		// -2 matches no BluetoothProfile state, so a missing extra never triggers a pause.
		int prevState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, -2);
		int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -2);
		boolean prevConnected = (prevState == BluetoothProfile.STATE_CONNECTED);
		boolean disconnected = (state == BluetoothProfile.STATE_DISCONNECTED);
		Log.i("HeadsetReceiver", state + " connectionChanged bluetoothConnected:" + prevConnected + " " + disconnected) ;
		// Pauses only on a change from connected to disconnected, not on connecting or
		// disconnecting changes.
		if (prevConnected && disconnected)
		{
			pausePlayback();
		}
		// Any state other than disconnected, including a missing one, counts as connected here.
		bluetoothConnected = !disconnected;
	}

	private void sendPlayerCommand(String playerAction)
	{
		Log.i("HeadsetReceiver", "sendPlayerCommand:" + playerAction);

		Intent command = new Intent();
		command.setAction(playerAction);
		// An explicit intent aimed at PlayerService, carrying the command as its action.
		command.setClass(context, PlayerService.class);
		context.startService(command);
	}
}
