/*
 * Holds optional tuning settings for a data query request as a serializable web-service bean. Its
 * fields start with fixed values, so a caller only sets what it changes: percentile starts at 90,
 * zValue at 1.29, maxRows at -1 and both boolean flags at false, while designators and
 * firstSeriesName start null.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice",extensibleAttributes=false,extensibleElements=false)
public class QueryDataRequestCustomSettings implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private Integer percentile = 90; //default to 90th percentile
    private Double zValue = 1.29;
    private String[] designators;
    private boolean largeQuery = false;
    private boolean fullHierarchy = false;
    /**
     * Starts at -1 and keeps that value unless setMaxRows is called; this class applies no range
     * check to it.
     */
    private int maxRows = -1;
    private String firstSeriesName;
    
    public void setPercentile(Integer percentile){
        this.percentile = percentile;
    }
    
    @XmlElement()
    public Integer getPercentile(){
        return this.percentile;
    }
    
    public void setzValue(Double zValue){
        this.zValue = zValue;
    }
    
    @XmlElement()
    public Double getzValue(){
        return this.zValue;
    }
    
    public void setDesignators(String[] designators){
        this.designators = designators;
    }
    
    @XmlElement()
    public String[] getDesignators(){
        return this.designators;
    }
    
    public void setLargeQuery(boolean largeQuery){
        this.largeQuery = largeQuery;
    }
    
    /**
     * Unlike the other getters here, neither isLargeQuery nor isGetFullHierarchy carries an
     * XmlElement annotation.
     */
    public boolean isLargeQuery(){
        return this.largeQuery;
    }

    /**
     * The setter and is-getter names differ from the field fullHierarchy, but both read and write
     * that one field, so JavaBeans introspection sees a property named getFullHierarchy.
     */
    public void setGetFullHierarchy(boolean getFullHierarchy){
        this.fullHierarchy = getFullHierarchy;
    }
    
    public boolean isGetFullHierarchy(){
        return this.fullHierarchy;
    }
    
    public void setMaxRows(int maxRows){
        this.maxRows = maxRows;
    }
    
    /**
     * This is the maximum number of rows returned in the query.
     * @return maxRows
     */
    @XmlElement()
    public int getMaxRows(){
        return this.maxRows;
    }

    public void setFirstSeriesName(String firstSeriesName){
        this.firstSeriesName = firstSeriesName;
    }
    
    @XmlElement()
    public String getFirstSeriesName(){
        return this.firstSeriesName;
    }

}
