/*
 * A mutable key made of three strings, where two keys are equal when all three parts match, so it
 * can be used as a hash map or set key as long as it is not changed while stored.
 */
package com.dalnonex.common.message;

public class ServiceKey {
  private String first;
  private String second;
  private String third;

  // -------------------- CONSTRUCTORS --------------------
  public ServiceKey(String s, String p, String o) { 
     reset();
     first = s;
     second = p;
     third = o;
  } 

  /**
   * Starts with all three parts empty, so two default keys compare equal.
   */
  public ServiceKey() { reset(); }

  // -------------------- PUBLIC METHODS --------------------
  void reset() { first = ""; second = ""; third = ""; }

  public String getFirst() { return first; }
  public void setFirst(String s) { first = s; }
  public String getSecond() { return second; }
  public void setSecond(String p) { second = p; }
  public String getThird() { return third; }
  public void setThird(String o) { third = o; }

  public boolean equals(Object object) {
      boolean status = false;

      // Requires the exact same runtime class, so an instance of a subclass never equals a plain
      // ServiceKey.
      if ( object.getClass().equals(getClass()) ) {
        ServiceKey otherkey = (ServiceKey) object;

        if ( otherkey.first.equals(first) &&
             otherkey.second.equals(second) &&
             otherkey.third.equals(third) ) { status = true; }
      }
      return status;
  }

  public int hashCode() {
      // Hashes the same three fields that equals compares, so equal keys get equal hash codes.
      return java.util.Objects.hash(first, second, third);
  }
}
