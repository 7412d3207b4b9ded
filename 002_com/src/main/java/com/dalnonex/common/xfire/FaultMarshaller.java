/*
 * Wraps the bean type of an exception class so that a SOAP fault detail reads back as that
 * exception, carrying the fault's message; ClientFactory registers one per fault class. Every
 * other Type method, writing and schema output included, passes to the wrapped type unchanged, so
 * only reading differs.
 */
package com.dalnonex.common.xfire;

import java.lang.reflect.Field;
import java.util.Set;

import javax.xml.namespace.QName;

import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.aegis.MessageReader;
import org.codehaus.xfire.aegis.MessageWriter;
import org.codehaus.xfire.aegis.type.Type;
import org.codehaus.xfire.aegis.type.TypeMapping;
import org.codehaus.xfire.fault.XFireFault;
import org.jdom.Element;

public final class FaultMarshaller
  extends Type
{
  /**
   * The bean type built for the exception class; it does all of the actual XML mapping.
   */
  private Type inner;


  public FaultMarshaller(Type i)
  {
    inner = i;
  }


  @Override
  public Exception readObject(MessageReader reader,
                              MessageContext context)
    throws XFireFault
  {
    Exception ex = (Exception) inner.readObject(
      reader,
      context);

    try
    {
      // Get the message from the SOAP Fault.
      XFireFault fault = (XFireFault) context.getExchange().getFaultMessage().getBody();

      if (fault != null)
      {
        String faultMessage = fault.getMessage();
        // Throwable has no setter for its message, so the detailMessage field is found by name and
        // written by reflection. Afterwards ex.getMessage() returns the fault text instead of
        // whatever the bean reader left.
        Field[] fields = Throwable.class.getDeclaredFields();
        Field field = null;
        for (int i = 0; i < fields.length; i++)
        {
          if (fields[i].getName().equals("detailMessage"))
          {
            field = fields[i];
            break;
          }
        }

        field.setAccessible(true);
        field.set(
          ex,
          faultMessage);
      }

      // With no fault body, the exception is returned just as the bean type read it.
      return ex;
    }
    catch (Exception e)
    {
      // Any reflection or cast failure surfaces as a receiver fault with the cause attached.
      throw new XFireFault(
        "Cannot marshal SOAP fault.",
        e,
        XFireFault.RECEIVER);
    }
  }


  @Override
  public void writeObject(Object object,
                          MessageWriter writer,
                          MessageContext context)
    throws XFireFault
  {
    inner.writeObject(
      object,
      writer,
      context);
  }


  @Override
  public void writeSchema(Element root)
  {
    inner.writeSchema(root);
  }


  @Override
  public TypeMapping getTypeMapping()
  {
    return inner.getTypeMapping();
  }


  @Override
  public void setTypeMapping(TypeMapping typeMapping)
  {
    inner.setTypeMapping(typeMapping);
  }


  @Override
  public Class<?> getTypeClass()
  {
    return inner.getTypeClass();
  }


  @Override
  public void setTypeClass(Class typeClass)
  {
    inner.setTypeClass(typeClass);
  }


  @Override
  public boolean isComplex()
  {
    return inner.isComplex();
  }


  @Override
  public boolean isAbstract()
  {
    return inner.isAbstract();
  }


  @Override
  public void setAbstract(boolean b)
  {
    inner.setAbstract(b);
  }


  @Override
  public boolean isNillable()
  {
    return inner.isNillable();
  }


  @Override
  public void setNillable(boolean nillable)
  {
    inner.setNillable(nillable);
  }


  @Override
  public Set<Type> getDependencies()
  {
    return inner.getDependencies();
  }


  @Override
  public QName getSchemaType()
  {
    return inner.getSchemaType();
  }


  @Override
  public void setSchemaType(QName name)
  {
    inner.setSchemaType(name);
  }


  @Override
  public boolean isWriteOuter()
  {
    return inner.isWriteOuter();
  }


  @Override
  public void setWriteOuter(boolean writeOuter)
  {
    inner.setWriteOuter(writeOuter);
  }


  @Override
  public boolean equals(Object obj)
  {
    // Equality and hash come from the wrapped type, so a marshaller hashes like its bean type.
    return inner.equals(obj);
  }


  @Override
  public int hashCode()
  {
    return inner.hashCode();
  }


  @Override
  public String toString()
  {
    return "Fault marshaller for: " + inner.toString();
  }
}
