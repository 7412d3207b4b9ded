/*
 * Error raised while building a binary type map from XML schemas; each instance carries one of the
 * message keys below plus its arguments.
 */
package com.dalnonex.common.wcf;

import com.dalnonex.common.exceptions.DalnonexException;

public class TypeMapBuilderException extends DalnonexException {

   private static final long serialVersionUID = 1L;

   /**
    * The throwing code passes one argument with each key: the rejected element's local name, the
    * element lacking xsi:type, or the unmatched root's qualified name.
    */
   public static final String NOT_SCHEMA_ELEMENT = "XmlTypeMapBuilderException.NotSchemaElement";

   public static final String XSI_TYPE_ATTRIBUTE_REQUIRED =
         "XmlTypeMapBuilderException.XsiTypeAttributeRequired";

   public static final String NO_TYPE_INFORMATION_AVAILABLE =
         "XmlTypeMapBuilderException.NoTypeInformationAvailable";

   public TypeMapBuilderException(String key, Object... args) {
      super(key, args);
   }
}
