package com.daltetec.lib.mytraffic.rest;

public final class RestRequest implements b.a.c.b_2 {
	
	String url = null;
	
	HttpMethod httpMethod = null;	
	
	@Override
	public final String a() {
		// httpMethod must be set before this is called; RestHelper fills both fields directly.
		return httpMethod.name();
	}

	@Override
	public final void a(String url) {
		this.url = url;
	}

	@Override
	public final String b() {
		return this.url;
	}

}
