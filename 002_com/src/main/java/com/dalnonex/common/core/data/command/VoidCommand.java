/*
 * Command with no update payload and no result, so run can only return null, the single value of
 * Void.
 */
package com.dalnonex.common.core.data.command;

import com.dalnonex.common.core.data.CommandCache;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;

public abstract class VoidCommand<DataObjectType extends CommandCache<DataObjectType>>
      extends Command<DataObjectType, Void> {
   public VoidCommand(DataObjectType dataObject, RSRepositoryInformation rsRepositoryInfo) {
      super(dataObject, rsRepositoryInfo);
   }
}
