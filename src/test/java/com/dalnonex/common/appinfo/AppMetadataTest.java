/*
 * Packs an .ipa and an .apk in memory and checks the metadata read from each: the .ipa holds an
 * XML Info.plist, and the .apk a binary AndroidManifest.xml built by the nested AxmlWriter. The
 * .apk values then feed buildMobileAppXml to check the Version and LaunchURL in the body. A second
 * test puts another array before UIDeviceFamily, so the family must come from the array that
 * follows its own key.
 */
package com.dalnonex.common.appinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * U19: name, version, minimum OS, URL scheme, bundle id and device family are read from an .ipa
 * (XML Info.plist) and an .apk (binary AndroidManifest.xml) that the test packs, and go into the
 * MobileApp body that the repository importer writes.
 */
public class AppMetadataTest
{
    @Test
    public void metadataIsReadFromIpaAndApk() throws Exception
    {
        IpaInfo ipa = new IpaInfo(zip("Payload/Demo.app/Info.plist", (
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
            + "<key>CFBundleName</key><string>Demo</string>"
            + "<key>CFBundleIdentifier</key><string>com.example.demo</string>"
            + "<key>CFBundleVersion</key><string>2.1</string>"
            + "<key>MinimumOSVersion</key><string>9.0</string>"
            + "<key>UIDeviceFamily</key><array><integer>2</integer></array>"
            + "<key>CFBundleURLTypes</key><array><dict><key>CFBundleURLSchemes</key>"
            + "<array><string>demo</string></array></dict></array>"
            + "</dict></plist>").getBytes(StandardCharsets.UTF_8)));
        assertEquals("Demo", ipa.getAppName());
        assertEquals("com.example.demo", ipa.getBundleIdentifier());
        assertEquals("2.1", ipa.getVersion());
        assertEquals("9.0", ipa.getMinOsVersion());
        assertEquals("demo", ipa.getUrlScheme());
        // UIDeviceFamily holds the integer 2, which is read as iPad. The second test uses 1, read
        // as iPhone.
        assertEquals("iPad", ipa.getDeviceFamily());

        AxmlWriter manifest = new AxmlWriter();
        // Attributes come as name/value pairs, and each value's type picks its encoding: a String
        // goes to the pool, 345 and 16 become integers, and true becomes a boolean.
        manifest.start("manifest", "package", "com.example.shop", "versionName", "3.4.5", "versionCode", 345);
        manifest.start("uses-sdk", "minSdkVersion", 16);
        manifest.end();
        manifest.start("application", "label", "Shop", "debuggable", true);
        manifest.start("activity", "name", ".Main");
        manifest.start("intent-filter");
        manifest.start("action", "name", "android.intent.action.MAIN");
        manifest.end();
        manifest.start("category", "name", "android.intent.category.LAUNCHER");
        manifest.end();
        // Each end pops the innermost open element. This one closes the first intent-filter, and
        // the four ends after the data element close the second intent-filter, activity,
        // application and manifest.
        manifest.end();
        manifest.start("intent-filter");
        manifest.start("data", "scheme", "shop");
        manifest.end();
        manifest.end();
        manifest.end();
        manifest.end();
        manifest.end();
        ApkInfo apk = new ApkInfo(zip("AndroidManifest.xml", manifest.toBytes()));
        assertEquals("Shop", apk.getAppName());
        assertEquals("com.example.shop", apk.getPackageName());
        assertEquals("3.4.5", apk.getVersion());
        assertEquals("16", apk.getMinOsVersion());
        assertEquals("shop", apk.getUrlScheme());

        String body = AppBinaryInfo.buildMobileAppXml(apk.getVersion(), AppBinaryInfo.PLATFORM_ANDROID,
            apk.getMinOsVersion(), null, null, apk.getUrlScheme() + "://", "shop.apk");
        assertTrue(body, body.contains("<Version>3.4.5</Version>") && body.contains("<LaunchURL>shop://</LaunchURL>"));
    }

    @Test
    public void deviceFamilyIsReadPastOtherArrays() throws Exception
    {
        IpaInfo ipa = new IpaInfo(zip("Payload/Demo.app/Info.plist", (
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
            + "<key>UISupportedInterfaceOrientations</key><array><string>UIInterfaceOrientationPortrait</string>"
            + "<string>UIInterfaceOrientationLandscapeLeft</string></array>"
            + "<key>UIDeviceFamily</key><array><integer>1</integer></array>"
            + "</dict></plist>").getBytes(StandardCharsets.UTF_8)));
        // The orientation array comes before UIDeviceFamily and holds only strings. iPhone is
        // expected from the integer 1 in the array after the family key.
        assertEquals("iPhone", ipa.getDeviceFamily());
    }

    private static byte[] zip(String name, byte[] content) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // The archive gets two entries: a minimal manifest first and the given entry second.
        zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
        zip.write("Manifest-Version: 1.0\n".getBytes(StandardCharsets.UTF_8));
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
        // Closing writes the zip's central directory. The bytes are read only after this, or the
        // archive would be incomplete.
        zip.close();
        return bytes.toByteArray();
    }

    /**
     * Writes Android binary XML as the build tools do: a UTF-16 string pool, the android namespace,
     * and element chunks whose attributes are in that namespace, strings by pool index, integers
     * and booleans as typed values.
     */
    private static class AxmlWriter
    {
        private static final String NS = "http://schemas.android.com/apk/res/android";
        /**
         * The string pool, in first-use order. A string's position here is its index in every
         * chunk.
         */
        private final List<String> strings = new ArrayList<String>();
        private final ByteArrayOutputStream nodes = new ByteArrayOutputStream();
        /**
         * Pool indexes of the elements started and not yet ended, innermost last.
         */
        private final List<Integer> open = new ArrayList<Integer>();

        AxmlWriter()
        {
            // Opens the android namespace by pairing its prefix with its URI. toBytes writes the
            // matching closing chunk.
            chunk(0x0100, index("android"), index(NS));
        }

        void start(String element, Object... attributes)
        {
            // A start chunk is a 16-byte header, 20 bytes of element data and 20 bytes per
            // attribute. The manifest element, with three attributes, takes 16 + 20 + 60 = 96
            // bytes.
            int count = attributes.length / 2;
            ByteBuffer b = buffer(16 + 20 + count * 20);
            header(b, 0x0102, 16 + 20 + count * 20);
            b.putInt(-1).putInt(index(element));
            b.putShort((short) 20).putShort((short) 20).putShort((short) count);
            b.putShort((short) 0).putShort((short) 0).putShort((short) 0);
            for (int i = 0; i < count; i++)
            {
                Object value = attributes[2 * i + 1];
                // Each attribute takes 20 bytes: namespace, name, raw string index (-1 when the
                // value is typed), a word holding size 8 and the type, and the data.
                b.putInt(index(NS)).putInt(index((String) attributes[2 * i]));
                if (value instanceof String)
                {
                    int s = index((String) value);
                    b.putInt(s).putShort((short) 8).put((byte) 0).put((byte) 0x03).putInt(s);
                }
                else if (value instanceof Boolean)
                {
                    // true is written as -1, with all bits set, and false as 0.
                    b.putInt(-1).putShort((short) 8).put((byte) 0).put((byte) 0x12).putInt((Boolean) value ? -1 : 0);
                }
                else
                {
                    // Any other value is cast to Integer, so a Long here throws
                    // ClassCastException.
                    b.putInt(-1).putShort((short) 8).put((byte) 0).put((byte) 0x10).putInt((Integer) value);
                }
            }
            nodes.write(b.array(), 0, b.capacity());
            open.add(index(element));
        }

        void end()
        {
            // Writes the end chunk for the innermost element. An end with no open element throws
            // IndexOutOfBoundsException from remove(-1).
            chunk(0x0103, -1, open.remove(open.size() - 1));
        }

        byte[] toBytes()
        {
            // Each call appends this closing chunk, so the test calls toBytes once, after the last
            // end.
            chunk(0x0101, index("android"), index(NS));
            ByteArrayOutputStream pool = new ByteArrayOutputStream();
            List<Integer> offsets = new ArrayList<Integer>();
            for (String s : strings)
            {
                offsets.add(pool.size());
                // Each pool entry is a 16-bit length, the UTF-16LE characters and a 16-bit zero:
                // Shop takes 2 + 8 + 2 = 12 bytes.
                ByteBuffer e = buffer(2 + s.length() * 2 + 2);
                e.putShort((short) s.length()).put(s.getBytes(StandardCharsets.UTF_16LE)).putShort((short) 0);
                pool.write(e.array(), 0, e.capacity());
            }
            // Pads the character data to a multiple of 4 bytes, and the pool size below includes
            // this padding.
            while (pool.size() % 4 != 0)
            {
                pool.write(0);
            }
            // The pool chunk is its 28-byte header, one 4-byte offset per string and the character
            // data.
            int poolSize = 28 + strings.size() * 4 + pool.size();
            ByteBuffer all = buffer(8 + poolSize + nodes.size());
            // The outer chunk spans its 8-byte header, the pool and all node chunks. The pool's
            // header call writes 8 bytes, and the five ints that follow make up its other 20.
            header(all, 0x0003, 8 + poolSize + nodes.size());
            header(all, 0x0001, poolSize);
            all.putInt(strings.size()).putInt(0).putInt(0).putInt(28 + strings.size() * 4).putInt(0);
            for (int offset : offsets)
            {
                all.putInt(offset);
            }
            all.put(pool.toByteArray()).put(nodes.toByteArray());
            return all.array();
        }

        private void chunk(int type, int first, int second)
        {
            ByteBuffer b = buffer(24);
            header(b, type, 24);
            b.putInt(first).putInt(second);
            nodes.write(b.array(), 0, 24);
        }

        private static void header(ByteBuffer b, int type, int size)
        {
            // The header size is 8 for the outer chunk, 28 for the pool and 16 for every other
            // chunk. Only the 16-byte chunks get the two extra ints here.
            b.putShort((short) type).putShort((short) (type == 0x0003 ? 8 : type == 0x0001 ? 28 : 16)).putInt(size);
            if (type >= 0x0100)
            {
                b.putInt(1).putInt(-1);     // line number, no comment
            }
        }

        private int index(String s)
        {
            // Reuses an existing index, so a repeated string such as the android URI is pooled
            // once.
            int i = strings.indexOf(s);
            if (i < 0)
            {
                strings.add(s);
                i = strings.size() - 1;
            }
            return i;
        }

        private static ByteBuffer buffer(int size)
        {
            return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        }
    }
}
