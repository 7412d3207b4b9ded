/*
 * Base for an operation bound to one cache of its own concrete type, run through run and
 * identified in that cache by getSignature. It carries repository information that can be replaced
 * after construction, and getCommandName reports the runtime class's simple name unless a subclass
 * overrides it.
 */
package com.dalnonex.common.core.data.command;

import com.dalnonex.common.core.data.CommandCache;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;

public abstract class Command<DataObjectType extends CommandCache<DataObjectType>, ReturnType> {
   private final DataObjectType dataObject;
   private RSRepositoryInformation repositoryInfo;

   public Command(DataObjectType dataObject, RSRepositoryInformation repositoryInfo) {
      this.dataObject = dataObject;
      this.repositoryInfo = repositoryInfo;
   }

   public DataObjectType getDataObject() {
      return dataObject;
   }

   public RSRepositoryInformation getRepositoryInfo() {
      return repositoryInfo;
   }

   public void setRepositoryInfo(RSRepositoryInformation repositoryInfo) {
      this.repositoryInfo = repositoryInfo;
   }

   public String getCommandName() {
      return getClass().getSimpleName();
   }

   public abstract ReturnType run() throws Throwable;
   public abstract String getSignature();
}
