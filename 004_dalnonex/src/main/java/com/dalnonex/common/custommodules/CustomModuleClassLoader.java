/*
 * Reads module jars from repository objects into in-memory tables of class bytes and resource
 * bytes, then serves them to the JVM. The constructors set a single CodeSource and then call
 * loadEntries, which fills classEntries and resources. findClass later defines classes from those
 * bytes. Class names found in more than one module are refused. Names starting with
 * org.mozilla.javascript. or com.dalnonex. go to the loader of this class, and modules may not
 * supply them.
 */
package com.dalnonex.common.custommodules;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.localization.Localizer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.CodeSigner;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.security.SecureClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Classloader for user custom modules.
 */
public class CustomModuleClassLoader extends SecureClassLoader implements Cloneable {

	/**
	 * Module names in load order, one per module object, even if two objects share a name.
	 */
	private List<String> names = new ArrayList<String>();

	/**
	 * Holds one class's bytes plus the names of every module that supplied it; bytes stays
	 * non-null only while exactly one module has supplied the class.
	 */
	private class ClassEntry {

		protected byte[] bytes;
		protected String[] classNames;

		protected ClassEntry(byte[] bytes, String className) {

			this.bytes = bytes;
			this.classNames = new String[] {className};

		}

		/**
		 * Grows the module list by one, e.g. ["A"] becomes ["A", "B"], and drops the bytes so that
		 * findClass reports the clash instead of picking one copy.
		 */
		protected void addName(String className) {

			String[] newBytes = classNames;
			classNames = new String[classNames.length + 1];
			System.arraycopy(newBytes, 0, classNames, 0, newBytes.length);
			classNames[newBytes.length] = className;
			bytes = null;
		}
	}

	/**
	 * Keyed by dotted binary class name, e.g. "p.q.C".
	 */
	private HashMap<String, ClassEntry> classEntries = new HashMap<String, ClassEntry>();

	/**
	 * Every class defined here gets a protection domain built from this one CodeSource, so
	 * ConfigurablePolicy grants module code whatever entries implying this location allow.
	 */
	private CodeSource codeSource;

	private class ResourceEntry {

		private byte[] bytes;
		protected String name;

		private ResourceEntry(byte[] bytes, String name) {

			this.bytes = bytes;
			this.name = name;
		}
	};

	/**
	 * Keyed by the full jar entry path; if two modules ship the same path, the later module's
	 * bytes replace the earlier ones.
	 */
	private HashMap<String, ResourceEntry> resources = new HashMap<String, ResourceEntry>();

	private Log log = LogFactory.getLog(getClass());

	public CustomModuleClassLoader(Collection<com.dalnonex.common.repository.webservice.Object> moduleObjects) throws Exception
	{
		super();
		initCodeSource(true);
		loadEntries(moduleObjects);
	}

	public CustomModuleClassLoader(ClassLoader parent,
								   Collection<com.dalnonex.common.repository.webservice.Object> moduleObjects, boolean useSSL) throws Exception
	{
		super(parent);
		initCodeSource(useSSL);
		loadEntries(moduleObjects);
	}

	public List<String> getNames(){

		return names;
	}

	/**
	 * Returns null rather than an empty set when no module held a class.
	 */
	public HashSet<String> getClassNames() {

		if (classEntries.isEmpty()) {
			return null;
		} else {
			HashSet<String> classNames = new HashSet<String>();
			for (String className : classEntries.keySet()) {
				classNames.add(className);
			}
			return classNames;
		}

	}

	public CustomModuleClassLoader copy() throws Exception
	{
		//This copy does not duplicate the internal hashmap structures
		CustomModuleClassLoader cml = (CustomModuleClassLoader) this.clone();

		return cml;
	}

	/**
	 * The ClassLoader base class calls this only after parent delegation has failed, so it sees
	 * names the parent cannot load.
	 */
	@Override
	protected Class<?> findClass(String name) throws ClassNotFoundException {

		ClassEntry classEntry = classEntries.get(name);

		if (classEntry == null) {
			// The class is not in the loaded modules.

			// Rhino and DALNONEX classes are loaded by this class's own loader.
			if (name.startsWith("org.mozilla.javascript.")) {

				// A Rhino or DALNONEX name missing from the modules is resolved by the loader of
				// this class, not the parent given to the constructor.
				return getClass().getClassLoader().loadClass(name);

			} else if (name.startsWith("com.dalnonex.")) {
				return getClass().getClassLoader().loadClass(name);
			}

			// The base implementation throws ClassNotFoundException.
			return super.findClass(name);
		}

		if (classEntry.bytes == null) {
			// The class is defined by more than one module.
			StringBuilder names = new StringBuilder();
			for (String className : classEntry.classNames) {
				if (names.length() > 0) {
					names.append(", ");
				}
				names.append(className);
			}
			// The message names the clashing modules, e.g. "A, B" for a class shipped by modules A
			// and B.
			String msg = Localizer.getLocalizedString("Common.CustomModule.ClassLoader.Dup", name, names.toString());
			throw new ClassNotFoundException(msg);
		}

		return defineClass(name, classEntry.bytes, 0, classEntry.bytes.length, this.codeSource);
	}

	@Override
	public  InputStream getResourceAsStream(String name) {

		// Looks only in the module resources and never asks the parent; each call returns a fresh
		// stream over the same bytes.
		ResourceEntry resourceEntry = resources.get(name);
		if (resourceEntry != null) {
			return new ByteArrayInputStream(resourceEntry.bytes);
		} else {
			return null;
		}
	}

	@Override
	protected PermissionCollection getPermissions( CodeSource codesource ){

		return super.getPermissions(codesource);
	}

	/** Default pattern for the resource entries kept from a module jar. */
	private static Pattern resourcePattern =
		Pattern.compile("(?:.*\\.properties\\z)|(?:.*\\.xml\\z)|(?:.*\\.xsd\\z)" +
			"|(?:.*\\.dtd\\z)|(?:.*\\.txt\\z)|(?:.*\\.cer\\z)", Pattern.CASE_INSENSITIVE);

	/**
	 * A null collection leaves both tables empty. Each object must have type "custommodule" and
	 * non-empty binary data, or a CommonException stops the load part way through. Entries from
	 * modules read earlier stay in the tables.
	 */
	private void loadEntries(Collection<com.dalnonex.common.repository.webservice.Object> moduleObjects) throws Exception
	{

		if (moduleObjects == null) return;

			for (com.dalnonex.common.repository.webservice.Object moduleObject : moduleObjects) {

					if (!"custommodule".equals(moduleObject.getType())) {
							throw new CommonException("CommonException.CustomModuleLoader.NoData", moduleObject.getName(), moduleObject.getPath());
					}

					String moduleName = moduleObject.getName();
					names.add(moduleName);

					byte[] moduleBytes = moduleObject.getBinaryData();
					if (moduleBytes == null || moduleBytes.length < 1) {
							throw new CommonException("CommonException.CustomModuleLoader.NoData", moduleObject.getName(), moduleObject.getPath());
					}

					// JarInputStream reads the manifest first, so getManifest is valid before any
					// entry is read.
					JarInputStream jis = new JarInputStream(new ByteArrayInputStream(moduleBytes));

					// Loads the Regex pattern from the CustomModule-Resources attribute in the manifest if present
					// Otherwise loads the default resource pattern
					Manifest manifest = jis.getManifest();
					String manifestRegEx = null;
					if (manifest != null) {
						manifestRegEx = manifest.getMainAttributes().getValue("CustomModule-Resources");
					}

					// The override pattern applies only to this module; the next module starts
					// again from the default pattern.
					Pattern overrideResourcePattern = null;
					if (manifestRegEx != null) {
						try {
							overrideResourcePattern = Pattern.compile(manifestRegEx, Pattern.CASE_INSENSITIVE);
						} catch (Exception e) {
							log.error("Failed to compile the specified pattern, reverting to defaults.", e);
							jis.close();
							throw new CommonException("CommonException.CustomModuleLoader.InvalidRegex", moduleObject.getName(), moduleObject.getPath());
						}
					}
					JarEntry entry;
					while (true) {
							entry = jis.getNextJarEntry();
							if (entry == null) {
									break;
							}

							if (!entry.isDirectory()) {
									// For "a/b/C.class" the slashes become dots and the last 6
									// characters are cut, giving "a.b.C".
									if (entry.getName().endsWith(".class")) {

											// normalize class name
											String classname = entry.getName().replaceAll("/", "\\.").substring(0, entry.getName().length() - 6);
											// Reads the current entry up to its end.
											byte[] classBytes = IOUtils.toByteArray(jis);

											// Module classes may not use these packages.
											if (classname.startsWith("com.dalnonex.") || classname.startsWith("org.mozilla.javascript.")) {
												// The stream is closed before the throw, since the
												// normal close at the end of the loop is skipped.
												jis.close();
												throw new CommonException("CommonException.CustomModuleLoader.ProhibitedPackage", classname, moduleObject.getName());
											}

											// If we've already seen the class, just remember the new binary name,
											// but don't add the binary code again.
											if (classEntries.containsKey(classname)) {
												// Whether the second copy comes from another module
												// or from the same jar, the new bytes are dropped.
												classEntries.get(classname).addName(moduleName);
											} else {
												classEntries.put(classname, new ClassEntry(classBytes, moduleName));
											}
									} else {

											boolean includeEntry = false;
											if (overrideResourcePattern == null) {
												// matches() needs the whole path to fit the pattern,
												// so "conf/App.XML" is kept by the default pattern
												// and "App.xml.bak" is not.
												includeEntry = resourcePattern.matcher(entry.getName().subSequence(0, entry.getName().length())).matches();
											} else {
												includeEntry = overrideResourcePattern.matcher(entry.getName().subSequence(0, entry.getName().length())).matches();
											}

											if (includeEntry) {
												// Entries that do not match are never read;
												// getNextJarEntry skips past their bytes.
												byte[] resourceBytes = IOUtils.toByteArray(jis);
												resources.put(entry.getName(), new ResourceEntry(resourceBytes, moduleName));
											}
									}
							}
					}
					jis.close();
			}
	}

	/**
	 * No signers are attached; useSSL selects which of the two fixed locations becomes the code
	 * source.
	 */
	private void initCodeSource(boolean useSSL) throws Exception {
		CodeSigner[] codeSigners = null;

		if (useSSL) {
			this.codeSource = new CodeSource(new URL("http://usercode.net:8080"), codeSigners);
		} else {
			this.codeSource = new CodeSource(new URL("http://usercode.net:80"), codeSigners);
		}
	}

}
