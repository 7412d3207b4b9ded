/*
 * Holds a byte array with a readable text form: printable characters stand for themselves, any
 * other byte is written as [0xNN], and '#' starts a comment to end of line. Load parses that form
 * and save writes it, so saved output loads back to the same bytes.
 */
package com.dalnonex.common.wcf.utest;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public final class ByteArrayFile {

   private byte[] bytes;

   public ByteArrayFile() {
   }

   public ByteArrayFile(byte[] bytes) {
      this.bytes = bytes;
   }

   public byte[] getBytes() {
      return bytes;
   }

   public void load(InputStream input) throws IOException {
      load(new InputStreamReader(input));
   }

   public void load(Reader reader) throws IOException {
      int ch;
      boolean inComment = false;
      int lineNumber = 1;
      List<Byte> byteList = new ArrayList<Byte>();

      // Line feeds end a comment but add no byte and carriage returns are dropped, so data bytes
      // 10 and 13 must be bracketed; every other character is kept as its low 8 bits.
      while ((ch = reader.read()) >= 0) {
         if (ch == '\n') {
            inComment = false;
            lineNumber++;
         } else if (ch == '\r') {
            continue;
         } else if (inComment) {
            continue;
         } else if (ch == '#') {
            inComment = true;
         } else if (ch == '[') {
            byteList.add(readHexByte(reader, lineNumber));
         } else {
            byteList.add((byte) ch);
         }
      }

      //
      // Copy the byte list into the byte array.
      bytes = new byte[byteList.size()];
      for (int i = 0; i < byteList.size(); ++i) {
         bytes[i] = byteList.get(i);
      }
   }

   /**
    * After '[', requires "0x" and then takes every character up to ']' as hex, keeping only the
    * low 8 bits: [0x41] gives 65 and [0x1ff] gives -1.
    */
   private byte readHexByte(Reader reader, int lineNumber) throws IOException {
      int ch = reader.read();
      if (ch != '0') {
         throw new IOException("Invalid character: expected '0' but was " + (char) ch + " (at line: " + lineNumber + ")");
      }
      ch = reader.read();
      if (ch != 'x') {
         throw new IOException("Invalid character: expected 'x' but was " + (char) ch + " (at line: " + lineNumber + ")");
      }
      StringBuilder hex = new StringBuilder();
      while ((ch = reader.read()) != ']') {
         if (ch == -1) {
            throw new EOFException("Premature end of input stream.");
         }
         hex.append((char) ch);
      }
      return (byte) Integer.parseInt(hex.toString(), 16);
   }

   public void save(OutputStream output) throws IOException {
      save(new OutputStreamWriter(output));
   }

   public void save(Writer writer) throws IOException {
      if (bytes == null) {
         throw new IllegalStateException();
      }
      String nl = System.getProperty("line.separator");
      for (int i = 0; i < bytes.length; ++i) {
         byte ch = bytes[i];
         // Bytes are signed, so values 128 to 255 are negative and get bracketed; masking with
         // 0xff prints -1 as [0xff], with no zero padding, so 5 prints as [0x5].
         if (ch >= 32 && ch <= '~' && ch != '[' && ch != '#') {
            writer.append((char) ch);
         } else {
            writer.append("[0x" + Integer.toHexString(ch & 0xff) + "]");
         }
         // Breaks follow indexes 8, 16 and so on, so the first line holds nine bytes and later
         // lines eight.
         if (i > 0 && i % 8 == 0) {
            writer.append(nl);
         }
      }
      writer.append(nl);
      writer.flush();
   }
}
