/*
 * Stand-in for the LESDMA server and its client. The server's tables live in memory, in static
 * fields, so that they outlive one connection in the JVM. It opens no network connection and
 * commands no device: performAction only answers with the action it was asked for.
 */
package org.draronor.core;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.Vector;
import java.util.function.Predicate;

import org.draronor.APIMessages.POLICY_REQST;

public class APIClient {
  private static final HashMap<String, Vector<HashMap<String,String>>> tables = new HashMap<>();
  private static final HashMap<String, Integer> lastIDs = new HashMap<>();
  private static final HashMap<String, TreeMap<String, TreeMap<String,String>>> policyRules = new HashMap<>();
  private static byte[] defaultPSFile = null;
  private static byte[] loadedPSFile = null;

  public APIClient(String hostname, String appName) {
  }

  public void close() throws Exception {
  }

  public void newContext(String table, HashMap<String,String> entry) {
    HashMap<String,String> row = new HashMap<>(entry);
    int id = lastIDs.merge(table, 1, Integer::sum);
    row.put("id", Integer.toString(id));
    row.put("lastUpdated", now());
    rows(table).add(row);
  }

  public Vector<HashMap<String,String>> getContext(String table, HashMap<String,String> search,
      HashMap<String,String> targeted) {
    return select(table, row -> matches(row, search));
  }

  public Vector<HashMap<String,String>> getGTContext(String table, HashMap<String,String> search,
      HashMap<String,String> targeted) {
    return select(table, row -> hits(row, search, 1) == search.size());
  }

  public void delContext(String table, HashMap<String,String> search) {
    rows(table).removeIf(row -> matches(row, search));
  }

  public void setContext(String table, HashMap<String,String> search, HashMap<String,String> targeted) {
    for (HashMap<String,String> row : rows(table)) {
      if (hits(row, search, 0) == search.size()) {
        row.putAll(targeted);
        row.put("lastUpdated", now());
      }
    }
  }

  public Vector<String> performAction(String component, String function, String parameter) {
    Vector<String> output = new Vector<>();
    output.add("Performed " + component + "." + function + "(" + parameter + ")");
    return output;
  }

  public void setPolicyRules(String name, POLICY_REQST.RULETYPE type, HashMap<String, HashMap<String,String>> rules) {
    TreeMap<String, TreeMap<String,String>> stored = new TreeMap<>();
    rules.forEach((group, policies) -> stored.put(group, new TreeMap<>(policies)));
    policyRules.put(type + " " + name, stored);
  }

  public Vector<String> getPolicyRule(String name, POLICY_REQST.RULETYPE type, String filter) {
    TreeMap<String, TreeMap<String,String>> stored = policyRules.get(type + " " + name);
    if (stored == null)
      return null;
    Vector<String> lines = new Vector<>();
    stored.forEach((group, policies) -> {
      lines.add("GROUP " + group);
      lines.add("BEGIN_G");
      lines.addAll(policies.values());
      lines.add("END_G");
    });
    return lines;
  }

  public void updateDefaultPSFile(String filename) throws IOException {
    defaultPSFile = Files.readAllBytes(Path.of(filename));
  }

  public void reloadPS() {
    loadedPSFile = defaultPSFile;
  }

  private static Vector<HashMap<String,String>> rows(String table) {
    return tables.computeIfAbsent(table, name -> new Vector<>());
  }

  /** Copies of the rows of a table that pass the test. */
  private static Vector<HashMap<String,String>> select(String table, Predicate<HashMap<String,String>> test) {
    Vector<HashMap<String,String>> found = new Vector<>();
    for (HashMap<String,String> row : rows(table)) {
      if (test.test(row))
        found.add(new HashMap<>(row));
    }
    return found;
  }

  /** An empty search matches every row; otherwise any one pair of it that the row matches. */
  private static boolean matches(HashMap<String,String> row, HashMap<String,String> search) {
    return search.isEmpty() || hits(row, search, 0) > 0;
  }

  private static String now() {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
  }

  /**
   * Counts the pairs of search whose value the row's field equals (sign 0) or exceeds (sign 1),
   * as numbers where both are numbers, else as text.
   */
  private static long hits(HashMap<String,String> row, HashMap<String,String> search, int sign) {
    return search.entrySet().stream().filter(pair -> {
      String field = row.get(pair.getKey());
      if (field == null || pair.getValue() == null)
        return false;
      int order;
      try {
        order = Double.compare(Double.parseDouble(field), Double.parseDouble(pair.getValue()));
      } catch (NumberFormatException e) {
        order = field.compareTo(pair.getValue());
      }
      return Integer.signum(order) == sign;
    }).count();
  }
}
