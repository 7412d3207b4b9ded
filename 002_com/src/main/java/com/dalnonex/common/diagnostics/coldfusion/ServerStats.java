/*
 * Gives read access, by position, to the numeric columns of one cfstat line.
 */
package com.dalnonex.common.diagnostics.coldfusion;

/**
 * The numeric columns of one line of cfstat output.
 */
public final class ServerStats {
  
  /**
   * Held as passed in. The getters index it directly, so it needs at least 14 entries, which
   * readStats checks. Columns 1, 3, 4 and 5 have no getter.
   */
  private long[] values;
  
  public ServerStats (long[] values) {
    this.values = values;
  }
  
  public long getStat0 () {
    return values[0];
  }
  
  public long getStat2 () {
    return values[2];
  }
  
  public long getStat6 () {
    return values[6];
  }
  
  public long getStat7 () {
    return values[7];
  }
  
  public long getStat8 () {
    return values[8];
  }
  
  public long getStat9 () {
    return values[9];
  }
  
  public long getStat10 () {
    return values[10];
  }
  
  public long getStat11 () {
    return values[11];
  }
  
  public long getStat12 () {
    return values[12];
  }
  
  public long getStat13 () {
    return values[13];
  }
  
}
