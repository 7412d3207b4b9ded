package com.dalnonex.common.resultsservice.rum;

/**
 * A {@code RumDimensionField} represents a dimension and exposes metadata about the field.
 */
public interface RumDimensionField extends RumField
{
	/**
	 * @return a boolean on whether or not this field is the "value" that will actually be selected/grouped by in queries
	 */
	boolean isValue();

	/**
	 * @return a boolean indicating if this is a derived field, i.e. one whose value can be inferred from some other attribute.
	 */
	boolean isDerived();

	/**
	 * @return custom SQL for the given table, or null if there is none
	 */
    String getCustomSql(String tableName);

    /**
     * @return the global category metadata associated with this dimension
     */
    RumDimensionGlobalCategoryMetadata getGlobalCategoryMetadata();

    /**
     * @return the field which represents the same dimension as this one, or null if there is none
     */
    RumDimensionField getFieldForAlias();
}
