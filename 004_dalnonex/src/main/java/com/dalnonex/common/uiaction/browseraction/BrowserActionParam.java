/*
 * Describes one parameter of a browser action, taking its display name and description from
 * localized strings keyed by its code, and finds the positions of locator parameters in a
 * parameter array.
 */
package com.dalnonex.common.uiaction.browseraction;

import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.uiaction.ActionXmlWriter;

import java.util.ArrayList;
import java.util.List;

public class BrowserActionParam extends ActionXmlWriter
{
  public BrowserActionParam(String code)
  {
    super(code);

    // Unlike the description below, an unresolved display name is kept as the lookup returned it.
    this.displayName = Localizer.getLocalizedString("BrowserAction.ParamName." + this.code);
    String loc = Localizer.getLocalizedString("BrowserAction.Param." + this.code);

    // an unresolved key comes back as the key itself
    if (loc.indexOf("BrowserAction.Param." + this.code) != -1) loc = "";

    this.description = loc;
  }

  public BrowserActionParam(String code, String description)
  {
    super(code, description);
  }

  // indices of locator parameters, or a single -1 when there are none
  public static Integer[] getLocatorIndices(BrowserActionParam[] params) {
    // A null array gives an empty result, while an empty array gives {-1}.
    if (params == null) return new Integer[0];

    List indices = new ArrayList();

    for (int i = 0; i < params.length; ++i) {
      // Matching is a case-insensitive substring test, so {WindowLocator, Timeout} gives {0}.
      if (params[i].getCode().toLowerCase().contains("locator")) {
        indices.add(Integer.valueOf(i));
      }
    }
    if (indices.size() == 0) {
      indices.add(Integer.valueOf(-1));
    }
    return (Integer[])indices.toArray(new Integer[indices.size()]);
  }
}
