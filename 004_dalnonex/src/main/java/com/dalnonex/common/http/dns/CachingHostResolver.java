package com.dalnonex.common.http.dns;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.misc.ObjectUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.channels.ClosedByInterruptException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xbill.DNS.AAAARecord;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.CNAMERecord;
import org.xbill.DNS.Cache;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.NSRecord;
import org.xbill.DNS.Name;
import org.xbill.DNS.RRset;
import org.xbill.DNS.Record;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.Section;
import org.xbill.DNS.SetResponse;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.Type;

/**
 * DNS resolver that resolves host names directly using an upstream root server
 * and caches DNS records locally.
 */
public final class CachingHostResolver implements DnsResolver2 {
	private Log log = LogFactory.getLog(this.getClass());
	private Cache cache;
	private String rootServer;
	private ResolverFactory resolverFactory = new SimpleResolverFactory();
	private AtomicLong queryCount = new AtomicLong();
	private AtomicLong successCount = new AtomicLong();
	private AtomicLong failureCount = new AtomicLong();
	private AtomicLong cacheHitCount = new AtomicLong();
	private AtomicLong authorityCacheHitCount = new AtomicLong();
	private AtomicLong sentQueryCount = new AtomicLong();
	/**
	 * Case-insensitive keys make "Example.COM." and "example.com." share one lock. Entries are
	 * never removed, so every name ever locked keeps its lock here for the life of the resolver.
	 */
	private ConcurrentMap<String, Lock> hostLocks = new ConcurrentSkipListMap<String, Lock>(String.CASE_INSENSITIVE_ORDER);
	private boolean useTcp;
	private boolean stripCname;
	private boolean recursionDesired;
	private volatile boolean shutdown = false;
	private ConcurrentMap<Thread, Object> activeThreads = new ConcurrentHashMap<Thread, Object>();
	private Object shutdownLock = new Object();
	
	private static final Object activeMarker = new Object();

	/**
	 * Creates a caching host resolver.
	 * 
	 * @param rootServer IP address or host name of the authority to initially query
	 *   when a hostname is not found in the cache. If <code>null</code>, a root
	 *   name server from {@link RootServers} is used.
	 * @param minTtl Minimum Time-To-Live of cached records in seconds.
	 * @param maxTtl Maximum Time-to-Live of cached records in seconds.
	 * @param useTcp Sends DNS requests using TCP, instead of UDP.
	 * @param recursionDesired If <code>false</code>, we clear the RECURSION DESIRED flag
	 *   on all DNS messages that we send.
	 */
	public CachingHostResolver(String rootServer, int minTtl, int maxTtl, boolean useTcp, boolean recursionDesired) {
		if (rootServer == null) {
			this.rootServer = RootServers.getRootServer();
			this.log.debug("Using root name server " + this.rootServer);
		} else {
			this.rootServer = rootServer;
		}
		// Minimum and maximum TTL bound both positive and negative entries. With minTtl 60, a
		// record with a TTL of 5 is kept for 60 seconds.
		this.cache = new Cache(DClass.IN);
		this.cache.setMinCache(minTtl);
		this.cache.setMinNCache(minTtl);
		this.cache.setMaxCache(maxTtl);
		this.cache.setMaxNCache(maxTtl);
		this.useTcp = useTcp;
		this.recursionDesired = recursionDesired;
	}

	/**
	 * Sets the resolver factory that we use to create {@link Resolver}
	 * instances as needed.
	 * 
	 * @param resolverFactory New value.
	 */
	public void setResolverFactory(ResolverFactory resolverFactory) {
		this.resolverFactory = resolverFactory;
	}
	
	/**
	 * If enabled, <tt>A</tt> and <tt>AAAA</tt> records are removed from the
	 * answer section of a response whenever that section also contains a
	 * <tt>CNAME</tt> record, so that the <tt>CNAME</tt> target is resolved
	 * instead.
	 * 
	 * @param stripCname If <code>true</code>, we strip out <tt>A</tt> and
	 *   <tt>AAAA</tt> records from answers that contain a <tt>CNAME</tt> record.
	 */
	public void setStripCname(boolean stripCname) {
		this.stripCname = stripCname;
	}

	@Override
	public InetAddress[] resolve(String hostName) throws IOException {
		// Registration happens before the try, so unregisterCallingThread runs only for threads
		// that were registered.
		this.registerCallingThread();

		try {
			// queryCount includes IP literals, but those increment neither successCount nor
			// failureCount. failureCount is also unchanged when an exception escapes. So success
			// plus failure can be below the query count.
			this.queryCount.incrementAndGet();

			if (ObjectUtils.isIpAddress(hostName)) {
				// Already an IP address; no lookup needed.
				return new InetAddress[] { InetAddress.getByName(hostName) };
			}

			long startTime = System.currentTimeMillis();
			InetAddress ipAddr = this.resolveName(Name.fromString(hostName.endsWith(".") ? hostName : hostName + "."));
			if (ipAddr == null) {
				this.failureCount.incrementAndGet();
				throw new UnknownHostException("Failed to resolve host name " + hostName);
			}
			long timeInMs = System.currentTimeMillis() - startTime;

			if (this.log.isDebugEnabled()) {
				this.log.debug("Resolved host name " + hostName + " to " + ipAddr + " in " + timeInMs + " ms.");
			}

			this.successCount.incrementAndGet();
			
			// Create a new InetAddress object that carries the requested host
			// name together with the resolved address.
			InetAddress addr = InetAddress.getByAddress(hostName, ipAddr.getAddress());
			return new InetAddress[] { addr };
		} finally {
			this.unregisterCallingThread();
		}
	}

	@Override
	public DnsTransferStats getStats() {
		return new DnsTransferStats(
			this.queryCount.get(),
			this.successCount.get(),
			this.failureCount.get(),
			this.cacheHitCount.get(),
			0, // Not tracked by this resolver; always zero.
			this.authorityCacheHitCount.get(),
			this.sentQueryCount.get()
		);
	}

	@Override
	public void shutdown() {
		Iterator<Thread> i;
		Thread t;

		// The flag is set under the same lock that registerCallingThread takes. So every thread is
		// either in activeThreads before the iteration below or is rejected at registration.
		synchronized (this.shutdownLock) {
			if (this.shutdown) {
				return;
			}
			
			this.log.debug("Shutting down DNS resolver.");
			this.shutdown = true;

			// ConcurrentHashMap iteration is weakly consistent, so threads unregistering meanwhile do
			// not cause a ConcurrentModificationException.
			i = this.activeThreads.keySet().iterator();
			while (i.hasNext()) {
				t = i.next();
				t.interrupt();
			}
		}
	}

	/**
	 * Retrieves a host name's IP address. If the address is currently cached, we use
	 * the cached value, otherwise we query upstream DNS servers and return the first
	 * reply. The <tt>rootServer</tt> property specifies the initial name server
	 * that we query when no parent domain is cached.
	 * 
	 * @param hostName Host name to resolve.
	 * @return IP address of the host, or <code>null</code> if the host could not be
	 *   resolved.
	 * @throws IOException If a serious I/O error occurs while talking to a name server.
	 * @throws CommonException If this resolver is shutting down.
	 */
	private InetAddress resolveName(Name hostName) throws IOException {
		InetAddress ipAddr;
		Name canonicalName;
		RRset nsRecords;
		Deque<Lock> lockStack;

		/*
		 * Lock the host name and all of its parent domains before touching
		 * the cache.
		 */
		lockStack = this.lockDomainHierarchy(hostName.toString());
		try {
			/*
			 * Determine if the host name is cached. If so, return it
			 * immediately.
			 */
			ipAddr = this.getCachedAddress(hostName);
			if (ipAddr != null) {
				this.log.debug("Cache hit for host " + hostName);
				this.cacheHitCount.incrementAndGet();
				return ipAddr;
			}

			/*
			 * If the host has a cached CNAME record pointing to another
			 * host name, look-up that CNAMEd host from the start.
			 */
			canonicalName = this.getCachedCname(hostName);
			if (canonicalName != null) {
				this.log.debug("Cached CNAME for host " + hostName + ": " + canonicalName);
				if (this.isCnameLoop(hostName)) {
					this.log.debug("Cached CNAMEs for host " + hostName + " form a loop");
					return null;
				}
				// Locks are released before following the CNAME, so the target's own hierarchy is
				// locked from scratch. The finally below then finds nothing of this stack still
				// held.
				this.unlockAll(lockStack);
				return this.resolveName(canonicalName);
			}

			/*
			 * Host name is not cached. We query upstream servers.
			 */
			this.log.debug("Cache miss for host " + hostName);
			String[] authorityAddrs = null;

			String[] labels = hostName.toString().split("\\.");
			// Starting at 1 means the host name itself is never looked up as a domain. Labels are
			// dropped from the left one at a time, so the longest cached parent domain wins.
			for (int i = 1; i < labels.length; ++i) {
				String domain = ObjectUtils.join(labels, i, ".");

				// Host not cached. Determine if one of its domain names is cached. If so,
				// we query the name servers that are associated with that domain instead
				// of starting at the root server.
				nsRecords = this.getCachedNameServers(Name.fromString(domain));
				if (nsRecords == null) {
					continue;
				}

				this.log.debug("Cache hit for domain \"" + domain + "\"");
				this.authorityCacheHitCount.incrementAndGet();
				authorityAddrs = this.getAuthorityNames(nsRecords);
				if (this.log.isDebugEnabled()) {
					this.log.debug("Using cached authorities " + Arrays.toString(authorityAddrs) + " for domain \"" + domain + "\"");
				}

				/*
				 * Release the locks held on this domain and its parent domains;
				 * only the more specific names stay locked.
				 */
				this.unlockSuffixes(domain);
				break;
			}

			// If no domain suffix of this host name was cached,
			// start a full lookup at the configured root server.
			if (authorityAddrs == null) {
				authorityAddrs = new String[] { this.rootServer };
			}

			// Query the selected name servers.
			return this.queryAuthorities(hostName, authorityAddrs, lockStack);
		} finally {
			this.unlockAll(lockStack);
		}
	}

	/**
	 * Queries the specified authorities for records for the specified host name.
	 * If a query succeeds and we don't see an answer in the returned message, we
	 * extract the list of name servers attached to the response and query them.
	 * We return the first IP address returned in the answer section of the DNS message. 
	 * 
	 * @param hostName Host name to query.
	 * @param authorityAddrs Authority names to query.
	 * @param lockStack Stack of locks that we currently hold.
	 * @return IP address for the specified host name.
	 * @throws IOException If the DNS query fails.
	 */
	private InetAddress queryAuthorities(Name hostName, String[] authorityAddrs, Deque<Lock> lockStack) throws IOException {
		// Send a query to the provided DNS server addresses. We try
		// each one until one of them replies.
		Message response = this.sendQuery(hostName, authorityAddrs);
		
		// Drop authorities that only have IPv6 addresses.
		this.dropIpv6OnlyAuthorities(response);
		if (this.stripCname) {
			this.stripAddressesBehindCname(response);
		}
		
		// We've received a response. Cache it for future queries.
		this.cache.addMessage(response);
		this.log.debug(response);
		
		Record[] answers = response.getSectionArray(Section.ANSWER);
		
		if (answers != null && answers.length > 0) {
			// The server responded with an answer.
			
			// Shuffle the answers so that load is spread across hosts
			// that have several address records.
			this.shuffleRecords(answers);

			// Return the address of the first A or AAAA record.
			for (int i = 0; i < answers.length; ++i) {
				if (answers[i] instanceof ARecord) {
					return ((ARecord) answers[i]).getAddress();
				} else if (answers[i] instanceof AAAARecord) {
					return ((AAAARecord) answers[i]).getAddress();
				}
			}
			
			// If the host name is a CNAME record, recurse and look-up
			// the final host name.
			for (int i = 0; i < answers.length; ++i) {
				if (answers[i] instanceof CNAMERecord) {
					Name nextHostName = ((CNAMERecord) answers[i]).getTarget();
					this.log.debug("Found CNAME " + nextHostName + " for host name " + hostName);
					this.unlockAll(lockStack); // Release all existing locks before recursing.
					return this.resolveName(nextHostName);
				}
			}
			
			// We have Record objects, but they aren't A, AAAA or CNAME.
			this.log.warn("Found non-empty answer section with no address or CNAME records!");
			return null;

		} else {
			// No answer was returned. The name servers to ask next are in
			// the "Authority Section", while additional information (such
			// as IPs of the name servers) is in the "Additional Section".
			
			NSRecord[] authorities = this.extractNsRecords(response.getSectionArray(Section.AUTHORITY));
			if (authorities.length == 0) {
				// No name server records to follow; the host was not found.
				this.log.debug("No authorities found for host name " + hostName);
				return null;
			}
			
			// Convert the name server records into addresses or names for the next hop.
			String[] nameServerIps = this.extractAuthorityAddresses(authorities, response.getSectionArray(Section.ADDITIONAL));

			// The root domain is never locked.
			String domain = authorities[0].getName().toString();
			// A referral must lead to a zone of the host that is still locked, i.e. below every
			// zone already referred to.
			Lock zoneLock = this.hostLocks.get(domain);
			if (zoneLock == null || !((ReentrantLock) zoneLock).isHeldByCurrentThread()) {
				this.log.debug("Referral for host name " + hostName + " does not lead below the current zone");
				return null;
			}
			if (!domain.equals(".")) {
				// Unlock nodes that we'll no longer need.
				this.unlockSuffixes(domain);
			}

			// Query again.
			return this.queryAuthorities(hostName, nameServerIps, lockStack);
		}

	}

	/**
	 * Sends a DNS query message to a list of authorities. If a name server
	 * does not respond, we try the next name server in the list.
	 * 
	 * @param name Record to query for.
	 * @param authorities List of authority IPs or names that we send the query to.
	 * @return DNS message received by the authority servers.
	 * @throws IOException If the query fails.
	 */
	private Message sendQuery(Name name, String[] authorities) throws IOException {
		String address;
		InetAddress cachedAddress;
		Message query, response;
		Resolver resv;
		
		// Authorities are tried in the given order. The first response received is returned
		// whatever it contains, including an empty answer.
		for (int i = 0; i < authorities.length; ++i) {
			address = authorities[i];
			
			// Authority names may be host names rather than addresses; use
			// a cached address for them when there is one.
			if (!ObjectUtils.isIpAddress(address)) {
				cachedAddress = this.getCachedAddress(Name.fromString(address));
				if (cachedAddress != null) {
					this.log.debug("Cache hit for name server " + address);
					address = cachedAddress.getHostAddress();
				} else {
					this.log.debug("Cache miss for name server " + address);
				}
			}
			
			try {
				this.log.debug("Issuing DNS query to name server " + address);
				// Every query asks for type A. AAAA records only arrive alongside, as glue or when
				// a server adds them.
				query = Message.newQuery(Record.newRecord(name, Type.A, DClass.IN));
				// Message.newQuery sets RD. Clearing it asks servers for referrals rather than
				// recursion, which the referral-following in queryAuthorities then walks.
				if (!this.recursionDesired) {
					query.getHeader().unsetFlag(Flags.RD);
				}
				resv = this.resolverFactory.getResolver(address);
				resv.setTCP(this.useTcp);
				// Counted per attempt and before sending, so failed servers that led to a retry
				// are counted too.
				this.sentQueryCount.incrementAndGet();
				response = resv.send(query);
				return response;
			} catch (ClosedByInterruptException e) {
				// Thread was interrupted. Assume resolver shutdown.
				this.log.debug("Interrupted while sending DNS request; exiting.");
				throw new CommonException("CommonException.DNSResolverShuttingDown");
			} catch (IOException e) {
				// Continue to the next DNS server, if any.
				if (i < authorities.length - 1) {
					this.log.warn("Query to name server " + address + " failed; trying next.", e);
					continue;
				}
				
				// The last name server has failed. Report the cause.
				if (e instanceof SocketTimeoutException) {
					throw new CommonException("CommonException.DNSSocketTimeout", e, new Object[] { address });
				}
				// When the last server fails, its exception decides the message. The address
				// reported is the one actually contacted, after cache substitution. A null
				// exception message is replaced by the exception class name.
				throw new CommonException("CommonException.DNSNetworkError", e, new Object[] { address, (e.getMessage() == null) ? e.getClass().getName() : e.getMessage() });
			}
		}

		// Only reached with an empty list of authorities.
		return null;
	}

	/**
	 * Returns an address for a cached host name. If no IP address has
	 * been cached for them, we return <code>null</code>.
	 */
	private InetAddress getCachedAddress(Name hostName) {
		RRset rrset = this.lookupCache(hostName, Type.A);
		// Only A records are consulted, matching the type-A queries in sendQuery. When several
		// addresses are cached, one is chosen at random on each call.
		return (rrset != null) ? ((ARecord) this.pickRandomRecord(rrset)).getAddress() : null;
	}

	/**
	 * Returns a cached CNAME record for a host, or<code>null</code> if
	 * no such records are cached.
	 */
	private Name getCachedCname(Name canonicalName) {
		RRset rrset = this.lookupCache(canonicalName, Type.CNAME);
		// A name carries a single CNAME target, so the first record is taken.
		return (rrset != null) ? ((CNAMERecord) rrset.first()).getTarget() : null;
	}

	/**
	 * Returns whether the cached CNAME chain starting at a host returns to a
	 * name already visited.
	 */
	private boolean isCnameLoop(Name hostName) {
		Set<Name> seen = new HashSet<Name>();
		for (Name n = hostName; n != null; n = this.getCachedCname(n)) {
			if (!seen.add(n)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the cached name server records for a domain. We return
	 * <code>null</code> if no nameservers are cached for said domain.
	 */
	private RRset getCachedNameServers(Name domainName) {
		return this.lookupCache(domainName, Type.NS);
	}

	/**
	 * Returns a requested record type for the specified host name from
	 * the cache.
	 * 
	 * @param hostName Host name for which to look up records
	 * @param type Numeric type of the records to look up.
	 * @return RRset object if any records were found in the cache,
	 *   otherwise <code>null</code>.
	 */
	private RRset lookupCache(Name hostName, int type) {
		// Minimum credibility 1: data from additional sections is accepted.
		SetResponse answer = this.cache.lookupRecords(hostName, type, 1);
		if (answer.isSuccessful() && answer.answers() != null && answer.answers().length > 0) {
			return answer.answers()[0];
		}
		return null;
	}

	/**
	 * Removes name server records from the authority section if the
	 * additional section only lists IPv6 addresses for that name server.
	 * 
	 * @param message DNS message to fix up, if needed.
	 */
	private void dropIpv6OnlyAuthorities(Message message) {
		Record[] authorities = message.getSectionArray(Section.AUTHORITY);
		Record[] additional = message.getSectionArray(Section.ADDITIONAL);
		boolean ipv6Only;
		
		// With no authority or no additional records there is nothing to compare, so the message
		// is left unchanged.
		if (authorities == null || authorities.length == 0 ||
		    additional == null || additional.length == 0) {
			return;
		}
		
		// An NS record is dropped only when its target has AAAA glue and no A glue. With no glue
		// at all it is kept and later queried by name. For example, an ns1 with only AAAA glue is
		// removed, while an ns2 with both stays.
		for (int i = 0; i < authorities.length; ++i) {
			if (authorities[i] instanceof NSRecord) {
				NSRecord record = (NSRecord) authorities[i];
				ipv6Only = false;
				
				for (int j = 0; j < additional.length; ++j) {
					if (additional[j].getName().equals(record.getTarget())) {
						if (additional[j] instanceof ARecord) {
							ipv6Only = false;
							break;
						}
						if (additional[j] instanceof AAAARecord) {
							ipv6Only = true;
						}
					}
				}
				
				if (ipv6Only) {
					this.log.debug("Authority " + record.getTarget() + " only has IPv6 addresses; ignoring.");
					message.removeRecord(record, Section.AUTHORITY);
				}
			}
		}
	}

	/**
	 * Strips all <tt>A</tt> and <tt>AAAA</tt> records from the answer section
	 * of a {@link Message} if it contains a <tt>CNAME</tt> record. See
	 * {@link #setStripCname(boolean)}.
	 */
	private void stripAddressesBehindCname(Message message) {
		Record[] answers = message.getSectionArray(Section.ANSWER);
		if (answers == null || answers.length <= 0) {
			return;
		}

		boolean hasCname = false;
		for (Record record : answers) {
			if (record instanceof CNAMERecord) {
				hasCname = true;
				break;
			}
		}
		if (hasCname) {
			for (Record record : answers) {
				if (record instanceof ARecord || record instanceof AAAARecord) {
					message.removeRecord(record, Section.ANSWER);
				}
			}
		}
	}

	/**
	 * Applies a randomizing shuffle of an array's records, so that load
	 * is spread across hosts that have several address records.
	 * 
	 * @param records Records to shuffle.
	 */
	private void shuffleRecords(Record[] records) {
		if (records == null || records.length <= 1) {
			return;
		}
		
		long startTime = System.nanoTime(); 

		Random rnd = new Random();
		Record temp;
		for (int i = 0; i < records.length; ++i) {
			// This is a Fisher-Yates shuffle. j is drawn from [i, length - 1], so every ordering
			// is equally likely, and the array is reordered in place.
			int j = i + rnd.nextInt(records.length - i);
			temp = records[i];
			records[i] = records[j];
			records[j] = temp;
		}

		// Adding 500000 ns rounds to the nearest millisecond. For example, 1,600,000 ns is
		// reported as 2 ms.
		long timeInMs = (System.nanoTime() - startTime + 500000) / 1000000;
		if (this.log.isDebugEnabled()) {
			this.log.debug("Shuffled " + records.length + " record(s) in " + timeInMs + " ms.");
		}
	}

	/**
	 * Returns a random record from an RRset object, to balance requests
	 * across hosts with several records.
	 */
	private Record pickRandomRecord(RRset records) {
		int size = records.size();
		
		// If there's only one record then we don't need to randomize anything.
		if (size <= 1) {
			return records.first();
		}
		
		// Randomly pick an index, then use the RRset's iterator to fetch it.
		int index = new Random().nextInt(size);
		
		// Iterate to the N'th record in order to return it.
		Iterator<Record> i = records.rrs(false);
		for (int j = 0; j < index; ++j) {
			i.next();
		}
		return i.next();
	}

	/** Returns a set of name server records out of a Resource Record array. */
	private NSRecord[] extractNsRecords(Record[] records) {
		List<NSRecord> nsRecords = new ArrayList<NSRecord>();
		
		if (records != null) {
			for (Record record : records) {
				if (record instanceof NSRecord) {
					nsRecords.add((NSRecord) record);
				}
			}
		}

		return nsRecords.toArray(new NSRecord[nsRecords.size()]);
	}

	/**
	 * Returns one entry per NS record, in the same order. Each entry is the first A glue address
	 * for the record's target, or otherwise the target name. AAAA glue is ignored.
	 */
	private String[] extractAuthorityAddresses(NSRecord[] nsRecords, Record[] additionalRecords) {
		String[] ips = new String[nsRecords.length];
		boolean found;
		Name hostName;
		
		for (int i = 0; i < nsRecords.length; ++i) {
			hostName = nsRecords[i].getTarget();
			found = false;
			
			if (additionalRecords != null) {
				for (Record record : additionalRecords) {
					if (record instanceof ARecord && record.getName().equals(hostName)) {
						ips[i] = record.rdataToString();
						found = true;
						
						if (this.log.isDebugEnabled()) {
							this.log.debug("Found authority " + hostName + " [" + ips[i] + "] for domain \"" + nsRecords[i].getName() + "\"");
						}
						
						break;
					}
				}
			}

			if (!found) {
				// We can't find an IP address in the additional
				// section, so we just use the host's name.
				// sendQuery() looks it up in the cache before
				// querying it.
				ips[i] = hostName.toString();
				if (this.log.isDebugEnabled()) {
					this.log.debug("Found authority " + hostName + " for domain \"" + nsRecords[i].getName() + "\"");
				}
			}
		}
		
		return ips;
	}

	/**
	 * Returns target names, not addresses. sendQuery substitutes cached addresses where it has
	 * them.
	 */
	private String[] getAuthorityNames(RRset authorities) {
		String[] names = new String[authorities.size()];
		int k = 0;

		// rrs() rotates the starting record on each call. Successive cache hits therefore list the
		// name servers in a different order, and sendQuery tries a different one first.
		Iterator<Record> iterator = authorities.rrs();
		while (iterator.hasNext()) {
			NSRecord authority = (NSRecord) iterator.next();
			names[k++] = authority.getTarget().toString();
		}

		return names;
	}

	/**
	 * Locks the host name and each of its parent domains (for example
	 * `sub.example.com.`, `example.com.` and `com.`). The returned stack holds
	 * the top-level domain's lock first.
	 */
	private Deque<Lock> lockDomainHierarchy(String hostName) {
		// Locks are taken from the most specific name outward. For "sub.example.com." the order is
		// "sub.example.com.", then "example.com.", then "com.". Starting at index 1 and stopping
		// before the last character means neither a leading dot nor the trailing root dot starts a
		// suffix, so "." is never locked.
		Deque<Lock> stack = new ArrayDeque<Lock>();
		
		try {
			stack.add(this.lockHost(hostName));

			for (int i = 1; i < hostName.length() - 1; ++i) {
				if (hostName.charAt(i) == '.') {
					stack.addFirst(this.lockHost(hostName.substring(i + 1)));
				}
			}
		} catch (CommonException e) {
			// An interrupted wait returns no stack, so the locks taken so far are released here.
			this.unlockAll(stack);
			throw e;
		}
		
		return stack;
	}

	/**
	 * Each lock is released once, and only if this thread holds it. unlockSuffixes or an earlier
	 * unlockAll may already have released part of the stack, and unlocking a ReentrantLock the
	 * thread does not hold throws IllegalMonitorStateException. The cast relies on lockHost only
	 * ever storing NamedLock instances.
	 */
	private void unlockAll(Deque<Lock> stack) {
		for (Lock lock : stack) {
			if (((ReentrantLock) lock).isHeldByCurrentThread()) {
				lock.unlock();
			}
		}
	}

	/**
	 * Releases every suffix of domain first and then domain itself. For "example.com." it unlocks
	 * "com." and then "example.com.". Starting at length - 2 skips the trailing dot, so the root
	 * is never touched. Names below domain, including the host itself, stay locked.
	 */
	private void unlockSuffixes(String domain) {
		for (int i = domain.length() - 2; i >= 0; --i) {
			if (domain.charAt(i) == '.') {
				this.unlockHost(domain.substring(i + 1));
			}
		}
		
		this.unlockHost(domain);
	}

	private Lock lockHost(String hostName) {
		Lock lock = this.hostLocks.get(hostName);
		// Two threads can both miss here. putIfAbsent keeps whichever lock was stored first and
		// the other thread adopts it, so each name maps to exactly one lock.
		if (lock == null) {
			lock = new NamedLock(hostName);
			Lock other = this.hostLocks.putIfAbsent(hostName, lock);
			if (other != null) {
				lock = other;
			}
		}

		try {
			// Interruptible so that shutdown(), which interrupts registered threads, also wakes
			// threads blocked on a name that another thread is resolving.
			lock.lockInterruptibly();
			return lock;
		} catch (InterruptedException e) {
			// We were interrupted (shut-down signal?).
			this.log.debug("Interrupted while waiting for lock; exiting.");
			throw new CommonException("CommonException.DNSResolverShuttingDown");
		}
	}

	private void unlockHost(String hostName) {
		Lock lock = this.hostLocks.get(hostName);
		
		// Thrown only for a name that lockHost never created a lock for. A lock that exists but is
		// not held by this thread is skipped silently.
		if (lock == null) {
			this.log.error("Tried to unlock a hostname that is not locked: " + hostName);
			throw new IllegalStateException();
		}

		// Only release the lock if the current thread holds it.
		if (((ReentrantLock) lock).isHeldByCurrentThread()) {
			lock.unlock();
		}

		// The lock stays in the map so that waiting threads can still acquire it.
	}
	
	/** 
	 * Registers the calling thread with the resolver so that we can interrupt it
	 * in the case the resolver is shutting down.
	 * 
	 * @throws CommonException If this resolver is shutting down.
	 */
	private void registerCallingThread() {
		// Fast path: if we are already shutting down, skip the lock.
		if (this.shutdown) {
			this.log.debug("DNS resolver is being shut down; exiting.");
			throw new CommonException("CommonException.DNSResolverShuttingDown");
		}

		synchronized (this.shutdownLock) {
			// Check again under the lock, so that no thread is registered
			// after a shutdown has started.
			if (this.shutdown) {
				this.log.debug("DNS resolver is being shut down; exiting.");
				throw new CommonException("CommonException.DNSResolverShuttingDown");
			}
			
			this.activeThreads.put(Thread.currentThread(), activeMarker);
		}
	}
	
	/**
	 * Stops tracking the calling thread.
	 */
	private void unregisterCallingThread() {
		// During shutdown the thread may have been interrupted; clear the
		// interrupt flag instead of modifying the map.
		synchronized (this.shutdownLock) {
			if (this.shutdown) {
				Thread.interrupted();
			} else {
				this.activeThreads.remove(Thread.currentThread());
			}
		}
	}

	/**
	 * Factory that allows the {@link CachingHostResolver} class to create {@link Resolver}
	 * instances.
	 * 
	 * @see CachingHostResolver#setResolverFactory(ResolverFactory)
	 */
	public interface ResolverFactory {
		public Resolver getResolver(String resolverName) throws IOException;
	}
	
	/**
	 * Default implementation that returns real {@link Resolver} instances.
	 */
	public class SimpleResolverFactory implements ResolverFactory {
		@Override
		public Resolver getResolver(String name) throws IOException {
			return new SimpleResolver(name);
		}
	}

	/**
	 * Extends ReentrantLock so that unlockAll and unlockHost can call isHeldByCurrentThread. The
	 * name appears only in debug logs.
	 */
	private static final class NamedLock extends ReentrantLock {
		private String lockName;

		private static final Log log = LogFactory.getLog(NamedLock.class);

		public NamedLock(String name) {
			this.lockName = name;
		}

		@Override
		public void lock() {
			if (log.isDebugEnabled()) {
				log.debug("Acquiring lock for \"" + this.lockName + "\"");
			}
			super.lock();
		}
		
		@Override
		public void lockInterruptibly() throws InterruptedException {
			if (log.isDebugEnabled()) {
				log.debug("Acquiring lock for \"" + this.lockName + "\"");
			}
			super.lockInterruptibly();
		}
		
		@Override
		public void unlock() {
			if (log.isDebugEnabled()) {
				log.debug("Releasing lock for \"" + this.lockName + "\"");
			}
			super.unlock();
		}
	}
}
