package com.pribemex.myoffers.cache;

/**
 * A spinner entry: the label is shown, the value is sent to the server.
 */
public class LabeledValue {
    public String label;
    public String value;

    public LabeledValue(String label, String value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public String toString() {
        return label;
    }
}
