/*
 * Detail-diagnosis handlers for the user test. Each public *_dd method calls doDD with a fixed DD
 * type. doDD fetches rows for the descriptor from the AsAbapUsrLdTest instance, writes each row as
 * one fieldSep-joined line, and uploads once at the end. The host argument is not passed to the
 * upload.
 */
import com.eg.*;
import java.util.ArrayList;

import com.eg.EgDbInfo;

public class AsAbapUsrLdTest_DD extends EgTest_DD
{
	public AsAbapUsrLdTest_DD(String testName)
	{
		super(testName);
	}

	private void doDD(String agentId, String entity,
		String host, String targetHost,
		String portNo, String reportingName,
		String descriptor, String measureName, String testDateAndTime,
		String site, EgTest egTest, String ddtype)
	{
		AsAbapUsrLdTest _ddtestObj = null;
		// egTest must be an AsAbapUsrLdTest, or this cast throws ClassCastException.
		_ddtestObj = (AsAbapUsrLdTest) egTest;
		
		EgDbInfo finishObj = null;
		// Only used to format Double cells.
		finishObj = new EgDbInfo("");
		int i = 0;
		boolean hasData = false;
		ArrayList currentList = null;

		String str_descriptor=new String(descriptor);

		// strip a leading '+' from the descriptor
		if(descriptor.startsWith("+")){
			// "+BOB" becomes "BOB" for the lookup and logs; uploadResults gets the unstripped
			// descriptor.
			str_descriptor=descriptor.substring(1,descriptor.length());
		}                

		System.out.println("doDD : " + ddtype + " : trying to get the DD for key : " + str_descriptor);
		
		// get dd resultset
		
		ArrayList ddLists = _ddtestObj.getUserDDLists(str_descriptor,ddtype);

		
		// A null or empty result only logs "No dd" and uploads nothing.
		if(ddLists!=null && ddLists.size()>=1)
		{
			// for each row in the return
			int colCount = 0;

			System.out.println("doDD: " + ddtype + " :Got " + ddLists.size() + " DD rows");
			for(i=0; i<ddLists.size(); i++)
			{
				currentList = (ArrayList) ddLists.get(i);
				colCount=0;
				StringBuffer buff = new StringBuffer();
				// build the whole line here
				for(colCount=0; colCount<currentList.size()-1; colCount++)
				{
					// Cells before the last are each followed by fieldSep; numeric cells must be
					// Double, or the cast fails.
					Object val1 = currentList.get(colCount);
					// if string, just add to output
					if(val1 instanceof String)
					{
						buff.append((String)val1).append(fieldSep);
					}
					// else format and add
					else
					{
						buff.append(finishObj.formatValue((Double)val1).toString()).append(fieldSep);
					}
				}
				// The last cell is appended without a separator, so a row like ["BOB", 1.0] gives
				// "BOB", sep, the formatted 1.0. Rows must have at least one column for this read
				// to succeed.
				Object val1 = currentList.get(colCount); // last element
				// if string, just add to output
				if(val1 instanceof String)
				{
					buff.append((String)val1);
				}
				// else format and add
				else
				{
					buff.append(finishObj.formatValue((Double)val1).toString());
				}

				String buffstr = buff.toString();
				addLine(buffstr);
				hasData=true;
			} // for each row

			// upload results
			if(hasData)
			{
				// One upload covers all lines added above.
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
	} // doDD

	/**
	 * Detail diagnosis of type "RESPTI_DD".
	 */
	public void AvgUserRespTime_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest) {

	 doDD(agentId,entity, host, targetHost,portNo,  reportingName, descriptor, measureName, testDateAndTime, site, egTest,"RESPTI_DD");

	}

	/**
	 * Detail diagnosis of type "QUEUETI_DD".
	 */
	public void WPwaitTime_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest) {

	doDD(agentId,entity, host, targetHost,portNo,  reportingName, descriptor, measureName, testDateAndTime, site, egTest,"QUEUETI_DD");

	}

	/**
	 * Detail diagnosis of type "DBREQTIME_DD".
	 */
	public void DBReqTime_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest) {

	doDD(agentId,entity, host, targetHost,portNo,  reportingName, descriptor, measureName, testDateAndTime, site, egTest,"DBREQTIME_DD");

	}

	/**
	 * Detail diagnosis of type "MEMORY_DD".
	 */
	public void ExtSessMem_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest) {

	doDD(agentId,entity, host, targetHost,portNo,  reportingName, descriptor, measureName, testDateAndTime, site, egTest,"MEMORY_DD");

	}

	/**
	 * Detail diagnosis of type "STEP_RESPTI_DD".
	 */
	public void MaxRespTime_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest) {
		doDD(agentId,entity, host, targetHost,portNo,  reportingName, descriptor, measureName, testDateAndTime, site, egTest,"STEP_RESPTI_DD");
	}

	/**
	 * Detail diagnosis of type "NEW_TRANS_DD".
	 */
	public void NewInvocations_dd(String agentId, String entity, String host, String targetHost, String portNo, String reportingName, String descriptor, String measureName, String testDateAndTime, String site, EgTest egTest)
	{
		doDD(agentId,entity, host, targetHost,portNo,  reportingName, descriptor, measureName, testDateAndTime, site, egTest,"NEW_TRANS_DD");
	}

}
