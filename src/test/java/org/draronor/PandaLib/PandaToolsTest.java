/*
 * Tests PandaTools against the in-memory APIClient: loading, saving and reading policy scripts,
 * zipping and pushing deployment files, and the context, component and conflict tables. Every test
 * shares the static tables of one client connection, opened once before any test runs. Most tests
 * that read a table therefore empty it first with clear. Some tests write into a JUnit temporary
 * directory.
 */
package org.draronor.PandaLib;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import org.draronor.PSDL.ParseException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PandaToolsTest {
  /**
   * A relative path, so the tests must run from the project root.
   */
  static final String SCRIPT = "src/test/resources/policies.psd";

  @TempDir
  Path dir;

  @BeforeAll
  static void connect() {
    PandaTools.connectToLESDMA("localhost", "PandaToolsTest");
  }

  static void clear(String table) {
    // APIClient.delContext matches every row for an empty search, so this empties the whole table.
    PandaTools.client.delContext(table, new HashMap<>());
  }

  /** Adds a row to a table of the stand-in and gives the id that it got. */
  static String newRow(String table, String... pairs) {
    HashMap<String,String> row = new HashMap<>();
    for (int i = 0; i < pairs.length; i += 2)
      row.put(pairs[i], pairs[i + 1]);
    PandaTools.client.newContext(table, row);
    // The newest row is last, and its id comes from a per-table counter that clear never resets,
    // so ids keep rising across tests.
    return PandaTools.client.getContext(table, new HashMap<>(), null).lastElement().get("id");
  }

  static ContextItem item(String name, String value) {
    return ConditionTest.context(name, value).get(0);
  }

  static List<String> names(Vector<ContextItem> db) {
    return db.stream().map(ci -> ci.name).toList();
  }

  static Set<String> groups(PervasiveService ps) {
    // Compares the printed text of the first two groups as a set, so group order is ignored; the
    // service needs at least two groups.
    return Set.of(ps.getGroup(0).toString(), ps.getGroup(1).toString());
  }

  @Test
  void loadPSDFromFile() throws Exception {
    PervasiveService ps = PandaTools.LoadPSD(SCRIPT).ps;
    assertEquals(2, ps.getNumOfGroups());
    Group lighting = ps.getGroup(0);
    // Each group's priority comes from the script, Lighting at 2 and Climate at 1.
    assertEquals("Lighting 2", lighting.getName() + " " + lighting.getPriority());
    assertEquals("Climate 1", ps.getGroup(1).getName() + " " + ps.getGroup(1).getPriority());

    Policy dim = lighting.getPolicy(0);
    ConditionGroup conditions = (ConditionGroup) dim.getConditions();
    ConditionGroup nested = (ConditionGroup) conditions.getConditionAt(1);
    assertEquals("AND", conditions.getConjunction());
    assertEquals("home", ((Condition) conditions.getConditionAt(0)).getValueString());
    assertEquals("OR", nested.getConjunction());
    assertEquals("19:30:00", ((Condition) nested.getConditionAt(1)).getValueString());
    assertEquals(List.of("Lamp", "dim", "50", "1"),
        List.of(dim.getAction().component, dim.getAction().function, dim.getAction().parameter, dim.getPriority()));

    // The expected text pins the printed form: the nested group in braces, two spaces before THEN,
    // and the policy priority after the action.
    assertEquals("PID0001, IF presence == home AND { luminosity < 100 OR time >= 19:30:00 }  THEN Lamp.dim(50) 1;",
        dim.toString());
    assertEquals("PID0002, IF presence == away  THEN Lamp.off() 2;", lighting.getPolicy(1).toString());
    assertEquals("PID0007, IF temperature > -2.5  THEN Heater.on(21) 3;", ps.getGroup(1).getPolicy(0).toString());
    // The largest PID in the script is PID0007, so getMaxPID gives 7.
    assertEquals(7, ps.getMaxPID());
  }

  @Test
  void savedScriptLoadsByName() throws Exception {
    PervasiveService ps = PandaTools.LoadPSD(SCRIPT).ps;
    // A script saved under a bare name is expected to load again by that name; an unknown name
    // ends in FileNotFoundException.
    PandaTools.savePolicyFile("home", ps);
    assertEquals(groups(ps), groups(PandaTools.LoadPSD("home").ps));
    assertThrows(FileNotFoundException.class, () -> PandaTools.LoadPSD("nothing"));
  }

  @Test
  void syntaxErrorEndsInParseException() throws Exception {
    Path bad = dir.resolve("bad.psd");
    Files.writeString(bad, "GROUP g 1 BEGIN_G PID0001, IF a > THEN A.f() 1; END_G");
    // A missing operand and a bad character in an action parameter both surface as ParseException.
    assertThrows(ParseException.class, () -> PandaTools.LoadPSD(bad.toString()));
    Files.writeString(bad, "GROUP g 1 BEGIN_G PID0001, IF a > 1 THEN A.f(@) 1; END_G");
    assertThrows(ParseException.class, () -> PandaTools.LoadPSD(bad.toString()));
  }

  @Test
  void readPolicyFile() throws Exception {
    PervasiveService ps = PandaTools.LoadPSD(SCRIPT).ps;
    // Dropping Lighting leaves Climate as group 0.
    ps.delGroup(0);
    PandaTools.savePolicyFile("climate", ps);
    // The saved group's text comes back with a trailing newline, and a name never saved gives an
    // empty string.
    assertEquals(ps.getGroup(0).toString() + "\n", PandaTools.readPolicyFile("climate"));
    assertEquals("", PandaTools.readPolicyFile("nothing"));
  }

  @Test
  void psxRoundTrip() throws Exception {
    PSDeployment psd = PandaTools.LoadPSD(SCRIPT);
    String psx = dir.resolve("home.psx").toString();
    // The serialized deployment goes into a .tmp file named after the target; myZIP takes that
    // file and LoadPSX reads the .psx path.
    Files.writeString(Path.of(psx + ".tmp"), PandaTools.serialToString(psd));
    PandaTools.myZIP(psx + ".tmp");
    assertEquals(groups(psd.ps), groups(PandaTools.LoadPSX(psx).ps));
    String file = PandaTools.serialToString(new File("home.psx"));
    // A serialized File is not a deployment, and the test expects serialFromString to reject it
    // with InvalidClassException.
    assertThrows(InvalidClassException.class, () -> PandaTools.serialFromString(file));

    // The output path resolves to /dev/full, which accepts no data, so zipping must fail; the .tmp
    // input must survive the failure.
    Path full = Files.createSymbolicLink(dir.resolve("full.psx"), Path.of("/dev/full"));
    Path tmp = Files.writeString(Path.of(full + ".tmp"), "PSX");
    assertThrows(IOException.class, () -> PandaTools.myZIP(tmp.toString()));
    assertTrue(Files.exists(tmp));
  }

  @Test
  void pushPSFile() throws Exception {
    Path psx = Files.writeString(dir.resolve("home.psx"), "PSX");
    PandaTools.myHTTPZIP(psx.toString());
    // Pushing a file that does not exist is expected to end in IOException.
    assertThrows(IOException.class, () -> PandaTools.myHTTPZIP(dir.resolve("missing.psx").toString()));
  }

  @Test
  void conflicts() {
    clear("actions");
    clear("conflicts");
    String on = newRow("actions", "name", "on", "interface", "Lamp");
    newRow("actions", "name", "off", "interface", "Lamp");
    String start = newRow("actions", "name", "start", "interface", "Fan");
    // The conflict row links two actions by the ids the client assigned them.
    newRow("conflicts", "action", on, "conflict", start);

    HashMap<String, ActionConflicts> conflicts = PandaTools.getConflicts();
    // One conflict row appears under both actions, each list naming both, and an action without
    // conflicts gets an empty list, not null.
    assertEquals(List.of("Lamp.on", "Fan.start"), conflicts.get("Lamp.on").conflicts);
    assertEquals(List.of("Lamp.on", "Fan.start"), conflicts.get("Fan.start").conflicts);
    assertEquals(List.of(), conflicts.get("Lamp.off").conflicts);
  }

  @Test
  void components() throws Exception {
    clear("components");
    clear("actions");
    newRow("components", "devid", "fan1", "mac", "AA01", "info", "Living room fan", "interface", "Fan");
    newRow("actions", "name", "start", "interface", "Fan");
    newRow("actions", "name", "stop", "interface", "Fan");
    newRow("actions", "name", "on", "interface", "Lamp");

    // Only actions whose interface matches a component are expected: no Lamp component exists, so
    // Lamp.on is left out and two items come back.
    Vector<ComponentItem> items = PandaTools.readComponents();
    assertEquals(List.of("start", "stop"), items.stream().map(ci -> ci.func).toList());
    assertEquals("Living room fan", items.get(1).name);
    assertEquals("AA01", items.get(1).device);
    assertEquals("Fan", PandaTools.getComponentType("fan1"));
    // Lookup is by device and function: AA01 has stop but not on, which gives null.
    assertSame(items.get(1), PandaTools.getComponentItem("AA01", "stop", items));
    assertNull(PandaTools.getComponentItem("AA01", "on", items));
  }

  @Test
  void readContextDB() throws Exception {
    clear("context");
    String id = newRow("context", "name", "temp", "value", "21");
    Vector<ContextItem> db = PandaTools.readContextDB();
    // time, day and month come ahead of the table rows, and the time value ends in 00 seconds.
    assertEquals(List.of("time", "day", "month", "temp"), names(db));
    assertTrue(db.get(0).value.matches("\\d{1,2}:\\d\\d:00"));
    // The id is CT plus the table id padded to four digits, so id 5 becomes CT0005.
    assertEquals(String.format("CT%04d", Integer.parseInt(id)), db.get(3).id);
    assertEquals("21", db.get(3).value);
  }

  @Test
  void addUpdateRemoveContext() throws Exception {
    clear("context");
    PandaTools.AddNewContext(item("temp", "21"));
    // Index 3 is the first table row, after time, day and month.
    ContextItem temp = PandaTools.readContextDB().get(3);
    assertEquals("temp 21", temp.name + " " + temp.value);
    temp.value = "23";
    PandaTools.updateContext(temp);
    assertEquals("23", PandaTools.readContextDB().get(3).value);
    PandaTools.RemoveContext(temp);
    assertEquals(List.of("time", "day", "month"), names(PandaTools.readContextDB()));
  }

  @Test
  void updatedContextSinceATime() throws Exception {
    clear("context");
    PandaTools.AddNewContext(item("temp", "21"));
    long now = System.currentTimeMillis();
    // getUpdatedContext takes epoch milliseconds: a minute before now includes the new row, a
    // minute after leaves it out.
    assertTrue(names(PandaTools.getUpdatedContext(now - 60000)).contains("temp"));
    assertFalse(names(PandaTools.getUpdatedContext(now + 60000)).contains("temp"));
    // Picks a zone that is in daylight time now, from either hemisphere, so the two readers' time
    // entries are compared under daylight saving.
    TimeZone summer = TimeZone.getTimeZone("Europe/Berlin");
    if (!summer.inDaylightTime(new java.util.Date()))
      summer = TimeZone.getTimeZone("Australia/Sydney");
    TimeZone.setDefault(summer);
    try {
      assertEquals(PandaTools.readContextDB().get(0).value, PandaTools.getUpdatedContext(0).get(0).value);
    } finally {
      // setDefault(null) restores the JVM's original zone so that later tests are unaffected.
      TimeZone.setDefault(null);
    }
  }

  @Test
  void saveContextDB() throws Exception {
    PandaTools.AddNewContext(item("old", "1"));
    // The row added before is gone afterwards, so SaveContextDB is expected to replace the table's
    // rows with the given items.
    PandaTools.SaveContextDB(new Vector<>(List.of(item("temp", "21"), item("hum", "40"))));
    assertEquals(List.of("time", "day", "month", "temp", "hum"), names(PandaTools.readContextDB()));
  }

  @Test
  void contextItemByName() {
    Vector<ContextItem> db = ConditionTest.context("temp", "21", "hum", "40");
    assertSame(db.get(0), PandaTools.getContextItemByName("temp", db));
    // An unknown name gives a new item carrying that name, and the vector is not changed.
    ContextItem wind = PandaTools.getContextItemByName("wind", db);
    assertEquals("wind", wind.name);
    assertEquals(List.of("temp", "hum"), names(db));
  }

  @Test
  void performAction() {
    Policy policy = new Policy();
    policy.setAction("Lamp.dim(50)");
    // The text is the one returned by the client's performAction, and the policy is then marked
    // executed.
    assertEquals("Performed Lamp.dim(50)", PandaTools.performAction(policy));
    assertTrue(policy.getExecuted());
  }
}
