/*
 * Static data access over two writable SQLite databases that are opened once, when the class is
 * first used: db holds login history, resource info and pay config, and sdkMsgDb holds the
 * per-game messages. Writes go through replace, so a row with the same primary key is overwritten
 * rather than duplicated. Passwords are stored as Base64 text of M1-encoded UTF-8 bytes and are
 * turned back on read. Readers log any SQLException and return an empty list, null or a default.
 * Writers are synchronized on the class, readers are not.
 */
package cn.zenvefen.sdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cn.zenvefen.sdk.codec.Base64;
import cn.zenvefen.sdk.codec.M1;
import cn.zenvefen.sdk.common.KUApplication;
import cn.zenvefen.sdk.entity.vo.LoginHistory;
import cn.zenvefen.sdk.entity.vo.PayConfig;
import cn.zenvefen.sdk.entity.vo.SDKMsg;
import cn.zenvefen.sdk.entity.vo.SDKResourceInfo;
import cn.zenvefen.sdk.log.Logger;
import cn.zenvefen.sdk.util.DateUtil;
import cn.zenvefen.sdk.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLite数据库操作处理类.<br>
 * 
 * 
 * 
 */
public class SDKSQLiteHelper {

	public static final String CLASS_NAME = SDKSQLiteHelper.class.getSimpleName();
	/**
	 * Shared by every login-history, resource and pay-config method.
	 */
	private static SQLiteDatabase db;
	/**
	 * Used only by the message methods.
	 */
	private static SQLiteDatabase sdkMsgDb;

	static {
		// This runs at class load, so KUApplication.getContext() must already return a usable
		// context; getWritableDatabase creates each file and runs its onCreate on first open.
		DatabaseContext dc = new DatabaseContext(KUApplication.getContext());
		SDCardSQLiteOpenHelper sch = new SDCardSQLiteOpenHelper(dc);
		db = sch.getWritableDatabase();

		SDKMsgSQLiteOpenHelper smsh = new SDKMsgSQLiteOpenHelper(dc);
		sdkMsgDb = smsh.getWritableDatabase();
	}

	public static final String TABLE_USER_LOGIN_HISTORY = "user_login_history";

	/**
	 * 添加游戏登录历史记录.
	 * @param gameId 游戏id
	 * @param gameName 游戏名称
	 * @param account 登录账号
	 * @param password 登录密码
	 * @param timestamp 登录时间
	 */
	public static synchronized void addLoginHistory(int gameId, String gameName, String account, String password,
			long timestamp) {
		// A null or empty password is stored unchanged; any other goes UTF-8 bytes, then M1, then
		// Base64 text, and on an encoding failure an empty string is stored instead.
		if (!StringUtil.isEmpty(password)) {
			try {
				byte[] srcData = password.getBytes("UTF-8");
				byte[] destData = M1.encode(srcData);
				password = Base64.encode(destData);
			} catch (UnsupportedEncodingException e) {
				Logger.error(CLASS_NAME, "addLoginHistory", "对密码进行M1加密失败", e);
				password = "";
			} 
		}
		
		ContentValues values = new ContentValues();
		values.put("game_id", gameId);
		values.put("game_name", gameName);
		values.put("account", account);
		values.put("password", password);
		// Stored exactly as given; getLoginHistory sorts on it and isFirstLoginToday compares it
		// with the start of today, so callers must use the same unit as DateUtil.
		values.put("t", timestamp);
		// 添加登录历史到数据库(若存在则直接更新)
		db.replace(TABLE_USER_LOGIN_HISTORY, null, values);
	}

	/**
	 * 获取游戏登录历史记录.
	 * @return 游戏登录历史记录列表
	 */
	public static List<LoginHistory> getLoginHistory() {
		List<LoginHistory> loginHistoryList = new ArrayList<LoginHistory>();
		
		Cursor cursor = null;
		try {
			// Newest ten rows by login time: offset 0, count 10.
			String sql = "select * from " + TABLE_USER_LOGIN_HISTORY + " order by t desc limit 0,10";
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				int gameId = cursor.getInt(cursor.getColumnIndex("game_id"));
				String gameName = cursor.getString(cursor.getColumnIndex("game_name"));
				String account = cursor.getString(cursor.getColumnIndex("account"));
				String password = cursor.getString(cursor.getColumnIndex("password"));
				long loginTime = cursor.getLong(cursor.getColumnIndex("t"));
				
				// Reverses the encoding from addLoginHistory. If the Base64-decoded bytes are not
				// recognised by M1.isEncoded, the stored string is kept as the password. On any
				// failure the password becomes empty, but the row is still added.
				if (!StringUtil.isEmpty(password)) {
					try {
						byte[] destData = password.getBytes("UTF-8");
						destData = Base64.decode(destData);
						
						if (M1.isEncoded(destData)) {
							StringBuffer sb = new StringBuffer();
							M1.decode(destData, sb);
							password = sb.toString();
						}
					} catch (Exception e) {
						Logger.error(CLASS_NAME, "getLoginHistory", "对密码进行M1解密失败", e);
						password = "";
					}
				}
				
				LoginHistory loginHistory = new LoginHistory(gameId, gameName, account, password, loginTime);
				loginHistoryList.add(loginHistory);
			}
		} catch (SQLException e) {
			Logger.error(CLASS_NAME, "getLoginHistory", "查询SQLite出现异常", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return loginHistoryList;
	}

	/**
	 * 根据条件删除某条登录记录.
	 * @param account 登录账号
	 * @return 删除是否成功
	 */
	public static boolean deleteLoginHistory(String account) {
		// account is the primary key, so at most one row goes and the result is true only when
		// that account existed.
		return db.delete(TABLE_USER_LOGIN_HISTORY, "account=?", new String[] { account }) > 0 ? true : false;
	}

	/**
	 * 清空登录记录.
	 * @return 清空是否成功
	 */
	public static boolean clearLoginHistory() {
		// Returns false when the table was already empty.
		return db.delete(TABLE_USER_LOGIN_HISTORY, null, null) > 0 ? true : false;
	}

	/*********************************************SDK 资源**************************************************/
	public static final String TABLE_SDK_RESOURCE = "sdk_resource";

	/**
	 * 设置保存SDK资源信息.
	 * @param sdkResourceInfo SDK资源信息
	 */
	public static synchronized void setSDKResourceInfo(SDKResourceInfo sdkResourceInfo) {
		// replace is keyed on the pair of version and filename. The same pair only refreshes
		// update_time, while a new version adds a row and older rows remain.
		int version = sdkResourceInfo.getVersion();
		String filename = sdkResourceInfo.getFilename();
		long updateTime = sdkResourceInfo.getUpdateTime();
		
		ContentValues values = new ContentValues();
		values.put("version", version);
		values.put("filename", filename);
		values.put("update_time", updateTime);
		
		db.replace(TABLE_SDK_RESOURCE, null, values);
	}

	/**
	 * 获取保存的SDK资源信息.<br>
	 * 该接口主要在更新SDK资源时使用.
	 * @return SDK资源信息
	 */
	public static SDKResourceInfo getSDKResourceInfo() {
		SDKResourceInfo sdkResourceInfo = null;
		try {
			// Takes the highest version; with only the seed row from table creation this yields
			// version 0 and 'sdk_resources.zip'. If the table is empty, null is returned.
			String sql = "select * from " + TABLE_SDK_RESOURCE + " order by version desc limit 0,1";
			Cursor cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				int version = cursor.getInt(cursor.getColumnIndex("version"));
				String filename = cursor.getString(cursor.getColumnIndex("filename"));
				long updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
				
				sdkResourceInfo = new SDKResourceInfo();
				sdkResourceInfo.setVersion(version);
				sdkResourceInfo.setFilename(filename);
				sdkResourceInfo.setUpdateTime(updateTime);
			}
			cursor.close();
		} catch (SQLException e) {
			Logger.error(CLASS_NAME, "getSDKResourceInfo", "查询SQLite出现异常", e);
		}
		
		return sdkResourceInfo;
	}
	
	/*******************************************支付配置************************************************/
	public static final String TABLE_GAME_PAY_CONFIG = "game_pay_config";

	/**
	 * 【废弃】添加游戏充值配置.
	 * @param payConfig 支付配置信息
	 */
	@Deprecated
	public static synchronized void addPayConfig(PayConfig payConfig) {
		// enable is written as 1 or 0, and getPayConfigs reads it back as true only for exactly 1.
		ContentValues values = new ContentValues();
		values.put("game_id", payConfig.getGameId());
		values.put("payway_id", payConfig.getPaywayId());
		values.put("payway_name", payConfig.getPaywayName());
		values.put("sequence", payConfig.getSequence());
		values.put("enable", payConfig.isEnable() ? 1 : 0);
		
		db.replace(TABLE_GAME_PAY_CONFIG, null, values);
	}
	
	/**
	 * 【废弃】获取配置好的支付信息.
	 * @param gameId 游戏id
	 * @return 支付配置信息列表
	 */
	@Deprecated
	public static List<PayConfig> getPayConfigs(int gameId) {
		List<PayConfig> payConfigList = new ArrayList<PayConfig>();
		
		Cursor cursor = null;
		try {
			// Rows come back in ascending sequence; gameId is an int, so it is concatenated
			// straight into the query.
			String sql = "select payway_id, payway_name, sequence, enable from " + TABLE_GAME_PAY_CONFIG 
					+ " where game_id=" + gameId + " order by sequence";
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				int paywayId = cursor.getInt(cursor.getColumnIndex("payway_id"));
				String paywayName = cursor.getString(cursor.getColumnIndex("payway_name"));
				int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
				boolean enable = (cursor.getInt(cursor.getColumnIndex("enable")) == 1 ? true : false);
				
				PayConfig payConfig = new PayConfig(gameId, paywayName, paywayId, sequence, enable);
				payConfigList.add(payConfig);
			}
		} catch (SQLException e) {
			Logger.error(CLASS_NAME, "getPayConfigs", "查询支付配置信息出现异常", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return payConfigList;
	}
	
	/******************************************SDK消息*************************************************/
	public static final String TABLE_SDK_MSG = "sdk_msg";
	
	/**
	 * 添加SDK消息.
	 * @param gameId 游戏id
	 * @param showText 展示的文字
	 * @param url 跳转链接
	 * @param delay 延迟时间
	 * @param duration 持续时间
	 * @param openType 打开方式
	 * @param viewType 展示形式
	 */
	public static synchronized void addSDKMsg(int gameId, String showText, String url, int delay, int duration, int openType, int viewType) {
		// game_id is the key, so each game keeps one message and a new one replaces the old.
		ContentValues values = new ContentValues();
		values.put("game_id", gameId);
		values.put("show_text", showText);
		values.put("url", url);
		values.put("delay", delay);
		values.put("duration", duration);
		values.put("open_type", openType);
		values.put("view_type", viewType);
		
		sdkMsgDb.replace(TABLE_SDK_MSG, null, values);
	}
	
	/**
	 * 获取对应游戏的SDK消息.
	 * @param gameId 游戏id
	 * @return SDK消息
	 */
	public static SDKMsg getSDKMsg(int gameId) {
		SDKMsg sdkMsg = null;
		
		Cursor cursor = null;
		try {
			// At most one row, because game_id is the key; null is returned when the game has no
			// message.
			String sql = "select * from " + TABLE_SDK_MSG + " where game_id=" + gameId + " limit 0,1";
			cursor = sdkMsgDb.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				int game_id = cursor.getInt(cursor.getColumnIndex("game_id"));
				String showText = cursor.getString( cursor.getColumnIndex("show_text"));
				String url = cursor.getString(cursor.getColumnIndex("url"));
				int delay = cursor.getInt(cursor.getColumnIndex("delay"));
				int duration = cursor.getInt(cursor.getColumnIndex("duration"));
				int openType = cursor.getInt(cursor.getColumnIndex("open_type"));
				int viewType = cursor.getInt(cursor.getColumnIndex("view_type"));
				
				sdkMsg = new SDKMsg(game_id, showText, url, delay, duration, openType, viewType);
			}
		} catch (SQLException e) {
			Logger.error(CLASS_NAME, "getSDKMsg", "查询SDK消息出现异常", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return sdkMsg;
	}
	
	/**
	 * 删除指定游戏SDK消息.
	 * @param gameId 游戏id
	 */
	public static void deleteMsg(int gameId) {
		// Only sdkMsgDb is touched; a game with no message deletes nothing.
		sdkMsgDb.delete(TABLE_SDK_MSG, "game_id=?", new String[]{ String.valueOf(gameId) });
	}
	
	/**
	 * 判断用户是否是今天首次登录.
	 * @param account 登录账号
	 * @return 是否是第一次登录
	 */
	public static boolean isFirstLoginToday(String account) {
		// Stays true when the account has no row or the query fails.
		boolean firstLogin = true;
		
		Cursor cursor = null;
		try {
			String sql = "select * from " + TABLE_USER_LOGIN_HISTORY + " where account=? limit 0,1";
			// String.valueOf turns a null account into the text "null".
			cursor = db.rawQuery(sql, new String[] { String.valueOf(account) });
			while (cursor.moveToNext()) {
				// addLoginHistory overwrites this row, so this must be checked before recording
				// the current login, or a login stamped today makes it return false. Because the
				// comparison is strict, a t equal to the start of today still counts as a first
				// login.
				long timestamp = cursor.getLong(cursor.getColumnIndex("t"));
				long timestampTodayStart = DateUtil.getTimestampTodayStart();
				
				//若此账号登陆时间是在今天凌晨之后,则认为不是第一次登录
				if (timestamp > timestampTodayStart) {
					firstLogin = false;
				}
			}
		} catch (SQLException e) {
			Logger.error(CLASS_NAME, "isFirstLoginToday", "查询SQLite出现异常", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return firstLogin;
	}
	
}
