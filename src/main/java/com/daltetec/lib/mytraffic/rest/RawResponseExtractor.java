package com.daltetec.lib.mytraffic.rest;

import c.b.e.a.i;

/**
 * Response extractor for {@link c.b.c.c_2}.
 */
final class RawResponseExtractor implements i {

    /**
     * Hands back response.b() unchanged, without any message converter.
     */
    @Override
    public final Object a(c.b.c.a.h response) {
        return response.b();
    }

}
