/*
 * Leaves results databases out of multi-object exports that include dependencies, and strips
 * results database references from compositions. accept returns false only for such a results
 * database. For compositions it drops references of type resultsdatabase. When any was dropped, it
 * also removes the ResultsDatabaseRef child of PlaySettings from the body. process is empty.
 */
package com.dalnonex.common.importexport.exportlisteners;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.xml.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The ResultsDatabaseRemovalListener class implements the ExportListener interface. It skips results databases exported as dependencies and strips results database references from compositions.
 */
public final class ResultsDatabaseRemovalListener implements ExportListener
{
  private ExportOptions exportOptions;
  
  public ResultsDatabaseRemovalListener(ExportOptions exportOptions)
  {
    this.exportOptions = exportOptions;
  }

  @Override
  public boolean accept(Object obj, ObjectSet objectSet)
  {
	// A results database exported alone is kept; it is skipped only when the set has more than one
	// object and dependencies are included.
	if (obj.getType().equals("resultsdatabase") && objectSet.getObjects().length > 1 && exportOptions.getIncludeDependencies())
	{
		return false;
	}
	else if (obj.getType().equals("composition") && obj.getReferences() != null && obj.getReferences().length > 0)
    {
      List<Reference> list = new ArrayList<Reference>();

      for (int i = 0; i < obj.getReferences().length; ++i)
      {
        Reference ref = obj.getReferences()[i];
        if ((ref.getType().equals("resultsdatabase")))
        {
          continue;
        }

        list.add(ref);
      }
      // The body is edited only when at least one reference was dropped; a composition without
      // such references is returned unchanged.
      if (list.size() < obj.getReferences().length)
      {
        obj.setReferences(list.toArray(new Reference[list.size()]));

        // there should be a PlaySettings node
        if(obj.getType().equals("composition"))
        {
          XmlNode xmlObj = new XmlNode(obj.getBodyDOM());

          XmlNode playSettingsNode = xmlObj.getChild("PlaySettings");

          // If getChild returns null for PlaySettings or for ResultsDatabaseRef, the body is left
          // as it is.
          if(playSettingsNode != null)
          {
            // there should be a "ResultsDatabaseRef" child - remove it
            XmlNode resultsDBRefNode = playSettingsNode.getChild("ResultsDatabaseRef");

            if(resultsDBRefNode != null)
            {
              playSettingsNode.removeXmlChild(resultsDBRefNode);
            }
          }
        }
      }
    }

    return true;
  }

  @Override
  public void process(Object obj)
  {

  }

}
