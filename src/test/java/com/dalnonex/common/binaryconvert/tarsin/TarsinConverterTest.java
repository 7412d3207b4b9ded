package com.dalnonex.common.binaryconvert.tarsin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dalnonex.common.binaryconvert.BinaryConverterFactory;
import com.dalnonex.common.binaryconvert.ConversionType;

import org.junit.Test;

/**
 * W11: without the Tarsin library the converter reports itself unavailable and the factory gives
 * none.
 */
public class TarsinConverterTest
{
	@Test
	public void unavailableWithoutTheLibrary()
	{
		assertFalse(new TarsinConverter().isAvailable());
		assertNull(BinaryConverterFactory.create(ConversionType.TARSIN));
		assertFalse(BinaryConverterFactory.isSupported(ConversionType.TARSIN));
	}
}
