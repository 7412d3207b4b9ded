package com.dalnonex.common.monitor.resource;

import com.dalnonex.common.diagnostics.ServerConnection;
import com.dalnonex.common.monitor.sink.ResourceValueSink;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Defines a framework for extracting a resource value from a diagnostic
 * source on a periodic basis.
 */
public abstract class ResourceMonitor {
	/**
	 * Constructs the base resource monitor.
	 * 
	 * @param type Type of resource to extract.
	 * @param name Optional name required by certain resource types.
	 * @param frequency Frequency at which the extraction occurs.
	 * @param sink Location to store the extracted values.
	 */
	public ResourceMonitor(
		ResourceType type,
		String name,
		long frequency,
		ResourceValueSink sink)
	{
		// Arguments are stored as given, with no checks. Whether name may be null depends on the
		// type's NameRestriction and is handled in each subclass's collect.
		this.type = type;
		this.name = name;
		this.frequency = frequency;
		this.sink = sink;
	}
	
	/**
	 * Frequency at which the resource is being monitored (in milliseconds).
	 * @return Frequency at which data is being extracted.
	 */
	public long getFrequency() {
		return this.frequency;
	}
	
	/**
	 * <p>
	 *  Extracts the resource value and reports it to the sink.
	 * </p>
	 * @throws Exception On any exception.
	 */
	public abstract void collect() throws Exception;


	/**
	 * Returns the data source from where data is being extracted.
	 * @return See description.
	 */
	public abstract ServerConnection getSource();
	
	public abstract String getHost();

	public ResourceType getType() {
		return this.type;
	}

   /**
    * Override in subclass to let the monitor skip data collection.
    *
    * @return true when the monitor should collect data
    */
    public boolean isEnabled() {
        return true;
    }
    
	/**
	 * Returns the optional name parameter for the resource.
	 * @return Resource name.
	 */
	public String getName() {
		return this.name;	
	}
	
	@Override
	public String toString() {
		// Calls getSource().toString(), so a subclass that returns a null source makes toString
		// throw a NullPointerException.
		return "[ " +
			getSource().toString() + ", " +
			"type: " + type.toString() + ", " +
			"name: " + name + ", " +
			"frequency: " + frequency + " ms" +
		" ]";
	}
	
	
	protected ResourceType type;
	protected String name;
	protected long frequency;
	protected ResourceValueSink sink;
	/**
	 * The logger is named after the concrete subclass, because getClass() is evaluated per
	 * instance.
	 */
	protected Log log = LogFactory.getLog(getClass());
}
