/*
 * Stores splash screen records in a local SQLite table and picks the record that is active at a
 * given time, using the download path as the lookup key. Each method opens its own SplashDBHelper,
 * gets a writable database and closes it before returning, so no connection is kept between calls.
 * insert skips a row whose download path is already stored, and update changes only the non-null
 * fields of the row with the same path. getBestRecordByTime first deletes every record whose end
 * date has passed, then returns the first row whose start/end window contains the given time.
 */
package com.android.tutu.travel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.tutu.travel.common.TutuApplication;
import com.android.tutu.travel.splash.SplashInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Splash 的 db
 */
public class TutuSplashManager {

	private static final String NAME = "name";
	private static final String DOWNLOAD_PATH = "download_path";
	private static final String ID = "id";
	private static final String START_DATE = "start_date";
	private static final String END_DATE = "end_date";
	private static final String MAIN_URL = "main_url";
	private static final String MOBILE_TYPE = "mobile_type";
	private static final String SCREEN_TYPE = "screen_type";
	private static final String SAVE_PATH = "save_path";
	private static final String CHECK_SUM = "check_sum";
	private static final String TABLE_NAME = "splash";
	private static final String DATABASE_NAME = "splash.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * download_path is the only NOT NULL column and is the key for insert, update and delete, yet
	 * the schema does not make it unique; uniqueness rests only on the check in insert. Dates are
	 * stored as text and compared through SQLite datetime(), so they must be in a format
	 * datetime() accepts, such as 'YYYY-MM-DD HH:MM:SS'.
	 */
	private static final String CREATE_TABLE = "create table if not exists splash (id integer primary key autoincrement,name text,start_date text,end_date text,main_url text,mobile_type text,screen_type text,download_path text not null,save_path text,check_sum text);";
	private static TutuSplashManager instance = null;

	private TutuSplashManager() {
	}

	/**
	 * Double-checked creation: the null test is repeated inside the class lock so that two threads
	 * racing on the first call build one instance.
	 */
	public static TutuSplashManager getInstance() {
		if (instance == null) {
			synchronized (TutuSplashManager.class) {
				if (instance == null) {
					instance = new TutuSplashManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 添加启动页记录
	 * 
	 * @param infoBean
	 * @return
	 */
	public boolean insert(SplashInfoBean infoBean) {
		boolean isAddSuccess = false;

		// A null bean counts as success, since there is nothing to add.
		if (infoBean == null) {
			isAddSuccess = true;
		} else {
			SplashDBHelper mDBHelper = new SplashDBHelper(TutuApplication.getContext());
			SQLiteDatabase mDb = mDBHelper.getWritableDatabase();
			if (mDb == null) {
				isAddSuccess = false;
			} else {
				// 判断是否有此条数据,没有才进行插入操作
				if (!isExistByDownloadPath(infoBean.getAttachment())) {
					ContentValues initialValues = new ContentValues();

					initialValues.put(NAME, infoBean.getName());
					initialValues.put(START_DATE, infoBean.getStartDate());
					initialValues.put(END_DATE, infoBean.getEndDate());
					initialValues.put(MAIN_URL, infoBean.getMainUrl());
					initialValues.put(MOBILE_TYPE, infoBean.getMobileType());
					initialValues.put(SCREEN_TYPE, infoBean.getScreenType());
					initialValues.put(DOWNLOAD_PATH, infoBean.getAttachment());
					initialValues.put(SAVE_PATH, infoBean.getSavePath());
					initialValues.put(CHECK_SUM, infoBean.getCheckSum());

					// SQLiteDatabase.insert returns the new row id, or -1 on failure, so any other
					// value means the row was written.
					if (mDb.insert(TABLE_NAME, null, initialValues) != -1) {
						isAddSuccess = true;
					}
				}
				if (mDb != null) {
					mDb.close();
				}
			}
		}

		return isAddSuccess;
	}

	/**
	 * 通过download_path查某条记录
	 * 
	 * @param download_path
	 * @return
	 */
	private boolean isExistByDownloadPath(String download_path) {
		// result starts true, so if no database is obtained the path is reported as existing and
		// insert skips the row.
		boolean result = true;
		boolean flag = false;// 默认设置没有此条数据
		SplashDBHelper mDBHelper = new SplashDBHelper(TutuApplication.getContext());
		SQLiteDatabase mDb = mDBHelper.getWritableDatabase();
		if (mDb != null) {
			String[] columns = new String[] { NAME, START_DATE, END_DATE, MAIN_URL, MOBILE_TYPE, SCREEN_TYPE, DOWNLOAD_PATH, SAVE_PATH, CHECK_SUM };
			String selection = DOWNLOAD_PATH + "= ?";
			String[] selectionArray = new String[] { download_path };
			// Only whether any row matches matters: the loop walks every match just to set flag,
			// and neither the column list nor the ordering changes the answer.
			Cursor c = mDb.query(TABLE_NAME, columns, selection, selectionArray, null, null, ID + " DESC");
			if (c != null) {
				while (c.moveToNext()) {
					flag = true;// 有此条数据
				}
				c.close();
			}
			if (mDb != null) {
				mDb.close();
			}
			result = flag;
		}
		return result;
	}

	/**
	 * 通过download_path删除某条记录
	 * 
	 * @param download_path
	 * @return
	 */
	private boolean deleteByDownloadPath(String download_path) {

		boolean flag = true;

		SplashDBHelper mDBHelper = new SplashDBHelper(TutuApplication.getContext());
		SQLiteDatabase mDb = mDBHelper.getWritableDatabase();
		if (mDb == null) {
			flag = false;
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("delete from " + TABLE_NAME);
			sb.append(" where ");
			sb.append(DOWNLOAD_PATH + " = ?");
			// The path is bound as a parameter. flag becomes true once execSQL returns, whether or
			// not any row matched; execSQL reports SQL errors by throwing SQLException, not
			// through a return value.
			mDb.execSQL(sb.toString(), new Object[] { download_path });
			flag = true;
			if (mDb != null) {
				mDb.close();
			}
		}
		return flag;

	}

	/**
	 * 获取表中最新一条记录的id
	 * 
	 * @param db
	 * @return
	 */
	private int getLastId(SQLiteDatabase db) {
		int last_id = -1;
		// Reads the id column of every row and keeps the value on the final cursor row; -1 means
		// the table is empty, and update uses it as that test.
		Cursor c = db.query(TABLE_NAME, new String[] { ID }, null, null, null, null, null);
		if (c != null) {
			if (c.moveToLast()) {
				last_id = c.getInt(0);
			}
			c.close();
		}
		return last_id;
	}

	/**
	 * 获取表中第一条记录的id
	 * 
	 * @param db
	 * @return
	 */
	@SuppressWarnings("unused")
	private int getFirstId(SQLiteDatabase db) {
		int first_id = -1;
		Cursor c = db.query(TABLE_NAME, new String[] { ID }, null, null, null, null, null);
		if (c != null) {
			if (c.moveToNext()) {
				first_id = c.getInt(0);
			}
			c.close();
		}
		return first_id;
	}

	/**
	 * 按download_path更新记录中非空的字段
	 * 
	 * @param infoBean
	 * @return
	 */
	public boolean update(SplashInfoBean infoBean) {
		boolean updateSuccess = false;
		SplashDBHelper mDBHelper = new SplashDBHelper(TutuApplication.getContext());
		SQLiteDatabase mDb = mDBHelper.getWritableDatabase();
		if (mDb == null) {
			updateSuccess = false;
		} else {
			ContentValues cv = new ContentValues();
			// Fields whose getters return null are left out of cv, so a bean with only some fields
			// set overwrites just those columns and keeps the rest of the row.
			if (infoBean.getName() != null) {
				cv.put(NAME, infoBean.getName());
			}
			if (infoBean.getStartDate() != null) {
				cv.put(START_DATE, infoBean.getStartDate());
			}
			if (infoBean.getEndDate() != null) {
				cv.put(END_DATE, infoBean.getEndDate());
			}
			if (infoBean.getMainUrl() != null) {
				cv.put(MAIN_URL, infoBean.getMainUrl());
			}
			if (infoBean.getMobileType() != null) {
				cv.put(MOBILE_TYPE, infoBean.getMobileType());
			}
			if (infoBean.getScreenType() != null) {
				cv.put(SCREEN_TYPE, infoBean.getScreenType());
			}
			if (infoBean.getAttachment() != null) {
				cv.put(DOWNLOAD_PATH, infoBean.getAttachment());
			}
			if (infoBean.getSavePath() != null) {
				cv.put(SAVE_PATH, infoBean.getSavePath());
			}
			if (infoBean.getCheckSum() != null) {
				cv.put(CHECK_SUM, infoBean.getCheckSum());
			}
			// Short-circuit order matters: an empty table (getLastId gives -1) or a null
			// attachment stops before mDb.update runs. Success means at least one row with that
			// download path changed; a bean whose path matches no row gets 0 back and returns
			// false.
			if ((getLastId(mDb) != -1) && (infoBean.getAttachment() != null)
					&& (mDb.update(TABLE_NAME, cv, DOWNLOAD_PATH + " = ?", new String[] { infoBean.getAttachment() }) > 0)) {
				updateSuccess = true;
			}
			if (mDb != null) {
				mDb.close();
			}
		}

		return updateSuccess;
	}

	/**
	 * 获取所有启动页记录
	 * 
	 * @return
	 */
	public List<SplashInfoBean> getAllRecords() {
		List<SplashInfoBean> list = new ArrayList<SplashInfoBean>();
		SplashDBHelper mDBHelper = new SplashDBHelper(TutuApplication.getContext());
		SQLiteDatabase mDb = mDBHelper.getWritableDatabase();
		if (mDb != null) {
			String[] columns = new String[] { NAME, START_DATE, END_DATE, MAIN_URL, MOBILE_TYPE, SCREEN_TYPE, DOWNLOAD_PATH, SAVE_PATH, CHECK_SUM };
			// Rows come newest first by id, but the id itself is not copied into the beans.
			Cursor c = mDb.query(TABLE_NAME, columns, null, null, null, null, ID + " DESC");
			if (c != null) {
				while (c.moveToNext()) {
					SplashInfoBean record = new SplashInfoBean();
					record.setName(c.getString(c.getColumnIndex(NAME)));
					record.setStartDate(c.getString(c.getColumnIndex(START_DATE)));
					record.setEndDate(c.getString(c.getColumnIndex(END_DATE)));
					record.setMainUrl(c.getString(c.getColumnIndex(MAIN_URL)));
					record.setMobileType(c.getString(c.getColumnIndex(MOBILE_TYPE)));
					record.setScreenType(c.getString(c.getColumnIndex(SCREEN_TYPE)));
					record.setAttachment(c.getString(c.getColumnIndex(DOWNLOAD_PATH)));
					record.setSavePath(c.getString(c.getColumnIndex(SAVE_PATH)));
					record.setCheckSum(c.getString(c.getColumnIndex(CHECK_SUM)));
					list.add(record);
				}
				c.close();
			}
			if (mDb != null) {
				mDb.close();
			}
		}
		return list;
	}

	/**
	 * 查询需要删除掉的记录
	 * 
	 * @return
	 */
	private List<SplashInfoBean> getDeleteRecordsByTime(String nowTime) {
		List<SplashInfoBean> list = new ArrayList<SplashInfoBean>();
		SplashDBHelper mDBHelper = new SplashDBHelper(TutuApplication.getContext());
		SQLiteDatabase mDb = mDBHelper.getWritableDatabase();
		if (mDb != null) {
			StringBuffer sql = new StringBuffer();
			sql.append("select * ");
			sql.append(" from " + TABLE_NAME);
			sql.append(" where ");
			// datetime() on both sides turns the text dates into normalized times before
			// comparing. A record whose end date is at or before nowTime counts as expired. An end
			// date that datetime() cannot parse gives NULL, so that row is never selected here and
			// never purged.
			sql.append("datetime(" + END_DATE + ")" + " <= datetime(?)");
			// A null nowTime becomes the text "null" through String.valueOf, which datetime()
			// cannot parse, so no row matches.
			Cursor cursor = mDb.rawQuery(sql.toString(), new String[] { String.valueOf(nowTime) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SplashInfoBean record = new SplashInfoBean();
					record.setName(cursor.getString(cursor.getColumnIndex(NAME)));
					record.setStartDate(cursor.getString(cursor.getColumnIndex(START_DATE)));
					record.setEndDate(cursor.getString(cursor.getColumnIndex(END_DATE)));
					record.setMainUrl(cursor.getString(cursor.getColumnIndex(MAIN_URL)));
					record.setMobileType(cursor.getString(cursor.getColumnIndex(MOBILE_TYPE)));
					record.setScreenType(cursor.getString(cursor.getColumnIndex(SCREEN_TYPE)));
					record.setAttachment(cursor.getString(cursor.getColumnIndex(DOWNLOAD_PATH)));
					record.setSavePath(cursor.getString(cursor.getColumnIndex(SAVE_PATH)));
					record.setCheckSum(cursor.getString(cursor.getColumnIndex(CHECK_SUM)));
					list.add(record);
				}
				cursor.close();
			}
			if (mDb != null) {
				mDb.close();
			}
		}
		return list;
	}

	/**
	 * 通过开始时间跟结束时间，查找对应记录
	 * 
	 * @param nowTime
	 *            当前时间
	 * @return 返回查询结果
	 */
	public SplashInfoBean getBestRecordByTime(String nowTime) {
		// 首先把已过期的数据清除
		List<SplashInfoBean> deleteList = getDeleteRecordsByTime(nowTime);
		if (null != deleteList && deleteList.size() > 0) {
			// Each expired row is removed by its download path, which deletes every row sharing
			// that path; each delete opens its own connection.
			for (SplashInfoBean infoBean : deleteList) {
				// 删除记录
				deleteByDownloadPath(infoBean.getAttachment());
			}
		}

		// Returned even when no row matches, as a freshly built bean with none of its setters
		// called, so callers get an empty bean rather than null.
		SplashInfoBean record = new SplashInfoBean();
		SplashDBHelper mDBHelper = new SplashDBHelper(TutuApplication.getContext());
		SQLiteDatabase mDb = mDBHelper.getWritableDatabase();
		StringBuffer sql = new StringBuffer();
		sql.append("select * ");
		sql.append(" from " + TABLE_NAME);
		sql.append(" where ");
		// The window is half-open, start <= now < end. A record whose end time equals nowTime
		// fails here, and the purge above has already deleted it because that query uses <=.
		sql.append(" datetime(" + START_DATE + ")" + " <= datetime(?) ");
		sql.append(" and ");
		sql.append(" datetime(?)" + " < datetime(" + END_DATE + ") ");
		String timeArg = String.valueOf(nowTime);
		// Both placeholders take the same time string, one for each side of the window.
		Cursor cursor = mDb.rawQuery(sql.toString(), new String[] { timeArg, timeArg });
		if (cursor != null) {
			// Only the first matching row is read; with no ORDER BY, SQLite decides which of
			// several overlapping records is returned.
			if (cursor.moveToNext()) {
				record.setName(cursor.getString(cursor.getColumnIndex(NAME)));
				record.setStartDate(cursor.getString(cursor.getColumnIndex(START_DATE)));
				record.setEndDate(cursor.getString(cursor.getColumnIndex(END_DATE)));
				record.setMainUrl(cursor.getString(cursor.getColumnIndex(MAIN_URL)));
				record.setMobileType(cursor.getString(cursor.getColumnIndex(MOBILE_TYPE)));
				record.setScreenType(cursor.getString(cursor.getColumnIndex(SCREEN_TYPE)));
				record.setAttachment(cursor.getString(cursor.getColumnIndex(DOWNLOAD_PATH)));
				record.setSavePath(cursor.getString(cursor.getColumnIndex(SAVE_PATH)));
				record.setCheckSum(cursor.getString(cursor.getColumnIndex(CHECK_SUM)));
			}
			cursor.close();
		}
		if (mDb != null) {
			mDb.close();
		}
		return record;
	}

	/**
	 * 启动页记录的数据库辅助管理类
	 */
	private static class SplashDBHelper extends SQLiteOpenHelper {

		/**
		 * Every manager call builds a new helper on splash.db at version 1; onCreate builds the
		 * table the first time the file is opened.
		 */
		public SplashDBHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL(CREATE_TABLE);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		/**
		 * With the version fixed at 1 this never runs. Raising DATABASE_VERSION without adding
		 * steps here leaves the existing table unchanged.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}
}
