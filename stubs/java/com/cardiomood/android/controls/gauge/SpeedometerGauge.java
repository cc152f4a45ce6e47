/*
 * Stand-in for the SpeedometerGauge of cardiomood's android-widgets, which the registries don't serve.
 * The app only declares a field of this type and shows no gauge, so the class has no members.
 */
package com.cardiomood.android.controls.gauge;

/**
 * This is not a View here, unlike the library's gauge.
 */
public class SpeedometerGauge {
}
