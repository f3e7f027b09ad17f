/*
 * Handles the result of a block videos request and mirrors it into the local cache database. On
 * failure it only logs the cause, or the exception's message when there is no cause. On success a
 * max-priority worker thread runs, but only while a startup manager exists with map contents
 * enabled. The worker upserts each received video, then deletes cached videos whose block id was
 * not stored. No broadcast follows.
 */
package com.daltetec.lib.services;

import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.TnBlockVideoDto;
import com.daltetec.lib.mytraffic.entity.TnBlockVideos;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

final class VideosRequestListener implements
		com.octo.android.robospice.request.listener.RequestListener {
	final MapContentsUpdateService service;
	private Thread worker;
	VideosRequestListener(MapContentsUpdateService service){
		this.service = service;
	}
	@Override
	public final void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException e) {
		try{
		TNLog.info("Issue with get videos request::" + e.getCause().getMessage());
		}catch(Exception e2){
			TNLog.info("Issue with get videos request::" + e.getMessage());
		}
		
	}

	 
	@Override
	public final void onRequestSuccess(final Object o) {


		// The response is cast on the calling thread, before the worker starts.
		final TnBlockVideos inc = (TnBlockVideos) o;
		worker = new Thread(new Runnable() {  
            public final void run() {
        		if(StartupManager.isInstanceNull() || !StartupManager.getInstance().isMapContentsEnabled()  ){
        			return ;
        		}
		 		ArrayList<String> blockIdS = new ArrayList<String>();
    			// getInstance throws NullPointerException when no helper exists yet; the catch
    			// creates one with the service as context.
    			try{
    				  TNCacheDataBaseHelper.getInstance();
    			}catch(NullPointerException e){
    				TNCacheDataBaseHelper.initInstance(service);
    			}
    			for( TnBlockVideoDto v : inc.getVideos() ){
    				try {
        				TNLog.info( "Adding TO DB Video ::" + v.getBlockId() + " - " + v.getBlockName());
    					TNCacheDataBaseHelper.getInstance().getBlockVideosDao().createOrUpdate(v);
						// A block id is added only after its save succeeded, so a video that
						// failed to save is removed by the pruning step below.
						blockIdS.add(v.getBlockId());
					} catch (SQLException e) {
						TNLog.info( "Unable to create or Update Video::" + v.toString());
					}catch(IllegalStateException e3){
						TNLog.info( "Unable to create or Update Video::" + v.toString());
					}
    			}
    			
    			// Unlike the incidents listener, this step has no catch, so an exception from it
    			// ends the worker thread.
    			TNCacheDataBaseHelper.getInstance().removeOtherThanInBlockVideosTable(blockIdS);
            }  
		});
		worker.setPriority(Thread.MAX_PRIORITY);
		worker.start();

		// Set on the calling thread right after the worker starts, not when the database work
		// ends.
		service.videosUpdateTimeStamp = new Date().getTime();
		
	}

}
