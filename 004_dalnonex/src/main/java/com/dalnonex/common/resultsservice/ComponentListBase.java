/*
 * Gives read access to a list whose elements implement ComponentBase.
 */
package com.dalnonex.common.resultsservice;

import java.util.List;

public interface ComponentListBase<T extends ComponentBase>
{
    List<T> getComponentList();
}
