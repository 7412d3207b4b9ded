package com.dalnonex.common.json;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes JSON text to a Writer as a stream of calls: startObject/startArray, key, value,
 * endObject/endArray. A value may be any object that JSONObject can write (a String, Number,
 * Boolean, Map, Collection, array, JSONObject or JSONArray). A call out of order (a value where a
 * key is due, a key inside an array, an end that does not match) throws JSONException.
 */
public class JsonWriter
{
   /**
    * 'i' before the first value, 'o' in an object where a key is due, 'k' in an object after a
    * key, 'a' in an array, 'd' once the outermost value is complete.
    */
   protected char state;

   protected Writer writer;

   /**
    * The open objects and arrays, innermost first, each with whether it holds a value yet.
    */
   private final Deque<boolean[]> open = new ArrayDeque<boolean[]>();

   private final Deque<Character> kinds = new ArrayDeque<Character>();

   public JsonWriter(Writer writer)
   {
      this.writer = writer;
      this.state = 'i';
   }

   public JsonWriter startObject()
   {
      return start('o', '{');
   }

   public JsonWriter startArray()
   {
      return start('a', '[');
   }

   public JsonWriter endObject()
   {
      return end('o', '}');
   }

   public JsonWriter endArray()
   {
      return end('a', ']');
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
      separate();
      append(JSONObject.quote(name));
      append(":");
      state = 'k';
      return this;
   }

   public JsonWriter value(Object value)
   {
      beforeValue();
      append(JSONObject.valueToString(value));
      afterValue();
      return this;
   }

   private JsonWriter start(char kind, char bracket)
   {
      beforeValue();
      append(String.valueOf(bracket));
      open.push(new boolean[] { false });
      kinds.push(kind);
      state = kind;
      return this;
   }

   private JsonWriter end(char kind, char bracket)
   {
      if (kinds.isEmpty() || kinds.peek() != kind || state == 'k')
      {
         throw new JSONException("Misplaced end" + (kind == 'o' ? "Object." : "Array."));
      }
      append(String.valueOf(bracket));
      open.pop();
      kinds.pop();
      afterValue();
      return this;
   }

   private void beforeValue()
   {
      if (state == 'i' || state == 'k')
      {
         return;
      }
      if (state == 'a')
      {
         separate();
         return;
      }
      throw new JSONException("Misplaced value.");
   }

   private void afterValue()
   {
      if (kinds.isEmpty())
      {
         state = 'd';
         return;
      }
      open.peek()[0] = true;
      state = kinds.peek();
   }

   /**
    * Writes the comma before a member that is not the first of its object or array.
    */
   private void separate()
   {
      if (open.peek()[0])
      {
         append(",");
      }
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
