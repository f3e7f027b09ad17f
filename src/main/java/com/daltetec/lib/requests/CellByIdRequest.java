package com.daltetec.lib.requests;

import com.c.a.a.f.c.a_2;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.TrafficRegistry;

public final class CellByIdRequest extends a_2 {
    private Integer key;

    public CellByIdRequest(Integer cellId) {
        super(Boolean.class);
        this.key = cellId;
    }

    @Override
    public final Object a() throws NetworkException {
        // The key is passed as the boxed Integer; the result is returned without conversion.
        Object result = TrafficRegistry.requestCellById(key);
        return result;
    }
}
