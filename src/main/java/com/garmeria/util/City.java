/*
 * Six city names as plain enum constants with no data attached.
 */
package com.garmeria.util;

public enum City {
    Tehran,
    Mashhad,
    Shiraz,
    Karaj,
    Tabriz,
    Qazvin
}
