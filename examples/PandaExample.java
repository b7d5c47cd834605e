/*
 * Runs one pass of the policy engine against the in-memory LESDMA client. It seeds a fan
 * component, its start and stop actions and one conflict row, then adds three context readings and
 * reads the whole context back. It loads the script named by args[0] and indexes every policy of
 * every group by group index, policy index and group priority. It asks the index which policies
 * the context touches, tests each against the same context and performs the action only of those
 * that hold.
 */
import java.util.HashMap;
import java.util.Vector;

import org.draronor.PandaLib.ContextItem;
import org.draronor.PandaLib.ContextedPolicies;
import org.draronor.PandaLib.PSDeployment;
import org.draronor.PandaLib.PandaTools;
import org.draronor.PandaLib.Policy;
import org.draronor.PandaLib.PolicyInfo;

/**
 * Loads the policy script named on the command line, finds the policies that the context
 * affects and performs the actions of those that hold, through the LESDMA stand-in.
 */
public class PandaExample {

  public static void main(String[] args) throws Exception {
    // Opened before any other PandaTools call and closed as the last step of main.
    PandaTools.connectToLESDMA("localhost", "PandaExample");

    // The server's part: a fan, its actions, and a conflict between them
    HashMap<String,String> row = new HashMap<String,String>();
    row.put("devid", "fan1");
    row.put("mac", "00A0C914C829");
    row.put("info", "Living room fan");
    row.put("interface", "Fan");
    PandaTools.client.newContext("components", row);
    for (String action : new String[] {"start", "stop"}) {
      // One map is reused for every row, so clearing it keeps the previous row's keys out; the
      // shown APIClient.newContext copies the map, so rows already stored are not changed by the
      // reuse.
      row.clear();
      row.put("name", action);
      row.put("interface", "Fan");
      PandaTools.client.newContext("actions", row);
    }
    row.clear();
    // The values 1 and 2 are the ids that the in-memory client gave the start and stop rows, since
    // it numbers each table from 1 within a JVM.
    row.put("action", "1");
    row.put("conflict", "2");
    PandaTools.client.newContext("conflicts", row);

    String[][] readings = {{"temperature", "27"}, {"presence", "yes"}, {"luminosity", "300"}};
    for (String[] reading : readings) {
      ContextItem ci = new ContextItem();
      ci.name = reading[0];
      ci.value = reading[1];
      PandaTools.AddNewContext(ci);
    }
    // Read only after the three readings are added, so the vector includes them; the tests expect
    // time, day and month entries ahead of them.
    Vector<ContextItem> context = PandaTools.readContextDB();

    // With no command-line argument this line throws ArrayIndexOutOfBoundsException.
    PSDeployment psx = PandaTools.LoadPSD(args[0]);
    ContextedPolicies index = new ContextedPolicies();
    for (int g = 0; g < psx.ps.getNumOfGroups(); g++) {
      for (int p = 0; p < psx.ps.getGroup(g).getNumOfPolicies(); p++) {
        // The priority passed is the group's, the same for every policy in that group.
        index.addTuple(g, p, psx.ps.getGroup(g).getPriority(), psx.ps.getGroup(g).getPolicy(p));
      }
    }

    for (PolicyInfo info : index.getAffectedPolicies(context)) {
      Policy policy = psx.ps.getGroup(info.g_index).getPolicy(info.p_index);
      // A policy returned by the index is still tested here against the full context, and only one
      // that holds has its action performed.
      if (policy.isTrue(context)) {
        System.out.println(policy + " -> " + PandaTools.performAction(policy));
      } else {
        System.out.println(policy + " -> does not hold");
      }
    }

    PandaTools.disconnectFromLESDMA();
  }
}
