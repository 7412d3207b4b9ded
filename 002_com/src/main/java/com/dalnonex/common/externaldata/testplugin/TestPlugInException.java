/*
 * Carries the message keys that TestPlugIn reports, such as a missing structure, an unmatched path
 * or bad randomization attributes, to DalnonexException, which resolves them.
 */
package com.dalnonex.common.externaldata.testplugin;

import com.dalnonex.common.exceptions.DalnonexException;

/**
 * Each constant is a message key passed to DalnonexException together with optional arguments.
 */
public final class TestPlugInException extends DalnonexException {
	private static final long serialVersionUID = 1L;


	public static final String fileNotFound = "ExternalData.TestPlugIn.FileNotFound";
	public static final String pathIsNotADirectory = "ExternalData.TestPlugIn.PathIsNotADirectory";
	public static final String unknownDataElementRequested = "ExternalData.TestPlugIn.UnknownDataElementRequested";
	public static final String invalidPath = "ExternalData.TestPlugIn.InvalidPath";

	/**
	 * Unlike the other keys, this one sits directly under ExternalData, not under
	 * ExternalData.TestPlugIn.
	 */
	public static final String invalidRandomizationAttribute = "ExternalData.InvalidRandomizationAttribute";

	public static final String noStructureDefined = "ExternalData.TestPlugIn.NoStructureDefinedForTestPlugIn";


	public TestPlugInException(String messageKey, Object... args) {
		super(messageKey, args);
	}

	/**
	 * Same as the key-only form, but it keeps an underlying cause for wrapping lower-level
	 * failures.
	 */
	public TestPlugInException(String messageKey, Throwable cause, Object... args) {
		super(messageKey, cause, args);
	}
}
