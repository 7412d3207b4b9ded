/*
 * Unit tests for CachingHostResolver, used through the DnsResolver2 interface. The first three
 * tests resolve public hostnames without mocks and then check counters read from getStats. The
 * rest use setResolverFactory to swap in Mockito Resolver mocks, so each DNS message the resolver
 * sends gets a scripted reply. Replies are chosen by matching the question name case-insensitively
 * (HasHost) or by the RD header flag (RecursionEnabled). buildMessage puts together the answer and
 * authority sections those replies carry.
 */
package com.dalnonex.common.http.dns.utest;

import com.dalnonex.common.http.dns.CachingHostResolver;
import com.dalnonex.common.http.dns.DnsResolver2;
import com.dalnonex.common.http.dns.DnsTransferStats;
import com.dalnonex.common.misc.TestUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import junit.framework.TestCase;

import org.hamcrest.Matcher;
import org.mockito.ArgumentMatcher;
import org.mockito.Mockito;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.CNAMERecord;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Header;
import org.xbill.DNS.Message;
import org.xbill.DNS.NSRecord;
import org.xbill.DNS.Name;
import org.xbill.DNS.Record;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.Section;
import org.xbill.DNS.Type;

public class RecursiveDNSResolverUnitTest extends TestCase {
    
    private DnsResolver2 resolver;
    
    @Override
    protected void setUp() throws Exception {
        // A new resolver is built before each test, so each test's stats and cache start from a
        // resolver that no other test has used.
        resolver = new CachingHostResolver(null, -1, -1, false, false);
    }
    
    /**
     * Resolves one name twice and expects the four stats getters to read 2, 2, 0 and 1. The
     * assertion messages describe the 1 as the second lookup being answered from cache.
     */
    public void testCache() throws Exception {
        resolver.resolve("www.google.com");
        resolver.resolve("www.google.com");
        
        DnsTransferStats stats = resolver.getStats();
        assertEquals("There were two lookups.", 2, stats.getStartTime());
        assertEquals("Both lookups should have succeeded.", 2, stats.getEndTime());
        assertEquals("Neither lookup should have failed.", 0, stats.getBytesSent());
        assertEquals("There should be one cache hit (for the second lookup).", 1, stats.getBytesReceived());
    }
    
    /**
     * Resolves two names under the same domain. Unlike testCache, both are expected to miss the
     * answer cache (0). getPacketsReceived is expected to read 1, which the message describes as
     * the second lookup reusing the authority learned by the first.
     */
    public void testAuthorityCache() throws Exception {
    	resolver.resolve("www.google.com");
        resolver.resolve("images.google.com");
        
        DnsTransferStats stats = resolver.getStats();
        assertEquals("There were two lookups.", 2, stats.getStartTime());
        assertEquals("Both lookups should have succeeded.", 2, stats.getEndTime());
        assertEquals("Neither lookup should have failed.", 0, stats.getBytesSent());
        assertEquals("Both lookups should have been cache misses.", 0, stats.getBytesReceived());
        assertEquals("There should be one authority cache hit (for the second lookup).", 1, stats.getPacketsReceived());
    }
    
    /**
     * Requires at least two distinct first addresses over ten lookups while also expecting nine of
     * them to be cache hits. For this to pass, results served from cache must not always come back
     * in the same order.
     */
    public void testRandomizedResults() throws Exception {
        int iterations = 10;
        Set<InetAddress> resultHistory = new HashSet<InetAddress>();
        for (int i = 0; i < iterations; i++) {
            InetAddress addr = resolver.resolve("c.go-mpulse.net")[0];
            resultHistory.add(addr);
            System.out.println("Got address: " + addr);
        }
        
        TestUtils.assertGreaterThan("Should not have received the same result each time.", 1, resultHistory.size());
        DnsTransferStats stats = resolver.getStats();
        assertEquals("Incorrect # of lookups.", 10, stats.getStartTime());
        assertEquals("All lookups should have succeeded.", 10, stats.getEndTime());
        assertEquals("No lookup should have failed.", 0, stats.getBytesSent());
        assertEquals("Every lookup after the first should have been a cache hit.", 9, stats.getBytesReceived());
    }
    
    /**
     * The A record's address comes from the system resolver. The mock throws unless the RD flag
     * matches the recursion setting passed to the resolver (true here), and getErrors is then
     * expected to read 1.
     */
    public void testDNSRecursion() throws Exception {
        Message dnsResponse = new Message();
        dnsResponse.addRecord(new ARecord(Name.fromString("www.google.com."), Type.A, 300, InetAddress.getByName("www.google.com")), Section.ANSWER);
        CachingHostResolver resolver = resolverWithRecursionCheck(true, dnsResponse);
        resolver.resolve("www.google.com");
        assertEquals("Incorrect # of message sends", 1, resolver.getStats().getErrors()); 
    }
    
    public void testApple() throws Exception {
        Map<String, Message> queryToResponse = new LinkedHashMap<String, Message>();
        // The first query for this name returns only a CNAME pointing at another name, so the
        // resolver has to query that target next.
        queryToResponse.put("p01-fmip.icloud.com.", buildMessage(new Record[] { new CNAMERecord(Name.fromString("p01-fmip.icloud.com."), 1, 300, Name.fromString("p01-fmip-current.icloud3.r53.apple-dns.net.")) }, null));
        // The target's query returns no answer, only an authority NS record for the root zone.
        // Since nothing resolves to an address, resolve must throw UnknownHostException.
        queryToResponse.put("p01-fmip-current.icloud3.r53.apple-dns.net.", buildMessage(null, new Record[] { new NSRecord(Name.fromString("."), 1, 30, Name.fromString("H.ROOT-SERVERS.net.")) }));
        
        CachingHostResolver resolver = resolverForRecords("1.2.3.4", queryToResponse);
        try {
            resolver.resolve("p01-fmip.icloud.com");
            fail("Should not have been able to resolve the address.");
            
        } catch (UnknownHostException e) {
            /* expected */
        }
    }
    
    public void testCaseSensitivity() throws Exception {
        Map<String, Message> queryToResponse = new LinkedHashMap<String, Message>();
        // The referral's owner name differs from the query only in letter case. The test passes
        // only if the resolver treats the two as the same name and follows the referral to
        // give.me.an.arecord.net.
        queryToResponse.put("lowercase.com.", buildMessage(null, new Record[] { new NSRecord(Name.fromString("lOwErCaSe.cOm."), 1, 300, Name.fromString("give.me.an.arecord.net.")) }));
        
        Message arecordResponse = new Message();
        arecordResponse.addRecord(new ARecord(Name.fromString("lOwErCaSe.cOm."), Type.A, 300, InetAddress.getLocalHost()), Section.ANSWER);
        // Asking for the name server give.me.an.arecord.net. yields the mock that answers
        // everything with arecordResponse, so the final answer is the local host address.
        CachingHostResolver resolver = resolverWithFallback("1.2.3.4", queryToResponse, arecordResponse);
        
        InetAddress[] addrs = resolver.resolve("lowercase.com");
        assertEquals("Should only return one result", addrs.length, 1);
        assertEquals("Should return local host", InetAddress.getLocalHost(), addrs[0]);
    }
    
    /**
     * A null array leaves that section empty, as in testApple's CNAME-only and NS-only replies.
     */
    private Message buildMessage(Record[] answerRecords, Record[] authoritySection) {
        Message msg = new Message();
        if (answerRecords != null) {
            for (Record r : answerRecords) {
                msg.addRecord(r, Section.ANSWER);
            }
        }
        if (authoritySection != null) {
            for (Record r : authoritySection) {
                msg.addRecord(r, Section.AUTHORITY);
            }
        }

        return msg;
    }
    
    private CachingHostResolver resolverForRecords(String rootNameServer, Map<String, Message> queryToResponse) throws IOException {
        final Resolver mockResolver = Mockito.mock(Resolver.class);
        for (Entry<String, Message> entry : queryToResponse.entrySet()) {
            String query = entry.getKey();
            // The first matching send gets the scripted reply and every later one gets an empty
            // Message, so repeating a query for the same name finds nothing. The
            // doReturn(...).when(mock) form stubs without calling send, so HasHost never sees the
            // null that argThat returns during stubbing.
            Mockito.doReturn(entry.getValue()).doReturn(new Message()).when(mockResolver).send(Mockito.argThat(hasHostMatcher(query)));
        }
        
        CachingHostResolver resolver = new CachingHostResolver(rootNameServer, -1, -1, false, false);
        // Every name server maps to the one mock, so the reply depends only on the question name.
        resolver.setResolverFactory(new CachingHostResolver.ResolverFactory() {
            @Override
            public Resolver getResolver(String nameServer) throws IOException {
                return mockResolver;
            }
        });
        return resolver;
    }
    
    private CachingHostResolver resolverWithFallback(String rootNameServer, Map<String, Message> queryToResponse, final Message authoritative) throws IOException {
        final Resolver mockResolver = Mockito.mock(Resolver.class);
        for (Entry<String, Message> entry : queryToResponse.entrySet()) {
            String query = entry.getKey();
            Mockito.doReturn(entry.getValue()).doReturn(new Message()).when(mockResolver).send(Mockito.argThat(hasHostMatcher(query)));
        }
        
        final Resolver resolutionResolver = Mockito.mock(Resolver.class);
        // Answers any message with the authoritative reply, whatever its question.
        Mockito.doReturn(authoritative).when(resolutionResolver).send(Mockito.any(Message.class));            			
        
        
        CachingHostResolver resolver = new CachingHostResolver(rootNameServer, -1, -1, false, false);
        resolver.setResolverFactory(new CachingHostResolver.ResolverFactory() {
            @Override
            public Resolver getResolver(String nameServer) throws IOException {
                // Compared case-insensitively, so a name server written in mixed case in a
                // referral still selects the answering mock.
                if (nameServer.equalsIgnoreCase("give.me.an.arecord.net.")) {
                    return resolutionResolver;
                }
                return mockResolver;
            }
        });
        return resolver;
    }
    
    /**
     * The fifth constructor argument is set to expected. A send whose RD flag equals expected gets
     * resolveResponse, and one with the opposite flag throws IOException.
     */
    private CachingHostResolver resolverWithRecursionCheck(boolean expected, Message resolveResponse) throws IOException {
        final Resolver mockResolver = Mockito.mock(Resolver.class);
        Mockito.when(mockResolver.send(Mockito.argThat(recursionMatcher(!expected)))).thenThrow(new IOException("Did not set RD flag"));
        // This when(...) calls mockResolver.send(null) while stubbing, and that call is checked
        // against the stub above. RecursionEnabled returns false for null, so the IOException stub
        // does not fire here.
        Mockito.when(mockResolver.send(Mockito.argThat(recursionMatcher(expected)))).thenReturn(resolveResponse);
        
        CachingHostResolver resolver = new CachingHostResolver(null, -1, -1, false, expected);
        resolver.setResolverFactory(new CachingHostResolver.ResolverFactory() {
            @Override
            public Resolver getResolver(String nameServer) throws IOException {
                return mockResolver;
            }
        });
        return resolver;
    }
    
    private Matcher<Message> hasHostMatcher(String query) {
        return new HasHost(query);
    }
    
    private Matcher<Message> recursionMatcher(boolean expected) {
        return new RecursionEnabled(expected);
    }
    
    private static final String aRecordNameServer = "give.me.an.arecord.net.";
    
    private class HasHost extends ArgumentMatcher<Message> {
        private String host;
        public HasHost(String host) {
            this.host = host;
        }
        @Override
        public boolean matches(Object arg) {
            org.xbill.DNS.Message msg = (org.xbill.DNS.Message) arg;
            Name host = msg.getQuestion().getName();
            // Compares the question name in its dotted text form, so queryToResponse keys must end
            // with a dot, and letter case is ignored. Example: a question for LOWERCASE.COM.
            // matches the key lowercase.com.
            return host.toString().equalsIgnoreCase(this.host);
        }
    }
    
    private class RecursionEnabled extends ArgumentMatcher<Message> {
        private final boolean expected;
        
        public RecursionEnabled(boolean expected) {
            this.expected = expected;
        }
        
        @Override
        public boolean matches(Object arg) {
            if (arg == null) {
                return false;
            }
            
            Message msg = (Message) arg;
            Header header = msg.getHeader();
            // True only when the RD flag equals expected, so the two stubs built from expected and
            // !expected never match the same message.
            return header.getFlag(Flags.RD) == expected; 
        }
    }
    
}
