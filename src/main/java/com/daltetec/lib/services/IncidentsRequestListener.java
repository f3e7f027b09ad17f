/*
 * Handles the result of an incidents request and syncs it into the local cache database. On
 * failure it only logs. On success it starts a max-priority worker thread. When map contents are
 * enabled, the worker upserts each incident, replaces its comments and drops session entries for
 * reported incidents the server now returns. It then deletes cached incidents that are neither
 * received nor still reported, and broadcasts an "Incidents" update carrying the service's
 * incidents timestamp.
 */
package com.daltetec.lib.services;

import android.content.Intent;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.daltetec.lib.helpers.StartupManager;
import com.daltetec.lib.helpers.TNCacheDataBaseHelper;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.mytraffic.entity.ExtentedIncidents;
import com.daltetec.lib.mytraffic.entity.IncidentComment;
import com.daltetec.lib.mytraffic.entity.IncidentExtended;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;

final class IncidentsRequestListener implements
		com.octo.android.robospice.request.listener.RequestListener {
	final MapContentsUpdateService service;
	private Thread worker;
	IncidentsRequestListener(MapContentsUpdateService service){
		this.service = service;
	}
	@Override
	public final void onRequestFailure(com.octo.android.robospice.persistence.exception.SpiceException e) {
		try{
		// The cause may be absent, so a failure here falls back to logging the exception's own
		// message.
		TNLog.info("Issue with get incidents request::" + e.getCause().getMessage());
		}catch(Exception e2){
			TNLog.info("Issue with get incidents request::" + e.getMessage());
		}
		
	}

	 
	@Override
	public final void onRequestSuccess(final Object o) {
		

		// The response object is cast on the calling thread, before the worker starts.
		final ExtentedIncidents inc = (ExtentedIncidents) o;
		worker = new Thread(new Runnable() {  
            public final void run() {
        		// Without a startup manager, or with map contents disabled, nothing is written and
        		// no broadcast is sent.
        		if(StartupManager.isInstanceNull() || !StartupManager.getInstance().isMapContentsEnabled()  ){
        			return ;
        		}
		 		ArrayList<Integer> incidentIes = new ArrayList<Integer>();
    			// getInstance throws NullPointerException when no helper exists yet; the catch
    			// creates one with the service as context.
    			try{
    				  TNCacheDataBaseHelper.getInstance();
    			}catch(NullPointerException e){
    				TNCacheDataBaseHelper.initInstance(service);
    			}
    			
    			// Reported ids the server returns are removed both from the session and from this
    			// local list, so what is left are reports the server has not listed yet.
    			ArrayList<Integer> reported = UserSession.getInstance().getReportedIncidents();
    			for( IncidentExtended i : inc.getIncidents() ){
    				try {
        				TNLog.info("Adding OR Updating IN DB Incident ::" + i.getId() + " - " + i.getDescription());
    					TNCacheDataBaseHelper.getInstance().getIncidentDao().createOrUpdate(i);
        				// Existing comments of the incident are deleted before the received ones
        				// are stored, so comments missing from the response are dropped from the
        				// cache.
        				DeleteBuilder<IncidentComment, Integer> b = TNCacheDataBaseHelper.getInstance().getIncidentCommentDao().deleteBuilder();
        				b.where().eq("incidentid", i.getId());
        				TNCacheDataBaseHelper.getInstance().getIncidentCommentDao().delete(b.prepare());
        				
        				for(IncidentComment c : i.getIncidentComments()){
                			TNLog.info("Adding TO DB Comment::" + i.getId() + " - " + c.getComment());
                    		c.setIncident(i);
                    		TNCacheDataBaseHelper.getInstance().getIncidentCommentDao().createOrUpdate(c);
        				}
        				
        				// For example, reported [7, 9] with incident 7 received leaves [9]; remove
        				// gets an Integer, so it removes by value, not by index.
        				if(reported.contains(i.getId())){
        					UserSession.getInstance().removeReportedIncident(i.getId().intValue());
        					reported.remove(i.getId());
        				}
						// The id is kept only when every step above succeeded; an incident that
						// failed is then pruned below.
						incidentIes.add(i.getId());
					} catch (SQLException e) {
						TNLog.info( "Unable to create or Update Incident::" + i.toString());
					}catch(IllegalStateException e3){
						TNLog.info( "Unable to create or Update Incident::" + i.toString());
					}catch(NullPointerException e4){
						TNLog.debug(e4.getLocalizedMessage());
					}
    			}
    			
    			
    			 
    			try{
    				// The kept set is the received ids plus pending reports, e.g. received [7] and
    				// pending [9] keep rows 7 and 9 and delete the rest.
    				incidentIes.addAll(reported);
    				TNCacheDataBaseHelper.getInstance().removeOtherThanInIncidentsTable(incidentIes);
    			}catch(Exception e){
    				TNLog.info( "Unable to remove Incidents::" + incidentIes.toArray());
    			}
    			
    			// The broadcast is sent even when storing or pruning failed.
    			Intent intent = new Intent( "com.daltetec.lib.recivers.MapContentsUpdateBroadcastReceiver");
    			intent.putExtra("com.daltetec.lib.recivers.ContentType","Incidents");
    			intent.putExtra( "com.daltetec.lib.recivers.UpdateTime", service.incidentsUpdateTimeStamp  ); 
	  			service.sendBroadcast(intent);    			
            }  
		});
		worker.setPriority(Thread.MAX_PRIORITY);
		worker.start();
 
		// Set on the calling thread after the worker has started, while the broadcast reads the
		// field from the worker.
		service.incidentsUpdateTimeStamp = new Date().getTime();
		
	}

}
