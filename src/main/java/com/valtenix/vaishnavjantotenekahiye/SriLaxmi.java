/*
 * Plays a bundled song on one portrait screen with play/pause, repeat, a seek bar, a pass counter
 * and flippable pages of lyrics, plus a banner ad and menu actions to browse, request or share
 * apps. The MediaPlayer is created in initViews and driven by buttonClick and buttonrepeat. While
 * it plays, startPlayProgressUpdater reschedules itself about once a second on the handler to move
 * the seek bar, refresh both time labels and count finished passes. The text of the play button
 * and of the repeat button stands for the play and looping state. A toggle starts or stops
 * MyMediaPlayerService for background play, and touches pass through SimpleGestureFilter, whose
 * callbacks flip pages.
 */
package com.valtenix.vaishnavjantotenekahiye;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class SriLaxmi extends Activity implements SimpleGestureFilter.SimpleGestureListener {

	private MediaPlayer mediaPlayer;
	private SeekBar seekBar;
	private Button buttonPlayStop, buttonRepeat;
	/**
	 * Number of completed passes shown on countButton; it starts at zero in every new instance and
	 * is raised only inside the tick posted by startPlayProgressUpdater.
	 */
	int count = 0;
	private Button countButton;
	boolean service_bound = false;

	MyMediaPlayerService mp3Service;
	/**
	 * Created while the activity is constructed on the main thread, so the ticks it runs may touch
	 * views directly; startPlayProgressUpdater and onStop clear everything queued on it.
	 */
	private final Handler handler = new Handler();
	TextView duration;
	TextView durationseek;
	private SimpleGestureFilter detector;
	ViewFlipper viewFlipper;
	private float x1, x2;
	ImageView img;
	ImageView img1;
	ImageView img2;
	boolean splashloading = false;
	/**
	 * Mirrors the toggle's checked state, and the click listener branches on it. onCreate sets it
	 * to true when the background service is already running.
	 */
	boolean istgChecked=false;
	
	static final int MIN_DISTANCE = 50;
	public  static  final String EXTRA_MESSAGE= "com.example.textme.MESSAGE";
	
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	
	  // The Google Mobile Ads advertising ad
	 private AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The flags keep the screen on, show the activity over the lock screen and turn the screen
		// on, so the song and lyrics stay visible while playing.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.activity_ganeshmain);

		 // Create an ad.
	        adView = new AdView(this);
	        adView.setAdSize(AdSize.SMART_BANNER);
	        adView.setAdUnitId(AD_UNIT_ID);

	        // Add the AdView to the view hierarchy. The view will have no size
	        // until the ad is loaded.
	        RelativeLayout rl= findViewById(R.id.relativelayout);
	        rl.addView(adView);

	        // The cast works because addView has just run and the RelativeLayout has given the ad
	        // its own RelativeLayout.LayoutParams; read before addView, these params would not be
	        // of that type.
	        RelativeLayout.LayoutParams adViewParams = (RelativeLayout.LayoutParams)adView.getLayoutParams();

	        // Align it to the top (true)
	        adViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	        adView.setLayoutParams(adViewParams);
	        
	        AdRequest adRequest = new AdRequest.Builder().build();

	        // Start loading the ad.
	        adView.loadAd(adRequest);
	        // Makes the hardware volume keys adjust the music stream, the one the player uses,
	        // while this activity is in front.
	        setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		Typeface.createFromAsset(getAssets(),
				"fonts/Sampige.ttf");

		// Must run before the time labels below are filled, since it is what creates mediaPlayer.
		initViews();
		
		 Animation in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
		 Animation out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
	        viewFlipper = findViewById(R.id.ViewFlipper01);
	        viewFlipper.setInAnimation(in);
	        viewFlipper.setOutAnimation(out);
		 img1 = findViewById(R.id.ImageView02);
	        img1.setBackgroundResource(R.drawable.progress_animation1);

	        // Get the background, which has been compiled to an AnimationDrawable object.
	        AnimationDrawable frameAnimation1 = (AnimationDrawable) img1.getBackground();

	        // Start the animation.
	        frameAnimation1.start();
		detector = new SimpleGestureFilter(this, this);

		countButton = findViewById(R.id.count);
		countButton.setText("Count: " + count);

		duration = findViewById(R.id.duration);
		// Both labels use the format "MM:SS/MM:SS" from getTimeString; before playback the left
		// part reads "00:00".
		duration.setText(getTimeString(mediaPlayer.getCurrentPosition()) + "/"
				+ getTimeString(mediaPlayer.getDuration()));
		durationseek = findViewById(R.id.duraionseek);
		durationseek
				.setText(getTimeString(mediaPlayer.getCurrentPosition()) + "/"
						+ getTimeString(mediaPlayer.getDuration()));
		Toast.makeText(getApplicationContext(),"double tap on screen for next screen",Toast.LENGTH_LONG).show();
		final ToggleButton tg = findViewById(R.id.toggleButton1);
		// Starts the toggle in the ON position if background play survived an earlier instance of
		// this activity.
		if (isMyServiceRunning(MyMediaPlayerService.class)){
			tg.setChecked(true);
			istgChecked=true;
		}
		
		tg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Perform action on clicks
				if (!istgChecked) {
					// Performing action on Toggle ON
					
					if (mediaPlayer.isPlaying())
					{
						// Turning background play on is refused while the foreground player is
						// playing, and the toggle is forced back off so its look matches
						// istgChecked.
						Toast.makeText(getApplicationContext(), "background play cannot be activated, please pause the song", Toast.LENGTH_LONG).show();
						istgChecked=false;
						tg.setChecked(false);
					}
					else{
						
					istgChecked = true;
					
					Toast.makeText(getApplicationContext(),
							"Playing song in back ground, You may close the app", Toast.LENGTH_LONG).show();
					 Intent intent = new Intent(getApplicationContext(), MyMediaPlayerService.class);
                     // The START_PLAY extra set to true is passed to the service along with the
                     // start request.
                     intent.putExtra(MyMediaPlayerService.START_PLAY, true);
                     startService(intent);
					
					}
				}
				else{
					// Turning the toggle off stops the service no matter how it was started.
					istgChecked = false;
					Toast.makeText(getApplicationContext(),
							"stopped", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(getApplicationContext(),
							MyMediaPlayerService.class);
					stopService(intent);
				}
			}
		});
	
	}
		
		private void initViews() {
		buttonPlayStop = this.findViewById(R.id.ButtonPlayStop);
		buttonRepeat = this.findViewById(R.id.repeat);
		buttonPlayStop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonClick();

			}
		});
		
		
		buttonRepeat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				buttonrepeat();

			}
		});
		

		// Media Player
		mediaPlayer = MediaPlayer.create(this, R.raw.vaishnav);
		// The label and looping start in agreement, with repeat on; buttonrepeat reads this label
		// to decide which way to switch.
		buttonRepeat.setText(getString(R.string.repeat_On));
		mediaPlayer.setLooping(true);
	
		seekBar = findViewById(R.id.SeekBar01);
		// The seek bar is scaled in milliseconds, so its progress can be passed straight to seekTo
		// and compared with getCurrentPosition.
		seekBar.setMax(mediaPlayer.getDuration());
		
		seekBar.setOnTouchListener(new OnTouchListener() {
			

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				seekChange(v);
				SeekBar sb = (SeekBar) v;
				mediaPlayer.seekTo(sb.getProgress());
				duration.setText(getTimeString(mediaPlayer
						.getCurrentPosition())
						+ "/"
						+ getTimeString(mediaPlayer.getDuration()));
				durationseek
						.setText(getTimeString(mediaPlayer
								.getCurrentPosition())
								+ "/"
								+ getTimeString(mediaPlayer.getDuration()));
				// Returning false leaves the touch to the SeekBar itself, so the thumb still
				// follows the finger.
				return false;
		}
	});
}
		
	/**
	 * Syncs the seek bar to the current position on every call; a tick already pending is dropped,
	 * so only one chain of ticks runs.
	 */
	public void startPlayProgressUpdater() {
		handler.removeCallbacksAndMessages(null);
		// Moving the bar here, before the running check, leaves it at the right spot even when
		// playback has just paused or ended.
		seekBar.setProgress(mediaPlayer.getCurrentPosition());

		if (mediaPlayer.isPlaying()) {
			Runnable notification = new Runnable() {
				public void run() {
					// Calling back into the method first queues the next tick, so the chain goes
					// on about once a second while playing and ends on the first tick that finds
					// the player stopped.
					startPlayProgressUpdater();
					duration.setText(getTimeString(mediaPlayer
							.getCurrentPosition())
							+ "/"
							+ getTimeString(mediaPlayer.getDuration()));
					durationseek.setText(getTimeString(mediaPlayer
							.getCurrentPosition())
							+ "/"
							+ getTimeString(mediaPlayer.getDuration()));

					// A pass is counted when the current time reads the same as one second before
					// the end. For a 245,300 ms song the target is "04:04", so a tick landing
					// between 244,000 and 244,999 ms raises count.
					if (getTimeString(mediaPlayer.getCurrentPosition())
							.equalsIgnoreCase(
									getTimeString(mediaPlayer.getDuration()
											- 1000))) {
						count++;
						countButton.setText("Count:" + count);

						// A looping player goes on playing past the end, so the pause icon stays;
						// without looping it stops, and the play icon is shown.
						if (mediaPlayer.isLooping()) {
							buttonPlayStop
									.setBackgroundResource(R.drawable.pause);
						} else {
							buttonPlayStop
									.setBackgroundResource(R.drawable.play);
						}
					}
				}
			};
			handler.postDelayed(notification, 1000);
		} else {
			mediaPlayer.pause();
			// Sets the label back to play, so the next click on the button takes the start branch
			// in buttonClick.
			buttonPlayStop.setText(getString(R.string.play_str));
		}
	}
	
	/**
	 * Moves the player to the bar's progress only while it is playing.
	 */
	private void seekChange(View v) {

		if (mediaPlayer.isPlaying()) {
			SeekBar sb = (SeekBar) v;
			mediaPlayer.seekTo(sb.getProgress());
		}
	}
		
	/**
	 * After stop the player cannot start again without being prepared; by this point onPause has
	 * already finished the activity. A pending tick is dropped so it cannot touch the stopped player.
	 */
	public void onStop() {
		super.onStop();
		mediaPlayer.stop();
		handler.removeCallbacksAndMessages(null);
	}

	public void onDestroy() {
		super.onDestroy();
		// Frees the player's resources; mediaPlayer must not be used after this.
		mediaPlayer.release();
	}
	
		/**
		 * Toggles playback using the button label as state. While the background service runs,
		 * only the play look is restored and the foreground player is left untouched.
		 */
		private void buttonClick() {

			if (isMyServiceRunning(MyMediaPlayerService.class)) {
				Toast.makeText(getApplicationContext(),
						"background play is active , please press ON/OFF button", Toast.LENGTH_LONG)
						.show();
				buttonPlayStop
						.setBackgroundResource(R.drawable.play);
				buttonPlayStop.setText(getString(R.string.play_str));
			} else {

			if (buttonPlayStop.getText().toString().equals(getString(R.string.play_str))) {
				buttonPlayStop.setText(getString(R.string.pause_str));
				try{
				buttonPlayStop
						.setBackgroundResource(R.drawable.pause);
				// If start throws IllegalStateException, the catch below pauses the player instead
				// of letting the exception escape.
				mediaPlayer.start();
				startPlayProgressUpdater();
				}catch(IllegalStateException e){
					mediaPlayer.pause();
				}

			}
			else {
				buttonPlayStop
						.setBackgroundResource(R.drawable.play);
				buttonPlayStop.setText(getString(R.string.play_str));
				mediaPlayer.pause();

			}
	  }
	}
		
	/**
	 * Compares the class's full name with each running service's class name. Integer.MAX_VALUE
	 * asks the system for as many services as it will report, and the method returns false if none
	 * match.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
	    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
	    for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (serviceClass.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    return false;
	}
		
	private void buttonrepeat() 
	{
		
	        	
		if (buttonRepeat.getText().toString().equals(getString(R.string.repeat_off))) 
		{
		
			buttonRepeat.setText(getString(R.string.repeat_On));
			Toast.makeText(getApplicationContext(), "repeat mode on",
			Toast.LENGTH_SHORT).show();
			buttonRepeat.setBackgroundResource(R.drawable.repeatnormal);
			try{
			    mediaPlayer.setLooping(true);
			    // Only a playing player gets its ticks restarted: pausing a player that was only
			    // prepared would put it in its error state.
			    if (mediaPlayer.isPlaying())
			    	startPlayProgressUpdater();
			}catch(IllegalStateException e){
				mediaPlayer.pause();
			}
		} 
		else 
		 {
			buttonRepeat.setBackgroundResource(R.drawable.repeatpressed);
			buttonRepeat.setText(getString(R.string.repeat_off));
			Toast.makeText(getApplicationContext(), "repeat mode off",
			Toast.LENGTH_SHORT).show();
			// With looping off, the player stops at the end and the next tick shows the play icon.
			mediaPlayer.setLooping(false);
		}
	}
	
	/**
	 * Every touch goes to the gesture filter first, so swipes and double taps are seen even over
	 * child views. The normal dispatch result is still returned, so buttons and the seek bar keep
	 * working.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent me){
		// Call onTouchEvent of SimpleGestureFilter class
	    this.detector.onTouchEvent(me);
	    return super.dispatchTouchEvent(me);
		}
	@Override
	public void onSwipe(int direction) {
        final Typeface kanFont;
		// A left swipe shows the next page and a right swipe the previous one; other values do
		// nothing. Lyrics are loaded when their page is shown.
		switch (direction) {
			case SimpleGestureFilter.SWIPE_LEFT:
				viewFlipper.showNext();
				switch(viewFlipper.getDisplayedChild()){
				case 1:
					kanFont = Typeface.createFromAsset(getAssets(), "fonts/Sampige.ttf");
					final TextView Kan = findViewById(R.id.kannada);
					setLyrics(Kan,getResources().getString(R.string.kannada),kanFont);
					break;
				case 2:
				    kanFont = Typeface.createFromAsset(getAssets(), "fonts/Sampige.ttf");
					final TextView Eng = findViewById(R.id.english);
					setLyrics(Eng,getResources().getString(R.string.english),kanFont);
				case 3:
					duration = findViewById(R.id.duration);
					duration.setText(getTimeString(mediaPlayer.getCurrentPosition())+"/"+getTimeString(mediaPlayer.getDuration()));
				}
				break;
			case SimpleGestureFilter.SWIPE_RIGHT:
				viewFlipper.showPrevious();
				switch(viewFlipper.getDisplayedChild()){
				case 1:
					kanFont = Typeface.createFromAsset(getAssets(), "fonts/Sampige.ttf");
					final TextView Kan = findViewById(R.id.kannada);
					setLyrics(Kan,getResources().getString(R.string.kannada),kanFont);
					break;
				
				case 2:
				    kanFont = Typeface.createFromAsset(getAssets(), "fonts/Sampige.ttf");
					final TextView Eng = findViewById(R.id.english);
					setLyrics(Eng,getResources().getString(R.string.english),kanFont);
				case 3:
					duration = findViewById(R.id.duration);
					duration.setText(getTimeString(mediaPlayer.getCurrentPosition())+"/"+getTimeString(mediaPlayer.getDuration()));	
				}
				break;
		
		}
}
	@Override
	public void onDoubleTap() {
		// showNext wraps from the last page back to page 0, which has no case below, so nothing is
		// reloaded there.
		viewFlipper.showNext();
		switch(viewFlipper.getDisplayedChild()){
		case 1:
			 Typeface kanFont = Typeface.createFromAsset(getAssets(), "fonts/Sampige.ttf");
			final TextView Kan = findViewById(R.id.kannada);
			setLyrics(Kan,getResources().getString(R.string.kannada),kanFont);
			break;
		
		case 2:
			kanFont = Typeface.createFromAsset(getAssets(), "fonts/Sampige.ttf");
			final TextView Eng= findViewById(R.id.english);
			setLyrics(Eng,getResources().getString(R.string.english),kanFont);
		case 3:
			duration = findViewById(R.id.duration);
			duration.setText(getTimeString(mediaPlayer.getCurrentPosition())+"/"+getTimeString(mediaPlayer.getDuration()));	
	}
}
		
	public void onPause() {
		super.onPause();
		finish();
	}
	
	/**
	 * Stores the service instance taken from its LocalBinder when a bind completes. A disconnect
	 * leaves the old reference in mp3Service.
	 */
	private ServiceConnection mp3PlayerServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder iBinder) {
			mp3Service = ((MyMediaPlayerService.LocalBinder) iBinder)
					.getService();
		}
		public void onServiceDisconnected(ComponentName name) {
		}
	};
	
	/**
	 * Hours are dropped and only minutes and seconds are shown, each padded to two digits. For
	 * 3,725,000 ms, the value modulo 3,600,000 is 125,000, which gives 2 minutes and 5 seconds, so
	 * the result is "02:05".
	 */
	private String getTimeString(long millis) {
		StringBuffer buf = new StringBuffer();
		int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
		int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
		buf
				.append(String.format("%02d", minutes)).append(":")
				.append(String.format("%02d", seconds));
		return buf.toString();
	}
	
	public void setLyrics(TextView tv,String lyrics,Typeface font){
		tv.setTypeface(font);
		tv.setText(lyrics);
		// ScrollingMovementMethod lets long lyrics scroll inside the TextView.
		tv.setMovementMethod(new ScrollingMovementMethod());
	
}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.ganeshmain, menu);
		return true;
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
		case R.id.More:
			 String url = "https://play.google.com/store/search?q=examplepublisher&c=apps";
		        try {
		                PackageManager pm = getPackageManager();
		                // getPackageInfo throws when the store app is not installed. The empty
		                // catch then keeps the web search URL, and only on success is the market
		                // scheme used.
		                pm.getPackageInfo("com.android.vending", 0);
		                url = "market://search?q=ExamplePublisher";
		        } catch (Exception e) {
		        }
		        Intent i = new Intent(Intent.ACTION_VIEW);
		        i.setData(Uri.parse(url));
		        // NEW_TASK and NEW_DOCUMENT open the store page in its own task rather than on top
		        // of this activity.
		        i.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NEW_TASK);
		        startActivity(i);
		        return true;
		        
		        case R.id.request:
			Intent requestNewapp = new Intent(android.content.Intent.ACTION_SEND);
			// The message/rfc822 type makes the chooser offer mail apps. If no app can take the
			// intent, the catch below shows a toast instead of crashing.
			requestNewapp.setType("message/rfc822");
			requestNewapp.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"contact@mail.example"});
			requestNewapp.putExtra(Intent.EXTRA_SUBJECT, "I Need New App");
			requestNewapp.putExtra(Intent.EXTRA_TEXT, " Hi Sir/Madam \n\n Please Send me  <This> God Aarati or Song Android App \n\n Reagrds\n <Your Name>");
			try
			{
			    startActivity(Intent.createChooser(requestNewapp, "Send mail..."));
			}
			catch (ActivityNotFoundException ex) 
			{
			    Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
			}
			return true;
	
		case R.id.Share:
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain"); 
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Check this cool App");
			// The shared text is the store details link for this app, built from the package name
			// at run time.
			intent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" +getPackageName());
			
			startActivity(Intent.createChooser(intent, "Share link!"));
				return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
