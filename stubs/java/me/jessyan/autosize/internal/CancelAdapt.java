package me.jessyan.autosize.internal;

/**
 * Stand-in for AndroidAutoSize's marker (me.jessyan.autosize, not served): an Activity that
 * implements it asks not to have its screen density adapted. Nothing here adapts densities, so
 * the mark has nothing to switch off.
 */
public interface CancelAdapt {
}
