/*
 * Declares an empty marker event type that carries no data.
 */
package com.lorraren.yd3adevicelib.event;

public class SetProbeOk {
}
