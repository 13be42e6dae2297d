/*
 * Maps raw device angles to one of four codes and passes them to the activity's proxy at most once
 * per second, keeping the last-report time on the activity.
 */
package it.galsatia.redbitsdk;

import android.content.Context;
import android.view.OrientationEventListener;

// Handle the orientation changes
class OrientationListener extends OrientationEventListener
{
	final RedBitCocosActivity activity;
	
	OrientationListener(RedBitCocosActivity act, Context context, int rate)
	{
		super(context, rate);
		this.activity = act;
	}
	  

    public void onOrientationChanged (int orientation)
    {
    	long timestamp = System.currentTimeMillis();
    	
    	// Report at most one change per second
    	if ((timestamp - activity.lastOrientationChange) > 1000L)
    	{
    		// Stamped before branching, so every accepted reading starts a new one-second window.
    		activity.lastOrientationChange = timestamp;
    		
    	 	// Angles of exactly 45, 135, 225 or 315, those from 315 through 45, and the -1
    	 	// reported when the device lies flat all reach the final branch and send 1. For
    	 	// example, 90 sends 4.
    	 	if ((orientation > 45) && (orientation < 135))
    		{
    			activity.proxy.orientationChanged(4);
    		}
    		else if ((orientation > 135) && (orientation < 225))
    		{
    			activity.proxy.orientationChanged(2);
    		}
    		else if ((orientation > 225) && (orientation < 315))
    		{
    			activity.proxy.orientationChanged(3);
    		}
    		else
    		{
    			activity.proxy.orientationChanged(1);
    		}
    	}
    }

}
