/*
 * Builds one configuration measure row for each entry a system command lists, and only when
 * meAgentless is false. It runs a listing command whose fields end up colon-separated, plus "lssrc
 * -S", whose lines supply a path for each name. Each row holds the name, the path or "-", three
 * "-" fields and the last token as status. An empty or missing listing, or any exception, sets
 * configError.
 */
import com.eg.*;
import com.zenrero.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class ServicesInfo_cf extends GenericTest
{
	EgUtilities	egu = null;
		
	public ServicesInfo_cf(String[] args)
	{
		super(args);
		
		setMeasureCount(7);
		setConfigInfoTestFlag(true);
		
		egu = EgUtilities.createInstance();
	}

	public void computeMeasures(Hashtable params)
	{
		// Logic to call system command and compute metric value
		if(!meAgentless)
		{
			try
			{
				// grep -v drops lines containing PID, and tr -s squeezes each run of spaces into
				// one colon, so the fields split on ':' below.
				String cmd = "lssrc -a | grep -v 'PID' | tr -s ' ' ':'";
				ArrayList svcLst = null;
				svcLst = egu.getCommandOutputLines(cmd);
				
				String sname = "";
				String ssys = "";
				String sgrp = "";
				String sstatus = "";
				
				if(svcLst == null || svcLst.size() == 0)
				{
					configError = true;
					return;
				}

				String cmd1 = new String("lssrc -S");
				ArrayList lssrc_S = egu.getCommandOutputLines(cmd1);
				if(lssrc_S == null)
				{
					lssrc_S = new ArrayList();
				}
				
				Hashtable s_s = new Hashtable();
				for(int i = 0, len = lssrc_S.size(); i < len; i++)
				{
					String x = ((String)lssrc_S.get(i)).trim();
					
					if(x == null || x.length() == 0 || x.startsWith("#"))
					{
						continue;
					}

					StringTokenizer st = new StringTokenizer(x, ":");
					
					String sub = st.nextToken().trim();
					/* the path is the first of the next three fields that starts with "/" */
					String path = st.nextToken().trim();
					// If none of the next three fields starts with "/", the third is kept. A line
					// with too few fields makes nextToken throw, and the outer catch turns that
					// into configError.
					if(!path.startsWith("/"))
					{
						path = st.nextToken();
						if(!path.startsWith("/"))
						{
							path = st.nextToken();
						}
					}
					
					s_s.put(sub, path);
				}
				
				for(int i = 0, len = svcLst.size(); i < len; i++)
				{
					String x = ((String)svcLst.get(i)).trim();
					StringTokenizer st = new StringTokenizer(x, ":");
					
					int counttoken = st.countTokens();
					
					if(counttoken > 1)
					{
						ArrayList lMData = new ArrayList();
						sname = st.nextToken();
						
						for(int j = 2; j <= counttoken; j++)
						{
							// Leaves sstatus as the last token. For "sshd:ssh:1234:active" the
							// count is 4, so the loop reads three more tokens and sstatus ends as
							// "active".
							sstatus = st.nextToken();
						}
						
						ssys = "";
						if(s_s.containsKey(sname))
						{
							ssys = (String)(s_s.get(sname));
							ssys = ssys.trim();
						}
						
						if(ssys == null || ssys.length() == 0)
						{
							ssys = "-";
						}
						
						lMData.add(sname);
						lMData.add(ssys);
						lMData.add("-");
						lMData.add("-");
						lMData.add("-");
						lMData.add(sstatus);
						
						addNewMeasure(sname, lMData);
					}					
				}
			}
			catch(Exception cException)
			{
				cException.printStackTrace();
				configError = true;
			}
		}
	}
	
	public static void main(String[] args) throws Exception
	{
		(new ServicesInfo_cf(args)).computeMeasures(new Hashtable());
	}
}
