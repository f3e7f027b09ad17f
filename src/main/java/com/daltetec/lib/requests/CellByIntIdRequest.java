package com.daltetec.lib.requests;

import com.c.a.a.f.c.a_2;
import com.daltetec.lib.incident.NetworkException;
import com.daltetec.lib.mytraffic.TrafficRegistry;

public final class CellByIntIdRequest extends a_2 {
    private Integer key;

    public CellByIntIdRequest(Integer cellId) {
        super(Boolean.class);
        this.key = cellId;
    }

    @Override
    public final Object a() throws NetworkException {
        // intValue() unboxes the key, so a null key throws NullPointerException before any request
        // is made.
        Object result = TrafficRegistry.requestCellByIntId(key.intValue());
        return result;
    }
}
