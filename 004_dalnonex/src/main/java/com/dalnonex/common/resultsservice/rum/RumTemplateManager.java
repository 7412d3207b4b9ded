/*
 * Builds reduced copies of a beacon that keep only the fields named by templates. A template is a
 * string of {{Field}} names joined by '!', and it may carry a postfix condition after a |when|
 * separator. templateExplode and templateReduce both run templateMap, which merges the templates
 * registered for the beacon's class and path with the ones the caller passes and hands each to an
 * Operation. That Operation calls checkConditions to drop templates whose condition fails, and
 * calls project to copy the named fields through reflected getX/setX pairs. Explode yields one
 * copy per template; reduce yields one copy holding the union of all surviving fields. Parsed
 * field lists and condition predicates live in static concurrent maps shared by all callers, while
 * the template registry is read and written under a lock on itself.
 */
package com.dalnonex.common.resultsservice.rum;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 * A class for creating dimensionally-reduced versions of beacon objects.
 * The reductions are governed by templates, which are patterns of {{Field}} names that represent
 * the dimensions to keep. The templates can combine subsetted dimensions by placing
 * an exclamation point between two names
 */
public class RumTemplateManager {
	/**
	 * Captures the word inside each {{Name}}; project turns each Name into a getName/setName pair,
	 * so "{{Country}}!{{OSName}}" yields Country and then OSName, and the '!' is simply skipped.
	 */
	private static Pattern templatePattern = Pattern.compile("\\{\\{(\\w+)\\}\\}");
	/**
	 * This is a regex, not literal text: it splits "T |when| C" into T and C and consumes any
	 * spaces around |when|. The same string is also concatenated into the predicate lookup key in
	 * checkConditions.
	 */
	public static String template_condition_delimiter = " *\\|when\\| *";

    private static final Log s_log = LogFactory.getLog(RumTemplateManager.class);

    /**
     * Performs tokenization of the condition string in the template object.
     * <p>
     * Notes:
     *   The stack incrementally contains a mixture of value references, constants, and 
     *   incomplete or completed subsets of the predicate being parsed. Incomplete subsets 
     *   are stored as applications of predicates to value references and constants.
     */
	private static class Tokenizer {
		/**
		 * Group 1 is the whole token, group 2 a field name, and groups 3 and 4 the body of a
		 * double- or single-quoted constant; any text between matches is skipped.
		 */
		private static Pattern conditionTokens = Pattern.compile("(\\{\\{([^\\}]+)\\}\\}|\"([^\"]*)\"|'([^']*)'|==|!=|&&|\\|\\||IN)");
		private static boolean isVariable(String token) {
			if (token.startsWith("{{") && token.endsWith("}}")) return true;
			return false;
		}
		private static boolean isConstant(String token) {
			if (token.startsWith("\"") && token.endsWith("\"")) return true;
			if (token.startsWith("'") && token.endsWith("'")) return true;
			return false;
		}
		private static boolean isOperator(String token) {
			if (	token.equals("&&")	||
					token.equals("||")	||
					token.equals("IN"))
				return true;
			if (	token.equals("==") ||
					token.equals("!="))
				return true;
			return false;
		}
		/**
		 * Conditions are postfix, and operand1 is the value popped first (top of stack). For ==
		 * and != operand1 is the constant and operand2 the field Function, so "{{Country}} 'US'
		 * ==" is true when getCountry() equals "US". For && and || both operands must already be
		 * predicates; an unknown token gives null.
		 */
		public static Object apply(String token, Object operand1, Object operand2) {
			if (token.equals("==")) {
				return Predicates.compose(Predicates.equalTo(operand1), (Function<RumTemplatableV2, Object>) operand2);
			} else if (token.equals("!=")) {
				return Predicates.compose(Predicates.not(Predicates.equalTo(operand1)), (Function<RumTemplatableV2, Object>) operand2);
			} else if (token.equals("&&")) {
				return Predicates.and((Predicate<RumTemplatableV2>) operand1, (Predicate<RumTemplatableV2>) operand2);
			} else if (token.equals("||")) {
				return Predicates.or((Predicate<RumTemplatableV2>) operand1, (Predicate<RumTemplatableV2>) operand2);
			} else if (token.equals("IN")) {
				// The constant is split on commas without trimming, so 'US,CA' matches "US" or
				// "CA", while 'US, CA' would need " CA".
				return Predicates.compose(Predicates.in(Arrays.asList(((String) operand1).split(","))), (Function<RumTemplatableV2, String>) operand2);
			}
			return null;
		}
	}
	
	/**
	 * templateMap calls this once per distinct template; condition is null for unconditional
	 * templates.
	 */
	interface Operation {
		void execute(RumTemplatableV2 beacon, String key, String condition) throws MalformedTemplateException;
	}
	
	/**
	 * Selects which registered template set applies; toString gives the one-letter suffix that is
	 * appended to the class string to form the registry key.
	 */
	public enum Paths {
		MOBILE("m"), WEB("w");
		private final String text;
		Paths(String text) {
			this.text = text;
		}
		
		@Override
	    public String toString() {
	      return text;
	    }
	}

	/**
	 * Keyed by Class.toString() of the beacon class with the path letter appended; addTemplates
	 * and templateMap touch it only inside synchronized(templates).
	 */
	private static final HashMap<String, String[]> templates = initializeTemplates();
	
	private static HashMap<String, String[]> initializeTemplates() {
		HashMap<String, String[]> templates = new HashMap<String, String[]>();
		
		// The empty template names no fields, so its projection keeps only the AB test, date and
		// metrics; each other entry keeps a single dimension.
		templates.put(RumSummaryValue.class.toString() + Paths.WEB, new String[]{
				"", 
				"{{PageGroup}}",
				"{{Bandwidth}}",
				"{{Country}}",
				"{{UserAgentName}}",
				"{{UserAgentVersion}}",
				"{{OSName}}",
				"{{OSVersion}}",
				"{{BeaconType}}",
				"{{CustomDimensions}}",
				"{{DeviceType}}"
		});

		// A single template joins all dimensions with '!', so explode yields one copy that keeps
		// them together.
		templates.put(RumSessionValueV2.class.toString() + Paths.WEB, new String[]{
			"{{Bandwidth}}!{{Country}}!{{UserAgentName}}!{{UserAgentVersion}}!{{OSName}}!{{OSVersion}}!{{CustomDimensions}}!{{DeviceType}}"
		});
	
		// The pair in the 'when' section is a conditional rule: if the following predicate
		// is true, the template should apply.
		templates.put(RumSummaryValue.class.toString() + Paths.MOBILE, new String[]{
				"", 
				"{{PageGroup}}",
				"{{Country}}",
				"{{OSName}}",
				"{{OSVersion}}", 
				"{{CustomDimensions}}", 
				"{{URLScheme}}",
				"{{URLDomain}}",
				"{{URLSubdomain}}",
				"{{NetworkErrorCode}}",
				"{{DeviceType}}",
				"{{BeaconType}}"
		});

		templates.put(RumSessionValueV2.class.toString() + Paths.MOBILE, new String[]{
			"{{Country}}!{{OSName}}!{{OSVersion}}!{{CustomDimensions}}!{{DeviceType}}"
		});
		
		return templates;
	}
	
	/**
	 * Stores the array under the class's key for every path, replacing any array already there.
	 */
	public static void addTemplates(RumTemplatableV2 beacon, String[] templatesToAdd) {
		synchronized (templates) {
			for (Paths p : Paths.values()) {
				templates.put(beacon.getClass().toString() + p, templatesToAdd);
			}
		}
	}
	
	static class GetSetPair {
		public Method	get;
		public Method	set;
	}
	
	/**
	 * Parsed accessor lists keyed by the beacon class's simple name plus the template string;
	 * project fills an entry on first successful parse and reads it with no lock.
	 */
	private static ConcurrentMap<String, List<GetSetPair>>	m_templateCache	= new ConcurrentHashMap<String, List<GetSetPair>>();

	/**
	 * Returns a new instance of the beacon's class, made through its no-arg constructor, holding
	 * the template's fields copied from beacon. Returns null if the template is null, the class
	 * can't be instantiated, a name lacks getX or setX (unless the beacon ignores undefined
	 * methods), a get or set call throws, or, with preserveEmptyFields false, any field value is
	 * null.
	 */
	private static RumTemplatableV2 project(RumTemplatableV2 beacon, String template, boolean preserveEmptyFields) {
		if (template == null) return null;
        if (s_log.isDebugEnabled()) {
        	s_log.debug("Projecting template \"" + template + "\"");
        }
		RumTemplatableV2 ret = null;
		try {
			ret = beacon.getClass().newInstance();
		} catch (InstantiationException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		}
		
		Method get = null;
		Method set = null;
		GetSetPair gsp;
		String methodName;
		List<GetSetPair> template_parse;
		
		// We do lookup by the beacon class's simple name followed by the template
		methodName = beacon.getClass().getSimpleName() + template;
		
		boolean ignoreUndefinedMethods = beacon.ignoreUndefinedMethods();
		
		// See if we already have a compiled template
		if (m_templateCache.containsKey(methodName)) {
			template_parse = m_templateCache.get(methodName);
		}
		else {
			// Parse the template name and get the set and get methods
			Matcher fields = templatePattern.matcher(template);
			template_parse = new ArrayList<GetSetPair>();
			// Any early return here skips the cache put, so a failing template is parsed again on
			// every call.
			while (fields.find()) {
				String name = fields.group(1);
				if (name == null || name.equals(""))
					return null;
				
				try {
					get = beacon.getClass().getMethod("get" + name);
					set = getMethodByName(beacon.getClass(), "set" + name);
					gsp = new GetSetPair();
					gsp.get = get;
					gsp.set = set;
					template_parse.add(gsp);
				} catch (SecurityException e) {
					e.printStackTrace();
					return null;
				} catch (NoSuchMethodException e) {
					// With ignoreUndefinedMethods set, a name lacking getX or setX is left out and
					// the remaining fields still copy.
					if (!ignoreUndefinedMethods)
						return null;
				}
			}
			
			// Put the compiled template on the cache
			m_templateCache.put(methodName, template_parse);
		}
		
		for (GetSetPair m : template_parse) {
			try {
				Object value = m.get.invoke(beacon);
				// Explode passes false, so one null field drops the whole projection; reduce
				// passes true and copies nulls through.
				if (!preserveEmptyFields && value == null) {
					return null;
				}
				s_log.debug("Setting " + m + " to \"" + value + "\"");
				m.set.invoke(ret, value);
			} catch (Exception e) {
				return null;
			}
		}
		
		// Copied for every projection whatever fields the template names.
		ret.setAbTest(beacon.getAbTest());
		ret.setDate(beacon.getDate());
		
		ret.copyMetrics(beacon);
		
		return ret;
	}
	
	// Finds a public method by name alone, regardless of its parameter types.
	private static Method getMethodByName(Class<?> cl, String name) throws NoSuchMethodException {
		// Takes the first match in getMethods() order, which the JDK leaves unspecified, so with
		// overloaded setters the one chosen is not fixed.
		for (Method m : cl.getMethods()) {
			if (m.getName().equals(name)) return m;
		}
		throw new NoSuchMethodException("The method \"" + name + "\" does not exist.");
	}
	
	static class TemplatePair {
		public  Predicate<RumTemplatableV2>		predicate;
		public  String							template;
	}
	
	/**
	 * Compiled condition predicates shared by all threads, written by checkConditions.
	 */
	private static final ConcurrentMap<String, TemplatePair>	m_predicateMap	= new ConcurrentHashMap<String, TemplatePair>();

	/**
	 * Returns template when its condition holds for beacon and null when it fails or names a field
	 * with no getter. Throws MalformedTemplateException when operands run short or are left over;
	 * a null condition always passes.
	 */
	private static String checkConditions(RumTemplatableV2 beacon, String template, String conditions) throws MalformedTemplateException {
		// Lookup key is class simple name, template, the delimiter pattern and the conditions.
		TemplatePair result = m_predicateMap.get(beacon.getClass().getSimpleName() + template + template_condition_delimiter + conditions);
		if (result != null) {
			if (result.predicate.apply(beacon)) return template;
			return null;
		}
		if (conditions == null) {
			TemplatePair tentry = new TemplatePair();
			tentry.predicate = Predicates.alwaysTrue();
			tentry.template = template;
			// Stored under class simple name plus template only.
			m_predicateMap.put(beacon.getClass().getSimpleName() + template, tentry);
			return template;
		}
		
		// Example: "{{Country}} 'US' == {{OSName}} 'iOS' ==" followed by "&&" leaves P1 then P2 on
		// the stack, and && pops P2 then P1 and pushes and(P2, P1), leaving one predicate.
		Stack<Object> stack = new Stack<Object>();
        if (s_log.isDebugEnabled()) {
        	s_log.debug("Evaluating condition(s) \"" + conditions + "\"");
        }
		Matcher tokenizer = Tokenizer.conditionTokens.matcher(conditions);
		String tkn;
		while (tokenizer.find()) {
			tkn = tokenizer.group(1);
			if (Tokenizer.isVariable(tkn)) {
				// get the dimension value from the object and add
				// the dimension value to the stack
				String fname = tokenizer.group(2);
				Method get;
				try {
					get = beacon.getClass().getMethod("get" + fname);
					final Method getf = get;
					// Pushes a Function that calls the getter when the predicate runs, not the
					// value read now, so the compiled predicate works for any beacon of the class.
					// Its result is cast to String, and reflection errors yield null.
					stack.push(new Function<RumTemplatableV2, Object>() {
						private Method m_method = getf;
						@Override
						public String apply(RumTemplatableV2 b) {
							try {
								return (String) m_method.invoke(b);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							}
							return null;
						}
					});
				} catch (Exception e1) {
					return null;
				}
			} else if (Tokenizer.isConstant(tkn)) {
				// group 3 holds a double-quoted value, group 4 a single-quoted one
				String literal;
				if ((literal = tokenizer.group(3)) == null) {
					literal = tokenizer.group(4);
				}
				// add the literal to the stack
				stack.push(literal);
			} else if (Tokenizer.isOperator(tkn)) {
				// pop the operands and push the application
				try {
					// Arguments are evaluated left to right, so the first pop() becomes operand1.
					stack.push(Tokenizer.apply(tkn, stack.pop(), stack.pop()));
				} catch (EmptyStackException e) {
					throw new MalformedTemplateException("Unexpectedly ran out of operands in template condition: " + conditions, e);
				}
			}
		}
		try { 
			// The one remaining entry is the whole condition.
			Predicate<RumTemplatableV2> position = (Predicate<RumTemplatableV2>) stack.pop();
			TemplatePair tentry = new TemplatePair();
			tentry.predicate = position;
			tentry.template = template;
			// The entry is stored before the leftover check, so a condition with extra operands is
			// cached even though this call throws.
			m_predicateMap.put(beacon.getClass().getSimpleName() + template, tentry);
			
			if (!stack.empty()) {
				throw new MalformedTemplateException("Extra operands left over in template condition: " + conditions);
			}
			
			if (position.apply(beacon)) return template;
		} catch (EmptyStackException e) {
			throw new MalformedTemplateException("Unexpectedly ran out of operands in template condition: " + conditions, e);
		}
		
		return null;
	}
	
	/**
	 * Collects the registered templates for the class and path plus templatesToAdd, separates
	 * conditional from unconditional ones, and calls op once for each distinct template. Failures
	 * are logged rather than thrown, so one malformed template does not stop the others.
	 */
	private static void templateMap(RumTemplatableV2 beacon, String[] templatesToAdd, Operation op, String path) {
		final Set<String> doneWithTemplates = new HashSet<String>();
		final Set<List<String>> doneWithConditionalTemplates = new HashSet<List<String>>();
		final List<String> templates_nc = new ArrayList<String>();
		final List<String[]> templates_c = new ArrayList<String[]>();
		
		String[] cfields;
		String[] registered;
		synchronized (templates) {
			// Only the array lookup is locked; the array is iterated outside the lock.
			registered = templates.get(beacon.getClass().toString() + path);
		}
		for (String template : registered) {
			// A template without |when| splits into one element and is unconditional; otherwise
			// element 0 is the template and element 1 its condition.
			cfields = template.split(template_condition_delimiter); 
			if (cfields.length == 1) {
				templates_nc.add(template);
			} else {
				templates_c.add(cfields);
			}
		}
		
		if (templatesToAdd != null) {
			for (String template : templatesToAdd) {
				cfields = template.split(template_condition_delimiter); 
				if (cfields.length == 1) {
					templates_nc.add(template);
				} else {
					templates_c.add(cfields);
				}
			}
		}
		
		// Conditional templates run first, and marking template[0] as done stops an identical
		// unconditional entry from running, even when the condition was false. Only a malformed
		// condition unmarks it, which lets the unconditional copy run instead.
		for (String[] template : templates_c) {
			if (doneWithConditionalTemplates.contains(Arrays.asList(template))) continue;
			doneWithConditionalTemplates.add(Arrays.asList(template));
			doneWithTemplates.add(template[0].trim());
			try {
				op.execute(beacon, template[0], template[1]);
			} catch (MalformedTemplateException e) {
				doneWithTemplates.remove(template[0].trim());
				s_log.error(e);
			}
		}
		
		for (String template : templates_nc) {
			// Duplicates are matched by exact string, so each unconditional template runs once.
			if (doneWithTemplates.contains(template)) continue;
			doneWithTemplates.add(template);
			try {
				op.execute(beacon, template, null);
			} catch (MalformedTemplateException e) {
				s_log.error(e);
			}
		}
	}
	
	/**
	 * Returns one projection per template whose condition passes and whose fields are all
	 * non-null, in the order templateMap visits them.
	 */
	public static RumTemplatableV2[] templateExplode(RumTemplatableV2 beacon, String[] templatesToAdd, Paths path) {
		final List<RumTemplatableV2> list = new ArrayList<RumTemplatableV2>();
		templateMap(beacon, templatesToAdd, new Operation() {
			@Override
			public void execute(RumTemplatableV2 beacon, String template, String condition) throws MalformedTemplateException {
        		template = checkConditions(beacon, template, condition);
				// When the condition failed, template is null here and project returns null, so
				// nothing is added.
				RumTemplatableV2 o = project(beacon, template, false);
				if (o != null) {
					list.add(o);
				}
			}
		},
		path.toString());
		if (s_log.isDebugEnabled()) {
			s_log.debug("Projected to " + list.size() + " beacon(s).");
		}
		return list.toArray(new RumTemplatableV2[0]);
	}
	
	/**
	 * Unions the '!'-separated pieces of every passing template and projects them once with nulls
	 * kept. The set's toString, e.g. "[{{Country}}, {{OSName}}]", goes to project, whose pattern
	 * picks the names out from between the brackets and commas; the empty template adds "", which
	 * matches nothing.
	 */
	public static RumTemplatableV2 templateReduce(RumTemplatableV2 beacon, String[] templatesToAdd, Paths p) {
		final Set<String> fields = new HashSet<String>();
		templateMap(beacon, templatesToAdd, new Operation() {
			@Override
			public void execute(RumTemplatableV2 beacon, String template, String condition) throws MalformedTemplateException {
        		template = checkConditions(beacon, template, condition);
        		if (template != null) {
        			fields.addAll(Arrays.asList(template.split("!")));
        		}
			}
		},
		p.toString());
		// The string, and so project's cache key, follows HashSet iteration order.
		return project(beacon, fields.toString(), true);
	}
}
