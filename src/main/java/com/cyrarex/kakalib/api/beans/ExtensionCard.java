/*
 * A BaseCard subtype that adds no fields or behaviour.
 */
package com.cyrarex.kakalib.api.beans;

public class ExtensionCard extends BaseCard {
}
