/*
 * Pairs two indices with two priorities; equality compares only g_index and p_index, so entries
 * whose priorities differ still match.
 */
package org.draronor.PandaLib;

import java.io.Serializable;

public class PolicyInfo implements Serializable {
	private static final long serialVersionUID = 106L;
	
	public int g_index = 0;
	public int p_index = 0;
	public int g_priority = 0;
	public int p_priority = 0;

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PolicyInfo) {
			if(g_index == ((PolicyInfo)obj).g_index && p_index == ((PolicyInfo)obj).p_index)
				return true;
			else
				return false;
		}
		else
			return false;
	}
}
