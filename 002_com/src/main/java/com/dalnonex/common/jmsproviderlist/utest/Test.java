/*
 * JUnit check that loads the provider list from the classpath and prints every provider with its
 * properties to standard output. It then fails unless a lookup by one hard-coded name returns a
 * provider with exactly that name. Any exception from loading, including a missing or malformed
 * list file, also fails the test.
 */
package com.dalnonex.common.jmsproviderlist.utest;

import com.dalnonex.common.jmsproviderlist.JmsProvider;
import com.dalnonex.common.jmsproviderlist.JmsProviderList;

import java.util.Map;
import java.util.Properties;

import junit.framework.TestCase;

public class Test extends TestCase 
{
    // Method returns nothing on success; throws exception on failure.
    // So JUnit will view exception as a "failure".
    public void test_List() throws Exception
    {
        // Get list.
        JmsProviderList list = JmsProviderList.getInstance();
        // A null array is only printed, not failed; the failing checks are the name lookup below.
        JmsProvider[] providers = list.getProviders();
        if (providers == null) {
            System.out.println("No list.");
        }
        else {
            int size = providers.length;
            System.out.println("List length: " + Integer.toString(size));
            // Iterate over list.
            for(int i = 0; i < size; i++) {
                JmsProvider provider = providers[i];
                System.out.println("List item " + Integer.toString(i));
                System.out.println("  Name: " + provider.getName());
                System.out.println("  Description: " + provider.getDescription());
                // Get properties.
                Properties props = provider.getProperties();
                if (null == props) {
                    System.out.println("  No properties.");
                }
                else {
                    System.out.println("  " + Integer.toString(props.size()) + " properties."); 
                    for (Map.Entry<Object, Object> entry: props.entrySet()) {
                        // Values are never null here, because the list stores only properties that
                        // had a value attribute.
                        System.out.println("    Property: " + entry.getKey().toString() + ", value: " + entry.getValue().toString());
                    }
                }
            }
        }
        // Look for a particular entry in list.
        String nameToFind = "JBoss MQ 4.0";
        // Passes only if the bundled list file contains a provider whose name attribute matches
        // this string exactly.
        JmsProvider jboss = list.getProvider(nameToFind);
        if (null == jboss) {
            this.fail("Unable to find JBoss provider");
        }
        else {
            // See if we got the right one.
            if (!jboss.getName().equals(nameToFind)) {
                this.fail("Found something other than JBoss provider");
            }
            else {
                System.out.println("Successfully found the JBoss provider.");
            }
        }   
    }
}
