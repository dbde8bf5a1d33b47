/*
 * Polls an SNMP table of HTTP request and response counters, trying a second OID when the query
 * for the first one fails, and turns each counter into its increase since the previous poll.
 * computeMeasures picks the label set that matches whichever OID answered. It then scans the label
 * array lhs for known labels and reads the matching value from rhs through getValue. Each counter
 * keeps its previous raw reading in an instance field, so results depend on successive calls on
 * the same object, and the first call for a counter only records a baseline. The eleven increases
 * go to addNewMeasure in a fixed order, with -5.0 wherever no increase could be computed.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class NsHttpTest extends EgSnmpGenericTest
{
    /**
     * Last raw reading of each counter, kept between polls; -1.0 means there is no usable previous
     * reading, so the next valid reading only becomes a baseline. The F suffix makes most of these
     * float literals widened to double, which leaves -1.0 exact. The same fields are updated by
     * whichever label set answers.
     */
    double prevTotalReqs = -1.0F;
    double prevTotal10Reqs = -1.0F;
    double prevIncompleteHdrs = -1.0F;
    double prevIncompleteReqs = -1.0F;
    double prevIncompleteResps = -1.0F;
    double prevPipelinedReqs = -1.0F;
    double prevServerBusy = -1.0;
    double prevGets = -1.0F;
    double prevPosts = -1.0F;
    double prevResponses = -1.0F;
    double prevTotal10Resps = -1.0F;
    
    /**
     * Equals the number of values added to currMsr in each branch of computeMeasures.
     */
    private static int numMeasures = 11;
    /**
     * Queried first; when it succeeds, its rows are matched by the labels 1.0 to 14.0 in the else
     * branch of computeMeasures.
     */
    private static String oid = ".1.3.6.1.4.1.5951.1.2.1.18";
    /**
     * Queried only when the query for oid fails; its rows are matched by labels from 45.0 to 67.0.
     */
    private static String oid2 = ".1.3.6.1.4.1.5951.4.1.1.48";

    public NsHttpTest(String [] params)
    {
       super(params);
       // Declares eleven measures, the same count computeMeasures reports on each poll.
       setMeasureCount(numMeasures);
       isDynamicInfoTest = true;
    }

// Returns the numeric value at the given index, or -5.0 if it is not available.
    private double getValue(int index)
    {
       // Only lhs is checked here, and a null lhs gives -5.0 at once; rhs is then read at the same
       // index, and any exception from that access or from parseDouble is swallowed. Non-numeric
       // text therefore also returns -5.0, the value the callers treat as unavailable.
       if(lhs == null || lhs.length < index)
           return -5.0;

       double result = -5.0;
       try{
           result = Double.parseDouble(rhs[index]);
       }catch(Exception _ex) { }
       return result;
    }

    public void computeMeasures(Hashtable params)
    {
      // Every measure starts at -5.0 and keeps it unless its label is found with a valid current
      // reading and a valid stored one, so labels missing from the reply report -5.0.
      double totalReqs = -5.0;
      double total10Reqs = -5.0;
      double incompleteHdrs = -5.0;
      double incompleteReqs = -5.0;
      double incompleteResps = -5.0;
      double pipelinedReqs = -5.0;
      double serverBusy = -5.0;
      double gets = -5.0;
      double posts = -5.0;
      double responses = -5.0;
      double total10Resps = -5.0;
      ArrayList currMsr = new ArrayList();
      
      // Set to 1 only when the query for oid failed and the one for oid2 succeeded; it selects
      // which label set the loops below match.
      int flag = 0;
      double currValue = -5.0;
  
	
      // If both queries fail, the method returns before addNewMeasure, so nothing is reported for
      // that poll and the stored readings stay as they were.
      if(!runSnmpCmdForOid(oid))
      {
          if(!runSnmpCmdForOid(oid2))
	     return;
	  flag = 1;
	 }
      
     if(flag==1)
     { 
        // Labels here map 67.0 to totalReqs, 52.0 to total10Reqs, 60.0 incompleteHdrs, 57.0
        // incompleteReqs, 58.0 incompleteResps, 59.0 pipelinedReqs, 61.0 serverBusy, 45.0 gets,
        // 46.0 posts, 53.0 responses and 54.0 total10Resps; values come from rhs at the same
        // position.
        for(int aIdx=0; aIdx<lhs.length; aIdx++)
         {
       
         // Labels are compared as exact text, so 67 without the decimal part would not match. If a
         // label appears twice, its second occurrence is measured against the reading the first
         // one stored during this same poll.
         if(lhs[aIdx].equals("67.0"))
       {
  	// total Requests  
	   currValue = getValue(aIdx);
    	// A negative reading, including the -5.0 from getValue, resets the stored value to -1.0,
    	// so the next valid reading only sets a new baseline instead of giving an increase across
    	// the gap.
    	if(currValue >= 0.0)
      {                                
	  	if(prevTotalReqs >= 0.0)
	  	{
	     	// Example: a stored 1200 and a current 1250 give 50 requests since the last poll.
	     	totalReqs = currValue - prevTotalReqs;
	     	// A drop, such as 1250 followed by 40 after a counter reset, gives -1210, which is
	     	// reported as -5.0; the stored value still becomes 40, so the next poll is measured
	     	// from there.
	     	if (totalReqs < 0.0)
	     		totalReqs = -5.0;
	  	}
	  	// Stored even when no increase was computed, which is why the first valid poll after start
	  	// or after a reset yields -5.0 for this counter.
	  	prevTotalReqs = currValue;		    	  
      }
		else
           { prevTotalReqs = -1.0; }
       }
    
      else if(lhs[aIdx].equals("52.0"))
       {
          // Total 10 Requests 
	   currValue = getValue(aIdx);
    	if(currValue >= 0.0)
      {                            		
	  	if(prevTotal10Reqs >= 0.0)
	  	{
	     	// Example: readings 300 and then 300 give 0, a valid result that stays distinct from
	     	// the -5.0 marker.
	     	total10Reqs = currValue - prevTotal10Reqs;
	     	if (total10Reqs < 0.0)
	     		total10Reqs = -5.0;
	  	}
	  	prevTotal10Reqs = currValue;		    	  
      }
		else
           { prevTotal10Reqs = -1.0; }
        }
	   else if(lhs[aIdx].equals("60.0"))
            {
               // Incomplete Headers 
	      currValue = getValue(aIdx);		
    		  if(currValue >= 0.0)
		  {                           		
	   	    if(prevIncompleteHdrs >= 0.0)
	   	    {
	      	   // Example: a stored 7 and a current 9 give 2 incomplete headers in the interval.
	      	   incompleteHdrs = currValue - prevIncompleteHdrs;
	      	   if(incompleteHdrs < 0.0)
	      		   incompleteHdrs = -5.0;
	   	   }
	   	   prevIncompleteHdrs = currValue;		    	  
		  }
		else
	           { prevIncompleteHdrs = -1.0; }		
	   }
	
	   else if(lhs[aIdx].equals("57.0"))
           {
           // Incomplete Requests 
           currValue = getValue(aIdx);
   		  if(currValue >= 0.0)
               {                                                                                                                                                                                                                                                                                                                                                                            
   	    	     // While the stored value is still the -1.0 sentinel, this test fails and
   	    	     // incompleteReqs stays -5.0 for this poll.
   	    	     if(prevIncompleteReqs >= 0.0)
		     {
		   	incompleteReqs = currValue - prevIncompleteReqs;
		   	if (incompleteReqs < 0.0)
		   		incompleteReqs = -5.0;
		    }
                    prevIncompleteReqs = currValue;		    	  
              }
	    else
             { prevIncompleteReqs = -1.0; }  
           }
	   else if(lhs[aIdx].equals("58.0"))
           {
               // Incomplete Responses 
	      currValue = getValue(aIdx);	
	      if(currValue >= 0.0)
	      {                                                                                                                                                                                                                                                                                                                                                                                             
	   	    if(prevIncompleteResps >= 0.0)
		    {
		   	// Example: 15 and then 15 again gives 0, and 14 after 15 gives -5.0.
		   	incompleteResps = currValue - prevIncompleteResps;
		        if (incompleteResps < 0.0)
		     	    incompleteResps = -5.0;
		    }
	      	  prevIncompleteResps = currValue;		    	  
	      }
		 else
	        { prevIncompleteResps = -1.0; }
           }
	   else if(lhs[aIdx].equals("59.0"))
           {
               // Pipelined Requests 
	      currValue = getValue(aIdx);		
	      if(currValue >= 0.0)
	      {                                                                                                                                                                                                                                                                                                                                                                                             
	   	 if(prevPipelinedReqs >= 0.0)
		 {
		     // Example: 1000 stored and 1064 read give 64 pipelined requests.
		     pipelinedReqs = currValue - prevPipelinedReqs;
		     if (pipelinedReqs < 0.0)
		   	pipelinedReqs = -5.0;
		 }
		 prevPipelinedReqs = currValue;		    	  
	      }
	      else
	         { prevPipelinedReqs = -1.0; }		
	   }
	   else  if(lhs[aIdx].equals("61.0"))
           {
               // Server Busy 
	      currValue = getValue(aIdx);	
	      if(currValue >= 0.0)
	      {                                                                                                                                                                                                                                                                                                                                                                                             
	   	   // prevServerBusy is initialised with a double literal instead of a float one, but it
	   	   // starts at the same -1.0 sentinel as the others.
	   	   if(prevServerBusy >= 0.0)
		   {
		    	serverBusy = currValue - prevServerBusy;
		    	if (serverBusy < 0.0)
		 	    serverBusy = -5.0;
		   }
		   prevServerBusy = currValue;		    	  
	      }
	      else
	      	{ prevServerBusy = -1.0; }	
	   }
	   else  if(lhs[aIdx].equals("45.0"))
           {
               // Gets 
	      currValue = getValue(aIdx);		
	      if(currValue >= 0.0)
	      {                                
	  	      if(prevGets >= 0.0)
		      {
		     	        // Example: 5000 stored and 5400 read give 400 GET requests.
		     	        gets = currValue - prevGets;
		     	        if (gets < 0.0)
		    	            gets = -5.0;
		      }
		      prevGets = currValue;		    	  
	   }
	   else
	      	{ prevGets = -1.0 	; }		
	   }
	   else if(lhs[aIdx].equals("46.0"))
          {
           // Posts  
   	      currValue = getValue(aIdx);		

	      if (currValue >= 0.0)
	      {                                                                                                                                                                                                                                                                                                                                                                                                                                                
	  	    if (prevPosts >= 0.0)
		    {
		        // Example: 80 stored and 95 read give 15 POST requests.
		        posts = currValue - prevPosts;
		   	if (posts < 0.0)
		     	    posts = -5.0;
		    }
		    prevPosts = currValue;		    	  
	      }
	      else
	         { prevPosts = -1.0; }		
	   }
	   else if(lhs[aIdx].equals("53.0"))
           {
           // Responses  
              currValue = getValue(aIdx);		

	      if (currValue >= 0.0)
	     {                                                                                                                                                                                                                                                                                                                                                                                                                                              
	   	  if (prevResponses >= 0.0)
		  {
		  	 // Example: 2000 stored and 2100 read give 100 responses.
		  	 responses = currValue - prevResponses;
		         if(responses < 0.0)
		           responses = -5.0;
		  }
		  prevResponses = currValue;		    	  
	      }
	      else
	        { prevResponses = -1.0; }		
	   }
	   else if(lhs[aIdx].equals("54.0"))
           {
               // Total 10 Responses 
	      currValue = getValue(aIdx);		

	      if(currValue >= 0.0)
	      {                                                                                                                                                                                                                                                                                                                                                                                                                                                   
	   	     if(prevTotal10Resps >= 0.0)
		     {
		         // Example: 0 stored and 3 read give 3; a stored 0 counts as valid because the
		         // test is >= 0.0.
		         total10Resps = currValue - prevTotal10Resps;
		         if(total10Resps < 0.0)
			     total10Resps = -5.0;
		     }
		     prevTotal10Resps = currValue;		    	  
	      }
	      else
	         { prevTotal10Resps = -1.0; }		
	    } 
	  }

         // This order fixes each counter's position in the reported list, and it matches the else
         // branch, so a position means the same counter whichever OID answered.
         currMsr.add(new Double(totalReqs));
         currMsr.add(new Double(total10Reqs));
         currMsr.add(new Double(incompleteHdrs));
         currMsr.add(new Double(incompleteReqs));
         currMsr.add(new Double(incompleteResps));
         currMsr.add(new Double(pipelinedReqs));
         currMsr.add(new Double(serverBusy));
         currMsr.add(new Double(gets));
         currMsr.add(new Double(posts));
         currMsr.add(new Double(responses));
         currMsr.add(new Double(total10Resps));
      }

     else
      {  
           // Labels here map 1.0 to totalReqs, 2.0 gets, 3.0 total10Reqs, 4.0 posts, 5.0
           // responses, 6.0 total10Resps, 10.0 incompleteHdrs, 11.0 incompleteReqs, 12.0
           // incompleteResps, 13.0 pipelinedReqs and 14.0 serverBusy.
           for(int aIdx=0; aIdx<lhs.length; aIdx++)
     		{	
     	
     	if(lhs[aIdx].equals("1.0"))
     		{ 
     		// total Requests  
     		 currValue = getValue(aIdx);
     		 if(currValue >= 0.0)
     		 {                                
     		  	if(prevTotalReqs >= 0.0)
     		  	{
     		     	// Same increase rule as the fallback labels, using the same stored field; for
     		     	// example, 900 stored and 960 read give 60.
     		     	totalReqs = currValue - prevTotalReqs;
     		     	if (totalReqs < 0.0)
     		     		totalReqs = -5.0;
     		  	}
     		  	prevTotalReqs = currValue;		    	  
     		 }
     		 else
     		 { prevTotalReqs = -1.0; }
     		 }
     		else if(lhs[aIdx].equals("3.0"))
     		{
     		// Total 10 Requests 
     		  currValue = getValue(aIdx);
     		  if(currValue >= 0.0)
     		  {                            		
     		   	if(prevTotal10Reqs >= 0.0)
     		   	{
     		      	// Example: 40 stored and 41 read give 1.
     		      	total10Reqs = currValue - prevTotal10Reqs;
     		      	if (total10Reqs < 0.0)
     		      		total10Reqs = -5.0;
     		   	}
     		   	prevTotal10Reqs = currValue;		    	  
     		 }
     		else
     			{ prevTotal10Reqs = -1.0; }
     	   }
     	   else if(lhs[aIdx].equals("10.0"))
     	   {
     	       // Incomplete Headers 
     	    currValue = getValue(aIdx);	
     	    if(currValue >= 0.0)
     	    {                                                                                                                                                                
     	 	    if(prevIncompleteHdrs >= 0.0)
     		    {
     		   	  // Example: a reading of -5.0 from getValue skips this and resets the stored
     		   	  // value to -1.0.
     		   	  incompleteHdrs = currValue - prevIncompleteHdrs;
     		   	  if (incompleteHdrs < 0.0)
     		   		incompleteHdrs = -5.0;
     		    }
     		    prevIncompleteHdrs = currValue;		    	  
     	    }
     	    else
     	        { prevIncompleteHdrs = -1.0; }	
     	   }
     	    else if(lhs[aIdx].equals("11.0"))
              {
              // Incomplete Requests 
              currValue = getValue(aIdx);		
      		if(currValue >= 0.0)
      		{                                                                                                                                                                
      		 	    if(prevIncompleteReqs >= 0.0)
      		 	    {
      		 	   	// Example: 12 stored and 20 read give 8.
      		 	   	incompleteReqs = currValue - prevIncompleteReqs;
      		 	   	if (incompleteReqs < 0.0)
      		 	   		incompleteReqs = -5.0;
      		 	    }
      		 	   	  prevIncompleteReqs = currValue;		    	  
      		 	}
      		else
      		{ prevIncompleteReqs = -1.0; }
      		}
      	    else if(lhs[aIdx].equals("12.0"))
                {
                    // Incomplete Responses 
      		currValue = getValue(aIdx);	
      		if(currValue >= 0.0)
      		{                                                                                                                                                                                                                                      
      			   	    if(prevIncompleteResps >= 0.0)
      					    {
      					   	incompleteResps = currValue - prevIncompleteResps;
      					        if (incompleteResps < 0.0)
      					     	    incompleteResps = -5.0;
      					    }
      				      	  prevIncompleteResps = currValue;		    	  
      		}
      	        else
      	        { prevIncompleteResps = -1.0; }
              }
    	   else if(lhs[aIdx].equals("13.0"))
               {
                   // Pipelined Requests 
      		currValue = getValue(aIdx);		
      		if(currValue >= 0.0)
      		{                                                                                                                                                                                        
      	 	 if(prevPipelinedReqs >= 0.0)
      		 {
      		     // Example: 500 stored and 500 read give 0.
      		     pipelinedReqs = currValue - prevPipelinedReqs;
      		     if (pipelinedReqs < 0.0)
      		   	pipelinedReqs = -5.0;
      		 }
      		 prevPipelinedReqs = currValue;		    	  
      		}
      		else
      		{ prevPipelinedReqs = -1.0; }		
      	   }
      	   else  if(lhs[aIdx].equals("14.0"))
                {
                    // Server Busy 
      		currValue = getValue(aIdx);	
      		if(currValue >= 0.0)
      		{                                                                                                                                                                                                                                                                                                                                                                                             
      		   	   if(prevServerBusy >= 0.0)
      			   {
      			    	// Example: 3 stored and 1 read gives -2, reported as -5.0, and 1 becomes
      			    	// the new baseline.
      			    	serverBusy = currValue - prevServerBusy;
      			    	if (serverBusy < 0.0)
      			 	    serverBusy = -5.0;
      			   }
      			   prevServerBusy = currValue;		    	  
      		}
      	        else
      	    	{ prevServerBusy = -1.0; }	
      	   }
          else  if(lhs[aIdx].equals("2.0"))
                 {
                     // Gets 
      		 currValue = getValue(aIdx);		
      		 if(currValue >= 0.0)
      		 {                                                                                                                                                                                        
      		  	   if(prevGets >= 0.0)
      			   {
      			        // Example: 7000 stored and 7250 read give 250.
      			        gets = currValue - prevGets;
      			        if (gets < 0.0)
      			    	    gets = -5.0;
      			   }
      			   prevGets = currValue;		    	  
      	    }
      	    else
      	       { prevGets = -1.0; 	}		
      	   }
      	   else if(lhs[aIdx].equals("4.0"))
                {
                // Posts  
                currValue = getValue(aIdx);		

      	   if (currValue >= 0.0)
      	   {
      	    	                                                                                                                                                              
      		    if (prevPosts >= 0.0)
      		    {
      		        // Example: 60 stored and 75 read give 15.
      		        posts = currValue - prevPosts;
      		   	if (posts < 0.0)
      		     	    posts = -5.0;
      		    }
      		    prevPosts = currValue;		    	  
      	   }
      	   else
      	         { prevPosts = -1.0; }		
      	   }
      	   else if(lhs[aIdx].equals("5.0"))
                {
                // Responses  
                currValue = getValue(aIdx);		

      	   if (currValue >= 0.0)
      	  {
      	  	   	  if (prevResponses >= 0.0)
      		  {
      		  	 // Example: 10000 stored and 10020 read give 20.
      		  	 responses = currValue - prevResponses;
      		         if(responses < 0.0)
      		           responses = -5.0;
      		  }
      		  prevResponses = currValue;		    	  
      	   }
      	   else
      	        { prevResponses = -1.0; }		
      	   }
      	   else if(lhs[aIdx].equals("6.0"))
                {
                    // Total 10 Responses 
      		currValue = getValue(aIdx);		

      		if(currValue >= 0.0)
      		{                                                                                                               
      	      	     if(prevTotal10Resps >= 0.0)
      		     {
      		         // Example: 2 stored and 2 read give 0.
      		         total10Resps = currValue - prevTotal10Resps;
      		         if(total10Resps < 0.0)
      			     total10Resps = -5.0;
      		     }
      		     prevTotal10Resps = currValue;		    	  
      		}
      		else
      		{ prevTotal10Resps = -1.0; }		
      		}
      	}
             currMsr.add(new Double(totalReqs));
             currMsr.add(new Double(total10Reqs));
             currMsr.add(new Double(incompleteHdrs));
             currMsr.add(new Double(incompleteReqs));
             currMsr.add(new Double(incompleteResps));
             currMsr.add(new Double(pipelinedReqs));
             currMsr.add(new Double(serverBusy));
             currMsr.add(new Double(gets));
             currMsr.add(new Double(posts));
             currMsr.add(new Double(responses));
             currMsr.add(new Double(total10Resps));
     }
           // Called once per poll with eleven values, whichever branch ran; it is reached only
           // when at least one of the two queries succeeded.
           addNewMeasure(currMsr);
   }

}
