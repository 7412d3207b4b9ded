/*
 * Names a fixed set of analytic tables, each tied at construction to a short alias string that
 * getTableAlias returns unchanged; the XmlType annotation maps the enum into the repository XML
 * namespace.
 */
package com.dalnonex.common.repository.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://www.vendor.example/services/repository", extensibleAttributes=false, extensibleElements=false)
public enum AnalyticTable
{
    COMPOSITION_STATISTICS  ("CS"),       
    GRID_STATISTICS         ("GS"),           
    SERVER_STATISTICS       ("RS"),    
    LICENSES                ("LI"), 
    CLOUD_PROVIDER_LOCATIONS("CL");

    private String tableAlias;

    AnalyticTable(String tableAlias)
    {
        this.tableAlias = tableAlias; 
    }

    public String getTableAlias()
    {
        return tableAlias;
    }
}
