package com.dormerel.MyIdiomGame;

import android.app.Activity;

/**
 * Common base of the game's screens.
 */
public class BaseActivity extends Activity {

}
