package com.dalnonex.common.importexport.exportlisteners;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.Reference;

/**
 * The DeviceCloudReferenceListener class implements the ExportListener interface. It clears the references of device clouds exported together with other objects when dependencies are included.
 */
public class DeviceCloudReferenceListener implements ExportListener
{
	private ExportOptions exportOptions;
	
    public DeviceCloudReferenceListener(ExportOptions exportOptions)
    {
      this.exportOptions = exportOptions;
    }

	@Override
	public boolean accept(Object obj, ObjectSet objectSet)
	{
		// When a device cloud comes with other objects as dependencies, it is still exported but
		// with its references cleared. A device cloud exported alone keeps them.
		if (obj.getType().equals("devicecloud") && objectSet.getObjects().length > 1 && exportOptions.getIncludeDependencies())
	    {
			obj.setReferences((Reference[]) null);
	    }
		
		// This listener never rejects an object.
		return true;
    }

	@Override
	public void process(Object obj)
	{
	
	}

}
