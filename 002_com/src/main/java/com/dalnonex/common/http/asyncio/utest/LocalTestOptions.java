/*
 * Static connection settings shared by this package's tests. AsyncVirtualUserTask.run reads host,
 * servicePath, servicePort and sslEnabled, and NonBlockingClientWithThreadPoolTest reads host,
 * port and sslEnabled. The fields are protected and not final, so same-package code can change
 * them before a run.
 */
package com.dalnonex.common.http.asyncio.utest;

public final class LocalTestOptions {
    protected static String versionPath = "/concerto/version.jsp";

    protected static String host = "localhost";
    protected static int port = 8080;

    protected static String servicePath = "/concerto/services/soap/MaestroTestService";
    protected static String serviceHost = "localhost";
    protected static int servicePort = 8080;

    protected static boolean sslEnabled = false;

    protected static boolean proxyEnabled = false;

    protected static String loginHost = "localhost";
    protected static String username = "test-user";
    protected static String password = "PASSWORD_PLACEHOLDER";

    protected static String sslHost = "localhost";
    protected static String sslUsername = "test-user";
    protected static String sslPassword = "PASSWORD_PLACEHOLDER";

}
