/*
 * Downloads an app through the system DownloadManager and opens the installer once that download
 * completes; it also offers a one-shot reader for a local account file. downloadAndInstallApp
 * stores the URL and posts a message, so the enqueue runs on this handler's looper. The receiver
 * registered in the constructor then matches the completion broadcast against the remembered
 * downloadId, looks up the local file and passes it to installApk. Only one download is tracked at
 * a time, because a new one overwrites downloadId.
 */
package cn.zenvefen.sdk.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class AppHandler extends Handler
{

	private static final String CLASS_NAME = AppHandler.class.getSimpleName();

	/** 开始下载 */
	private static final int MSG_START_DOWNLOAD = 1000;

	private Context ctx;

	DownloadManager manager;

	long downloadId;

	private String downloadUrl;

	private String apkName;
	DownloadCompleteReceiver receiver;

	public AppHandler(Context ctx)
	{
		this.ctx = ctx;
		this.receiver = new DownloadCompleteReceiver();
		ctx.registerReceiver(this.receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		
		case MSG_START_DOWNLOAD:
			downLoadInBack();
			break;
		}
	}

	// 下载任务结束后广播接收
	class DownloadCompleteReceiver extends
			BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
			{
				long myDwonloadID = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1);

				if (myDwonloadID == downloadId)
				{
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(downloadId);
					// Filtering to successful status means a failed download yields no row.
					// fileName then stays empty, so installApk finds no file and returns.
					query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
					Cursor cursor = manager.query(query);

					String fileName = "";
					if (cursor.moveToFirst())
					{
						int columnIndex = cursor
								.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
						fileName = cursor.getString(columnIndex);
					}
					cursor.close();
					File file=new File(fileName.replace("file://", ""));					
					installApk(file);
				}
			}
		}
	}

	/**
	 * 从本地文件读取一行游戏账号数据,读取后删除该文件
	 */
	public String getGameAccountData()
	{
		String result = null;
		String sd = Environment.getExternalStorageDirectory().getAbsolutePath();

		String filePath = sd + "/szsdk.txt";
		
		File file = new File(filePath);
		// Returns null when the file is absent. Otherwise it reads only the first line and deletes
		// the file even if reading failed, so the data can be taken only once.
		if (!file.exists())
		{
			return null;
		}
		FileReader fr;
		BufferedReader br = null;
		try
		{
			fr = new FileReader(file);
			br = new BufferedReader(fr);
			result = br.readLine();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (br != null)
			{
				try
				{
					br.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}

			}
		}
		file.delete();
		return result;
	}

	public void downloadAndInstallApp(String downloadUrl)
	{
		if (downloadUrl == null || "".equals(downloadUrl.trim())) return;
		this.downloadUrl = downloadUrl;
		sendEmptyMessage(MSG_START_DOWNLOAD);
	}

	private void downLoadInBack()
	{
		manager = (DownloadManager) ctx
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
		apkName =downloadUrl.substring(downloadUrl.lastIndexOf("/"));
		request.setDestinationInExternalPublicDir("download", apkName);
		downloadId = manager.enqueue(request);
		Toast.makeText(ctx, "开始下载8868手游交易app", Toast.LENGTH_SHORT).show();
	}

	protected void installApk(File file)
	{
		
		if(!file.exists())
		{
			return;
		}
		// Only .apk files are handed to the package installer. NEW_TASK is required because
		// starting an activity from a non-Activity context needs it.
		if(!file.toString().endsWith(".apk")){
			return;
		}

		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// 执行动作
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		ctx.startActivity(intent);
	}
	
	public void writePreparedDataForAssitantApp()
	{
	}
}
