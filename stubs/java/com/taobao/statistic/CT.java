// Stand-in for the Taobao user-track SDK (com.taobao.statistic), which no registry serves: records nothing.
package com.taobao.statistic;

/** Kinds of controls a user event names. */
public enum CT {
    Button, Image, Text, Dialog, List
}
