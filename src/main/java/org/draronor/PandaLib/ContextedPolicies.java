/*
 * Index from context variable names to the policies whose conditions mention them. addTuple walks
 * a policy's leaf conditions and records a PolicyInfo under each variable name.
 * getAffectedPolicies gathers the entries for the names of changed context items into one
 * priority-ordered vector.
 */
package org.draronor.PandaLib;

import java.util.Vector;

public class ContextedPolicies {

    private Vector<ContextPolicyTuple> tupleVector = null;

    public ContextedPolicies() {
        tupleVector = new Vector<ContextPolicyTuple>();
    }

    public void clear() {
        tupleVector.clear();
    }

    /**
     * G_pri and the policy priority go through Integer.parseInt, so non-numeric priorities throw
     * NumberFormatException. A variable used twice in one policy gets two entries.
     */
    public void addTuple(int G_pos, int P_pos, String G_pri, Policy pol) {

        int k;
        Vector<ConditionItem> context = pol.getConditions().getCondContext();

        for (int cur_cont = 0; cur_cont < context.size(); cur_cont++) {
            // The cast relies on getCondContext returning only Condition leaves.
            String tmpName = ((Condition) context.elementAt(cur_cont)).getVarName();

            for (k = 0; k < tupleVector.size(); k++) {
                if (tupleVector.elementAt(k).c_name.equals(tmpName)) {
                    break;
                }
            }

            // When k equals the size, no tuple matched, so a new one is appended at index k and
            // named below.
            if (k == tupleVector.size()) {
                tupleVector.add(new ContextPolicyTuple());
            }

            tupleVector.elementAt(k).c_name = tmpName;
            tupleVector.elementAt(k).addTuple(G_pos, P_pos, Integer.parseInt(G_pri), Integer.parseInt(pol.getPriority()));
        }
    }//end of addTuple

    /**
     * Entries that contains already reports are skipped. The others are inserted using the same
     * priority rule as ContextPolicyTuple.addTuple. Empty input or no matching names gives an
     * empty vector.
     */
    public Vector<PolicyInfo> getAffectedPolicies(Vector<ContextItem> cci) {

        Vector<PolicyInfo> affectedPolicies = new Vector<PolicyInfo>();

        for (int c = 0; c < cci.size(); c++) {
            for (int t = 0; t < tupleVector.size(); t++) {
                if (tupleVector.elementAt(t).c_name.equals(cci.elementAt(c).name)) {
                    for (int i = 0; i < tupleVector.elementAt(t).C_P.size(); i++) {
                        if (!affectedPolicies.contains(tupleVector.elementAt(t).C_P.elementAt(i))) {
                            int j = 0;
                            for (j = 0; j < affectedPolicies.size(); j++) {
                                PolicyInfo tmp = affectedPolicies.elementAt(j);
                                if ((tmp.g_priority <= tupleVector.elementAt(t).C_P.elementAt(i).g_priority) && (tmp.p_priority <= tupleVector.elementAt(t).C_P.elementAt(i).p_priority)) {
                                    break;
                                }
                            }

                            affectedPolicies.insertElementAt(tupleVector.elementAt(t).C_P.elementAt(i), j);
                        }
                    }
                }
            }
        }//end of for
        return affectedPolicies;
    }//end of getAffectedPolicies
}
