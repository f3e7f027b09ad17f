package com.daltetec.lib.requests;

import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.TrafficRegistry;

public final class FlagRequest2 extends com.c.a.a.f.c.a_2{
	private boolean qFlag;
	
	public FlagRequest2(boolean qFlag ){
		super(Boolean.class);
		this.qFlag = qFlag;
	}

	/**
	 * Sends only the qFlag value and returns the registry's result unchanged.
	 */
	@Override
	public final Object a() throws NetworkException{
		return TrafficRegistry.sendFlag(qFlag);
	}
	
}
