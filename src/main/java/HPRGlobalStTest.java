/*
 * Polls seven scalar values over SNMP and reports the first value together with the change in the
 * other six since the previous successful poll. Each poll fills curList with six values, two of
 * them divided by 1048576, and compares them position by position with preList from the previous
 * poll through getDiff. On the first successful poll there is nothing to compare, so those six
 * columns are reported as -5.0. Because curList and preList carry over between calls, the same
 * object must be reused across polls for the differences to be produced.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class HPRGlobalStTest extends EgSnmpGenericTest {

	/**
	 * Lets the no-data info message be logged only once for this object.
	 */
	boolean isFirst=true;
	/**
	 * Divisor of 1024 * 1024 used to scale two of the polled values; for example 5242880 becomes
	 * 5.0.
	 */
	double byteToMb = 1024 * 1024;
	double recvdData = 0.0;
	double txmdData = 0.0;
	/**
	 * Holds the six values of the current poll; positions 0 to 5 must mean the same thing here as
	 * in preList.
	 */
	private ArrayList curList=new ArrayList(); 
	/**
	 * Holds the six values of the last successful poll; it is empty until the first successful
	 * poll completes.
	 */
	private ArrayList preList=new ArrayList(); 



	public HPRGlobalStTest(String args[]) {
		super(args);
		setMeasureCount(7);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable params) {
		try {

				double cpuUtil=getMeasure(".1.3.6.1.4.1.25506.2.30.1.3.1");
				// A first value of 0 or below, including the 0 that getMeasure returns when the
				// request fails, skips the poll and leaves preList untouched, so the next good
				// poll is still compared with the last good sample.
				if(cpuUtil>0){
	
				double uptime=getMeasure(".1.3.6.1.4.1.25506.2.30.1.3.2");
				double percent=getMeasure(".1.3.6.1.4.1.25506.2.30.1.3.3");
				double temprature=getMeasure(".1.3.6.1.4.1.25506.2.30.1.3.4");
				double swapMemoryDataTx1=getMeasure(".1.3.6.1.4.1.25506.2.30.1.3.9");
				double rsetTxCount=getMeasure(".1.3.6.1.4.1.25506.2.30.1.3.10");
				double rsetRxCount=getMeasure(".1.3.6.1.4.1.25506.2.30.1.3.11");

				
				double recvdDataTmp = uptime / byteToMb;
				recvdData  = recvdDataTmp;
				double swapMemoryDataTx1Tmp=swapMemoryDataTx1/byteToMb;
				txmdData=swapMemoryDataTx1Tmp;
		
				this.curList.add(new Double(recvdData));
				this.curList.add(new Double(percent));
				this.curList.add(new Double(temprature));

				this.curList.add(new Double(txmdData));
				this.curList.add(new Double(rsetTxCount));
				this.curList.add(new Double(rsetRxCount));


			if (this.curList != null && this.curList.size() > 0){
	
					// Taken only from the second successful poll on, once preList has its six
					// values.
					if (this.preList != null && this.preList.size() > 0) {
							double curRecvdData = ((Double)this.curList.get(0)).doubleValue();
							double curTotUtilCpuPer = ((Double)this.curList.get(1)).doubleValue();
							double curAvgUtilL1CpuPer =((Double)this.curList.get(2)).doubleValue();

							double curTxmdData = ((Double)this.curList.get(3)).doubleValue();
							double curRsetTxCount = ((Double)this.curList.get(4)).doubleValue();
							double curRsetRxCount = ((Double)this.curList.get(5)).doubleValue();


							double preRecvdData = ((Double)this.preList.get(0)).doubleValue();
							double preTotUtilCpuPer = ((Double)this.preList.get(1)).doubleValue();
							double preAvgUtilL1CpuPer = ((Double)this.preList.get(2)).doubleValue();

							double preTxmdData = ((Double)this.preList.get(3)).doubleValue();
							double preRsetTxCount = ((Double)this.preList.get(4)).doubleValue();
							double preRsetRxCount = ((Double)this.preList.get(5)).doubleValue();


							double rxDataRate = -5.0D;
							double txDataRate = -5.0D;
							
							double varCpuUtilInterval = -5.0D;
							double varCpuUtilInterruptInterval = -5.0D;
							double varCpuUtilContextSwInterval = -5.0D;
							double varCpuUtilIdleInterval = -5.0D;


							// Each difference pairs the same list position from both polls, for
							// example position 0 now 7.5 and before 5.0 gives 2.5.
							double diffInReceivedData = getDiff(curRecvdData, preRecvdData);
							double diffInCpuUtilPer = getDiff(curTotUtilCpuPer, preTotUtilCpuPer);
							double diffInAlItruPer = getDiff(curAvgUtilL1CpuPer, preAvgUtilL1CpuPer);
							double diffInTransferedData = getDiff(curTxmdData, preTxmdData);
							double diffInAlConSWCnt=getDiff(curRsetTxCount,preRsetTxCount);
							double diffInRsetRxRCnt=getDiff(curRsetRxCount,preRsetRxCount);

							rxDataRate = diffInReceivedData;
							txDataRate = diffInTransferedData;
						
							varCpuUtilInterval = diffInCpuUtilPer;
							varCpuUtilInterruptInterval = diffInAlItruPer;
							varCpuUtilContextSwInterval =diffInAlConSWCnt;
							varCpuUtilIdleInterval=diffInRsetRxRCnt;

	
							// Column order is the first polled value, then the differences for
							// list positions 0 to 5 in that order, which must match the measure
							// layout set up for this test.
							ArrayList measureList = new ArrayList();
								measureList.add(new Double(cpuUtil));
								measureList.add(new Double(rxDataRate));
								measureList.add(new Double(varCpuUtilInterval));
								measureList.add(new Double(varCpuUtilInterruptInterval));
								measureList.add(new Double(txDataRate));
								measureList.add(new Double(varCpuUtilContextSwInterval));
								measureList.add(new Double(varCpuUtilIdleInterval));
						
							addNewMeasure(measureList);
						}else{
							// The first successful poll reports the current first value and -5.0
							// for all six difference columns.
							ArrayList measureList = new ArrayList();
								measureList.add(new Double(cpuUtil));
								measureList.add(new Double(-5.0));
								measureList.add(new Double(-5.0));
	
								measureList.add(new Double(-5.0));
								measureList.add(new Double(-5.0));
								measureList.add(new Double(-5.0));
								measureList.add(new Double(-5.0));
							addNewMeasure(measureList);
						}
					// preList now refers to this poll's list, which is why curList must not keep
					// being appended to.
					preList=curList;
					// start a fresh list so the next poll is compared against this one
					curList=new ArrayList();
				}
		}else{
			if(isFirst){
				logToErrorFile("Info :","HPRGlobalStTest error occured in getMeasure for targetHost:",targetHost);
				isFirst=false;
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	/**
	 * Returns cur minus pre only when pre is at least 0 and cur has not dropped below it; for
	 * example cur 12, pre 10 gives 2, while cur 3, pre 10 or a pre of -5.0 gives -5.0.
	 */
	private double getDiff(double curVal, double preVal)
	{
		double diff = -5.0D;
		if ((preVal >= 0.0D) && (curVal >= preVal)) {
			diff = curVal - preVal;
		}
		return diff;
	}
	

	
	public double getMeasure(String oid) {
		boolean retStatus = runSnmpCmdForOid(oid);

		String snmpVal = "";
		// Starts at 0, so a failed SNMP request returns 0, which computeMeasures treats as no
		// data.
		double retVal = 0;
		try {
			if (retStatus) {
				for (int i = 0; i < lhs.length; i++) {
					snmpVal = rhs[i];
					// An empty or blank value gives -5.0; a non-numeric one throws, is logged by
					// the catch below, and leaves retVal at its previous value.
					if(snmpVal !=null && snmpVal.trim().length()>0){
						retVal = Double.parseDouble(snmpVal);
					}else{
						retVal=-5.0;
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error:","HPRGlobalStTest error occured in getMeasure",e.toString());
			e.printStackTrace();
		}
		return retVal;
	}


	


	public static void main(String args[]) {
		
		
		HPRGlobalStTest fDTest = new HPRGlobalStTest(args);
		fDTest.computeMeasures(new Hashtable());
		
	}
}
