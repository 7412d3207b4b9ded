/*
 * Builds Component values with the full constructor and checks two containment rules. A band is
 * the parent of a track only when the track carries the band's ID 4 and index 2. A designator
 * under "17:0:" counts as a descendant, while one under "18:0:" does not.
 */
package com.dalnonex.common.resultsservice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job R4: the results data model; which component of a composition is the parent of which.
 */
public class ResultsModelTest
{
    /**
     * Every field is fixed except the band ID and index, the two values that isParentOf is tested
     * on.
     */
    private static Component track(short bandID, int bandIndex)
    {
        return new Component((short) 2, 0, 1000L, "Checkout", bandID, bandIndex, 1, "Buyers", (short) 9, 0, 1,
            null, -1, -1, null, "", null, null, -1, -1, null, (short) -1);
    }

    @Test
    public void aBandIsTheParentOfItsOwnTracksOnly()
    {
        Component band = new Component((short) 1, 0, 1000L, "Checkout", (short) 4, 2, 1, null, (short) -1, -1, null,
            null, -1, -1, null, "", null, null, -1, -1, null, (short) -1);
        assertTrue(band.isParentOf(track((short) 4, 2)));
        // A track of another band, 5 with index 0, is not a child even though the name and time
        // match.
        assertFalse(band.isParentOf(track((short) 5, 0)));
    }

    @Test
    public void aContainerDesignatorHoldsOnlyTheDesignatorsUnderItsOwnContainer()
    {
        assertTrue(ContainerDesignator.isDescendentOf("17:0:", "17:0:40::"));
        assertFalse(ContainerDesignator.isDescendentOf("17:0:", "18:0:40::"));
    }
}
