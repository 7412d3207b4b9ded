package com.dalnonex.common.json;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
* A JSONArray is an ordered sequence of values. Its external text form is a
* string wrapped in square brackets with commas separating the values. The
* internal form is an object having <code>get</code> and <code>opt</code>
* methods for accessing the values by index, and <code>put</code> methods for
* adding or replacing values. The values can be any of these types:
* <code>Boolean</code>, <code>JSONArray</code>, <code>JSONObject</code>,
* <code>Number</code>, <code>String</code>, or the <code>JSONObject.NULL
* </code> object.
* <p>
* The constructor can convert a JSON text into a Java object. The
* <code>toString</code> method converts to JSON text.
* <p>
* A <code>get</code> method returns a value if one can be found, and throws an
* exception if one cannot be found. An <code>opt</code> method returns a
* default value instead of throwing an exception, and so is useful for
* obtaining optional values.
* <p>
* The generic <code>get()</code> and <code>opt()</code> methods return an
* object which you can cast or query for type. There are also typed
* <code>get</code> and <code>opt</code> methods that do type checking and type
* coercion for you.
* <p>
* The constructors are forgiving in the texts they will accept:
* <ul>
* <li>An extra <code>,</code>&nbsp;<small>(comma)</small> may appear just before
*     the closing bracket.</li>
* <li>The <code>null</code> value will be inserted when there
*     is <code>,</code>&nbsp;<small>(comma)</small> elision.</li>
* </ul>
*
* @see JSONObject
* @see JsonTokener
* @see JsonException
*/
public class JsonArray 
{
    /**
     * The internal Java ArrayList that itself stores the Objects inserted into
     * the JSONArray.  In turn, JSONArray must manage inserting, putting, 
     * getting and reporting on different objects in-place.  This is meant to 
     * be the holder of an ordered sequence of objects.
     */
    private ArrayList<Object> items;

    /**
     * Construct an empty JSONArray.
     */
    public JsonArray() 
    {
        this.items = new ArrayList<Object>();
    }
    
    /**
     * Construct a JSONArray from a JsonTokener.
     * @param x A JsonTokener
     * @throws JsonException If there is a syntax error.
     */
    public JsonArray(JsonTokener x) throws JsonException 
    {
        this();
        // The first non-blank character must be '['.
        if (x.nextClean() != '[') 
        {
            throw x.syntaxError("A JSONArray text must start with '['");
        }
        // "[]" returns at once with no elements.
        if (x.nextClean() == ']') 
        {
            return;
        }
        // back() un-reads the character just peeked, so the loop below sees it again.
        x.back();
        for (;;) 
        {
            // A comma where a value should be stores a Java null, not JSONObject.NULL. For
            // example, "[1,,2]" gives 1, null, 2.
            if (x.nextClean() == ',') 
            {
                // The comma is pushed back so the separator switch below consumes it.
                x.back();
                this.items.add(null);
            } 
            else 
            {
                x.back();
                this.items.add(x.nextValue());
            }
            switch (x.nextClean()) 
            {
            // A semicolon is accepted as a separator, just like a comma.
            case ';':
            case ',':
                // A separator followed directly by ']' ends the array, so "[1,2,]" has two
                // elements.
                if (x.nextClean() == ']') 
                {
                    return;
                }
                x.back();
                break;
            case ']':
                return;
            default:
                throw x.syntaxError("Expected a ',' or ']'");
            }
        }
    }
    
    /**
     * Construct a JSONArray from a source JSON text.
     * @param source A string that begins with
     * <code>[</code>&nbsp;<small>(left bracket)</small>
     * and ends with <code>]</code>&nbsp;<small>(right bracket)</small>.
     * @throws JsonException If there is a syntax error.
     */
    public JsonArray(String source) throws JsonException 
    {
        this(new JsonTokener(source));
    }

    /**
     * Construct a JSONArray from a String array.
     * @param source 
     * an already-created String array.
     */
    public JsonArray(String[] source)
    {
        // A null source gives an empty array instead of throwing.
        this.items = new ArrayList<Object>();
        for (int i = 0; ((source != null) && (i < source.length)); i++)
        {
            this.items.add(source[i]);
        }
    }
    
    /**
     * Construct a JSONArray from a simple collection.
     * @param collection
     * holder of the objects to be put into our array.
     */
    public JsonArray(Collection<Object> collection)
    {
        // A null collection gives an empty array. Otherwise the elements are copied, so later
        // changes to the collection do not show here.
        if (collection == null)
        {
            this.items = new ArrayList<Object>();
        }
        else
        {
            this.items = new ArrayList<Object>(collection);
        }
    }

    /**
     * Get the object value associated with an index.
     * @param idx
     *   The index must be between 0 and length() - 1.
     * @return
     *   An object value.
     * @throws JsonException
     *   If there is no value for the index.
     */
    public Object getOrThrow(int idx) throws JsonException 
    {
        // Throws both for an index out of range and for a stored Java null. JSONObject.NULL counts
        // as a value and is returned.
        Object object = this.find(idx);
        if (object == null) 
        {
            throw new JsonException("JSONArray[" + idx + "] not found.");
        }
        return object;
    }

    /**
     * Get the boolean value associated with an index.
     * The string values "true" and "false" are converted to boolean.
     *
     * @param idx The index must be between 0 and length() - 1.
     * @return A boolean value.
     * @throws JsonException If there is no value for the index or if the
     *  value cannot be converted to boolean.
     */
    public boolean getBoolean(int idx) throws JsonException 
    {
        Object object = this.getOrThrow(idx);
        // Only a Boolean, or the string "true" or "false" in any case, is accepted; numbers such
        // as 1 are rejected.
        if (object.equals(Boolean.FALSE) ||
            (object instanceof String &&
             ((String)object).equalsIgnoreCase("false"))) 
        {
            return false;
        } 
        else if (object.equals(Boolean.TRUE) ||
                 (object instanceof String &&
                  ((String)object).equalsIgnoreCase("true"))) 
        {
            return true;
        }
        throw new JsonException("JSONArray[" + idx + "] is not a Boolean.");
    }

    /**
     * Get the double value associated with an index.
     * @param idx
     *   The index must be between 0 and length() - 1.
     * @return
     *   The value.
     * @throws JsonException
     *   If the key is not found or if the value is not a number.
     */
    public double getDouble(int idx) throws JsonException 
    {
        Object object = this.getOrThrow(idx);
        try 
        {
            // A Number converts directly. Anything else is cast to String and parsed, so "3.5"
            // gives 3.5, and any cast or parse failure becomes a JsonException.
            return object instanceof Number ? ((Number)object).doubleValue() :
                Double.valueOf((String)object).doubleValue();
        } 
        catch (Exception e) 
        {
            throw new JsonException("JSONArray[" + idx + "] is not a number.");
        }
    }

    /**
     * Get the int value associated with an index.
     * @param idx
     *   The index must be between 0 and length() - 1.
     * @return
     *   The value.
     * @throws JsonException
     *   If the key is not found or if the value cannot be converted
     *   to an integer.
     */
    public int getInt(int idx) throws JsonException 
    {
        Object object = this.getOrThrow(idx);
        // A Number narrows with intValue, so a large Long wraps around. Anything else goes through
        // getDouble and truncates toward zero, so "7.9" gives 7.
        return object instanceof Number ? ((Number)object).intValue() : 
        		(int)this.getDouble(idx);
    }

    /**
     * Get the JSONArray associated with an index.
     * @param idx
     *   The index must be between 0 and length() - 1.
     * @return
     *   A JSONArray value.
     * @throws JsonException
     *   If there is no value for the index. or if the value is not a JSONArray
     */
    public JsonArray getJsonArray(int idx) throws JsonException 
    {
        Object object = this.getOrThrow(idx);
        if (object instanceof JsonArray) 
        {
            return (JsonArray)object;
        }
        throw new JsonException("JSONArray[" + idx +
                "] is not a JSONArray.");
    }

    /**
     * Get the JSONObject associated with an index.
     * @param idx
     *   subscript
     * @return
     *   A JSONObject value.
     * @throws JsonException
     *   If there is no value for the index or if the value is not a JSONObject
     */
    public JSONObject getJsonObject(int idx) throws JsonException 
    {
        Object object = this.getOrThrow(idx);
        if (object instanceof JSONObject) 
        {
            return (JSONObject)object;
        }
        throw new JsonException("JSONArray[" + idx +
                "] is not a JSONObject.");
    }

    /**
     * Get the long value associated with an index.
     * @param idx
     *   The index must be between 0 and length() - 1.
     * @return
     *   The value.
     * @throws JsonException
     *   If the key is not found or if the value cannot be converted
     *   to a long.
     */
    public long getLong(int idx) throws JsonException 
    {
        Object object = this.getOrThrow(idx);
        // The string path goes through double, so digits beyond the double's 53-bit precision are
        // lost.
        return object instanceof Number ? ((Number)object).longValue() : 
        		(long)this.getDouble(idx);
    }

    /**
     * Get the string associated with an index.
     * @param idx
     *   The index must be between 0 and length() - 1.
     * @return
     *   A string value.
     * @throws JsonException
     *   If there is no string value for the index.
     */
    public String getString(int idx) throws JsonException 
    {
        // Any present value is turned into text with toString, so numbers and JSONObject.NULL come
        // back as strings.
        return this.getOrThrow(idx).toString();
    }

    /**
     * Determine if the value is JSONObject.NULL.
     * @param idx
     *   The index must be between 0 and length() - 1.
     * @return
     *   true if JSONObject.NULL equals the value at the index.
     */
    public boolean isNull(int idx) 
    {
        // An index out of range gives false, because find returns null.
        return JSONObject.NULL.equals(this.find(idx));
    }

    /**
     * Make a string from the contents of this JSONArray. The
     * <code>separator</code> string is inserted between each element.
     * Warning: This method assumes that the data structure is acyclical.
     * @param separator A string that will be inserted between the elements.
     * @return a string.
     * @throws JsonException 
     */
    public String join(String separator) throws JsonException 
    {
        int len = this.length();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i += 1) 
        {
            if (i > 0) 
            {
                sb.append(separator);
            }
            // Each item goes through JSONObject.valueToString, so joined values are in JSON form,
            // not raw toString.
            sb.append(JSONObject.valueToString(this.items.get(i)));
        }
        return sb.toString();
    }

    /**
     * Get the number of elements in the JSONArray, included nulls.
     *
     * @return The length (or size).
     */
    public int length() 
    {
        return this.items.size();
    }
    
    /**
     * Get the object value associated with an index.
     * @param idx
     *   The index must be between 0 and length() - 1.
     * @return
     *   An object value, or null if there is no
     *   object at that index.
     */
    public Object find(int idx) 
    {
        // An index out of range returns null instead of throwing; every opt method relies on this.
        return (idx < 0 || idx >= this.length()) ? null : this.items.get(idx);
    }

    /**
     * Get the boolean value associated with an index.
     * The string values "true" and "false" are converted to boolean.
     * @param idx
     *   The index must be between 0 and length() - 1.
     * @return
     *   The truth.
     */
    public boolean optBoolean(int idx) 
    {
        return this.optBooleanOr(idx, false);
    }

    /**
     * Get the boolean value associated with an index.
     * The string values "true" and "false" are converted to boolean.
     * @param idx
     *   The index must be between 0 and length() - 1.
     * @param defaultValue
     *   A boolean default.
     * @return
     *   The truth.
     */
    public boolean optBooleanOr(int idx, boolean defaultValue) 
    {
        try 
        {
            // Any failure, whether a missing value or a wrong type, returns the default, so a
            // stored value equal to the default cannot be told apart.
            return this.getBoolean(idx);
        } 
        catch (Exception e) 
        {
            return defaultValue;
        }
    }

    /**
     * Get the double value associated with an index.
     * @param idx
     *   The index must be between 0 and length() - 1.
     * @return
     *   The value.
     */
    public double optDouble(int idx) 
    {
        // NaN is the default so that an absent number can be told apart from a stored 0.
        return this.optDoubleOr(idx, Double.NaN);
    }

    /**
     * Get the double value associated with an index.
     * @param idx
     *   The index must be between 0 and length() - 1.
     * @param defaultValue
     *   A default double.
     * @return
     *   The value.
     */
    public double optDoubleOr(int idx, double defaultValue) 
    {
        try 
        {
            return this.getDouble(idx);
        } 
        catch (Exception e) 
        {
            return defaultValue;
        }
    }

    /**
     * Get the int value associated with an index.
     * @param idx
     *   The index must be between 0 and length() - 1.
     * @return
     *   The value.
     */
    public int optInt(int idx) 
    {
        // The default is 0, the same as a stored 0; use optIntOr with a sentinel to tell them
        // apart.
        return this.optIntOr(idx, 0);
    }

    /**
     * Get the int value associated with an index.
     * @param idx
     *   The index must be between 0 and length() - 1.
     * @param defaultValue
     *   A default.
     * @return
     *   The value.
     */
    public int optIntOr(int idx, int defaultValue) 
    {
        try 
        {
            return this.getInt(idx);
        } 
        catch (Exception e) 
        {
            return defaultValue;
        }
    }

    /**
     * Get the JSONArray associated with an index.
     * @param idx
     *   The index must be between 0 and length() - 1.
     * @return
     *   A JSONArray value, or null if the index has no value,
     *   or if the value is not a JSONArray.
     */
    public JsonArray optJsonArray(int idx) 
    {
        Object o = this.find(idx);
        return o instanceof JsonArray ? (JsonArray) o : null;
    }

    /**
     * Get the JSONObject associated with an index.
     * Null is returned if the index has no value, or if the value is not
     * a JSONObject.
     * @param idx
     *   The index must be between 0 and length() - 1.
     * @return
     *   A JSONObject value.
     */
    public JSONObject optJsonObject(int idx) 
    {
        Object o = this.find(idx);
        return o instanceof JSONObject ? (JSONObject) o : null;
    }

    /**
     * Get the long value associated with an index.
     * @param idx
     *   The index must be between 0 and length() - 1.
     * @return
     *   The value.
     */
    public long optLong(int idx) 
    {
        return this.optLongOr(idx, 0);
    }

    /**
     * Get the long value associated with an index.
     * @param idx
     *   The index must be between 0 and length() - 1.
     * @param defaultValue
     *   A default value.
     * @return
     *   The value.
     */
    public long optLongOr(int idx, long defaultValue) 
    {
        try 
        {
            return this.getLong(idx);
        } 
        catch (Exception e) 
        {
            return defaultValue;
        }
    }

    /**
     * Get the string associated with an index.
     * An empty string is returned if the index has no value.
     * @param idx
     *   The index must be between 0 and length() - 1.
     * @return
     *   A string value.
     */
    public String optString(int idx) 
    {
        return this.optStringOr(idx, "");
    }

    /**
     * Get the string associated with an index.
     * @param idx
     *   The index must be between 0 and length() - 1.
     * @param defaultValue
     *   The default.
     * @return
     *   A string value.
     */
    public String optStringOr(int idx, String defaultValue) 
    {
        Object object = this.find(idx);
        // A stored JSONObject.NULL is not Java null, so its toString is returned; only an index
        // out of range or a Java null gives the default.
        return object != null ? object.toString() : defaultValue;
    }
    
    /**
     * Append a boolean value. This increases the array's length by one.
     * @param value
     *   A boolean value.
     * @return this.
     */
    public JsonArray appendBoolean(boolean value) 
    {
        this.append(value ? Boolean.TRUE : Boolean.FALSE);
        return this;
    }
    
    /**
     * Append a collection as a nested JsonArray. This increases the array's
     * length by one.
     * @param collection
     *    A collection that is used to seed the internal storage of the
     * nested JsonArray.
     * @return this.
     */
    public JsonArray appendCollection(Collection<Object> collection)
    {
        this.append(new JsonArray(collection));
        return this;
    }

    /**
     * Append a double value. This increases the array's length by one.
     * @param value
     *   A double value.
     * @return this.
     * @throws JsonException if JSONObject rejects the value.
     */
    public JsonArray appendDouble(double value) throws JsonException 
    {
        Double d = new Double(value);
        // The value is checked before it is stored, so a double that JSONObject rejects never
        // enters the array.
        JSONObject.testValidity(d);
        this.append(d);
        return this;
    }

    /**
     * Append an int value. This increases the array's length by one.
     * @param value
     *   An int value.
     * @return
     *   this.
     */
    public JsonArray appendInt(int value) 
    {
        this.append(new Integer(value));
        return this;
    }
    
    /**
     * Append a long value. This increases the array's length by one.
     * @param value
     *   A long value.
     * @return
     *   this.
     */
    public JsonArray appendLong(long value) 
    {
        this.append(new Long(value));
        return this;
    }
    
    /**
     * Append a map as a JSONObject. This increases the array's length by one.
     * @param map
     *   A Map that is used to build the JSONObject.
     * @return this.
     */
    public JsonArray appendMap(Map<String, Object> map)
    {
        this.append(new JSONObject(map));
        return this;
    }
    
    /**
     * Append a value.  This increases the array's length by one.
     * @param value 
     * the value to append.
     * @return this.
     */
    public JsonArray append(Object value)
    {
    	// Unlike put, append does no validity check; any object, including null, is stored.
    	items.add(value);
    	return this;
    }
    
    /**
     * Put or replace a boolean value in the JSONArray. If the index is greater
     * than the length of the JSONArray, then JSONObject.NULL elements will be
     * added as necessary to pad it out.
     * @param index
     *   The subscript.
     * @param value
     *   A boolean value.
     * @return this.
     * @throws JsonException If the index is negative.
     */
    public JsonArray putBoolean(int index, boolean value) throws JsonException 
    {
        this.put(index, value ? Boolean.TRUE : Boolean.FALSE);
        return this;
    }

    /**
     * Put or replace a collection value in the JSONArray. If the index is 
     * greater than the length of the JSONArray, then JSONObject.NULL elements
     * will be added as necessary to pad it out.
     * @param index
     *   The subscript.
     * @param collection
     *    A collection that is used to seed the internal storage of the
     * nested JsonArray.
     * @return 
     * this.
     * @throws JsonException If the index is negative.
     */
    public JsonArray putCollection(int index, Collection<Object> collection) throws JsonException 
    {
        this.put(index, new JsonArray(collection));
        return this;
    }

    /**
     * Put or replace a double value.
     * If the index is greater than the length of the JSONArray, then
     * JSONObject.NULL elements will be added as necessary to pad it out.
     * @param index
     *   The subscript.
     * @param value
     *   A double value.
     * @return this.
     * @throws JsonException If the index is negative or if JSONObject
     *  rejects the value.
     */
    public JsonArray putDouble(int index, double value) throws JsonException 
    {
        // Validation of the double is left to put.
        this.put(index, new Double(value));
        return this;
    }

    /**
     * Put or replace an int value.
     * If the index is greater than the length of the JSONArray, then
     * JSONObject.NULL elements will be
     * added as necessary to pad it out.
     * @param index
     *   The subscript.
     * @param value
     *   An int value.
     * @return this.
     * @throws JsonException If the index is negative.
     */
    public JsonArray putInt(int index, int value) throws JsonException 
    {
        this.put(index, new Integer(value));
        return this;
    }

    /**
     * Put or replace a long value.
     * If the index is greater than the length of the JSONArray, then
     * JSONObject.NULL elements will be
     * added as necessary to pad it out.
     * @param index
     *   The subscript.
     * @param value
     *   A long value.
     * @return this.
     * @throws JsonException If the index is negative.
     */
    public JsonArray putLong(int index, long value) throws JsonException 
    {
        this.put(index, new Long(value));
        return this;
    }

    /**
     * Put a map into an array element as a JSONObject.
     * If the index is greater than the length of the JSONArray, then
     * JSONObject.NULL elements will be
     * added as necessary to pad it out.
     * @param index
     *   The subscript.
     * @param map
     *   The Map.
     * @return
     *   this.
     * @throws JsonException if index is negative
     */
    public JsonArray putMap(int index, Map<String, Object> map) throws JsonException 
    {
        this.put(index, new JSONObject(map));
        return this;
    }

    /**
     * <p>
     * Put or replace any object into the array element. If the index is
     * greater than the length of the JSONArray, JSONObject.NULL elements will
     * be inserted to fill-out the array.
     * <p>
     * <b>Warning:</b> This method assumes that the data structure is acyclical.
     * @param idx
     *   The subscript.
     * @param value
     *   The value to put into the array.
     * @return
     *   this.
     * @throws JsonException
     *   If the index is negative or if JSONObject rejects the value.
     */
    public JsonArray put(int idx, Object value) throws JsonException 
    {
        // The value is checked before the index, and the array is unchanged if either check
        // throws.
        JSONObject.testValidity(value);
        
        if (idx < 0) 
        {
            throw new JsonException("JSONArray[" + idx + "] not found.");
        }
        // Within range, the old value is replaced and the length stays the same.
        if (idx < this.length()) 
        {
            this.items.set(idx, value);
        } 
        else 
        {
            // For example, with length 2, put(5, x) appends NULL at 2, 3 and 4, then x at 5,
            // giving length 6; with idx equal to length it simply appends.
            while (idx != this.length()) 
            {
                //Pad the gap with JSONObject.NULL elements.
                this.append(JSONObject.NULL);
            }
            this.append(value);
        }
        return this;
    }

    /**
     * Produce a JSONObject by combining a JSONArray of names with the values
     * of this JSONArray.
     * @param names
     *   A JSONArray containing a list of key strings. These will be paired with
     *   the values.
     * @return
     *   A JSONObject, or null if there are no names or if this JSONArray
     *   has no values.
     * @throws JsonException
     *   If any of the names are null.
     */
    public JSONObject toObject(JsonArray names) throws JsonException 
    {
        // Returns null, not an empty object, when there are no names or no values.
        if (names == null || names.length() == 0 || this.length() == 0) 
        {
            return null;
        }
        JSONObject jo = new JSONObject();
        // Pairing follows names. A name past the end of this array gets the null from find, and
        // values past the last name are dropped.
        for (int i = 0; i < names.length(); i += 1) 
        {
            jo.put(names.getString(i), this.find(i));
        }
        return jo;
    }

    /**
     * Make a JSON text of this JSONArray. For compactness, no
     * unnecessary whitespace is added. If it is not possible to produce a
     * syntactically correct JSON text then null will be returned instead.
     * <p>
     * <b>Warning:</b> This method assumes that the data structure is acyclical.
     * @return a printable, displayable, transmittable
     *  representation of the array.
     */
    @Override
    public String toString() 
    {
        try 
        {
            // Any exception from join turns into a null result, so callers must check for null.
            return '[' + this.join(",") + ']';
        } 
        catch (Exception e) 
        {
            return null;
        }
    }

    /**
     * Make a pretty-printed JSON text of this JSONArray.
     * <p>
     * If the JsonArray has only one element, then the array will be
     * output on a single line:
     * <pre>{@code [1]}</pre>
     * <p>
     * If an array has 2 or more elements, then it will be output across
     * multiple lines: <pre>{@code
     * [
     *     1,
     *     "a",
     *     3.14159
     *   ]}</pre>
     * <p>
     * <b>Warning:</b> This method assumes that the data structure is acyclical.
     * @param indentFactor
     *   The number of spaces to add to each level of indentation.
     * @return a printable, displayable, transmittable
     *   representation of the object, beginning
     *   with <code>[</code>&nbsp;<small>(left bracket)</small> and ending
     *   with <code>]</code>&nbsp;<small>(right bracket)</small>.
     * @throws JsonException
     */
    public String toIndentedString(int indentFactor) throws JsonException 
    {
        return this.writeIndented(indentFactor, 0);
    }

    /**
     * Make a pretty-printed JSON text of this JSONArray, starting at the
     * given indent.
     * <p>
     * <b>Warning:</b> This method assumes that the data structure is acyclical.
     * 
     * @return The JSON text.
     * @throws JsonException
     */
    String writeIndented(int indentFactor, int indent) throws JsonException 
    {
        int len = length();
        // An empty array is always "[]", and a single element stays on the opening line with no
        // added indentation.
        if (len == 0) 
        {
            return "[]";
        }
        int i;
        StringBuilder sb = new StringBuilder("[");
        if (len == 1) 
        {
            sb.append(JSONObject.valueToIndentedString(this.items.get(0), indentFactor,
                    indent));
        } 
        else 
        {
            // For example, with indentFactor 2 and indent 0, each element sits on its own line
            // after 2 spaces, and ']' returns to column 0.
            int newindent = indent + indentFactor;
            sb.append('\n');
            for (i = 0; i < len; i += 1) {
                if (i > 0) {
                    sb.append(",\n");
                }
                for (int j = 0; j < newindent; j += 1) 
                {
                    sb.append(' ');
                }
                sb.append(JSONObject.valueToIndentedString(this.items.get(i),
                        indentFactor, newindent));
            }
            sb.append('\n');
            for (i = 0; i < indent; i += 1) 
            {
                sb.append(' ');
            }
        }
        sb.append(']');
        return sb.toString();
    }
    
    /**
     * Write the contents of the JSONArray as compact JSON text to a writer.
     * @return The writer.
     * @throws JsonException
     */
    public Writer write(Writer writer) throws JsonException 
    {
        try 
        {
            // b records whether an element has been written yet, so a comma goes only between
            // elements.
            boolean b = false;
            int len = length();

            writer.write('[');

            for (int i = 0; i < len; i += 1) 
            {
                if (b) 
                {
                    writer.write(',');
                }
                Object v = this.items.get(i);
                // Nested objects and arrays are streamed straight to the writer, not built into a
                // string first.
                if (v instanceof JSONObject) 
                {
                    ((JSONObject)v).write(writer);
                } 
                else if (v instanceof JsonArray) 
                {
                    ((JsonArray)v).write(writer);
                } 
                else 
                {
                    writer.write(JSONObject.valueToString(v));
                }
                b = true;
            }
            writer.write(']');
            return writer;
        } 
        catch (IOException e) 
        {
            // The IOException is wrapped, so callers handle only JsonException.
            throw new JsonException(e);
        }
    }

    /**
     * Output is an array of strings with length equal to the number of items
     * in this JsonArray.
     * @param fieldName
     * the name of the field whose value is written to the new array.  Every
     * item in the JSONArray must be a JSONObject.
     * @return
     * an array of strings that has the value for the field with given
     * name for each object in the JSONArray.
     */
    public String[] extractField(String fieldName) throws JsonException
    {
        int len = length();
        String[] out = new String[len];
        for (int i = 0; i < len; i++)
        {
            // Every item must be a JSONObject whose field value is a String. Otherwise the cast
            // throws ClassCastException, not JsonException.
            JSONObject obj = (JSONObject)items.get(i);
            out[i] = (String)obj.get(fieldName);
        }
        return out;
    }
    
    /**
     * Copies the items into a String array; every item must be a String.
     * @return
     * a directly-translated String array.
     * @throws JsonException
     */
    public String[] toStringArray() throws JsonException
    {
        int len = length();
        String[] out = new String[len];
        for (int i = 0; i < len; i++)
        {
            // Items are cast, not converted, so a Number item throws ClassCastException; Java
            // nulls pass through as null.
            out[i] = (String)items.get(i);
        }
        return out;
    }

    /**
     * Sorts the items in place with the given comparator.
     * @param comparator
     * a sort mechanism that can be used to do deep sorts of variables stored
     * directly in this JsonArray.
     */
    public void sort(Comparator<Object> comparator)
    {
        // Collections.sort is stable, and the comparator must handle any null or JSONObject.NULL
        // items that are stored.
        Collections.sort(items, comparator);
    }
    
    /**
     * A static method to make sure that a JSON array is a properly-bounded JSON 
     * array.
     * @param text 
     * a JSON array as a text string
     * @return 
     * if the beginning and ending tags match up to hard braces.
     */
    public static boolean isWellFormed(String text)
    {
        return JSONObject.checkEndpoints(text, '[', ']');
    }
    
	/**
	 * Writes every item as XML under the given field name.
	 */
	public void writeXml(XMLStreamWriter writer, String fieldName) throws XMLStreamException, JsonException 
	{
		for (int i = 0; i < length(); i++)
		{
			// Each item becomes its own element under the same fieldName, in array order.
			JSONObject.writeXml(writer, fieldName, items.get(i));
		}
	}
}
