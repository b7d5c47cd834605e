/*
 * Composite node of a condition tree, holding Conditions and nested ConditionGroups joined by a
 * single conjunction. addCondition numbers each child from a counter shared by every group and
 * sets the child's father to this group. setConditionAt reuses the replaced child's ID, so lookups
 * by ID and getCondPosition still resolve. isTrue evaluates the children with AND or OR against a
 * context vector, getCondContext flattens the tree to its leaves, and toString renders nested
 * groups inside braces.
 */
package org.draronor.PandaLib;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

public class ConditionGroup implements Serializable, ConditionItem {

    private static final long serialVersionUID = 109L;
    private Vector<ConditionItem> conditionGroups = null;
    private String conjunction = null;

    private ConditionItem father = null;
    private int ID = 0;
    /**
     * Static fields are not serialized, so deserialized trees keep their child IDs but not this
     * counter's value.
     */
    private static int IDcounter = 0;

    public ConditionGroup() {
        conditionGroups = new Vector<ConditionItem>();
        conjunction = new String("");
    }

    /**
     * Deep-copies children recursively, but copied children keep their original father references
     * rather than pointing at this copy. Any child that is not a ConditionGroup is cast to
     * Condition.
     */
    public ConditionGroup(ConditionGroup g) {
        conditionGroups = new Vector<ConditionItem>();

        ID = g.getID();
        father = g.getFather();
        conjunction = g.getConjunction();
        IDcounter = g.getIDcounter();
        ConditionGroup newgroup;
        Condition newcondition;

        for (Iterator<ConditionItem> it = g.conditionGroups.iterator(); it.hasNext(); ) {
            ConditionItem item = it.next();
            if (item instanceof ConditionGroup) {
                newgroup = new ConditionGroup((ConditionGroup) item);
                conditionGroups.addElement(newgroup);
            } else {
                newcondition = new Condition((Condition) item);
                conditionGroups.addElement(newcondition);
            }
        }
    }

    public void setID(int id) {
        ID = id;
    }

    /**
     * Only exactly "AND", "and", "OR" or "or" is accepted. Anything else, such as "And", prints an
     * error and leaves the conjunction unchanged.
     */
    public void setConjunction(String conj) {
        if ((conj.compareTo("AND") == 0) || (conj.compareTo("and") == 0)) {
            conjunction = "AND";
        } else if ((conj.compareTo("OR") == 0) || (conj.compareTo("or") == 0)) {
            conjunction = "OR";
        } else {
            System.err.println("Erroneous conjuction provided");
        }

    }

    public void setFather(ConditionItem item) {
        father = item;
    }

    /**
     * An in-range index replaces the child while keeping its old ID. Any other index, negative
     * included, appends the item with a fresh ID.
     */
    public void setConditionAt(int i, ConditionItem item) {

        if (i >= 0 && i <= conditionGroups.size() - 1) {
            // the new condition should get the same position.
            item.setID(conditionGroups.elementAt(i).getID());

            item.setFather(this);
            conditionGroups.setElementAt(item, i);
        } else {
            addCondition(item);
        }
    }

    public int getID() {
        return ID;
    }

    public int getIDcounter() {
        return IDcounter;
    }

    public ConditionItem getFather() {
        return father;
    }

    public ConditionItem getConditionAt(int i) {
        if (i >= 0 && i < conditionGroups.size()) {
            return (conditionGroups.elementAt(i));
        } else {
            return null;
        }
    }

    public String getConjunction() {
        return conjunction;
    }

    public int getConditionsNum() {
        return conditionGroups.size();
    }

    public int getCondPosition() {
        /*
         * if father is null, then there is no position
         */
        if (father != null) {
            for (int i = 0; i < father.getConditionsNum(); i++) {
                if (father.getConditionAt(i).getID() == ID) {
                    return i;
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * Depth-first flattening: "a AND { b OR c }" yields [a, b, c], and the conjunctions are
     * dropped.
     */
    public Vector<ConditionItem> getCondContext() {

        Vector<ConditionItem> Context = new Vector<ConditionItem>();

        for (int i = 0; i < conditionGroups.size(); i++) {
            Context.addAll(conditionGroups.elementAt(i).getCondContext());
        }
        return Context;
    }

    /**
     * Checks this group's own ID first, then searches children depth-first. Unattached roots and
     * Conditions both have ID 0, so asking a root for 0 returns the root.
     */
    public ConditionItem getConditionWithID(int ID) {
        // if this is a condition group
        if (this.ID == ID) {
            return this;
        }
        // else need to see if its in the condition Groups
        else {
            if (conditionGroups != null) {
                for (int i = 0; i < conditionGroups.size(); i++) {
                    // if found with this id return it
                    if (ID == conditionGroups.elementAt(i).getID()) {
                        return conditionGroups.elementAt(i);
                        // if this is another group continue searching
                    } else if (conditionGroups.elementAt(i) instanceof ConditionGroup) {
                        ConditionItem temp_item = ((ConditionGroup) conditionGroups.elementAt(i)).getConditionWithID(ID);
                        if (temp_item != null)
                            return temp_item;
                    }
                }
                // if nothing is found return null
                return null;
            } else
                return null;
        }
    }

    /**
     * The counter is incremented before use, so IDs start at 1 and 0 marks a group not added
     * anywhere, which toString relies on.
     */
    public void addCondition(ConditionItem item) {
        IDcounter += 1;
        item.setID(IDcounter);
        item.setFather(this);
        conditionGroups.add(item);
    }

    public boolean isTrue(Vector<ContextItem> SourceDB) {

        if (conditionGroups.size() < 1) {
            return false;
        }
        ConditionItem left;
        ConditionItem right;
        for (int i = 1; i < conditionGroups.size(); i++) {
            left = conditionGroups.elementAt(i - 1);
            right = conditionGroups.elementAt(i);

            // Any conjunction other than OR, including the empty default, acts as AND: every
            // adjacent pair must hold. With children T, T, F the pair (T, F) returns false.
            if (!(conjunction.equals("OR") || conjunction.equals("or"))) {
                if (!left.isTrue(SourceDB) || !right.isTrue(SourceDB)) {
                    return false;
                }
            } else {
                // OR returns true at the first pair with a true member. If none holds, the check
                // of the first child below then returns false.
                if (left.isTrue(SourceDB) || right.isTrue(SourceDB)) {
                    return true;
                }
            }
        }

        // With a single child the loop does not run, so the result is that child's value.
        if (!conditionGroups.elementAt(0).isTrue(SourceDB)) {
            return false;
        }

        return true;
    }

    public String toString() {

        String ret = "";
        // A group with ID 0 gets no braces. A root with a, then a nested group of b and c, renders
        // as "a > 1 AND { b == 2 OR c < 3 } ".
        if (ID != 0) {
            ret = "{ ";
        }
        for (int i = 0; i < conditionGroups.size(); i++) {
            ret += conditionGroups.elementAt(i).toString() + " ";

            // add conjuction
            if (i != conditionGroups.size() - 1)
                ret += conjunction + " ";
        }
        if (ID != 0) {
            ret += "}";
        }
        return ret;
    }

}

// end of ConditionGroup
