/*
 * Tests the policy model: evaluating a policy together with its executed flag, indexing parsed
 * policies by the context they depend on, and the size limits and PID rules of groups and
 * services. The index test parses its script from a string, so it needs no file.
 */
package org.draronor.PandaLib;

import static org.draronor.PandaLib.ConditionTest.context;
import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.util.List;

import org.draronor.PSDL.PSDLParser;
import org.junit.jupiter.api.Test;

class ModelTest {

  @Test
  void evaluatePolicy() {
    Policy policy = new Policy();
    policy.setConditions(ConditionTest.group("AND", new Condition("temp", ">", "25")));
    assertTrue(policy.isTrue(context("temp", "30")));
    // The executed flag survives while the policy keeps holding and is cleared once an evaluation
    // fails, as the checks below show.
    policy.executeAction();
    assertTrue(policy.isTrue(context("temp", "30")));
    assertTrue(policy.getExecuted());
    assertFalse(policy.isTrue(context("temp", "20")));
    assertFalse(policy.getExecuted());
  }

  @Test
  void affectedPolicies() throws Exception {
    PervasiveService ps = new PervasiveService();
    // PolicyBlock fills ps in place with three policies in two groups: Low at priority 1 and High
    // at priority 2.
    new PSDLParser(ps, new StringReader("GROUP Low 1 BEGIN_G"
        + " PID0001, IF temp > 1 THEN A.f() 1;"
        + " PID0002, IF temp > 1 AND hum > 1 THEN A.f() 2; END_G"
        + " GROUP High 2 BEGIN_G PID0003, IF hum > 1 THEN A.f() 1; END_G")).PolicyBlock();
    ContextedPolicies index = new ContextedPolicies();
    for (int g = 0; g < ps.getNumOfGroups(); g++)
      for (int p = 0; p < ps.getGroup(g).getNumOfPolicies(); p++)
        index.addTuple(g, p, ps.getGroup(g).getPriority(), ps.getGroup(g).getPolicy(p));

    List<String> affected = index.getAffectedPolicies(context("temp", "5", "hum", "5")).stream()
        .map(info -> ps.getGroup(info.g_index).getPolicy(info.p_index).getPID()).toList();
    // The expected order is not script order, so this pins the index's ranking; a context naming
    // none of the policies' variables gives an empty list.
    assertEquals(List.of("PID0002", "PID0003", "PID0001"), affected);
    assertTrue(index.getAffectedPolicies(context("wind", "5")).isEmpty());
  }

  @Test
  void modelRules() {
    assertEquals("PID0000", new Policy("P42").getPID());
    PolicyAction action = new PolicyAction();
    action.addAction("Lamp.dim(50)");
    assertEquals(List.of("Lamp", "dim", "50"), List.of(action.component, action.function, action.parameter));

    Group group = new Group("g");
    // One policy more than MAX_POLICY_ITEM is added, yet the count stays at the maximum, and
    // deleting at index MAX_POLICY_ITEM is refused.
    for (int i = 0; i <= group.MAX_POLICY_ITEM; i++)
      group.addPolicy(new Policy());
    assertEquals(group.MAX_POLICY_ITEM, group.getNumOfPolicies());
    assertFalse(group.delPolicy(group.MAX_POLICY_ITEM));

    PervasiveService ps = new PervasiveService();
    // Thirty-one groups are offered and thirty kept; delGroup refuses indexes past either end.
    for (int i = 0; i <= 30; i++)
      ps.addGroup("g" + i);
    assertEquals(30, ps.getNumOfGroups());
    assertFalse(ps.delGroup(30));
    assertFalse(ps.delGroup(-1));

    // setMaxPID keeps the largest number seen, so 7 stays after PID0003 is offered.
    ps.setMaxPID("PID0007");
    ps.setMaxPID("PID0003");
    assertEquals(7, ps.getMaxPID());
  }
}
