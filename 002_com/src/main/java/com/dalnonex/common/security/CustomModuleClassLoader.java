package com.dalnonex.common.security;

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

/**
 * Loads classes from custom module jars held in memory. All module classes share one non-file code
 * source, so AllPermissionPolicy does not grant them AllPermission.
 */
public class CustomModuleClassLoader extends SecureClassLoader
{
   public CustomModuleClassLoader(Collection<com.dalnonex.common.repository.webservice.Object> modules) throws Exception
   {
      initCodeSource();
      loadModules(modules);
   }

   public CustomModuleClassLoader(ClassLoader parent, Collection<com.dalnonex.common.repository.webservice.Object> modules) throws Exception
   {
      super(parent);

      initCodeSource();
      loadModules(modules);
   }


   /**
    * Returns null, not an empty set, when no module class was found. Class names seen in more than
    * one module are still listed.
    */
   public HashSet<String> getClassNames()
   {
      HashSet<String> names = classEntries.isEmpty() ? null : new HashSet<String>();

      if (names != null)
      {
         for (String className : classEntries.keySet())
         {
            names.add(className);
         }
      }

      return names;
   }


   @Override
   protected Class<?> findClass(String name) throws ClassNotFoundException
   {
      // First check to see if the requested class is part of our modules.  If not,
      // then defer acquisition to the superclass.

      ClassEntry entry = classEntries.get(name);

      if (entry == null)
      {
         // If we do not have the class and it is a Rhino class, use the class loader of this class.
         if ( name.startsWith( "org.mozilla.javascript" ) )
         {
            // Rhino classes come from this class's own loader, so scripts and modules share the
            // same Rhino types instead of each loading its own copy.
            return getClass().getClassLoader().loadClass(name);
         }

         // If we don't have the requested class, let super do it's thing.

         return super.findClass(name);
      }
      else if (entry.bytes == null)
      {
         // The bytes are null when the class was found in more than one module,
         // so throw an exception listing those modules.

         StringBuilder sourcesList = new StringBuilder();

         // Sources are listed in the order the modules were read, for example "a, b" when a class
         // appears in module a and then in module b.
         for (String source : entry.sources)
         {
            if (sourcesList.length() > 0)
            {
               sourcesList.append(", ");
            }

            sourcesList.append(source);
         }

         String message = Localizer.getLocalizedString("Common", "Common.CustomModule.ClassLoader.Dup", name, sourcesList.toString());

         throw new ClassNotFoundException(message);
      }

      // The class data was loaded from one of our jarfiles, so we define it now
      // under the code source shared by all module classes.
      return defineClass(name, entry.bytes, 0, entry.bytes.length, codeSource);
   }

   /**
    * Defers to the default implementation.
    */
   @Override
   protected PermissionCollection getPermissions(CodeSource codesource)
   {
      return super.getPermissions(codesource);
   }

   /**
    * Reads every jar fully into classEntries when the loader is constructed. A null collection
    * loads nothing. A module of the wrong type, or with no data, fails the whole constructor.
    */
   private void loadModules(Collection<com.dalnonex.common.repository.webservice.Object> modules) throws Exception
   {
      if (modules != null)
      {
         for (com.dalnonex.common.repository.webservice.Object module : modules)
         {
            // validate repository object format
            if (!"custommodule".equals(module.getType()))
            {
               throw new CommonException("CommonException.CustomModuleLoader.NoData", module.getName(), module.getPath());
            }

            String name = module.getName();
            byte[] bytes = module.getBinaryData();

            if ((bytes == null) || (bytes.length < 1))
            {
               throw new CommonException("CommonException.CustomModuleLoader.NoData", module.getName(), module.getPath());
            }

            // at this point we have a byte array of this custom module.

            // We search through the jarfile looking for any .classes that we need to load.
            // All of the bytecode for each class is loaded at this point.

            JarInputStream jarInputStream = new JarInputStream(new ByteArrayInputStream(bytes));
            JarEntry jarEntry;

            while ((jarEntry = jarInputStream.getNextJarEntry()) != null)
            {
               if (!jarEntry.isDirectory() && jarEntry.getName().endsWith(".class"))
               {
                  // Replacing "/" with "." keeps the length the same, so the suffix can be cut
                  // from the original name's length. For example, "com/x/Foo.class" becomes
                  // "com.x.Foo".
                  String className = jarEntry.getName().replaceAll("/", "\\.").substring(0, jarEntry.getName().length() - ".class".length());
                  // Reads only up to the end of the current jar entry.
                  byte[] classBytes = IOUtils.toByteArray(jarInputStream);

                  // The first module keeps the entry. Later ones only add their name and clear the
                  // bytes, so findClass reports the conflict.
                  if (classEntries.containsKey(className))
                  {
                     // we've already got an entry for this class, so we record the additional source.
                     // this also drops the class bytes, so the class can no longer be loaded.
                     classEntries.get(className).addSource(name);
                  }
                  else
                  {
                     classEntries.put(className, new ClassEntry(classBytes, name));
                  }
               }
            }
            jarInputStream.close();
         }
      }
   }
   

   private void initCodeSource() throws Exception
   {
      // Every module class is defined under this single http code source, so none of them qualify
      // for the file rule in AllPermissionPolicy.
      codeSource = new CodeSource(new URL("http://usercode.net"),(CodeSigner[])null);
   }


   // ###################################################################
   // ###                        Private Classes                      ###
   // ###################################################################
   private class ClassEntry
   {
      protected ClassEntry(byte[] bytes, String source)
      {
         this.bytes = bytes;
         this.sources = new String[] { source };
      }

      /**
       * Grows sources by one. Clearing bytes marks the class as duplicated, and this cannot be
       * reversed.
       */
      protected void addSource(String source)
      {
         String[] old = sources;

         sources = new String[sources.length + 1];

         System.arraycopy(old, 0, sources, 0, old.length);

         sources[old.length] = source;

         bytes = null;
      }

      protected byte[] bytes;
      protected String[] sources;
   }

   // ###################################################################
   // ###                         Private Members                     ###
   // ###################################################################
   private HashMap<String, ClassEntry> classEntries = new HashMap<String, ClassEntry>();
   private CodeSource codeSource;
}
