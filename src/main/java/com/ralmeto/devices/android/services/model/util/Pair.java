package com.ralmeto.devices.android.services.model.util;

/**
 * Two values kept together, both of which can be changed after creation.
 */
public class Pair<F, S> {

	private F first;
	private S second;

	public Pair() {
	}

	public F getFirst() {
		return first;
	}

	public void setFirst(F first) {
		this.first = first;
	}

	public S getSecond() {
		return second;
	}

	public void setSecond(S second) {
		this.second = second;
	}
}
