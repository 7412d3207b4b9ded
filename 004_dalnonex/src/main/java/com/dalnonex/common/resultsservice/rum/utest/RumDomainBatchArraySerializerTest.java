/*
 * Tests RumDomainBatchArraySerializer, a holder for an array of RumDomainBatch objects. Each test
 * builds one with numbered batches from RumDomainBatchTest.create, then either verifies it
 * directly or round-trips it through Jackson JSON and through its exported gzip bytes. create and
 * check are paired: the batch built with id i+1 is verified with that same id, so a rebuilt object
 * can be compared position by position with what create produced.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.misc.TestHelpers;
import com.dalnonex.common.resultsservice.rum.RumDomainBatch;
import com.dalnonex.common.resultsservice.rum.RumDomainBatchArraySerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import junit.framework.TestCase;

import org.codehaus.jackson.JsonEncoding;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;

public class RumDomainBatchArraySerializerTest extends TestCase {

	/**
	 * One factory is shared by all tests and makes both the JSON generators and the parsers.
	 */
	private static final JsonFactory jsonFactory = new JsonFactory();

	/**
	 * create a new serializer holding testObjectId test batches
	 * 
	 * @return new serializer for testing
	 */
	public static RumDomainBatchArraySerializer create( int testObjectId ){
		RumDomainBatchArraySerializer toReturn = new RumDomainBatchArraySerializer();
		RumDomainBatch[] batchs = new RumDomainBatch[testObjectId];
		for (int i=0; i< batchs.length; i++){
			// Batches are numbered from 1, and check expects the same numbering at each position.
			batchs[i] = RumDomainBatchTest.create( i + 1);
		}
		toReturn.setBatches(batchs);
		return toReturn;
	}

	/**
	 * check if object is consistent with create(int testObjectId)
	 * 
	 * @param testObject object to check
	 */
	public static void check( int testObjectId, RumDomainBatchArraySerializer testObject ){   
    // A zero or negative id means no batches were expected, so getBatches must return null.
    if(testObjectId>0){
      assertNotNull( testObject.getBatches() );
      assertEquals( testObjectId, testObject.getBatches().length );
      for (int i=0; i< testObjectId; i++){
        RumDomainBatchTest.check( i + 1,  testObject.getBatches()[i] );
      }
    }else{
      assertNull( testObject.getBatches() );
    }
	}

	public void test_addBeacon_setBucket() {
		RumDomainBatchArraySerializer serializer = create(3);
		check(3, serializer);
	}

	public void testSerializeDeserializeRumDomainBatchArraySerializer() throws IOException{
		String json;
		RumDomainBatchArraySerializer bss = create(5);
		final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		try {
			final JsonGenerator jsonGenerator = jsonFactory.createJsonGenerator(outputStream,
					JsonEncoding.UTF8);
			bss.toJSON(jsonGenerator);
			// Flushing before the stream is closed and read makes sure all generated JSON is in
			// the buffer before it is decoded as UTF-8.
			jsonGenerator.flush();
			jsonGenerator.close();
			outputStream.close();
			json = outputStream.toString("UTF-8");
		} finally {
		}
		assertNotNull("JSON should not be null", json);
		assertFalse("JSON should not be empty", json.isEmpty());

		RumDomainBatchArraySerializer deserial = new RumDomainBatchArraySerializer();
		try{
			JsonParser parser = jsonFactory.createJsonParser( json );
			// The JSON is parsed into a fresh serializer, so the check below passes only if all
			// five batches were restored from the text.
			deserial.parseJSON( parser );
			parser.close();
		}finally {
		}
		assertNotNull( deserial );
		assertNotSame( bss, deserial );
		RumDomainBatchArraySerializerTest.check( 5, deserial );
	}

	public void testExportImportRumDomainBatchArraySerializer(){
		RumDomainBatchArraySerializer bss = create(5);
		// exportObjectBytes must produce gzip data, which the first three header bytes below
		// confirm.
		byte[] rawData = bss.exportObjectBytes();
		assertNotNull( "Data array should not be null", rawData);
		TestHelpers.assertGreaterThan( "data array should have length > 2 (gzip header)",
				2L, rawData.length );
		assertEquals( (byte)0x1f, rawData[0]); // gzip magic number
		assertEquals( (byte)0x8b, rawData[1]); // gzip magic number
		assertEquals( (byte)0x08, rawData[2]); // gzip compression method (deflate)

		RumDomainBatchArraySerializer deserial = new RumDomainBatchArraySerializer();
		// Importing the bytes into a new instance must restore all five batches in their original
		// order.
		deserial.importObjectBytes( rawData );
		assertNotNull( deserial );
		assertNotSame( bss, deserial );
		RumDomainBatchArraySerializerTest.check( 5, deserial );
	}
}
