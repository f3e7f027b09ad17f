/*
 * Provides the ORMLite SQLite helper for a cache database: a static instance obtained through
 * OpenHelperManager, lazily created DAOs for seven entity tables, and operations that clear or
 * prune tables. initInstance must run before getInstance, which throws otherwise. The schema
 * version is the value of AppVersion.getVersionCode, so a higher value triggers onUpgrade, which
 * drops all seven tables and recreates them through onCreate, discarding every cached row. close
 * releases the connection and nulls the cached DAOs so later getters fetch new ones.
 */
package com.daltetec.lib.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.daltetec.lib.incident.AppVersion;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.Camera;
import com.daltetec.lib.mytraffic.entity.CamerasByCell;
import com.daltetec.lib.mytraffic.entity.IncidentComment;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;
import com.daltetec.lib.mytraffic.entity.MyIncidentComment;
import com.daltetec.lib.mytraffic.entity.RouteReport;
import com.daltetec.lib.mytraffic.entity.TnBlockVideoDto;

import java.sql.SQLException;
import java.util.ArrayList;

public class TNCacheDataBaseHelper extends OrmLiteSqliteOpenHelper {
	
	private static TNCacheDataBaseHelper instance = null;
	
	private static final  String DATABASE_NAME =  "travelers_cache.db";
	
	
	
	private Dao<Camera,Integer> cameraDao = null;
	private Dao<CamerasByCell,Integer> camerasByCellDao = null;
	private Dao<IncidentExtended,Integer> incidentDao = null;
	private Dao<IncidentComment,Integer> incidentCommentDao = null;
	private Dao<MyIncidentComment,Integer> myIncidentCommentDao = null;
	private Dao<TnBlockVideoDto,String> blockVideoDao = null;
	private Dao<RouteReport, Integer> routeReportDao = null;


	
	public TNCacheDataBaseHelper(Context context) {
		// A null cursor factory selects SQLite's default cursors.
		super(context, DATABASE_NAME, null, AppVersion.getVersionCode(context));
		
	}

	/**
	 * Only drops the static reference; the helper is neither closed nor released through
	 * OpenHelperManager here.
	 */
	public static void deallocInctance(){
		instance = null;
	}
	
	
	
	public static TNCacheDataBaseHelper getInstance() {
		if(instance==null){
			// Throws instead of creating lazily, because building the helper needs a Context that
			// this accessor does not receive.
			throw new NullPointerException("There is no instance of database helper please call initInstance(Context context) before getting any instance");	
		}
		return instance;
	}

	/**
	 * Synchronized so that concurrent callers do not interleave their assignments; each call
	 * replaces the static reference with whatever OpenHelperManager returns for the application
	 * context, so no Activity context is kept.
	 */
	public static synchronized TNCacheDataBaseHelper initInstance(Context context){	
		instance = null;
		
		instance = (TNCacheDataBaseHelper) OpenHelperManager.getHelper(context.getApplicationContext(), TNCacheDataBaseHelper.class);
		
		return instance;
	
	}
	
	public static boolean isInstanceNull(){
		return instance==null;
	}
	
	/**
	 * Clears all records for incidents table
	 * @return true if successfully removed, false otherwise
	 */
	public boolean clearIncidentsTable(){

		// clearTable deletes every row but keeps the table and its schema; any SQLException is
		// logged and turned into false.
		boolean ret = true;
		try {
			TableUtils.clearTable(getConnectionSource(), IncidentExtended.class);
		} catch (SQLException e) {
			TNLog.info("Unable to remove data from incidents table::"+e.getMessage());
			ret = false;
		}
		return ret;
	}
	
	
	/**
	 * Clears all records for block videos table
	 * @return true if successfully removed, false otherwise
	 */
	public boolean clearBlockVideosTable(){
		// Same pattern as clearIncidentsTable, applied to the block videos table.
		boolean ret = true;
		try {
			TableUtils.clearTable(getConnectionSource(), TnBlockVideoDto.class);
		} catch (SQLException e) {
			TNLog.info("Unable to remove data from block videos table::"+e.getMessage());
			ret = false;
		}
		return ret;
	}
	
	
	@Override
	public void close() {
		// The connection is closed first; nulling the DAOs afterwards forces the next getter to
		// call getDao again instead of returning a DAO tied to the closed source.
		super.close();
		cameraDao = null;
		camerasByCellDao = null;
		incidentDao = null;
		incidentCommentDao = null;
		myIncidentCommentDao = null;
		blockVideoDao = null;
		routeReportDao = null;
	}
	
	
	public Dao<TnBlockVideoDto,String> getBlockVideosDao() throws SQLException {
		if (blockVideoDao == null) {
			blockVideoDao = getDao(TnBlockVideoDto.class);
			// Disabling the object cache makes each query build new objects rather than reuse
			// instances by id; the Camera and CamerasByCell DAOs keep the DAO's default setting.
			blockVideoDao.setObjectCache(false);
		}
		return blockVideoDao;
		
	}

	public Dao<Camera, Integer> getCameraDao() throws SQLException {
		if (cameraDao == null) {
			cameraDao = getDao(Camera.class);
		}
		return cameraDao;
	}
	
	
	public Dao<CamerasByCell, Integer> getCamerasByCellDao() throws SQLException {
		if (camerasByCellDao == null) {
			camerasByCellDao = getDao(CamerasByCell.class);
		}
		return camerasByCellDao;
	}

	
	public Dao<IncidentComment, Integer> getIncidentCommentDao() throws SQLException {
		if (incidentCommentDao == null) {
			incidentCommentDao = getDao(IncidentComment.class);
			incidentCommentDao.setObjectCache(false);
		}
		return incidentCommentDao;
	}
	
	
	public Dao<IncidentExtended, Integer> getIncidentDao() throws SQLException {
		if (incidentDao == null) {
			incidentDao = getDao(IncidentExtended.class);
			incidentDao.setObjectCache(false);
		}
		return incidentDao;
	}
	
	
	public Dao<MyIncidentComment, Integer> getMyIncidentCommentDao()  throws SQLException {
		if (myIncidentCommentDao == null) {
			myIncidentCommentDao = getDao(MyIncidentComment.class);
			myIncidentCommentDao.setObjectCache(false);
		}
		return myIncidentCommentDao;
	}
	
	
	public Dao<RouteReport, Integer> getRouteReportDao()  throws SQLException {
		if (routeReportDao == null) {
			routeReportDao = getDao(RouteReport.class);
			routeReportDao.setObjectCache(false);
		}
		return routeReportDao;
	}

	
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			// Every entity class needs its table here and a matching drop in onUpgrade, or it is
			// lost after a version change.
			TableUtils.createTable(connectionSource, Camera.class);
			TableUtils.createTable(connectionSource, CamerasByCell.class);
			TableUtils.createTable(connectionSource, IncidentExtended.class);
			TableUtils.createTable(connectionSource, IncidentComment.class);
			TableUtils.createTable(connectionSource, MyIncidentComment.class);
			TableUtils.createTable(connectionSource, TnBlockVideoDto.class);
			TableUtils.createTable(connectionSource, RouteReport.class);
		
		} catch (SQLException e) {		
			TNLog.info("Can't create database");
	        // Rethrown unchecked because onCreate cannot declare SQLException, so opening the
	        // database fails instead of going on with missing tables.
	        throw new RuntimeException(e);
		}
	}
		
	

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {
		
		try {
			TNLog.info("onUpgrade");
			
			// The true flag ignores errors, so a table that does not exist yet does not stop the
			// upgrade.
			TableUtils.dropTable(connectionSource, Camera.class, true);
			TableUtils.dropTable(connectionSource, CamerasByCell.class, true);
			TableUtils.dropTable(connectionSource, IncidentExtended.class, true);
			TableUtils.dropTable(connectionSource, IncidentComment.class, true);
			TableUtils.dropTable(connectionSource, MyIncidentComment.class, true);
			TableUtils.dropTable(connectionSource, TnBlockVideoDto.class, true);
			TableUtils.dropTable(connectionSource, RouteReport.class, true);
			
			// create tables with the new schema
			onCreate(database, connectionSource); 
			
			
		} catch (SQLException e) {
			TNLog.info("Can't drop databases");
	        throw new RuntimeException(e);
		}
		
	}
	
	
	/**
	 * Keeps only incidents whose id appears in incidentIds; with stored ids 3, 5 and 7 and a list
	 * of 3 and 7, only row 5 is deleted. Returns false after logging on any SQLException.
	 */
	public boolean removeOtherThanInIncidentsTable(ArrayList<Integer> incidentIds) {
		
		boolean ret = true;
		
		try {
			DeleteBuilder<IncidentExtended, Integer> deleteBuilder = getIncidentDao().deleteBuilder();
			// The where clause filters on the "id" column name, which must match the mapped column
			// of IncidentExtended.
			deleteBuilder.where().notIn("id",incidentIds).prepare();
			getIncidentDao().delete(deleteBuilder.prepare());
			
		} catch (SQLException e) {		
			TNLog.info("Unable to remove data from incidents table::"+e.getMessage());
			ret =  false;
		}
		
		return ret;
		
	}
	
	/**
	 * Same pruning as removeOtherThanInIncidentsTable, but keyed on the block video's String
	 * "blockId" column, so a list holding one id leaves at most that one row.
	 */
	public boolean removeOtherThanInBlockVideosTable(ArrayList<String> videoIds) {
		
		boolean ret = true;
		
		try {
			DeleteBuilder<TnBlockVideoDto,String> deleteBuilder = getBlockVideosDao().deleteBuilder();
			deleteBuilder.where().notIn("blockId",videoIds).prepare();
			getBlockVideosDao().delete(deleteBuilder.prepare());
			
		} catch (SQLException e) {		
			TNLog.info("Unable to remove data from block videos table::"+e.getMessage());
			ret =  false;
		}
		
		return ret;
		
	}
	
	
}
