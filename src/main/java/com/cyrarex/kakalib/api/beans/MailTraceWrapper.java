package com.cyrarex.kakalib.api.beans;

import java.util.ArrayList;

/**
 * Answer of the express look-up: the parcel's trace lines, oldest first.
 */
public class MailTraceWrapper {
    /**
     * Null until set, so check before iterating.
     */
    private ArrayList<String> traces;

    public ArrayList<String> getTraces() {
        return traces;
    }

    public void setTraces(ArrayList<String> traces) {
        this.traces = traces;
    }

    @Override
    public String toString() {
        // Prints the list after the class name, e.g. MailTraceWrapper[a, b].
        return "MailTraceWrapper" + traces;
    }
}
