/*
 * Backs JsonWriter with an in-memory StringWriter, whose text toString returns only when state is
 * 'd'.
 */
package com.dalnonex.common.json;

import java.io.StringWriter;

public class StringJsonWriter extends JsonWriter
{

   public StringJsonWriter()
   {
      super(new StringWriter());
   }

   @Override
   public String toString()
   {
      return state == 'd' ? writer.toString() : null;
   }
}
