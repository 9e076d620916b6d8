/*
 * Empty class that declares no fields or methods of its own.
 */
package com.lorraren.kxsuper.bean;

public class UpdateEntity {
}
