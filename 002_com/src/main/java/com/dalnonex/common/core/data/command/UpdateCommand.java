/*
 * Command that carries an update payload and yields no result, because Void allows only null as
 * the return from run. QueryCommand.applyUpdate receives these to clear derived state such as Top
 * N deltas.
 */
package com.dalnonex.common.core.data.command;

import com.dalnonex.common.core.data.CommandCache;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;

public abstract class UpdateCommand<DataObjectType extends CommandCache<DataObjectType>, DataObjectUpdateType>
      extends Command<DataObjectType, Void> {

   protected final DataObjectUpdateType update;

   public UpdateCommand(DataObjectType dataObject,
                        RSRepositoryInformation repositoryInfo,
                        DataObjectUpdateType update) {
      super(dataObject, repositoryInfo);
      this.update = update;
   }

   public DataObjectUpdateType getUpdate() {
      return update;
   }
}
