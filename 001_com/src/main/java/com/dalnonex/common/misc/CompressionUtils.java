package com.dalnonex.common.misc;

import com.dalnonex.common.exceptions.CommonException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

/**
 * Utility methods for compressing and decompressing data.
 */
public final class CompressionUtils
{
   private CompressionUtils() {}
   
   /**
    * Decompress a Zip file to a directory.
    * 
    * @param zipFile   The zip file to decompress.
    * @param destDir   The directory to decompress the file to.
    * 
    * @throws Exception if anything goes wrong.
    */
   public static void unzip(String zipFile, String destDir) throws Exception 
   {
      // The zip file is opened directly here, so if it is missing this line throws a
      // FileNotFoundException.
      BufferedInputStream bis = new BufferedInputStream(new FileInputStream(zipFile));
      ZipInputStream zis = new ZipInputStream(bis);
      try
      {
      
      ZipEntry entry;
      while ((entry = zis.getNextEntry()) != null)
      {  
         // Entry names are appended to destDir as they stand, so a name like "../x" would point
         // outside it. The check below runs before anything is created for the entry.
         String outputEntry = destDir + File.separator + entry.getName();
         if (!isInsideDir(destDir, outputEntry))
         {
            zis.close();
            throw new IOException("Zip entry is outside the target directory: " + entry.getName());
         }
         if (entry.isDirectory())
         {
            File dir = new File(outputEntry);
            if (!dir.exists())
            {
               if (!dir.mkdirs())
               {
                  throw new CommonException("CommonException.ZipUtils.DirCreate", outputEntry);
               }
            }
         }
         else
         {
            new File(outputEntry).getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(outputEntry);
            try
            {
            
            int count;
            // A read returns -1 at the end of the current entry, not at the end of the archive.
            // getNextEntry then moves on to the next entry.
            byte data[] = new byte[512];
            
            // write the files to the disk
            while ((count = zis.read(data)) != -1)  
            {
               fos.write(data, 0, count);
            }
            }
            finally
            {
               fos.close();
            }
         }
      }
      }
      finally
      {
         zis.close();
      }
   }

   private static boolean isInsideDir(String destDir, String outputEntry) throws IOException
   {
      // Canonical paths resolve ".." segments and symbolic links before the prefix test.
      String base = new File(destDir + File.separator).getCanonicalPath();
      String target = new File(outputEntry).getCanonicalPath();
      // The trailing separator keeps "/tmp/out" from matching "/tmp/outside/f". A root such as "/"
      // already ends with one.
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return target.equals(base) || target.startsWith(prefix);
   }


   /**
    * Gzip a file.
    *
    * @param uncompressedFile   The uncompressed file.
    *
    * @return The compressed file.  The name will be the name of the uncompressed file plus the .gz suffix.
    *
    * @throws IOException if anything goes wrong.
    */
   public static File gzipFile(File uncompressedFile) throws IOException
   {
      FileInputStream fis = null;
      FileOutputStream fos = null;
      GZIPOutputStream gzipo = null;
      try
      {
         // For "/logs/run.txt" this writes "/logs/run.txt.gz" beside the input, and an existing
         // file of that name is overwritten.
         File gzipFile = new File(uncompressedFile.getAbsolutePath() + ".gz");
         fis = new FileInputStream(uncompressedFile);
         fos = new FileOutputStream(gzipFile);
         gzipo = new GZIPOutputStream(fos);
         IOUtils.copy(fis, gzipo);
         return gzipFile;
      }
      finally
      {
         // Closing gzipo first writes the gzip trailer and also closes fos, so the later
         // fos.close() has no effect.
         if (gzipo != null)
         {
            gzipo.close();
         }
         if (fos !=null)
         {
            fos.close();
         }
         if (fis != null)
         {
            fis.close();
         }
      }
   }  // gzipFile
}
