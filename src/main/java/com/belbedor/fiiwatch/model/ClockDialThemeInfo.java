/*
 * Serializable type with no fields or methods of its own.
 */
package com.belbedor.fiiwatch.model;

import java.io.Serializable;

public class ClockDialThemeInfo implements Serializable{
}
