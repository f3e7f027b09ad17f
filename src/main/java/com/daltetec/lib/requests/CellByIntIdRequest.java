/*
 * Wraps TrafficRegistry.requestCellByIntId for one cell id as a RoboSpice request declared with a
 * Boolean result. The key is unboxed with intValue, so a null cell id throws NullPointerException.
 */
package com.daltetec.lib.requests;

import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.TrafficRegistry;

public final class CellByIntIdRequest extends SpringAndroidSpiceRequest {
    private Integer key;

    public CellByIntIdRequest(Integer cellId) {
        super(Boolean.class);
        this.key = cellId;
    }

    @Override
    public final Object loadDataFromNetwork() throws NetworkException {
        Object result = TrafficRegistry.requestCellByIntId(key.intValue());
        return result;
    }
}
