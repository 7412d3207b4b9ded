/*
 * Static connection settings that RepositoryWriterTest uses to build the service URL and log in. A
 * null serviceUser selects the client created without service credentials.
 */
package com.dalnonex.common.packetprocessing.utest;

public class LocalTestOptions
{
    protected static String protocol = "http";
    protected static String host = "localhost";
    protected static int port = 8080;
    protected static String servicePath = "/concerto/services/hessian/RepositoryService";
    protected static String serviceUser = null;
    protected static String servicePassword = null;
    protected static String userName = "testuser";
    protected static String userPassword = "password";


}
