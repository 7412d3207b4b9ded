package com.dalnonex.common.errorreporting;

/**
 * Plain holder for server-side fields. ErrorReportBean writes them as hostname, concertoBuild,
 * username and tenant elements. Any of them may be null.
 */
public class ServerErrorDetails {

    private String hostname;
    
    private String concertoBuild;
    
    private String username;
    
    private String tenant;

    /**
     * @return the concertoBuild
     */
    public String getConcertoBuild() {
        return concertoBuild;
    }

    /**
     * @param concertoBuild the concertoBuild to set
     */
    public void setConcertoBuild(final String concertoBuild) {
        this.concertoBuild = concertoBuild;
    }

    /**
     * @param hostname the hostname to set
     */
    public void setHostname(final String hostname) {
        this.hostname = hostname;
    }

    /**
     * @return the hostname
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * @return the tenant
     */
    public String getTenant() {
        return tenant;
    }

    /**
     * @param tenant the tenant to set
     */
    public void setTenant(final String tenant) {
        this.tenant = tenant;
    }

    /**
     * @return the user
     */
    public String getUsername() {
        return username;
    }

    /**
     * @param user set the user name
     */
    public void setUsername(final String user) {
        this.username = user;
    }
    
    /**
     * @return output string
     */    
    @Override
    public String toString() {
        // The field order differs from the XML output. Null fields print as "null".
        return "[ concertoBuild: " + concertoBuild + ", hostName: " + hostname + ", tenant: " + tenant + ", username: " + username + " ]";
    }
}
