/*
 * Serializable bean for a labelled span with a dimension, mapped to XML through XFire Aegis
 * annotations on its getters; start, end and dimension are required elements, while label may be
 * nil.
 */
package com.dalnonex.common.resultsservice.period;

import java.io.Serializable;

import com.dalnonex.common.maestro.debugmode.DebugModeType;
import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * A labelled period with a start, an end and a dimension.
 */
@XmlType(namespace="http://www.resultsvendor.example/services/resultsservice", extensibleAttributes=false, extensibleElements=false)
public class PeriodSpec implements Serializable
{
  private static final long serialVersionUID = 1L;

  private long start;
  private long end;
  private DebugModeType dimension;
  private String label;

  /**
   * Lets serialization and binding frameworks create an instance and fill it through the setters.
   */
  public PeriodSpec()
  {
  }

  /**
   * Goes through the setters, so any logic added to them also runs here.
   */
  public PeriodSpec(long start, long end, DebugModeType dimension, String label)
  {
    this.setStart(start);
    this.setEnd(end);
    this.setDimension(dimension);
    this.setLabel(label);
  }

  public void setStart(long start)
  {
    this.start = start;
  }
  @XmlElement(minOccurs="1", nillable=false)
  public long getStart()
  {
    return(this.start);
  }

  public void setEnd(long end)
  {
    this.end = end;
  }
  @XmlElement(minOccurs="1", nillable=false)
  public long getEnd()
  {
    return(this.end);
  }

  public void setDimension(DebugModeType dimension)
  {
    this.dimension = dimension;
  }
  @XmlElement(minOccurs="1", nillable=false)
  public DebugModeType getDimension()
  {
    return(this.dimension);
  }

  public void setLabel(String label)
  {
    this.label = label;
  }
  /**
   * The only nillable property, so a null label may appear as a nil element.
   */
  @XmlElement(minOccurs="1", nillable=true)
  public String getLabel()
  {
    return(this.label);
  }
}
