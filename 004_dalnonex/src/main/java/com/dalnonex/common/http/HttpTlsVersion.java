package com.dalnonex.common.http;

/**
 * A TLS protocol version that an HTTP client may be limited to (HttpClientConfig.setFilters).
 */
public enum HttpTlsVersion
{
	TLS_V1
}
