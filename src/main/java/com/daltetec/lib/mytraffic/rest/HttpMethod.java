package com.daltetec.lib.mytraffic.rest;

/**
 * The HTTP methods RestHelper can send; the name is what gets signed and sent.
 */
public enum HttpMethod {
    GET, POST, PUT, DELETE
}
