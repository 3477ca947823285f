/*
 * Lists one month's animated idiom clips, downloads a clip to local storage on request and hands a
 * downloaded clip's path to PlayerActivity. For each row, the adapter checks whether a complete
 * local file exists and shows either a download or a play button. A download click checks the
 * network, asks for confirmation and then runs downloadFile on a worker thread. That thread
 * reports start, byte progress and result to myHandler, which updates the shared progress dialog
 * on the UI thread and, on success, switches the clicked row's buttons through clickItemIndex. The
 * server address comes from a background config fetch in onCreate, with a constant fallback.
 */
package com.dormerel.MyIdiomGame;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormerel.common.BCconstant;
import com.waps.AppConnect;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class TweenChooseActivity extends BaseActivity {

	/**
	 * Created once in onCreate by initProgressDialog and reused for every download; it is shown
	 * and hidden only through myHandler messages.
	 */
	private ProgressDialog m_pDialog;
	ListView tweenListView;
	private Context mContext;
	/**
	 * Row of the latest download click; the success message reads it to know which row to switch
	 * to the play button.
	 */
	public int clickItemIndex;
	/**
	 * Month number from the intent; it selects the title resources, the local file names and the
	 * download URL path.
	 */
	private int month;
	SharedPreferences pref;
	/**
	 * Filled by a separate thread started in onCreate; while it is still null, a download click
	 * falls back to BCconstant.URL_IP.
	 */
	String ip = null;

	public int totalPoints;
	/**
	 * Title resource of the first clip for each of months 1 to 7; a month's later clips are read
	 * from the resource ids that follow it.
	 */
	int[] tweenIdArray;

	// Message codes; any other message carries the downloaded byte count in arg1
	Handler myHandler = new Handler() {
		// Runs on the thread that created the activity, so the download thread changes the dialog
		// and the list only through messages to this handler.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// INIT_DIALOG shows the dialog, DISPLAY_CANCEL hides it, LOAD_SUCCEED ends a successful
			// download, LOAD_FAILED a failed one.
			case BCconstant.DISPLAY_CANCEL:
				if (m_pDialog != null)
					m_pDialog.cancel();
				break;
			case BCconstant.INIT_DIALOG:
				if (m_pDialog != null)
					m_pDialog.show();
				break;
			case BCconstant.LOAD_SUCCEED:
				m_pDialog.cancel();
				changeButtonState(clickItemIndex);
				Toast.makeText(mContext, "下载成功！", Toast.LENGTH_SHORT).show();
				break;
			case BCconstant.LOAD_FAILED:
				m_pDialog.cancel();
				Toast.makeText(mContext, "下载服务器连接失败！", Toast.LENGTH_LONG).show();
				break;
			default:
				// Progress is a running byte total measured against the maximum of 3000000 set in
				// initProgressDialog.
				if (m_pDialog != null)
					m_pDialog.setProgress(msg.arg1);
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tween_view);

		tweenListView = (ListView) findViewById(R.id.tween_view_list);
		mContext = this;
		tweenIdArray = new int[] { R.string.idiom00101, R.string.idiom00201,
				R.string.idiom00301, R.string.idiom00401, R.string.idiom00501,
				R.string.idiom00601, R.string.idiom00701 };
		tweenListView.setAdapter(new TweenListAdapter());
		// Assigned after setAdapter, which works because rows are built at layout time, after
		// onCreate returns.
		month = getIntent().getExtras().getInt(BCconstant.UPDATE_MONTH);

		tweenListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Tapping a row opens the player without a file path; only the play button passes one.
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent();
				intent.setClass(mContext, PlayerActivity.class);
				startActivity(intent);

			}

		});

		initProgressDialog();

		pref = getSharedPreferences("firstUse", MODE_PRIVATE);
		new Thread(new Runnable() {
			public void run() {
				ip = AppConnect.getInstance(mContext).getConfig("ip");
			}
		}).start();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	class TweenListAdapter extends BaseAdapter {
		public int getCount() {
			// Month 7 has 8 clips; every other month uses the shared size constant.
			if (month == 7) {
				return 8;
			} else
				return BCconstant.TWEEN_SINGLE_MONTH_SIZE;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.tween_list_item, parent, false);
			}
			TextView idiomTextView = (TextView) convertView
					.findViewById(R.id.tween_list_item_idiom);
			final ImageButton loadBtn = (ImageButton) convertView
					.findViewById(R.id.tween_list_item_load);
			final ImageButton playBtn = (ImageButton) convertView
					.findViewById(R.id.tween_list_item_play);

			// Titles rely on consecutive resource ids: month 3, position 2 reads
			// R.string.idiom00301 plus 2.
			idiomTextView.setText(mContext.getResources().getString(
					tweenIdArray[month - 1] + position));

			// Same path that downloadFile writes to, e.g. month 3, position 2 gives DATABASE_PATH
			// + "3_2.3gp".
			final String path = BCconstant.DATABASE_PATH + month + "_"
					+ position + ".3gp";
			final File file = new File(path);
			// Files below this size are treated as incomplete downloads
			if (file.exists()) {
				// The check runs every time the row is drawn, and deleting a short file leaves the
				// row showing the download button.
				if (file.length() < 2048000L) {
					file.delete();
					loadBtn.setVisibility(View.VISIBLE);
					playBtn.setVisibility(View.INVISIBLE);
				} else {
					loadBtn.setVisibility(View.INVISIBLE);
					playBtn.setVisibility(View.VISIBLE);
				}

			} else {
				loadBtn.setVisibility(View.VISIBLE);
				playBtn.setVisibility(View.INVISIBLE);
			}

			loadBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Recorded before the dialogs appear so that the success message can find this
					// row later.
					clickItemIndex = position;

					if (ip == null)
						ip = BCconstant.URL_IP;

					// For month 3, position 2 the URL is ip + "/tween/3/2.3gp", which mirrors the
					// local file name.
					String download = ip
							+ "/tween/"
							+ month
							+ "/"
							+ position + ".3gp";

					// The Wi-Fi and other connections differ only in the confirmation text; both
					// lead to the same download.
					if (haveInternet()) {
						if (isWifi()) {
							createDownloadTipDialog(
									"每个动画视频大小为2到3M，当前为wifi网络，可放心下载",
									download, position);
						} else {
							createDownloadTipDialog(
									"每个动画视频大小为2到3M，建议使用wifi下载，GPRS下载请注意流量",
									download, position);
						}
					} else {
						createOrdinaryDialog("当前没有可用的网络");
					}
				}

			});
			playBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {


					Intent intent = new Intent();
					intent.setClass(mContext, PlayerActivity.class);
					intent.putExtra(BCconstant.PLAYER_TWEEN_FILE_PATH, path);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	public void createDownloadTipDialog(String strMsg,
			final String urlStr, final int position) {
		AlertDialog dlg = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(strMsg)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dif, int whichButton) {
						downloadFile(urlStr, position);

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dif, int whichButton) {

					}
				}).create();
		dlg.show();
	}

	public void downloadFile(final String url, final int position) {

		new Thread(new Runnable() {
			public void run() {
				boolean isSuccess = true;
				BufferedOutputStream bos = null;
				BufferedInputStream bis = null;

				File tempFile = null;
				
				// Shows the progress dialog through the handler, because this code runs off the UI
				// thread.
				Message msgStart = new Message();
				msgStart.what = BCconstant.INIT_DIALOG;
				myHandler.sendMessage(msgStart);
				try {
					tempFile = new File(BCconstant.DATABASE_PATH + month + "_"
							+ position + ".3gp");
					if (!tempFile.exists())
						tempFile.createNewFile();

					// Opened with append set to false, so a retry overwrites any earlier partial
					// file.
					bos = new BufferedOutputStream(new FileOutputStream(
							tempFile, false));
					URL u = new URL(url);
					URLConnection connection = u.openConnection();
					// Connect timeout is 10 s and read timeout is 30 s; hitting either lands in
					// the catch block and counts as a failure.
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(30000);

					InputStream ins = connection.getInputStream();
					bis = new BufferedInputStream(ins);
					// Reads in 100 KB chunks, and each chunk's length is added to a running total
					// that is sent as a progress message.
					byte[] buffer = new byte[1024 * 100];
					int downloadedBytes = 0;
					while (true) {
						int length = bis.read(buffer, 0, buffer.length);
						if (length == -1)
							break;
						Log.v("info", "downloadedBytes" + downloadedBytes);
						Log.v("info", "length" + length);
						bos.write(buffer, 0, length);

						// The what field is left unset, so this message is handled as a progress
						// update carrying the running total in arg1.
						Message msgProgress = new Message();
						downloadedBytes = downloadedBytes + length;
						msgProgress.arg1 = downloadedBytes;
						myHandler.sendMessage(msgProgress);
					}
					bos.flush();
					System.out.println(tempFile.length());
				} catch (Exception e) {
					isSuccess = false;
					e.printStackTrace();
				} finally {
					if (bis != null) {
						try {
							bis.close();
						} catch (IOException e) {
						}
					}
					if (bos != null) {
						try {
							bos.close();
						} catch (IOException e) {
						}
					}
				}
				Log.v("info", tempFile.length() + "");
				// Size is checked after the streams close, so any file under 2048000 bytes counts
				// as a failure and is deleted, even when no exception occurred.
				if (tempFile.length() < 2048000L)
					isSuccess = false;
				if (!isSuccess) {
					tempFile.delete();
					Message msgFinish = new Message();
					msgFinish.what = BCconstant.LOAD_FAILED;
					myHandler.sendMessage(msgFinish);
				} else {
					// Only a successful download increments the stored download counter.
					int download_count = pref.getInt(BCconstant.DOWNLOAD_COUNT, 0) + 1;
					pref.edit().putInt(BCconstant.DOWNLOAD_COUNT, download_count)
							.commit();
					Message msgFinish = new Message();
					msgFinish.what = BCconstant.LOAD_SUCCEED;
					myHandler.sendMessage(msgFinish);
				}

			}

		}).start();
	}

	public void changeButtonState(int index) {
		// Converts the adapter position to a visible child index, e.g. index 5 with first visible
		// row 3 gives child 2.
		View view = tweenListView.getChildAt(index
				- tweenListView.getFirstVisiblePosition());
		view.findViewById(R.id.tween_list_item_load).setVisibility(
				View.INVISIBLE);
		view.findViewById(R.id.tween_list_item_play).setVisibility(
				View.VISIBLE);

	}

	public void initProgressDialog() {
		m_pDialog = new ProgressDialog(this);
		m_pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_pDialog.setTitle("提示");
		m_pDialog.setMessage("下载中，请稍候。。"
				+ "(下载过程中，请不要进行其他操作，若提示下载失败，可以重新点击下载)");

		// Not cancelable, so the user cannot dismiss the dialog or start another row's download
		// while one runs.
		m_pDialog.setCancelable(false);
		m_pDialog.setProgress(0);
		m_pDialog.setMax(3000000);
	}

	public void createOrdinaryDialog(String strMsg) {

		AlertDialog dlg = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(strMsg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dif, int whichButton) {
					}
				}).create();

		dlg.show();
	}

	public boolean haveInternet() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		Log.v("info", "---------enter");
		// True only when an active network exists and is connected.
		return (info != null && info.isConnected());
	}

	public boolean isWifi() {
		ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connec.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI);
		// Looks at the Wi-Fi network on its own, whichever network is currently active.
		return wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
