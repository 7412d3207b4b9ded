/*
 * Mutable holder for a type, a namespace and a location. SupplementRegistry writes the type and
 * namespace of each instance into a DefaultExtension element, and equality looks only at those two
 * fields.
 */
package com.dalnonex.common.supplements;

import com.dalnonex.common.misc.MatchUtil;

public class DefaultExtension {

  private String namespace;
  private String type;
  private String location;

  public DefaultExtension(String type, String namespace, String location) {
    reset();
    this.type = type;
    this.namespace = namespace;
    this.location = location;
  }

  public DefaultExtension() {
    reset();
  }

  /**
   * Clears type and namespace; location keeps whatever value it had.
   */
  void reset() {
    type = null;
    namespace = null;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getNamespace() {
    return namespace;
  }

  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public boolean equals(Object rhs) {
    boolean equal = false;

    // The class must match exactly, so a subclass instance never equals a DefaultExtension. Type
    // and namespace are compared through MatchUtil.matches, and location takes no part.
    if (rhs != null && rhs.getClass().equals(this.getClass())) {
      DefaultExtension ex = (DefaultExtension)rhs;
      equal = MatchUtil.matches(ex.getType(), type) && MatchUtil.matches(ex.getNamespace(), namespace);
    }

    return equal;
  }
}
