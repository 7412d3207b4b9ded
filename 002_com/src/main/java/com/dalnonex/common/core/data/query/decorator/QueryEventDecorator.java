/*
 * Query wrapper with a private event bus. register, unregister and post act on this instance's own
 * dispatcher, not on the owning cache's bus, so subscribers here receive only events posted to
 * this query. All other behaviour forwards to the wrapped query through DelegatingQuery.
 */
package com.dalnonex.common.core.data.query.decorator;

import com.dalnonex.common.core.data.CommandCache;
import com.dalnonex.common.core.data.query.QueryCommand;
import com.dalnonex.common.core.data.query.QueryResult;
import com.dalnonex.common.core.data.query.QueryRow;
import com.dalnonex.common.core.events.EventDispatcher;
import com.dalnonex.common.core.events.bus.EventBusDispatcher;

public class QueryEventDecorator<DataObjectType extends CommandCache<DataObjectType>, DataObjectQueryType, RowType extends QueryRow, DataObjectQueryResult extends QueryResult<RowType>>
      extends DelegatingQuery<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult>
      implements EventDispatcher {

   /**
    * Each instance builds its own bus, which runs on the shared default executor.
    */
   protected final EventBusDispatcher dispatcher = new EventBusDispatcher();

   public QueryEventDecorator(QueryCommand<DataObjectType, DataObjectQueryType, RowType, DataObjectQueryResult> query) {
      super(query);
   }

   @Override
   public void register(Object obj) {
      dispatcher.register(obj);
   }

   @Override
   public void unregister(Object obj) {
      dispatcher.unregister(obj);
   }

   @Override
   public void post(Object obj) {
      dispatcher.post(obj);
   }
}
