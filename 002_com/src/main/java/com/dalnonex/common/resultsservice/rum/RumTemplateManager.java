/*
 * Turns one beacon into several narrower beacons, or into one merged beacon, according to template
 * strings registered for its class. Each template names properties as {{Name}}, and an optional
 * |when| suffix holds a Reverse Polish condition that Tokenizer and checkConditions compile into a
 * Guava predicate over the beacon. templateMap gathers the registered and caller-supplied
 * templates, drops duplicates and hands each one to an Operation. templateExplode projects each
 * applicable template separately, while templateReduce unions their fields into one projection.
 * Projection finds getName/setName(String) pairs by reflection and caches them in a shared
 * concurrent map.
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

 /**
 * RumTemplateManager projects RumTemplatable beacons onto string templates, such as '{{PageGroup}}!{{PageURI}}'.
 * Each projection is a new beacon of the same class containing only the individual properties named by the template.
 */
public class RumTemplateManager
{
	/**
	 * Captures the word-character name inside each {{Name}}; find ignores all other text,
	 * including brackets and commas.
	 */
	private static Pattern templatePattern = Pattern.compile("\\{\\{(\\w+)\\}\\}");
	/**
	 * This is a regex because String.split takes one, so A!B|when|cond splits into the template
	 * A!B and the condition cond.
	 */
	private static String template_condition_delimiter = "\\|when\\|";

	/**
	 * Parses and evaluates a condition string. Conditions are  are constructed in Reverse Polish Notation
	 * (i.e. operators follow their operands). Conditions may use the variables, operators, and constant values
	 * described below:
	 * <b>Variables</b> - delimited by  {{}}, typically a RumBeacon getter method (minus the "get")
	 * <b>Operators<b> - ==, !=, IN, ||, or &&
	 * <b>Constants</b> - delimited by "", '' or ' '
	 *
	 */
	private static class Tokenizer
	{
		/**
		 * Group 2 is a variable's name, and groups 3 and 4 hold the text of a double- or
		 * single-quoted constant. Spaces and other unmatched characters are skipped by find.
		 */
		private static Pattern conditionTokens = Pattern.compile("(\\{\\{([^\\}]+)\\}\\}|\"([^\"]*)\"|'([^']*)'|==|!=|&&|\\|\\||IN)");

		private static boolean isVariable(String s)
		{
			if(s.startsWith("{{") && s.endsWith("}}"))
				return true;
			return false;
		}

		private static boolean isConstant(String s)
		{
			if(s.startsWith("\"") && s.endsWith("\""))
				return true;
			if(s.startsWith("'") && s.endsWith("'"))
				return true;
			return false;
		}

		private static boolean isOperator(String s)
		{
			if(s.equals("&&") || s.equals("||") || s.equals("IN"))
				return true;
			if(s.equals("==") || s.equals("!="))
				return true;
			return false;
		}

		/**
		 * operand1 is the first value popped, which is the top of the stack. For {{PageGroup}}
		 * 'home' == it is the constant, and operand2 is the getter function, so the predicate
		 * holds when getPageGroup() equals home. IN splits operand1 on commas, so 'US,CA' accepts
		 * either value.
		 */
		public static Object apply(String operator, Object operand1, Object operand2)
		{
			if(operator.equals("=="))
			{
				return Predicates.compose(Predicates.equalTo(operand1), (Function<RumTemplatable, String>)operand2);
			}
			else if(operator.equals("!="))
			{
				return Predicates.compose(Predicates.not(Predicates.equalTo(operand1)), (Function<RumTemplatable, String>)operand2);
			}
			else if(operator.equals("&&"))
			{
				return Predicates.and((Predicate<RumTemplatable>) operand1, ((Predicate<RumTemplatable>) operand2));
			}
			else if(operator.equals("||"))
			{
				return Predicates.or((Predicate<RumTemplatable>) operand1, ((Predicate<RumTemplatable>) operand2));
			}
			else if(operator.equals("IN"))
			{
				return Predicates.compose(Predicates.in(Arrays.asList(((String)operand1).split(","))), (Function<RumTemplatable, String>)operand2);
			}
			return null;
		}
	}

	private static final HashMap<String, String[]> templates = initializeTemplates();

	private static HashMap<String, String[]> initializeTemplates()
	{
		HashMap<String, String[]> templates = new HashMap<String, String[]>();



		// The empty template has no {{Name}}, so its projection carries only the A/B test and the
		// copied metrics.
		templates.put(RumSummaryValue.class.toString(),
					  new String[] {
					  "",
					  "{{PageGroup}}",
					  "{{Bandwidth}}",
					  "{{Country}}",
					  "{{UserAgent}}"
				});

		templates.put(RumSessionValue.class.toString(),
					  new String[] {
					  "{{Bandwidth}}!{{Country}}!{{UserAgent}}"
				});

		return templates;
	}

	/**
	 * Replaces, rather than extends, the list for the beacon's class; the beacon supplies only its
	 * runtime class.
	 */
	public static void addTemplates(RumTemplatable beacon, String[] templateList)
	{
		// Guarded by the templates lock
		synchronized(templates)
		{
			templates.put(beacon.getClass().toString(), templateList);
		}
	}

	static class GetSetPair
	{
		public Method get;
		public Method set;
	}

	/**
	 * Keyed by class simple name plus template text. A lookup that fails returns before storing
	 * anything, so it is retried on the next call.
	 */
	private static ConcurrentMap<String, List<GetSetPair>> m_templateCache = new ConcurrentHashMap<String, List<GetSetPair>>();
	/**
	 * Returns null for a null template, a class without a usable no-argument constructor, a
	 * missing accessor, a throwing getter or setter, or, when allowNull is false, any null
	 * property. Otherwise it returns a fresh beacon with only the named properties, the A/B test
	 * and the metrics.
	 */
	private static RumTemplatable project(RumTemplatable from, String template, boolean allowNull)
	{
		if(template == null)
			return null;

		if(s_log.isDebugEnabled())
			s_log.debug("Projecting template \"" + template + "\"");

		// Prepare a new beacon of the same type
		RumTemplatable to;
		try
		{
			to = from.getClass().newInstance();
		}
		catch(InstantiationException e)
		{
			return null;
		}
		catch(IllegalAccessException e)
		{
			return null;
		}

		List<GetSetPair> cachedMethods = null;
		String key = from.getClass().getSimpleName() + template;
		// When ignoreUndefinedMethods is true, a name lacking getName() or setName(String) is
		// dropped and the rest still project; when false, the whole projection fails.
		boolean undefined = from.ignoreUndefinedMethods();
		if(m_templateCache.containsKey(key))
		{
			cachedMethods = m_templateCache.get(key);
		}
		else
		{
			Matcher matcher = templatePattern.matcher(template);
			cachedMethods = new ArrayList<GetSetPair>();

			// Cache method names
			while(matcher.find())
			{
				String fieldName = matcher.group(1);

				if (fieldName == null || fieldName.equals(""))
				{
					return null;
				}

				try
				{
					// Get the classes get and set methods
					Method get_method = from.getClass().getMethod("get" + fieldName);
					Method set_method = from.getClass().getMethod("set" + fieldName, String.class);
					GetSetPair pair = new GetSetPair();
					pair.get = get_method;
					pair.set = set_method;

					cachedMethods.add(pair);
				}
				catch(SecurityException e)
				{
					e.printStackTrace();
					return null;
				}
				catch(NoSuchMethodException e)
				{
					// if undefined methods matter, return null
					if (undefined == false)
						return null;
				}
			}
			m_templateCache.put(key, cachedMethods);
		}

		for(GetSetPair pair: cachedMethods)
		{
			try
			{
				// A getter that does not return a String fails this cast, which the catch below
				// turns into null.
				String value = (String) pair.get.invoke(from);
				if (!allowNull && value == null)
					return null;
				else
				{
					s_log.debug("Setting " + pair + " to \"" + value + "\"");
					pair.set.invoke(to, value);
				}
			}
			catch(Exception e)
			{
				return null;
			}

		}

		// The date and transaction id are not set by this method.
		to.setAbTest(from.getAbTest());
		to.copyMetrics(from);
		return to;
	}

	static class TemplatePair
	{
		public Predicate<RumTemplatable> predicate;
		public String                    template;
	}
	private static final ConcurrentMap<String, TemplatePair> m_predicateMap = new ConcurrentHashMap<String, TemplatePair>();

	private static String checkConditions(final RumTemplatable beacon, String template, String conditions) throws MalformedTemplateException
	{
		// On a hit, the stored predicate alone decides whether the template or null is returned.
		TemplatePair pair = m_predicateMap.get(beacon.getClass().getSimpleName() + template + template_condition_delimiter + conditions);
		if (pair != null)
		{
			if (pair.predicate.apply(beacon))
				return template;
			else
				return null;
		}

		if(conditions == null)
		{
			pair = new TemplatePair();
			pair.predicate = Predicates.alwaysTrue();
			pair.template = template;
			m_predicateMap.put(beacon.getClass().getSimpleName() + template, pair);
			return template;
		}

		// Operands are pushed, and each operator pops two and pushes its result, so exactly one
		// predicate must remain. For example, {{Country}} 'US,CA' IN {{PageGroup}} 'home' == &&
		// holds only for those countries on the home page group.
		Stack<Object> stack = new Stack<Object>();
		if(s_log.isDebugEnabled())
			s_log.debug("Evaluating condition(s) \"" + conditions + "\"");
		Matcher matcher = Tokenizer.conditionTokens.matcher(conditions);
		while(matcher.find())
		{
			String token = matcher.group(1);
			if(Tokenizer.isVariable(token))
			{
				String variable = matcher.group(2);
				try
				{
					// A variable with no matching getter makes the check return null, so the
					// template is skipped without an exception.
					final Method beaconMethod = beacon.getClass().getMethod("get" + variable);
					stack.push(
						new Function<RumTemplatable, Object>()
						{
							private Method m_method = beaconMethod;
							@Override
							public String apply(RumTemplatable beacon)
							{
								try
								{
									// Getter errors are printed and read as null, which equals no
									// constant.
									return (String) m_method.invoke(beacon);
								}
								catch(IllegalArgumentException e)
								{
									 e.printStackTrace();
								}
								catch(IllegalAccessException e)
								{
								  e.printStackTrace();
								}
								catch(InvocationTargetException e)
								{
								  e.printStackTrace();
								}
								return null;
							}

						}
					);
				}
				catch (Exception e)
				{
					return null;
				}
			}
			else if(Tokenizer.isConstant(token))
				stack.push(matcher.group(3) == null ? matcher.group(4) : matcher.group(3));
			else if(Tokenizer.isOperator(token))
			{
				try
				{
					stack.push(Tokenizer.apply(token, stack.pop(), stack.pop()));
				}
				catch(EmptyStackException e)
				{
					// An operator with fewer than two operands before it is malformed; templateMap
					// logs the error and skips the template.
					throw new MalformedTemplateException("Unexpectedly ran out of operands in template condition: " + conditions, e);
				}
			}
		}

		try
		{
			Predicate<RumTemplatable> returnValue = (Predicate<RumTemplatable>)stack.pop();
			pair = new TemplatePair();
			pair.predicate = returnValue;
			pair.template = template;
			m_predicateMap.put(beacon.getClass().getSimpleName() + template, pair);

			if(!stack.empty())
				throw new MalformedTemplateException("Extra operands left over in template condition: " + conditions);

			if(returnValue.apply(beacon))
				return template;
		}
		catch(EmptyStackException e)
		{
			throw new MalformedTemplateException("Unexpectedly ran out of operands in template condition: " + conditions, e);
		}

		return null;

	}

	interface Operation { public void execute(RumTemplatable beacon, String template, String conditions) throws MalformedTemplateException; }
	/**
	 * The beacon's class must have a list in templates, or iterating splits throws
	 * NullPointerException. Conditional entries run first, and each one records its trimmed
	 * template beforehand, so an unconditional copy is skipped even when the condition fails. For
	 * example, with {{Country}} and {{Country}}|when|{{PageGroup}} 'home' ==, Country is produced
	 * only for home-page beacons.
	 */
	private static void templateMap(final RumTemplatable beacon, String[] templateList, Operation operation)
	{
		Set<String> templateSet = new HashSet<String>();
		Set<List<String>> conditionalSet = new HashSet<List<String>>();
		List<String> unconditional = new ArrayList<String>();
		List<String[]> conditionals = new ArrayList<String[]>();
		String[] strings;


		// sort into conditionals and unconditionals
		String[] splits;
		synchronized(templates)
		{
			splits = templates.get(beacon.getClass().toString());
		}
		for (String split: splits)
		{
			// Only the first two parts are used later, so any text after a second |when| is
			// ignored.
			strings = split.split(template_condition_delimiter);
			if(strings.length == 1)
				unconditional.add(split);
			else
				conditionals.add(strings);
		}
		if (templateList != null)
		{
			for (String split: templateList)
			{
				strings = split.split(template_condition_delimiter);

				if(strings.length == 1)
					unconditional.add(split);
				else
					conditionals.add(strings);
			}
		}

		// Check conditions for each template, run instances of the method that match the condition
		for(String[] stringArray: conditionals)
		{
			// Identical template-and-condition pairs run once, but the same template under
			// different conditions runs once per condition.
			if (conditionalSet.contains(Arrays.asList(stringArray)))
				continue;
			conditionalSet.add(Arrays.asList(stringArray));
			try
			{
				templateSet.add(stringArray[0].trim());
				operation.execute(beacon, stringArray[0], stringArray[1]);
			}
			catch(MalformedTemplateException e)
			{
				// A malformed condition releases the template name, so an unconditional entry with
				// that name still runs.
				templateSet.remove(stringArray[0].trim());
				s_log.error(e);
			}
		}
		for(String template: unconditional)
		{
			if (templateSet.contains(template))
				continue;
			templateSet.add(template);
			try
			{
				operation.execute(beacon, template, null);
			}
			catch(MalformedTemplateException e)
			{
				s_log.error(e);
			}
		}
	}

	public static RumTemplatable[] templateExplode(final RumTemplatable beacon, String[] templateList)
	{
		final List<RumTemplatable> beaconList = new ArrayList<RumTemplatable>();
		templateMap(beacon, templateList, new Operation() {
			@Override
			public void execute(RumTemplatable beacon, String template, String conditions) throws MalformedTemplateException
			{
				template = checkConditions(beacon, template, conditions);
				// A failed condition gives a null template, which project turns into null, so
				// nothing is added.
				RumTemplatable newBeacon = project(beacon, template, false);
				if(newBeacon != null)
					beaconList.add(newBeacon);
			}
		});

		if(s_log.isDebugEnabled())
			s_log.debug("Projected to " + beaconList.size() + " beacon(s).");
		return beaconList.toArray(new RumTemplatable[0]);
	}

	public static RumTemplatable templateReduce(final RumTemplatable beacon, String[] templateList)
	{
		final HashSet<String> fields = new HashSet<String>();
		templateMap(beacon, templateList, new Operation() {
			@Override
			public void execute(RumTemplatable beacon, String template, String conditions) throws MalformedTemplateException
			{
				// Splitting on ! gives each field token, and the set keeps each one once across
				// overlapping templates.
				template = checkConditions(beacon, template, conditions);
				if (template != null)
					fields.addAll(Arrays.asList(template.split("!")));
			}
		});
		// The set's toString, such as [{{Bandwidth}}, {{Country}}], works as a template because
		// templatePattern picks out only the {{Name}} parts. With no applicable template, the
		// string is [] and the result carries only the A/B test and the metrics.
		return project(beacon, fields.toString(), true);
	}
	private static final Log s_log = LogFactory.getLog(RumTemplateManager.class);
}
