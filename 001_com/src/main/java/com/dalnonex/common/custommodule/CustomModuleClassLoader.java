/*
 * Loads classes from custom-module jars held as in-memory byte arrays. The constructors read every
 * module into the classDefs map, keyed by binary class name, before any class is requested.
 * findClass then defines classes from those bytes on demand, all under the one code source that
 * initCodeSource sets. A class name found in more than one module is kept but marked unloadable. A
 * jar holding any class in the com.dalnonex. or org.mozilla.javascript. packages is rejected as a
 * whole.
 */
package com.dalnonex.common.custommodule;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.localization.Localizer;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.security.CodeSigner;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.SecureClassLoader;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.apache.commons.io.IOUtils;

public class CustomModuleClassLoader extends SecureClassLoader implements Cloneable
{
    /**
     * Uses the system class loader as parent; any failing module aborts construction with the
     * exception thrown by loadModules.
     */
    public CustomModuleClassLoader(Collection<com.dalnonex.common.repository.webservice.Object> modules) throws Exception
    {
        super();
        
        initCodeSource();
        loadModules(modules);
    }

    public CustomModuleClassLoader(ClassLoader parentLoader, Collection<com.dalnonex.common.repository.webservice.Object> modules) throws Exception
    {
        super(parentLoader);
        
        initCodeSource();
        loadModules(modules);
    }
        
    /**
     * Returns null rather than an empty set when no module supplied a class; names of duplicated
     * classes are included even though findClass refuses them.
     */
    public HashSet<String> getClassNames()
    {
        HashSet<String> names;
        
        if (classDefs.isEmpty())
            names = null;
        else
        {
            names = new HashSet<String>();
            
            for (Object name: classDefs.keySet())
            {
                names.add((String)name);
            }
        }
        
        return names;
    }
    
    /**
     * Works only because this class declares Cloneable; without it Object.clone would throw
     * CloneNotSupportedException.
     */
    public CustomModuleClassLoader copy() throws Exception
    {
        return (CustomModuleClassLoader)super.clone();
    }
    
    /**
     * The inherited loadClass calls this only after the parent loader has failed to find the name,
     * so a module class cannot replace a class the parent can see.
     */
    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException
    {
        ClassData data = classDefs.get(name);
        Class<?> clas = null;
        
        // For names no module supplied, the two reserved prefixes are resolved through the loader
        // of this class; anything else falls to the inherited findClass, which throws
        // ClassNotFoundException.
        if (data == null)
        {
            if (name.startsWith("org.mozilla.javascript."))
                clas = getClass().getClassLoader().loadClass(name); // Allow access to JavaScript-trusted classes through the loader of this class.
            else if (name.startsWith("com.dalnonex."))
                clas = getClass().getClassLoader().loadClass(name); // Allow access to all com.dalnonex classes through the loader of this class.
            else
                clas = super.findClass(name);
        }
        else
        {
            // Null bytes mark a name defined by two or more modules; the error lists every
            // contributing module in discovery order, joined with commas.
            if (data.bytes == null)
            {
                StringBuilder sourceNames = new StringBuilder();
                
                for (String sourceName: data.sourceNames)
                {
                    if (sourceNames.length() > 0)
                        sourceNames.append(", ");
                    
                    sourceNames.append(sourceName);
                }
                
                throw new ClassNotFoundException(Localizer.getLocalizedString("Common", "Common.CustomModule.ClassLoader.Dup",  name,
                                                                              sourceNames.toString()));
            }
            else
                clas = defineClass(name, data.bytes, 0, data.bytes.length, codeSource);
        }
        
        return clas;
    }
    
    /**
     * Delegates unchanged; module classes get whatever the installed Policy grants codeSource.
     */
    @Override
    protected PermissionCollection getPermissions(CodeSource codesource)
    {
        return super.getPermissions(codesource);
    }
    
    /********************************************************************************************************************************************
     * Internal Methods
     ********************************************************************************************************************************************/
 
    private void loadModules(Collection<com.dalnonex.common.repository.webservice.Object> modules) throws Exception
    {
        // A null collection loads nothing. The first failing module stops construction, and
        // classes from earlier modules stay recorded in classDefs.
        if (modules != null)
        {
            nextModule: for (com.dalnonex.common.repository.webservice.Object module: modules)
            {
                // Only objects of type custommodule are accepted; any other type throws before its
                // data is read.
                if (!"custommodule".equals(module.getType()))
                    throw new CommonException("CommonException.CustomModuleLoader.NoData", module.getName(), module.getPath());
                
                String moduleName = module.getName();
                byte[] moduleData = module.getBinaryData();
                JarInputStream jarStream = null;

                if (moduleData == null || moduleData.length < 1)
                    throw new CommonException("CommonException.CustomModuleLoader.NoData", module.getName(), module.getPath());
                
                jarStream = new JarInputStream(new ByteArrayInputStream(moduleData));

                while (true)
                {
                    JarEntry entry = jarStream.getNextJarEntry();

                    // End of this jar: close its stream and go on with the next module through the
                    // labelled loop.
                    if (entry == null)
                    {
                        jarStream.close();
                        continue nextModule;
                    }
                    else if (entry.isDirectory() || !entry.getName().endsWith(".class"))
                        continue;

                    // Turns the entry path into a binary name, e.g. a/b/Foo.class becomes
                    // a.b.Foo.class, and cutting the last six characters, the length of .class,
                    // leaves a.b.Foo. The original name's length can be used because each slash is
                    // replaced by exactly one dot.
                    String className = entry.getName().replaceAll("/", "\\.").substring(0, entry.getName().length() - 6);
                    // JarInputStream reports end of stream at the end of the current entry, so
                    // this reads only this class's bytes.
                    byte[] classData = IOUtils.toByteArray(jarStream);

                    // One prohibited class rejects the whole module, and nothing more from that
                    // jar is read.
                    if (className.startsWith("com.dalnonex.") || className.startsWith("org.mozilla.javascript.")) // Disallow loading classes in com.dalnonex package or in JavaScript-trusted package
                    {
                        jarStream.close();
                        throw new CommonException("CommonException.CustomModuleLoader.ProhibitedPackage", className, module.getName());
                    }

                    // A name already seen, in an earlier module or earlier in the same jar, is not
                    // replaced: addSource records the extra source and clears the bytes, so
                    // findClass will throw for that name.
                    if (classDefs.containsKey(className))
                    {
                        ClassData badData = classDefs.get(className);

                        badData.addSource(moduleName);
                    }
                    else
                        classDefs.put(className, new ClassData(classData, moduleName));
                }
            }
        }
    }
    
    /**
     * Every class defined by this loader shares this code source, which has no signers.
     */
    private void initCodeSource() throws Exception
    {
        codeSource = new CodeSource(new URL("http://usercode.net"), (CodeSigner[])null);
    }
    
    /********************************************************************************************************************************************
     * Internal Classes
     ********************************************************************************************************************************************/
    
    private class ClassData
    {
        /**
         * Starts with one source; bytes stays non-null only while no second source has supplied
         * the same class name.
         */
        protected ClassData(byte[] bytes, String sourceName)
        {
            super();
            
            this.bytes = bytes;
            this.sourceNames = new String[] {sourceName};
        }
        
        /**
         * Grows sourceNames by one, keeping discovery order, and nulls bytes for good, so a class
         * once duplicated stays unloadable.
         */
        protected void addSource(String sourceName)
        {
            String[] oldNames = sourceNames;
            
            sourceNames = new String[sourceNames.length + 1];
            System.arraycopy(oldNames, 0, sourceNames, 0, oldNames.length);
            sourceNames[oldNames.length] = sourceName;
            
            bytes = null;
        }
        
        protected byte[] bytes;
        protected String[] sourceNames;
    }

    /**
     * Filled only by loadModules during construction; keys are binary class names such as a.b.Foo.
     */
    private HashMap<String,ClassData> classDefs = new HashMap<String,ClassData>();
    
    private CodeSource codeSource;
}
