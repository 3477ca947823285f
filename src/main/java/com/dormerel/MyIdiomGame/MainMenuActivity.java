/*
 * Serves the main menu, which leads to the game, idiom lookup, the animation list and a download
 * prompt. On the first launch it shows a horizontal progress dialog and runs DataBaseFactory.init
 * on a worker thread with myHandler. That thread then clears the first-use flag and posts
 * DISPLAY_CANCEL so the dialog closes on the main thread. AppConnect is set up in onCreate, and a
 * second thread fetches the "idiomofferstate" config into offerState. onResume asks for the user's
 * points, and getUpdatePoints stores PREF_VIP; onClick reads both PREF_VIP and offerState to
 * decide whether the animation list opens.
 */
package com.dormerel.MyIdiomGame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dormerel.common.BCconstant;
import com.dormerel.common.DataBaseFactory;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

public class MainMenuActivity extends Activity implements View.OnClickListener, UpdatePointsNotifier {
	private Context mContext;
	SharedPreferences pref;
	private ProgressDialog m_pDialog; 
	/**
	 * Until the config thread overwrites it, "start" makes the animation button show the points
	 * prompt to users who are not VIP.
	 */
	private String offerState = "start";
	
	// DISPLAY_CANCEL signals that the database copy has finished; any other value is the copy progress
	Handler myHandler = new Handler() {  
	       public void handleMessage(Message msg) {   

	        	if(msg.what == BCconstant.DISPLAY_CANCEL) {
	    		if(m_pDialog != null) m_pDialog.cancel();
	    	}
	    	else {
	    		if(m_pDialog != null){
	    			// Progress is measured against the max of 4912000 set in initProgressDialog,
	    			// so a value of 2456000 shows the bar half full.
	    			m_pDialog.setProgress(msg.what);
	    		}
	    	}

	       }
	};
	
   @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_view);
		Button startBtn = (Button)findViewById(R.id.startButton);
		Button queryBtn = (Button)findViewById(R.id.idiomQueryButton);
		Button tweenBtn = (Button)findViewById(R.id.tweenButton);
		Button continueBtn = (Button)findViewById(R.id.continueButton);
		mContext = this;
		//创建他的点击监听器
		startBtn.setOnClickListener(this);
		continueBtn.setOnClickListener(this);
		tweenBtn.setOnClickListener(this);
		queryBtn.setOnClickListener(this);
		findViewById(R.id.learnabout).setOnClickListener(this);
		// This preference file also holds the VIP flag and the saved idiom that onResume checks.
		pref = getSharedPreferences("firstUse", Context.MODE_PRIVATE); 
		
		// The default is true, so a fresh install takes the database-copy branch.
		if(pref.getBoolean(BCconstant.PREF_FIRST_USE, true)){
			initProgressDialog();
			// The copy runs off the UI thread, and the dialog is touched only through myHandler,
			// which handles messages on the main thread.
			new Thread(new Runnable(){
				
    			public void run(){
    				DataBaseFactory.init(MainMenuActivity.this, myHandler);
    				// Written once the copy has ended, so later launches skip both the dialog and
    				// the copy.
    				pref.edit().putBoolean(BCconstant.PREF_FIRST_USE, false).commit();
    				// A cancel message is sent instead of closing the dialog directly, because
    				// this code runs on the worker thread.
    				Message msg = new Message();
    				msg.what = BCconstant.DISPLAY_CANCEL;
    				myHandler.sendMessage(msg);
    			}
    		}).start();
	    	}
		
		AppConnect.getInstance("YOUR_WAPS_APP_ID", "gfan", this);
		// The name given here must be the fully qualified name of TempView.
		AppConnect.getInstance(this).setAdViewClassName("com.dormerel.MyIdiomGame.TempView");
		// The config request runs on its own thread, and offerState keeps its initial value until
		// the request returns.
		new Thread(new Runnable() {
			
			public void run(){
				Log.v("info","enter thread");
				offerState = AppConnect.getInstance(mContext).getConfig("idiomofferstate");
			}
		}).start();
		
			}
   
       @Override
          public boolean onKeyDown(int keyCode, KeyEvent event) {  
                  // Only the first Back event is acted on, so held-key repeats do not finalize
                  // AppConnect twice; false is returned whether or not Back was pressed.
                  if (keyCode == KeyEvent.KEYCODE_BACK  
                                  && event.getRepeatCount() == 0) {  
		                 	            	      		                		                	          
        	      	AppConnect.getInstance(this).finalize();
                  this.finish();
                  }  
                  return false;                                  
          }
       
       /**
        * Runs each time the menu becomes visible, so points and the continue state are refreshed
        * after returning from a game.
        */
       public void onResume() {  
           super.onResume(); 
           
           // The answer arrives later through getUpdatePoints or getUpdatePointsFailed on this
           // activity.
           AppConnect.getInstance(this).getPoints(this);
          
           // Continue is made unclickable while no idiom has been saved under PREF_IDIOM.
           if(pref.getString(BCconstant.PREF_IDIOM, null) == null) {
        	   findViewById(R.id.continueButton).setClickable(false);
           }
           else findViewById(R.id.continueButton).setClickable(true);
   }
       public void initProgressDialog(){  
           
       	m_pDialog = new ProgressDialog(this); 
       	m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
       	m_pDialog.setTitle("提示"); 
       	m_pDialog.setMessage("首次运行，正在将[成语词库]移动到你的sd卡，这样可以使游戏占用最少的手机内存，请稍候。。。。");   
       	              	// Being cancelable lets the user dismiss the dialog, but the copy thread
       	              	// keeps running because nothing signals it to stop.
       	              	m_pDialog.setCancelable(true); 
       	m_pDialog.setProgress(0); 
       	m_pDialog.setMax(4912000); 
       	m_pDialog.show(); 

       	              	}  
       
	@Override
	public void onClick(View v) {
        // Only Button views reach the switch below.
        if(v instanceof Button) {  
            switch (v.getId()) {
			case R.id.startButton:
				Intent intent = new Intent();    
				intent.setClass(MainMenuActivity.this, MainActivity.class);  
				// Start and continue open the same activity and differ only in the IS_CONTINUE
				// extra.
				intent.putExtra(BCconstant.IS_CONTINUE, false);
			    startActivity(intent);
			    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.continueButton:
				Intent continueIntent = new Intent();    
				continueIntent.setClass(MainMenuActivity.this, MainActivity.class);  
				continueIntent.putExtra(BCconstant.IS_CONTINUE, true);
			    startActivity(continueIntent);
			    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.tweenButton:
				// VIP users go straight to the list; other users see the points prompt only while
				// offerState equals "start", and any other state also opens the list.
				if(pref.getBoolean(BCconstant.PREF_VIP, false)) {
					Intent monthIntent = new Intent();    
					monthIntent.setClass(MainMenuActivity.this, MonthChooseActivity.class);  
				    startActivity(monthIntent);
				    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				else if(offerState.equals("start")) {
					 createGetPointsTipDialog(getResources().getString(R.string.points_tip));
				}
				
				else {
					Intent monthIntent = new Intent();    
					monthIntent.setClass(MainMenuActivity.this, MonthChooseActivity.class);  
				    startActivity(monthIntent);
				    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				break;
			case R.id.idiomQueryButton:
					createQueryIdiomDialog();
				break;
			case R.id.learnabout:
					createDownloadDialog();
				break;
		
			default:
				break;
			}
        }

	}
	protected void onDestroy() {
		// Reads the flag again and sets it false if it is still true, so it ends up false
		// whichever of this method and the copy thread writes first.
		pref = getSharedPreferences("firstUse", Context.MODE_PRIVATE); 
		if(pref.getBoolean(BCconstant.PREF_FIRST_USE, true)) {
			pref.edit().putBoolean(BCconstant.PREF_FIRST_USE, false).commit();
		}
		super.onDestroy();
	}
	
	public void createGetPointsTipDialog(String strMsg){ 		 
	 	 AlertDialog dlg = new AlertDialog.Builder(this) 
	 		.setTitle("提示") 
	 		.setMessage(strMsg) 
	 		.setPositiveButton("获取积分", new DialogInterface.OnClickListener() 
	 		{
	 			public void onClick(DialogInterface dif, int whichButton) 
	 			{ 	
	 			    // Opens the AppConnect offer screen; the dismiss button below does nothing
	 			    // else.
	 			    AppConnect.getInstance(mContext).showOffers(mContext);	
	 			}
	 		}) 
 		.setNegativeButton("以后再说", new DialogInterface.OnClickListener() 
 		{ 
	 			public void onClick(DialogInterface dif, int whichButton) 
	 			{ 
	 				//取消按钮事件的处理 
	 			} 
 		}) 
 		.create();
 		dlg.show(); 
 		
	} 

	public void createDownloadDialog(){
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setTitle("温馨提示");
		dlg.setMessage(getResources().getString(R.string.download_english_tip));
		dlg.setButton("去查看", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the AppConnect "more" page; the second button only cancels the dialog.
				AppConnect.getInstance(mContext).showMore(mContext);
			}
		});
		dlg.setButton2("以后再说", new DialogInterface.OnClickListener() {	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dlg.show();
		}
	public void createQueryIdiomDialog() { 					 
		 LayoutInflater factory = LayoutInflater.from(this);
		 final View queryIdiomView = factory.inflate(R.layout.query_dialog, null);
		 final EditText idiomEditText = (EditText)queryIdiomView.findViewById(R.id.query_idiom);
	 	 AlertDialog dlg = new AlertDialog.Builder(this) 
	 		.setTitle("成语查询") 
	 		.setView(queryIdiomView) 
	 		.setPositiveButton("确定", new DialogInterface.OnClickListener() 
	 		{
	 			public void onClick(DialogInterface dif, int whichButton) 
	 			{ 
	 				Intent intent = new Intent(MainMenuActivity.this, TipActivity.class);
	 				// The text is trimmed, so blank input is sent as an empty string.
	 				intent.putExtra(BCconstant.TIP_IDIOM, idiomEditText.getText().toString().trim());
	 				intent.putExtra(BCconstant.TIP_KIND, "查询成语");
	 				MainMenuActivity.this.startActivity(intent);
	 			}
	 		}) 
 		.setNegativeButton("取消", new DialogInterface.OnClickListener() 
 		{  
	 			public void onClick(DialogInterface dif, int whichButton) 
	 			{ 
	 				//取消按钮事件的处理 
	 			} 
 		}) 
 		.create();
 		dlg.show(); 
 		
  	} 
	
	/**
	 * Shows a one-button message dialog whose button only dismisses it.
	 */
	public void createOrdinaryDialog(String title, String strMsg){ 					 
	 	 AlertDialog dlg = new AlertDialog.Builder(this) 
	 		.setTitle(title) 
	 		.setMessage(strMsg) 
	 		.setPositiveButton("确定", new DialogInterface.OnClickListener() 
	 		{
	 			public void onClick(DialogInterface dif, int whichButton) 
	 			{ 				  				
	 			}
	 		}) 
	 		.create();
	 		dlg.show(); 

	} 
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		// Any total above zero marks the user VIP; a total of zero or less writes nothing, so an
		// earlier VIP flag stays set.
		if(pointTotal > 0) pref.edit().putBoolean(BCconstant.PREF_VIP, true).commit();
	}
	
	@Override
	public void getUpdatePointsFailed(String error) {
	}

}
