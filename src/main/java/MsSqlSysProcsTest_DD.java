import com.eg.*;
import com.zenrero.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Relies on the inherited fieldSep, addLine and uploadResults. Every public method takes the same
 * eleven arguments, receives the test object last, and passes all of the others except host on to
 * uploadResults.
 */
public class MsSqlSysProcsTest_DD extends EgTest_DD {

    /**
     * Result of the most recent uploadResults call made by any method here. It starts false and is
     * not reset at the start of a call, so after an early return or an exception it still holds
     * the value from an earlier call.
     */
    boolean uploadStatus = false;
    /**
     * Replaced by the cast at the start of every public method, so the parsing in a call always
     * reads delim, numOutputFields, getDDData and getCmdTable from the test passed to that call.
     */
    private MsSqlSysProcsTest ps = null;
    /**
     * Only Running_processes_dd sets this field, and it holds the session-id query run there.
     */
    private String query = "";

    /**
     * Only forwards the test name to EgTest_DD; the fields keep their initial values until a
     * method is called.
     */
    public MsSqlSysProcsTest_DD(String testName) {
        super(testName);
    }

    /**
     * Writes one line for each blocked-process row of exactly 16 tokens, then uploads. In the
     * short layout (numOutputFields of 6 or less) it first maps each blocking row's process id to
     * its database and table, then fills two extra columns by looking up the row's blocked value
     * in that map. In the long layout the blocking rows are never read.
     */
    public void Blocked_processes_dd(String agentId, String entity, String host, String targetHost, String portNo,
                                        String reportingName, String descriptor, String measureName, String testDateAndTime,
                                        String site, EgTest egTest) {

        // The cast sits outside the try, so an egTest of another type throws ClassCastException to
        // the caller instead of being printed by the catch block.
        ps = (MsSqlSysProcsTest)egTest;

        try {
            // lets get the data we collected
            ArrayList ddata = ps.getDDData("blocked");  // in data Dictionary
            // With no rows for this category, no line is added and uploadResults is not called at
            // all, so the upload is skipped rather than sent empty.
            if (ddata == null || ddata.size() == 0) {
                return;
            }

            // Reused by both loops below. It holds only the count of the row currently being
            // checked.
            int tok_cnt = 0;
            int n = ddata.size();

            // Later blocking rows with the same process id overwrite earlier ones, so the last
            // such row decides the database and table shown.
            Hashtable blockingSpidInfoHash = new Hashtable();

            // database and table name of each blocking process, keyed by its process id
            String delim2x = ps.delim + ps.delim;
            // delim2x is two delimiters in a row, which marks an empty field. delimdelim is the
            // same pair with "-" between them, so replaceAll turns each empty field into a "-"
            // placeholder. With a delimiter of "|", "a||b" becomes "a|-|b", which StringTokenizer
            // splits into three tokens instead of two, keeping every later field in its position.
            String delimdelim = ps.delim + "-" + ps.delim;
            // The map is used only by the short layout below, so it is built only when
            // numOutputFields is 6 or less.
            if (ps.numOutputFields <= 6) {
                ArrayList blocking = ps.getDDData("blocking");  // in data Dictionary
                if (blocking != null && blocking.size() > 0) {
                    for (int i = 0; i < blocking.size(); i++) {
                        String blocker = (String)blocking.get(i);
                        // check if we have '--' not a '-' also in the string
                        blocker = replaceAll(delim2x, delimdelim, blocker);
                        // These rows are tokenized whole, leading category key included. That key
                        // is the first token, so the process id is the second token and the
                        // database and table names are the fourth and fifth.
                        StringTokenizer st3 = new StringTokenizer(blocker, ps.delim);
                        tok_cnt = st3.countTokens();
                        // At least seven tokens are required, which is more than enough for the
                        // five reads below. A shorter blocking row adds nothing to the map and
                        // cannot throw NoSuchElementException.
                        if (tok_cnt > 6) { // YES WE HAVE THE DATA, SAVE IT
                            st3.nextToken(); // skip the first token
                            String proc_id = st3.nextToken(); // proc id
                            st3.nextToken(); // skip the third token
                            String db_name = st3.nextToken(); // db name
                            String table_name = st3.nextToken(); // table name
                            // Joining with "###" lets one map value carry both names. It is split
                            // again at the first "###", so with "db1###t1" the columns become
                            // "db1" and "t1".
                            blockingSpidInfoHash.put(proc_id, (db_name+"###"+table_name));
                        }
                    }
                }
            }

            // let's process for basic
            for (int i = 0; i < n; i++) {

                // block process data
                String block_process_data = (String)ddata.get(i);	// tokenize it

                // check if we have '--' not a '-' also in the string
                block_process_data = replaceAll(delim2x, delimdelim, block_process_data);

                // After the placeholder rewrite every field, including an empty one in the middle
                // of the row, is a separate token. A well-formed row therefore yields exactly 16
                // tokens.
                StringTokenizer st1 = new StringTokenizer(block_process_data, ps.delim);

                tok_cnt = st1.countTokens();
                // Rows with any other count are skipped without notice. Only the first 15 tokens
                // are read below; the sixteenth is never used.
                if (tok_cnt != 16) {
                    continue;
                }

                // Token order: spid, kpid, blocked, waittype, waittime, lastwaittype, status,
                // net_library, ws_hostname, loginame, cpu, logicalio, physicalio, physread,
                // batch_no. The output layouts below reorder these.
                String spid = st1.nextToken();
                String kpid = st1.nextToken();
                String blocked = st1.nextToken();
                String waittype = st1.nextToken();
                String waittime = st1.nextToken();
                String lastwaittype = st1.nextToken();
                String status = st1.nextToken();
                String net_library = st1.nextToken();
                String ws_hostname = st1.nextToken();
                String loginame = st1.nextToken();
                String cpu = st1.nextToken();
                String logicalio = st1.nextToken();
                String physicalio = st1.nextToken();
                String physread = st1.nextToken(); // page read
                String batch_no = st1.nextToken();

                // The command text is fetched with the raw spid and batch_no before checkSize
                // runs, so the lookup key is never a shortened or "..."-suffixed value. batch_no
                // itself is never trimmed or written.
                String cmdTxt = ps.getCmdTable(spid, batch_no);

                // checkSize turns an empty value into "-" and shortens a long one. With a limit of
                // 32, a 40-character value becomes its first 28 characters plus "..", which is 30
                // characters in all.
                spid = checkSize(spid, 32);
                kpid = checkSize(kpid, 32);
                blocked = checkSize(blocked, 128);
                waittype = checkSize(waittype, 128);
                waittime = checkSize(waittime, 128);
                lastwaittype = checkSize(lastwaittype, 128);
                status = checkSize(status, 32);
                physicalio = checkSize(physicalio, 32);
                logicalio = checkSize(logicalio, 32);
                physread = checkSize(physread, 32);
                cpu = checkSize(cpu, 32);
                ws_hostname= checkSize(ws_hostname, 32);
                net_library = checkSize(net_library, 32);
                loginame = checkSize(loginame, 32);
                // The command text gets the widest limit. A 3000-character command keeps its first
                // 2044 characters followed by "..".
                cmdTxt = checkSize(cmdTxt, 2048);

                // STORE THE TOKENS IN THE DATA TABLE
                StringBuffer linebuf = new StringBuffer();
                // Long layout: 15 columns in the order spid, blocked, waittype, waittime,
                // lastwaittype, status, net_library, loginame, cpu, kpid, physread, logicalio,
                // physicalio, ws_hostname, cmdTxt. Every other method's long layout appends the
                // same order.
                if (ps.numOutputFields > 6) {
                    linebuf.append(spid+fieldSep+blocked+fieldSep+waittype+fieldSep+waittime+fieldSep+lastwaittype+fieldSep);
                    linebuf.append(status+fieldSep+net_library+fieldSep+loginame+fieldSep+cpu+fieldSep+kpid+fieldSep);
                    linebuf.append(physread+fieldSep+logicalio+fieldSep+physicalio+fieldSep+ws_hostname+fieldSep+cmdTxt);
                } else {
                    // The blocked value is the key into the map, so these two columns describe the
                    // blocking row whose process id equals this row's blocked value. When there is
                    // no such entry, both stay "-".
                    String info = (String) blockingSpidInfoHash.get(blocked);
                    String blocking_db = "-";
                    String blocking_table = "-";
                    // indexOf must be greater than 0, which needs at least one character before
                    // "###". Otherwise both columns keep their "-" defaults.
                    if (info != null && info.indexOf("###") > 0) {
                        blocking_db = info.substring(0, info.indexOf("###"));
                        // Adding 3 skips the three-character marker, so everything after the first
                        // "###" becomes the table name.
                        blocking_table = info.substring(info.indexOf("###") + 3);
                    }
                    // Short layout: ten columns, spid, blocked, waittype, loginame, cpu, kpid,
                    // blocking_db, blocking_table, physread and cmdTxt. blocking_db and
                    // blocking_table are written without passing through checkSize.
                    linebuf.append(spid+fieldSep+blocked+fieldSep+waittype+fieldSep+loginame+fieldSep+cpu+fieldSep+kpid+fieldSep);
                    linebuf.append(blocking_db+fieldSep+blocking_table+fieldSep+physread+fieldSep+cmdTxt);
                }
                // Each finished row goes to the inherited addLine. The single uploadResults call
                // after the loop then runs with the call's identifying arguments.
                addLine(linebuf.toString());
            }
            // Runs once, after the loop, even when every row was skipped for a wrong token count,
            // because only an empty category list returns early.
            uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor,
                                            measureName, testDateAndTime, site);
            if (uploadStatus == false) {
                return;
            }
        } catch (Exception e) {
            // Any exception from parsing, lookups or the upload is printed and swallowed. The
            // caller sees no error, and uploadStatus keeps whatever value it had before.
            e.printStackTrace();
            return;
        }

	}

    /**
     * Writes the sleeping processes ranked by cpu. Rows of 16 tokens become token lists and are
     * sorted by cpu in descending order. When there are more than 20, only the first 20 are kept,
     * plus any sleeping rows from the blocking data not already among them, re-sorted. Each kept
     * list is then written like the rows of the other categories.
     */
    public void Sleeping_processes_dd(String agentId, String entity, String host, String targetHost, String portNo,
                                        String reportingName, String descriptor, String measureName, String testDateAndTime,
                                        String site, EgTest egTest) {

        ps = (MsSqlSysProcsTest)egTest;

        try {
            // lets get the data we collected
            ArrayList ddata = ps.getDDData("sleeping");  // in data Dictionary
            if (ddata == null || ddata.size() == 0) {
                return;
            }

            int tok_cnt = 0;
            String delim2x = ps.delim + ps.delim;
            String delimdelim = ps.delim + "-" + ps.delim;

            // One 16-entry token list per valid row. The sorter works on these lists rather than
            // on the raw strings.
            ArrayList lists = new ArrayList();

            for (int i = 0; i < ddata.size(); i++) {

                String sleeping = (String)ddata.get(i);	// tokenize it

                // check if we have '--' not a '-' also in the string
                sleeping = replaceAll(delim2x, delimdelim, sleeping);

                StringTokenizer st3 = new StringTokenizer(sleeping, ps.delim);

                // Each row starts with a new list. A row with the wrong token count continues
                // before it is added, so every list in lists has exactly 16 entries.
                ArrayList list = new ArrayList();
                tok_cnt = st3.countTokens();
                if (tok_cnt != 16) {
                    continue;
                }

                while (st3.hasMoreTokens()) {
                    list.add(st3.nextToken());
                }

                lists.add(list);
            }

            // 16 matches the row width checked above. Index 11 is passed to the sorter as the sort
            // column.
            int column = 16;
            int index = 11; // cpu (EgSorter counts columns from 1)
            EgSorter egSorter = new EgSorter(lists,column);
            // The sort is requested on Long values in descending order, and the cast expects the
            // sorter to return an ArrayList.
            ArrayList sortedLists = (ArrayList)egSorter.sort(index, "Long", "desc");

            List sublist = new ArrayList();
            // The list is cut and the blocking rows are merged only when more than 20 rows exist.
            // With 20 or fewer, every row is written in sorted order and the blocking data is not
            // read.
            if (sortedLists.size() > 20) {
                // subList is a view, so it is copied into its own ArrayList before anything is
                // appended. This keeps the sorted list unchanged.
                sublist = new ArrayList (sortedLists.subList(0, 20));

                boolean resort = false;
                ArrayList blocking = ps.getDDData("blocking");  // in data Dictionary
                if (blocking != null && blocking.size() > 0) {
                    for (int i = 0; i < blocking.size(); i++) {
                        String blocker = (String)blocking.get(i);
                        // Each blocking row starts with a category key up to its first delimiter.
                        // A row without any delimiter makes indexOf return -1, substring then
                        // throws, and the catch block ends the method before uploading.
                        String key1 = blocker.substring(0, blocker.indexOf(ps.delim));
                        String blocker_data = blocker.substring(blocker.indexOf(ps.delim)+1);
                        // Only blocking rows tagged sleeping are merged, and the tag is compared
                        // without regard to case.
                        if (key1.equalsIgnoreCase("sleeping")) {
                            
                            // check if we have '--' not a '-' also in the string
                            blocker_data = replaceAll(delim2x, delimdelim, blocker_data);
                            // The text after the key gets the same placeholder rewrite as the
                            // sleeping rows. Without it, its token lists could not equal theirs in
                            // the contains check below.
                            StringTokenizer st4 = new StringTokenizer(blocker_data, ps.delim);

                            ArrayList list = new ArrayList();
                            tok_cnt = st4.countTokens();
                            if (tok_cnt != 16) {
                                // This continue skips only the current blocking row; the merge
                                // loop goes on with the next one.
                                continue;
                            }

                            while (st4.hasMoreTokens()) {
                                list.add(st4.nextToken());
                            }

                            // List.contains compares token lists element by element, so a blocking
                            // row already among the top 20 is not added twice. Any row appended
                            // here sits after the sorted ones, which is why resort is set.
                            if (!sublist.contains(list)) {
                                sublist.add(list);
                                resort = true;
                            }
                        }
                    }

                    // Re-sorting puts the merged blocking rows into cpu order with the rest. The
                    // result can hold more than 20 lists.
                    if (resort) {
                        egSorter = new EgSorter(sublist,column);
                        sortedLists = (ArrayList)egSorter.sort(index, "Long", "desc");
                        sublist = new ArrayList (sortedLists);
                    }
                }
            } else {
                // With 20 or fewer rows, all sorted lists are copied unchanged.
                sublist = new ArrayList(sortedLists);
            }
            // preparedData is another name for sublist; no copy is made.
            List preparedData = sublist;

            // let's process for basic
            for (int i = 0; i < preparedData.size(); i++){
                // sleeping process data
                ArrayList sleeping_process_data_tokens = (ArrayList)preparedData.get(i);	// tokenize it
                // Every list built above has exactly 16 entries, so this check passes for each of
                // them.
                if (sleeping_process_data_tokens.size() != 16) {
                    continue;
                }

                // Indexes 0 to 14 follow the same token order that the other methods read with
                // StringTokenizer. Index 15 is never read.
                String spid = (String)sleeping_process_data_tokens.get(0);
                String kpid = (String)sleeping_process_data_tokens.get(1);
                String blocked = (String)sleeping_process_data_tokens.get(2);
                String waittype = (String)sleeping_process_data_tokens.get(3);
                String waittime = (String)sleeping_process_data_tokens.get(4);
                String lastwaittype = (String)sleeping_process_data_tokens.get(5);
                String status = (String)sleeping_process_data_tokens.get(6);
                String net_library = (String)sleeping_process_data_tokens.get(7);
                String ws_hostname = (String)sleeping_process_data_tokens.get(8);
                String loginame = (String)sleeping_process_data_tokens.get(9);
                String cpu = (String)sleeping_process_data_tokens.get(10);
                String logicalio = (String)sleeping_process_data_tokens.get(11);
                String physicalio = (String)sleeping_process_data_tokens.get(12);
                String physread = (String)sleeping_process_data_tokens.get(13); // page read
                String batch_no = (String)sleeping_process_data_tokens.get(14);

                // As in the other methods, the command lookup uses the untrimmed spid and
                // batch_no.
                String cmdTxt = ps.getCmdTable(spid, batch_no);

                spid = checkSize(spid, 32);
                kpid = checkSize(kpid, 32);
                blocked = checkSize(blocked, 128);
                waittype = checkSize(waittype, 128);
                waittime = checkSize(waittime, 128);
                lastwaittype = checkSize(lastwaittype, 128);
                status = checkSize(status, 32);
                physicalio = checkSize(physicalio, 32);
                logicalio = checkSize(logicalio, 32);
                physread = checkSize(physread, 32);
                cpu = checkSize(cpu, 32);
                ws_hostname= checkSize(ws_hostname, 32);
                net_library = checkSize(net_library, 32);
                loginame = checkSize(loginame, 32);
                cmdTxt = checkSize(cmdTxt, 2048);

                // STORE THE TOKENS IN THE DATA TABLE
                StringBuffer linebuf = new StringBuffer();
                if (ps.numOutputFields > 6) {
                    linebuf.append(spid+fieldSep+blocked+fieldSep+waittype+fieldSep+waittime+fieldSep+lastwaittype+fieldSep);
                    linebuf.append(status+fieldSep+net_library+fieldSep+loginame+fieldSep+cpu+fieldSep+kpid+fieldSep);
                    linebuf.append(physread+fieldSep+logicalio+fieldSep+physicalio+fieldSep+ws_hostname+fieldSep+cmdTxt);
                } else {
                    // Short layout for sleeping rows: five columns, spid, ws_hostname, blocked,
                    // waittype and cmdTxt.
                    linebuf.append(spid+fieldSep+ws_hostname+fieldSep+blocked+fieldSep+waittype+fieldSep+cmdTxt);
                }
                addLine(linebuf.toString());
            }
            uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor,
                                            measureName, testDateAndTime, site);
            if (uploadStatus == false) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
	}

    /**
     * Writes the running processes but leaves out the session this test itself uses. It opens a
     * connection through ps.sp and asks the server for that session's id. It keeps up to 20 other
     * running rows, appends the running rows found in the blocking data, writes them all, and
     * closes the connection before the upload.
     */
    public void Running_processes_dd(String agentId, String entity, String host, String targetHost, String portNo,
                                        String reportingName, String descriptor, String measureName, String testDateAndTime,
                                        String site, EgTest egTest) {

        ps = (MsSqlSysProcsTest)egTest;
        // Without this statistics helper the session id cannot be queried, so the method writes
        // nothing and skips the upload.
        MsSqlDbStats sp = ps.sp;
        if(sp == null) {
            return;
        }

        boolean isopendb = false;
        try {
            // In SQL Server, @@spid gives the session id of the connection that runs the query,
            // here the connection opened just below.
            query = "select @@spid as spid";
            sp.setConnection();
            // Set right after setConnection succeeds, so the catch block closes the connection
            // only if it was actually opened.
            isopendb = true;

            // The first returned row is used whole as the session id to skip. With no row, or a
            // null row, ourSpid becomes "" and no row matches it, because StringTokenizer never
            // yields an empty token.
            ArrayList ddata = sp.executeQuery(query, ps.delim, -1);
            String ourSpid = "";
            if (ddata != null && ddata.size() > 0) {
                ourSpid = (String) ddata.get(0);
            }
            if (ourSpid == null) {
                ourSpid = "";
            }

            // lets get the data we collected
            ddata = ps.getDDData("running");  // in data Dictionary
            // The connection is already open at this point, so it is closed before this early
            // return.
            if (ddata == null || ddata.size() == 0) {
                sp.close();
                return;
            }

            ArrayList preparedDdata = new ArrayList();
            int tok_cnt = 0;
            int n = ddata.size();
            String delim2x = ps.delim + ps.delim;
            String delimdelim = ps.delim + "-" + ps.delim;

            // lets discard our spid if found
            int numAdded = 0;
            // These rows are tokenized raw, without the placeholder rewrite, because only the
            // first token, the spid, is read here.
            for (int i = 0; i < n; i++) {
                String linedata = (String)ddata.get(i);
                StringTokenizer st = new StringTokenizer(linedata, ps.delim);
                tok_cnt = st.countTokens();
                // A row with no tokens ends the whole method at once, before any line is added and
                // without the upload.
                if (tok_cnt < 1) {
                    return;
                }

                // keep at most the first 20 records
                String info = st.nextToken();
                // The match ignores case. With ourSpid "57", a row whose first token is "57" is
                // dropped and one starting with "58" is kept.
                if (info != null && info.equalsIgnoreCase(ourSpid)) { // this is OUR spid!
                    continue;
                }

                // The raw line is stored, not its tokens, so the blocking merge below can compare
                // whole strings.
                preparedDdata.add(linedata);

                numAdded++;
                // Only kept rows are counted, so the skipped own session does not use up one of
                // the 20 places. The loop stops as soon as the twentieth row is kept.
                if (numAdded >= 20) {
                    break;
                }
            }

            // also add the running blocking processes
            ArrayList blocking = ps.getDDData("blocking");  // in data Dictionary
            // Unlike the other categories, running rows from the blocking data are merged whatever
            // the number of running rows.
            if (blocking != null && blocking.size() > 0) {
                for (int i = 0; i < blocking.size(); i++) {
                    String blocker = (String)blocking.get(i);
                    // A blocking row without any delimiter makes indexOf return -1 and substring
                    // throw. The catch block then closes the connection and ends the method
                    // without uploading.
                    String key1 = blocker.substring(0, blocker.indexOf(ps.delim));
                    String blocker_data = blocker.substring(blocker.indexOf(ps.delim)+1);
                    if (key1.equalsIgnoreCase("running")) {
                        // Whole raw strings are compared, so a blocking row is treated as a
                        // duplicate only if its text after the key matches a kept running line
                        // exactly.
                        if (!preparedDdata.contains(blocker_data)) { // hopefully not already there
                            preparedDdata.add(blocker_data);
                        }
                    }
                }
            }

            // let's process for basic
            for (int i = 0; i < preparedDdata.size(); i++) {

                // running process data
                String running_process_data = (String)preparedDdata.get(i);	// tokenize it

                // check if we have '--' not a '-' also in the string
                running_process_data = replaceAll(delim2x, delimdelim, running_process_data);

                // From here on, each row is handled exactly as in the other categories:
                // placeholder rewrite, a check for 16 tokens, and then the field reads.
                StringTokenizer st1 = new StringTokenizer(running_process_data, ps.delim);

                tok_cnt = st1.countTokens();
                if (tok_cnt != 16) {
                    continue;
                }

                String spid = st1.nextToken();
                String kpid = st1.nextToken();
                String blocked = st1.nextToken();
                String waittype = st1.nextToken();
                String waittime = st1.nextToken();
                String lastwaittype = st1.nextToken();
                String status = st1.nextToken();
                String net_library = st1.nextToken();
                String ws_hostname = st1.nextToken();
                String loginame = st1.nextToken();
                String cpu = st1.nextToken();
                String logicalio = st1.nextToken();
                String physicalio = st1.nextToken();
                String physread = st1.nextToken(); // page read
                String batch_no = st1.nextToken();

                // The lookup uses the raw spid, before checkSize could shorten it.
                String cmdTxt = ps.getCmdTable(spid, batch_no);

                spid = checkSize(spid, 32);
                kpid = checkSize(kpid, 32);
                blocked = checkSize(blocked, 128);
                waittype = checkSize(waittype, 128);
                waittime = checkSize(waittime, 128);
                lastwaittype = checkSize(lastwaittype, 128);
                status = checkSize(status, 32);
                physicalio = checkSize(physicalio, 32);
                logicalio = checkSize(logicalio, 32);
                physread = checkSize(physread, 32);
                cpu = checkSize(cpu, 32);
                ws_hostname= checkSize(ws_hostname, 32);
                net_library = checkSize(net_library, 32);
                loginame = checkSize(loginame, 32);
                cmdTxt = checkSize(cmdTxt, 2048);

                // STORE THE TOKENS IN THE DATA TABLE
                StringBuffer linebuf = new StringBuffer();
                if (ps.numOutputFields > 6) {
                    linebuf.append(spid+fieldSep+blocked+fieldSep+waittype+fieldSep+waittime+fieldSep+lastwaittype+fieldSep);
                    linebuf.append(status+fieldSep+net_library+fieldSep+loginame+fieldSep+cpu+fieldSep+kpid+fieldSep);
                    linebuf.append(physread+fieldSep+logicalio+fieldSep+physicalio+fieldSep+ws_hostname+fieldSep+cmdTxt);
                } else {
                    // Short layout for running rows: six columns, spid, blocked, waittype,
                    // logicalio, physicalio and cmdTxt.
                    linebuf.append(spid+fieldSep+blocked+fieldSep+waittype+fieldSep+logicalio+fieldSep+physicalio+fieldSep+cmdTxt);
                }
                addLine(linebuf.toString());
            }

            // The connection is closed before uploadResults. isopendb is then cleared, so an
            // exception during the upload does not make the catch block close the connection a
            // second time.
            sp.close();
            isopendb = false;

            uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor,
                                            measureName, testDateAndTime, site);
            if (uploadStatus == false) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Closes the connection only when the failure came after setConnection succeeded and
            // before the normal close.
            if(isopendb)
                sp.close();
            return;
        }

	}

     /**
      * Writes every rollback row of 16 tokens. The number of rows is not limited and no blocking
      * rows are merged.
      */
     public void Rollback_processes_dd(String agentId, String entity, String host, String targetHost, String portNo,
                                        String reportingName, String descriptor, String measureName, String testDateAndTime,
                                        String site, EgTest egTest) {

        ps = (MsSqlSysProcsTest)egTest;

        try {
            // lets get the data we collected
            ArrayList ddata = ps.getDDData("rollback");  // in data Dictionary
            // An empty or missing list returns before any line is added, so the upload is skipped.
            if (ddata == null || ddata.size() == 0) {
                return;
            }

            int tok_cnt = 0;
            int n = ddata.size();
            String delim2x = ps.delim + ps.delim;
            String delimdelim = ps.delim + "-" + ps.delim;

            // let's process for basic
            for (int i = 0; i < n; i++) {

                // Each raw row gets the placeholder rewrite before tokenizing, as in the other
                // categories.
                String rollback_process_data = (String)ddata.get(i);	// tokenize it

                // check if we have '--' not a '-' also in the string
                rollback_process_data = replaceAll(delim2x, delimdelim, rollback_process_data);

                StringTokenizer st2 = new StringTokenizer(rollback_process_data, ps.delim);

                tok_cnt = st2.countTokens();
                // Rows without exactly 16 tokens are skipped. The other rows are still written and
                // uploaded.
                if (tok_cnt != 16) {
                    continue;
                }

                String spid = st2.nextToken();
                String kpid = st2.nextToken();
                String blocked = st2.nextToken();
                String waittype = st2.nextToken();
                String waittime = st2.nextToken();
                String lastwaittype = st2.nextToken();
                String status = st2.nextToken();
                String net_library = st2.nextToken();
                String ws_hostname = st2.nextToken();
                String loginame = st2.nextToken();
                String cpu = st2.nextToken();
                String logicalio = st2.nextToken();
                String physicalio = st2.nextToken();
                String physread = st2.nextToken(); // page read
                String batch_no = st2.nextToken();

                // The command text is looked up before the spid is trimmed.
                String cmdTxt=ps.getCmdTable(spid, batch_no);

                spid = checkSize(spid, 32);
                kpid = checkSize(kpid, 32);
                blocked = checkSize(blocked, 128);
                waittype = checkSize(waittype, 128);
                waittime = checkSize(waittime, 128);
                lastwaittype = checkSize(lastwaittype, 128);
                status = checkSize(status, 32);
                physicalio = checkSize(physicalio, 32);
                logicalio = checkSize(logicalio, 32);
                physread = checkSize(physread, 32);
                cpu = checkSize(cpu, 32);
                ws_hostname= checkSize(ws_hostname, 32);
                net_library = checkSize(net_library, 32);
                loginame = checkSize(loginame, 32);
                cmdTxt = checkSize(cmdTxt, 2048);

                // STORE THE TOKENS IN THE DATA TABLE
                StringBuffer linebuf = new StringBuffer();
                if (ps.numOutputFields > 6) {
                    linebuf.append(spid+fieldSep+blocked+fieldSep+waittype+fieldSep+waittime+fieldSep+lastwaittype+fieldSep);
                    linebuf.append(status+fieldSep+net_library+fieldSep+loginame+fieldSep+cpu+fieldSep+kpid+fieldSep);
                    linebuf.append(physread+fieldSep+logicalio+fieldSep+physicalio+fieldSep+ws_hostname+fieldSep+cmdTxt);
                } else {
                    // Short layout for rollback rows: spid, blocked and waittype, each followed by
                    // fieldSep.
                    linebuf.append(spid+fieldSep+blocked+fieldSep+waittype+fieldSep);
                }
                addLine(linebuf.toString());
            }
            uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor,
                                            measureName, testDateAndTime, site);
            if (uploadStatus == false) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
	}

    /**
     * Writes the background rows. When there are more than 20, it writes the first 20 in the order
     * collected plus the background rows from the blocking data; otherwise it writes all of them.
     * Unlike the sleeping rows, these are not sorted, so "first 20" means the first 20 in the
     * list.
     */
    public void Background_processes_dd(String agentId, String entity, String host, String targetHost, String portNo,
                                        String reportingName, String descriptor, String measureName, String testDateAndTime,
                                        String site, EgTest egTest) {

        ps = (MsSqlSysProcsTest)egTest;

        try {
            // lets get the data we collected
            ArrayList ddata = ps.getDDData("background");  // in data Dictionary
            // With no rows for this category, the method returns before any line or upload.
            if (ddata == null || ddata.size() == 0) {
                return;
            }

            int n = ddata.size();
            String delim2x = ps.delim + ps.delim;
            String delimdelim = ps.delim + "-" + ps.delim;

            ArrayList preparedData = new ArrayList();

            // The blocking data is read only when this category has more than 20 rows. With 20 or
            // fewer, every row is written and no blocking row is added.
            if (n > 20) {
                // subList returns a view, so it is copied; the merged blocking rows can then be
                // appended without changing ddata.
                preparedData = new ArrayList(ddata.subList(0,20));

                ArrayList blocking = ps.getDDData("blocking");  // in data Dictionary
                if (blocking != null && blocking.size() > 0) {
                    for (int i = 0; i < blocking.size(); i++) {
                        String blocker = (String)blocking.get(i);
                        // Text before the first delimiter is the category key. A row without a
                        // delimiter makes substring throw, and the catch block ends the method
                        // without uploading.
                        String key1 = blocker.substring(0, blocker.indexOf(ps.delim));
                        String blocker_data = blocker.substring(blocker.indexOf(ps.delim)+1);
                        if (key1.equalsIgnoreCase("background")) {
                            // Both sides are compared raw, before the placeholder rewrite, so only
                            // an exactly identical string counts as already present.
                            if (!preparedData.contains(blocker_data)) { // hopefully not already there
                                preparedData.add(blocker_data);
                            }
                        }
                    }
                }
            } else {
                // With 20 or fewer rows, all of them are copied in their collected order.
                preparedData = new ArrayList(ddata);
            }

            int tok_cnt = 0;
            // n is reset to the prepared size, which can exceed 20 after the merge.
            n = preparedData.size();

            // let's process for basic
            for (int i = 0; i < n; i++) {

                String background_process_data = (String)preparedData.get(i);	// tokenize it

                // check if we have '--' not a '-' also in the string
                background_process_data = replaceAll(delim2x, delimdelim, background_process_data);

                StringTokenizer st1 = new StringTokenizer(background_process_data, ps.delim);

                tok_cnt = st1.countTokens();
                // A row without exactly 16 tokens, whether collected or merged, is skipped here.
                if (tok_cnt != 16) {
                    continue;
                }

                String spid = st1.nextToken();
                String kpid = st1.nextToken();
                String blocked = st1.nextToken();
                String waittype = st1.nextToken();
                String waittime = st1.nextToken();
                String lastwaittype = st1.nextToken();
                String status = st1.nextToken();
                String net_library = st1.nextToken();
                String ws_hostname = st1.nextToken();
                String loginame = st1.nextToken();
                String cpu = st1.nextToken();
                String logicalio = st1.nextToken();
                String physicalio = st1.nextToken();
                String physread = st1.nextToken(); // page read
                String batch_no = st1.nextToken();

                // The command text is looked up before any field is trimmed.
                String cmdTxt=ps.getCmdTable(spid, batch_no);

                spid = checkSize(spid, 32);
                kpid = checkSize(kpid, 32);
                blocked = checkSize(blocked, 128);
                waittype = checkSize(waittype, 128);
                waittime = checkSize(waittime, 128);
                lastwaittype = checkSize(lastwaittype, 128);
                status = checkSize(status, 32);
                physicalio = checkSize(physicalio, 32);
                logicalio = checkSize(logicalio, 32);
                physread = checkSize(physread, 32);
                cpu = checkSize(cpu, 32);
                ws_hostname= checkSize(ws_hostname, 32);
                net_library = checkSize(net_library, 32);
                loginame = checkSize(loginame, 32);
                cmdTxt = checkSize(cmdTxt, 2048);

                // STORE THE TOKENS IN THE DATA TABLE
                StringBuffer linebuf = new StringBuffer();
                if (ps.numOutputFields > 6) {
                    linebuf.append(spid+fieldSep+blocked+fieldSep+waittype+fieldSep+waittime+fieldSep+lastwaittype+fieldSep);
                    linebuf.append(status+fieldSep+net_library+fieldSep+loginame+fieldSep+cpu+fieldSep+kpid+fieldSep);
                    linebuf.append(physread+fieldSep+logicalio+fieldSep+physicalio+fieldSep+ws_hostname+fieldSep+cmdTxt);
                } else {
                    // Short layout for background rows: the same six columns as the running short
                    // layout, spid, blocked, waittype, logicalio, physicalio and cmdTxt.
                    linebuf.append(spid+fieldSep+blocked+fieldSep+waittype+fieldSep+logicalio+fieldSep+physicalio+fieldSep+cmdTxt);
                }
                addLine(linebuf.toString());
            }
            uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor,
                                            measureName, testDateAndTime, site);
            if (uploadStatus == false) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Chooses rows the same way as Background_processes_dd, but under the dormant key, and always
     * writes the fifteen-column long layout whatever numOutputFields is.
     */
    public void Dormant_processes_dd(String agentId, String entity, String host, String targetHost, String portNo,
                                        String reportingName, String descriptor, String measureName, String testDateAndTime,
                                        String site, EgTest egTest) {

        ps = (MsSqlSysProcsTest)egTest;

        try {
            // lets get the data we collected
            ArrayList ddata = ps.getDDData("dormant");  // in data Dictionary
            // A missing or empty list means no line and no upload for this category.
            if (ddata == null || ddata.size() == 0) {
                return;
            }

            int n = ddata.size();
            String delim2x = ps.delim + ps.delim;
            String delimdelim = ps.delim + "-" + ps.delim;

            ArrayList preparedData = new ArrayList();

            // The row limit and the blocking merge apply only when there are more than 20 dormant
            // rows.
            if (n > 20) {
                // The copy keeps the appends below from reaching ddata through the subList view.
                preparedData = new ArrayList(ddata.subList(0,20));

                ArrayList blocking = ps.getDDData("blocking");  // in data Dictionary
                if (blocking != null && blocking.size() > 0) {
                    for (int i = 0; i < blocking.size(); i++) {
                        String blocker = (String)blocking.get(i);
                        // A blocking row with no delimiter makes this substring throw, which ends
                        // the method through the catch block before uploading.
                        String key1 = blocker.substring(0, blocker.indexOf(ps.delim));
                        String blocker_data = blocker.substring(blocker.indexOf(ps.delim)+1);
                        // Only blocking rows whose key is dormant, compared without regard to
                        // case, are considered.
                        if (key1.equalsIgnoreCase("dormant")) {
                            // The raw strings are compared, so a blocking row that differs from a
                            // collected row only in its empty fields is still added.
                            if (!preparedData.contains(blocker_data)) { // hopefully not already there
                                preparedData.add(blocker_data);
                            }
                        }
                    }
                }
            } else {
                preparedData = new ArrayList(ddata);
            }

            int tok_cnt = 0;
            // The loop bound is the prepared size, which can exceed 20 after the merge.
            n = preparedData.size();

            // let's process for basic
            for (int i = 0; i < n; i++) {


                String dormant_process_data = (String)preparedData.get(i);	// tokenize it

                // check if we have '--' not a '-' also in the string
                dormant_process_data = replaceAll(delim2x, delimdelim, dormant_process_data);

                StringTokenizer st1 = new StringTokenizer(dormant_process_data, ps.delim);

                tok_cnt = st1.countTokens();
                if (tok_cnt != 16) {
                    continue;
                }

                String spid = st1.nextToken();
                String kpid = st1.nextToken();
                String blocked = st1.nextToken();
                String waittype = st1.nextToken();
                String waittime = st1.nextToken();
                String lastwaittype = st1.nextToken();
                String status = st1.nextToken();
                String net_library = st1.nextToken();
                String ws_hostname = st1.nextToken();
                String loginame = st1.nextToken();
                String cpu = st1.nextToken();
                String logicalio = st1.nextToken();
                String physicalio = st1.nextToken();
                String physread = st1.nextToken(); // page read
                String batch_no = st1.nextToken();

                // The lookup key is the raw spid and batch_no, read before trimming.
                String cmdTxt=ps.getCmdTable(spid, batch_no);

                spid = checkSize(spid, 32);
                kpid = checkSize(kpid, 32);
                blocked = checkSize(blocked, 128);
                waittype = checkSize(waittype, 128);
                waittime = checkSize(waittime, 128);
                lastwaittype = checkSize(lastwaittype, 128);
                status = checkSize(status, 32);
                physicalio = checkSize(physicalio, 32);
                logicalio = checkSize(logicalio, 32);
                physread = checkSize(physread, 32);
                cpu = checkSize(cpu, 32);
                ws_hostname= checkSize(ws_hostname, 32);
                net_library = checkSize(net_library, 32);
                loginame = checkSize(loginame, 32);
                cmdTxt = checkSize(cmdTxt, 2048);

                // STORE THE TOKENS IN THE DATA TABLE
                StringBuffer linebuf = new StringBuffer();
                // This method has no short layout; the same fifteen columns as every long layout
                // are written for each row.
                linebuf.append(spid+fieldSep+blocked+fieldSep+waittype+fieldSep+waittime+fieldSep+lastwaittype+fieldSep);
                linebuf.append(status+fieldSep+net_library+fieldSep+loginame+fieldSep+cpu+fieldSep+kpid+fieldSep);
                linebuf.append(physread+fieldSep+logicalio+fieldSep+physicalio+fieldSep+ws_hostname+fieldSep+cmdTxt);
                addLine(linebuf.toString());
            }
            uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor,
                                            measureName, testDateAndTime, site);
            if (uploadStatus == false) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Chooses rows the same way as Background_processes_dd, but under the pending key, and always
     * writes the fifteen-column long layout.
     */
    public void Pending_processes_dd(String agentId, String entity, String host, String targetHost, String portNo,
                                        String reportingName, String descriptor, String measureName, String testDateAndTime,
                                        String site, EgTest egTest) {

        ps = (MsSqlSysProcsTest)egTest;

        try {
            // lets get the data we collected
            ArrayList ddata = ps.getDDData("pending");  // in data Dictionary
            // A missing or empty pending list returns without adding lines or uploading.
            if (ddata == null || ddata.size() == 0) {
                return;
            }

            int n = ddata.size();
            String delim2x = ps.delim + ps.delim;
            String delimdelim = ps.delim + "-" + ps.delim;

            ArrayList preparedData = new ArrayList();

            // The first 20 rows in collected order are kept, and only then are the pending rows
            // from the blocking data appended.
            if (n > 20) {
                preparedData = new ArrayList(ddata.subList(0,20));

                ArrayList blocking = ps.getDDData("blocking");  // in data Dictionary
                if (blocking != null && blocking.size() > 0) {
                    for (int i = 0; i < blocking.size(); i++) {
                        String blocker = (String)blocking.get(i);
                        // The category key ends at the first delimiter. Without one, substring
                        // throws and the catch block ends the method.
                        String key1 = blocker.substring(0, blocker.indexOf(ps.delim));
                        String blocker_data = blocker.substring(blocker.indexOf(ps.delim)+1);
                        if (key1.equalsIgnoreCase("pending")) {
                            // Whole raw strings are compared, so only an identical line is treated
                            // as a duplicate.
                            if (!preparedData.contains(blocker_data)) { // hopefully not already there
                                preparedData.add(blocker_data);
                            }
                        }
                    }
                }
            } else {
                preparedData = new ArrayList(ddata);
            }

            int tok_cnt = 0;
            // The loop runs over the merged list, which can hold more than 20 rows.
            n = preparedData.size();

            // let's process for basic
            for (int i = 0; i < n; i++) {


                String pending_process_data = (String)preparedData.get(i);	// tokenize it

                // check if we have '--' not a '-' also in the string
                pending_process_data = replaceAll(delim2x, delimdelim, pending_process_data);

                StringTokenizer st1 = new StringTokenizer(pending_process_data, ps.delim);

                tok_cnt = st1.countTokens();
                // A row without exactly 16 tokens is left out, and the remaining rows are still
                // uploaded.
                if (tok_cnt != 16) {
                    continue;
                }

                String spid = st1.nextToken();
                String kpid = st1.nextToken();
                String blocked = st1.nextToken();
                String waittype = st1.nextToken();
                String waittime = st1.nextToken();
                String lastwaittype = st1.nextToken();
                String status = st1.nextToken();
                String net_library = st1.nextToken();
                String ws_hostname = st1.nextToken();
                String loginame = st1.nextToken();
                String cpu = st1.nextToken();
                String logicalio = st1.nextToken();
                String physicalio = st1.nextToken();
                String physread = st1.nextToken(); // page read
                String batch_no = st1.nextToken();

                // The command lookup runs before checkSize can shorten spid.
                String cmdTxt=ps.getCmdTable(spid, batch_no);

                spid = checkSize(spid, 32);
                kpid = checkSize(kpid, 32);
                blocked = checkSize(blocked, 128);
                waittype = checkSize(waittype, 128);
                waittime = checkSize(waittime, 128);
                lastwaittype = checkSize(lastwaittype, 128);
                status = checkSize(status, 32);
                physicalio = checkSize(physicalio, 32);
                logicalio = checkSize(logicalio, 32);
                physread = checkSize(physread, 32);
                cpu = checkSize(cpu, 32);
                ws_hostname= checkSize(ws_hostname, 32);
                net_library = checkSize(net_library, 32);
                loginame = checkSize(loginame, 32);
                cmdTxt = checkSize(cmdTxt, 2048);

                // STORE THE TOKENS IN THE DATA TABLE
                StringBuffer linebuf = new StringBuffer();
                // The long layout is written whatever numOutputFields is.
                linebuf.append(spid+fieldSep+blocked+fieldSep+waittype+fieldSep+waittime+fieldSep+lastwaittype+fieldSep);
                linebuf.append(status+fieldSep+net_library+fieldSep+loginame+fieldSep+cpu+fieldSep+kpid+fieldSep);
                linebuf.append(physread+fieldSep+logicalio+fieldSep+physicalio+fieldSep+ws_hostname+fieldSep+cmdTxt);
                addLine(linebuf.toString());
            }
            uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor,
                                            measureName, testDateAndTime, site);
            if (uploadStatus == false) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Chooses rows the same way as Background_processes_dd, but under the spinloop key, and always
     * writes the fifteen-column long layout.
     */
    public void Spinloop_processes_dd(String agentId, String entity, String host, String targetHost, String portNo,
                                        String reportingName, String descriptor, String measureName, String testDateAndTime,
                                        String site, EgTest egTest) {

        ps = (MsSqlSysProcsTest)egTest;

        try {
            // lets get the data we collected
            ArrayList ddata = ps.getDDData("spinloop");  // in data Dictionary
            // Nothing is added or uploaded when there are no spinloop rows.
            if (ddata == null || ddata.size() == 0) {
                return;
            }

            int n = ddata.size();
            String delim2x = ps.delim + ps.delim;
            String delimdelim = ps.delim + "-" + ps.delim;

            ArrayList preparedData = new ArrayList();

            // More than 20 rows triggers the cut to the first 20 and the merge of spinloop rows
            // from the blocking data.
            if (n > 20) {
                preparedData = new ArrayList(ddata.subList(0,20));

                ArrayList blocking = ps.getDDData("blocking");  // in data Dictionary
                if (blocking != null && blocking.size() > 0) {
                    for (int i = 0; i < blocking.size(); i++) {
                        String blocker = (String)blocking.get(i);
                        // A blocking row lacking a delimiter makes substring throw, and the catch
                        // block then ends the method before uploading.
                        String key1 = blocker.substring(0, blocker.indexOf(ps.delim));
                        String blocker_data = blocker.substring(blocker.indexOf(ps.delim)+1);
                        if (key1.equalsIgnoreCase("spinloop")) {
                            // Raw strings are compared before any placeholder rewrite, on both
                            // sides.
                            if (!preparedData.contains(blocker_data)) { // hopefully not already there
                                preparedData.add(blocker_data);
                            }
                        }
                    }
                }
            } else {
                preparedData = new ArrayList(ddata);
            }

            int tok_cnt = 0;
            // The loop bound follows the merged size.
            n = preparedData.size();

            // let's process for basic
            for (int i = 0; i < n; i++){


                String spinloop_process_data = (String)preparedData.get(i);	// tokenize it

                // check if we have '--' not a '-' also in the string
                spinloop_process_data = replaceAll(delim2x, delimdelim, spinloop_process_data);

                StringTokenizer st1 = new StringTokenizer(spinloop_process_data, ps.delim);

                tok_cnt = st1.countTokens();
                // Rows without exactly 16 tokens are dropped here.
                if (tok_cnt != 16) {
                    continue;
                }

                String spid = st1.nextToken();
                String kpid = st1.nextToken();
                String blocked = st1.nextToken();
                String waittype = st1.nextToken();
                String waittime = st1.nextToken();
                String lastwaittype = st1.nextToken();
                String status = st1.nextToken();
                String net_library = st1.nextToken();
                String ws_hostname = st1.nextToken();
                String loginame = st1.nextToken();
                String cpu = st1.nextToken();
                String logicalio = st1.nextToken();
                String physicalio = st1.nextToken();
                String physread = st1.nextToken(); // page read
                String batch_no = st1.nextToken();

                // The command text is fetched with the untrimmed spid and batch_no.
                String cmdTxt=ps.getCmdTable(spid, batch_no);

                spid = checkSize(spid, 32);
                kpid = checkSize(kpid, 32);
                blocked = checkSize(blocked, 128);
                waittype = checkSize(waittype, 128);
                waittime = checkSize(waittime, 128);
                lastwaittype = checkSize(lastwaittype, 128);
                status = checkSize(status, 32);
                physicalio = checkSize(physicalio, 32);
                logicalio = checkSize(logicalio, 32);
                physread = checkSize(physread, 32);
                cpu = checkSize(cpu, 32);
                ws_hostname= checkSize(ws_hostname, 32);
                net_library = checkSize(net_library, 32);
                loginame = checkSize(loginame, 32);
                cmdTxt = checkSize(cmdTxt, 2048);

                // STORE THE TOKENS IN THE DATA TABLE
                StringBuffer linebuf = new StringBuffer();
                // The same fifteen-column order as every long layout is written, with no short
                // form.
                linebuf.append(spid+fieldSep+blocked+fieldSep+waittype+fieldSep+waittime+fieldSep+lastwaittype+fieldSep);
                linebuf.append(status+fieldSep+net_library+fieldSep+loginame+fieldSep+cpu+fieldSep+kpid+fieldSep);
                linebuf.append(physread+fieldSep+logicalio+fieldSep+physicalio+fieldSep+ws_hostname+fieldSep+cmdTxt);
                addLine(linebuf.toString());
            }
            uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor,
                                            measureName, testDateAndTime, site);
            if (uploadStatus == false) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Chooses rows the same way as Background_processes_dd, but under the suspended key, and
     * always writes the fifteen-column long layout.
     */
    public void Suspended_processes_dd(String agentId, String entity, String host, String targetHost, String portNo,
                                        String reportingName, String descriptor, String measureName, String testDateAndTime,
                                        String site, EgTest egTest) {

        ps = (MsSqlSysProcsTest)egTest;

        try {
            // lets get the data we collected
            ArrayList ddata = ps.getDDData("suspended");  // in data Dictionary
            // An empty or missing list ends the call before any line or upload.
            if (ddata == null || ddata.size() == 0) {
                return;
            }

            int n = ddata.size();
            String delim2x = ps.delim + ps.delim;
            String delimdelim = ps.delim + "-" + ps.delim;

            ArrayList preparedData = new ArrayList();

            // The cut to 20 rows and the merge of suspended blocking rows happen only above 20
            // rows.
            if (n > 20) {
                preparedData = new ArrayList(ddata.subList(0,20));

                ArrayList blocking = ps.getDDData("blocking");  // in data Dictionary
                if (blocking != null && blocking.size() > 0) {
                    for (int i = 0; i < blocking.size(); i++) {
                        String blocker = (String)blocking.get(i);
                        // A blocking row without a delimiter throws here, and the catch block ends
                        // the method without uploading.
                        String key1 = blocker.substring(0, blocker.indexOf(ps.delim));
                        String blocker_data = blocker.substring(blocker.indexOf(ps.delim)+1);
                        if (key1.equalsIgnoreCase("suspended")) {
                            // A blocking row is added only if no collected row has exactly the
                            // same raw text.
                            if (!preparedData.contains(blocker_data)) { // hopefully not already there
                                preparedData.add(blocker_data);
                            }
                        }
                    }
                }
            } else {
                preparedData = new ArrayList(ddata);
            }

            int tok_cnt = 0;
            // The loop bound is the merged size, so merged blocking rows are written too.
            n = preparedData.size();

            // let's process for basic
            for (int i = 0; i < n; i++){

                String suspended_process_data = (String)preparedData.get(i);	// tokenize it

                // check if we have '--' not a '-' also in the string
                suspended_process_data = replaceAll(delim2x, delimdelim, suspended_process_data);

                StringTokenizer st1 = new StringTokenizer(suspended_process_data, ps.delim);

                tok_cnt = st1.countTokens();
                // A row with a different token count is skipped, and the others are still written.
                if (tok_cnt != 16) {
                    continue;
                }

                String spid = st1.nextToken();
                String kpid = st1.nextToken();
                String blocked = st1.nextToken();
                String waittype = st1.nextToken();
                String waittime = st1.nextToken();
                String lastwaittype = st1.nextToken();
                String status = st1.nextToken();
                String net_library = st1.nextToken();
                String ws_hostname = st1.nextToken();
                String loginame = st1.nextToken();
                String cpu = st1.nextToken();
                String logicalio = st1.nextToken();
                String physicalio = st1.nextToken();
                String physread = st1.nextToken(); // page read
                String batch_no = st1.nextToken();

                // The command is looked up before the key fields are trimmed.
                String cmdTxt=ps.getCmdTable(spid, batch_no);

                spid = checkSize(spid, 32);
                kpid = checkSize(kpid, 32);
                blocked = checkSize(blocked, 128);
                waittype = checkSize(waittype, 128);
                waittime = checkSize(waittime, 128);
                lastwaittype = checkSize(lastwaittype, 128);
                status = checkSize(status, 32);
                physicalio = checkSize(physicalio, 32);
                logicalio = checkSize(logicalio, 32);
                physread = checkSize(physread, 32);
                cpu = checkSize(cpu, 32);
                ws_hostname= checkSize(ws_hostname, 32);
                net_library = checkSize(net_library, 32);
                loginame = checkSize(loginame, 32);
                cmdTxt = checkSize(cmdTxt, 2048);

                // STORE THE TOKENS IN THE DATA TABLE
                StringBuffer linebuf = new StringBuffer();
                // The fifteen-column long layout is written for every suspended row, with no short
                // form.
                linebuf.append(spid+fieldSep+blocked+fieldSep+waittype+fieldSep+waittime+fieldSep+lastwaittype+fieldSep);
                linebuf.append(status+fieldSep+net_library+fieldSep+loginame+fieldSep+cpu+fieldSep+kpid+fieldSep);
                linebuf.append(physread+fieldSep+logicalio+fieldSep+physicalio+fieldSep+ws_hostname+fieldSep+cmdTxt);
                addLine(linebuf.toString());
            }
            uploadStatus = uploadResults(agentId, entity, targetHost, portNo, reportingName, descriptor,
                                            measureName, testDateAndTime, site);
            if (uploadStatus == false) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Replaces every occurrence of findString, scanning again from the start after each change.
     * The cut at i + 2 assumes findString is two characters long, as delim2x is when ps.delim is
     * one character. With "|" as the delimiter, "a|||b" becomes "a|-||b" and then "a|-|-|b". The
     * loop ends only if replaceString does not itself contain findString, which holds for
     * delimdelim unless the delimiter is "-".
     */
    private String replaceAll(String findString, String replaceString, String originalString) {
        StringBuffer sb = new StringBuffer();
        // Returns the input unchanged when findString does not occur in it.
        int i = originalString.indexOf(findString);
        while (i != -1) {
            String s1 = originalString.substring(0, i);
            String s2 = originalString.substring(i + 2);
            // Builds the new string from the text before the match, the replacement, and the text
            // after the two matched characters.
            originalString = sb.append(s1).append(replaceString).append(s2).toString();
            i = originalString.indexOf(findString);
            // Cleared so the next pass starts from an empty buffer instead of appending to the
            // previous result.
            sb.setLength(0);
        }
        return originalString;
    }

    // truncate to the given size, "-" for empty values
    private String checkSize(String info, int size) {
        // An empty value becomes the same "-" placeholder that replaceAll inserts, so no column is
        // ever blank. A null value also becomes "-" instead of reaching the string concatenation.
        if (info == null || info.length() <= 0) {
            info = "-";
        } else if (info.length() > size) {
            // The result is size - 2 characters long, not size. With size 128, a 200-character
            // value becomes its first 124 characters plus "..", 126 in all. The substring needs
            // size of at least 4, which every caller here meets.
            info = (info.substring(0, size - 4)) + "..";
        }
        return info;
    }
}
