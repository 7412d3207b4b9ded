package com.dalnonex.common.misc;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public final class ZipEntryReader {
    /**
     * If set to true, zip file reader class will print information about the
     * files being read.
     */
    public boolean verbose = false;
    
    /**
     * @param zipFileName the path of the zip file.
     * @param zipEntryFileName the name of the entry to read.
     * @throws ClassNotFoundException if the zip file has no such entry.
     * @return byte[] containing the contents of the specified zip entry.
     */
    public byte[] readZipEntry(final String zipFileName, final String zipEntryFileName) throws ClassNotFoundException {
        byte[] wantedBytes = null;

        try {
            //**** First read in the entry directories ****
            ZipFile zf = new ZipFile(zipFileName);
            Enumeration enumx = zf.entries();
            int uncompressedSize = -1;

            while (enumx.hasMoreElements()) {
                ZipEntry ze = (ZipEntry) enumx.nextElement();
                String ent = ze.getName();

                if (ent.equals(zipEntryFileName)) {
                    if (verbose) System.out.println(describeEntry(ze));
                    // If the name occurs more than once, the last directory entry's size is kept.
                    uncompressedSize = (int) ze.getSize();
                }
            }
            zf.close();
            if (uncompressedSize == -1) {
                // ClassNotFoundException signals a missing entry, as documented above.
                throw new ClassNotFoundException();
            }

            //**** Then read in the wanted entry, using the size found in the directory ****
            FileInputStream fis = new FileInputStream(zipFileName);
            BufferedInputStream bis = new BufferedInputStream(fis);
            ZipInputStream zis = new ZipInputStream(bis);
            ZipEntry ze = null;

            try {
            while ((ze = zis.getNextEntry()) != null) {
                String entryFileName = ze.getName();
                if (ze.isDirectory()) {
                  continue;
                }

                if (entryFileName.equals(zipEntryFileName)) {
                    if (verbose) System.out.println("ze.getName()=" + ze.getName() + "," + "getSize()=" + ze.getSize());

                    // Each entry with the wanted name is read into a fresh array; the last one
                    // read is returned.
                    wantedBytes = new byte[uncompressedSize];

                    int red = 0;
                    int allRed = 0;
                    int nrToRead = 0;
                    do {
                        if ((nrToRead = uncompressedSize - allRed) > 0) {
                            // read may return fewer bytes than asked; the loop continues until the
                            // size is filled or the stream ends, leaving any unfilled tail zero.
                            red = zis.read(wantedBytes, allRed, nrToRead);
                            if (red == -1) break;
                            allRed += red;
                        }
                    } while (nrToRead > 0);
                    if (verbose) System.out.println(ze.getName() + "  rb=" + allRed + ",size=" + uncompressedSize + ",csize=" + ze.getCompressedSize());
                }
            }
            } finally {
                zis.close();
            }
        } catch (java.lang.NullPointerException e) {
            // On these exceptions the error is only printed and null is returned instead of
            // thrown.
            System.out.println("done.");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            wantedBytes = null;
        }

        return wantedBytes;
    } // readZipEntry

    private String describeEntry(final ZipEntry ze) {
        StringBuilder sb = new StringBuilder();

        if (ze.isDirectory()) sb.append("d "); else sb.append("f ");
        if (ze.getMethod() == ZipEntry.STORED) sb.append("stored   "); else sb.append("defalted ");
        sb.append(ze.getName()).append("\t").append("" + ze.getSize());
        if (ze.getMethod() == ZipEntry.DEFLATED) sb.append("/" + ze.getCompressedSize());
        return sb.toString();
    }
}
