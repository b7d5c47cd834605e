package org.draronor.PandaLib;

import java.io.Serializable;
import java.util.Vector;

public class PervasiveService implements Serializable {
	private static final long serialVersionUID = 103;
	private final int MAX_GROUP = 30;
	
	private int MaxPID = 0;
	private int curGroup;
	private int curPolicy;
	private String name = null;		//The name of Pervasive Service
	private String control_info = null;//Control-specific information
	private Vector<Group> groups = null;     //A set of pointers to groups
	
	// Constructor
	public PervasiveService() {
		name = new String("Unknown_PS_Name");
		control_info = new String("Unkown_Control_Information");
		groups = new Vector<Group>();

		curGroup = -1;
		curPolicy = -1; 
	}
	// Setters
	public void setMaxPID(String pid) {
	  int i = Integer.parseInt(pid.substring(3));
	  if(i>MaxPID) 
	    MaxPID = i;
	  
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setCtlInfo(String info) {
		this.control_info = info;
	}
	
	public void setCurGroup(int cur) {
		this.curGroup = cur;
	}
	
	public void setCurPolicy(int cur) {
		this.curPolicy = cur;
	}
	
	// Getters
	public int getMaxPID() {
	  return MaxPID;
	}
	
	public String getName() {
		return name;
	}
	
	public String getCtlInfo() {
		return control_info;
	}
	
	public int getCurGroup() {
		return curGroup;
	}
	
	public int getCurPolicy() {
		return curPolicy;
	}
	
	public Group getGroup(String groupName) {
		int i;
		
		for (i = 0; i < groups.size(); i++)
			if (groups.get(i).getName().equals(groupName))
				return groups.get(i);
		
		return null;
	}
	
	public Group getGroup(int position) {
		if (position < 0 || position >= groups.size()) 
			return null;				//error
		
		return groups.get(position);
	}
	
	public int getNumOfGroups() {
		return groups.size();
	}
	
	public void incMaxPID() {
	  MaxPID++;
	}

	// Add a Group of Policies to a PS with the given name
	// return the new added Group
	public Group addGroup(String groupName) {
		Group newGroup = new Group();
	
		if (groups.size() < MAX_GROUP) {
			newGroup = new Group(groupName);
			groups.add(newGroup);
		} else {
			System.err.println("Maximum number of groups reached, coudn't add new group.");
		}
		return newGroup;
	}
	
	// Add an existing Group of Policies to a PS and return it
	public Group addGroup(Group group) {
	  
	  if (groups.size() < MAX_GROUP) {
	    groups.add(group);
	  } else {
	    System.err.println("Maximum number of groups reached, coudn't add new group.");
	  }
	  return group;
	}
	
	// Delete a Group of Policies from a PS, given its position,
	// return true for succeed; otherwise, return false
	public boolean delGroup(int position) {
		if (position < 0 || position >= groups.size()) {
			return false;
		} else {
			groups.remove(position);	//remove the Group pointed by position
			return true;
		}
	}

}
