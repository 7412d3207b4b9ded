package com.dalnonex.common.misc;

import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Checks whether an IPv4 address matches one of a list of trusted
 * addresses or subnets.
 */
public class TrustedIpChecker {
    private static final Log LOG = LogFactory.getLog(TrustedIpChecker.class);

    /**
     * Checks if the IP address matches one of the trusted IP entries.
     */
    public static boolean isTrustedAddress(String received, String[] trustedIPs) throws IllegalArgumentException {
        if (received == null || received.length() <= 0) {
            return false;
        }

        for (String trusted : trustedIPs) {
            long netMask = 0;
            // Check for IPv6 pattern
            if (trusted.contains(":")) {
                // IPv6 entries are skipped and not tested.
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Trusted IPv6: " + trusted + " not tested.");
                }
                continue;
            } else if (trusted.contains("/")) {
                String[] parsed = trusted.split("/");
                trusted = parsed[0];
                // A prefix p gives a block size of 2^(32-p). For example, /24 gives 256, so
                // addresses that differ only in the last octet match.
                netMask = 1L << (32 - Integer.parseInt(parsed[1]));
            } 
            long diff = ipToLong(received) ^ ipToLong(trusted);

            if (LOG.isDebugEnabled()) {
                LOG.debug("The diff between '" + received + "'" + " and " + "'" + trusted + "' = " + diff + " < " + netMask);
            }

            // Without a prefix, netMask stays 0, so only an exact match passes.
            if (diff == 0 || diff < netMask) {
                // It is a trusted IP address
                return true;
            }
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug(received + " not a trusted IP.");
        }
        // checker did not get a match, returns false.
        return false;
    }

    public static long ipToLong(String ipAddress) {
        String[] ipAddressInArray = ipAddress.trim().split("\\.");

        if (ipAddressInArray.length != 4 || !Pattern.matches("^[0-9\\.]*$", ipAddress.trim())) {
            throw new IllegalArgumentException("Invalid IP address: " + ipAddress);
        }

        long result = 0;
        for (int i = 0; i < 4; i++) {
            int ip = Integer.parseInt(ipAddressInArray[i]);
            if (ip > 255) {
                throw new IllegalArgumentException("Invalid IP address: " + ipAddress);
            }
            // The cast comes before the shift because 192 << 24 as an int would go negative.
            result += (long)ip << (8 * (3 - i));
        }

        return result;
    }
}
