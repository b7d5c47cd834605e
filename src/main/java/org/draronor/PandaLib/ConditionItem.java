/*
 * Contract shared by Condition leaves and ConditionGroup composites: ID and parent links,
 * positional child access, flattening to leaves, evaluation against ContextItem vectors, and
 * adding children.
 */
package org.draronor.PandaLib;

import java.util.Vector;

public interface ConditionItem {
	public abstract void setID(int id);

	public abstract void setFather(ConditionItem item);

	public abstract int getID();

	public abstract ConditionItem getFather();

	public abstract int getCondPosition();

	public abstract int getConditionsNum();

	public abstract ConditionItem getConditionAt(int i);

	public abstract Vector<ConditionItem> getCondContext();

	public abstract boolean isTrue(Vector<ContextItem> SourceDB);

	public abstract void addCondition(ConditionItem item);

	public abstract String toString();

}
