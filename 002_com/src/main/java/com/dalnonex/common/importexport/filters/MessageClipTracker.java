package com.dalnonex.common.importexport.filters;

import com.dalnonex.common.exceptions.ImportExportException;
import com.dalnonex.common.repository.FolderPaths;
import com.dalnonex.common.repository.PathUtilities;
import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Filter that keeps track of imported message clips, and skips clip element children of any message
 * clips whose import was skipped.
 */
public final class MessageClipTracker implements ImportFilter
{
    /**
     * Clip keys are the clip path joined with its name; a clip must pass before its elements, or
     * the element import throws.
     */
    private Set<String> knownClipKeys = new HashSet<String>();
    private boolean awaitingClipResult;
    private Set<String> skippedClipKeys = new HashSet<String>();
    private Map<String, Long> clipIds = new HashMap<String, Long>();

    @Override
    public boolean accept(Object importedObject)
    {
        if (importedObject.getType() != null)
        {
            String path = importedObject.getPath();
            String name = importedObject.getName();

            if (importedObject.getType().equals("clipelement"))
            {
                // Key of the message clip this element belongs to, taken from the element's path.
                String clipProject = FolderPaths.getTenantPart(path);

                if (!knownClipKeys.contains(clipProject))
                {
                    throw new ImportExportException("ImportExport.RepositoryImporter.ParentClipNotFound", //$NON-NLS-1$
                        name, clipProject);
                }
                // Elements of a clip whose import was skipped are dropped without error.
                if (skippedClipKeys.contains(clipProject))
                {
                    return false;
                }
                // The parent ID is set only when the clip's ID is known; otherwise the element
                // keeps the parent ID it came with.
                if (importedObject.getParentType() != null &&
                    importedObject.getParentType().equals("messageclip") &&
                    clipIds.containsKey(clipProject))
                {
                    importedObject.setParentID(clipIds.get(clipProject));
                }
            }
            else if (importedObject.getType().equals("messageclip"))
            {
                knownClipKeys.add(PathUtilities.joinPath(path, name));
            }
        }

        return true;
    }

    /** If importing a message clip registered that we want its result. */
    @Override
    public boolean consume(Object importedObject)
    {
        if (importedObject.getType() != null && importedObject.getType().equals("messageclip"))
        {
            awaitingClipResult = true;

            return true;
        }

        return false;
    }

    /**
     * If we imported a message clip, store its ID, or note that it was skipped, for later use by the
     * filter.
     */
    @Override
    public void afterImport(ObjectSet importObjects, ImportResult[] importResults)
    {
        if (awaitingClipResult)
        {
            // Assumes the message clip is the last object and last result of the batch; the
            // asserts check this only when assertions are enabled.
            ImportResult result = importResults[importResults.length - 1];
            assert result.getType().equals("messageclip");
            Object object = importObjects.getObjects()[importObjects.getObjects().length - 1];
            assert object.getType().equals("messageclip");

            String clipPath = PathUtilities.joinPath(object.getPath(), object.getName());
            // Any code other than Skipped stores the result's ID under the clip key.
            if (result.getCode().equals("Skipped"))
            {
                skippedClipKeys.add(clipPath);
            }
            else
            {
                clipIds.put(clipPath, result.getId());
            }
            awaitingClipResult = false;
        }
    }
}
