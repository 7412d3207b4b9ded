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
 * DNS resolution service which performs recursive resolution of DNS names by
 * following delegations from the set of root nameservers.
 */
public final class RecursiveResolver implements DnsResolver {
	/**
	 * Concurrent lookups take per-name locks on the name and its parent domains. A second lookup
	 * for the same name or zone therefore waits, then finds the first lookup's answer or
	 * delegation in the cache.
	 */
	private Log log = LogFactory.getLog(getClass());

	/** IPv4 address of the name server to use for initial resolution */
	private String rootServer;

	/** The DNS cache */
	private Cache cache;

	/** Whether to use TCP instead of UDP to query remote name servers */
	private boolean useTcp;

	/** When set, delete ARecords/AAAARecords for host names w/ real CNAMEs */
	private boolean stripAddresses;

	/*
	 * Operation counts
	 */
	private AtomicLong lookupCount = new AtomicLong();
	private AtomicLong successCount = new AtomicLong();
	private AtomicLong failureCount = new AtomicLong();
	private AtomicLong cacheHitCount = new AtomicLong();
	private AtomicLong domainCacheHitCount = new AtomicLong();

	/** Host locks */
	private ConcurrentMap<String, Lock> hostLocks = new ConcurrentHashMap<String, Lock>();

	/*
	 * Resolution tracking / shutdown coordination state
	 */
	private volatile boolean shutdown = false;
	/**
	 * Threads currently inside resolve, so close can interrupt them. Only the key set is used;
	 * MARKER is a placeholder value.
	 */
	private ConcurrentMap<Thread, Object> activeThreads = new ConcurrentHashMap<Thread, Object>();
	private Object shutdownLock = new Object();
	private static final Object MARKER = new Object();

	/**
	 * Creates a new DnsResolver.
	 * 
	 * @param rootServer
	 *            address of the root nameserver to use (IPv4 only); if
	 *            {@code null} is supplied, one of the currently known root
	 *            nameservers will be selected (a different one for each
	 *            resolver created this way)
	 * @param minCache
	 *            minimum number of seconds to cache responses (applies to both
	 *            positive and negative responses)
	 * @param maxCache
	 *            maximum number of seconds to cache responses (applies to both
	 *            positive and negative responses)
	 * @param useTcp
	 *            whether to use TCP instead of UDP to query remote name servers
	 */
	public RecursiveResolver(String rootServer, int minCache, int maxCache,
			boolean useTcp) {
		// With null, each resolver takes the next root server in round-robin order.
		if (rootServer == null) {
			this.rootServer = RootServers.getRootServer();
			log.debug("Using root name server " + this.rootServer);
		} else {
			this.rootServer = rootServer;
		}
		// The same bound applies to positive and negative entries. dnsjava's cache keeps no
		// minimum, so minCache is not applied.
		cache = new Cache(DClass.IN);
		cache.setMaxCache(maxCache);
		cache.setMaxNCache(maxCache);
		this.useTcp = useTcp;
	}

	/**
	 * Configures whether to delete <b>A</b> and <b>AAAA</b> records from
	 * responses whose answer section contains a CNAME record.
	 * 
	 * @param stripAddresses
	 *            whether to strip addresses for names that return CNAMEs
	 */
	public void setStripAddresses(boolean stripAddresses) {
		this.stripAddresses = stripAddresses;
	}

	@Override
	public InetAddress[] resolve(String host) throws IOException {
		// Registration happens before the try. If it throws, the thread was never registered and
		// finishRequest is not needed.
		checkNotShutdown();
		try {
			// IP literals count as lookups but not as successes. Exceptions thrown while resolving
			// do not count as failures either; only a null result does.
			lookupCount.incrementAndGet();
			if (ObjectUtils.isIpAddress(host)) {
				// already an IP address
				return new InetAddress[] { InetAddress.getByName(host) };
			}
			long start = System.currentTimeMillis();
			Name name = Name.fromString(host.endsWith(".") ? host : host + ".");
			InetAddress addr = resolveName(name);
			if (addr == null) {
				failureCount.incrementAndGet();
				throw new UnknownHostException("Failed to resolve host name "
						+ host);
			}
			long time = System.currentTimeMillis() - start;
			if (log.isDebugEnabled()) {
				log.debug("Resolved host name " + host + " to " + addr + " in "
						+ time + " ms.");
			}
			successCount.incrementAndGet();
			// clone returned address into host-named address
			InetAddress hostAddr = InetAddress.getByAddress(host,
					addr.getAddress());
			return new InetAddress[] { hostAddr };
		} finally {
			finishRequest();
		}
	}

	/**
	 * Returns this resolver's stats.
	 * 
	 * @return the stats
	 */
	@Override
	public ResolverStats getStats() {
		return new ResolverStats(lookupCount.get(), successCount.get(),
				failureCount.get(), cacheHitCount.get(), 0,
				domainCacheHitCount.get());
	}

	/**
	 * Closes this resolver, interrupting all threads with pending requests.
	 */
	@Override
	public void close() {
		// The flag is set under the same lock that checkNotShutdown uses for its second test. A
		// caller therefore either registers before the flag is set and gets interrupted, or sees
		// the flag and is refused.
		synchronized (shutdownLock) {
			if (shutdown) {
				return;
			}
			log.debug("Shutting down DNS resolver.");
			shutdown = true;
			// The interrupt aborts lock waits and in-flight sends. Both surface to the caller as
			// DNSResolverShuttingDown.
			for (Thread thread : activeThreads.keySet()) {
				thread.interrupt();
			}
		}
	}

	/**
	 * Performs hierarchical DNS resolution for the supplied name.
	 * 
	 * @param name
	 *            the name to resolve
	 * @return the resolved address, or {@code null} if unresolvable
	 */
	private InetAddress resolveName(Name name) throws IOException {
		// lock the name and each of its parent domains
		Deque<Lock> locks = lockDomainPath(name.toString());
		try {
			InetAddress addr;
			// first, check if host name is cached
			if ((addr = findCachedAddress(name)) != null) {
				log.debug("Cache hit for host " + name);
				cacheHitCount.incrementAndGet();
				return addr;
			}
			// next, check if a CNAME is cached
			Name cname;
			if ((cname = findCachedCname(name)) != null) {
				log.debug("Cached CNAME for host " + name + ": " + cname);
				if (isCnameLoop(name)) {
					log.debug("Cached CNAMEs for host " + name + " form a loop");
					return null;
				}
				// Locks are released before following the CNAME so the target's path can be locked
				// fresh. The later unlockAll in finally then finds nothing held.
				unlockAll(locks); // release all locks for subsearch
				return resolveName(cname);
			}
			log.debug("Cache miss for host " + name);
			// check if any of the parent domains have cached NS records
			String[] authorities = null;
			String[] domainParts = name.toString().split("\\.");
			// Index 0 is skipped, and the first cached NS set found wins. That cache hit lets
			// resolution start below the root.
			for (int i = 1; i < domainParts.length; i++) {
				String domainName = ObjectUtils.join(domainParts, i, ".") + ".";
				RRset rrs = findCachedNs(Name.fromString(domainName));
				if (rrs != null) {
					log.debug("Cache hit for domain \"" + domainName + "\"");
					domainCacheHitCount.incrementAndGet();
					authorities = extractNameServers(rrs);
					if (log.isDebugEnabled()) {
						log.debug("Using cached authorities "
								+ Arrays.toString(authorities)
								+ " for domain \"" + domainName + "\"");
					}
					unlockDomainPath(domainName);
					break;
				}
			}
			if (authorities == null) {
				authorities = new String[] { rootServer };
			}
			return resolveFromAuthorities(name, authorities, locks);
		} finally {
			unlockAll(locks);
		}
	}

	/**
	 * Performs resolution by contacting the supplied nameservers.
	 * 
	 * @param name
	 *            the name to resolve
	 * @param authorities
	 *            the nameservers to contact for name resolution
	 * @return the resolved address, or {@code null} if not found
	 */
	private InetAddress resolveFromAuthorities(Name name, String[] authorities,
			Deque<Lock> locks) throws IOException {
		// query authorities for this name
		Message msg = queryNameServers(name, authorities);

		// remove records for IPv6-only nameservers
		removeIPv6OnlyAuthorities(msg);

		if (stripAddresses) {
			removeAddressesWithCname(msg);
		}

		// store response in DNS cache
		cache.addMessage(msg);

		Record[] answers = msg.getSectionArray(Section.ANSWER);
		// No answer means a referral. The NS records in the authority section name the next
		// servers, and each step down the delegation chain is one more query and one more
		// recursion level.
		if (answers == null || answers.length == 0) {
			/*
			 * There are no answers, so find the authorities for this domain,
			 * and repeat resolution using those authorities.
			 */
			NSRecord[] authorityRecords = extractNsRecords(msg
					.getSectionArray(Section.AUTHORITY));
			if (authorityRecords.length == 0) {
				log.debug("No authorities found for host name " + name);
				return null;
			}
			// A referral must lead to a zone of the name that is still locked, i.e. below every
			// zone already referred to. The name's own spelling is used, as the lock keys are.
			Name zone = authorityRecords[0].getName();
			String zoneKey = name.subdomain(zone) ? name.toString().substring(
					name.toString().length() - zone.toString().length()) : null;
			Lock zoneLock = zoneKey == null ? null : hostLocks.get(zoneKey);
			if (zoneLock == null || !((ReentrantLock) zoneLock).isHeldByCurrentThread()) {
				log.debug("Referral for host name " + name + " does not lead below the current zone");
				return null;
			}
			Record[] additionalInfo = msg.getSectionArray(Section.ADDITIONAL);
			String[] nextAuthorities = extractAuthorityAddresses(
					authorityRecords, additionalInfo);
			// The zone just delegated to, and its parents, are released once the referral is
			// cached. Other lookups under that zone can then use the cached NS records.
			unlockDomainPath(zoneKey);
			return resolveFromAuthorities(name, nextAuthorities, locks);
		}
		// Shuffling spreads repeated lookups over all returned addresses. An address record in the
		// answer always wins over a CNAME in the same answer.
		shuffleRecords(answers);
		for (Record rec : answers) {
			if (rec instanceof ARecord) {
				return ((ARecord) rec).getAddress();
			} else if (rec instanceof AAAARecord) {
				// AAAA records are accepted equally, so the result may be an IPv6 address.
				return ((AAAARecord) rec).getAddress();
			}
		}
		// didn't find an address record, so look for a CNAME
		for (Record rec : answers) {
			if (rec instanceof CNAMERecord) {
				Name cname = ((CNAMERecord) rec).getTarget();
				log.debug("Found CNAME " + cname + " for host name " + name);
				unlockAll(locks); // release all locks for subsearch
				return resolveName(cname);
			}
		}
		log.warn("Found non-empty answer section with no address or CNAME records!");
		return null;
	}

	/**
	 * Queries the supplied nameservers for the given name.
	 * 
	 * @param name
	 *            the name
	 * @param nameServers
	 *            the names or addresses of the nameservers to query
	 * @return the response message, or {@code null} if no nameservers were
	 *         supplied
	 */
	private Message queryNameServers(Name name, String[] nameServers)
			throws IOException {
		// Servers are tried in order, and the first reply of any response code is returned. Only
		// an I/O failure moves on to the next server, and a failure on the last one becomes a
		// CommonException.
		for (int i = 0; i < nameServers.length; i++) {
			String ns = nameServers[i];
			// A server given by name is swapped for a cached A address when one exists. Otherwise
			// the name is passed on unchanged.
			if (!ObjectUtils.isIpAddress(ns)) {
				// convert name to address using cache
				InetAddress addr;
				if ((addr = findCachedAddress(Name.fromString(ns))) != null) {
					log.debug("Cache hit for name server " + ns);
					ns = addr.getHostAddress();
				} else {
					log.debug("Cache miss for name server " + ns);
				}
			}
			try {
				/*
				 * Delegations are followed here, so the query is sent without
				 * the recursion-desired flag.
				 */
				log.debug("Issuing DNS query to name server " + ns);
				Message queryMsg = Message.newQuery(Record.newRecord(name,
						Type.A, DClass.IN));
				queryMsg.getHeader().unsetFlag(Flags.RD);
				Resolver res = new SimpleResolver(ns);
				res.setTCP(useTcp);
				return res.send(queryMsg);
			} catch (ClosedByInterruptException e) {
				log.debug("Interrupted while sending DNS request; exiting.");
				throw new CommonException(
						"CommonException.DNSResolverShuttingDown");
			} catch (IOException e) {
				if (i < nameServers.length - 1) {
					// we still have name servers left to query
					log.warn(
							"Query to name server " + ns
									+ " failed; trying next.", e);
				} else {
					if (e instanceof SocketTimeoutException) {
						throw new CommonException(
								"CommonException.DNSSocketTimeout", e,
								new Object[] { ns });
					}
					throw new CommonException(
							"CommonException.DNSNetworkError",
							e,
							new Object[] {
									ns,
									e.getMessage() == null ? e.getClass()
											.getName() : e.getMessage() });
				}
			}
		}
		// Reached only with an empty server list.
		return null;
	}

	/**
	 * Determines whether the supplied name's IP address is cached, and if so,
	 * returns it.
	 * 
	 * @param name
	 *            the name to check
	 * @return the IP address, or {@code null} if not cached
	 */
	private InetAddress findCachedAddress(Name name) {
		// Only A records are consulted, so a cached AAAA-only name is a miss here.
		RRset rrs = lookupCache(name, Type.A);
		if (rrs != null) {
			return ((ARecord) pickRandomRecord(rrs)).getAddress();
		}
		return null;
	}

	/**
	 * Determines whether the supplied name has a cached CNAME, and if so,
	 * returns it.
	 * 
	 * @param name
	 *            the name to check
	 * @return the CNAME, or {@code null} if not cached
	 */
	private Name findCachedCname(Name name) {
		RRset rrs = lookupCache(name, Type.CNAME);
		if (rrs != null) {
			// Only the first CNAME is used; a name holds at most one CNAME.
			return ((CNAMERecord) rrs.first()).getTarget();
		}
		return null;
	}

	/**
	 * Determines whether the cached CNAME chain starting at the supplied name
	 * returns to a name already visited.
	 * 
	 * @param name
	 *            the name to start from
	 * @return whether the cached chain forms a loop
	 */
	private boolean isCnameLoop(Name name) {
		Set<Name> seen = new HashSet<Name>();
		for (Name n = name; n != null; n = findCachedCname(n)) {
			if (!seen.add(n)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Determines whether the supplied name has a cached NS records, and if so,
	 * returns them.
	 * 
	 * @param name
	 *            the name to check
	 * @return the NS records, or {@code null} if not cached
	 */
	private RRset findCachedNs(Name name) {
		return lookupCache(name, Type.NS);
	}

	/**
	 * Looks up the given name and record type in the DNS cache.
	 * 
	 * @param name
	 *            the name
	 * @param type
	 *            the record type
	 * @return the matching records, or {@code null} if not cached
	 */
	private RRset lookupCache(Name name, int type) {
		// minimum credibility of 1
		SetResponse sr = cache.lookupRecords(name, type, 1);
		if (sr.isSuccessful() && sr.answers() != null
				&& sr.answers().length > 0) {
			// Only the first matching record set is used.
			return sr.answers()[0];
		}
		return null;
	}

	/**
	 * Removes NS records for authorities that have only IPv6 addresses.
	 * 
	 * @param msg
	 *            the response to modify
	 */
	private void removeIPv6OnlyAuthorities(Message msg) {
		Record[] authorityRecords = msg.getSectionArray(Section.AUTHORITY);
		Record[] additionalRecords = msg.getSectionArray(Section.ADDITIONAL);
		if (authorityRecords == null || authorityRecords.length == 0
				|| additionalRecords == null || additionalRecords.length == 0) {
			return;
		}
		for (Record auth : authorityRecords) {
			if (!(auth instanceof NSRecord)) {
				continue;
			}
			NSRecord gslb = (NSRecord) auth;
			boolean ipv6Only = false;
			for (Record rec : additionalRecords) {
				if (!rec.getName().equals(gslb.getTarget())) {
					continue;
				}
				if (rec instanceof ARecord) {
					ipv6Only = false;
					break;
				} else if (rec instanceof AAAARecord) {
					ipv6Only = true;
				}
			}
			if (ipv6Only) {
				log.debug("Authority " + gslb.getTarget()
						+ " only has IPv6 addresses; ignoring.");
				msg.removeRecord(gslb, Section.AUTHORITY);
			}
		}
	}

	/**
	 * If the supplied response contains a CNAME in the {@link Section#ANSWER}
	 * section, this method removes all A- and AAAA-records from that section.
	 * 
	 * @param msg
	 *            the response message
	 */
	private void removeAddressesWithCname(Message msg) {
		Record[] answers = msg.getSectionArray(Section.ANSWER);
		if (answers == null || answers.length == 0) {
			return;
		}
		boolean hasCname = false;
		for (Record rec : answers) {
			if (rec instanceof CNAMERecord) {
				hasCname = true;
				break;
			}
		}
		if (!hasCname) {
			return;
		}
		for (Record rec : answers) {
			if (rec instanceof ARecord || rec instanceof AAAARecord) {
				msg.removeRecord(rec, Section.ANSWER);
			}
		}
	}

	/**
	 * Randomly shuffles the supplied records in-place.
	 * 
	 * @param records
	 *            the array of records to shuffle
	 */
	private void shuffleRecords(Record[] records) {
		if (records == null || records.length <= 1) {
			return;
		}
		long start = System.nanoTime();
		Random random = new Random();
		// Fisher-Yates shuffle. idx falls in [i, length-1], which makes every order equally
		// likely.
		for (int i = 0; i < records.length; i++) {
			int idx = i + random.nextInt(records.length - i);
			Record tmp = records[i];
			records[i] = records[idx];
			records[idx] = tmp;
		}
		long time = System.nanoTime() - start;
		// Rounds to the nearest ms; for example, 1_499_999 ns gives 1 and 1_500_000 ns gives 2.
		time = (time + 500_000) / 1_000_000; // round to ms
		if (log.isDebugEnabled()) {
			log.debug("Shuffled " + records.length + " record(s) in " + time
					+ " ms.");
		}
	}

	/**
	 * Chooses a random record from the supplied record set.
	 * 
	 * @param rrs
	 *            the record set
	 * @return the chosen record
	 */
	private Record pickRandomRecord(RRset rrs) {
		int rrsSize = rrs.size();
		if (rrsSize > 1) {
			int idx = new Random().nextInt(rrsSize);
			@SuppressWarnings("unchecked")
			Iterator<Record> iter = rrs.rrs(false);
			for (int i = 0; i < idx; i++) {
				iter.next();
			}
			return iter.next();
		}
		return rrs.first();
	}

	/**
	 * Extracts {@link NSRecord}s from nameserver-related records.
	 * 
	 * @param records
	 *            the nameserver-related records (may be {@code null}, which
	 *            generates a zero-length array)
	 * @return the NS records from the supplied array
	 */
	private NSRecord[] extractNsRecords(Record[] records) {
		List<NSRecord> nameServers = new ArrayList<NSRecord>();
		if (records != null) {
			for (Record rec : records) {
				if (rec instanceof NSRecord) {
					nameServers.add((NSRecord) rec);
				}
			}
		}
		return nameServers.toArray(new NSRecord[nameServers.size()]);
	}

	/**
	 * Extracts nameserver host name to IP address mappings from the supplied
	 * {@code Record} sets. Nameservers that don't have IP addresses in the
	 * record sets are simply represented as a host name.
	 * 
	 * @param nsRecords
	 *            the NS records (maps domain name -> host name)
	 * @param addrRecords
	 *            the address records (maps host name -> address)
	 * @return an array of host names and/or addresses representing the name
	 *         servers
	 */
	private String[] extractAuthorityAddresses(NSRecord[] nsRecords,
			Record[] addrRecords) {
		// The result is parallel to nsRecords: same length and order. The first A record for each
		// target supplies the address. Without one, the host name is kept and is looked up in the
		// cache when queried.
		String[] nameServers = new String[nsRecords.length];
		for (int i = 0; i < nsRecords.length; i++) {
			Name host = nsRecords[i].getTarget();
			boolean found = false;
			if (addrRecords != null) {
				for (Record rec : addrRecords) {
					if (rec instanceof ARecord
							&& rec.getName().equals(host)) {
						nameServers[i] = rec.rdataToString();
						found = true;
						if (log.isDebugEnabled()) {
							log.debug("Found authority " + host + " ["
									+ nameServers[i] + "] for domain \""
									+ nsRecords[i].getName() + "\"");
						}
						break;
					}
				}
			}
			if (!found) {
				// no address, so just use host name
				nameServers[i] = host.toString();
				if (log.isDebugEnabled()) {
					log.debug("Found authority " + host + " for domain \""
							+ nsRecords[i].getName() + "\"");
				}
			}
		}
		return nameServers;
	}

	/**
	 * Extracts nameserver host names from the supplied {@code RRset}.
	 * 
	 * @param rrs
	 *            the NS record set
	 * @return an array of host names representing the name servers
	 */
	private String[] extractNameServers(RRset rrs) {
		// One host name per record. This is used only on sets returned for Type.NS.
		String[] nameServers = new String[rrs.size()];
		int idx = 0;
		@SuppressWarnings("unchecked")
		Iterator<NSRecord> iter = rrs.rrs();
		while (iter.hasNext()) {
			NSRecord ns = iter.next();
			nameServers[idx++] = ns.getTarget().toString();
		}
		return nameServers;
	}

	/**
	 * Locks all domain names in the supplied path, including the full path.
	 * 
	 * @param path
	 *            the fully qualified domain name
	 * @return the set of locks that were acquired
	 */
	private Deque<Lock> lockDomainPath(String path) {
		Deque<Lock> locks = new ArrayDeque<Lock>();
		try {
			locks.add(lockHost(path));
			for (int i = 1; i < path.length() - 1; i++) {
				if (path.charAt(i) == '.') {
					locks.addFirst(lockHost(path.substring(i + 1)));
				}
			}
		} catch (CommonException e) {
			// An interrupted wait returns no deque, so the locks taken so far are released here.
			unlockAll(locks);
			throw e;
		}
		return locks;
	}

	/**
	 * Unlocks all of the supplied locks, if they are held.
	 * 
	 * @param locks
	 *            the locks to unlock
	 */
	private void unlockAll(Deque<Lock> locks) {
		// Each call drops at most one hold per lock, and only locks this thread holds. This makes
		// a second call after an earlier release harmless.
		for (Lock lock : locks) {
			if (((ReentrantLock) lock).isHeldByCurrentThread()) {
				lock.unlock();
			}
		}
	}

	/**
	 * Unlocks all domain names in the supplied path, including the full path.
	 * 
	 * @param path
	 *            the fully qualified domain name
	 */
	private void unlockDomainPath(String path) {
		// Starting at length-2 skips the trailing dot. For "example.com." this releases "com." and
		// then the full name.
		for (int i = path.length() - 2; i >= 0; i--) {
			if (path.charAt(i) == '.') {
				unlockHost(path.substring(i + 1));
			}
		}
		unlockHost(path);
	}

	/**
	 * Locks on the supplied host name. If a lock for that host already exists,
	 * that lock is used. This method blocks if the lock is held by another
	 * thread.
	 * 
	 * @param host
	 *            the host name
	 * @return the lock
	 */
	private Lock lockHost(String host) {
		Lock lock = hostLocks.get(host);
		if (lock == null) {
			lock = new NamedLock(host);
			// putIfAbsent makes racing threads share one lock per name. Entries are never removed,
			// so the map keeps one lock for each distinct name seen.
			Lock oldLock = hostLocks.putIfAbsent(host, lock);
			if (oldLock != null) {
				// someone else snuck in there with a new lock - use it
				lock = oldLock;
			}
		}
		try {
			// Interruptible so close can abort a thread waiting here.
			lock.lockInterruptibly();
			return lock;
		} catch (InterruptedException e) {
			log.debug("Interrupted while waiting for lock; exiting.");
			throw new CommonException("CommonException.DNSResolverShuttingDown");
		}
	}

	/**
	 * Unlocks the host name lock if it is currently held.
	 * 
	 * @param host
	 *            the host name
	 */
	private void unlockHost(String host) {
		Lock lock = hostLocks.get(host);
		if (lock == null) {
			throw new IllegalStateException();
		}
		// The cast relies on every lock in hostLocks being a NamedLock.
		if (((ReentrantLock) lock).isHeldByCurrentThread()) {
			lock.unlock();
		}
	}

	/**
	 * Checks whether the {@link #close} method has been called, and if so,
	 * throws a {@code CommonException}; otherwise registers the current thread
	 * as active.
	 */
	private void checkNotShutdown() {
		// The unlocked test is a fast path. The test repeated under shutdownLock is the one that
		// pairs with close.
		if (shutdown) {
			log.debug("DNS resolver is being shut down; exiting.");
			throw new CommonException("CommonException.DNSResolverShuttingDown");
		}
		synchronized (shutdownLock) {
			if (shutdown) {
				log.debug("DNS resolver is being shut down; exiting.");
				throw new CommonException(
						"CommonException.DNSResolverShuttingDown");
			}
			activeThreads.put(Thread.currentThread(), MARKER);
		}
	}

	/**
	 * Finishes a resolution request.
	 */
	private void finishRequest() {
		// After shutdown the entry stays in activeThreads, and the interrupt flag set by close is
		// cleared so it does not leak to the caller's thread.
		synchronized (shutdownLock) {
			if (shutdown) {
				Thread.interrupted(); // clear interrupt state
			} else {
				activeThreads.remove(Thread.currentThread());
			}
		}
	}

	/**
	 * A ReentrantLock that logs acquire and release with its host name.
	 */
	private static final class NamedLock extends ReentrantLock {
		private String hostName;
		private static final Log log = LogFactory.getLog(NamedLock.class);

		public NamedLock(String hostName) {
			this.hostName = hostName;
		}

		@Override
		public void lock() {
			if (log.isDebugEnabled()) {
				log.debug("Acquiring lock for \"" + hostName + "\"");
			}

			super.lock();
		}

		@Override
		public void lockInterruptibly() throws InterruptedException {
			if (log.isDebugEnabled()) {
				log.debug("Acquiring lock for \"" + hostName + "\"");
			}

			super.lockInterruptibly();
		}

		@Override
		public void unlock() {
			if (log.isDebugEnabled()) {
				log.debug("Releasing lock for \"" + hostName + "\"");
			}

			super.unlock();
		}
	}
}
