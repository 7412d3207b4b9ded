/*
 * Mutable holder for a field default: present, nil and required flags, plus a value and a default
 * text. SupplementRegistry writes the present and nil flags and the value into a DefaultValue
 * element, and leaves the value out when nil is set. Equality and the hash use only present, nil
 * and the value.
 */
package com.dalnonex.common.supplements;

import com.dalnonex.common.misc.MatchUtil;

public class DefaultValue {

  private boolean present;
  private boolean nil;
  private boolean required;
  private String value;
  private String defaultText;

  public DefaultValue(boolean present, boolean nil, boolean required, String value, String defaultText) {
    reset();
    this.present = present;
    this.nil = nil;
    this.value = value;
    this.defaultText = defaultText;
    this.required = required;
  }

  public DefaultValue() {
    reset();
  }

  /**
   * The defaults are present true, nil false, required false and value null; defaultText is left
   * as it is.
   */
  void reset() {
    present = true;
    nil = false;
    required = false;
    value = null;
  }

  public boolean isPresent() {
    return present;
  }

  public void setPresent(boolean present) {
    this.present = present;
  }

  public boolean isNil() {
    return nil;
  }

  public void setNil(boolean nil) {
    this.nil = nil;
  }

  public boolean isRequired() {
    return required;
  }

  public void setRequired(boolean required) {
    this.required = required;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getDefaultText() {
    return defaultText;
  }

  public void setDefaultText(String defaultText) {
    this.defaultText = defaultText;
  }

  public boolean equals(Object rhs) {
    boolean equal = false;

    // required and defaultText have no effect on equality. The value is compared through
    // MatchUtil.matches instead of String.equals.
    if (rhs != null && rhs.getClass().equals(this.getClass())) {
      DefaultValue dv = (DefaultValue)rhs;
      equal = dv.isPresent() == present && dv.isNil() == nil && MatchUtil.matches(dv.getValue(), value);
    }

    return equal;
  }

  public int hashCode() {
    // value is left out because MatchUtil.matches may treat differing strings as equal.
    return (present ? 2 : 0) + (nil ? 1 : 0);
  }
}
