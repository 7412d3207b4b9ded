package com.dalnonex.common.misc;

import com.dalnonex.common.exceptions.CommonException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

/**
 *  Zip and gzip file utilities.
 */
public final class ZipUtils
{
    /** Not instantiable. */
    private ZipUtils()
    {
        // Nothing.
    }

    /**
     * Unzips <code>zipFile</code> into <code>targetDirectory</code>.
     */
    public static void unzip(String zipFile, String targetDirectory) throws Exception
    {
        InputStream is = new BufferedInputStream(new FileInputStream(zipFile));

        ZipInputStream zis = new ZipInputStream(is);
        ZipEntry ze;

        try
        {
        while ((ze = zis.getNextEntry()) != null)
        {
            // get the path of the file
            String filename = targetDirectory + File.separator + ze.getName();

            // reject entries that would end up outside the target directory
            String canonicalTarget = new File(targetDirectory).getCanonicalPath();
            String canonicalEntry = new File(filename).getCanonicalPath();
            // Canonical paths resolve ".." and links, so an entry such as "../x" that lands
            // outside targetDirectory is rejected before anything is written. The separator suffix
            // keeps "/out2" from passing as inside "/out".
            if (!canonicalEntry.equals(canonicalTarget) && !canonicalEntry.startsWith(canonicalTarget + File.separator))
            {
                zis.close();
                throw new IOException("Zip entry is outside of the target directory: " + ze.getName());
            }

            if (ze.isDirectory())
            {
                // create required directories, if needed
                File directory = new File(filename);
                // A directory that already exists is accepted.
                if (!directory.exists())
                    if (!directory.mkdirs())
                        throw new CommonException("CommonException.ZipUtils.DirCreate", filename);
            }
            else
            {
                // Parent directories are created, since an archive need not list them.
                new File(filename).getParentFile().mkdirs();
                FileOutputStream fout = new FileOutputStream(filename);
                try
                {
                byte[] buf = new byte[512];
                int bytes = 0;

                while ((bytes = zis.read(buf)) != -1)
                    fout.write(buf, 0, bytes);
                }
                finally
                {
                    fout.close();
                }
            }
        }
        }
        finally
        {
            zis.close();
        }
    }

    /**
     * Creates a gzip compressed file from the provided <code>File</code>.
     *
     * @param source The file to compress
     * @return The compressed file, named after the source with a .gz suffix
     */
    public static File gzip(File source) throws IOException
    {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        GZIPOutputStream gos = null;

        try
        {
            // The output sits next to the source, and an existing file of that name is
            // overwritten.
            File dest = new File(source.getAbsolutePath() + ".gz");

            fis = new FileInputStream(source);
            fos = new FileOutputStream(dest);
            gos = new GZIPOutputStream(fos);

            IOUtils.copy(fis, gos);

            return dest;
        }
        finally
        {
            // The gzip stream is closed first so its trailer is written before fos closes.
            if (gos != null)
                gos.close();
            if (fos != null)
                fos.close();
            if (fis != null)
                fis.close();
        }
    }
}
