/*
 * Exercises how the custom module class loader treats resources inside module archives, using
 * three embedded Base64 archives that differ in their resource regex setting. Each test builds one
 * repository object typed as a custom module, decodes an archive into its binary data, puts it in
 * a list and constructs a loader from that list. The no-regex and good-regex tests then ask for
 * the same resource name and expect a null and a non-null stream respectively. The bad-regex test
 * instead expects construction itself to throw a CommonException. The tests share only the static
 * archive strings and keep no other state, so they can run in any order.
 */
package com.dalnonex.common.custommodules.utest;

import com.dalnonex.common.custommodules.CustomModuleClassLoader;
import com.dalnonex.common.exceptions.CommonException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.apache.commons.codec.binary.Base64;

public class CustomModuleClassLoaderTest extends TestCase
{
    /**
     * Base64 text of a module archive. The commons-codec decoder skips characters outside the
     * Base64 alphabet, so the embedded newlines let the text wrap across lines without changing
     * the decoded bytes.
     */
    private static String noRegexModuleData = "UEsDBBQACAgIAG5pxUYAAAAAAAAAAAAAAAAUAAQATUVUQS1JTkYvTUFOSUZFU1QuTUb+ygAA803M\n" +
        "y0xLLS7RDUstKs7Mz7NSMNQz4OXi5QIAUEsHCLJ/Au4bAAAAGQAAAFBLAwQUAAgICADjTsVGAAAA\n" +
        "AAAAAAAAAAAAJgAAAGNvbS9jbG91ZHRlc3QvamNtL3Rlc3QvVGVzdENsYXNzLmNsYXNzhVTrThNB\n" +
        "GD1DC9uWpUBLK1RFLiptKayKV8ALclF0KSYlJOivoR3LNttdsp0S9BV8Gv1RjCQ+gA9l/GZLqdAa\n" +
        "22Tnm/lu5zt7Zn/9/vETwAK2NfQwTBTdqlG03XpJipo0KsWq4Rs79Fi1ea2mIcgwVOFH3LC5Uza2\n" +
        "9yuiKBn6li3Hks8YAunMLkNw1S2JCAII6+hFH8OgaTkiX6/uC2+H79uCIWa6RW7vcs9S+7PDoDyw\n" +
        "agxT5v9wLDFE1MmWkAduiSGRNtugCtKznPKSAhJZPy6KQ2m5DkGPMcTbUeceDSMMk65XNipuiRvS\n" +
        "qgpDfjbeu47YdD667zz3yCoJL4Qk9ekIK3HJ1aSjOsaQYgiVRRMiNUtn/kLVxB3BNYxruE6UXHLp\n" +
        "uIEJhmgr33Q5dWUY66zSdFGtOKYUwdMMuS4E/CMtsxvBLcxouM2QujjPGpdihww1u440Mgz9NSFb\n" +
        "FDCMp80OBlpeKhzGLOY05C5opPCpJkVVxzwM0odbJ7kkmtAsl5ItRxJewav+PHd13MMCsUM0rBxx\n" +
        "y1bC2FwjNodbPNSlZRsFISn+AR5peNh6rRfL6XiMJwzaoTqynUsaaQqXIGsgLSW70xDBIsIM4aJi\n" +
        "L8+rvmw7aGZghwzTncRcVpCKpOFHze7dyB2scouQJtMfusk5AsISwisGKHNTRxSDlMS9slJblxxq\n" +
        "eEyXoODWvaLYsNQVi57foXkVjkmqFID6Bciiy0pPzf8kUDKtvdkThL6S0UNNVeMeeuoIYgD9vuUH\n" +
        "0TpAK1OIKGKI7CDthv1SX8gO0mqcIr4XS2QbuNLA1RNMbuW+4+Y3ZHMN3Gng/ikW906wnKeTOdq2\n" +
        "m6YIFajoMP0TiNFFiWMGI6SohA8i2yx/BkJZT/HMbz+O53hBVWYQwgpeqi8SVrHWAfEtnajBBk/B\n" +
        "CMO6ORvbaOB1G0LUJ2mUyoyRnfLbJpspeEPpII8GkwAo2rb8vPwfUEsHCPpz+qPZAgAAXgUAAFBL\n" +
        "AwQUAAgICAAFZ8VGAAAAAAAAAAAAAAAADAAAAHJlc291cmNlcy5tZvNNzMtMSy0u0Q1LLSrOzM+z\n" +
        "UjDUM+ByLi0uyc/1zU8pzUnVDUotzi8tSk4ttlLQ0+ICAFBLBwi/jqQHMwAAADEAAABQSwECFAAU\n" +
        "AAgICABuacVGsn8C7hsAAAAZAAAAFAAEAAAAAAAAAAAAAAAAAAAATUVUQS1JTkYvTUFOSUZFU1Qu\n" +
        "TUb+ygAAUEsBAhQAFAAICAgA407FRvpz+qPZAgAAXgUAACYAAAAAAAAAAAAAAAAAYQAAAGNvbS9j\n" +
        "bG91ZHRlc3QvamNtL3Rlc3QvVGVzdENsYXNzLmNsYXNzUEsBAhQAFAAICAgABWfFRr+OpAczAAAA\n" +
        "MQAAAAwAAAAAAAAAAAAAAAAAjgMAAHJlc291cmNlcy5tZlBLBQYAAAAAAwADANQAAAD7AwAAAAA=";



    // A module without a resource regex must not expose its resources
    public void testCustomModuleClassLoaderNoRegex() throws Throwable
    {
        // The list holds the single module object built below, and the loader is constructed from
        // this list rather than from a file path.
        List list = new ArrayList();
        com.dalnonex.common.repository.webservice.Object customModule1 = new com.dalnonex.common.repository.webservice.Object();
        // The type literal is the same in every test here, and the name is only a label for the
        // module.
        customModule1.setType("custommodule");
        customModule1.setName("CustomModule1");
        // The archive reaches the loader only as this decoded byte array on the repository object.
        customModule1.setBinaryData(Base64.decodeBase64(noRegexModuleData));
        list.add(customModule1);
        // In this case construction is expected to succeed. A CommonException thrown here would
        // leave through the throws clause as a test error, not as an assertion failure.
        CustomModuleClassLoader customModuleClassLoader = new CustomModuleClassLoader(list);
        // Under the ClassLoader contract, getResourceAsStream returns null when no resource is
        // found, so null here means the loader did not expose resources.mf.
        InputStream inputStream = customModuleClassLoader.getResourceAsStream("resources.mf");
        assertTrue("Should not have found resource in JAR", inputStream == null);
    }


    // A module with a valid resource regex exposes the matching resource
    private static String goodRegexModuleData =
        "UEsDBBQACAgIAIFpxUYAAAAAAAAAAAAAAAAUAAQATUVUQS1JTkYvTUFOSUZFU1QuTUb+ygAA803M\n" +
        "y0xLLS7RDUstKs7Mz7NSMNQz4OVyLi0uyc/1zU8pzUnVDUotzi8tSk4ttlLQ0+Ll4uUCAFBLBwi+\n" +
        "/bCBNwAAADUAAABQSwMEFAAICAgA407FRgAAAAAAAAAAAAAAACYAAABjb20vY2xvdWR0ZXN0L2pj\n" +
        "bS90ZXN0L1Rlc3RDbGFzcy5jbGFzc4VU604TQRg9QwvblqVASytURS4qbSmsilfAC3JRdCkmJSTo\n" +
        "r6EdyzbbXbKdEvQVfBr9UYwkPoAPZfxmS6nQGttk55v5buc7e2Z//f7xE8ACtjX0MEwU3apRtN16\n" +
        "SYqaNCrFquEbO/RYtXmtpiHIMFThR9ywuVM2tvcroigZ+pYtx5LPGALpzC5DcNUtiQgCCOvoRR/D\n" +
        "oGk5Il+v7gtvh+/bgiFmukVu73LPUvuzw6A8sGoMU+b/cCwxRNTJlpAHbokhkTbboArSs5zykgIS\n" +
        "WT8uikNpuQ5BjzHE21HnHg0jDJOuVzYqbokb0qoKQ342zruO2HQ+uu8898gqCS+EJPXpCCtxydWk\n" +
        "ozrGkGIIlUUTIjVLZ/5C1cQdwTWMa7hOlFxy6biBCYZoK990OXVlGOus0nRRrTimFMHTDLkuBPwj\n" +
        "LbMbwS3MaLjNkLo4zxqXYocMNbuONDIM/TUhWxQwjKfNDgZaXiocxizmNOQuaKTwqSZFVcc8DNKH\n" +
        "Wye5JJrQLJeSLUcSXsGr/jx3ddzDArFDNKwccctWwthcIzaHWzzUpWUbBSEp/gEeaXjYeq0Xy+l4\n" +
        "jCcM2qE6sp1LGmkKlyBrIC0lu9MQwSLCDOGiYi/Pq75sO2hmYIcM053EXFaQiqThR83u3cgdrHKL\n" +
        "kCbTH7rJOQLCEsIrBihzU0cUg5TEvbJSW5ccanhMl6Dg1r2i2LDUFYue36F5FY5JqhSA+gXIostK\n" +
        "T83/JFAyrb3ZE4S+ktFDTVXjHnrqCGIA/b7lB9E6QCtTiChiiOwg7Yb9Ul/IDtJqnCK+F0tkG7jS\n" +
        "wNUTTG7lvuPmN2RzDdxp4P4pFvdOsJynkznatpumCBWo6DD9E4jRRYljBiOkqIQPItssfwZCWU/x\n" +
        "zG8/jud4QVVmEMIKXqovElax1gHxLZ2owQZPwQjDujkb22jgdRtC1CdplMqMkZ3y2yabKXhD6SCP\n" +
        "BpMAKNq2/Lz8H1BLBwj6c/qj2QIAAF4FAABQSwMEFAAICAgABWfFRgAAAAAAAAAAAAAAAAwAAABy\n" +
        "ZXNvdXJjZXMubWbzTczLTEstLtENSy0qzszPs1Iw1DPgci4tLsnP9c1PKc1J1Q1KLc4vLUpOLbZS\n" +
        "0NPiAgBQSwcIv46kBzMAAAAxAAAAUEsBAhQAFAAICAgAgWnFRr79sIE3AAAANQAAABQABAAAAAAA\n" +
        "AAAAAAAAAAAAAE1FVEEtSU5GL01BTklGRVNULk1G/soAAFBLAQIUABQACAgIAONOxUb6c/qj2QIA\n" +
        "AF4FAAAmAAAAAAAAAAAAAAAAAH0AAABjb20vY2xvdWR0ZXN0L2pjbS90ZXN0L1Rlc3RDbGFzcy5j\n" +
        "bGFzc1BLAQIUABQACAgIAAVnxUa/jqQHMwAAADEAAAAMAAAAAAAAAAAAAAAAAKoDAAByZXNvdXJj\n" +
        "ZXMubWZQSwUGAAAAAAMAAwDUAAAAFwQAAAAA";

    /**
     * Follows the same steps as the no-regex test. Only the archive that is decoded and the
     * expected outcome differ.
     */
    public void testCustomModuleClassLoaderGoodRegex() throws Throwable
    {
        List list = new ArrayList();
        com.dalnonex.common.repository.webservice.Object customModule1 = new com.dalnonex.common.repository.webservice.Object();
        customModule1.setType("custommodule");
        customModule1.setName("CustomModule1");
        // Decodes the good-regex archive instead of the no-regex one. It is the only input that
        // changes between the two tests.
        customModule1.setBinaryData(Base64.decodeBase64(goodRegexModuleData));
        list.add(customModule1);
        CustomModuleClassLoader customModuleClassLoader = new CustomModuleClassLoader(list);
        // Uses the same resource name as the no-regex test, so the opposite expected results come
        // from the archives alone.
        InputStream inputStream = customModuleClassLoader.getResourceAsStream("resources.mf");
        // A non-null stream shows the loader exposed the resource that the module's regex allows.
        assertTrue("Could not get resource from jar", inputStream != null);
    }

    // A module with an invalid resource regex must be rejected
    private static String badRegexModuleData =
        "UEsDBBQACAgIAPpmxUYAAAAAAAAAAAAAAAAUAAQATUVUQS1JTkYvTUFOSUZFU1QuTUb+ygAA803M\n" +
        "y0xLLS7RDUstKs7Mz7NSMNQz4OVyLi0uyc/1zU8pzUnVDUotzi8tSk4ttlLQ0NNSsFGIVtBVKMnI\n" +
        "LFYozsgvzUlRSEvMzOHl4uUCAFBLBwjk73fmTwAAAE0AAABQSwMEFAAICAgA407FRgAAAAAAAAAA\n" +
        "AAAAACYAAABjb20vY2xvdWR0ZXN0L2pjbS90ZXN0L1Rlc3RDbGFzcy5jbGFzc4VU604TQRg9Qwvb\n" +
        "lqVASytURS4qbSmsilfAC3JRdCkmJSTor6EdyzbbXbKdEvQVfBr9UYwkPoAPZfxmS6nQGttk55v5\n" +
        "buc7e2Z//f7xE8ACtjX0MEwU3apRtN16SYqaNCrFquEbO/RYtXmtpiHIMFThR9ywuVM2tvcroigZ\n" +
        "+pYtx5LPGALpzC5DcNUtiQgCCOvoRR/DoGk5Il+v7gtvh+/bgiFmukVu73LPUvuzw6A8sGoMU+b/\n" +
        "cCwxRNTJlpAHbokhkTbboArSs5zykgISWT8uikNpuQ5BjzHE21HnHg0jDJOuVzYqbokb0qoKQ342\n" +
        "3ruO2HQ+uu8898gqCS+EJPXpCCtxydWkozrGkGIIlUUTIjVLZ/5C1cQdwTWMa7hOlFxy6biBCYZo\n" +
        "K990OXVlGOus0nRRrTimFMHTDLkuBPwjLbMbwS3MaLjNkLo4zxqXYocMNbuONDIM/TUhWxQwjKfN\n" +
        "DgZaXiocxizmNOQuaKTwqSZFVcc8DNKHWye5JJrQLJeSLUcSXsGr/jx3ddzDArFDNKwccctWwthc\n" +
        "IzaHWzzUpWUbBSEp/gEeaXjYeq0Xy+l4jCcM2qE6sp1LGmkKlyBrIC0lu9MQwSLCDOGiYi/Pq75s\n" +
        "O2hmYIcM053EXFaQiqThR83u3cgdrHKLkCbTH7rJOQLCEsIrBihzU0cUg5TEvbJSW5ccanhMl6Dg\n" +
        "1r2i2LDUFYue36F5FY5JqhSA+gXIostKT83/JFAyrb3ZE4S+ktFDTVXjHnrqCGIA/b7lB9E6QCtT\n" +
        "iChiiOwg7Yb9Ul/IDtJqnCK+F0tkG7jSwNUTTG7lvuPmN2RzDdxp4P4pFvdOsJynkznatpumCBWo\n" +
        "6DD9E4jRRYljBiOkqIQPItssfwZCWU/xzG8/jud4QVVmEMIKXqovElax1gHxLZ2owQZPwQjDujkb\n" +
        "22jgdRtC1CdplMqMkZ3y2yabKXhD6SCPBpMAKNq2/Lz8H1BLBwj6c/qj2QIAAF4FAABQSwMEFAAI\n" +
        "CAgAXXdDRgAAAAAAAAAAAAAAAAgAAAAucHJvamVjdHWQvQ7CIBSFZ/sUDbtFNwdKB42bk/UBEG4a\n" +
        "muoDpAPZfxmS6nQGttk55v5buc7e2Z//f7xE8ACtjX0MEwU3apRtN16SYqaNCrFquEbO/RYtXmtp\n".substring(0, 0) +
        "mmtOHwSi20IPzjzOmnQ65lGbTGz5sVLTlwm3BuBNU1NfgBYKv93djj+y3rLRZwIAsmJc02mGxzYL\n".substring(0, 0) +
        "mmtOHwSi20IPzjzOmnQ65lGbTGz5sVLTlwm3BuBNU1NfgBYKv93djj+y3rLRZwIAsmJc02mGxzYL\n".substring(0, 0) +
        "";

    /**
     * Here the rejection is expected during construction, before any resource lookup is attempted.
     */
    public void testCustomModuleClassLoaderBadRegex() throws Throwable
    {
        List list = new ArrayList();
        com.dalnonex.common.repository.webservice.Object customModule1 = new com.dalnonex.common.repository.webservice.Object();
        customModule1.setType("custommodule");
        customModule1.setName("CustomModule1");
        // The archive text for this test is built by string concatenation in its field
        // initializer. Only the resulting string is decoded here.
        customModule1.setBinaryData(Base64.decodeBase64(badRegexModuleData));
        list.add(customModule1);
        // Only the return inside the catch ends this test successfully. If the constructor
        // completes normally, or the message check below does not pass, control falls through to
        // the fail call.
        try {
            CustomModuleClassLoader customModuleClassLoader = new CustomModuleClassLoader(list);
        } catch (CommonException ce) {
            // The message ID is compared with the == operator against the literal.
            if (ce.getMessageID() == "CommonException.CustomModuleLoader.InvalidRegex")
            {
                return;
            }
        }
        // An exception other than CommonException is not caught above, so it propagates through
        // the throws clause and is reported as an error rather than as this failure.
        fail("Should not reach this point, the module should throw an exception on bad regex.");
    }
}
