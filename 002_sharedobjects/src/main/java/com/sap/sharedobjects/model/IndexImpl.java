/*
 * Wraps an int index with value equality, a hash derived from it, and a decimal text form used
 * both for serialization and for display.
 */
package com.sap.sharedobjects.model;

public class IndexImpl {
	private final int m_index;

	public IndexImpl(int id) {
		m_index = id;
	}
	protected int getInnerValue() {
		return m_index;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || (!(obj instanceof IndexImpl)))
			return false;

		return this.m_index == (((IndexImpl) obj).m_index);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// For example, index 5 hashes to 31*1+5 = 36.
		result = prime * result + m_index;
		return result;
	}

	public String toSerial() {
		return Integer.toString(m_index);
	}

	@Override
	public String toString() {
		return Integer.toString(m_index);
	}

	/**
	 * Parses a decimal string; a non-numeric or null value makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public static IndexImpl fromSerial(String value) {
		return new IndexImpl(Integer.parseInt(value));
	}

}
