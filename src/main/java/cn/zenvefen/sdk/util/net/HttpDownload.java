/*
 * Downloads an HTTP resource into a local file and reports progress through an Android Handler
 * while doing it. The HTTP client, _context, userAgent and _responseCode come from HttpConnection.
 * downloadByGet streams a GET response to a path and puts sizes in Message.arg1. downloadByPost
 * goes through startDownload, which posts a body, prepares the target directory and file, and puts
 * sizes in Message.obj as Long. Both run on the calling thread and need a non-null handler.
 */
package cn.zenvefen.sdk.util.net;

import android.os.Handler;
import android.os.Message;

import cn.zenvefen.sdk.codec.M1;
import cn.zenvefen.sdk.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 网络下载类
 * 
 * 
 */
public class HttpDownload extends HttpConnection {

	private static final String CLASS_NAME = "HttpDownload";

	/**
	 * These are the Message.what codes sent to the caller's handler. Which ones are sent, and
	 * whether data is in arg1 or obj, depends on the download method.
	 */
	public static final int START = 0;
	public static final int EXCEPTION = 1;
	public static final int PROCESS = 2;
	public static final int SUCC = 3;
	public static final int CONNECT_EXCEPTION = 4;
	public static final int SDCARD_CANNOT_ACCESS = 5;
	public static final int SYS_EXCEPTION = 6;
	public static final int FILE_CANNOT_ACCESS = 7;
	public static final int CONNECT_TIMEOUT = 8;

	/**
	 * GET URL资源
	 * @param url 下载地址
	 * @param toFilePath 要保存到本地的文件路径
	 * @param handler 接收下载进度消息
	 * @return true下载成功 false 失败
	 */
	public boolean downloadByGet(String url, String toFilePath,
			Handler handler) {

		// A new client is built for each call and shut down at the end of the normal paths.
		DefaultHttpClient httpClient = buildDefalutHttpClient(_context,
				userAgent);
		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader("Accept-Encoding",
				"application/x-www-form-urlencoded");
		boolean isSucc = false;
		try {

			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity hce = response.getEntity();
			// 将文件长度放在START消息的arg1字段返回
			// 如果响应成功，将文件长度赋值到arg1字段，否则为0值
			Message msg = new Message();
			msg.what = START;
			if (response.getStatusLine().getStatusCode() == 200) {
				// The length is cast to int and is -1 when the server gives none. For example, a
				// 2,048,000-byte body sends arg1 = 2048000.
				msg.arg1 = (int) hce.getContentLength();
			} else {
				msg.arg1 = 0;
			}
			// START goes out even for a non-200 response, with arg1 0. After it the method returns
			// false with no further message.
			handler.sendMessage(msg);
			// 为防止下载假数据，对其做校验
			if (response.getStatusLine().getStatusCode() != 200) {
				Logger.error(CLASS_NAME, "downloadByGet", "下载地址：" + url
						+ "非200响应出错！");
				httpClient.getConnectionManager().shutdown();
				return false;
			}
			InputStream is = hce.getContent();
			File fn = new File(toFilePath);
			// createNewFile does nothing if the file exists; the FileOutputStream below then
			// truncates it.
			fn.createNewFile();
			FileOutputStream fs = new FileOutputStream(fn);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0; // 已下载的总字节数
			while ((len = is.read(buffer)) > 0) {
				fs.write(buffer, 0, len);
				total += len;
				// PROCESS carries the running byte count in arg1. For example, after three full
				// 1024-byte reads arg1 is 3072.
				Message message = Message.obtain(handler, PROCESS, total, 0);
				handler.sendMessage(message);
			}
			fs.close();
			is.close();
			// Success needs at least as many bytes as the declared length, so an unknown length
			// (-1) accepts any total. For example, a length of 5000 with 4096 bytes received sends
			// SYS_EXCEPTION with arg1 0.
			if (!(total >= (int) hce.getContentLength() && response.getStatusLine()
					.getStatusCode() == 200)) {
				Message message = Message.obtain(handler, SYS_EXCEPTION, 0, 0);
				handler.sendMessage(message);
				isSucc = false;
			} else {
				Message message = Message.obtain(handler, SUCC, 0, 0);
				handler.sendMessage(message);
				isSucc = true;
			}
			// 关闭所有连接
			httpClient.getConnectionManager().shutdown();
			Logger.info(CLASS_NAME, "downloadByGet", "下载文件：" + url + "成功！");
		} catch (Exception e) {
			Logger.error(CLASS_NAME, "downloadByGet", "下载文件：" + url + "出错！", e);
			e.printStackTrace();
			// arg1 -1 marks a thrown exception, which the caller can tell apart from the arg1 0 of
			// a length mismatch.
			Message message = Message.obtain(handler, SYS_EXCEPTION, -1, 0);
			handler.sendMessage(message);
		}
		return isSucc;
	}

	private boolean startDownload(String url, byte[] requestData,
			Handler handler, String rootDir, String fileName) {
		// A null body is posted as an empty byte array.
		if (requestData == null) {
			requestData = new byte[0];
		}
		// Without a connected network the method sets _responseCode to -1 and returns false
		// without sending any handler message.
		if (!APNUtil.isNetworkAvailable(_context)) {
			// 没网络
			_responseCode = -1;
			return false;
		}
		DefaultHttpClient httpClient = null;
		String msg = "";
		try {
			httpClient = buildDefalutHttpClient(_context, userAgent);
			HttpResponse httpResponse;
			HttpPost httpPost = new HttpPost(url);
			httpPost.setHeader("Accept-Encoding","application/x-www-form-urlencoded");
			
			msg = "Http Request Post UrlAddr:" + url + "\n";
			httpPost.setEntity(new ByteArrayEntity(requestData));
			httpResponse = httpClient.execute(httpPost);
			HttpEntity entity = httpResponse.getEntity();
			long fileSize = entity.getContentLength();
			// A length of 0 or an unknown length (-1) is rejected with CONNECT_EXCEPTION before
			// any file is touched, so the size is always known before START is sent.
			if (fileSize <= 0) {
				Logger.error(CLASS_NAME, "privateStartDownload","download logger error, fileSize is:" + fileSize);
				handler.sendMessage(Message.obtain(handler, CONNECT_EXCEPTION, 0));// 发送连接异常消息
				return false;
			} else {
				// 保存文件步骤
				// 1、检查目录不存在，若不存在则创建目录
				try {
					File dir = new File(rootDir);
					if (!dir.exists()) {// 如果文件夹不存在
						dir.mkdirs();// 那就创建一个新的
					} else if (!dir.isDirectory()) { // 如果文件存在但不是文件夹
						dir.delete();// 删除它
						dir.mkdir();// 创建文件夹
					}
				} catch (Exception e2) {
					e2.printStackTrace();
					handler.sendMessage(Message.obtain(handler,
							FILE_CANNOT_ACCESS, 0));// 发送目录无法访问消息
					return false;
				}

				// 2、检查文件是否是目录，若是目录，则直接删除
				File file = new File(rootDir + File.separator + fileName);
				// Only a directory at the target path is removed. An existing regular file is
				// truncated by the FileOutputStream that follows.
				if (file.exists() && file.isDirectory()) { // 如果已经存在目录
					file.delete();// 删除它
					file.createNewFile();// 创建新文件，保存资源
				}
				FileOutputStream fileOutputStream = new FileOutputStream(
						file);
				InputStream inputStream = entity.getContent();
				if (inputStream == null) {
					Logger.error(CLASS_NAME, "privateStartDownload",
							"download logger error, getInputStream is null.");
					handler.sendMessage(Message.obtain(handler, SYS_EXCEPTION, 0));// 无法获取输入流
					return false;
				} else {
					byte[] buffer = new byte[1024];
					long revFileSize = 0;
					int temp = 0;
					int readCount = 0; // 已读取的次数
					// 发送文件大小，供上层显示进度
					handler.sendMessage(Message.obtain(handler, START,fileSize));
					while (true) {
						temp = inputStream.read(buffer);// 读取1kb数据
						// 判断假m1
						if (readCount == 0 && M1.isEncoded(buffer)) {// 首块数据为m1加密时放弃下载
							Logger.debug(CLASS_NAME, "startDownload","文件下载是m1加密，不予解决");
							fileOutputStream.close();
							inputStream.close();
							file.delete();
							handler.sendMessage(Message.obtain(handler, CONNECT_EXCEPTION, 0));
							return false;
						}
						readCount++;
						// read returns -1 at end of stream. This test comes after the first-buffer
						// check, so the check also runs when the very first read hits the end.
						if (temp < 0) {
							break;
						} // 如果小于0，说明已经读完，跳出循环。
						fileOutputStream.write(buffer, 0, temp);// 向文件输入数据
						revFileSize += temp;// 累计已下载字节数
						// PROCESS carries the running byte count in obj as a Long.
						handler.sendMessage(Message.obtain(handler, PROCESS,revFileSize));// 发送当前已下载字节数
					}
					fileOutputStream.close();
					inputStream.close();
					Logger.debug(CLASS_NAME, "privateStartDownload","revSize:" + revFileSize + ", fileSize:"
									+ fileSize);
					// An exact match is required, unlike the >= check in downloadByGet. For
					// example, 10240 bytes declared and 9216 received sends EXCEPTION.
					if (revFileSize == fileSize) {// 下载完成
						handler.sendMessage(Message.obtain(handler, SUCC, 0));
						return true;
					} else { // 出错
						Logger.error(CLASS_NAME, "privateStartDownload","download logger failed. because revFileSize != fileSize!");
						handler.sendMessage(Message.obtain(handler, EXCEPTION, 0));// 无指定错误，异常错误
						return false;
					}
				}
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			_responseCode = -3;
			// A connect timeout gets its own CONNECT_TIMEOUT message; every other exception below
			// becomes CONNECT_EXCEPTION.
			handler.sendMessage(Message.obtain(handler, CONNECT_TIMEOUT, 0));
			Logger.error(CLASS_NAME, "privateStartDownload", msg
					+ e.toString().split("\n|\r")[0]);
		} catch (Exception e) {
			handler.sendMessage(Message.obtain(handler,CONNECT_EXCEPTION, 0));
			Logger.error(CLASS_NAME, "privateStartDownload","install" + msg + e.toString().split("\n|\r")[0]);
		} finally {
			// This runs on every exit from the try, returns included, so once the network check
			// has passed, _responseCode is left at -2.
			_responseCode = -2;
			if (httpClient != null) {
				// httpClient is null only if building the client threw, so every client that was
				// built gets shut down.
				httpClient.getConnectionManager().shutdown();
			}
		}
		return false;
	}

	/**
	 * 以POST方式请求指定URL的内容，并保存到指定路径。<br>
	 * 本方法同步执行，通过handler返回进度：
	 * <p>
	 * {@link HttpDownload#START} : obj为{@link Long}型的资源大小，用于计算进度。<br>
	 * {@link HttpDownload#PROCESS} : obj为{@link Long}型的已下载字节数。<br>
	 * {@link HttpDownload#SUCC} : 下载成功。<br>
	 * {@link HttpDownload#EXCEPTION} : 下载大小与资源大小不一致。<br>
	 * {@link HttpDownload#CONNECT_EXCEPTION} : 连接或下载异常。<br>
	 * {@link HttpDownload#SYS_EXCEPTION} : 无法获取输入流。<br>
	 * {@link HttpDownload#FILE_CANNOT_ACCESS} : 保存目录无法访问。
	 * 
	 * @param url
	 *            请求地址URL
	 * @param requestData
	 *            请求的数据参数，可为空
	 * @param handler
	 *            接收进度消息
	 * @param rootDir
	 *            文件保存根目录<br>
	 *            如果目录不存在，会自动创建。
	 * @param fileName
	 *            保存时的文件名
	 * @return true下载成功 false 失败
	 */
	public boolean downloadByPost(String url, byte[] requestData,
			Handler handler,String rootDir, String fileName) {
		// The call and its handler messages are exactly those of startDownload.
		return startDownload(url,requestData, handler, rootDir, fileName);
	}
}
