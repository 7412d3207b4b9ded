/*
 * Holds a snapshot of collector state (exported domain aggregators, first-byte simulator cache
 * entries and V3 sessions) and converts it to and from one protobuf ExportedState message.
 * exportBytes walks each collection in turn, asks every element to export itself into a list
 * builder, and then serializes the whole message. importBytes parses the bytes and rebuilds each
 * collection from its records, overwriting this instance's fields. equals and hashCode consider
 * only those three collections; the deprecated session arrays play no part.
 */
package com.dalnonex.common.resultsservice.rum;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dalnonex.common.resultsservice.rum.proto.ExportedDomainProto;
import com.dalnonex.common.resultsservice.rum.proto.ExportedStateProto;
import com.dalnonex.common.resultsservice.rum.proto.FirstByteSimulatorProto;
import com.dalnonex.common.util.TimedCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class RumCollectorInMemoryStateExport implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Starts as an empty array rather than null, so exportBytes and hashCode can iterate it before
   * any setter or import has run.
   */
  private RumExportedDomainAggregator[] domainAggregatorExports = new RumExportedDomainAggregator[0];

  @Deprecated
  private RumBoomerangSession[] sessions = new RumBoomerangSession[0];

  /**
   * Stays null until it is set or imported; exportBytes treats null as no simulators, and equals
   * treats two nulls as equal.
   */
  private Collection<TimedCache.TtlEntry> firstByteSimulatorEntries;

  @Deprecated
  private RumBoomerangSessionV2[] sessionsV2 = new RumBoomerangSessionV2[0];

  /**
   * getSessions and setSessions read and write this V3 array, not the deprecated sessions field.
   */
  private RumBoomerangSessionV3[] sessionsV3 = new RumBoomerangSessionV3[0];

  public RumExportedDomainAggregator[] getDomainAggregatorExports() {
    return domainAggregatorExports;
  }

  public void setDomainAggregatorExports(RumExportedDomainAggregator[] domainAggregatorExports) {
    this.domainAggregatorExports = domainAggregatorExports;
  }

  public RumBoomerangSessionV2[] getSessionsV2() {
    return sessionsV2;
  }

  public RumBoomerangSessionV3[] getSessions() {
    return sessionsV3;
  }

  public void setSessions(RumBoomerangSessionV3[] sessions) {
    this.sessionsV3 = sessions;
  }

  public Collection<TimedCache.TtlEntry> getFirstByteSimulatorEntries() {
    return firstByteSimulatorEntries;
  }

  public void setFirstByteSimulatorEntries(Collection<TimedCache.TtlEntry> firstByteSimulatorEntries) {
    this.firstByteSimulatorEntries = firstByteSimulatorEntries;
  }

  /**
   * Serializes the first byte simulators, domain aggregators and sessions into protobuf bytes.
   */
  public byte[] exportBytes() {
    ExportedStateProto.ExportedState.Builder builder = ExportedStateProto.ExportedState.newBuilder();

    FirstByteSimulatorProto.FirstByteSimulatorList.Builder firstByteList = FirstByteSimulatorProto.FirstByteSimulatorList.newBuilder();
    // With no entries the first-byte list is empty, but it is still set on the message.
    if (firstByteSimulatorEntries != null) {
      for (TimedCache.TtlEntry e : firstByteSimulatorEntries) {
        // Each entry's value must be a RumFirstByteSimulator; any other type fails this cast with
        // ClassCastException.
        firstByteList.addRecord(((RumFirstByteSimulator) e.getValue()).export());
      }
    }
    builder.setFirstByteSimulatorList(firstByteList);


    ExportedDomainProto.ExportedDomainList.Builder domainListBuilder = ExportedDomainProto.ExportedDomainList.newBuilder();
    for(int i = 0; i < domainAggregatorExports.length; i++) {
      domainListBuilder.addRecord(domainAggregatorExports[i].export());
    }
    builder.setDomainList(domainListBuilder);


    // Sessions are appended as repeated session messages in array order, and importBytes reads
    // them back by index.
    for(int i=0; i < sessionsV3.length; i++) {
      builder.addSession(sessionsV3[i].export());
    }

    return builder.build().toByteArray();
  }

  /**
   * Mutates this instance and returns it. Parsing happens before any field is touched, so an
   * InvalidProtocolBufferException leaves the state unchanged. A section with zero records leaves
   * its matching field as it was, so importing into a used instance can keep earlier data.
   */
  public RumCollectorInMemoryStateExport importBytes(byte[] fromStream) throws InvalidProtocolBufferException {

    ExportedStateProto.ExportedState state = ExportedStateProto.ExportedState.parseFrom(fromStream);

    ExportedDomainProto.ExportedDomainList domainList = state.getDomainList();
    if(domainList != null && domainList.getRecordCount() > 0) {
      // The array is sized from the record count and filled in record order.
      domainAggregatorExports = new RumExportedDomainAggregator[domainList.getRecordCount()];
      int index = 0;
      for (ExportedDomainProto.ExportedDomainList.ExportedDomainRecord exportedDomain : domainList.getRecordList()) {
        domainAggregatorExports[index++] = new RumExportedDomainAggregator(exportedDomain);
      }
    }

    FirstByteSimulatorProto.FirstByteSimulatorList firstByteSimulatorList = state.getFirstByteSimulatorList();
    if (firstByteSimulatorList != null && firstByteSimulatorList.getRecordCount() > 0) {
      firstByteSimulatorEntries = new ArrayList<TimedCache.TtlEntry>(firstByteSimulatorList.getRecordCount());
      TimedCache.TtlEntry ttlEntry = null;
      for (FirstByteSimulatorProto.FirstByteSimulatorList.FirstByteSimulatorRecord record : firstByteSimulatorList.getRecordList()) {
        RumFirstByteSimulator sim = new RumFirstByteSimulator(record);
        // A fresh TtlEntry per record carries the stored key, last access, expiry and idle time,
        // with the rebuilt simulator as its value.
        ttlEntry = new TimedCache.TtlEntry();
        ttlEntry.setKey(record.getKey());
        ttlEntry.setLastAccess(record.getLastAccess());
        ttlEntry.setExpiresAt(record.getExpiresAt());
        ttlEntry.setTimeToIdle(record.getTimeToIdle());
        ttlEntry.setValue(sim);
        firstByteSimulatorEntries.add(ttlEntry);
      }
    }

    int sessionCount = state.getSessionCount();
    if (sessionCount > 0) {
      sessionsV3 = new RumBoomerangSessionV3[sessionCount];
      for(int i=0; i < sessionCount; i++) {
        // Each session is created empty and then filled from its protobuf message.
        sessionsV3[i] = new RumBoomerangSessionV3();
        sessionsV3[i].importProtobuf(state.getSession(i));
      }
    }

    return this;
  }


  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Covers the same three collections as equals. Sessions hash through Arrays.hashCode, which
    // uses each session's own hashCode, while equals compares them with fullEquals.
    result = prime * result + Arrays.hashCode(domainAggregatorExports);
    result = prime * result
        + ((firstByteSimulatorEntries == null) ? 0 : firstByteSimulatorEntries.hashCode());
    result = prime * result + Arrays.hashCode(sessionsV3);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (!(obj instanceof RumCollectorInMemoryStateExport))
      return false;
    RumCollectorInMemoryStateExport other = (RumCollectorInMemoryStateExport) obj;
    if (!Arrays.equals(domainAggregatorExports, other.domainAggregatorExports))
      return false;
    if (firstByteSimulatorEntries == null) {
      if (other.firstByteSimulatorEntries != null)
        return false;
    } else if (!firstByteSimulatorEntries.equals(other.firstByteSimulatorEntries))
      return false;

    // This check runs only after the domain and simulator checks have passed, so the same array
    // (or two nulls) makes the instances equal.
    if(this.sessionsV3 == other.sessionsV3) {
      return true;
    }

    if(this.sessionsV3 == null || other.sessionsV3 == null) {
      return false;
    }

    int length = sessionsV3.length;
    if(other.sessionsV3.length != length) {
      return false;
    }
    // Compares element by element: a null slot matches only a null slot, and any other pair must
    // satisfy fullEquals.
    for(int i = 0; i < length; i++) {
      RumBoomerangSessionV3 s1 = this.sessionsV3[i];
      RumBoomerangSessionV3 s2 = other.sessionsV3[i];

      if(s1 == null) {
        if(s2 != null) {
          return false;
        }
      } else {
        if(!s1.fullEquals(s2)) {
          return false;
        }
      }
    }
    return true;
  }
}
