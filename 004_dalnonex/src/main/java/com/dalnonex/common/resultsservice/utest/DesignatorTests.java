/*
 * Exercises Designator parsing, copying, rendering to text, the parent chain and ancestry, plus
 * ContainerDesignator splitting. A designator is a colon-separated string that starts with a type
 * number, and may carry a "/" followed by a container part. The tests compare asString output for
 * designators built in three ways, and walk getUnTypedParentDesignator until type 0. They also
 * check isDescendentOf against parallel arrays of candidate ancestors and expected answers.
 */
package com.dalnonex.common.resultsservice.utest;

import com.dalnonex.common.resultsservice.ContainerDesignator;
import com.dalnonex.common.resultsservice.Designator;

import junit.framework.TestCase;

public class DesignatorTests extends TestCase {

		public void testRS_DES_01_ConstructorEquivelence() throws Exception {

			// The -1 in the fourth field is dropped by asString, as the expected text at the
			// asString checks shows an empty field there.
			Designator des1 = new Designator("6:1::2:-1:3:0:4::5/6::3:0:");

			// Field by field, this gives the same values as des1, with nulls in place of empty
			// fields and the container part as a separate string.
			Designator des2 = new Designator((short)6, Long.valueOf(1), null,
								   Long.valueOf(2), Long.valueOf(-1), Long.valueOf(3),
								   Long.valueOf(0),
								   "6::3:0:", Long.valueOf(4),
								   null, Long.valueOf(5));

			// The copy constructor must give the same text and the same parent chain as the
			// original.
			Designator des3 = new Designator(des1);

			assertEquals("Invalid string designator 1","6:1::2::3:0:4::5/6::3:0:", des1.asString());
			assertEquals("Invalid string designator 2",des1.asString(),des2.asString());
			assertEquals("Invalid string designator 3",des1.asString(),des3.asString());

			Designator p1 = des1.getUnTypedParentDesignator();
			Designator p2 = des2.getUnTypedParentDesignator();
			Designator p3 = des3.getUnTypedParentDesignator();

			// Type 0 marks the root, so the loop ends there. All three chains must reach it at the
			// same step, or a parent call on a root would be compared.
			while ( p1.getType() != 0 ) {

				assertEquals("Invalid parent designator 1", p1.asString(), p2.asString());
				assertEquals("Invalid parent designator 2", p1.asString(), p3.asString());
				assertEquals("Invalid parent untyped designator 1", p1.asUntypedString(), p2.asUntypedString());
				assertEquals("Invalid parent untyped designator 2", p1.asUntypedString(), p3.asUntypedString());

				p1 = p1.getUnTypedParentDesignator();
				p2 = p2.getUnTypedParentDesignator();
				p3 = p3.getUnTypedParentDesignator();

			}

			// The type-6 designator with element id 4 counts as a clip element. Its parent counts
			// as a container and not as a clip element.
			assertTrue("Should be a clip element", des1.isClipElement());
			assertTrue("Should not be a clip element", !des1.getUnTypedParentDesignator().isClipElement());

			assertTrue("Should not be a container", !des1.isContainer());
			assertTrue("Should be a container", des1.getUnTypedParentDesignator().isContainer());

			assertEquals("Invalid clip element id", 4L, des1.getClipElementID().longValue());
			assertEquals("Invalid target", 5L, des1.getTargetID().longValue());
			// The empty slot after the element id parses to null, not 0.
			assertEquals("Invalid clip element index", null , des1.getClipElementIndex());
			assertEquals("Invalid container designator", "6::3:0:" , des1.getContainerDesignator());
			assertEquals("Invalid container id", 3L , des1.getContainerID().longValue());
			assertEquals("Invalid container index", 0L , des1.getContainerIndex().longValue());
		}

		public void testRS_DES_02_ContainerDesignator() throws Exception {
			// The text is read as id:index pairs, and an empty index becomes null. "100::200::"
			// gives two pairs, each with a null index.
			String containerdesignator = "100::200::";
			ContainerDesignator cd = new ContainerDesignator(containerdesignator);
			Integer[][] containerarry = cd.asArray();
			assertEquals("Container Designator length is not correct",2,containerarry.length);
			assertEquals("Container Designator value is not correct","100",containerarry[0][0].toString());
			assertEquals("Container Designator value is not correct",null,containerarry[0][1]);
			assertEquals("Container Designator value is not correct","200",containerarry[1][0].toString());
			assertEquals("Container Designator value is not correct",null,containerarry[1][1]);

			// Three pairs with indexes 0, 1 and empty; the last pair keeps a null index.
			containerdesignator = "100:0:200:1:300::";
			ContainerDesignator cd1 = new ContainerDesignator(containerdesignator);
			Integer[][] containerarry1 = cd1.asArray();

			assertEquals("Container Designator length is not correct",3,containerarry1.length);
			assertEquals("Container Designator value is not correct","100",containerarry1[0][0].toString());
			assertEquals("Container Designator value is not correct","0",containerarry1[0][1].toString());
			assertEquals("Container Designator value is not correct","200",containerarry1[1][0].toString());
			assertEquals("Container Designator value is not correct","1",containerarry1[1][1].toString());
			assertEquals("Container Designator value is not correct","300",containerarry1[2][0].toString());
			assertEquals("Container Designator value is not correct",null,containerarry1[2][1]);
		}

		public void testRS_DES_03_testUnTypedParentDesignators() throws Throwable {

			// Each line checks one step of the parent chain, where the parent's type is not always
			// the child's type minus one. 6 and 22 both go to 3, 5 goes to 3, 4 goes to 3, 3 goes
			// to 2, 2 goes to 1 and 1 goes to the root. A step also clears fields and can shorten
			// the container part.
			assertEquals("Invalid parent designator", "3:1::1:0:12::::/1:0:9::12::", new Designator("6:1::1:0:12::30::3/1:0:9::12::").getUnTypedParentDesignator().asString());
			assertEquals("Invalid parent designator", "3:1::1:0:9::::/1:0:9::"	   , new Designator("22:1::1:0:12::::/1:0:9::12::").getUnTypedParentDesignator().asString());
			assertEquals("Invalid parent designator", "3:1::1:0:1:0:::/1:0:"	   , new Designator("5:1::1:0:9::::/1:0:9::").getUnTypedParentDesignator().asString());
			assertEquals("Invalid parent designator", "2:1::1:0:::::/"			   , new Designator("3:1::1:0:1:0:::/1:0:").getUnTypedParentDesignator().asString());
			assertEquals("Invalid parent designator", "3:1::1:0:12::::/"		   , new Designator("4:1::1:0:12::::3/").getUnTypedParentDesignator().asString());
			assertEquals("Invalid parent designator", "1:1::::::::/"			   , new Designator("2:1::1:0:::::/").getUnTypedParentDesignator().asString());
			assertEquals("Invalid parent designator", "0:::::::::"				   , new Designator("1:1::::::::/").getUnTypedParentDesignator().asString());

		}

		public void testRS_DES_04_CompositionDesignator() throws Exception {

			// The root text must come back unchanged.
			assertEquals("Composition Designator", "0:::::::::" , new Designator("0:::::::::").asString());
		}

		public void testRS_DES_05_Designator_Descendents() throws Throwable {

			Designator root = new Designator("0:::::::::");

			String  descendents[] = new String[] {"0:::::::::",
												"1:1::::::::/",
												"2:1::1:0:::::/",
												"3:1::1:0:1:0:::/1:0:",
												"21:1::1:0:9::::/1:0:9::",
												"5:1::1:0:12::::/1:0:9::12::"} ;

			// The root is a descendant of nothing, not even itself.
			assertDescendants(root, descendents, new boolean[]{false, false,false, false, false,false});

			root = new Designator("1:1::::::::/");

			descendents = new String[] {"0:::::::::",
										"1:1::::::::/",
										"2:1::1:0:::::/",
										"3:1::1:0:1:0:::/1:0:",
										"21:1::1:0:9::::/1:0:9::",
										"5:1::1:0:12::::/1:0:9::12::"} ;

			// A designator is never its own descendant. Each deeper root below adds exactly one
			// more true, the next shallower designator in the list.
			assertDescendants(root, descendents, new boolean[]{true, false,false, false, false,false});



			root = new Designator("2:1::1:0:::::/");

			descendents = new String[] { "0:::::::::", "1:1::::::::/",
											 "2:1::1:0:::::/",
											 "3:1::1:0:1:0:::/1:0:",
											 "21:1::1:0:9::::/1:0:9::",
											 "5:1::1:0:12::::/1:0:9::12::" }  ;

			assertDescendants(root, descendents, new boolean[]{true, true,false, false, false,false});


			// This differs from the root in its third field, so it is not an ancestor even though
			// it has type 1.
			descendents = new String[] {"1:1:3:::::::/"} ;
			assertDescendants(root, descendents, new boolean[]{false});

			root = new Designator("3:1::1:0:1:0:::/1:0:");

			descendents = new String[] { "0:::::::::", "1:1::::::::/",
							 "2:1::1:0:::::/",
							 "3:1::1:0:1:0:::/1:0:",
							 "21:1::1:0:9::::/1:0:9::",
							 "5:1::1:0:12::::/1:0:9::12::" }  ;

			assertDescendants(root, descendents, new boolean[]{true,  true, true, false, false,false});

			// Same shape as ancestors but with a different index or id, so neither counts.
			descendents = new String[] { "2:1::1:1:::::/",
					 					"3:1::1:0:2::::/2::"};

			assertDescendants(root, descendents, new boolean[]{false,false});


			root = new Designator("5:1::1:0:9::::/1:0:9::");

			descendents = new String[] { "0:::::::::", "1:1::::::::/",
										"2:1::1:0:::::/",
										"3:1::1:0:1:0:::/1:0:",
										"21:1::1:0:9::::/1:0:9::",
										"5:1::1:0:12::::/1:0:9::12::" }  ;

			// The type-21 entry counts as an ancestor of this type-5 designator because its other
			// fields match.
			assertDescendants(root, descendents, new boolean[]{true,  true, true, true, false,false});

			root = new Designator("22:1::1:0:12::::/1:0:9::12::");

			descendents = new String[] { "0:::::::::", "1:1::::::::/",
										"2:1::1:0:::::/",
										"3:1::1:0:1:0:::/1:0:",
										"21:1::1:0:9::::/1:0:9::",
										"5:1::1:0:12::::/1:0:9::12::"};

			assertDescendants(root, descendents, new boolean[]{true, true, true, true, true,false});

			// It differs from the root only in its container part, which is enough to make it not
			// an ancestor.
			descendents = new String[] { "22:1::1:0:12::::/1:2:9::12::" } ;

			assertDescendants(root, descendents, new boolean[]{false});


			root = new Designator("6:1::1:0:12::30::3/1:0:9::12::");

			descendents = new String[] { "0:::::::::", "1:1::::::::/",
										 "2:1::1:0:::::/",
										 "3:1::1:0:1:0:::/1:0:",
										 "21:1::1:0:9::::/1:0:9::",
										 "5:1::1:0:12::::/1:0:9::12::"} ;

			assertDescendants(root, descendents, new boolean[]{true, true, true, true, true,true});

			// It expects true for the type-1 ancestor. It expects false for a type-2 designator
			// whose index differs, and false for the root itself.
			descendents = new String[] {"1:1::::::::/",
										 "2:1::1:1:::::/",
										 "6:1::1:0:12::30::3/1:0:9::12::"} ;

			assertDescendants(root, descendents, new boolean[]{true,false,false});
		}

		/**
		 * The two arrays are parallel. isDescendents must be at least as long as descendents, and
		 * the check runs in the direction designator.isDescendentOf(candidate).
		 */
		private void assertDescendants(Designator designator,
				String[] descendents, boolean isDescendents[]) {

			for (int i = 0; i < descendents.length; i++) {
				Designator descendentD = new Designator(descendents[i]);
				if ( isDescendents[i] ) {
					assertTrue("Designator "+designator.asString()+" not descendent of:"+descendents[i], designator.isDescendentOf(descendentD));
				} else {
					assertFalse("Designator "+designator.asString()+" is descendent of:"+descendents[i], designator.isDescendentOf(descendentD));
				}
			}
		}
}
