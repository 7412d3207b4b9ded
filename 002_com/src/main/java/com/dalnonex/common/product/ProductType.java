/*
 * Lists the product types as plain constants with no extra data.
 */
package com.dalnonex.common.product;

public enum ProductType
{
	CLOUDTEST, CLOUDTESTMANAGER, CLOUDTESTLITE, LICENSESERVER, TOUCHTEST, MPULSE
}
