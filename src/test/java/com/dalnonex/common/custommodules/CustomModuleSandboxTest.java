/*
 * Tests that a class compiled at run time, packed into a jar and wrapped as a custommodule
 * repository object is defined by CustomModuleClassLoader. ConfigurablePolicy, parsed from one
 * grant block for the module code base, must allow that class's domain only the single property
 * read it names. The test's own domain must keep AllPermission. moduleJar does the
 * compile-and-pack step in a temporary directory and removes the directory afterwards.
 */
package com.dalnonex.common.custommodules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilePermission;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.AllPermission;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.PropertyPermission;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * U15: a class from a custom-module jar (a repository object) is loaded under the module code
 * source; the policy built from a policy text grants that code only what the text names, while
 * the program's own code keeps all permissions (the built-in default.policy).
 */
public class CustomModuleSandboxTest
{
    @Test
    public void moduleCodeGetsOnlyWhatThePolicyGrants() throws Exception
    {
        // Fully qualified because the repository's type is named Object and would otherwise clash
        // with java.lang.Object.
        com.dalnonex.common.repository.webservice.Object module = new com.dalnonex.common.repository.webservice.Object();
        module.setType("custommodule");
        module.setName("Probe");
        module.setBinaryData(moduleJar("mod.Probe", "package mod; public class Probe { }"));
        CustomModuleClassLoader loader = new CustomModuleClassLoader(Collections.singletonList(module));

        Class<?> probe = loader.loadClass("mod.Probe");
        // The class's own loader being this loader shows it was defined from the module's jar
        // rather than found by a parent loader.
        assertEquals(loader, probe.getClassLoader());
        ProtectionDomain moduleDomain = probe.getProtectionDomain();

        ConfigurablePolicy policy = new ConfigurablePolicy(
            "// module code may read one property\n"
            + "grant codeBase \"http://usercode.net:8080\" {\n"
            + "    permission java.util.PropertyPermission \"user.timezone\", \"read\";\n"
            + "};\n");

        assertTrue(policy.implies(moduleDomain, new PropertyPermission("user.timezone", "read")));
        // Same property with another action is refused, so the grant's action list is honoured; an
        // unrelated file read is refused as well.
        assertFalse(policy.implies(moduleDomain, new PropertyPermission("user.timezone", "write")));
        assertFalse(policy.implies(moduleDomain, new FilePermission("/etc/passwd", "read")));
        // The test class comes from the classpath, not the module loader, so it falls under the
        // local default and keeps AllPermission.
        assertTrue("local code keeps all permissions",
            policy.implies(getClass().getProtectionDomain(), new AllPermission()));
    }

    /** Compiles the source and packs its class into a jar, as a custom module is stored. */
    private static byte[] moduleJar(String className, String source) throws Exception
    {
        File dir = Files.createTempDirectory("module").toFile();
        try
        {
            File src = new File(dir, className.replace('.', '/') + ".java");
            FileUtils.writeStringToFile(src, source, StandardCharsets.UTF_8);
            // getSystemJavaCompiler needs a JDK; an exit code of 0 means the source compiled, and
            // -d places the class file under dir by its package path.
            JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
            assertEquals(0, javac.run(null, null, null, "-d", dir.getPath(), src.getPath()));

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Manifest manifest = new Manifest();
            // The manifest's main attributes are only written when Manifest-Version is set.
            manifest.getMainAttributes().putValue("Manifest-Version", "1.0");
            JarOutputStream jar = new JarOutputStream(bytes, manifest);
            // The entry path mirrors the package, e.g. mod.Probe becomes mod/Probe.class, which is
            // where the class loader looks for it.
            String entry = className.replace('.', '/') + ".class";
            jar.putNextEntry(new JarEntry(entry));
            jar.write(FileUtils.readFileToByteArray(new File(dir, entry)));
            jar.closeEntry();
            // Closing finishes the archive, so bytes holds a complete jar before it is returned.
            jar.close();
            return bytes.toByteArray();
        }
        finally
        {
            // Runs even when the compile assertion fails, so no temporary directory is left
            // behind.
            FileUtils.deleteQuietly(dir);
        }
    }
}
