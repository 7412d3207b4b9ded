/*
 * Tracks whether a stream of named actions is inside a chain and reports, per action, whether it
 * counts: markers and chain end give false, chain start gives true and opens the chain, and any
 * other action gives true only outside a chain.
 */
package com.dalnonex.common.timingdistribution;

public class ChainState
    {

    public boolean handleEvent(String action)
        {
        boolean retVal = true;
        
        if (action.equals("checkpoint")
                || action.equals("groupstart")
                || action.equals("groupend")
                || action.equals("pagestart")
                || action.equals("pageend"))
            {
            retVal = false;
            }
        else if (action.equals("chainstart"))
            {
            // A second chainstart before chainend throws rather than nesting.
            if (this.inChain)
                throw new UnsupportedOperationException("Nested chains are not supported.");
            
            this.inChain = true;
            }
        else if (action.equals("chainend"))
            {
            this.inChain = false;
            retVal = false;
            }
        else if (this.inChain)
            {
            retVal = false;
            }
        
        return retVal;
        }
        
    private boolean inChain;
    }
