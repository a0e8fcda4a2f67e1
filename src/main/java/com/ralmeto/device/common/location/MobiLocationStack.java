/*
 * Keeps a ring of location fixes in the caller's array, held by reference. push writes forward and
 * wraps to slot 0 over the oldest entry; pop reads backward and wraps to the last slot. popBalance
 * counts pushes against pops for poppedAll.
 */
package com.ralmeto.device.common.location;

public class MobiLocationStack {

		
	    private MobiLocation[] stack;
	    private int top; 
	    private int size;
	    private int popBalance = 0;

	    public MobiLocationStack(MobiLocation[] routePointArray)
	    {
	    	stack = routePointArray;
	    	top = 0;
	    	size = routePointArray.length;
	    }
	    
	    public void push(MobiLocation obj)
	    {
	    	if(top == stack.length)
	    	{
	    		top = 0;
	    	}
	        stack[top] = obj;
	        top++;
	       // The count caps at size - 1: a stack of size 3 pushed five times holds 2, and three
	       // pops then reach -1.
	       if(popBalance < (size -1))
	    	popBalance++;
	    }
	    
	    public MobiLocation pop()
	    {
	    	
	    	if((top-1)<0)
	    	{
	    		top = size;
	    	}
	    	
	    	top--;
	        MobiLocation result = stack[top];
	        popBalance--;
	        return result;
	    }
	    
	    /**
	     * Resets only top; stored entries and popBalance remain, so getAverageLocation still sees
	     * the old entries.
	     */
	    public void clear()
	    {
	    	top = 0;
	    }
	    
	    public int size()
	    {
	    	return size;
	    }
	    
	    public boolean poppedAll()
	    {
	    	if(popBalance == -1)
	    		return true;
	    	return false;
	    }
	    
	    /**
	     * Averages only non-null, valid slots across the whole array, regardless of top; when
	     * there are none it returns an invalid default location.
	     */
	    public MobiLocation getAverageLocation()
	    {
	    	int valCount = 0;
	    	double totalLongitude = 0;
	    	double totalLatitude = 0;
	    	MobiLocation loc = new MobiLocation();
	    	for(int i=0;i<stack.length;i++)
	    	{
	    		MobiLocation tempLoc = stack[i];
	    		if(tempLoc == null)
	    			continue;
	    		if(!tempLoc.isValid())
	    			continue;
	    		
	    		double lat = tempLoc.getLatitude();
	    		double lo = tempLoc.getLongitude();
	    		
	    		totalLatitude+=lat;
	    		totalLongitude+=lo;
	    		valCount++;
	    	}
	    	
	    	if(valCount > 0)
	    	{
	    		loc.setLatitude(totalLatitude /valCount);
	    		loc.setLongitude(totalLongitude /valCount);
	    		loc.setValid(true);
	    	}
	    	
	    	return loc;
	    }
}
