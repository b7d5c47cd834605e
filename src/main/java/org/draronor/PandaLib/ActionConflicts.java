/*
 * Serializable holder for a vector of conflict strings, empty when constructed.
 */
package org.draronor.PandaLib;

import java.io.Serializable;
import java.util.Vector;

public class ActionConflicts implements Serializable {
	private static final long serialVersionUID = 112L;

	public Vector<String> conflicts;

	public ActionConflicts() {
		conflicts = new Vector<>();
	}
}
