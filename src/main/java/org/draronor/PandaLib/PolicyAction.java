/*
 * Describes an action as component, function, parameter, type and attribute strings, set directly,
 * parsed from text by addAction, or defaulted to System.DoNothing; toString rebuilds the
 * component.function(parameter) form.
 */
package org.draronor.PandaLib;

import java.awt.Component;
import java.io.Serializable;

public class PolicyAction implements Serializable {
	private static final long serialVersionUID = 111L;
	public String component = null;
	public String function = null;
	public String parameter = null;
	public String type = null;
	public String attribute = null;

	Component pe;
	
	public PolicyAction() {
		component = new String("System");
		function = new String("DoNothing");
		parameter = new String("");
		attribute = new String("");
		type = new String("System");
	}
	
	public PolicyAction(String comStr, String comType, String FuncStr, String ParameterStr) {
		component = comStr;
		type = comType;
		// Strips "()" so a name passed as "start()" is stored as "start".
		function = FuncStr.replace("()", "");
		parameter = ParameterStr;
	}
	
	public void setParent(Component parent) {
		pe = parent;
	}
	
	// Parses an action of the form "component.function(parameter)"
	public void addAction(String actStr) {
		int i = actStr.indexOf(".");
		int j = actStr.indexOf("(");
		
		// For "lamp.set(on)", i is 4 and j is 8, giving lamp, set and on; the last character is
		// taken as the closing parenthesis and dropped.
		component = actStr.substring(0, i);
		function = actStr.substring(i + 1, j);
		parameter = actStr.substring(j + 1, actStr.length() - 1);
	}
	
	public String executeAction() {
		return null;
	}

	@Override
	public String toString() {
		return component + "." + function + "(" + parameter + ")";
	}
}
