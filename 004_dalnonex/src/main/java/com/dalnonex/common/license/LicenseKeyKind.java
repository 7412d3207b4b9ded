package com.dalnonex.common.license;

/**
 * Types of keys used for licensing.
 */
public enum LicenseKeyKind {

/**
 * Declares no constants; the lone semicolon ends an empty constant list.
 */
;
}
