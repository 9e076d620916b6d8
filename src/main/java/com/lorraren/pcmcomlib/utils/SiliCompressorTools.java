/*
 * Declares an empty class with no fields or methods.
 */
package com.lorraren.pcmcomlib.utils;

public class SiliCompressorTools {
}
