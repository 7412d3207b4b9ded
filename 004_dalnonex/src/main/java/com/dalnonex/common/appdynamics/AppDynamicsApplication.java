/*
 * Carries one application's numeric id, name and description as plain mutable properties; until a
 * setter runs, id reads 0 and name and description read null.
 */
package com.dalnonex.common.appdynamics;

/**
 * Plain holder filled by AppDynamicsClient.parseApplication.
 */
public final class AppDynamicsApplication {

    private long id;
    private String name;
    private String description;

    public long getId() {
        return id;
    }

    public void setId(long _id) {
        id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String _name) {
        name = _name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String _description) {
        description = _description;
    }

}
