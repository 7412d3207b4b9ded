/*
 * Holds the single line-feed string used as the newline.
 */
package com.dalnonex.common.http;

public class NewlineConstants
{
   public static final String NEWLINE = "\n";
}
