package com.velrolor.app.android.utils;

/**
 * A member row wrapping its NaturalSortItem. It is never available, which marks it as a member.
 */
public class DelegatingSelectable implements Availability {
	private NaturalSortItem delegate;

	public void setDelegate(NaturalSortItem delegate) {
		this.delegate = delegate;
	}

	public NaturalSortItem getDelegate() {
		return delegate;
	}

	@Override
	public boolean isAvailable() {
		return false;
	}
}
