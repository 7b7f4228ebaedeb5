/*
 * Plays the bundled track in a started service, apart from any screen. onStartCommand creates a
 * looping player and starts it only when the start intent's flag is set. onDestroy stops and
 * releases any player that was made. Binding hands back the one LocalBinder, and getService on it
 * returns this instance.
 */
package com.valtenix.vaishnavjantotenekahiye;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

/**
 * Background play: started with START_PLAY true, it plays the bundled track on its own, looping,
 * until the service is stopped.
 */
public class MyMediaPlayerService extends Service {

	public static final String START_PLAY = "com.valtenix.vaishnavjantotenekahiye.START_PLAY";

	private final IBinder binder = new LocalBinder();
	private MediaPlayer mediaPlayer;

	public class LocalBinder extends Binder {
		public MyMediaPlayerService getService() {
			return MyMediaPlayerService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent.getBooleanExtra(START_PLAY, false)) {
			mediaPlayer = MediaPlayer.create(this, R.raw.vaishnav);
			mediaPlayer.setLooping(true);
			mediaPlayer.start();
		}
		// If the system kills the process, the service is not recreated, so playback does not come
		// back on its own.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		super.onDestroy();
	}
}
