/*
 * Mutable pair of a name and an integer count, both set by the constructor and replaceable through
 * setters, with no checks on either value.
 */
package com.dalnonex.common.xml;

public class NameCount {

  public NameCount(final String name, final int count) {
    this.name = name;
    this.count = count;
  }

  public int getCount() {
    return count;
  }

  public String getName() {
    return name;
  }

  public void setName(final String name) {
    this.name = name;
  }

  public void setCount(final int count) {
    this.count = count;
  }

  private String name;
  private int    count;

}
