package com.valtenix.vaishnavjantotenekahiye;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/* Stops the media player service when audio output becomes noisy,
 * e.g. when headphones are disconnected or the connection between
 * the media player and bluetooth devices is lost.
 */
public class MyIntentReceiver extends BroadcastReceiver {

	/**
	 * Only the noisy-audio broadcast stops MyMediaPlayerService; every other action is ignored.
	 */
	@Override
	public void onReceive(Context ctx, Intent intent) {
		if (intent.getAction().equals(
				android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
			// Stopping a service that is not running has no effect.
			Intent myintent = new Intent(ctx,MyMediaPlayerService.class);
			ctx.stopService(myintent);
		}
	}

}
