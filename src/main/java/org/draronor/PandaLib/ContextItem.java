package org.draronor.PandaLib;

import java.io.Serializable;

/**
 * A named reading that conditions look up by name; the value is always kept as text.
 */
public class ContextItem implements Serializable {
    private static final long serialVersionUID = 101L;

    /**
     * Parallel label lists; unit holds one of unitLabels and type one of typeLabels.
     */
    public static String[] unitLabels = {"NONE", "W", "KW", "Wh", "KWh", "C", "F", "m", "km", "cm",
            "sec", "Int", "Double", "Boolean"};
    public static String[] typeLabels = {"Data", "User", "Function", "Network"};

    // unique identifier for this context item
    public String id = "CT0000";
    // what name this context item has
    public String name = "undefined_name";
    // what value this context has.
    // Note: the value should be provided in the form a string.
    public String value = "0.0";
    // what the unit of this data is
    public String unit = "NONE";
    // which procedure generated this context item
    public String procedure = "unknown";
    // periodicity factor of the procedure which generated this context
    public String pf = "1";
    // scaling factor
    public String sf = "1";
    // context item type, one of typeLabels
    public String type = "Data";

    public ContextItem() {
    }

    /**
     * Compares the exact text, so "1" and "1.0" differ.
     */
    public boolean sameValue(ContextItem c) {
        if (this.value.equals(c.value)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares exactly and is case-sensitive.
     */
    public boolean sameName(ContextItem c) {
        if (this.name.equals(c.name)) {
            return true;
        } else {
            return false;
        }
    }
}
