package com.dalnonex.common.resultsservice.rum;

/**
 * Metadata of a global category dimension.
 */
public interface RumDimensionGlobalCategoryMetadata
{
    /**
     * @return the field which needs to be queried to obtain the names
     */
    RumDimensionField getNameField();

    /**
     * @param name the name of a RUM metadata key
     * @param cacheClassName the class of the loader of the cache used for the metadata.
     * @return an array of FieldValue objects, where each object represents a category dimension field and its
     *         associated value.
     *
     * @throws Exception if there are any problems fetching the category metadata
     */
    FieldValue[] getCategoryFieldsForName(String name, Class<? extends RumGlobalMetadataCache.Loader> cacheClassName) throws Exception;

    /**
     * Container for a field and value.
	 */
	final class FieldValue
	{
		/**
		 * Public and final; it is set once in the constructor and never reassigned.
		 */
		public final RumDimensionField field;

		public final String value;

        /**
         * Both arguments are stored unchecked, so either field may be null.
         */
        public FieldValue(RumDimensionField field, String value)
		{
			this.field = field;
			this.value = value;
		}
	}
}
