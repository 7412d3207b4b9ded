package com.dalnonex.common.misc;

import com.dalnonex.common.exceptions.CommonException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The class provides utilities to extract Zip files.
 */
public final class ZipUtils
{
	/** Hide implicit constructor. */
	private ZipUtils()
	{
	}

	/**
	 * This routine extracts the contents of a zip file into the specified directory.
	 */
	public static void unzip(String zipFileName, String unzipDir) throws Exception
	{
		ZipInputStream ze;
		String tmpName;
		BufferedInputStream bfile = new BufferedInputStream(new FileInputStream(zipFileName));
		// Made canonical once so it can be compared with each entry's canonical path.
		// Canonicalising resolves ".." segments and symbolic links.
		String basePath = new File(unzipDir + File.separator).getCanonicalPath();

		// Open up the zip file channel...
		ze = new ZipInputStream(bfile);

		try
		{
		// For each entry in the file...
		for (ZipEntry zf = ze.getNextEntry(); zf != null; zf = ze.getNextEntry())
		{
			// Check if directory
			tmpName = unzipDir + File.separator + zf.getName();

			// Every entry is checked before anything is written for it, so an entry such as "../x"
			// aborts the whole extraction with an IOException. Entries extracted before it stay on
			// disk.
			if (!isWithinDirectory(basePath, new File(tmpName)))
			{
				ze.close();
				throw new IOException("Zip entry is outside the target directory: " + zf.getName());
			}

			if (zf.isDirectory())
			{
				File dir = new File(tmpName);

				if ((!dir.exists()) && !dir.mkdirs())
					throw new CommonException("CommonException.ZipUtils.DirCreate", tmpName);
			}
			else
			{
				int n;
				new File(tmpName).getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(tmpName);
				try
				{
				byte buffer[] = new byte[512];

				// read returns -1 at the end of the current entry, not the end of the archive.
				while ((n = ze.read(buffer)) != -1)
					out.write(buffer, 0, n);
				}
				finally
				{
					out.close();
				}
			}
		}
		}
		finally
		{
			ze.close();
		}

	}

	/**
	 * Returns whether the given file lies in the directory with the given canonical path.
	 */
	private static boolean isWithinDirectory(String basePath, File target) throws IOException
	{
		String targetPath = target.getCanonicalPath();
		// The trailing separator stops a sibling such as "/out2" from matching the base "/out".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;

		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}
}
