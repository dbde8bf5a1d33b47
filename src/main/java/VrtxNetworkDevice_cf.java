/*
 * Collects two MAC addresses and one text field for each row of the first column, and reports them
 * as configuration values keyed by that column's value. Four tables are fetched through getMeasure
 * and joined by row key. convertMACAddress turns each MAC value from whitespace-separated numbers
 * into colon-separated, two-digit lowercase hex. main runs one pass from command-line arguments.
 */
import com.eg.*;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class VrtxNetworkDevice_cf extends EgSnmpGenericTest
{

	/**
	 * Set to false after the first empty poll and never reset, so the empty-result error is logged
	 * once per instance.
	 */
	boolean isFirst=true;
	public VrtxNetworkDevice_cf (String args[])
	{
		super(args);
		setMeasureCount(4);
		setConfigInfoTestFlag(true);
		/* Read SNMP connection parameters */
		snmpPortNo	=	getValueForParam("snmpPort");
		snmpVersion =	getValueForParam("snmpVersion");
		community	=	getValueForParam("snmpCommunity");
		isNewDynamicInfoTest=true;
	}

	public void computeMeasures(Hashtable params)
	{
		try
		{
			String oidProvider	=	".1.3.6.1.4.1.674.10892.5.4.1100.90.1.30.1";
			String fqdd				=	".1.3.6.1.4.1.674.10892.5.4.1100.90.1.6.1";
			String mac_address1=".1.3.6.1.4.1.674.10892.5.4.1100.90.1.15.1";
			String mac_address2=".1.3.6.1.4.1.674.10892.5.4.1100.90.1.16.1";


			Hashtable ht = getMeasure(oidProvider);
			Hashtable fqddht =	getMeasure(fqdd);

			Hashtable mac_address1_Ht=	getMeasure(mac_address1);
			Hashtable mac_address2_Ht=	getMeasure(mac_address2);

			if(ht==null || ht.size()==0)
			{
				if(isFirst)
				{
					logToErrorFile("Error :","VrtxNetworkDevice_cf error occured in getMeasure for targetHost:",targetHost);
					isFirst=false;
				}
				return;
			}
			Enumeration keyEnum	=	ht.keys();
			while(keyEnum.hasMoreElements())
			{
				String powerUniConfigIndex	= (String)keyEnum.nextElement();
				String provider=(String)ht.get(powerUniConfigIndex);
				String fqddval=(String)fqddht.get(powerUniConfigIndex);


				String mac_addr1_val = (String)mac_address1_Ht.get(powerUniConfigIndex);
				// The raw value is replaced in place, so only the formatted form reaches the
				// measure list.
				mac_addr1_val = convertMACAddress(mac_addr1_val);
				String mac_addr2_val = (String)mac_address2_Ht.get(powerUniConfigIndex);
				mac_addr2_val = convertMACAddress(mac_addr2_val);

				System.out.println("[VrtxNICMacAdrssTest_cf]==>"+mac_addr1_val);
				System.out.println("[VrtxNICMacAdrssTest_cf]==>"+mac_addr2_val);
				System.out.println("[VrtxNICMacAdrssTest_cf]==>"+fqddval);

				List measureList=new ArrayList();

				// Three entries are added in this order: first MAC, second MAC, then the text from
				// the second column.
				measureList.add(mac_addr1_val);
				measureList.add(mac_addr2_val);
				measureList.add(fqddval);
				System.out.println("PortNumber "+provider+"Measurelist "+measureList);

				addNewMeasure(provider,measureList);

			}
		}catch(Exception e){e.printStackTrace();}
	}

	private Hashtable getMeasure(String oid)
	{
		boolean status=runSnmpCmdForOid(oid);
		String outOid="";
		String outValue="";
		Hashtable ht=new Hashtable();
		if(status)
		{
			for (int i = 0; i < lhs.length; i++)
			{
				// lhs entries that start with a dot are skipped. Each other entry is keyed to the
				// rhs value at the same index, with empty values stored as "-".
				if(!(lhs[i].startsWith(".")))
				{
					String outKey=lhs[i];
					String outVal=rhs[i];
					if(outVal.length()==0 || outVal==null)  outVal="-";
					ht.put(outKey,outVal);
				}
			}
		}
		return ht;
	}

	public static void main(String[] args)
	{
		VrtxNetworkDevice_cf temp=new VrtxNetworkDevice_cf(args);
		Hashtable ht=new Hashtable();
		temp.computeMeasures(ht);
	}

	/* Turns space-separated decimal byte values into a colon-separated hex MAC address */
	private String convertMACAddress(String string)
	{
		// Stays null when the input has no tokens, so an empty or all-whitespace string returns
		// null.
		String out=null;
		StringTokenizer st=new StringTokenizer(string);
		int i=0;
		while(st.hasMoreTokens())
		{
			// Integer.decode reads decimal tokens and also 0x-prefixed hex and leading-zero octal.
			// For example, "0 26 185 1" becomes "00:1a:b9:01".
			int decCon=Integer.decode(st.nextToken());
			// The first byte starts the string, and each later byte is prefixed with a colon.
			if(i==0)
			out=""+String.format("%02x",decCon);
			else
			out+=":"+String.format("%02x",decCon);
			i++;
		}
		return out;
	}


}
