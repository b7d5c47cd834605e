/*
 * Represents one rule: an ID, a condition tree, an action and a priority kept as a string, plus a
 * flag for whether the action has run. Callers test isTrue against a vector of context items, then
 * call executeAction, which marks the policy executed and returns the action's result.
 */
package org.draronor.PandaLib;

import java.io.Serializable;
import java.util.Vector;

public class Policy implements Serializable {
	private static final long serialVersionUID = 105L;
	
	private String pid = null;
	private ConditionItem conditions = null;
	private PolicyAction action = null;
	private String Priority = null;
	private boolean executed = false;
	
	public Policy() {
		pid = new String("PID0000");
		action = new PolicyAction();
		
		Priority = "0";
	}
	
	public Policy(String policyName) {
		// Only seven-character names starting with PID pass, such as PID0042; a name like PID42
		// falls back to PID0000.
		if(policyName.length() == 7 && policyName.startsWith("PID"))
			pid = policyName;
		else {
			pid = "PID0000";
			System.err.println("Wrong name format in policy name... default name was given");
		}
	}
	
	public void setConditions(ConditionItem c) {
		conditions = c;
	}
	
	public void setAction(String action) {
		this.action.addAction(action);
	}
	
	public void setAction(PolicyAction action) {
		this.action = action;
	}
	
	public void setPriority(String priority) {
		Priority = priority;
	}
	
	public void setPID(String PID) {
		pid = PID;
	}
	
	public ConditionItem getConditions() {
		return conditions;
	}
	
	public PolicyAction getAction() {
		return action;
	}
	
	public String getPriority() {
		return Priority;
	}
	
	public String getPID() {
		return pid;
	}
	
	public boolean getExecuted() {
		return executed;
	}
	
	public boolean isTrue(Vector<ContextItem> SourceDB) {
		boolean reply;
		reply = conditions.isTrue(SourceDB);
		// The executed flag stays set while the conditions keep holding and clears only once they
		// fail.
		if(!reply) executed = false;
		return reply;
	}
	
	public String executeAction() {
		executed = true;
		return action.executeAction();
	}
	
	@Override
	public String toString() {
		String ret;
		
		ret = pid + ", IF ";
		ret += conditions + " ";
		ret += "THEN " + action.toString() + " " + Priority + ";";
		
		return ret;
	}
}
