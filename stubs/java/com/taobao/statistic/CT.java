// Stand-in for the UserTrack analytics jar's com.taobao.statistic.CT (control types); records nothing.
package com.taobao.statistic;

public enum CT {
    Button, Image, Text, Dialog, List
}
