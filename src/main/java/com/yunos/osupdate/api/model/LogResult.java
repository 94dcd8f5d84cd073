package com.yunos.osupdate.api.model;

/**
 * What the client log service answers to a logged event.
 */
public class LogResult {
}
