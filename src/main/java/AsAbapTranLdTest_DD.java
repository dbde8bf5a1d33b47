/*
 * Detail-diagnosis handlers for the transaction test. Each public *_dd method forwards its
 * arguments to doDD with a fixed DD type string. doDD asks the AsAbapTranLdTest instance for rows
 * matching the descriptor. It joins each row into one line with fieldSep, adds it with addLine,
 * and uploads once after all rows are added. The host argument is accepted but never reaches the
 * upload.
 */
import com.eg.*;
import java.util.ArrayList;

import com.eg.EgDbInfo;

public class AsAbapTranLdTest_DD extends EgTest_DD
{
	public AsAbapTranLdTest_DD(String testName)
	{
		super(testName);
	}

	/**
	 * Common DD method called from all
	 */
	private void doDD(String agentId,
						   String entity, 
						   String host, 
						   String targetHost,
						   String portNo, 
						   String reportingName, 
						   String descriptor, 
						   String measureName, 
						   String testDateAndTime, 
						   String site, 
						   EgTest egTest, 
						   String ddtype){

		AsAbapTranLdTest ddtestObj = null;
		// egTest must be an AsAbapTranLdTest; any other type throws ClassCastException here.
		ddtestObj = (AsAbapTranLdTest) egTest;
		EgDbInfo egObj = null;
		// Used only to format numeric cells.
		egObj = new EgDbInfo("");
		String str_descriptor=new String(descriptor);

		// strip a leading '+' from the descriptor
		if(descriptor.startsWith("+")){
			str_descriptor=descriptor.substring(1,descriptor.length());
                       }
			System.out.println("doDD : " + ddtype + " :   trying to get the DD for key " + str_descriptor);
			// get dd resultset
			ArrayList ddLists = ddtestObj.getTransDDLists(str_descriptor,ddtype);
		
		// A null or empty result only logs; no lines are added and nothing is uploaded.
		if(ddLists!=null && ddLists.size()>=1)
		{
			System.out.println("doDD: " + ddtype + " :Got " + ddLists.size() + " DD rows" );
			boolean hasData = false;
			int colCount = 0;
			ArrayList currentList = null;
			for(int i=0; i<ddLists.size(); i++)
			{
				currentList = (ArrayList) ddLists.get(i);
				colCount=0;
				StringBuffer buff = new StringBuffer();
				// Every column except the last is followed by fieldSep, and the last is appended
				// alone, so there is no trailing separator. For example, ["SE16", 2.5, "X"] yields
				// "SE16", sep, the formatted 2.5, sep, "X". Each row needs at least one column,
				// because the get after the loop reads index 0 of a one-column row.
				for(colCount=0; colCount<currentList.size()-1; colCount++)
				{
					Object val1 = currentList.get(colCount);
					if(val1 instanceof String)
					{
						buff.append((String)val1).append(fieldSep);
					}
					else
					{
						// Any non-String cell is cast to Double; another type throws
						// ClassCastException.
						buff.append(egObj.formatValue((Double)val1).toString()).append(fieldSep);
					}
				}
				Object val1 = currentList.get(colCount);
				if(val1 instanceof String)
				{
					buff.append((String)val1);
				}
				else
				{
					buff.append(egObj.formatValue((Double)val1).toString());
				}

				String buffstr = buff.toString();
				addLine(buffstr);
				hasData=true;
			}//for

			if(hasData)
			{
				// Upload happens once, after every row has been added as a line.
				if(!uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor, measureName, testDateAndTime, site))
				{
					System.out.println("doDD : " + ddtype + " :" + str_descriptor + " : DD upload failed");
				}
				else
				{
					System.out.println("doDD : " + ddtype + " :" + str_descriptor + " : DD upload succeeded");
				}
			}
			else
			{
				System.out.println("doDD : " + ddtype + " :" + str_descriptor + " : No data to upload");
			}
		}
		else
		{
			System.out.println("doDD: " + ddtype + " : No dd for key " + str_descriptor);
		}

	}//doDD

	/**
	 * Detail diagnosis of type "RESPTI_DD".
	 */
	public void AvgUserRespTime_dd(String agentId,
								   String entity, 
								   String host, 
								   String targetHost,
								   String portNo, 
								   String reportingName, 
								   String descriptor, 
								   String measureName, 
								   String testDateAndTime, 
								   String site, 
								   EgTest egTest){

		doDD(agentId,
			 entity, 
			 host, 
			 targetHost,
			 portNo, 
			 reportingName, 
			 descriptor, 
			 measureName, 
			 testDateAndTime, 
			 site, 
			 egTest,"RESPTI_DD");
	}

	/**
	 * Detail diagnosis of type "QUEUETI_DD".
	 */
	public void WPwaitTime_dd(String agentId,
							   String entity, 
							   String host, 
							   String targetHost,
							   String portNo, 
							   String reportingName, 
							   String descriptor, 
							   String measureName, 
							   String testDateAndTime, 
							   String site, 
							   EgTest egTest){
		
		doDD(agentId,
			 entity, 
			 host, 
			 targetHost,
			 portNo, 
			 reportingName, 
			 descriptor, 
			 measureName, 
			 testDateAndTime, 
			 site, 
			 egTest,"QUEUETI_DD");
	}

	/**
	 * Detail diagnosis of type "DBREQTIME_DD".
	 */
	public void DBReqTime_dd(String agentId,
							   String entity, 
							   String host, 
							   String targetHost,
							   String portNo, 
							   String reportingName, 
							   String descriptor, 
							   String measureName, 
							   String testDateAndTime, 
							   String site, 
							   EgTest egTest){
		
		doDD(agentId,
			 entity, 
			 host, 
			 targetHost,
			 portNo, 
			 reportingName, 
			 descriptor, 
			 measureName, 
			 testDateAndTime, 
			 site, 
			 egTest,"DBREQTIME_DD");
	}

	/**
	 * Detail diagnosis of type "MEMORY_DD".
	 */
	public void ExtSessMem_dd(String agentId,
							   String entity, 
							   String host, 
							   String targetHost,
							   String portNo, 
							   String reportingName, 
							   String descriptor, 
							   String measureName, 
							   String testDateAndTime, 
							   String site, 
							   EgTest egTest){
		
		doDD(agentId,
			 entity, 
			 host, 
			 targetHost,
			 portNo, 
			 reportingName, 
			 descriptor, 
			 measureName, 
			 testDateAndTime, 
			 site, 
			 egTest,"MEMORY_DD");
	}

	/**
	 * Detail diagnosis of type "STEP_RESPTI_DD".
	 */
	public void MaxRespTime_dd(String agentId,
							   String entity, 
							   String host, 
							   String targetHost,
							   String portNo, 
							   String reportingName, 
							   String descriptor, 
							   String measureName, 
							   String testDateAndTime, 
							   String site, 
							   EgTest egTest){
		
		doDD(agentId,
			 entity, 
			 host, 
			 targetHost,
			 portNo, 
			 reportingName, 
			 descriptor, 
			 measureName, 
			 testDateAndTime, 
			 site, 
			 egTest,"STEP_RESPTI_DD");

	}

	/**
	 * Detail diagnosis of type "NEW_TRANS_DD".
	 */
	public void NewInvocations_dd(String agentId,
								   String entity, 
								   String host, 
								   String targetHost,
								   String portNo, 
								   String reportingName, 
								   String descriptor, 
								   String measureName, 
								   String testDateAndTime, 
								   String site, 
								   EgTest egTest){
		
		doDD(agentId,
			 entity, 
			 host, 
			 targetHost,
			 portNo, 
			 reportingName, 
			 descriptor, 
			 measureName, 
			 testDateAndTime, 
			 site, 
			 egTest,"NEW_TRANS_DD");

	}
}
