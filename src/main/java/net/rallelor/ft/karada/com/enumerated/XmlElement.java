/*
 * Names XML elements; toString lowercases the constant, so LIST_0 yields list_0.
 */
package net.rallelor.ft.karada.com.enumerated;

/**
 * Enumerated type XML element
 */
public enum XmlElement {

	ROOT, LIST, LIST_0, LIST_1, LIST_2, LIST_3, DATA;

	@Override
	public String toString() {
		return super.name().toLowerCase();
	}
}
