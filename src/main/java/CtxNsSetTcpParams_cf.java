/*
 * Reads forty TCP parameter values stored under reportingName and reports them through
 * addNewMeasure as one forty-string row in input order. Long values go through getLongAsString and
 * the four Integer positions (4, 19, 20, 21) through matching inline checks, so any null or
 * negative number becomes "-" and 0 stays "0". String values become "-" only when null or empty.
 * Unlike the single-entry tests in this set, an absent or short entry returns without setting
 * configError; only an exception, such as a value failing its cast, sets it.
 */
import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsSetTcpParams_cf extends CtxNsConfigTestBase
{
	public CtxNsSetTcpParams_cf(String[] args)
	{
		super(args);

		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false) ;
	}

	public void computeMeasures(Hashtable params)
	{
		try
		{
			collectMetrics() ;
			ArrayList settings = null ;

			if((tcpParamSettingsHash != null) && tcpParamSettingsHash.containsKey(reportingName))
				settings = (ArrayList) tcpParamSettingsHash.get(reportingName) ;

			// Forty covers positions 0 to 39; a missing or shorter entry ends the pass quietly,
			// leaving configError as it was and adding no row.
			if((settings == null) || (settings.size() < 40))
				return ;

			// Positions mix Long, Integer and String, and each cast must match what the table
			// holds at that index or the whole pass ends in the catch.
			Long tvnl   = (Long)settings.get(0) ;
			Long tvnc   = (Long)settings.get(1) ;
			String ecnl = (String)settings.get(2) ;
			Long ec     = (Long)settings.get(3) ;
			Integer mtc = (Integer)settings.get(4) ;
			Long mto    = (Long)settings.get(5) ;
			Long me     = (Long)settings.get(6) ;
			Long mee    = (Long)settings.get(7) ;
			Long mer    = (Long)settings.get(8) ;
			Long col    = (Long)settings.get(9) ;
			Long conl   = (Long)settings.get(10) ;
			Long coh    = (Long)settings.get(11) ;
			String nl	= (String)settings.get(12) ;
			Long ka     = (Long)settings.get(13) ;
			Long kai    = (Long)settings.get(14) ;
			Long kaip   = (Long)settings.get(15) ;
			Long frto	= (Long)settings.get(16) ;
			Long lcit   = (Long)settings.get(17) ;
			Long rg		= (Long)settings.get(18) ;
			Integer mrt	= (Integer)settings.get(19) ;
			Integer lrt	= (Integer)settings.get(20) ;
			Integer drt	= (Integer)settings.get(21) ;
			Long rmt	= (Long)settings.get(22) ;
			String rrbt = (String)settings.get(23) ;
			String itcs	= (String)settings.get(24) ;
			String em	= (String)settings.get(25) ;
			String en	= (String)settings.get(26) ;
			String fs	= (String)settings.get(27) ;
			String nd	= (String)settings.get(28) ;
			String no	= (String)settings.get(29) ;
			Long rtt	= (Long)settings.get(30) ;
			Long mrs	= (Long)settings.get(31) ;
			Long msb	= (Long)settings.get(32) ;
			Long mwb	= (Long)settings.get(33) ;
			Long sb 	= (Long)settings.get(34) ;
			Long rb		= (Long)settings.get(35) ;
			String wb	= (String)settings.get(36) ;
			String thc	= (String)settings.get(37) ;
			String tl	= (String)settings.get(38) ;
			String ws	= (String)settings.get(39) ;

			// rtt is converted first but still lands at row position 30, matching its input
			// position.
			String rttm = getLongAsString(rtt) ;
			String tvnlRate = getLongAsString(tvnl) ;
			String tvncRate = getLongAsString(tvnc) ;
			ecnl = ((ecnl != null) && (ecnl.length() > 0)) ? ecnl : "-" ;
			String ecRate = getLongAsString(ec) ;
			String mtRate = "-" ;
			// Integer positions use the same rule as getLongAsString: null maps to -5 so it joins
			// negatives in the "-" case, so 12 gives "12" and -1 gives "-".
			int mtr  = (mtc != null) ? mtc.intValue() : -5 ;
			if(mtr >= 0)
				mtRate = mtr + "" ;
			String mtoRate = getLongAsString(mto) ;
			String meRate  = getLongAsString(me) ;
			String meeRate = getLongAsString(mee) ;
			String merRate = getLongAsString(mer) ;
			String colRate = getLongAsString(col) ;
			String conlRate = getLongAsString(conl) ;
			String cohRate = getLongAsString(coh) ;
			nl = ((nl != null) && (nl.length() > 0)) ? nl : "-" ;
			String kaRate = getLongAsString(ka) ;
			String kaiRate = getLongAsString(kai) ;
			String kaipRate = getLongAsString(kaip) ;
			String frtoRate = getLongAsString(frto) ;
			String lcitRate = getLongAsString(lcit) ;
			String rgRate = getLongAsString(rg) ;

			String mrtRate = "-" ;
			int mrtt = (mrt != null) ? mrt.intValue() : -5 ;
			if(mrtt >= 0)
				mrtRate = mrtt +"" ;

			String lrtRate = "-" ;
			int lrtt = (lrt != null) ? lrt.intValue() : -5 ;
			if(lrtt >= 0)
				lrtRate = lrtt +"" ;

			String drtRate = "-" ;
			int drtt = (drt != null) ? drt.intValue() : -5 ;
			if(drtt >= 0)
				drtRate = drtt +"" ;

			String rmtRate = getLongAsString(rmt) ;
			rrbt = ((rrbt != null) && (rrbt.length() > 0)) ? rrbt : "-" ;
			itcs = ((itcs != null) && (itcs.length() > 0)) ? itcs : "-" ;
			em = ((em != null) && (em.length() > 0)) ? em : "-" ;
			en = ((en != null) && (en.length() > 0)) ? en : "-" ;
			fs = ((fs != null) && (fs.length() > 0)) ? fs : "-" ;
			// The converted value goes into a new variable ndd and leaves nd untouched; ndd is
			// what the row carries.
			String ndd = ((nd != null) && (nd.length() > 0)) ? nd : "-" ;
			no = ((no != null) && (no.length() > 0)) ? no : "-" ;
			String mrsRate = getLongAsString(mrs) ;
			String msbRate = getLongAsString(msb) ;
			String mwbRate = getLongAsString(mwb) ;
			String sbRate = getLongAsString(sb) ;
			String rbRate = getLongAsString(rb) ;
			wb = ((wb != null) && (wb.length() > 0)) ? wb : "-" ;
			thc = ((thc != null) && (thc.length() > 0)) ? thc : "-" ;
			tl = ((tl != null) && (tl.length() > 0)) ? tl : "-" ;
			ws = ((ws != null) && (ws.length() > 0)) ? ws : "-" ;

			// The row holds forty entries in input order, so row index n always reports settings
			// index n.
			ArrayList xattributes = new ArrayList() ;
			xattributes.add(tvnlRate) ;
			xattributes.add(tvncRate) ;
			xattributes.add(ecnl) ;
			xattributes.add(ecRate) ;
			xattributes.add(mtRate) ;
			xattributes.add(mtoRate) ;
			xattributes.add(meRate) ;
			xattributes.add(meeRate) ;
			xattributes.add(merRate) ;
			xattributes.add(colRate) ;
			xattributes.add(conlRate) ;
			xattributes.add(cohRate) ;
			xattributes.add(nl) ;
			xattributes.add(kaRate) ;
			xattributes.add(kaiRate) ;
			xattributes.add(kaipRate) ;
			xattributes.add(frtoRate) ;
			xattributes.add(lcitRate) ;
			xattributes.add(rgRate) ;
			xattributes.add(mrtRate) ;
			xattributes.add(lrtRate) ;
			xattributes.add(drtRate) ;
			xattributes.add(rmtRate) ;
			xattributes.add(rrbt) ;
			xattributes.add(itcs) ;
			xattributes.add(em) ;
			xattributes.add(en) ;
			xattributes.add(fs) ;
			xattributes.add(ndd) ;
			xattributes.add(no) ;
			xattributes.add(rttm) ;
			xattributes.add(mrsRate) ;
			xattributes.add(msbRate) ;
			xattributes.add(mwbRate) ;
			xattributes.add(sbRate) ;
			xattributes.add(rbRate) ;
			xattributes.add(wb) ;
			xattributes.add(thc) ;
			xattributes.add(tl) ;
			xattributes.add(ws) ;

			addNewMeasure(xattributes) ;
		}
		catch(Exception xce)
		{
			configError  = true ;
		}
	}

	// Missing or negative values are reported as "-"
	private String getLongAsString(Long xValue)
	{
		// For example, 300 gives "300" and 0 gives "0", while null is first mapped to -5 so it
		// fails the zero check along with real negatives.
		String ret = "-" ;
		long xv = -5 ;

		try
		{
			xv = (xValue!= null) ? xValue.longValue() : -5 ;

			if(xv >= 0)
				ret = xv +"" ;
		}
		catch(Exception xe)
		{
			// Any Exception still yields "-", so none leaves this method for computeMeasures to
			// catch.
			ret = "-" ;
		}

		return ret ;
	}

	public static void main (String[] args)
	{
		// Runs one pass over this instance's table entry, with an empty params table that is never
		// read.
		CtxNsSetTcpParams_cf obj = new CtxNsSetTcpParams_cf(args) ;
		Hashtable params = new Hashtable() ;
		obj.computeMeasures(params) ;
	}

}
