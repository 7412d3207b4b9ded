/*
 * Checks small utilities: gzip round trips through files and byte arrays, and unzipping an entry
 * whose folder the archive does not list. It also covers glob matching, a bounded ring buffer, and
 * the marker-extraction and IP-address helpers. Inputs are built in a temporary folder or in
 * memory, and each test asserts on the returned values.
 */
package com.dalnonex.common.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * U21: gzip, globs, ring buffers, and the string helper the parsers share.
 */
public class MiscHelpersTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void gzipFileAndBytes() throws Exception
    {
        byte[] data = "hello hello hello".getBytes("UTF-8");
        File source = folder.newFile("log.txt");
        FileOutputStream out = new FileOutputStream(source);
        out.write(data);
        out.close();

        // The file from ZipUtils.gzip is read back as raw bytes and decoded by CodecUtils.gunzip,
        // so the two classes must agree on the gzip format.
        File zipped = ZipUtils.gzip(source);
        assertArrayEquals(data, CodecUtils.gunzip(Files.readAllBytes(zipped.toPath())));
        assertArrayEquals(data, CodecUtils.gunzip(CodecUtils.gzip(data)));
    }

    @Test
    public void unzipMakesFoldersTheArchiveDoesNotList() throws Exception
    {
        File archive = folder.newFile("docs.zip");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive));
        // Only the file entry is written, with no "docs/" directory entry, so unzip must create
        // the parent folder itself.
        zip.putNextEntry(new ZipEntry("docs/readme.txt"));
        zip.write("read me".getBytes("UTF-8"));
        zip.close();

        File first = folder.newFolder("first");
        CompressionUtils.unzip(archive.getPath(), first.getPath());
        assertEquals("read me", new String(Files.readAllBytes(new File(first, "docs/readme.txt").toPath()), "UTF-8"));
        File second = folder.newFolder("second");
        // The same archive goes through both unzip helpers, each into its own folder.
        ZipUtils.unzip(archive.getPath(), second.getPath());
        assertTrue(new File(second, "docs/readme.txt").isFile());
    }

    @Test
    public void globsMatch()
    {
        assertTrue(Glob.globMatches("report-2024.csv", "report-*.csv"));
        assertFalse(Glob.globMatches("report-2024.txt", "report-*.csv"));
    }

    @Test
    public void ringBufferKeepsTheNewest()
    {
        // Capacity 3 with five adds keeps 3, 4 and 5; toArray with a count of 2 is expected to
        // return the newest two, 4 then 5.
        RingBuffer<Integer> buffer = new RingBuffer<Integer>(3);
        for (int i = 1; i <= 5; i++)
        {
            buffer.add(i);
        }
        assertArrayEquals(new Integer[] { 4, 5 }, buffer.toArray(new Integer[0], 2));
        assertEquals(3, buffer.size());
    }

    @Test
    public void betweenMarkersByOrdinal()
    {
        String text = "<a>1</a><a>2</a><a>3</a>";

        // A null ordinal with true returns every section in order.
        assertArrayEquals(new String[] { "1", "2", "3" }, ObjectUtils.extractBetween(text, "<a>", "</a>", null, true));
        // The ordinal counts from one: 2 selects the second section, "2".
        assertArrayEquals(new String[] { "2" }, ObjectUtils.extractBetween(text, "<a>", "</a>", 2, false));
        // Asking for a fourth section out of three gives null rather than an empty array.
        assertEquals(null, ObjectUtils.extractBetween(text, "<a>", "</a>", 4, false));
        // An IPv6 literal and a dotted IPv4 address both count, but a host name does not.
        assertTrue(ObjectUtils.isIpAddress("::1") && ObjectUtils.isIpAddress("10.0.0.1"));
        assertFalse(ObjectUtils.isIpAddress("localhost"));
    }
}
