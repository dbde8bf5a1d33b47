import com.eg.*;
import java.util.ArrayList;

import com.eg.EgDbInfo;

public class AsAbapUsrLdTest_DD extends EgTest_DD
{
	public AsAbapUsrLdTest_DD(String instance)
	{
		super(instance);
	}

	private void doDD(String start_date, String finish_date,
		String subInst, String dbCookieInfo,
		String num_days, String produceDeviations,
		String descriptor, String ddLevel, String scaling,
		String ddType, EgTest testObj, String ddtype)
	{
		AsAbapUsrLdTest _ddtestObj = null;
		_ddtestObj = (AsAbapUsrLdTest) testObj;
		
		EgDbInfo finishObj = null;
		finishObj = new EgDbInfo("");
		int i = 0;
		boolean hasData = false;
		ArrayList currentList = null;

		String str_descriptor=new String(descriptor);

		// strip a leading '+' from the descriptor
		if(descriptor.startsWith("+")){
			str_descriptor=descriptor.substring(1,descriptor.length());
		}                

		System.out.println("doDD : " + ddtype + " : trying to get the DD for key : " + str_descriptor);
		
		// get dd resultset
		
		ArrayList ddLists = _ddtestObj.getUserDDLists(str_descriptor,ddtype);

		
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
				if(!uploadResults(start_date, finish_date, dbCookieInfo, num_days, produceDeviations, descriptor, ddLevel, scaling, ddType))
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

	public void AvgUserRespTime_dd(String start_date, String finish_date, String subInst, String BAM_Desc, String num_days, String produceDeviations, String dbCookieInfo, String ddLevel, String scaling, String ddType, EgTest testObj) {

	 doDD(start_date,finish_date, subInst, BAM_Desc,num_days,  produceDeviations, dbCookieInfo, ddLevel, scaling, ddType, testObj,"RESPTI_DD");

	}

	public void WPwaitTime_dd(String first_date, String last_date, String subInst, String BAM_Desc, String numDays, String goodTest, String newServer, String dataPath, String scale_fact, String inst_type, EgTest testObj) {

	doDD(first_date,last_date, subInst, BAM_Desc,numDays,  goodTest, newServer, dataPath, scale_fact, inst_type, testObj,"QUEUETI_DD");

	}

	public void DBReqTime_dd(String first_date, String last_date, String subInst, String BAM_Desc, String numDays, String goodTest, String newServer, String dataPath, String scale_fact, String inst_type, EgTest testObj) {

	doDD(first_date,last_date, subInst, BAM_Desc,numDays,  goodTest, newServer, dataPath, scale_fact, inst_type, testObj,"DBREQTIME_DD");

	}

	public void ExtSessMem_dd(String first_date, String last_date, String subInst, String BAM_Desc, String numDays, String goodTest, String newServer, String dataPath, String scale_fact, String inst_type, EgTest testObj) {

	doDD(first_date,last_date, subInst, BAM_Desc,numDays,  goodTest, newServer, dataPath, scale_fact, inst_type, testObj,"MEMORY_DD");

	}

	public void MaxRespTime_dd(String first_date, String last_date, String subInst, String BAM_Desc, String numDays, String goodTest, String newServer, String dataPath, String scale_fact, String inst_type, EgTest testObj) {
		doDD(first_date,last_date, subInst, BAM_Desc,numDays,  goodTest, newServer, dataPath, scale_fact, inst_type, testObj,"STEP_RESPTI_DD");
	}

	public void NewInvocations_dd(String first_date, String last_date, String subInst, String BAM_Desc, String numDays, String goodTest, String newServer, String dataPath, String scale_fact, String inst_type, EgTest testObj)
	{
		doDD(first_date,last_date, subInst, BAM_Desc,numDays,  goodTest, newServer, dataPath, scale_fact, inst_type, testObj,"NEW_TRANS_DD");
	}

}
