package com.belbedor.fiiwatch.model;

/**
 * A day's sport records as SportDataResult carries them.
 */
public class SportDayData {
}
