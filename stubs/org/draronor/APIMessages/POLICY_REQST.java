/*
 * Stand-in for the LESDMA server's policy request message: it holds only the rule type that
 * PandaLib names.
 */
package org.draronor.APIMessages;

public class POLICY_REQST {
  public enum RULETYPE { SCRIPT }
}
