package com.daltetec.lib.helpers;

import android.content.Context;
import android.content.Intent;

import com.daltetec.lib.gcm.TNGCMRegistrationService;
import com.daltetec.lib.incident.AppVersion;
import com.daltetec.lib.incident.TNLog;
import com.daltetec.lib.services.BreadCrumbService;
import com.daltetec.lib.services.MapContentsUpdateService;

/**
 * Lazy singleton without synchronization. stopServices drops the instance, so the next getInstance
 * builds a manager with all flags false.
 */
public final class  StartupManager{
	
	private static StartupManager instance = null;
	
	private boolean initialized = false;
	
	private boolean servicesStarted = false;
	
	private boolean breadCrumbEnabled = false;
	private boolean mapContentsEnabled = false;
	private boolean gcmRegistrationEnabled = false;
	
	public static StartupManager getInstance(){
		if(instance == null){
			instance =  new StartupManager();
		}
		return instance;
	}
	
	public final void setBreadCrumbEnabled(boolean breadCrumbEnabled) {
		this.breadCrumbEnabled = breadCrumbEnabled;
	}



	public final void setMapContentsEnabled(boolean mapContentsEnabled) {
		this.mapContentsEnabled = mapContentsEnabled;
	}

	public final void setGcmRegistrationEnabled(boolean gcmRegistrationEnabled) {
		this.gcmRegistrationEnabled = gcmRegistrationEnabled;
	}


	/**
	 * Checks if StartupManger instance is null
	 *
	 * @return true if there is no startup manager instance, false otherwise
	 */
	public static boolean isInstanceNull(){
		return instance==null;
	}	
		

	
	/**
	 * initializes the setting helpers and singletons that are not yet initialized
	 * @param context -  context to init helpers  
	 */
	public static void initHelpers(Context context){
		
		
		// Environment is only loaded when AppConfig has no instance yet. Failures are logged and
		// swallowed, so startup continues.
		if(AppConfig.isInstanceNull()){
			try{
				AppConfig.getInstance().init(context);
				Environment.getInstance().load(context);
			} catch (Exception e) {
				TNLog.info("Unable to init  DefaultPreferencesHelper"+e.getMessage());
				
			}
		}
		
		if(UserSession.isUninitialized()){
			try{
				UserSession.getInstance().load(context);
			} catch (Exception e) {
				TNLog.info("Unable to init  UserDefaultsHelper"+e.getMessage());
				
			}
		}
		
		
	}

	/**
	 * initializes all singletons and helpers needed by the app once,
	 * then sets the initialized flag to true.
	 * if start is true the method startServices is invoked afterwards
	 * 
	 * 
	 * @param context, Context, used to initialize settings, helpers and singletons
	 * @param start, boolean, whether the services should be started
	 */
	public final void initialize(Context context, boolean start){
		
		// Runs once until stopServices clears the flag. The start request below is still honored
		// on later calls.
		if(!initialized) {
			if(AppConfig.isInstanceNull()) {
				try {
					Environment.getInstance().load(context);
					AppConfig.getInstance().init(context);
				} catch (Exception e) {
					TNLog.info("Unable to init  DefaultPreferencesHelper"+e.getMessage());
				}
			}
		
			if(UserSession.isUninitialized()){
				try {
					UserSession.getInstance().load(context);
				} catch (Exception e) {
					TNLog.info("Unable to init  UserDefaultsHelper"+e.getMessage());
				}	
			}

		
		
			// Location updates start only when no LocationHelper exists, so repeat calls do not
			// start a second one.
			if(LocationHelper.isInstanceNull()){
				try {
					LocationHelper.getInstance().start(context);
				} catch (Exception e) {
					TNLog.info("Unable to init Last LastGoodLocationHelper"+e.getMessage());
				}	
			}		
			initialized = true;
		}
		
		if(start){
			startServices(context);
		}
		

		
	}

	/**
	 * public method that starts all services needed by the app
	 * 
	 * @param context, Context used to start the services
	 */
	public final void startServices(Context context) {
		
			
		// A service is skipped only when services were already started and its enabled flag is
		// true. Otherwise startService runs again and the running service gets another start
		// request.
		if(!servicesStarted || !breadCrumbEnabled) {
			context.startService(new Intent(context.getApplicationContext(), BreadCrumbService.class));	
		}
		
		if(!servicesStarted || !mapContentsEnabled) {
			context.startService(new Intent(context.getApplicationContext(),MapContentsUpdateService.class));
		}
		
		
		// register for GCM when no registration id is stored or it belongs to another app version
		if((!servicesStarted || !gcmRegistrationEnabled) && (UserSession.getInstance().getGcmRegistrationId().isEmpty() ||   UserSession.getInstance().getGcmAppVersionCode() != AppVersion.getVersionCode(context))) {
			// Registration runs only when the stored id is empty or was saved under another
			// version code.
			Intent gcmIntent = new Intent(context.getApplicationContext(), TNGCMRegistrationService.class);	
			context.startService(gcmIntent);
		
		}

		// Set even when some services were skipped by the checks above.
		servicesStarted = true;
	
	}

		
	/**
	 * this method stops the services and resets the settings, singletons and helpers that are cleared when leaving the app.
	 * @param context
	 */
	public final void stopServices(Context context) {
		TNLog.info("stopPrerequisites");

		Intent intent1 = new Intent(context.getApplicationContext(), BreadCrumbService.class);
		Intent intent2 = new Intent(context.getApplicationContext(),MapContentsUpdateService.class);
		
		context.stopService(intent1);
		context.stopService(intent2);
		
		// Stop comes before reset so the running helper ends its updates before being discarded.
		LocationHelper.getInstance().stop();
		LocationHelper.resetInstance();
		UserSession.reset();
		AppConfig.resetInstance();
		
		initialized = false;
		servicesStarted = false;
		breadCrumbEnabled = false;
		mapContentsEnabled = false;
		
		// Callers still holding this object keep the cleared flags. getInstance returns a new
		// manager.
		instance = null;
	}

	/**
	 * 
	 * @return true if Map Contents updates are enabled
	 */
	public final boolean isMapContentsEnabled() {
		return mapContentsEnabled;
	}

	
}
