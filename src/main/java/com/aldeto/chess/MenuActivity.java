/*
 * Runs the game's start menu. It picks a portrait or landscape layout, sizes the level buttons
 * from screen density, and shows a strip of eight level buttons whose lock state comes from a
 * stored unlock count. Each resume reloads that count, relocks levels 2 to 7 and unlocks as many
 * as the count allows. It then reselects the level saved in Level.xml and scrolls the strip to it.
 * Level clicks highlight one button and store its index in selectedLevel and Level.xml.
 * playClicked turns that index into a difficulty preference and intent extras for MainActivity,
 * while screen size, button size and the sound and hint flags stay in public static fields.
 */
package com.aldeto.chess;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class MenuActivity extends Activity {
	
	/**
	 * The base width is 133 dp, or 166 dp in portrait or when the smaller screen side is at least
	 * 360 dp. It is multiplied by density and truncated, so 166 dp at density 1.5 gives 249 px.
	 */
	public static int buttonWidthPx = 0;  // button width in pixels, will be scaled for tablets and set at onCreate() 
	/**
	 * The base height is 200 dp, or 250 dp in the same cases as the width. At density 2.0, 250 dp
	 * becomes 500 px.
	 */
	public static int buttonHeightPx = 0; // button height in pixels, will be scaled for tablets and set at onCreate() 
	
	/**
	 * Returned by SoundPool.load in onCreate. Every onCreate replaces the pool, so this id only
	 * refers to the current soundPool.
	 */
	public static int clickSoundId; // sound id of the click sound effect (for buttons).
	
	private  SharedPreferences prefs;          // used to save preferences (like difficulty level)
	/**
	 * When getFilesDir returns null, onCreate falls back to a fixed path under the package's data
	 * directory instead.
	 */
	public static String filesPath = "";       // the file path of the app files - it is set in onCreate()
	/**
	 * Released and rebuilt on every run of onCreate, including the onCreate(null) that onResume
	 * makes after a view change.
	 */
	public static SoundPool soundPool;         // stores the sound effect used for buttons
	
	/**
	 * Set twice on each resume: first from AppSettings.isSoundEnabled, then by loadSoundSetting
	 * from Sound.xml, so the file's value is the one that stays.
	 */
	public static boolean soundEnabled = true; // are the sound effects enabled?
	static int pendingValue = 0;
	/**
	 * Unlock count beyond the first level: 0 leaves only button l1 open, 3 opens l2 to l4, and any
	 * value other than 0 to 5 opens all seven in refreshLevelButtons. Read from LevelUnlocked.xml
	 * by loadUnlockedLevel.
	 */
	public static int unlockedLevel = 0;  // new levels will be unlocked when the user wins with previous ones
	
	/**
	 * Pixel offset written by scrollToCurrentLevel and read by the runnable it posts, so the value
	 * used is the one present when that runnable runs.
	 */
	static int scrollOffset = 0; // used for scrolling between the levels
	
	/**
	 * Also persisted to HA.xml as "1" or "0" each time the window is attached.
	 */
	static boolean hardwareAccelerated = false; // set in onAttachedToWindow()
	
	/**
	 * Zero-based index: button l1 maps to 0, and so on up to l7 as 6, while button l10 maps to 10.
	 * It is sent unchanged to MainActivity as the "level" extra.
	 */
	int selectedLevel; // the level which is selected
	boolean multiMode; // is the multiplayer mode is selected
	
	/**
	 * Set to true by every onCreate, so the first scroll afterwards jumps without animation.
	 * scrollToCurrentLevel clears it so later resumes animate.
	 */
	public boolean firstLayout;
	
	// shortSide and longSide will store the screen resolution (the actual pixels, not the dpi values)
	public static int shortSide;
	/**
	 * readScreenSize orders the two values so longSide is never smaller than shortSide, whatever
	 * the rotation. longSide is the value passed to AppSettings.isViewEnabled.
	 */
	public static int longSide;
	/**
	 * Chooses the layout file, the orientation lock, the button base sizes in onCreate and the
	 * button size used for scrolling.
	 */
	public static boolean isLandscape = true;
	
	public static boolean hintsEnabled = true; // if true then some moves can be highlighted
	
	/**
	 * One flag per lockable button l2 to l7. lockLevelN clears it, refreshLevelButtons sets it,
	 * and the lN click handlers check it to choose between selecting the level and showing the
	 * lock feedback.
	 */
	public boolean level2Unlocked = false;
	public boolean level3Unlocked = false;
	public boolean level4Unlocked = false;
	public boolean level5Unlocked = false;
	public boolean level6Unlocked = false;
	public boolean level7Unlocked = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before isViewEnabled, which reads longSide.
		readScreenSize(); // get the screen resolusion
		isLandscape = AppSettings.isViewEnabled(longSide); // is the landscape view used
		
		File fp = getFilesDir();
		if(fp != null)
			filesPath = fp.getPath();
		else
			filesPath = "/data/data/com.aldeto.chess/files";
		
		if(AppSettings.isMoveEnabled())
			hintsEnabled = true;
		else
			hintsEnabled = false;
		
		// From Gingerbread on, sensor landscape allows both landscape rotations; older versions
		// get the single fixed landscape orientation.
		if(isLandscape)
		{
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) 
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			else
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			
			setContentView(R.layout.activity_menu_land);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.activity_menu);
		}
		
		// if the longer screen side is at most 320 pixels, then the header title will not be visible
		if (longSide <= 320)
		{
			RelativeLayout titleFrame = (RelativeLayout)findViewById(R.id.titlel);
			if (titleFrame != null)
				titleFrame.setVisibility(View.GONE);
		}			
		
		// Up to 10 sounds can play at once. The last argument is the sample-rate quality and is
		// left at 0. The pool of an earlier onCreate is released before it is replaced.
		if(soundPool != null)
			soundPool.release();
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0); // create the sound pool
		// Loaded at priority 1. Loading is asynchronous, so a play call made before it finishes
		// may stay silent.
		clickSoundId = soundPool.load(this, R.raw.click, 1); // load the click sound

		firstLayout = true;
		
		// determine the button size in pixels, based on the sreen density
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Example: 720×1280 px at density 2.0 gives 360×640 dp. The smaller side is then 360, so a
		// landscape screen also gets the larger button sizes.
		float dpHeight = dm.heightPixels / dm.density; // screen height
		float dpWidth = dm.widthPixels / dm.density;   // screen width
		
		float smallestWidth = dpWidth; // the layout uses the smalles screen width for determining the layout
		if(dpHeight < dpWidth) // if height is smaller then is used instead of width
			{
				smallestWidth = dpHeight;
			}
		
		// Default base size used only in landscape when the smaller side is under 360 dp.
		buttonHeightPx = 200;
		buttonWidthPx = 133;
		
		if(!isLandscape)
		{
			buttonHeightPx = 250; // the text in the level and mode selection button is scaled for large screens
			buttonWidthPx = 166;
		}			
		else 
			if(smallestWidth >= 360) // if the width is large enough, then make scale the buttons
		{
			buttonHeightPx = 250; // the text in the level and mode selection button is scaled for large screens
			buttonWidthPx = 166;
		}
		
		// The cast truncates, so 133 dp at density 1.5 (199.5) becomes 199 px.
		buttonWidthPx = (int) (buttonWidthPx *  dm.density); // the button width in pixels
		buttonHeightPx = (int) (buttonHeightPx * dm.density); // the button height in pixels
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this); // set the preferences
		// The editor is kept in a field, and playClicked stages and commits the difficulty on it.
		prefsEditor = prefs.edit(); // create a new variable to edit the preferences
	}
	
	/**
	 * Recreated on each onCreate. It is only written in playClicked, which commits before starting
	 * the game.
	 */
	SharedPreferences.Editor prefsEditor; // the preferences editor (used for saving preferences like difficulty level)
	
	@Override
	public void onResume() // called when exiting other windows
	{
		super.onResume();
		
		// Compares the current view setting with the layout in use. When it differs, for example
		// after SetActivity, the screen is re-measured and onCreate is run again to inflate the
		// other layout, rebuild the sound pool and recompute button sizes. This has to happen
		// before the findViewById calls below, because they look up views in the new layout.
		if(AppSettings.isViewEnabled(longSide) != isLandscape) // if the view setting was changed
		{
			readScreenSize(); // get the screen resolution
			isLandscape = AppSettings.isViewEnabled(longSide);
			onCreate(null);   // recreate the activity
		}
		
		if(AppSettings.isMoveEnabled()) // are hints enabled
			hintsEnabled = true;
		else
			hintsEnabled = false;
		
		soundEnabled = AppSettings.isSoundEnabled();
		
		// Applied after any relayout above, because the background depends on the orientation.
		RelativeLayout background = (RelativeLayout)findViewById(R.id.topLayout);
		LayoutUtil.applyBackground(this, background, isLandscape);
		
		// Besides locking and unlocking, this also reselects the saved level and scrolls to it.
		refreshLevelMenu(); // refresh the level menu - lock or unlock (if needed) the buttons
		loadSoundSetting();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Nothing extra is saved; the selection is restored from Level.xml by scrollToCurrentLevel
		// instead.
		super.onSaveInstanceState(outState);	
	}

	// on back button will exit the game
	@Override
	public void onBackPressed() {
		finish();
	}
	
	// check if android version is 3 (honeycomb) or higher (it runs using hardware acceleration)
	@SuppressLint("NewApi")
	@Override
	public void onAttachedToWindow() {
		
		// isHardwareAccelerated exists only from API 11, so older versions always record false.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) 
		{
			hardwareAccelerated = getWindow().getDecorView().isHardwareAccelerated();
		}
		else
			hardwareAccelerated = false;
		
		// Persisted as the text "1" or "0" every time the window is attached.
		if(hardwareAccelerated == true)
			XmlStorage.write("HA.xml", String.valueOf(1));
		else
			XmlStorage.write("HA.xml", String.valueOf(0));
	}
	

	/**
	 * Reads the unlock count from LevelUnlocked.xml, or uses 0 when the file is missing or unreadable.
	 * Integer.valueOf throws NumberFormatException if the content is not a number.
	 */
	public void loadUnlockedLevel()
	{
		String strUnlockedLevel;
		
		if(XmlStorage.exists("LevelUnlocked.xml"))
		{
			strUnlockedLevel= XmlStorage.read("LevelUnlocked.xml");
			// A file that exists but reads as null is treated as an unlock count of 0, the same as
			// a missing file.
			if(strUnlockedLevel != null)
				unlockedLevel = Integer.valueOf(strUnlockedLevel);
			else unlockedLevel = 0;
		}
		else
			unlockedLevel = 0;

	}

	/**
	 * Only the exact text "0" in Sound.xml turns sound off. A missing file, null content or any
	 * other text leaves sound on.
	 */
	public void loadSoundSetting()
	{	
		if(XmlStorage.exists("Sound.xml"))
		{
			String valueread = XmlStorage.read("Sound.xml");
			
			if(valueread != null && valueread.equals("0"))
				soundEnabled = false;
			else
				soundEnabled = true;
		}
		else
		{
			soundEnabled = true;
		}
	}
	
	/**
	 * Sends an ACTION_VIEW intent for the app's store page through the view's context. Unlike
	 * playClicked and setClicked, it plays no click sound.
	 */
	public void rateClicked(View v)
	{
		Context context = v.getContext();
		Intent myIntent = new Intent(android.content.Intent.ACTION_VIEW);
		myIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.pro.chdammes"));
		context.startActivity(myIntent);
	}
		
	/**
	 * Maps selectedLevel to the extras and stored difficulty that MainActivity receives. Indices 0
	 * to 6 send playmode 1 with a difficulty name from the lowest up to "grandmaster". Index 10
	 * sends playmode 2 and leaves the stored difficulty as it was, and any other value sends only
	 * the level extra. Example: selectedLevel 3 gives level=3, playmode=1 and difficulty "hard".
	 */
	public void playClicked(View buttonView)
	{
		Context context = buttonView.getContext();
		Intent myIntent = new Intent(context, MainActivity.class);
		
		// The raw index is sent for every choice, including 10.
		myIntent.putExtra("level", selectedLevel);
		if(selectedLevel == 0)
		{
			myIntent.putExtra("playmode", 1);	
			prefsEditor.putString("difficulty", "begginer");
		}
		else
			if(selectedLevel == 1)
		{
				myIntent.putExtra("playmode", 1);	
				prefsEditor.putString("difficulty", "easy");
		}
			else
			if(selectedLevel == 2)
		{
				myIntent.putExtra("playmode", 1);	
				prefsEditor.putString("difficulty", "medium");			
		}
			else
				if(selectedLevel == 3)
		{
					myIntent.putExtra("playmode", 1);	
					prefsEditor.putString("difficulty", "hard");
			}
				else
					if(selectedLevel == 4)
			{
						myIntent.putExtra("playmode", 1);	
						prefsEditor.putString("difficulty", "expert");
				}
					else
						if(selectedLevel == 5)
				{
							myIntent.putExtra("playmode", 1);	
							prefsEditor.putString("difficulty", "master");
					}
						else
							if(selectedLevel == 6)
					{
								myIntent.putExtra("playmode", 1);	
								prefsEditor.putString("difficulty", "grandmaster");
						}
			else
			if(selectedLevel == 10)
		{
				myIntent.putExtra("playmode", 2);			// human vs human
		}

		// commit writes synchronously, so the difficulty is stored before MainActivity is started.
		prefsEditor.commit();
		
		startActivity(myIntent);
		
		
		// Plays at full volume on both channels, priority 1, with no loop and normal rate, after
		// the game activity has been started.
		if(soundEnabled)
		soundPool.play(clickSoundId, 1, 1, 1, 0, 1.0f); // play the click sound

	}
	
	/**
	 * Button l1 has no lock, so this always selects. refreshLevelButtons first resets every
	 * unlocked button to the unselected color, then this button is painted the green highlight.
	 * Writing Level.xml makes scrollToCurrentLevel reselect this level on the next resume.
	 */
	public void l1Clicked(View buttonView)
	{
		refreshLevelButtons();
		
		Button levelButton = (Button)findViewById(R.id.button_l1);
		levelButton.setBackgroundColor(Color.argb( 227,0,131,0));
		
		selectedLevel = 0;
		
		XmlStorage.write("Level.xml", String.valueOf(0));
		
		((TextView) findViewById(R.id.tx2)).setText(R.string.menu_level_plan_0);
		
	}
	
	/**
	 * When unlocked, selects index 1 the same way l1Clicked does. When locked, it swaps the lock
	 * overlay to the lock2 image and after 400 ms restores the lock image and shows a short toast.
	 * l3Clicked to l7Clicked repeat this pattern for indices 2 to 6.
	 */
	public void l2Clicked(View buttonView)
	{
		if(level2Unlocked)
		{
			refreshLevelButtons();
			
			Button levelButton = (Button)findViewById(R.id.button_l2);
			levelButton.setBackgroundColor(Color.argb( 227,0,131,0));
			
			selectedLevel = 1;
			
			XmlStorage.write("Level.xml", String.valueOf(1));
			
			((TextView) findViewById(R.id.tx2)).setText(R.string.menu_level_plan_1);	
		}
		else
		{
			// Declared final so the delayed runnable can use it. If the layout has no such
			// overlay, a locked click does nothing.
			final RelativeLayout rlLock = (RelativeLayout) findViewById(R.id.lock2);
			if (rlLock != null)
				{
				rlLock.setBackgroundResource(R.drawable.lock2);
				
				// using a handler to make a delay
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
				    	rlLock.setBackgroundResource(R.drawable.lock);
				    	Toast.makeText(getApplicationContext(), getString(R.string.menu_level_close), Toast.LENGTH_SHORT).show();
					}
				}, 400);
			
				}
		}
	}
	
	/**
	 * Same pattern as l2Clicked for button l3, index 2 and overlay lock3.
	 */
	public void l3Clicked(View buttonView)
	{
		if(level3Unlocked)
		{
		refreshLevelButtons();
		
		Button levelButton = (Button)findViewById(R.id.button_l3);
		levelButton.setBackgroundColor(Color.argb( 227,0,131,0));
		
		selectedLevel = 2;
		
		XmlStorage.write("Level.xml", String.valueOf(2));
	
		((TextView) findViewById(R.id.tx2)).setText(R.string.menu_level_plan_2);		
		}
		else
		{
			final RelativeLayout rlLock = (RelativeLayout) findViewById(R.id.lock3);
			if (rlLock != null)
				{
				rlLock.setBackgroundResource(R.drawable.lock2);
				
				// using a handler to make a delay
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
				    	rlLock.setBackgroundResource(R.drawable.lock);
				    	Toast.makeText(getApplicationContext(), getString(R.string.menu_level_close), Toast.LENGTH_SHORT).show();
					}
				}, 400);
			
				}
		}
	}
	
	/**
	 * Same pattern for button l4, index 3 and overlay lock4.
	 */
	public void l4Clicked(View buttonView)
	{
		if(level4Unlocked)
		{
		refreshLevelButtons();
		
		Button levelButton = (Button)findViewById(R.id.button_l4);
		levelButton.setBackgroundColor(Color.argb( 227,0,131,0));
		
		selectedLevel = 3;
		
		XmlStorage.write("Level.xml", String.valueOf(3));
		
		((TextView) findViewById(R.id.tx2)).setText(R.string.menu_level_plan_3);
		}
		else
		{
			final RelativeLayout rlLock = (RelativeLayout) findViewById(R.id.lock4);
			if (rlLock != null)
				{
				rlLock.setBackgroundResource(R.drawable.lock2);
				
				// using a handler to make a delay
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
				    	rlLock.setBackgroundResource(R.drawable.lock);
				    	Toast.makeText(getApplicationContext(), getString(R.string.menu_level_close), Toast.LENGTH_SHORT).show();
					}
				}, 400);
			
				}
		}
	}
	
	/**
	 * Same pattern for button l5, index 4 and overlay lock5.
	 */
	public void l5Clicked(View buttonView)
	 {
			if(level5Unlocked)
			{
			refreshLevelButtons();
			
			Button levelButton = (Button)findViewById(R.id.button_l5);
			levelButton.setBackgroundColor(Color.argb( 227,0,131,0));
			
			selectedLevel = 4;
			
			XmlStorage.write("Level.xml", String.valueOf(4));
			
			((TextView) findViewById(R.id.tx2)).setText(R.string.menu_level_plan_4);
			}
			else
			{
				final RelativeLayout rlLock = (RelativeLayout) findViewById(R.id.lock5);
				if (rlLock != null)
					{
					rlLock.setBackgroundResource(R.drawable.lock2);
					
					// using a handler to make a delay
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
					    	rlLock.setBackgroundResource(R.drawable.lock);
					    	Toast.makeText(getApplicationContext(), getString(R.string.menu_level_close), Toast.LENGTH_SHORT).show();
						}
					}, 400);
				
					}
			}
	 }
	
	/**
	 * Same pattern for button l6, index 5 and overlay lock6.
	 */
	public void l6Clicked(View buttonView)
	 {
			if(level6Unlocked)
			{
			refreshLevelButtons();
			
			Button levelButton = (Button)findViewById(R.id.button_l6);
			levelButton.setBackgroundColor(Color.argb( 227,0,131,0));
			
			selectedLevel = 5;
			
			XmlStorage.write("Level.xml", String.valueOf(5));
			
			((TextView) findViewById(R.id.tx2)).setText(R.string.menu_level_plan_5);
			}
			else
			{
				final RelativeLayout rlLock = (RelativeLayout) findViewById(R.id.lock6);
				if (rlLock != null)
					{
					rlLock.setBackgroundResource(R.drawable.lock2);
					
					// using a handler to make a delay
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
					    	rlLock.setBackgroundResource(R.drawable.lock);
					    	Toast.makeText(getApplicationContext(), getString(R.string.menu_level_close), Toast.LENGTH_SHORT).show();
						}
					}, 400);
				
					}
			}
	 }
	
	/**
	 * Same pattern for button l7, index 6 and overlay lock7, the highest lockable level.
	 */
	public void l7Clicked(View buttonView)
	 {
			if(level7Unlocked)
			{
			refreshLevelButtons();
			
			Button levelButton = (Button)findViewById(R.id.button_l7);
			levelButton.setBackgroundColor(Color.argb( 227,0,131,0));
			
			selectedLevel = 6;
			
			XmlStorage.write("Level.xml", String.valueOf(6));
			
			((TextView) findViewById(R.id.tx2)).setText(R.string.menu_level_plan_6);
			}
			else
			{
				final RelativeLayout rlLock = (RelativeLayout) findViewById(R.id.lock7);
				if (rlLock != null)
					{
					rlLock.setBackgroundResource(R.drawable.lock2);
					
					// using a handler to make a delay
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
					    	rlLock.setBackgroundResource(R.drawable.lock);
					    	Toast.makeText(getApplicationContext(), getString(R.string.menu_level_close), Toast.LENGTH_SHORT).show();
						}
					}, 400);
				
					}
			}
	 }
	
	/**
	 * Has no lock check, so index 10 is always selectable; playClicked turns it into playmode 2.
	 */
	public void l10Clicked(View buttonView)
	{
		refreshLevelButtons();

		Button levelButton = (Button)findViewById(R.id.button_l10);
		levelButton.setBackgroundColor(Color.argb( 227,0,131,0));
		
		selectedLevel = 10;
		
		XmlStorage.write("Level.xml", String.valueOf(10));
		
		((TextView) findViewById(R.id.tx2)).setText(R.string.menu_level_plan_10);
	}
	
	/**
	 * Swaps the highlight between the two mode buttons: the unselected one gets translucent black
	 * (alpha 180) and the selected one the same green used for levels.
	 */
	public void multiClicked(View buttonView)
	{
		((Button) findViewById(R.id.button_single)).setBackgroundColor(Color.argb( 180, 0,0,0));
		((Button) findViewById(R.id.button_multi)).setBackgroundColor(Color.argb( 227, 0, 131,0));
		
		multiMode = true;
	}

	public void singleClicked(View buttonView)
	{
		((Button) findViewById(R.id.button_multi)).setBackgroundColor(Color.argb( 180, 0,0,0));
		((Button) findViewById(R.id.button_single)).setBackgroundColor(Color.argb( 227,0,131,0));
		
		multiMode = false;
	}
	
	/**
	 * Puts button l2 into its locked look: opaque gray, the locked caption left-aligned in white,
	 * the lock overlay shown and the flag cleared. The views are used without null checks, so both
	 * layouts must contain them. lockLevel3 to lockLevel7 do the same for their own button,
	 * overlay and flag.
	 */
	public void lockLevel2()
	{
		RelativeLayout rlLock = (RelativeLayout) findViewById(R.id.lock2);
		rlLock.setVisibility(View.VISIBLE);
		
	    Button levelButton = (Button) findViewById(R.id.button_l2);
	    level2Unlocked = false;
	    
	    levelButton.setBackgroundColor(Color.argb( 255,84,84,84));
	    levelButton.setText(R.string.menu_locked);
	    levelButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	    levelButton.setTextColor(Color.argb( 255,255,255,255));
	}
	
	/**
	 * Locked look for l3, as in lockLevel2.
	 */
	public void lockLevel3()
	{
		RelativeLayout rlLock = (RelativeLayout) findViewById(R.id.lock3);
		rlLock.setVisibility(View.VISIBLE);
		
	    Button levelButton = (Button) findViewById(R.id.button_l3);
	    level3Unlocked = false;
	    
	    levelButton.setBackgroundColor(Color.argb( 255,84,84,84));
	    levelButton.setText(R.string.menu_locked);
	    levelButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	    levelButton.setTextColor(Color.argb( 255,255,255,255));
	}
	
	/**
	 * Locked look for l4, as in lockLevel2.
	 */
	public void lockLevel4()
	{
		RelativeLayout rlLock = (RelativeLayout) findViewById(R.id.lock4);
		rlLock.setVisibility(View.VISIBLE);
		
	    Button levelButton = (Button) findViewById(R.id.button_l4);
	    level4Unlocked = false;
	    
	    levelButton.setBackgroundColor(Color.argb( 255,84,84,84));
	    levelButton.setText(R.string.menu_locked);
	    levelButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	    levelButton.setTextColor(Color.argb( 255,255,255,255));
	}
	
	/**
	 * Locked look for l5, as in lockLevel2.
	 */
	public void lockLevel5()
	{
		RelativeLayout rlLock = (RelativeLayout) findViewById(R.id.lock5);
		rlLock.setVisibility(View.VISIBLE);
		
	    Button levelButton = (Button) findViewById(R.id.button_l5);
	    level5Unlocked = false;
	    
	    levelButton.setBackgroundColor(Color.argb( 255,84,84,84));
	    levelButton.setText(R.string.menu_locked);
	    levelButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	    levelButton.setTextColor(Color.argb( 255,255,255,255));
	}
	
	/**
	 * Locked look for l6, as in lockLevel2.
	 */
	public void lockLevel6()
	{
		RelativeLayout rlLock = (RelativeLayout) findViewById(R.id.lock6);
		rlLock.setVisibility(View.VISIBLE);
		
	    Button levelButton = (Button) findViewById(R.id.button_l6);
	    level6Unlocked = false;
	    
	    levelButton.setBackgroundColor(Color.argb( 255,84,84,84));
	    levelButton.setText(R.string.menu_locked);
	    levelButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	    levelButton.setTextColor(Color.argb( 255,255,255,255));
	}
	
	/**
	 * Locked look for l7, as in lockLevel2.
	 */
	public void lockLevel7()
	{
		RelativeLayout rlLock = (RelativeLayout) findViewById(R.id.lock7);
		rlLock.setVisibility(View.VISIBLE);
		
	    Button levelButton = (Button) findViewById(R.id.button_l7);
	    level7Unlocked = false;
	    
	    levelButton.setBackgroundColor(Color.argb( 255,84,84,84));
	    levelButton.setText(R.string.menu_locked);
	    levelButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	    levelButton.setTextColor(Color.argb( 255,255,255,255));
	}
	
	/**
	 * Unlocks buttons l2 through l(unlockedLevel+1). Each one gets translucent black, its level
	 * caption, centered text and a hidden lock overlay. It then resets l1 and l10 to the same
	 * color. Because it never locks anything, locked buttons keep their gray, and the click
	 * handlers can use it to clear the previous green highlight. Example: unlockedLevel 2 unlocks
	 * l2 and l3 and sets level2Unlocked and level3Unlocked.
	 */
	public void refreshLevelButtons() // unlock the buttons up to the unlocked level
	{
		int backgroundColor = Color.argb( 200, 0,0,0);
		// The count is compared as text. "0" matches the empty branch, which leaves l2 to l7 as
		// the lockLevelN calls left them.
		String strUnlockedLevel = String.valueOf(unlockedLevel);	
		
		Button levelButton;
		
		if(strUnlockedLevel.equals("0"))
			{

		}
		else if(strUnlockedLevel.equals("1"))
			{
		    levelButton = (Button) findViewById(R.id.button_l2);
		    levelButton.setBackgroundColor(backgroundColor);
		    levelButton.setText(R.string.menu_level_1);
		    levelButton.setGravity(Gravity.CENTER);
		    
		    level2Unlocked = true;
		    
		    RelativeLayout rlLock = (RelativeLayout) findViewById(R.id.lock2);
			rlLock.setVisibility(View.INVISIBLE);
						
		}
		else if(strUnlockedLevel.equals("2"))
			{
		    levelButton = (Button) findViewById(R.id.button_l2);
		    levelButton.setBackgroundColor(backgroundColor);
		    levelButton.setText(R.string.menu_level_1);
		    levelButton.setGravity(Gravity.CENTER);
		    
		    level2Unlocked = true;
		    
		    RelativeLayout rlLock = (RelativeLayout) findViewById(R.id.lock2);
			rlLock.setVisibility(View.INVISIBLE);
			
		    levelButton = (Button) findViewById(R.id.button_l3);
		    levelButton.setBackgroundColor(backgroundColor);
		    levelButton.setText(R.string.menu_level_2);
		    levelButton.setGravity(Gravity.CENTER);
		    
		    level3Unlocked = true;
		    
		    rlLock = (RelativeLayout) findViewById(R.id.lock3);
			rlLock.setVisibility(View.INVISIBLE);
		}
			else
				if(strUnlockedLevel.equals("3"))
					{
				    levelButton = (Button) findViewById(R.id.button_l2);
				    levelButton.setBackgroundColor(backgroundColor);
				    levelButton.setText(R.string.menu_level_1);
				    levelButton.setGravity(Gravity.CENTER);
				    
				    level2Unlocked = true;
				    
				    RelativeLayout rlLock = (RelativeLayout) findViewById(R.id.lock2);
					rlLock.setVisibility(View.INVISIBLE);
					
				    levelButton = (Button) findViewById(R.id.button_l3);
				    levelButton.setBackgroundColor(backgroundColor);
				    levelButton.setText(R.string.menu_level_2);
				    levelButton.setGravity(Gravity.CENTER);
				    
				    level3Unlocked = true;
				    
				    rlLock = (RelativeLayout) findViewById(R.id.lock3);
					rlLock.setVisibility(View.INVISIBLE);
					
				    levelButton = (Button) findViewById(R.id.button_l4);
				    levelButton.setBackgroundColor(backgroundColor);
				    levelButton.setText(R.string.menu_level_3);
				    levelButton.setGravity(Gravity.CENTER);
				    
				    level4Unlocked = true;
				    
				    rlLock = (RelativeLayout) findViewById(R.id.lock4);
					rlLock.setVisibility(View.INVISIBLE);
		}
						else
							if(strUnlockedLevel.equals("4"))
						{

							levelButton = (Button) findViewById(R.id.button_l2);
						    levelButton.setBackgroundColor(backgroundColor);
						    levelButton.setText(R.string.menu_level_1);
						    levelButton.setGravity(Gravity.CENTER);
						    
						    level2Unlocked = true;
						    
						    RelativeLayout rlLock = (RelativeLayout) findViewById(R.id.lock2);
							rlLock.setVisibility(View.INVISIBLE);
							
						    levelButton = (Button) findViewById(R.id.button_l3);
						    levelButton.setBackgroundColor(backgroundColor);
						    levelButton.setText(R.string.menu_level_2);
						    levelButton.setGravity(Gravity.CENTER);
						    
						    level3Unlocked = true;
						    
						    rlLock = (RelativeLayout) findViewById(R.id.lock3);
							rlLock.setVisibility(View.INVISIBLE);
							
						    levelButton = (Button) findViewById(R.id.button_l4);
						    levelButton.setBackgroundColor(backgroundColor);
						    levelButton.setText(R.string.menu_level_3);
						    levelButton.setGravity(Gravity.CENTER);
						    
						    level4Unlocked = true;
						    
						    rlLock = (RelativeLayout) findViewById(R.id.lock4);
							rlLock.setVisibility(View.INVISIBLE);
							
						    levelButton = (Button) findViewById(R.id.button_l5);
						    levelButton.setBackgroundColor(backgroundColor);
						    levelButton.setText(R.string.menu_level_4);
						    levelButton.setGravity(Gravity.CENTER);
						    
						    level5Unlocked = true;
						    
						    rlLock = (RelativeLayout) findViewById(R.id.lock5);
							rlLock.setVisibility(View.INVISIBLE);
		}
		
							else
								if(strUnlockedLevel.equals("5"))
							{
								levelButton = (Button) findViewById(R.id.button_l2);
								levelButton.setBackgroundColor(backgroundColor);
								levelButton.setText(R.string.menu_level_1);
								levelButton.setGravity(Gravity.CENTER);
							    
								level2Unlocked = true;
							    
							    RelativeLayout rlLock = (RelativeLayout) findViewById(R.id.lock2);
								rlLock.setVisibility(View.INVISIBLE);
								
							    levelButton = (Button) findViewById(R.id.button_l3);
							    levelButton.setBackgroundColor(backgroundColor);
							    levelButton.setText(R.string.menu_level_2);
							    levelButton.setGravity(Gravity.CENTER);
							    
							    level3Unlocked = true;
							    
							    rlLock = (RelativeLayout) findViewById(R.id.lock3);
								rlLock.setVisibility(View.INVISIBLE);
								
							    levelButton = (Button) findViewById(R.id.button_l4);
							    levelButton.setBackgroundColor(backgroundColor);
							    levelButton.setText(R.string.menu_level_3);
							    levelButton.setGravity(Gravity.CENTER);
							    
							    level4Unlocked = true;
							    
							    rlLock = (RelativeLayout) findViewById(R.id.lock4);
								rlLock.setVisibility(View.INVISIBLE);
								
							    levelButton = (Button) findViewById(R.id.button_l5);
							    levelButton.setBackgroundColor(backgroundColor);
							    levelButton.setText(R.string.menu_level_4);
							    levelButton.setGravity(Gravity.CENTER);
							    
							    level5Unlocked = true;
							    
							    rlLock = (RelativeLayout) findViewById(R.id.lock5);
								rlLock.setVisibility(View.INVISIBLE);
								
							    levelButton = (Button) findViewById(R.id.button_l6);
							    levelButton.setBackgroundColor(backgroundColor);
							    levelButton.setText(R.string.menu_level_5);
							    levelButton.setGravity(Gravity.CENTER);
							    
							    level6Unlocked = true;
							    
							    rlLock = (RelativeLayout) findViewById(R.id.lock6);
								rlLock.setVisibility(View.INVISIBLE);
									
							}
							else // 6 or any other value: all levels are unlocked
							{
								levelButton = (Button) findViewById(R.id.button_l2);
								levelButton.setBackgroundColor(backgroundColor);
								levelButton.setText(R.string.menu_level_1);
								levelButton.setGravity(Gravity.CENTER);
							    
								level2Unlocked = true;
							    
							    RelativeLayout rlLock = (RelativeLayout) findViewById(R.id.lock2);
								rlLock.setVisibility(View.INVISIBLE);
								
							    levelButton = (Button) findViewById(R.id.button_l3);
							    levelButton.setBackgroundColor(backgroundColor);
							    levelButton.setText(R.string.menu_level_2);
							    levelButton.setGravity(Gravity.CENTER);
							    
							    level3Unlocked = true;
							    
							    rlLock = (RelativeLayout) findViewById(R.id.lock3);
								rlLock.setVisibility(View.INVISIBLE);
								
							    levelButton = (Button) findViewById(R.id.button_l4);
							    levelButton.setBackgroundColor(backgroundColor);
							    levelButton.setText(R.string.menu_level_3);
							    levelButton.setGravity(Gravity.CENTER);
							    
							    level4Unlocked = true;
							    
							    rlLock = (RelativeLayout) findViewById(R.id.lock4);
								rlLock.setVisibility(View.INVISIBLE);
								
							    levelButton = (Button) findViewById(R.id.button_l5);
							    levelButton.setBackgroundColor(backgroundColor);
							    levelButton.setText(R.string.menu_level_4);
							    levelButton.setGravity(Gravity.CENTER);
							    
							    level5Unlocked = true;
							    
							    rlLock = (RelativeLayout) findViewById(R.id.lock5);
								rlLock.setVisibility(View.INVISIBLE);
								
							    levelButton = (Button) findViewById(R.id.button_l6);
							    levelButton.setBackgroundColor(backgroundColor);
							    levelButton.setText(R.string.menu_level_5);
							    levelButton.setGravity(Gravity.CENTER);
							    
							    level6Unlocked = true;
							    
							    rlLock = (RelativeLayout) findViewById(R.id.lock6);
								rlLock.setVisibility(View.INVISIBLE);
								
							    levelButton = (Button) findViewById(R.id.button_l7);
							    levelButton.setBackgroundColor(backgroundColor);
							    levelButton.setText(R.string.menu_level_6);
							    levelButton.setGravity(Gravity.CENTER);
							    
							    level7Unlocked = true;
							    
							    rlLock = (RelativeLayout) findViewById(R.id.lock7);
								rlLock.setVisibility(View.INVISIBLE);
									
							}
		
	    // l1 and l10 are never locked, and resetting them here clears any highlight left on them.
	    levelButton = (Button)findViewById(R.id.button_l1);
		levelButton.setBackgroundColor(backgroundColor);
		
		levelButton = (Button)findViewById(R.id.button_l10);
		levelButton.setBackgroundColor(backgroundColor);
		
	}
	
	/**
	 * The order matters: the count is loaded first, all six lockable buttons are relocked so a
	 * smaller count takes effect, then the buttons the count allows are unlocked, and only then is
	 * the saved level selected.
	 */
	public void refreshLevelMenu()
	{
		
		loadUnlockedLevel();
		
		lockLevel2();
		lockLevel3();
		lockLevel4();
		lockLevel5();
		lockLevel6();
		lockLevel7();
		
		refreshLevelButtons();
		
		scrollToCurrentLevel();
	}
	
	/**
	 * Used by scrollToCurrentLevel to restore a saved choice. Like l1Clicked, but without writing
	 * Level.xml again.
	 */
	public void selectLevel1()
	{
		refreshLevelButtons();
		((Button) findViewById(R.id.button_l1)).setBackgroundColor(Color.argb( 227,0,131,0));
		selectedLevel = 0;
		((TextView) findViewById(R.id.tx2)).setText(R.string.menu_level_plan_0);
	}
	
	/**
	 * Restores index 1 without checking level2Unlocked. scrollToCurrentLevel only passes indices
	 * up to unlockedLevel or 10, and those buttons are already unlocked.
	 */
	public void selectLevel2()
	{
		refreshLevelButtons();
		((Button) findViewById(R.id.button_l2)).setBackgroundColor(Color.argb( 227,0,131,0));
		selectedLevel = 1;
		((TextView) findViewById(R.id.tx2)).setText(R.string.menu_level_plan_1);
	}
	
	public void selectLevel3()
	{
		((Button) findViewById(R.id.button_l3)).setBackgroundColor(Color.argb( 227,0,131,0));
		selectedLevel = 2;
		((TextView) findViewById(R.id.tx2)).setText(R.string.menu_level_plan_2);
	}
	
	public void selectLevel4()
	{
		refreshLevelButtons();
		((Button) findViewById(R.id.button_l4)).setBackgroundColor(Color.argb( 227,0,131,0));
		selectedLevel = 3;
		((TextView) findViewById(R.id.tx2)).setText(R.string.menu_level_plan_3);
	}
	
	public void selectLevel5()
	{
		refreshLevelButtons();
		((Button) findViewById(R.id.button_l5)).setBackgroundColor(Color.argb( 227,0,131,0));
		selectedLevel = 4;
		((TextView) findViewById(R.id.tx2)).setText(R.string.menu_level_plan_4);
	}
	
	public void selectLevel6()
	{
		refreshLevelButtons();
		((Button) findViewById(R.id.button_l6)).setBackgroundColor(Color.argb( 227,0,131,0));
		selectedLevel = 5;
		((TextView) findViewById(R.id.tx2)).setText(R.string.menu_level_plan_5);
	}
	
	public void selectLevel7()
	{
		refreshLevelButtons();
		((Button) findViewById(R.id.button_l7)).setBackgroundColor(Color.argb( 227,0,131,0));
		selectedLevel = 6;
		((TextView) findViewById(R.id.tx2)).setText(R.string.menu_level_plan_6);
	}
	
	public void selectLevel10()
	{
		refreshLevelButtons();
		((Button) findViewById(R.id.button_l10)).setBackgroundColor(Color.argb( 227,0,131,0));
		selectedLevel = 10;
		((TextView) findViewById(R.id.tx2)).setText(R.string.menu_level_plan_10);
	}
	
	/**
	 * Chooses which level to show as selected and how far to scroll strip hsv2 so its button sits
	 * near the screen center. The saved Level.xml index is kept if it is 10 or below
	 * unlockedLevel; otherwise unlockedLevel, the highest open index, is used. Example: saved 5
	 * with unlockedLevel 2 selects index 2 (button l3). A missing file selects index 0 with offset
	 * 0.
	 */
	public void scrollToCurrentLevel()
	{
		// first locate the horizontal scroll view
		final HorizontalScrollView scroller = (HorizontalScrollView) findViewById(R.id.hsv2);
		
		Resources r = getResources();
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = ScreenUtil.getWidth(this);
		int screenHeight = ScreenUtil.getHeight(this);
		float dpHeight = screenHeight / dm.density;
		float dpWidth = screenWidth / dm.density;
		float smallestWidth = dpWidth;

		if(dpHeight < dpWidth)
		{
			smallestWidth = dpHeight;
		}
		
		// Button width in dp: 101 for small landscape, 123 for portrait or a smaller side of at
		// least 360 dp, and 180 for landscape with a smaller side of at least 600 dp. The 600 test
		// comes before the 360 test so tablets get 180.
		int buttonSizeDp = 101;
		if(!isLandscape) // portrait mode
		{
			buttonSizeDp = 123;
		}
		else
		if (smallestWidth >= 600)  // tablets:  smallest width will be at least 600 dp 
		{
			buttonSizeDp = 180;	
		}
		else // landscape
			if(smallestWidth >= 360)
			{
				buttonSizeDp = 123;
			}
		
	    // Strip width for the eight buttons l1 to l7 and l10. Example: 123 dp at density 2.0 gives
	    // 1968 px.
	    float totalSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8*buttonSizeDp, r.getDisplayMetrics()); //  8 buttons
		
	    // One button plus 10 dp, in pixels; with 123 dp at density 2.0 this is 266 px.
	    float buttonSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                buttonSizeDp+10, r.getDisplayMetrics()); 

	    // Offset that would center one button on the display: with a 1600 px wide display and 266
	    // px buttons, (1600 − 266)/2 = 667.
	    int screenCenter = (int)(this.getWindowManager().getDefaultDisplay().getWidth() - buttonSize)/2;
	    
		if(XmlStorage.exists("Level.xml"))
		{
				Integer intSavedLevelDif;
				String strSavedLevelDif;
				String valueread = XmlStorage.read("Level.xml");
				
				// Integer.valueOf throws NumberFormatException if Level.xml holds non-numeric
				// text.
				if(valueread != null)
					intSavedLevelDif = Integer.valueOf(valueread);
				else intSavedLevelDif = 0;
				
				// A saved value equal to unlockedLevel goes to the else branch, which yields the
				// same value.
				if(intSavedLevelDif == 10 || intSavedLevelDif < unlockedLevel) // it is unlocked or it is human vs human
				{
					strSavedLevelDif = String.valueOf(intSavedLevelDif);
				}
				else strSavedLevelDif = String.valueOf(unlockedLevel); // locked, select the max unlocked level
				
				// An index other than 0 to 6 or 10, such as an unlockedLevel of 7 with no saved
				// choice below it, matches no branch. It then leaves the selection and
				// scrollOffset as they were.
				if(strSavedLevelDif.equals("0"))
				{
					scrollOffset = 0;
					selectLevel1();
				}
				else
				if(strSavedLevelDif.equals("1"))
				{
					// Offset for position n is n × totalSize/8 − screenCenter. With the numbers
					// above, position 1 gives 246 − 667 = −421 and position 3 gives 738 − 667 =
					// 71, so low positions can give negative values.
					scrollOffset = (int)(1.0f * totalSize / 8 - screenCenter);
					selectLevel2();
				}
				else
					if(strSavedLevelDif.equals("2"))
					{
						scrollOffset = (int)(2.0f * totalSize / 8 - screenCenter);
						selectLevel3();
					}
					else
						if(strSavedLevelDif.equals("3"))
						{
							scrollOffset = (int)(3.0f * totalSize / 8 - screenCenter);
							selectLevel4();
						}
						else
							if(strSavedLevelDif.equals("4"))
							{
								scrollOffset = (int)(4.0f * totalSize / 8 - screenCenter);
								selectLevel5();
							}
							else
								if(strSavedLevelDif.equals("5"))
								{
									scrollOffset = (int)(5.0f * totalSize / 8 - screenCenter);
									selectLevel6();
								}
									else
										if(strSavedLevelDif.equals("6"))
										{
											scrollOffset = (int)(6.0f * totalSize / 8 - screenCenter);
											selectLevel7();
										}
										else
											if(strSavedLevelDif.equals("10"))
									{
											// Button l10 is the eighth button in the strip, so it
											// uses position 7.
											scrollOffset = (int)(7.0f * totalSize / 8 - screenCenter);
											selectLevel10();
									}

		}
		else 
	{
			scrollOffset = 0;
			selectLevel1();
	}
		 
		 // The first call after onCreate jumps with scrollTo after 10 ms, and later calls animate
		 // with smoothScrollTo after 300 ms. Both runnables read scrollOffset when they run, not
		 // when they are posted.
		 if(firstLayout == true) // it is first time, then scroll directly without animation			
		 {
			 scroller.postDelayed(new Runnable() {  
					        @Override
					        public void run() {
					        	scroller.setSmoothScrollingEnabled(true);
							 	scroller.scrollTo(scrollOffset, 0); // scroll without animation
					        }
					    }, 10);   // 10 miliseconds 
			 
			 firstLayout = false;
		 }
		 else
		 {
			 scroller.postDelayed(new Runnable() {  
			        @Override
			        public void run() {
			        	scroller.setSmoothScrollingEnabled(true);
			        	scroller.smoothScrollTo(scrollOffset, 0);
			        }
			    }, 300);   // 300 miliseconds
		 }

	}
	
	/**
	 * Opens SetActivity. When the user comes back, onResume re-reads the view, hint and sound
	 * settings and can rebuild the layout.
	 */
	public void setClicked(View buttonView)
	{
		Context context = buttonView.getContext();
		Intent myIntent = new Intent(context, SetActivity.class);
		startActivity(myIntent);
		
		if(soundEnabled)
			soundPool.play(clickSoundId, 1, 1, 1, 0, 1.0f); // play the click sound
	}
	
	/**
	 * Opens the same store page as rateClicked through an ACTION_VIEW intent, also without a click
	 * sound.
	 */
	public void promClicked(View buttonView)
	{
		Context context = buttonView.getContext();
		Intent myIntent = new Intent(Intent.ACTION_VIEW,
	            Uri.parse("https://play.google.com/store/apps/details?id=com.pro.chdammes"));
		context.startActivity(myIntent);
	}
	
	/**
	 * Sends a plain-text ACTION_SEND through a chooser titled "Share via", with the app name as
	 * subject and the share_msg string as body.
	 */
	public void shareClicked(View buttonView)
	{
		Intent sendIntent = new Intent();
		
		sendIntent.setType("text/plain");
		
	    String shareBody = getString(R.string.share_msg);
	    
	    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
	    
	    sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
	    
	    sendIntent.setAction(Intent.ACTION_SEND);
	    sendIntent.setType("text/plain");
	    startActivity(Intent.createChooser(sendIntent, "Share via"));
	}
	
	/**
	 * Reads the default display's pixel size and orders it into short and long sides: both
	 * 1080×1920 and 1920×1080 give shortSide 1080 and longSide 1920.
	 */
	public void readScreenSize()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		
		shortSide = metrics.widthPixels;
		longSide = metrics.heightPixels;
		
		if(shortSide > longSide)
		{
			longSide = metrics.widthPixels;
			shortSide = metrics.heightPixels;
		}
		   
	}
	
}
