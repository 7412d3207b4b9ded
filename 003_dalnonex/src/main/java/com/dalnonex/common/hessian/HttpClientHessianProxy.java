package com.dalnonex.common.hessian;

/**
 * Process-wide setting of the Hessian clients that command-line tools build over HttpClient:
 * whether a call follows an HTTP redirect. MainBase turns it on before a tool starts.
 */
public final class HttpClientHessianProxy
{
    private static volatile boolean s_followRedirects = false;

    private HttpClientHessianProxy()
    {
    }

    public static void setFollowRedirects(boolean followRedirects)
    {
        s_followRedirects = followRedirects;
    }

    public static boolean isFollowRedirects()
    {
        return s_followRedirects;
    }
}
