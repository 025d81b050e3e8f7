/*
 * Cities whose search providers SearchFragment can query for results.
 */
package com.garmeria.shahrnama;

public enum SearchCity {
	Mashhad,
	Tehran;
}
