package com.crashlytics.android;

/**
 * Plain stand-in for Crashlytics, which no registry here serves: the kit that Fabric.with takes.
 * It reports nothing.
 */
public class Crashlytics {
}
