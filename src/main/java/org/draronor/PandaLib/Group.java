/*
 * Named, prioritised list of up to MAX_POLICY_ITEM policies, with lookup by position or PID,
 * deletion, and a text form of a "GROUP name priority" header followed by each policy between
 * BEGIN_G and END_G.
 */
package org.draronor.PandaLib;

import java.io.Serializable;
import java.util.Vector;

public class Group implements Serializable {
    //number of maximum policy items per group
    public final int MAX_POLICY_ITEM = 50;
    private static final long serialVersionUID = 104L;

    private String name = null;
    private String priority = null;
    private Vector<Policy> policies;

    public Group() {
        name = new String("Unkown_Group_Name");
        priority = new String("0");

        policies = new Vector<Policy>();
    }

    public Group(String groupName) {
        name = new String(groupName);
        priority = new String("0");

        policies = new Vector<Policy>();
    }

    public Group(String groupName, String priority) {
        name = new String(groupName);
        this.priority = new String(priority);

        policies = new Vector<Policy>();

    }

    /**
     * When the group is full the policy is not stored; only an error message is printed.
     */
    public void addPolicy(Policy p) {
        if (policies.size() < MAX_POLICY_ITEM) {
            policies.add(p);
        } else {
            System.err.println("Maximum number of policies reached,"
                    + " coudn't add new group.");
        }
    }

    /**
     * Returns null when the group is full, so callers must check before using the result.
     */
    public Policy addNewPolicy() {
        Policy newPolicy = null;

        if (policies.size() < MAX_POLICY_ITEM) {
            newPolicy = new Policy();
            policies.add(newPolicy);
        } else {
            System.err.println("Maximum number of policies reached,"
                    + " coudn't add new group.");
        }
        return newPolicy;
    }

    /**
     * Unlike getPolicy(int) and delPolicy, there is no range check here; Vector.set throws
     * ArrayIndexOutOfBoundsException for a bad index.
     */
    public void setPolicy(int index, Policy p) {
        policies.set(index, p);
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setName(String name) {
        this.name = name;
    }


    public int getNumOfPolicies() {
        return policies.size();
    }

    /**
     * Returns the first policy whose PID equals policyName, or null.
     */
    public Policy getPolicy(String policyName) {

        for (int i = 0; i < policies.size(); i++) {
            if (policies.get(i).getPID().equals(policyName)) {
                return policies.get(i);
            }
        }

        return null;
    }

    public Policy getPolicy(int position) {

        if ((position >= 0) && (position < policies.size())) {
            return policies.get(position);
        }

        return null;
    }

    public String getPriority() {
        return priority;
    }

    public String getName() {
        return name;
    }

    /**
     * Exact, case-sensitive comparison.
     */
    public boolean isName(String name) {
        if (this.name.compareTo(name) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removal shifts every later policy down one position.
     */
    public boolean delPolicy(int position) {

        if ((position >= 0) && (position < policies.size())) {
            policies.remove(position);
            return true;
        }

        return false;
    }

    /**
     * For example, "GROUP g1 3\nBEGIN_G\n<policy>\nEND_G", with one line per policy.
     */
    public String toString() {

        String ret = "GROUP " + name + " " + priority + "\n";
        ret += "BEGIN_G\n";
        for (int i = 0; i < getNumOfPolicies(); i++) {
            ret += getPolicy(i) + "\n";
        }
        ret += "END_G";

        return ret;
    }

}// end of Group
