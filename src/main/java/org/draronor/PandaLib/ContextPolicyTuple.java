/*
 * Pairs one context variable name with PolicyInfo entries locating policies that use it, kept in
 * priority order.
 */
package org.draronor.PandaLib;

import java.io.Serializable;
import java.util.Vector;

public class ContextPolicyTuple implements Serializable {
    private static final long serialVersionUID = 107L;

    public String c_name = null;
    public Vector<PolicyInfo> C_P = null;

    ContextPolicyTuple() {
        c_name = new String("");
        C_P = new Vector<PolicyInfo>();
    }

    /**
     * Inserts before the first entry whose group and policy priorities are both <= the new ones,
     * otherwise appends. With [(5,5)], adding (6,6) goes first, while (3,7) goes last.
     */
    public void addTuple(int gIndex, int pIndex, int gPriority, int pPriority) {
        PolicyInfo m_p;
        int j = 0;
        for (j = 0; j < C_P.size(); j++) {
            PolicyInfo tmp = C_P.elementAt(j);
            if ((tmp.g_priority <= gPriority) && (tmp.p_priority <= pPriority)) {
                break;
            }
        }

        m_p = new PolicyInfo();
        m_p.g_index = gIndex;
        m_p.p_index = pIndex;
        m_p.g_priority = gPriority;
        m_p.p_priority = pPriority;

        C_P.insertElementAt(m_p, j);
    }

}
