/*
 * Lists the animation update batches, newest first, and opens TweenChooseActivity for the tapped
 * batch. The click listener and MonthListAdapter both read monthArray, so the row order and the
 * batch numbers both come from that array.
 */
package com.dormerel.MyIdiomGame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerel.common.BCconstant;

public class MonthChooseActivity extends BaseActivity {

	ListView monthListView;
	String[] monthArray;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.month_view);
		monthListView = (ListView)findViewById(R.id.month_view_list);
		mContext = this;
		// Entries run from newest to oldest, so index 0 is the latest batch.
		monthArray = new String[]{"(12.4.15)第七次更新动画", "(12.3.20)第六次更新动画", 
				"(12.3.01)第五次更新动画", "(12.2.15)第四次更新动画", 
				"(12.2.01)第三次更新动画", "(12.1.15)第二次更新动画", "(12.1.01)第一次更新动画"};
		monthListView.setDividerHeight(10);
		monthListView.setAdapter(new MonthListAdapter());
		monthListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int monthPosition,
					long id) {
				Intent intent = new Intent();
				intent.setClass(mContext, TweenChooseActivity.class);
				// Turns a row position into a batch number counted from the oldest: row 0 gives 7
				// − 0 = 7 and row 6 gives 1. A new entry added at the top therefore keeps the
				// older numbers unchanged.
				intent.putExtra(BCconstant.UPDATE_MONTH, monthArray.length - monthPosition);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}
	
	/**
	 * Rows are built only from monthArray in getView; getItem and getItemId return placeholders.
	 */
	class MonthListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return monthArray.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int monthPosition, View convertView, ViewGroup parent) {
			// A recycled row is reused when one is passed in, but its background and text are
			// reset on every bind.
			if(convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.month_list_item, parent, false);
			}
			convertView.setBackgroundResource(R.drawable.list_item_bg);
			TextView monthTextView = (TextView)convertView.findViewById(R.id.month_list_item_month_text);
            monthTextView.setText(monthArray[monthPosition]);
			return convertView;
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	

}
