/*
 * Static helpers that link the policy engine to a remote store, reached through the shared client
 * field. connectToLESDMA must run before any method that uses client; disconnectFromLESDMA closes
 * it. Stored rows come back as string maps and are copied into ContextItem and ComponentItem
 * objects. The three clock items TI0000 to TI0002 are built from the local calendar, and stored
 * context rows get ids of the form "CT" plus four digits. Policy scripts are parsed into a
 * PervasiveService from the store or from a file, and deployments are kept as Base64 serialized
 * text inside zip archives.
 */
package org.draronor.PandaLib;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import biz.source_code.base64Coder.Base64Coder;
import org.draronor.APIMessages.POLICY_REQST;
import org.draronor.PSDL.PSDLParser;
import org.draronor.PSDL.ParseException;
import org.draronor.core.APIClient;

public class PandaTools {
  /**
   * Stays null until connectToLESDMA runs, so any method that dereferences it before then throws
   * NullPointerException.
   */
  public static APIClient client = null;
  public static long stamp = 0;

  /**
   * Connect to LESDMA API
   */
  public static void connectToLESDMA(String hostname, String appName) {
    client = new APIClient(hostname, appName);
  }

  public static void disconnectFromLESDMA() throws Exception {
    client.close();
  }

  /**
   * Sends the policy's action component, function and parameter, then calls executeAction on the
   * policy. An empty reply vector makes get(0) throw ArrayIndexOutOfBoundsException.
   */
  public static String performAction(Policy policy) {
    Vector<String> output = client.performAction(policy.getAction().component,
                    policy.getAction().function,
                    policy.getAction().parameter);
    policy.executeAction();
    return output.get(0);
  }

  /**
   * Builds the full context list: the three clock items first, then one item per stored row. If
   * the store returns null, only the clock items come back.
   */
  public static Vector<ContextItem> readContextDB() throws Exception {
    Vector<ContextItem> context = new Vector<ContextItem>();

    // Build-in variables
    ContextItem ci_time = new ContextItem();
    ContextItem ci_day = new ContextItem();
    ContextItem ci_month = new ContextItem();
    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(System.currentTimeMillis());

    ci_time.id = "TI0000";
    ci_time.name = "time";
    ci_time.unit = "NONE";
    // The hour is not padded, the minutes are padded to two digits and the seconds are fixed at
    // zero, so 9:05 gives "9:05:00" and 14:30 gives "14:30:00".
    ci_time.value = cal.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", cal.get(Calendar.MINUTE)) + ":00";
    ci_time.procedure = "System.monitor()";
    ci_time.pf = "1";
    ci_time.sf = "1";
    ci_time.type = "Data";
    context.add(ci_time);
    
    ci_day.id = "TI0001";
    ci_day.name = "day";
    ci_day.unit = "NONE";
    // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and that raw number is stored
    // as text.
    ci_day.value = Integer.toString(cal.get(Calendar.DAY_OF_WEEK));
    ci_day.procedure = "System.monitor()";
    ci_day.pf = "1";
    ci_day.sf = "1";
    ci_day.type = "Data";
    context.add(ci_day);
    
    ci_month.id = "TI0002";
    ci_month.name = "month";
    ci_month.unit = "NONE";
    // Calendar.MONTH is zero-based, so January is stored as "0" and December as "11".
    ci_month.value = Integer.toString(cal.get(Calendar.MONTH));
    ci_month.procedure = "System.monitor()";
    ci_month.pf = "1";
    ci_month.sf = "1";
    ci_month.type = "Data";
    context.add(ci_month);

    // Other context data
    HashMap<String,String> search = new HashMap<String,String>();
    HashMap<String,String> targeted = new HashMap<String,String>();
    Vector<HashMap<String,String>> results = new Vector<HashMap<String,String>>();

    results = client.getContext("context", search, targeted);
    if(results != null) {
      Iterator<HashMap<String,String>> itr = results.iterator();
      while(itr.hasNext()) {
        HashMap<String,String> entry = itr.next();
        ContextItem ci = new ContextItem();

        // Parses the stored id and pads it to four digits, so "7" becomes "0007" and the item id
        // "CT0007". A missing or non-numeric id throws NumberFormatException, and ids above 9999
        // keep all their digits.
        String str_id = String.format("%04d", Integer.parseInt(entry.get("id")));

        ci.id = "CT" + str_id;
        ci.name = entry.get("name");
        ci.value = entry.get("value");
        ci.unit = entry.get("unit");
        ci.procedure = entry.get("func");
        ci.pf = entry.get("periodicity_factor");
        ci.sf = entry.get("scaling_factor");
        ci.type = entry.get("type");
        context.add(ci);
      }
      return context;
    }

    return context;
  }

  /**
   * Makes one ComponentItem per action of each component, found by querying actions with the
   * component's interface. A component with no actions, or with a null action result, adds
   * nothing.
   */
  public static Vector<ComponentItem> readComponents() throws Exception{
    Vector<ComponentItem> comp = new Vector<ComponentItem>();

    HashMap<String,String> search = new HashMap<String,String>();
    HashMap<String,String> targeted = new HashMap<String,String>();
    Vector<HashMap<String,String>> results = new Vector<HashMap<String,String>>();

    results = client.getContext("components", search, targeted);
    if(results != null) {
      Iterator<HashMap<String,String>> itr = results.iterator();
      while(itr.hasNext()) {
        HashMap<String,String> entry = itr.next();
        HashMap<String, String> actions_search = new HashMap<String,String>();
        HashMap<String, String> actions_targeted = new HashMap<String,String>();
        Vector<HashMap<String,String>> actions_results = new Vector<HashMap<String,String>>();

        /**
         * getting actions
         */

        actions_search.put("interface", entry.get("interface"));
        actions_results = client.getContext("actions", actions_search, actions_targeted);

        /**
         * for each action create a component item
         */
        if(actions_results != null) {
          Iterator<HashMap<String,String>> actions_itr = actions_results.iterator();
          while(actions_itr.hasNext()) {
            HashMap<String,String> action_entry = actions_itr.next();
            ComponentItem ci = new ComponentItem();
            // The name comes from the component's "info" column and the device from "mac". The
            // cost-like fields are set to "0" here.
            ci.name = entry.get("info");
            ci.device = entry.get("mac");

            ci.func = action_entry.get("name");
            ci.price = "0";
            ci.reputation = "0";
            ci.energy = "0";
            ci.compt = "0";

            comp.add(ci);
          }
        }
      }

      return comp;
    }
    return comp;
  }

  /**
   * Looks the device up by "devid". Exactly one match yields its interface, and zero or several
   * matches yield "NONE". A null result leaves the empty string.
   */
  public static String getComponentType(String component_name)throws Exception {
    String type = new String();

    HashMap<String,String> search = new HashMap<String,String>();
    HashMap<String,String> targeted = new HashMap<String,String>();
    Vector<HashMap<String,String>> results = new Vector<HashMap<String,String>>();

    /**
     * interface for given device
     */
    search.put("devid", component_name);

    results = client.getContext("components", search, targeted);
    if(results != null) {
      if(results.size() == 1)
        type = results.get(0).get("interface");
      else
        type = "NONE";
    }
    
    return type;
  }

  /**
   * The item's id is not sent, so only name, value, unit, func, both factors and type are stored.
   */
  public static void AddNewContext(ContextItem ci) throws Exception {
    HashMap<String,String> newEntry = new HashMap<String,String>();

    newEntry.put("name", ci.name);
    newEntry.put("value", ci.value);
    newEntry.put("unit", ci.unit);
    newEntry.put("func", ci.procedure);
    newEntry.put("periodicity_factor", ci.pf);
    newEntry.put("scaling_factor",ci.sf);
    newEntry.put("type", ci.type);

    client.newContext("context", newEntry);
  }

  public static void RemoveContext(ContextItem ci) throws Exception {
    // Trimming contextID
    String contextID = ci.id.substring(2);

    HashMap<String,String> search = new HashMap<String,String>();
    search.put("id", contextID);
    client.delContext("context", search);
  }

  /**
   * Matches the row by its trimmed id and overwrites every column except name, so this call cannot
   * rename an item.
   */
  public static void updateContext(ContextItem ci) throws Exception {
    // Trimming contextID
    String contextID = ci.id.substring(2);

    HashMap<String,String> search = new HashMap<String,String>();
    HashMap<String,String> targeted = new HashMap<String,String>();

    search.put("id", contextID);
    targeted.put("value", ci.value);
    targeted.put("unit", ci.unit);
    targeted.put("func", ci.procedure);
    targeted.put("periodicity_factor", ci.pf);
    targeted.put("scaling_factor",ci.sf);
    targeted.put("type", ci.type);

    client.setContext("context", search, targeted);
  }

  /**
   * Returns only what changed since timestamp: a clock item is added only when its field differs
   * from the earlier time, followed by the stored rows that getGTContext returns for that time.
   */
  public static Vector<ContextItem> getUpdatedContext(long timestamp) throws Exception {
    Vector<ContextItem> context = new Vector<ContextItem>();

    // Build-in variables
    ContextItem ci_time = new ContextItem();
    ContextItem ci_day = new ContextItem();
    ContextItem ci_month = new ContextItem();
    Calendar previousCal = Calendar.getInstance();
    previousCal.setTimeInMillis(timestamp);

    Calendar cal = Calendar.getInstance();
    Date now = new Date();
    cal.setTime(now);

    // If current time is different from previous time add new time context variable
    if(((cal.get(Calendar.HOUR_OF_DAY)*60)+cal.get(Calendar.MINUTE)) != ((previousCal.get(Calendar.HOUR_OF_DAY)*60) + previousCal.get(Calendar.MINUTE))) {
      ci_time.id = "TI0000";
      ci_time.name = "time";
      ci_time.unit = "NONE";
      ci_time.value = cal.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", cal.get(Calendar.MINUTE)) + ":00";
      ci_time.procedure = "System.monitor()";
      ci_time.pf = "1";
      ci_time.sf = "1";
      ci_time.type = "Data";
      context.add(ci_time);
    }
    // Same for day and month
    if(previousCal.get(Calendar.DAY_OF_WEEK) != cal.get(Calendar.DAY_OF_WEEK)) {
      ci_day.id = "TI0001";
      ci_day.name = "day";
      ci_day.unit = "NONE";
      ci_day.value = Integer.toString(cal.get(Calendar.DAY_OF_WEEK));
      ci_day.procedure = "System.monitor()";
      ci_day.pf = "1";
      ci_day.sf = "1";
      ci_day.type = "Data";
      context.add(ci_day);
    }
    if(previousCal.get(Calendar.MONTH) != cal.get(Calendar.MONTH)) {
      ci_month.id = "TI0002";
      ci_month.name = "month";
      ci_month.unit = "NONE";
      ci_month.value = Integer.toString(cal.get(Calendar.MONTH));
      ci_month.procedure = "System.monitor()";
      ci_month.pf = "1";
      ci_month.sf = "1";
      ci_month.type = "Data";
      context.add(ci_month);
    }

    // The earlier timestamp is formatted in the local time zone and passed as the "lastUpdated"
    // search value.
    String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(previousCal.getTime());

    // Load the rest of the context ...
    HashMap<String,String> search = new HashMap<String,String>();
    HashMap<String,String> targeted = new HashMap<String,String>();
    Vector<HashMap<String,String>> results = new Vector<HashMap<String,String>>();

    search.put("lastUpdated", dateString);
    results = client.getGTContext("context", search, targeted);
    if(results != null) {
      Iterator<HashMap<String,String>> itr = results.iterator();
      while(itr.hasNext()) {
        HashMap<String,String> entry = itr.next();
        // Unlike readContextDB, no id is set on these items, so they cannot be given straight to
        // RemoveContext or updateContext, which read ci.id.
        ContextItem ci = new ContextItem();

        ci.name = entry.get("name");
        ci.value = entry.get("value");
        ci.unit = entry.get("unit");
        ci.procedure = entry.get("func");
        ci.pf = entry.get("periodicity_factor");
        ci.sf = entry.get("scaling_factor");
        ci.type = entry.get("type");
        context.add(ci);
      }
      return context;
    }
    return context;
  }

  /**
   * Retrieve the conflicts between available actions
   * @return will return a mapping structure between an action {trigger - interface.action}
   * and a vector of active actions that conflict with it
   */
  public static HashMap<String, ActionConflicts> getConflicts() {
    HashMap <String, ActionConflicts> conflicts_map = new HashMap <String, ActionConflicts> ();

    // Three parallel lists filled in the same order, so a position found by indexOf on the ids
    // gives that action's name and interface.
    Vector<String> action_IDs = new Vector<String> ();
    Vector<String> action_Names = new Vector<String> ();
    Vector<String> action_Interfaces = new Vector<String> ();

    HashMap<String,String> search = new HashMap<String,String>();
    HashMap<String,String> targeted = new HashMap<String,String>();
    Vector<HashMap<String,String>> results = new Vector<HashMap<String,String>>();

    results = client.getContext("actions", search, targeted);
    if(results != null) {
      Iterator<HashMap<String,String>> itr = results.iterator();
      while(itr.hasNext()) {
        HashMap<String,String> entry = itr.next();
        action_IDs.add(entry.get("id"));
        action_Names.add(entry.get("name"));
        action_Interfaces.add(entry.get("interface"));
      }

      // Second pass over the same action rows: one conflict query per action, with the result
      // keyed by "interface.name".
      Iterator<HashMap<String,String>> itr2 = results.iterator();
      while(itr2.hasNext()) {
        HashMap<String,String> entry = itr2.next();
        ActionConflicts map_item = new ActionConflicts();
        String component = entry.get("interface") + "." + entry.get("name");
        Vector<String> conflict_vector = new Vector<String> ();
        String action_id = entry.get("id");

        HashMap<String, String> confl_search = new HashMap<String,String>();
        HashMap<String, String> confl_targeted = new HashMap<String,String>();
        Vector<HashMap<String,String>> confl_results = new Vector<HashMap<String,String>>();

        /**
         * getting conflicts
         */
        confl_search.put("action", action_id);
        // The search carries the same action id under both the "action" and the "conflict" keys.
        confl_search.put("conflict", action_id);
        confl_results = client.getContext("conflicts", confl_search, confl_targeted);


        Iterator<HashMap<String,String>> confl_itr = confl_results.iterator();
        while(confl_itr.hasNext()) {
          HashMap<String,String> conflict = confl_itr.next();
          // Both sides of each conflict row are turned into "interface.name" and added without
          // duplicates, so the action itself can appear in its own list. For example, row
          // {action:3, conflict:5} with 3 = light.on and 5 = heater.off gives [light.on,
          // heater.off]. An id that is not in the action list makes indexOf return -1, and
          // elementAt then throws.
          int index = action_IDs.indexOf(conflict.get("action"));
          String conflicting_comp = action_Interfaces.elementAt(index) + "." + action_Names.elementAt(index);
          if(!conflict_vector.contains(conflicting_comp))
            conflict_vector.add(conflicting_comp);

          index = action_IDs.indexOf(conflict.get("conflict"));
          conflicting_comp = action_Interfaces.elementAt(index) + "." + action_Names.elementAt(index);
          if(!conflict_vector.contains(conflicting_comp))
            conflict_vector.add(conflicting_comp);
        }

        map_item.conflicts = conflict_vector;
        // Two actions with the same interface and name share one key, and the later one replaces
        // the earlier.
        conflicts_map.put(component, map_item);
      }
      return conflicts_map;
    }
    return conflicts_map;
  }

  public static void myHTTPZIP(String filename) throws IOException {
    // The default policy file is set before reloadPS is called.
    client.updateDefaultPSFile(filename);
    client.reloadPS();
  }

  /**
   * ZIPs the given file into a file named without its extension,
   * then deletes the original
   * @param fileWithPath
   * @throws IOException
   */
  public static void myZIP(String fileWithPath) throws IOException {
    int BUFFER = 2048;
    // For "/a/b/ps.psx" this gives path "/a/b/", filename "ps.psx" and PSname "ps", so the archive
    // "/a/b/ps" holds the entry "ps.psx". With no '/', the path is empty. With no '.', the PSname
    // substring throws.
    int path_index = fileWithPath.lastIndexOf('/');
    int ext_index = fileWithPath.lastIndexOf('.');
    String path = fileWithPath.substring(0, path_index + 1);
    String filename = fileWithPath.substring(path_index + 1);
    String PSname = fileWithPath.substring(path_index + 1,ext_index);

    File inputFile = new File(fileWithPath);
    // A missing file or a directory is reported on stderr and skipped without an exception.
    if(!inputFile.exists() || !inputFile.isFile()) {
      System.err.println("*** Skiping file " + fileWithPath);
      System.err.println("*** NO SUCH FILE ***");
      return;
    }

    byte data[] = new byte[BUFFER];

    FileInputStream fi = null;
    FileOutputStream fo = null;
    try {
      fo = new FileOutputStream(((path+(PSname))));
      fi = new FileInputStream(((path+filename)));
    } catch (FileNotFoundException e1) {
      e1.printStackTrace();
    }
    BufferedInputStream origin = new BufferedInputStream(fi, BUFFER);
    ZipOutputStream dest = new ZipOutputStream(new BufferedOutputStream(fo));
    ZipEntry entry = new ZipEntry(filename);

    System.out.println("Compressing "+filename+"...");

    try {
      dest.putNextEntry(entry);
      int count;
      while ((count = origin.read(data, 0, BUFFER)) != -1) {
        dest.write(data, 0, count);
      }
    } catch (IOException e) {
      e.printStackTrace();
      return;
    } finally {
      origin.close();
      dest.close();
    }
    // The source is deleted only after the copy loop completes. When an IOException is caught, the
    // method returns early and keeps the source.
    File tmpFile = new File(fileWithPath);
    tmpFile.delete();
  }


  /**
   * Extracts every entry into the folder that holds the archive, writing each entry to disk under
   * its own name.
   */
  public static void myUnZIP(String filename) throws IOException {
    int BUFFER = 2048;
    BufferedOutputStream dest = null;
    FileInputStream fis = new FileInputStream(filename);
    ZipInputStream zis = new ZipInputStream( new BufferedInputStream(fis));
    ZipEntry entry;
    try {
      while((entry = zis.getNextEntry()) != null) {
        int count;
        byte data[] = new byte[BUFFER];
        // write the files to the disk, inside the archive's folder
        String tmp_file = filename.substring(0,
                        filename.lastIndexOf("/")+1) + entry.getName();
        // Canonical paths resolve ".." and links. An entry such as "../x" that lands outside the
        // archive's folder stops extraction with an IOException, and entries already written stay
        // on disk.
        if(!new File(tmp_file).getCanonicalFile().toPath().startsWith(new File(filename).getCanonicalFile().toPath().getParent()))
          throw new IOException("Archive entry outside its folder: " + entry.getName());
        FileOutputStream fos = new FileOutputStream(tmp_file);
        dest = new BufferedOutputStream(fos, BUFFER);
        while ((count = zis.read(data, 0, BUFFER)) != -1) {
          dest.write(data, 0, count);
        }
        dest.flush();
        dest.close();
      }
    } finally {
      if(dest != null)
        dest.close();
      zis.close();
      fis.close();
    }
  }

  public static void SaveContextDB(Vector<ContextItem> ContextDB) {
    HashMap<String,String> searched = new HashMap<String, String>();

    // The empty search map is passed to delContext before re-adding the items.
    client.delContext("context", searched);
    ContextItem ci;

    for(int i=0;i<ContextDB.size();i++)
    {
      // One map is reused for every insert, so it is cleared first to drop the previous item's
      // keys. Ids are never sent, so each row is stored again without them.
      searched.clear();
      ci = ContextDB.elementAt(i);
      searched.put("name", ci.name);
      searched.put("value", ci.value);
      searched.put("func", ci.procedure);
      searched.put("periodicity_factor", ci.pf);
      searched.put("scaling_factor", ci.sf);
      searched.put("unit", ci.unit);
      searched.put("type", ci.type);
      client.newContext("context", searched);
    }
  }
  /**
   * A name without '/' is treated as a policy script in the store and fetched with "*". A name
   * with '/' is read as a file path. In both cases PolicyBlock parses into psx.ps.
   */
  public static PSDeployment LoadPSD(String PSDFile) throws FileNotFoundException, ParseException {
    PSDeployment psx = new PSDeployment();
    psx.ps = new PervasiveService();
    PSDLParser parser = null;
    if(!PSDFile.contains("/")) {
      Vector<String> lines = client.getPolicyRule(PSDFile, POLICY_REQST.RULETYPE.SCRIPT, "*");
      // A null result becomes FileNotFoundException, so callers see the same error for both
      // sources.
      if(lines == null)
        throw new FileNotFoundException("No policy script named " + PSDFile);
      String file = new String();
      for(String line : lines) {
        // Lines are joined with "\n", including after the last line, before they go to the parser.
        file += (line + "\n");
      }
      parser = new PSDLParser(psx.ps, new StringReader(file));
      parser.PolicyBlock();
      return psx;
    }
    File file = new File(PSDFile);
    FileReader in = new FileReader(file);
    parser = new PSDLParser(psx.ps, in);
    parser.PolicyBlock();
    return psx;
  }

  /**
   * Unzips the archive beside itself and then reads the extracted file named after the archive
   * plus ".tmp", so the archive must hold an entry with that name. Any failure is printed and
   * gives null.
   */
  public static PSDeployment LoadPSX(String DefaultPSFile) {
    PSDeployment psx = new PSDeployment();
    FileInputStream fis = null;
    StringBuffer fileContent = new StringBuffer("");
    try {
      myUnZIP(DefaultPSFile);
    } catch (IOException e1) {
      System.err.println("Could not unzip the policy file specified: "+DefaultPSFile);
      return null;
    }
    try {
      fis = new  FileInputStream(DefaultPSFile+".tmp");
    } catch (FileNotFoundException e1) {
      System.err.println("Invalid policy input file given...: "+DefaultPSFile);
      return null;
    }

    byte[] buffer = new byte[1024];
    try {
      int read;
      while((read = fis.read(buffer)) != -1) {
        // The content is Base64 text, which is plain ASCII, so decoding each 1024-byte chunk
        // separately cannot split a character.
        fileContent.append(new String(buffer, 0, read));
      }
      try {
        psx = (PSDeployment)PandaTools.serialFromString(fileContent.toString());
      } catch (ClassNotFoundException e) {
        System.err.println("Error while decoding the policy file: "+DefaultPSFile);
        fis.close();
        return null;
      }
      fis.close();
    } catch (IOException e1) {
      System.err.println("Error while reading from policy input file: "+DefaultPSFile);
      return null;
    }
    // The extracted ".tmp" file is deleted only on success; the null-returning paths leave it on
    // disk.
    File tmpFile = new File(DefaultPSFile+".tmp");
    tmpFile.delete();

    return psx;
  }

  /**
   * Returns the first item whose name matches. Otherwise it returns a new item with only the name
   * set, and that item is not added to ContextDB.
   */
  public static ContextItem getContextItemByName(String name, Vector<ContextItem> ContextDB) {
    ContextItem ci = new ContextItem();

    for(int i=0;i<ContextDB.size();i++)
    {
      ci = ContextDB.elementAt(i);
      if(ci.name.equals(name))
      {
        return ci;
      }
    }
    ci = new ContextItem();
    ci.name = name;
    return ci;
  }

  /**
   * Both device and func must match. When no item matches, the result is null, which callers must
   * check.
   */
  public static ComponentItem getComponentItem(String device, String func, Vector<ComponentItem> ComponentDB) {
    ComponentItem ci;
    for(int i=0;i<ComponentDB.size();i++)
    {
      ci = ComponentDB.elementAt(i);
      if((ci.device.equals(device)) &&(ci.func.equals(func)))
      {
        return ci;
      }
    }
    return null;
  }
  
  public static String readPolicyFile(String fileName) {
    String content = new String();
    Vector <String> fileLines = new Vector <String> ();
    
    fileLines = client.getPolicyRule(fileName, POLICY_REQST.RULETYPE.SCRIPT, "");
    
    // A null lookup leaves the empty string. Otherwise each line is joined with a trailing "\n".
    if(fileLines != null) {
      for(String line: fileLines) {
        content += (line+"\n");
      }
      return content;
    }
    
    return content;
  }
  
  /**
   * Groups each policy's text by its PID under the key "group name + space + priority", prints the
   * text, then stores it all in one call. A null service sends nothing, and groups with the same
   * name and priority overwrite one another.
   */
  public static void savePolicyFile(String fileName, PervasiveService ps) {
    HashMap<String,HashMap<String,String>> rules = new HashMap<String,HashMap<String,String>> ();
    
    if (ps != null)
    {
      Group gr;
      for  (int i=0;i<ps.getNumOfGroups();i++)
      {
        gr = ps.getGroup(i);
        HashMap<String,String> policies = new HashMap<String,String> ();
        for(int p=0;p<gr.getNumOfPolicies();p++) {
          System.out.println(gr.getPolicy(p).toString());
          policies.put(gr.getPolicy(p).getPID(), gr.getPolicy(p).toString());
        }
        rules.put(gr.getName() + " " + gr.getPriority(), policies);
      }
      client.setPolicyRules(fileName, POLICY_REQST.RULETYPE.SCRIPT, rules);
    }
  }

  /**
   * Read the object from Base64 string
   * 
   * @param s  - String that represents the serialized object
   * @return the deserialized object
   * @throws IOException
   * @throws ClassNotFoundException
   */
  public static Object serialFromString(String s) throws IOException, ClassNotFoundException {
    byte[] data = Base64Coder.decode(s);
    ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
    // The filter must be set before readObject. It allows classes from org.draronor and its
    // subpackages and from java.lang and java.util themselves, and "!*" rejects every other class
    // with an InvalidClassException.
    ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
        "org.draronor.**;java.lang.*;java.util.*;!*"));
    Object o  = ois.readObject();
    ois.close();
    return o;
  }

  /**
   * Write the object to a Base64 string
   * 
   * @param o  - Object to be serialized
   * @return the Base64 encoded serialized object
   * @throws IOException
   */
  public static String serialToString(Serializable o) throws IOException {
    // Inverse of serialFromString: Java serialization into memory, then Base64 encoding of the
    // bytes.
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream( baos );
    oos.writeObject( o );
    oos.close();
    return new String (Base64Coder.encode( baos.toByteArray() ));
  }
}
