/*
 * Reads the modes entry stored under reportingName, requires at least nineteen values cast as
 * strings, and reports them as one row through addNewMeasure in the order read. Each null or empty
 * string becomes "-" so every row position is filled; no value is otherwise checked or changed. A
 * missing or short entry, or a non-string value that fails its cast, sets configError and adds
 * nothing.
 */
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsSetModes_cf extends CtxNsConfigTestBase
{
	public CtxNsSetModes_cf(String[] args)
	{
		super(args);

		// The info-test flag is set false here, as in the other single-entry tests, while the SNMP
		// tests in this set pass true.
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false) ;
	}

	public void computeMeasures(Hashtable params)
	{
		try
		{
			collectMetrics() ;
			ArrayList settings = null ;

			if((modesHash != null) && modesHash.containsKey(reportingName))
				settings = (ArrayList) modesHash.get(reportingName) ;


			// Nineteen matches positions 0 to 18 read below, so every get is in range once this
			// check passes.
			if((settings == null) || (settings.size() < 19))
			{
				configError = true ;
				return ;
			}

			String opt  = (String) settings.get(0) ;
			String lan  = (String) settings.get(1) ;
			String loc  = (String) settings.get(2) ;
			String ite  = (String) settings.get(3) ;
			String his  = (String) settings.get(4) ;
			String pqr  = (String) settings.get(5) ;
			String cach = (String) settings.get(6) ;
			String ref  = (String) settings.get(7) ;
			String hts  = (String) settings.get(8) ;
			String dnt  = (String) settings.get(9) ;
			String href = (String) settings.get(10) ;
			String cho  = (String) settings.get(11) ;
			String ex   = (String) settings.get(12) ;
			String fm   = (String) settings.get(13) ;
			String hmg  = (String) settings.get(14) ;
			String ri   = (String) settings.get(15) ;
			String pr   = (String) settings.get(16) ;
			String hs   = (String) settings.get(17) ;
			String htfs = (String) settings.get(18) ;

			// Only null and "" map to "-"; a string of spaces passes through unchanged.
			opt  = ((opt != null) && (opt.length() > 0)) ? opt : "-" ;
			lan  = ((lan != null) && (lan.length() > 0)) ? lan : "-" ;
			loc  = ((loc != null) && (loc.length() > 0)) ? loc : "-" ;
			ite  = ((ite != null) && (ite.length() > 0)) ? ite : "-" ;
			his  = ((his != null) && (his.length() > 0)) ? his : "-" ;
			pqr  = ((pqr != null) && (pqr.length() > 0)) ? pqr : "-" ;
			cach = ((cach != null) && (cach.length() > 0)) ? cach : "-" ;
			ref  = ((ref != null) && (ref.length() > 0)) ? ref : "-" ;
			hts  = ((hts != null) && (hts.length() > 0)) ? hts : "-" ;
			dnt  = ((dnt != null) && (dnt.length() > 0)) ? dnt : "-" ;
			href = ((href != null) && (href.length() > 0)) ? href : "-" ;
			cho  = ((cho != null) && (cho.length() > 0)) ? cho : "-" ;
			ex   = ((ex != null) && (ex.length() > 0)) ? ex : "-" ;
			fm   = ((fm != null) && (fm.length() > 0)) ? fm : "-" ;
			hmg  = ((hmg != null) && (hmg.length() > 0)) ? hmg : "-" ;
			ri   = ((ri != null) && (ri.length() > 0)) ? ri : "-" ;
			pr   = ((pr != null) && (pr.length() > 0)) ? pr : "-" ;
			hs   = ((hs != null) && (hs.length() > 0)) ? hs : "-" ;
			htfs = ((htfs != null) && (htfs.length() > 0)) ? htfs : "-" ;

			// The row keeps input order, so row index n is settings index n.
			ArrayList xattributes = new ArrayList() ;
			xattributes.add(opt) ;
			xattributes.add(lan) ;
			xattributes.add(loc) ;
			xattributes.add(ite) ;
			xattributes.add(his) ;
			xattributes.add(pqr) ;
			xattributes.add(cach) ;
			xattributes.add(ref) ;
			xattributes.add(hts) ;
			xattributes.add(dnt) ;
			xattributes.add(href) ;
			xattributes.add(cho) ;
			xattributes.add(ex) ;
			xattributes.add(fm) ;
			xattributes.add(hmg) ;
			xattributes.add(ri) ;
			xattributes.add(pr) ;
			xattributes.add(hs) ;
			xattributes.add(htfs) ;

			addNewMeasure(xattributes) ;
		}
		catch(Exception xce)
		{
			configError  = true ;
		}
	}

	public static void main (String[] args)
	{
		// Builds from the command-line arguments and runs one pass; params stays empty and unread.
		CtxNsSetModes_cf obj = new CtxNsSetModes_cf(args) ;
		Hashtable params = new Hashtable() ;
		obj.computeMeasures(params) ;
	}

}
