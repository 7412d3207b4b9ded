/*
 * Test subclass of BaseConfiguration that takes its resource path and configuration name from its
 * constructor, and makes load and the setting getters public so tests in another package can call
 * them directly.
 */
package com.dalnonex.common.configuration.utest;

import com.dalnonex.common.configuration.BaseConfiguration;

public class MockConfiguration extends BaseConfiguration {
	private String filePath;

	private String name;

	public MockConfiguration(String filePath) {
		// Defaults the name to "Mock", so the loaded file's root element must be
		// MockConfiguration.
		this(filePath, "Mock");
	}

	public MockConfiguration(String filePath, String name) {
		this.filePath = filePath;
		this.name = name;
	}

	@Override
	protected String getFilePath() {
		return filePath;
	}

	@Override
	protected String getConfigurationName() {
		return name;
	}

	@Override
	public void load() {
		super.load();
	}

	@Override
	public boolean getBoolSetting(String xpath, boolean defaultValue) {
		return super.getBoolSetting(xpath, defaultValue);
	}

	@Override
	public int getIntSetting(String xpath, int defaultValue) {
		return super.getIntSetting(xpath, defaultValue);
	}

	@Override
	public long getLongSetting(String xpath, long defaultValue) {
		return super.getLongSetting(xpath, defaultValue);
	}

	@Override
	public String getSetting(String xpath, String defaultValue) {
		return super.getSetting(xpath, defaultValue);
	}
}
