/*
 * Serializable record of one component, with every attribute kept as a string. The constructor
 * fills placeholder defaults, so no field starts null: "0" for the numeric-looking price,
 * reputation, energy and compt fields.
 */
package org.draronor.PandaLib;

import java.io.Serializable;

public class ComponentItem implements Serializable {
    private static final long serialVersionUID = 102L;

    public String id = null;
    public String name = null;
    public String device = null;
    public String func = null;
    public String price = null;
    public String reputation = null;
    public String energy = null;
    public String compt = null;

    public ComponentItem() {
        id = new String("CM0000");
        name = "undefined_name";
        device = "0000000000000000";
        func = "undefined_func";
        price = new String("0");
        reputation = new String("0");
        energy = new String("0");
        compt = new String("0");
    }
}
