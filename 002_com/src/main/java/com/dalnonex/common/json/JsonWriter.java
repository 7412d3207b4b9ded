package com.dalnonex.common.json;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a JSON object to a Writer as a stream of calls: startObject, then key and value (or a
 * nested startObject) for each member, then endObject. A value may be any object that JSONObject
 * can write (a String, Number, Boolean, Map, Collection, array, JSONObject or JSONArray). A call out
 * of order (a value where a key is due, a key after a key, an end with no open object) throws
 * JSONException.
 */
public class JsonWriter
{
   /**
    * 'i' before the object starts, 'o' in an object where a key is due, 'k' after a key, 'd' once
    * the outermost object is closed.
    */
   protected char state;

   protected Writer writer;

   /**
    * For each open object, innermost first: whether it holds a member yet.
    */
   private final Deque<boolean[]> open = new ArrayDeque<boolean[]>();

   public JsonWriter(Writer writer)
   {
      this.writer = writer;
      this.state = 'i';
   }

   public JsonWriter startObject()
   {
      if (state != 'i' && state != 'k')
      {
         throw new JSONException("Misplaced object.");
      }
      append("{");
      open.push(new boolean[] { false });
      state = 'o';
      return this;
   }

   public JsonWriter key(String name)
   {
      if (name == null)
      {
         throw new JSONException("Null key.");
      }
      if (state != 'o')
      {
         throw new JSONException("Misplaced key.");
      }
      if (open.peek()[0])
      {
         append(",");
      }
      append(JSONObject.quote(name));
      append(":");
      state = 'k';
      return this;
   }

   public JsonWriter value(Object value)
   {
      if (state != 'k')
      {
         throw new JSONException("Misplaced value.");
      }
      append(JSONObject.valueToString(value));
      afterMember();
      return this;
   }

   public JsonWriter endObject()
   {
      if (state != 'o')
      {
         throw new JSONException("Misplaced endObject.");
      }
      append("}");
      open.pop();
      if (open.isEmpty())
      {
         state = 'd';
      }
      else
      {
         afterMember();
      }
      return this;
   }

   private void afterMember()
   {
      open.peek()[0] = true;
      state = 'o';
   }

   private void append(String text)
   {
      try
      {
         writer.write(text);
      }
      catch (IOException e)
      {
         throw new JSONException(e);
      }
   }
}
