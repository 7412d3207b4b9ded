/*
 * Wraps a reflective call of one method on the runner's test case as an action the runner can run
 * in copies; tearDown does nothing.
 */
package com.dalnonex.common.misc;

import java.lang.reflect.Method;

/**
 * An asynchronous method invocation on a test case.
 */
class MethodCallable implements TestUtils.ExceptionalAction
{
	final TestUtils.ConcurrentRunner	runner;
	final Object[]			args;
	final Method			method;
	final String			methodName;

	MethodCallable(TestUtils.ConcurrentRunner runner, Object[] args, Method method, String methodName)
	{
		super();
		this.runner = runner;
		this.args = args;
		this.method = method;
		this.methodName = methodName;
	}

	@Override
	public Object call() throws Exception
	{
		// Null args means a no-argument call, matching the lookup with null parameter types.
		if (args != null)
			method.invoke(runner.testCase, args);
		else
			method.invoke(runner.testCase);
		return null;
	}

	@Override
	public String toString()
	{
		// The runner uses this name as the thread pool name for the copies.
		return methodName;
	}

	/** Nothing to do in a {@link com.dalnonex.common.misc.MethodCallable}. */
	@Override
	public void tearDown() throws Exception
	{
		// Nothing.
	}
}
