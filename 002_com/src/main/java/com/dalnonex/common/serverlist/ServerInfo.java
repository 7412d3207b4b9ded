package com.dalnonex.common.serverlist;

import com.google.common.base.Predicate;
import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.maestro.webservice.PlaceInformation;
import com.dalnonex.common.misc.RunMode;

import java.io.Serializable;

/**
 * Information about one server in the system.
 */
public class ServerInfo implements Serializable {

	/**
	 * When used in conjunction with a filter function, return servers that are operational.  
	 */
	public static Predicate<ServerInfo> OPERATIONAL() {
		// Each call creates a new predicate with no state, so instances are interchangeable. A
		// null element in the filtered collection throws NullPointerException, because apply
		// dereferences it.
		return new Predicate<ServerInfo>() {
			@Override
			public boolean apply(ServerInfo server) {
				return server.isOperational();
			}		
		};
	}

	/**
	 * @return	true if the server can match the specified place
	 */
	public boolean matches(PlaceInformation placeInfo) { 
		// A null place never matches, so callers need not check before calling.
		if (placeInfo == null)
			return false;

		// Switching on an enum throws NullPointerException if getPlaceType() returns null. Only a
		// null placeInfo itself is screened out above.
		switch (placeInfo.getPlaceType()) {
		// For these place types the place ID is never read, so every server qualifies, whether or
		// not it is operational.
		case ANY:
		case ANY_GENERAL_SERVER:
		case ANY_LOAD_SERVER:
		case SEPARATE_LOAD_SERVER:
		case DIST_TRACKS_LOAD:
			// Every server matches any of these place types.
			return true;
		// A server with no location never matches a LOCATION place. The null check must stay ahead
		// of getID().
		case LOCATION:
			if (	(getLocation() != null)
				 && (getLocation().getID() == placeInfo.getPlaceID()) ) {
				return true;
			}
			break;
		// For SERVER the place ID is compared with this server's own ID.
		case SERVER:
			if (getID() == placeInfo.getPlaceID())
				return true;
			break;
		default:
			return false;
		}
		// Reached only when a LOCATION or SERVER comparison fails.
		return false;
	}
	
	/**
	 * Find the first "concerto" in the URL and return the URL up to and including it, assuming the URL
	 * is of the form "http://host.domain.dom:port/concerto".
	 * 
	 * @return The shortened URL, or null if the URL is null or contains no "concerto"
	 */
	private String cutAtConcerto(String url) {
		if (url == null) 
			return null;
			
		int indexOf = url.indexOf("concerto");
		if (indexOf != -1)
			return url.substring(0, indexOf + 8); //keep "concerto"
		
		// Null tells the callers to move on to the next service.
		return null;
	}
	
	/**
	 * Assuming a service which has an internal URL (useable within the same location as the servers providing
	 * that service), return a URL for that service that can be used from anywhere, that is a URL that directly
	 * references that service server.
	 * 
	 * @return The URL for services.
	 */
	public String getExternalUrl() {
		// Services are tried in a fixed order: Maestro, Repository, Coordinator, Monitor, Results,
		// External Data, Collector. The first service present whose outside URL contains
		// "concerto" supplies the result. A present service without such a URL is skipped, not
		// treated as a failure. Returns null when none qualifies.
		ServiceInfo si = null;

		si = this.getMaestroService();
		if (si != null) {
			String url = cutAtConcerto(si.getURLOutsideLocation());
			if (url != null)
				return url; 
		}
		si = this.getRepositoryService();
		if (si != null) {
			String url = cutAtConcerto(si.getURLOutsideLocation());
			if (url != null)
				return url; 
		}
		si = this.getCoordinatorService();
		if (si != null) {
			String url = cutAtConcerto(si.getURLOutsideLocation());
			if (url != null)
				return url; 
		}
		si = this.getMonitorService();
		if (si != null) {
			String url = cutAtConcerto(si.getURLOutsideLocation());
			if (url != null)
				return url; 
		}
		si = this.getResultsService();
		if (si != null) {
			String url = cutAtConcerto(si.getURLOutsideLocation());
			if (url != null)
				return url; 
		}
		si = this.getExternalDataService();
		if (si != null) {
			String url = cutAtConcerto(si.getURLOutsideLocation());
			if (url != null)
				return url; 
		}
		si = this.getCollectorService();
		if (si != null) {
			String url = cutAtConcerto(si.getURLOutsideLocation());
			if (url != null)
				return url; 
		}
		return null;
	}
	
	/**
	 * Assuming a service which has an external URL (useable outside the same location as the servers providing
	 * that service), return a URL for that service that can be used by a server in that location.
	 * 
	 * @return The URL for services.
	 */
	public String getInternalUrl() {
		// Same order and rules as getExternalUrl, but using each service's inside URL. The two
		// methods can therefore return bases from different services when a service has only one
		// usable URL.
		ServiceInfo si = null;

		si = this.getMaestroService();
		if (si != null) {
			String url = cutAtConcerto(si.getURLInsideLocation());
			if (url != null)
				return url; 
		}
		si = this.getRepositoryService();
		if (si != null) {
			String url = cutAtConcerto(si.getURLInsideLocation());
			if (url != null)
				return url; 
		}
		si = this.getCoordinatorService();
		if (si != null) {
			String url = cutAtConcerto(si.getURLInsideLocation());
			if (url != null)
				return url; 
		}
		si = this.getMonitorService();
		if (si != null) {
			String url = cutAtConcerto(si.getURLInsideLocation());
			if (url != null)
				return url; 
		}
		si = this.getResultsService();
		if (si != null) {
			String url = cutAtConcerto(si.getURLInsideLocation());
			if (url != null)
				return url; 
		}
		si = this.getExternalDataService();
		if (si != null) {
			String url = cutAtConcerto(si.getURLInsideLocation());
			if (url != null)
				return url; 
		}
		si = this.getCollectorService();
		if (si != null) {
			String url = cutAtConcerto(si.getURLInsideLocation());
			if (url != null)
				return url; 
		}
		return null;
	}

	/**
	 * The server's name, as defined in the list.
	 * 
	 * @return	The server's name
	 */
	public String getName() { return m_strName; }

	/**
	 * The server name and its location name: server@location
	 */
	public String getNameOfServerAndLocation() {		
		// Throws NullPointerException when the location is null, as on an instance from the
		// no-argument constructor. The server name and location name are passed as message
		// arguments in that order.
		String sNameOfServerAndLocation =
			Localizer.getLocalizedString(
					"Common", 
					"ServerList.ServerAndLocationName", 
					m_strName, 
					m_locLocation.getName());
		return sNameOfServerAndLocation;
	}
	
	/**
	 * The unique ID for this server
	 * 
	 * @return	The ID of this server
	 */
	public long getID() { return m_longServerID; }
	
	/**
	 * Is this controller merely proxying for the server?
	 * 
	 * @return	true if this controller is merely proxying for the server
	 */
	public boolean isThisServer() { return m_boolThisServer; }

	/**
	 * @return	true if the server is administratively enabled
	 */
	public boolean isEnabled() { return m_boolEnabled; }

	/**
	 * @return	true if the site has verified the server
	 */
	public boolean isVerified() { return m_boolVerified; }

	/**
	 * @return	true if the server is both enabled and verified
	 */
	public boolean isOperational() { return m_boolEnabled && m_boolVerified; }

	/**
	 * @return	true if this is a controller running at this location
	 */
	public boolean isAtThisLocation() { return m_locLocation.isThisLocation(); }

	/**
	 * @return	Is the server hosted in a cloud provider?
	 */
	public boolean isCloudServer() {
		return m_cloud != null;
	}
	
	/**
	 * @return Is the server hosted in the mock cloud service provider?
	 */
	public boolean isMockCloudInstance() {
		// The isCloudServer() check guards m_cloud against null. The provider ID comparison is
		// exact and case-sensitive, and a null provider ID throws.
		return isCloudServer() && m_cloud.getProviderID().equals("MOCK");
	}
	
	/**
	 * Was this server retrieved from this tenant (versus the special 'default tenant')
	 * @return	true if the tenant IDs match, false otherwise.
	 */
	public boolean isInThisTenant() { return m_boolInThisTenant; }

	/**
	 * Is this server appropriate for the passed tenant IF the server has not been allocated to a tenant yet.
	 * 
	 * A server is OK for a tenant if it's not been allocated to a tenant (tenant ID -1), or it's now
	 * allocated to the tenant passed.
	 *
	 * @param lTenantID	Tenant to compare
	 * @return			If a server hasn't been allocated yet, or the tenantID's match, true
	 */
	public boolean isOkForTenant(long lTenantID) { 
		// -1 marks an unallocated server, which suits any tenant. Otherwise the IDs must be equal.
		return (m_longTenantID == -1L) || (m_longTenantID == lTenantID);
	}

	/**
	 * Name of the tenant that this server is allocated to.
	 * 
	 * @return	The tenant name
	 */
	public String getTenantName() { return m_strTenantName; }

	/**
	 * The tenant ID that this server is allocated to.
	 * 
	 * If it is unallocated, -1
	 * 
	 * @return	The tenant ID, or -1
	 */
	public long getTenantID() { return m_longTenantID; }

	/**
	 * Return the location this server is found at.
	 * 
	 * @return	The location
	 */
	public LocationInfo getLocation() { return m_locLocation; }

	/**
	 * Host name (or IP address) of this server
	 * 
	 * @return	The hostname or address
	 */
	public String getHostName() { return m_strHostName; }

	/**
	 * Host address for this server
	 * 
	 * @return	The host address
	 */
	public String getAddress() { return m_strAddress; }

	/**
	 * @return	The Maestro service hosted by this server, or null
	 */
	public ServiceInfo getMaestroService() { return m_siMaestro; }
	
	/**
	 * @return	The Repository service hosted by this server, or null
	 */
	public ServiceInfo getRepositoryService() { return m_siRepository; }

	/**
	 * @return	The Coordinator service hosted by this server, or null
	 */
	public ServiceInfo getCoordinatorService() { return m_siCoordinator; }
	
	/**
	 * @return	The Monitor service hosted by this server, or null
	 */
	public ServiceInfo getMonitorService() { return m_siMonitor; }
	
	/**
	 * @return	The Results service hosted by this server, or null
	 */
	public ServiceInfo getResultsService() { return m_siResults; }
	
	/**
	 * @return	The Collector service hosted by this server, or null
	 */
	public ServiceInfo getCollectorService() { return m_siCollector; }
	
	/**
	 * @return	The External Data service hosted by this server, or null
	 */
	public ServiceInfo getExternalDataService() { return m_siExternalData; }
	
	/**
	 * A ServiceInfo object that 'emulates' an update service, derived from the Maestro, Results
	 * or Collector service of this server. You can use it to query URLs, etc.
	 * 
	 * @return	The Update service 'simulation' supported for this server, or null
	 */
	public ServiceInfo getUpdateService() {
		// Any exception while building leaves m_siUpdate as it was, so the method returns null and
		// the next call tries again. The field is assigned only after the ServiceInfo constructor
		// returns, so a half-built object is never cached.
		try {
			// Built once and cached. Later calls return the same object without re-reading the
			// source services.
			if (m_siUpdate == null) {
				// Source precedence is Maestro, then Results, then Collector, and the other
				// services are never used. Only the first source present is tried; a later one is
				// not consulted even if the first yields null URLs.
				ServiceInfo siMaestro = getMaestroService();
				if (siMaestro != null) {
					String strInsideUrl = siMaestro.getURLInsideLocation();
					String strOutsideUrl = siMaestro.getURLOutsideLocation();
					
					if (strInsideUrl != null)
						strInsideUrl = strInsideUrl.replace("Maestro", "UpdateService"); //$NON-NLS-1$ //$NON-NLS-2$
						
					if (strOutsideUrl != null)
						strOutsideUrl = strOutsideUrl.replace("Maestro", "UpdateService"); //$NON-NLS-1$ //$NON-NLS-2$
						
					// The update service reuses the source's server and HTTP credentials; the last
					// argument is null.
					m_siUpdate = new ServiceInfo(
										ServiceType.UPDATE,
										siMaestro.getServer(),
										strInsideUrl,
										strOutsideUrl,
										siMaestro.getHTTPUserName(),
										siMaestro.getHTTPPassword(),
										null);
					return m_siUpdate;
				}

				ServiceInfo siResults = getResultsService();
				if (siResults != null) {
					String strInsideUrl = siResults.getURLInsideLocation();
					String strOutsideUrl = siResults.getURLOutsideLocation();
					
					if (strInsideUrl != null)
						strInsideUrl = strInsideUrl.replace("ResultsService", "UpdateService"); //$NON-NLS-1$ //$NON-NLS-2$
						
					if (strOutsideUrl != null)
						strOutsideUrl = strOutsideUrl.replace("ResultsService", "UpdateService"); //$NON-NLS-1$ //$NON-NLS-2$
						
					m_siUpdate = new ServiceInfo(
										ServiceType.UPDATE,
										siResults.getServer(),
										strInsideUrl,
										strOutsideUrl,
										siResults.getHTTPUserName(),
										siResults.getHTTPPassword(),
										null);
					return m_siUpdate;
				}
				ServiceInfo siCollector = getCollectorService();
				if (siCollector != null) {
					String strInsideUrl = siCollector.getURLInsideLocation();
					String strOutsideUrl = siCollector.getURLOutsideLocation();
					
					if (strInsideUrl != null)
						strInsideUrl = strInsideUrl.replace("CollectorService", "UpdateService"); //$NON-NLS-1$ //$NON-NLS-2$
						
					if (strOutsideUrl != null)
						strOutsideUrl = strOutsideUrl.replace("CollectorService", "UpdateService"); //$NON-NLS-1$ //$NON-NLS-2$
					
					m_siUpdate = new ServiceInfo(
										ServiceType.UPDATE,
										siCollector.getServer(),
										strInsideUrl,
										strOutsideUrl,
										siCollector.getHTTPUserName(),
										siCollector.getHTTPPassword(),
										null);
					return m_siUpdate;
				}
			}
		} catch (Exception ex) {
			// ignored; whatever update service is known so far is returned
		}
		
		// Null when the server has none of the Maestro, Results or Collector services.
		return m_siUpdate;
	}
	
	/**
	 * Returns cloud information if this server is hosted in a cloud provider.
	 */
	public CloudInfo getCloudInfo()
	{
		return m_cloud;
	}

	/**
	 * Returns the build currently running on this server.
	 */
	public String getCurrentBuild() { 
		return m_strCurrentBuild; 
	}
	
	/**
	 * Sets the build currently being executed on this server.
	 */
	public void setCurrentBuild(String strCurrentBuild) { 
		m_strCurrentBuild = strCurrentBuild; 
	}
	
	/**
	 * Get the service type object for a server.
	 * <P>
	 * @param sti		The type of service requested
	 * <P>				   
	 * @return          A ServiceInfo object (detailing the selected service)
	 */
	public ServiceInfo getServiceByType(ServiceType sti) {
		// A null type is an error. This differs from a known type whose service is absent, which
		// returns null.
		if (sti == null)
			throw new ServerListException(ServerListException.c_strServiceTypeMissing);

		switch (sti) {
		case REPOSITORY:	return m_siRepository;
		case MAESTRO:		return m_siMaestro;
		case COORDINATOR:	return m_siCoordinator;
		case MONITOR:		return m_siMonitor;
		case RESULTS:		return m_siResults;
		case EXTERNAL_DATA:	return m_siExternalData;
		case COLLECTOR:		return m_siCollector;
		// UPDATE is built lazily rather than stored, so it is null when no source service exists.
		case UPDATE:        return getUpdateService();
		// Reporting services are held by locations only.
		case REPORTING:     return null;
		}

		// Reached only for a ServiceType constant not listed above, such as one added to the enum
		// later.
		throw new ServerListException(ServerListException.c_strServiceTypeUnknown, sti.toString());
	}
	
	/**
	 * Return a string suitable for debugging/logging
	 * 
	 * @return	The server in string form
	 */
	@Override
	public String toString() { return "Server \"" + m_strName + "\""; }

	/**
	 * Constructor.
	 */
	protected ServerInfo(	String strName,
					long longServerID,
					LocationInfo locLocation,
					boolean boolThisServer,
					boolean boolInThisTenant,
					String strTenantName,
					long longTenantID,
					String strHostName,
					String strAddress,
					boolean boolEnabled,
					ServiceInfo siMaestro,
					ServiceInfo siRepository,
					ServiceInfo siCoordinator,
					ServiceInfo siMonitor, 
					ServiceInfo siResults,
					ServiceInfo siExternalData,
					ServiceInfo siCollector,
					CloudInfo cloud,
					boolean boolVerified ) {

		// Values are stored as given, with no validation. m_siUpdate is left null until
		// getUpdateService() builds it.
		m_strName				= strName;
		m_longServerID			= longServerID;
		m_locLocation			= locLocation;
		m_boolThisServer		= boolThisServer;
		m_boolInThisTenant		= boolInThisTenant;
		m_strTenantName			= strTenantName;
		m_longTenantID			= longTenantID;
		m_strHostName			= strHostName;
		m_strAddress			= strAddress;
		m_boolEnabled			= boolEnabled;
		m_boolVerified			= boolVerified;

		m_siMaestro			= siMaestro;
		m_siRepository		= siRepository;
		m_siCoordinator		= siCoordinator;
		m_siMonitor			= siMonitor;
		m_siResults			= siResults;
		m_siCollector		= siCollector;
		m_siExternalData	= siExternalData;
		
		m_cloud				= cloud;
	}

    /**
	 * No-argument constructor; only allowed in debug mode, otherwise it throws.
	 */
	public ServerInfo() {
		// In debug mode the instance keeps Java defaults: null references, false flags and IDs of
		// 0. Tenant ID 0 is not the -1 unallocated marker, so isOkForTenant is true only for
		// tenant 0. Methods that read the location throw NullPointerException.
		if (RunMode.getUnitTestMode()) return;
		throw new UnsupportedOperationException();
	}

	//------------------------------------------------------------------------
	// Protected methods
	//------------------------------------------------------------------------

	/**
	 * Marks whether this is the current server.
	 * 
	 * @param bIsThisServer
	 */
	protected void setThisServer(boolean bIsThisServer) {
		// Apart from setCurrentBuild, this is the only mutator. Service and identity fields are
		// fixed after construction.
		m_boolThisServer = bIsThisServer;
	}

	// ------------------------------------------------------------------------
	// Serialization support (classfile identity)
	// ------------------------------------------------------------------------

	/**
	 * Class file version identifier.
	 * 
	 * If you modify any of the serialized fields in this class
	 * or in classes it refers to without a suitable defaultReadObject() method,
	 * increment this value
	 * <P>
	 * For example, if you're adding a new string column to the underlying table,
	 * increment this value
	 * <P>
	 */
	private static final long serialVersionUID = 1L;
	
	// ------------------------------------------------------------------------
	// Private data members
	// ------------------------------------------------------------------------
		
	/**
	 * The DM supplied server name
	 */
	private String m_strName;
	
	/**
	 * The globally unique ID for this object 
	 */
	protected long m_longServerID;

	/**
	 * The location this server is running at
	 */
	private LocationInfo m_locLocation;
	
	/** 
	 * Is this controller merely proxying for the actual server?
	 */
	private boolean m_boolThisServer;
	
	/** 
	 * Is this struct from the tenant, or a default set (i.e. _global)?
	 */
	private boolean m_boolInThisTenant;
		
	/**
	 * Name of tenant this server is allocated to.
	 */
	private String m_strTenantName;
	
	/**
	 * ID of tenant this server is allocated to.
	 */
	private long m_longTenantID;
			
	/**
	 * Hostname or IP address for the server 
	 */
	private String m_strHostName;
	
	/**
	 * Address for the server 
	 */
	private String m_strAddress;
	
	/**
	 * Is this server enabled
	 */
	private boolean m_boolEnabled;
	
	/**
	 * Is this server verified
	 */
	private boolean m_boolVerified;
	
	/** Maestro service hosted by this server, or null */
	private ServiceInfo m_siMaestro;

	/** Repository service hosted by this server, or null */
	private ServiceInfo m_siRepository;
	
	/** Coordinator service hosted by this server, or null */
	private ServiceInfo m_siCoordinator;

	/** Monitor service hosted by this server, or null */
	private ServiceInfo m_siMonitor;

	/** Results service hosted by this controller, or null */
	private ServiceInfo m_siResults;

	/** Collector service hosted by this controller, or null */
	private ServiceInfo m_siCollector;

	/** External Data service hosted by this controller, or null */
	private ServiceInfo m_siExternalData;
	
	/** Emulated update service for this server, built lazily, or null */
	private ServiceInfo m_siUpdate;
	
	/** Information about the cloud in which the server is hosted */
	private CloudInfo m_cloud;
	
	/** Build currently running on this server */
	private String m_strCurrentBuild;
}
