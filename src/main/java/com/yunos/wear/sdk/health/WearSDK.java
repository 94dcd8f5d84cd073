/*
 * Empty class: no fields, methods or state.
 */
package com.yunos.wear.sdk.health;

public class WearSDK {
}
