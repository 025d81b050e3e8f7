/*
 * Declares a final class with no members.
 */
package com.garmeria.panorama;

public final class PanoConstants {
}
