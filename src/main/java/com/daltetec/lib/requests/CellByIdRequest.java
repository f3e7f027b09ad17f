/*
 * Wraps TrafficRegistry.requestCellById for one cell id as a RoboSpice request declared with a
 * Boolean result. The Integer key is passed unchanged, and any NetworkException reaches the
 * request's caller.
 */
package com.daltetec.lib.requests;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.TrafficRegistry;

public final class CellByIdRequest extends SpringAndroidSpiceRequest {
    private Integer key;

    public CellByIdRequest(Integer cellId) {
        super(Boolean.class);
        this.key = cellId;
    }

    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
        Object result = TrafficRegistry.requestCellById(key);
        return result;
    }
}
