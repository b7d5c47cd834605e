/*
 * Leaf of a condition tree holding one "variable operator value" comparison. isTrue looks the
 * variable up by name in a vector of ContextItem, using getDoubleValue for ordering operators and
 * getStrValue for == and !=, and compares the result with getValue. When the variable is "time",
 * getValue converts H:M:S strings to seconds. The father and ID fields link the leaf into a
 * ConditionGroup, and getCondPosition finds its index there by matching IDs. As a leaf it reports
 * one condition, itself at index 0, and a context of just itself.
 */
package org.draronor.PandaLib;

import java.io.Serializable;
import java.util.Vector;

public class Condition implements Serializable, ConditionItem {

	private static final long serialVersionUID = 110L;
	private ConditionItem father = null;
	private int ID;
	private String variable = null;
	private String operator = null;
	private String value = null;

	public Condition() {

		variable = new String();
		operator = new String();
		value = new String();
	}

	/**
	 * The strings are copied, but father is shared, so the copy still points at the original's
	 * parent.
	 */
	public Condition(Condition c) {
		father = c.getFather();
		ID = c.getID();
		variable = new String(c.getVarName());
		operator = new String(c.getOperator());
		value = new String(c.getValueString());
	}

	/**
	 * ID stays 0 and father stays null until a ConditionGroup's addCondition sets them.
	 */
	public Condition(String x, String ope, String y) {
		variable = x;
		operator = ope;
		value = y;
	}

	public void setVarName(String var) {
		variable = var;
	}

	public void setOperator(String op) {
		operator = op;
	}

	public void setValue(String val) {
		value = val;
	}

	public void setID(int id) {
		ID = id;
	}

	public void setFather(ConditionItem item) {
		father = item;
	}

	public String getVarName() {
		return variable;
	}

	public String getOperator() {
		return operator;
	}

	public String getValue() {
		// if variable is time.. value should be converted into
		// time in seconds
		if (variable.equals("time")) {
			// For example, a value of "1:30" is returned as "90".
			return String.valueOf(getTimeInSeconds(value));
		} else
			return value;
	}

	public String getValueString() {
		return value;
	}

	public int getID() {
		return ID;
	}

	public ConditionItem getFather() {
		return father;
	}

	public int getConditionsNum() {
		return 1;
	}

	public ConditionItem getConditionAt(int i) {
		if (i == 0) {
			return this;
		} else
			return null;
	}

	/**
	 * Returns the first index in father whose child has this ID, or -1 when there is no father or
	 * no child matches; this relies on sibling IDs being distinct.
	 */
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
		} else
			return -1;
	}

	public Vector<ConditionItem> getCondContext() {

		Vector<ConditionItem> Context = new Vector<>();

		Context.add(this);
		return Context;
	}

	/**
	 * A variable missing from CtDB reads as 0 for numeric operators and "" for == and !=, so "x >
	 * 5" with no x is false. A non-numeric value makes Double.parseDouble throw out of this
	 * method.
	 */
	public boolean isTrue(Vector<ContextItem> CtDB) {
		if (operator.equals(">")) {
			if (getDoubleValue(variable, CtDB) > Double.parseDouble(getValue())) {
				return true;
			} else {
				return false;
			}
		} else if (operator.equals(">=")) {
			if (getDoubleValue(variable, CtDB) >= Double.parseDouble(getValue())) {
				return true;
			} else {
				return false;
			}
		} else if (operator.equals("<")) {
			if (getDoubleValue(variable, CtDB) < Double.parseDouble(getValue())) {
				return true;
			} else {
				return false;
			}
		} else if (operator.equals("<=")) {
			if (getDoubleValue(variable, CtDB) <= Double.parseDouble(getValue())) {
				return true;
			} else {
				return false;
			}
		} else if (operator.equals("==")) {
			// This is an exact string match, so a context value "5.0" does not equal "5".
			if (getStrValue(variable, CtDB).equals(getValue())) {
				return true;
			} else {
				return false;
			}
		} else if (operator.equals("!=")) {
			if (getStrValue(variable, CtDB).equals(getValue())) {
				return false;
			} else {
				return true;
			}
		}

		else {
			// unknown operators are treated as satisfied
			return true;
		}
	}

	/**
	 * Takes the fields of another Condition and ignores other item types.
	 */
	public void addCondition(ConditionItem item) {
		// Father is not taken over, so this condition keeps its place in its own tree.
		if (item instanceof Condition) {
			variable = ((Condition) item).getVarName();
			operator = ((Condition) item).getOperator();
			value = ((Condition) item).getValueString();
			ID = ((Condition) item).getID();
		}
	}

	public String toString() {
		return variable + " " + operator + " " + value;
	}

	/**
	 * Scans SourceDB in order. For a non-time variable the first entry with the same name is
	 * parsed and the scan stops. Any exception, such as an unparsable value or a null name, yields
	 * 0.
	 */
	public double getDoubleValue(final String var, Vector<ContextItem> SourceDB) {

		double re = 0;

		try {
			// loop through DB
			for (int i = 0; i < SourceDB.size(); i++) {

				ContextItem ci = SourceDB.elementAt(i);

				if (var.equals("time") && ci.name.equals("time")) {
					// time value priority; the last time entry wins
					re = getTimeInSeconds(ci.value);
				} else if (ci.name.equals(var)) {
					re = Double.parseDouble(ci.value);
					break;
				}
			}
			return re;
		} catch (Exception e) {

			return 0;
		}
	}

	/**
	 * Uses the same lookup as getDoubleValue but returns the raw string, or "" when absent. On an
	 * exception it prints the error and returns whatever was found so far.
	 */
	public String getStrValue(final String var, Vector<ContextItem> SourceDB) {
		String re = "";

		try {
			// loop through DB
			for (int i = 0; i < SourceDB.size(); i++) {

				ContextItem ci = SourceDB.elementAt(i);

				if (var.equals("time") && ci.name.equals("time")) {
					// time value priority; the last time entry wins
					re = Integer.toString(getTimeInSeconds(ci.value));
				} else if (ci.name.equals(var)) {
					re = ci.value;
					break;
				}

			}
			return re;

		} catch (Exception e) {
			System.err.println(e);
		}
		return re;
	}

	/**
	 * Splits on colons, strips double quotes and weights each token by 60 raised to its distance
	 * from the right end: "2:00:05" gives 2*3600 + 0 + 5 = 7205. A non-numeric token or one
	 * outside 0..60 adds nothing but still holds its place, so "x:30" gives 30. Fractions are
	 * truncated, because += narrows to int.
	 */
	public int getTimeInSeconds(String val) {
		int timeInSecs = 0;
		String[] tokens = val.split(":");
		String test;
		for (int i = 0; i < tokens.length; i++) {

			tokens[i] = tokens[i].replaceAll("\"", "");
			test = tokens[i];

			if (isDouble(test) && (Double.parseDouble(test) >= 0) && (Double.parseDouble(test) <= 60)) {

				timeInSecs += Double.parseDouble(test) * Math.pow(60, tokens.length - 1 - i);
			}
		}

		return timeInSecs;
	}

	public boolean isDouble(String var) {
		try {
			Double.parseDouble(var);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

}

// end of Condition
