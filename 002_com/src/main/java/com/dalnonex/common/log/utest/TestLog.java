/*
 * Timing run that feeds large messages through a LogAppender backed by an S3Uploader and prints
 * the elapsed milliseconds; it makes no assertions.
 */
package com.dalnonex.common.log.utest;

import com.dalnonex.common.log.LogAppender;
import com.dalnonex.common.log.S3Uploader;

import junit.framework.TestCase;

public class TestLog extends TestCase {
	public void test_log() {
		long nStartTicks = System.currentTimeMillis();
        S3Uploader s3Uploader = new S3Uploader("", "", "");
		LogAppender la = new LogAppender("", s3Uploader, 2500, 1000, 60000*60, 512*64);
		StringBuilder sb = new StringBuilder();
		// Joins 333 three-digit numbers, 100 through 432, into one 999-character message.
		for (int i=100; i<433; i++) {
			sb.append(Integer.toString(i));
		}
		final int nItersA = 10;
		final int nItersB = 75000+1;
		// Ten outer passes of 75001 inner iterations make 750010 appends.
		for (int i=0; i<nItersA; i++) {
			for (int y=0; y<nItersB; y++) {
				la.append(Integer.toString(i),  sb.toString());
			}
		}

		long nEndTicks = System.currentTimeMillis();
		System.out.println("Milliseconds: " + (nEndTicks - nStartTicks));
	}
}
