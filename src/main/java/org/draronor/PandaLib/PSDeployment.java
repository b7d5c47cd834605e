/*
 * Serializable wrapper around a PervasiveService, which the constructor creates fresh.
 */
package org.draronor.PandaLib;

import java.io.Serializable;

public class PSDeployment implements Serializable {
    private static final long serialVersionUID = 100L;

    public PervasiveService ps = null;

    public PSDeployment() {
        ps = new PervasiveService();
    }

}
