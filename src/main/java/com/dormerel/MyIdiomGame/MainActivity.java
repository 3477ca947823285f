/*
 * Runs a chain game of four-character idioms in which the player must answer with an idiom whose
 * first character equals the last character of the board idiom. onCreate records the screen size
 * before inflating the layout and starts the AnimView thread. It then loads the idiom list and
 * either starts fresh or restores the tip count, round and board idiom from preferences. A commit
 * checks the input against the list and the chain rule, then lets the computer answer with the
 * first unused idiom that fits; if none exists, the player wins and the game restarts. Paraphrases
 * are fetched from the database on worker threads and shown through a Handler. Back saves progress
 * and stops the animation thread.
 */
package com.dormerel.MyIdiomGame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dormerel.common.BCconstant;
import com.dormerel.common.MyDataBaseHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 「成语游戏」游戏区域
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These are written in onCreate before setContentView, because AnimView's field initializers
	 * read them when the layout is inflated.
	 */
	public static int SCREEN_WIDTH;// 屏幕宽度
	public static int SCREEN_HEIGHT;// 屏幕高度

	public static int LARGEST_TIP_SUM = 3;// 「锦囊」个数
	public int current_tip_sum = 0;

	private EditText edit_input_idiom;// 输入框

	private int counter;// 游戏回合计数
	private TextView tv_round_counter;// 游戏回合计数
	private TextView tv_used_tip_sum;// 已用锦囊次数

	private TextView tv_paraphrase01;
	private TextView tv_paraphrase02;
	/**
	 * The list is synchronized because a background thread keeps appending idioms while the UI
	 * thread reads it.
	 */
	private List<String> idiomsList = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Only idioms picked by the computer are recorded here, so a candidate search skips them.
	 */
	private ArrayList<String> usedIdiomsList = new ArrayList<String>();
	private String boardIdiomStr;// 当前题目字符串

	AnimView animView;
	Thread mThread;
	MyDataBaseHelper dbHelper;
	SharedPreferences pref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT= dm.heightPixels;
		setContentView(R.layout.main);
		pref = getSharedPreferences("firstUse", MODE_PRIVATE);
		dbHelper = new MyDataBaseHelper();
		dbHelper.open(this);

		animView = (AnimView) findViewById(R.id.animview);
		// This thread runs AnimView.run until onKeyDown sets isEndThread on back.
		mThread = new Thread(animView);
		mThread.start();
		
		findViewById(R.id.btn_commit).setOnClickListener(this);
		findViewById(R.id.btn_tip).setOnClickListener(this);
		edit_input_idiom = (EditText) findViewById(R.id.edit_idiom_input);
		tv_round_counter = (TextView) findViewById(R.id.tv_round_counter);
		tv_used_tip_sum = (TextView) findViewById(R.id.tv_used_tip_sum);
		tv_paraphrase01 = (TextView) findViewById(R.id.paraphrase_tv01);
		tv_paraphrase02 = (TextView) findViewById(R.id.paraphrase_tv02);

		loadIdiomData();
		Intent parentIntent = getIntent();
		Bundle myParentBundle = parentIntent.getExtras();
		boolean isContinue = myParentBundle.getBoolean(BCconstant.IS_CONTINUE);
		if (isContinue == true) {
			continueGame();
		} else {
			init();
		}
		Log.v("MainActivity", "onCreate");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the labels from counter and current_tip_sum whenever the activity returns to
		// the foreground, including after TipActivity closes.
		tv_round_counter.setText("回合：" + counter);
		tv_used_tip_sum.setText("已用：" + current_tip_sum);
	}

	public void init() {
		current_tip_sum = 0;
		counter = 0;
		setFirstQuestion(null);
	}

	public void continueGame() {// 读取上次保存的游戏进度，没有则使用默认值
		current_tip_sum = pref.getInt(BCconstant.PREF_TIP_COUNT, 0);
		counter = pref.getInt(BCconstant.PREF_ROUNDER, 0);
		setFirstQuestion(pref.getString(BCconstant.PREF_IDIOM, "一心一意"));
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_commit) {
			// 用户点击「接龙」后，玩家接龙是否正确，正确则机器人接龙，判断玩家无后续接龙成语则认定用户获胜，游戏无论玩家是否获胜均将重新开始。
			String contentStr = edit_input_idiom.getText().toString();
			if (isIdiom(contentStr)) {// 不是成语则清空输入
				// Because of short-circuiting, the computer searches for a reply only after the
				// player's idiom passes the chain check. A true result from isComputerAnyAnswer
				// already sets the next board idiom, so the game continues without further action
				// here.
				if (isPlayerAnswerCorrect() && !isComputerAnyAnswer()){
					createDialog("机器人无法接龙，恭喜你取得初步胜利，新挑战马上继续！") ;
					edit_input_idiom.setText("");
					init();
					tv_round_counter.setText("回合：" + counter);
					tv_used_tip_sum.setText("已用：" + current_tip_sum);
				}
			} else {
				edit_input_idiom.setText("");
			}

		} else if (v.getId() == R.id.btn_tip) {
			// current_tip_sum counts tips already used, so tips are refused once it reaches 3.
			if (current_tip_sum >= LARGEST_TIP_SUM) {
				createDialog("你的锦囊已经全部使用");
			} else {
				current_tip_sum++;
				setTips();
			}
		}
	}

	public void loadIdiomData() {
		try {
			InputStream is = this.getResources().openRawResource(R.raw.idioms02);
			final BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
			// The first 142 lines are read synchronously so that setFirstQuestion can index them
			// right away. Each line keeps only its first four characters, which are the idiom.
			for (int i = 0; i < 142; i++) {
				idiomsList.add(br.readLine().substring(0, 4));
			}
			// The remaining lines, 142 through 167, load on a background thread that shares the
			// reader and closes both streams when it is done.
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (int i = 142; i < 168; i++) {// 168: the line count of raw/idioms02
						try {
							idiomsList.add(br.readLine().substring(0, 4));
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
					try {
						is.close();
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 设置第一个问题
	public void setFirstQuestion(String idiom) {
		if (idiom == null) {
			// nextInt(142) gives 0..141, the 142 opening idioms loaded before this runs.
			int randomIndex = new Random().nextInt(142);
			idiom = idiomsList.get(randomIndex);
		}
		boardIdiomStr = idiom;

		animView.setIdiomStr(idiom);
		setParaphrase(idiom);

		animView.setTimeToRefresh(true);
	}

	public void setParaphrase(final String idiom) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				Bundle data = new Bundle();
				// The database query runs off the UI thread. Its result goes back through the
				// Handler because the TextViews may only be changed on the main thread.
				data.putString("paraphrase", dbHelper.queryParaphrase(idiom));
				msg.setData(data);
				refreshIdiomHandler.sendMessage(msg);
			}
		}).start();
	}

	Handler refreshIdiomHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String para = data.getString("paraphrase");
			int length=para.length();
			
			// The paraphrase is split over two lines of ten characters each. A 25-character text
			// puts characters 0 to 9 in the first view and the remaining 15 in the second. A
			// 7-character text fills only the first view and clears the second.
			if(length>10){
				tv_paraphrase01.setText(para.substring(0, 10));
				tv_paraphrase02.setText(para.substring(10));
			}else{
				tv_paraphrase01.setText(para.substring(0, length));
				tv_paraphrase02.setText("");
			}

		}
	};

	// 用户的成语要匹配当前字数和首字
	public boolean isPlayerAnswerCorrect() {
		// Index 3 is the last character of a four-character idiom. If the board idiom ends in a
		// given character, the player's entry must start with that same character.
		char computerLast = animView.getIdiomStr().charAt(3);
		char playerFirst = edit_input_idiom.getText().toString().charAt(0);
		boolean flag;
		if (computerLast == playerFirst) {
			this.animView.addRoundIdiom(edit_input_idiom.getText().toString());
			this.counter++;
			tv_round_counter.setText("回合：" + counter);
			this.animView.setTimeToRefresh(true);
			flag = true;
		} else {
			display("不同字，接龙失败");
			flag = false;
		}
		return flag;
	}

	// 用户输入匹配之后，机器人成语查询
	public boolean isComputerAnyAnswer() {
		char playerlast = edit_input_idiom.getText().toString().charAt(3);
		// The first matching idiom in file order wins. Size is read once, so idioms added by the
		// loader after the loop starts are not searched.
		for (int i = 0, size = idiomsList.size(); i < size; i++) {
			String tempStr = idiomsList.get(i);
			if (tempStr.charAt(0) == playerlast && !isIdiomAlreadyUsed(tempStr)) {
				this.animView.setIdiomStr(tempStr);
				setParaphrase(tempStr);
				this.animView.setTimeToRefresh(true);
				this.usedIdiomsList.add(tempStr);
				edit_input_idiom.setText("");
				boardIdiomStr = tempStr;
				return true;
			}
		}
		// 机器人无法接龙
		return false;
	}

	public void setTips() {
		char computerLast = animView.getIdiomStr().charAt(3);
		Intent tipIntent = new Intent(MainActivity.this, TipActivity.class);
		// Finds the first unused idiom that continues the board idiom and passes it to TipActivity
		// as the hint.
		for (int i = 0, size = idiomsList.size(); i < size; i++) {
			if (idiomsList.get(i).charAt(0) == computerLast && !isIdiomAlreadyUsed(idiomsList.get(i))) {
				tipIntent.putExtra(BCconstant.TIP_IDIOM, idiomsList.get(i));
				tipIntent.putExtra(BCconstant.TIP_KIND, "接龙成语");
				startActivity(tipIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				return;
			}
		}
		// Having no candidate counts as a loss; init then resets both the tip count and the round
		// counter.
		createDialog("没有可以接龙的成语,游戏失败，不过游戏马上将重新开始。。。");
		init();
		tv_round_counter.setText("回合：" + counter);
		tv_used_tip_sum.setText("已用：" + current_tip_sum);

	}

	// 判断输入的四个字是否为成语
	public boolean isIdiom(String inputIdiom) {
		String idiom = inputIdiom.trim();
		// The input is trimmed before the length check. Wrong length and an idiom not found in the
		// list give different toasts, and both return false.
		if (idiom.length() == 4) {
			for (int i = 0, length = idiomsList.size(); i < length; i++) {
				if (idiomsList.get(i).equals(idiom)) {
					return true;
				}

			}
		} else {
			display("输入有误，请重新输入");
			return false;
		}
		display("很抱歉，游戏数据仓库中暂时不包含该词，请重新输入");
		return false;
	}

	// 判断已用字符串
	public boolean isIdiomAlreadyUsed(String inputIdiom) {
		for (int i = 0, length = usedIdiomsList.size(); i < length; i++) {
			if (usedIdiomsList.get(i).equals(inputIdiom)) {
				return true;
			}
		}
		return false;
	}

	// 初级提示框
	public void createDialog(String stringInfo) {
		AlertDialog dlg = new AlertDialog.Builder(this).setTitle("提示").setMessage(stringInfo)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dif, int which) {
					}
				}).create();
		dlg.show();
	}

	public void display(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 保存游戏进度后退出
			// Ending the animation loop here stops its thread from running after the activity
			// finishes. The three values are saved so that continueGame can restore them later.
			this.animView.isEndThread = true;
			pref.edit().putInt(BCconstant.PREF_TIP_COUNT, current_tip_sum).commit();
			pref.edit().putInt(BCconstant.PREF_ROUNDER, counter).commit();
			pref.edit().putString(BCconstant.PREF_IDIOM, boardIdiomStr).commit();
			this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			flag = true;
			break;
		default:
		    flag =super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	public void onDestroy() {
		super.onDestroy();
		Log.v("MainActivity", "onDestroy");
		this.current_tip_sum = 0;
		if (dbHelper != null) {
			// The database opened in onCreate is closed here.
			dbHelper.close();
		}
		Log.v("info", "main onDestory");
	}

}
