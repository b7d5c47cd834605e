/*
 * Unit tests for the condition tree: single comparisons, AND and OR groups, editing a tree in
 * place and copying it. The two static helpers build the inputs: a context vector from alternating
 * name and value strings, and a ConditionGroup from a conjunction and its items. ModelTest and
 * PandaToolsTest reuse both helpers.
 */
package org.draronor.PandaLib;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class ConditionTest {

  static Vector<ContextItem> context(String... namesAndValues) {
    Vector<ContextItem> db = new Vector<>();
    // Arguments come in name and value pairs; an odd count throws ArrayIndexOutOfBoundsException
    // when reading the value for the last name.
    for (int i = 0; i < namesAndValues.length; i += 2) {
      ContextItem ci = new ContextItem();
      ci.name = namesAndValues[i];
      ci.value = namesAndValues[i + 1];
      db.add(ci);
    }
    return db;
  }

  static ConditionGroup group(String conjunction, ConditionItem... items) {
    ConditionGroup group = new ConditionGroup();
    group.setConjunction(conjunction);
    for (ConditionItem item : items)
      group.addCondition(item);
    return group;
  }

  @Test
  void conditionRules() {
    Vector<ContextItem> db = context("temp", "20", "mode", "eco", "time", "10:00:00");
    // Numeric values compare as numbers: 20 > 19.5 holds while 20 > 20 does not.
    assertTrue(new Condition("temp", ">", "19.5").isTrue(db));
    assertFalse(new Condition("temp", ">", "20").isTrue(db));
    assertTrue(new Condition("temp", ">=", "20").isTrue(db));
    assertTrue(new Condition("temp", "<", "21").isTrue(db));
    assertFalse(new Condition("temp", "<=", "19").isTrue(db));
    assertTrue(new Condition("temp", "==", "20").isTrue(db));
    assertTrue(new Condition("mode", "==", "eco").isTrue(db));
    assertTrue(new Condition("mode", "!=", "comfort").isTrue(db));
    assertFalse(new Condition("mode", "!=", "eco").isTrue(db));
    // Clock values compare as times: 10:00:00 is at or after 08:00:00 but not 12:00:00, and the
    // value 10:00:30.5 with fractional seconds is still accepted and compared.
    assertTrue(new Condition("time", ">=", "08:00:00").isTrue(db));
    assertFalse(new Condition("time", ">=", "12:00:00").isTrue(db));
    assertTrue(new Condition("time", "<", "10:00:30.5").isTrue(db));
    // a name missing from the context is 0 to the numeric operators and "" to == and !=
    assertTrue(new Condition("wind", "<=", "0").isTrue(db));
    assertFalse(new Condition("wind", ">", "0").isTrue(db));
    assertTrue(new Condition("wind", "==", "").isTrue(db));
    assertTrue(new Condition("wind", "!=", "0").isTrue(db));
  }

  @Test
  void conditionGroupRules() {
    Vector<ContextItem> db = context("a", "1", "b", "2");
    assertFalse(group("AND", new Condition("a", "==", "1"), new Condition("b", "==", "3")).isTrue(db));
    assertTrue(group("AND", new Condition("a", "==", "1"), new Condition("b", "==", "2")).isTrue(db));
    ConditionGroup or = group("OR", new Condition("a", "==", "5"), new Condition("b", "==", "2"));
    assertTrue(or.isTrue(db));
    assertFalse(group("OR", new Condition("a", "==", "5"), new Condition("b", "==", "5")).isTrue(db));
    assertTrue(group("OR", new Condition("a", "==", "1")).isTrue(db));
    // A group can nest another group; or is true here, so the result rests on the first condition
    // alone.
    assertTrue(group("AND", new Condition("a", "==", "1"), or).isTrue(db));
    assertFalse(group("AND", new Condition("a", "==", "2"), or).isTrue(db));
    // A group with no conditions is false whatever the context.
    assertFalse(new ConditionGroup().isTrue(db));
  }

  @Test
  void editConditionTree() {
    Condition a = new Condition("a", ">", "1");
    Condition b = new Condition("b", "<", "2");
    ConditionGroup inner = group("OR", b);
    ConditionGroup root = group("AND", a, inner);
    // Adding an item to a group records that group as the item's father.
    assertSame(root, a.getFather());
    assertSame(inner, b.getFather());
    assertNotEquals(a.getID(), inner.getID());
    assertSame(b, root.getConditionWithID(b.getID()));
    // inner was the second item added to root, so its position is 1.
    assertEquals(1, inner.getCondPosition());

    Condition c = new Condition("c", "==", "x");
    int id = a.getID();
    // The replacement takes over the old item's ID, father and position, as the assertions below
    // check.
    root.setConditionAt(0, c);
    assertSame(c, root.getConditionAt(0));
    assertEquals(id, c.getID());
    assertSame(root, c.getFather());
    assertEquals(0, c.getCondPosition());
    // The expected list holds only the Condition leaves in tree order, with b reached through
    // inner.
    assertEquals(List.of(c, b), root.getCondContext());
  }

  @Test
  void copiedTimeConditionKeepsItsText() {
    ConditionGroup group = group("AND", new Condition("time", ">=", "08:00:00"));
    // The copy must keep the time value as its original text, and the loop checks that original
    // and copy still compare times against the context.
    ConditionGroup copy = new ConditionGroup(group);
    assertEquals(group.toString(), copy.toString());
    for (ConditionGroup g : List.of(group, copy)) {
      assertFalse(g.isTrue(context("time", "07:00:00")));
      assertTrue(g.isTrue(context("time", "09:00:00")));
    }
    Condition target = new Condition();
    // target starts empty and, after taking the source condition, prints its time value unchanged.
    target.addCondition(group.getConditionAt(0));
    assertEquals("time >= 08:00:00", target.toString());
  }
}
