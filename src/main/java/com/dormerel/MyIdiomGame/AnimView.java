/*
 * Shows the current idiom being written inside a frame bitmap, one character at a time, with a
 * pencil sprite moving along the characters. Layout values come from MainActivity.SCREEN_WIDTH and
 * SCREEN_HEIGHT when the view is constructed, so those must be set before the view is inflated. A
 * caller sets the idiom with setIdiomStr and then sets the refresh flag. The run loop, on its own
 * thread, sees the flag and steps through the four characters. Each step asks the UI thread to
 * redraw through postInvalidate, and onDraw paints the frame, the pencil and the characters
 * revealed so far.
 */
package com.dormerel.MyIdiomGame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class AnimView extends View implements Runnable {
	Bitmap btm_con = BitmapFactory.decodeResource(getResources(), R.drawable.idiom_con);
	Bitmap btm_pencil = BitmapFactory.decodeResource(getResources(), R.drawable.pencil_sprite);
	Bitmap promptBitmap_open;
	float bitmap_con_width = btm_con.getWidth();
	float bitmap_con_height = btm_con.getHeight();
	float bitmap_pencil_width = btm_pencil.getWidth();
	float bitmap_pencil_height = btm_pencil.getHeight();
	/**
	 * SCREEN_WIDTH is an int, so this divides as integers before widening to float. A width of 720
	 * gives 60, so the four characters are drawn 60 pixels apart starting at init_word_x.
	 */
	float bb_word_Size = MainActivity.SCREEN_WIDTH / 12;
	float  round_word_Size=bb_word_Size*4/7;
	float btm_con_x = (MainActivity.SCREEN_WIDTH - bitmap_con_width) / 2 - MainActivity.SCREEN_WIDTH / 10;
	float btm_con_y = 0;
	float init_word_x = btm_con_x + (bitmap_con_width - bb_word_Size * 4) / 2;
	float init_word_y = btm_con_y + bitmap_con_height / 3 + bb_word_Size / 2 - MainActivity.SCREEN_HEIGHT / 100;
	float pencil_x = init_word_x + bb_word_Size * 4;
	float pencil_y = init_word_y - bb_word_Size / 2;
	float init_round_x=MainActivity.SCREEN_WIDTH*15/16-round_word_Size*4;
	float init_round_y=MainActivity.SCREEN_HEIGHT/20;

	
	String[] each_word_array = new String[4];//每个字符
	String idiomStr;
	Paint mPaint = new Paint();
	ArrayList<String> roundIdiomList;

	/**
	 * Both flags are volatile because the UI thread writes them while the animation thread reads
	 * them in its loop.
	 */
	volatile boolean isTimeToRefresh;// 是否开始书写当前成语
	volatile boolean isEndThread;

	public AnimView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(bb_word_Size);
		roundIdiomList=new ArrayList<String>();

		for (int i = 0, length = each_word_array.length; i < length; i++) {
			each_word_array[i] = "";
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawBitmap(btm_con, btm_con_x, btm_con_y, null);
		canvas.drawBitmap(btm_pencil, pencil_x, pencil_y, null);

		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(bb_word_Size);
		for (int i = 0, length = each_word_array.length; i < length; i++) {
			canvas.drawText(each_word_array[i], init_word_x + i * bb_word_Size, init_word_y, mPaint);
		}
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(round_word_Size);

	}

	@Override
	public void run() {
		isEndThread = false; 
		while (!isEndThread) {
			if (isTimeToRefresh) {
				// 框画出来之后，开始画笔写这个成语
				float temp_pencil_x = pencil_x;
				// The pencil moves to a start position left of the first character, and the saved
				// x is restored once all four characters are written.
				pencil_x = (MainActivity.SCREEN_WIDTH - bitmap_con_width) / 2 - MainActivity.SCREEN_WIDTH / 20;
				for (int i = 0, length = each_word_array.length; i < length; i++) {
					each_word_array[i] = "";
				}
				for (int i = 0; i < 4; i++) {
					try {
						Thread.sleep(400);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					pencil_x += bb_word_Size;
					// On step i, characters 0 through i are copied from idiomStr, so idiomStr
					// needs at least four characters. After the 400 ms pauses, steps 0 to 3 show
					// one, two, three, then all four characters.
					for (int j = 0; j <= i; j++) {
						each_word_array[j] = "" + idiomStr.charAt(j);
					}
					postInvalidate();
				}
				// 写完后画笔回到原位置
				pencil_x = temp_pencil_x;
				isTimeToRefresh = false;
			}

		}
	}

	
	public boolean isTimeToRefresh() {
		return isTimeToRefresh;
	}

	public void setTimeToRefresh(boolean canvasRefreshState) {
		this.isTimeToRefresh = canvasRefreshState;
	}

	
	public String getIdiomStr() {
		return idiomStr;
	}

	public void setIdiomStr(String string) {
		this.idiomStr = string;
		addRoundIdiom(string);
	}

	
	public void addRoundIdiom(String idiom){
		roundIdiomList.add(idiom);
	}
}
