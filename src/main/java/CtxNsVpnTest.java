/*
 * Turns a snapshot of 32 cumulative counters into differences from the previous run.
 * computeMeasures calls collectMetrics, then looks up the list stored under reportingName in
 * vpnHash. It converts each Long to a double (-5.0 for null), subtracts the values kept from the
 * last run, and hands the 32 results to addNewMeasure in index order. prevValueList is the only
 * field this class keeps between calls. It is replaced with this run's raw values after each pass
 * and cleared when no usable snapshot exists, so the first run, or the first run after a gap,
 * yields -1 for every measure.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsVpnTest extends CtxNsTestBase
{
	/**
	 * Holds 32 doubles from the last full run, in the same index order as vpnList. An empty list,
	 * which is both the starting state and the state after a missing snapshot, makes every
	 * difference come out -1 on the next run.
	 */
	private ArrayList prevValueList = new ArrayList();
	/**
	 * Passes the arguments to the base class, hands the measureCount value it sees to
	 * setMeasureCount, and sets isNewDynamicInfoTest.
	 */
	public CtxNsVpnTest( String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}


    /**
     * The params table is not read here. Any exception, including a ClassCastException from an
     * entry of the wrong type, is printed, logged and swallowed. If it comes before the history is
     * rebuilt, prevValueList stays as it was.
     */
    public void computeMeasures( Hashtable params)
    {
       	try
       	{
       		// Runs before vpnHash is read, so the lookup below sees whatever state this call
       		// leaves.
       		collectMetrics();
       		ArrayList vpnList = null;
			// Only the entry for this test's own reportingName is used; a null table or a missing
			// key leaves vpnList null.
			if((vpnHash != null) && (vpnHash.containsKey(reportingName)))
				vpnList = (ArrayList)vpnHash.get(reportingName);
       		// Fewer than 32 entries counts as no snapshot. The history is dropped and nothing is
       		// added, so the next full run starts over with -1 results instead of subtracting
       		// values from before the gap.
       		if((vpnList == null) || (vpnList.size() < 32)) {
       			prevValueList = new ArrayList();
	       		return;
       		}
     		// Each entry must be a Long or null, because any other type throws ClassCastException
     		// into the outer catch. Entries past index 31 are ignored.
     		Long l0= (Long)vpnList.get(0);
     		Long l1= (Long)vpnList.get(1);
     		Long l2= (Long)vpnList.get(2);
     		Long l3= (Long)vpnList.get(3);
     		Long l4= (Long)vpnList.get(4);
     		Long l5= (Long)vpnList.get(5);
     		Long l6= (Long)vpnList.get(6);
     		Long l7= (Long)vpnList.get(7);
     		Long l8= (Long)vpnList.get(8);
     		Long l9= (Long)vpnList.get(9);
     		Long l10= (Long)vpnList.get(10);
     		Long l11= (Long)vpnList.get(11);
     		Long l12= (Long)vpnList.get(12);
     		Long l13= (Long)vpnList.get(13);
     		Long l14= (Long)vpnList.get(14);
     		Long l15= (Long)vpnList.get(15);
     		Long l16= (Long)vpnList.get(16);
     		Long l17= (Long)vpnList.get(17);
     		Long l18= (Long)vpnList.get(18);
     		Long l19= (Long)vpnList.get(19);
     		Long l20= (Long)vpnList.get(20);
     		Long l21= (Long)vpnList.get(21);
     		Long l22= (Long)vpnList.get(22);
     		Long l23= (Long)vpnList.get(23);
     		Long l24= (Long)vpnList.get(24);
     		Long l25= (Long)vpnList.get(25);
     		Long l26= (Long)vpnList.get(26);
     		Long l27= (Long)vpnList.get(27);
     		Long l28= (Long)vpnList.get(28);
     		Long l29= (Long)vpnList.get(29);
     		Long l30= (Long)vpnList.get(30);
     		Long l31= (Long)vpnList.get(31);
     		
     		// A null counter becomes -5.0. Because it is negative, it forces -1 for that index in
     		// this run, and because it is stored as the previous value, it forces -1 again in the
     		// next run. For example, l3 null gives a3 = -5.0, so rateRxARPFlows is -1 both times.
     		double a0 = (l0!=null)?l0.doubleValue():-5.0;
     		double a1 = (l1!=null)?l1.doubleValue():-5.0;
     		double a2 = (l2!=null)?l2.doubleValue():-5.0;
     		double a3 = (l3!=null)?l3.doubleValue():-5.0;
     		double a4 = (l4!=null)?l4.doubleValue():-5.0;
     		double a5 = (l5!=null)?l5.doubleValue():-5.0;
     		double a6 = (l6!=null)?l6.doubleValue():-5.0;
     		double a7 = (l7!=null)?l7.doubleValue():-5.0;
     		double a8 = (l8!=null)?l8.doubleValue():-5.0;
     		double a9 = (l9!=null)?l9.doubleValue():-5.0;
     		double a10 = (l10!=null)?l10.doubleValue():-5.0;
     		double a11 = (l11!=null)?l11.doubleValue():-5.0;
     		double a12 = (l12!=null)?l12.doubleValue():-5.0;
     		double a13 = (l13!=null)?l13.doubleValue():-5.0;
     		double a14 = (l14!=null)?l14.doubleValue():-5.0;
     		double a15 = (l15!=null)?l15.doubleValue():-5.0;
     		double a16 = (l16!=null)?l16.doubleValue():-5.0;
     		double a17 = (l17!=null)?l17.doubleValue():-5.0;
     		double a18 = (l18!=null)?l18.doubleValue():-5.0;
     		double a19 = (l19!=null)?l19.doubleValue():-5.0;
     		double a20 = (l20!=null)?l20.doubleValue():-5.0;
     		double a21 = (l21!=null)?l21.doubleValue():-5.0;
     		double a22 = (l22!=null)?l22.doubleValue():-5.0;
     		double a23 = (l23!=null)?l23.doubleValue():-5.0;
     		double a24 = (l24!=null)?l24.doubleValue():-5.0;
     		double a25 = (l25!=null)?l25.doubleValue():-5.0;
     		double a26 = (l26!=null)?l26.doubleValue():-5.0;
     		double a27 = (l27!=null)?l27.doubleValue():-5.0;
     		double a28 = (l28!=null)?l28.doubleValue():-5.0;
     		double a29 = (l29!=null)?l29.doubleValue():-5.0;
     		double a30 = (l30!=null)?l30.doubleValue():-5.0;
     		double a31 = (l31!=null)?l31.doubleValue():-5.0;
     		
			// -1 marks "no previous value", which the negative checks below turn into a -1 result.
			double prevVal0 = -1;
			double prevVal1 = -1;
			double prevVal2 = -1;
			double prevVal3 = -1;
			double prevVal4 = -1;
			double prevVal5 = -1;
			double prevVal6 = -1;
			double prevVal7 = -1;
			double prevVal8 = -1;
			double prevVal9 = -1;
			double prevVal10 = -1;
			double prevVal11 = -1;
			double prevVal12 = -1;
			double prevVal13 = -1;
			double prevVal14 = -1;
			double prevVal15 = -1;
			double prevVal16 = -1;
			double prevVal17 = -1;
			double prevVal18 = -1;
			double prevVal19 = -1;
			double prevVal20 = -1;
			double prevVal21 = -1;
			double prevVal22 = -1;
			double prevVal23 = -1;
			double prevVal24 = -1;
			double prevVal25 = -1;
			double prevVal26 = -1;
			double prevVal27 = -1;
			double prevVal28 = -1;
			double prevVal29 = -1;
			double prevVal30 = -1;
			double prevVal31 = -1;
     		// History is used only when all 32 slots are present. Every slot holds a Double, since
     		// this method fills the list with Doubles and nowhere else adds to it.
     		if((prevValueList != null) && (prevValueList.size() >= 32))
     		{	
     			prevVal0 = ((Double)prevValueList.get(0)).doubleValue();
     			prevVal1 = ((Double)prevValueList.get(1)).doubleValue();
     			prevVal2 = ((Double)prevValueList.get(2)).doubleValue();
     			prevVal3 = ((Double)prevValueList.get(3)).doubleValue();
     			prevVal4 = ((Double)prevValueList.get(4)).doubleValue();
     			prevVal5 = ((Double)prevValueList.get(5)).doubleValue();
     			prevVal6 = ((Double)prevValueList.get(6)).doubleValue();
     			prevVal7 = ((Double)prevValueList.get(7)).doubleValue();
     			prevVal8 = ((Double)prevValueList.get(8)).doubleValue();
     			prevVal9 = ((Double)prevValueList.get(9)).doubleValue();
     			prevVal10 = ((Double)prevValueList.get(10)).doubleValue();
     			prevVal11 = ((Double)prevValueList.get(11)).doubleValue();
     			prevVal12 = ((Double)prevValueList.get(12)).doubleValue();
     			prevVal13 = ((Double)prevValueList.get(13)).doubleValue();
     			prevVal14 = ((Double)prevValueList.get(14)).doubleValue();
     			prevVal15 = ((Double)prevValueList.get(15)).doubleValue();
     			prevVal16 = ((Double)prevValueList.get(16)).doubleValue();
     			prevVal17 = ((Double)prevValueList.get(17)).doubleValue();
     			prevVal18 = ((Double)prevValueList.get(18)).doubleValue();
     			prevVal19 = ((Double)prevValueList.get(19)).doubleValue();
     			prevVal20 = ((Double)prevValueList.get(20)).doubleValue();
     			prevVal21 = ((Double)prevValueList.get(21)).doubleValue();
     			prevVal22 = ((Double)prevValueList.get(22)).doubleValue();
     			prevVal23 = ((Double)prevValueList.get(23)).doubleValue();
     			prevVal24 = ((Double)prevValueList.get(24)).doubleValue();
     			prevVal25 = ((Double)prevValueList.get(25)).doubleValue();
     			prevVal26 = ((Double)prevValueList.get(26)).doubleValue();
     			prevVal27 = ((Double)prevValueList.get(27)).doubleValue();
     			prevVal28 = ((Double)prevValueList.get(28)).doubleValue();
     			prevVal29 = ((Double)prevValueList.get(29)).doubleValue();
     			prevVal30 = ((Double)prevValueList.get(30)).doubleValue();
     			prevVal31 = ((Double)prevValueList.get(31)).doubleValue();
     		}
     		// Each of these is overwritten by one of the checks below, so the -5.0 starting values
     		// never reach addNewMeasure.
     		double ratePktsReceived= -5.0;
     		double rateRxTotalFlows= -5.0;
     		double rateRxInterfaceDroppedFlows= -5.0;
     		double rateRxARPFlows= -5.0;
     		double rateRxMulticastFlows= -5.0;
     		double rateRxIPv6TunnelledFlows= -5.0;
     		double rateRxARPRequests= -5.0;
     		double rateRxMulticastDatagrams= -5.0;
     		double rateRxIPv6TunnelledPackets= -5.0;
     		double rateRxARPReplies= -5.0;
     		double rateOctetsReceived= -5.0;
     		double rateRxInterfaceDroppedPackets= -5.0;
     		double rateRxMulticastOctets= -5.0;
     		double rateRxTotalSystemFlows= -5.0;
     		double rateARPPackets= -5.0;
     		double rateARPPacketsSpoofed= -5.0;
     		double rateTotalOctetsReceived= -5.0;
     		double rateTxPackets= -5.0;
     		double rateTxIPv6TunnelledPackets= -5.0;
     		double rateTxICMPPackets= -5.0;
     		double rateTxUDPPackets= -5.0;
     		double rateTxOctets= -5.0;
     		double rateTxIPv6TunnelledOctets= -5.0;
     		double rateTxICMPOctets= -5.0;
     		double rateTxUDPOctets= -5.0;
     		double rateCounter25= -5.0;
     		double rateCounter26= -5.0;
     		double rateCounter27= -5.0;
     		double rateCounter28= -5.0;
     		double rateCounter29= -5.0;
     		double rateCounter30= -5.0;
     		double rateCounter31= -5.0;

		   	// Each result is the plain difference between this run and the last, not divided by
		   	// time. It becomes -1 when timeSinceLastTest is negative or either side is negative,
		   	// and the same rule repeats for indices 1 to 31. For example, a0 = 1500 and prevVal0 =
		   	// 1200 give 300, while a first run with prevVal0 = -1 gives -1. A counter that falls
		   	// below its previous value produces a negative difference that is passed on as is.
		   	if((timeSinceLastTest < 0) ||(prevVal0 < 0) ||(a0 < 0)){ratePktsReceived=-1;}else{ratePktsReceived= (a0 - prevVal0) ;}
		   	if((timeSinceLastTest < 0) ||(prevVal1 < 0) ||(a1 < 0)){rateRxTotalFlows=-1;}else{rateRxTotalFlows= (a1 - prevVal1) ;}
			if((timeSinceLastTest < 0) ||(prevVal2 < 0) ||(a2 < 0)){rateRxInterfaceDroppedFlows=-1;}else{rateRxInterfaceDroppedFlows= (a2 - prevVal2) ;}
			if((timeSinceLastTest < 0) ||(prevVal3 < 0) ||(a3 < 0)){rateRxARPFlows=-1;}else{rateRxARPFlows= (a3 - prevVal3) ;}
			if((timeSinceLastTest < 0) ||(prevVal4 < 0) ||(a4 < 0)){rateRxMulticastFlows=-1;}else{rateRxMulticastFlows= (a4 - prevVal4) ;}
			if((timeSinceLastTest < 0) ||(prevVal5 < 0) ||(a5 < 0)){rateRxIPv6TunnelledFlows=-1;}else{rateRxIPv6TunnelledFlows= (a5 - prevVal5) ;}
			if((timeSinceLastTest < 0) ||(prevVal6 < 0) ||(a6 < 0)){rateRxARPRequests=-1;}else{rateRxARPRequests= (a6 - prevVal6) ;}
			if((timeSinceLastTest < 0) ||(prevVal7 < 0) ||(a7 < 0)){rateRxMulticastDatagrams=-1;}else{rateRxMulticastDatagrams= (a7 - prevVal7) ;}
			if((timeSinceLastTest < 0) ||(prevVal8 < 0) ||(a8 < 0)){rateRxIPv6TunnelledPackets=-1;}else{rateRxIPv6TunnelledPackets= (a8 - prevVal8) ;}
			if((timeSinceLastTest < 0) ||(prevVal9 < 0) ||(a9 < 0)){rateRxARPReplies=-1;}else{rateRxARPReplies= (a9 - prevVal9) ;}
			if((timeSinceLastTest < 0) ||(prevVal10 < 0) ||(a10 < 0)){rateOctetsReceived=-1;}else{rateOctetsReceived= (a10 - prevVal10) ;}
			if((timeSinceLastTest < 0) ||(prevVal11 < 0) ||(a11 < 0)){rateRxInterfaceDroppedPackets=-1;}else{rateRxInterfaceDroppedPackets= (a11 - prevVal11) ;}
			if((timeSinceLastTest < 0) ||(prevVal12 < 0) ||(a12 < 0)){rateRxMulticastOctets=-1;}else{rateRxMulticastOctets= (a12 - prevVal12) ;}
			if((timeSinceLastTest < 0) ||(prevVal13 < 0) ||(a13 < 0)){rateRxTotalSystemFlows=-1;}else{rateRxTotalSystemFlows= (a13 - prevVal13) ;}
			if((timeSinceLastTest < 0) ||(prevVal14 < 0) ||(a14 < 0)){rateARPPackets=-1;}else{rateARPPackets= (a14 - prevVal14) ;}
			if((timeSinceLastTest < 0) ||(prevVal15 < 0) ||(a15 < 0)){rateARPPacketsSpoofed=-1;}else{rateARPPacketsSpoofed= (a15 - prevVal15) ;}
			if((timeSinceLastTest < 0) ||(prevVal16 < 0) ||(a16 < 0)){rateTotalOctetsReceived=-1;}else{rateTotalOctetsReceived= (a16 - prevVal16) ;}
			if((timeSinceLastTest < 0) ||(prevVal17 < 0) ||(a17 < 0)){ rateTxPackets=-1; }else{ rateTxPackets= (a17 - prevVal17) ;}
			if((timeSinceLastTest < 0) ||(prevVal18 < 0) ||(a18 < 0)){ rateTxIPv6TunnelledPackets=-1; }else{ rateTxIPv6TunnelledPackets= (a18 - prevVal18) ;}
			if((timeSinceLastTest < 0) ||(prevVal19 < 0) ||(a19 < 0)){ rateTxICMPPackets=-1; }else{ rateTxICMPPackets= (a19 - prevVal19) ;}
			if((timeSinceLastTest < 0) ||(prevVal20 < 0) ||(a20 < 0)){ rateTxUDPPackets=-1; }else{ rateTxUDPPackets= (a20 - prevVal20) ;}
			if((timeSinceLastTest < 0) ||(prevVal21 < 0) ||(a21 < 0)){ rateTxOctets=-1; }else{ rateTxOctets= (a21 - prevVal21) ;}
			if((timeSinceLastTest < 0) ||(prevVal22 < 0) ||(a22 < 0)){ rateTxIPv6TunnelledOctets=-1; }else{ rateTxIPv6TunnelledOctets= (a22 - prevVal22) ;}
			if((timeSinceLastTest < 0) ||(prevVal23 < 0) ||(a23 < 0)){ rateTxICMPOctets=-1; }else{ rateTxICMPOctets= (a23 - prevVal23) ;}
			if((timeSinceLastTest < 0) ||(prevVal24 < 0) ||(a24 < 0)){ rateTxUDPOctets=-1; }else{ rateTxUDPOctets= (a24 - prevVal24) ;}
			if((timeSinceLastTest < 0) ||(prevVal25 < 0) ||(a25 < 0)){ rateCounter25=-1; }else{ rateCounter25= (a25 - prevVal25) ;}
			if((timeSinceLastTest < 0) ||(prevVal26 < 0) ||(a26 < 0)){ rateCounter26=-1; }else{ rateCounter26= (a26 - prevVal26) ;}
			if((timeSinceLastTest < 0) ||(prevVal27 < 0) ||(a27 < 0)){ rateCounter27=-1; }else{ rateCounter27= (a27 - prevVal27) ;}
			if((timeSinceLastTest < 0) ||(prevVal28 < 0) ||(a28 < 0)){ rateCounter28=-1; }else{ rateCounter28= (a28 - prevVal28) ;}
			if((timeSinceLastTest < 0) ||(prevVal29 < 0) ||(a29 < 0)){ rateCounter29=-1; }else{ rateCounter29= (a29 - prevVal29) ;}
			if((timeSinceLastTest < 0) ||(prevVal30 < 0) ||(a30 < 0)){ rateCounter30=-1; }else{ rateCounter30= (a30 - prevVal30) ;}
			if((timeSinceLastTest < 0) ||(prevVal31 < 0) ||(a31 < 0)){ rateCounter31=-1; }else{ rateCounter31= (a31 - prevVal31) ;}

			// History is rebuilt from this run's raw values only after all differences are taken,
			// so the next run compares against them. Null counters are stored as -5.0 rather than
			// skipped, which keeps all 32 positions aligned.
			prevValueList = new ArrayList();
     		prevValueList.add(new Double(a0));
     		prevValueList.add(new Double(a1));
     		prevValueList.add(new Double(a2));
     		prevValueList.add(new Double(a3));
     		prevValueList.add(new Double(a4));
     		prevValueList.add(new Double(a5));
     		prevValueList.add(new Double(a6));
     		prevValueList.add(new Double(a7));
     		prevValueList.add(new Double(a8));
     		prevValueList.add(new Double(a9));
     		prevValueList.add(new Double(a10));
     		prevValueList.add(new Double(a11));
     		prevValueList.add(new Double(a12));
     		prevValueList.add(new Double(a13));
     		prevValueList.add(new Double(a14));
     		prevValueList.add(new Double(a15));
     		prevValueList.add(new Double(a16));
     		prevValueList.add(new Double(a17));
     		prevValueList.add(new Double(a18));
     		prevValueList.add(new Double(a19));
     		prevValueList.add(new Double(a20));
     		prevValueList.add(new Double(a21));
     		prevValueList.add(new Double(a22));
     		prevValueList.add(new Double(a23));
     		prevValueList.add(new Double(a24));
     		prevValueList.add(new Double(a25));
     		prevValueList.add(new Double(a26));
     		prevValueList.add(new Double(a27));
     		prevValueList.add(new Double(a28));
     		prevValueList.add(new Double(a29));
     		prevValueList.add(new Double(a30));
     		prevValueList.add(new Double(a31));



     		// Results go in the same 0 to 31 order as the raw counters, and the trailing index
     		// comments match each position to its source counter. Inserting or reordering an entry
     		// shifts every later position.
     		ArrayList als = new ArrayList();

			als.add(new Double(ratePktsReceived));//0
			als.add(new Double(rateRxTotalFlows));//1
			als.add(new Double(rateRxInterfaceDroppedFlows));//2
			als.add(new Double(rateRxARPFlows));//3
			als.add(new Double(rateRxMulticastFlows));//4
			als.add(new Double(rateRxIPv6TunnelledFlows));//5
			als.add(new Double(rateRxARPRequests));//6
			als.add(new Double(rateRxMulticastDatagrams));//7
			als.add(new Double(rateRxIPv6TunnelledPackets));//8
			als.add(new Double(rateRxARPReplies));//9
			als.add(new Double(rateOctetsReceived));//10
			als.add(new Double(rateRxInterfaceDroppedPackets));//11
			als.add(new Double(rateRxMulticastOctets));//12
			als.add(new Double(rateRxTotalSystemFlows));//13
			als.add(new Double(rateARPPackets));//14
			als.add(new Double(rateARPPacketsSpoofed));//15
			als.add(new Double(rateTotalOctetsReceived));//16
			als.add(new Double(rateTxPackets));//17
			als.add(new Double(rateTxIPv6TunnelledPackets));//18
			als.add(new Double(rateTxICMPPackets));//19
			als.add(new Double(rateTxUDPPackets));//20
			als.add(new Double(rateTxOctets));//21
			als.add(new Double(rateTxIPv6TunnelledOctets));//22
			als.add(new Double(rateTxICMPOctets));//23
			als.add(new Double(rateTxUDPOctets));//24
			als.add(new Double(rateCounter25));//25
			als.add(new Double(rateCounter26));//26
			als.add(new Double(rateCounter27));//27
			als.add(new Double(rateCounter28));//28
			als.add(new Double(rateCounter29));//29
			als.add(new Double(rateCounter30));//30
			als.add(new Double(rateCounter31));//31

			// Reached only when a full snapshot existed, because of the early return above; a run
			// without usable data adds no measure list at all.
			addNewMeasure(als);
		}catch(Exception e){
			// Reports the failure three ways: on standard output, in the error log with the full
			// stack trace, and on standard error through printStackTrace.
			System.out.println("[CtxNsVpnTest] Exception occured while calling the computeMeasures method "+e);
		  	logToErrorFile("ERROR", "CtxNsVpnTest", EgInstallInfo.getStackTraceAsString(e));
		  	e.printStackTrace();
		 }
	}//end of computeMeasures
}
