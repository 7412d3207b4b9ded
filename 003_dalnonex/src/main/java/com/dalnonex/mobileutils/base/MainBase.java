/*
 * Shared startup for the app: init points log4j's file appender at a log file in the directory
 * holding the app's classes, turns on headless mode, makes the Hessian HTTP proxy follow
 * redirects, and then hands control to the instance's go method. The log step runs only when
 * lib/log4j.properties exists; read or write failures are printed to standard error and startup
 * carries on.
 */
package com.dalnonex.mobileutils.base;

import com.dalnonex.common.hessian.HttpClientHessianProxy;
import com.dalnonex.makeapptouchtestable.common.MATTUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.PropertyConfigurator;

public abstract class MainBase {
    
    static Log s_log = LogFactory.getLog(new Throwable().getStackTrace()[0].getClassName());

    /**
     * Initialize the given app and launch it. If a log4j.properties
     * file exists, sets the logging location in it.
     * 
     * @throws Exception
     */
    protected static void init(InstanceBase o) throws Exception {

	String appName, logFileName, propFileName;
	appName = MATTUtilities.s_AppName;
    File logDirectory = new File(MATTUtilities.getClassFilePath());
	propFileName = "log4j.properties";
	// An app name X gives the log file X.log inside logDirectory.
	logFileName = appName + ".log";

	updatePropertiesFile(appName, propFileName, logFileName, logDirectory);

	/**
	 * Set headless mode.
	 */
	System.setProperty("java.awt.headless", "true");

	// This is set before go runs, so calls the app makes through the proxy follow redirects.
	HttpClientHessianProxy.setFollowRedirects(true);

	o.go();
    }

    private static final void updatePropertiesFile(String appName, String propFileName, String logFileName, File logDirectory) throws IOException {

	// The parameter is reused for the full path; for example, logDirectory /opt/app gives
	// /opt/app/lib/log4j.properties.
	propFileName = logDirectory.getAbsolutePath() + File.separator + "lib" + File.separator + propFileName;

	File propFile = new File(propFileName);
	// Without the file, init keeps the current logging setup and goes on.
	if (!propFile.exists()) {
	    return;
	}

	Properties properties = new Properties();

	try {
	    FileInputStream inputStream = new FileInputStream(propFile);
	    try {
		properties.load(inputStream);
	    } finally {
		inputStream.close();
	    }
	} catch (IOException e) {
	    System.err.println("Failed to load " + propFileName + " file.");
	    return;
	}

	// Only appender R's File key changes; store rewrites the file without its original comments or
	// key order.
	properties.setProperty("log4j.appender.R.File", logDirectory.getAbsolutePath() + File.separator + logFileName);

	try {
	    FileOutputStream outputStream = new FileOutputStream(propFile);
	    try {
		properties.store(outputStream, "Modified dynamically by " + appName + ".");
	    } finally {
		outputStream.close();
		// Being in finally, log4j reloads the file even if store threw, after which the catch
		// prints the failure.
		PropertyConfigurator.configure(propFileName);
	    }
	} catch (IOException e) {
	    System.err.println("Failed to save " + propFileName + " file.");
	}
    }

}
