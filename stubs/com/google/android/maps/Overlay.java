/*
 * Stand-in for Overlay of the Google Maps v1 add-on (maps.jar), which no registry serves:
 * something a MapView holds over the map.
 */
package com.google.android.maps;

/**
 * Empty here; the real Overlay draws and handles taps.
 */
public abstract class Overlay {
}
