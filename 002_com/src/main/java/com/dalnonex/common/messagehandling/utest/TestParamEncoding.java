/*
 * Round-trips form-encoded strings through RestMessage.decodeFormValues and encodeFormValues and
 * requires the output to equal the input exactly. Each numbered test passes one input to
 * testParams. Exact equality means pair order, empty values, and the spelling of percent escapes
 * such as uppercase %3D must all survive the round trip.
 */
package com.dalnonex.common.messagehandling.utest;

import com.dalnonex.common.messagehandling.RestMessage;

import java.util.Map;

import junit.framework.TestCase;

public class TestParamEncoding
	extends TestCase
{
    public void test_01()
		throws Exception
    {
		String val = "name1=value1&name2=value2";
		testParams(val);
	}
	
    public void test_02()
		throws Exception
    {
		// The encoder writes no leading "&", so testParams adds one back for inputs like this
		// before comparing.
		String val = "&name1=value1&name2=value2";
		testParams(val);
	}
	
    public void test_03()
		throws Exception
    {
		// Empty values must re-encode as "name1=" with the "=" kept, not as a bare "name1".
		String val = "name1=&name2=";
		testParams(val);
	}
	
    public void test_04()
		throws Exception
    {
		// An empty string must decode to pairs that encode back to an empty string.
		String val = "";
		testParams(val);
	}
	
    public void test_05()
		throws Exception
    {
		String val = "firstparam=valueA&secondparam=A%3DB";
		testParams(val);
	}
	
    public void test_06()
		throws Exception
    {
		String val = "firstparam=valueA&secondparam=A%3DB";
		testParams(val);
	}
	
    public void test_07()
		throws Exception
    {
		// The value decodes to "A&B=C". Both escapes must be re-applied, or the "&" would split
		// the value into a new pair.
		String val = "firstparam=valueA&secondparam=A%26B%3DC";
		testParams(val);
	}

    public void test_08()
		throws Exception
    {
		// The keys here are not in alphabetical order, so this passes only if the map keeps the
		// order in which pairs were read.
		String val = "service=cl&passive=true&nui=1&continue=http%3A%2F%2Fwww.google.com%2Fcalendar%2Fhosted%2Fsample-domain.example%2Frender";
		testParams(val);
	}
	
    public void test_09()
		throws Exception
    {
		// RelayState holds escapes like %253A. Decoding once yields the text "%3A", and encoding
		// must turn its "%" back into %25.
		String val = "SAMLRequest=fZJPT%2BMwEMXvK%2FEdLN%2FzrxILazVBBYS2ErARDRy4ufYkMU1s43ES9tvjpiDgANfnmXnvN57l2UvfkREcKqNzmsUpJaCFkUo3Ob2vrqJTelYc%2FVoi7zvLVoNv9R08D4CehE6NbH7I6eA0MxwVMs17QOYF26xurtkiTpl1xhthOkrWlzkFvdO8sa3cQW3qVmx73Uvets3WcnhSO2nUTglZU%2FLwHmuxj7VGHGCt0XPtg5Smp1H6J1pkVXbCFr%2FZ8ckjJeWb07nSB4KfYm0PRcj%2BVlUZlf821TxgVBLcbajOaWNM00EsTL%2B3LzmiGoNc8w6BkhUiOB8CXhiNQw9uA25UAu7vrnPaem%2BRJck0TfHHmIQnMsBza9E6GBVMB1UgLeYVs5nSfdrtzwz8PQMtPlyWyadRxdvX7YnWl6XplPhPVl1npgsH3Acc74ZAc2Vcz%2F33blmczYqSUT2XskGjBaFqBZKSpDi4fr2RcDmv&RelayState=https%3A%2F%2Fwww.google.com%2Fa%2Fsample-domain.example%2FServiceLogin%3Fservice%3Dcl%26passive%3Dtrue%26nui%3D1%26continue%3Dhttp%253A%252F%252Fwww.google.com%252Fcalendar%252Fhosted%252Fsample-domain.example%252Frender";
		testParams(val);
	}

    public void test_10()
		throws Exception
    {
		String val = "resumePath=%2Fidp%2FresumeSAML20%2Fidp%2FSSO.ping";
		testParams(val);
	}
	
	/**
	 * Not run as a test itself, since JUnit 3 only runs public no-argument test methods. It is the
	 * shared round-trip check called by every numbered test.
	 */
	public void testParams(String val)
		throws Exception
	{
		Map<String,String> h = RestMessage.decodeFormValues(val);

		String o = RestMessage.encodeFormValues(h);

		// For a leading "&", prefixing the encoder output with "&" makes the comparison equivalent
		// to stripping it from the input.
		if (val.startsWith("&"))
		{
			assertEquals("strings don't match", val,  "&" + o);
		}
		else
		{
			assertEquals("strings don't match", val,  o);
		}
	}
}
