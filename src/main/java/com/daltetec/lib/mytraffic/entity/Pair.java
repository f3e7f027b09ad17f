package com.daltetec.lib.mytraffic.entity;

/**
 * Two values written as "first" and "second", the base of the start/end point request bodies.
 */
public class Pair<A, B> {

	private A first;
	private B second;

	public Pair() {

	}

	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	public A getFirst() {
		return first;
	}

	public B getSecond() {
		return second;
	}

	public void setFirst(A first) {
		this.first = first;
	}

	public void setSecond(B second) {
		this.second = second;
	}
}
