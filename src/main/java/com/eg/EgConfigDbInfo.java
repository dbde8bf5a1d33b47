/*
 * Moves long configuration text between strings and database rows stored in fixed-size pieces. The
 * insert methods split a value with parseValue into chunks no longer than a given size and run a
 * caller-supplied parameterised statement once per chunk, binding the chunk's index and text.
 * getConfigData goes the other way, joining the pieces of each key back into one string from a
 * query's rows. insertChangeConfigData writes new and old values side by side, while
 * insertDashboardSettingData and getQueryData handle plain key/value pairs and single-column
 * lists. Each method takes a caller-owned Connection and closes only the statements and result
 * sets it opens.
 */
package com.eg;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EgConfigDbInfo
{
    /**
     * Rebuilds chunked values from a query whose rows carry a key in column 1, an integer in
     * column 2 and a text piece in column 3. Consecutive rows with the same key, compared ignoring
     * case, are joined in row order into one list entry. The query must therefore return rows
     * sorted by key and then by piece order, and a key that reappears after a different key yields
     * a second entry. Returns null when query or con is null, and after an SQL failure returns the
     * entries completed before it.
     */
    public static List getConfigData(String query, Connection con)
    {
        if (query != null && con != null)
        {
            Statement stmt = null;
            ResultSet rs = null;
            ArrayList objList = new ArrayList();
            try
            {
                String seqVal = "";
                String columnNameVal = "";
                // j receives column 2, but the joining never reads it, so piece order comes only
                // from the row order.
                int j = 0;
                String currColNmVal = "";

                String prevColNmVal = "";
                StringBuffer strBuff = new StringBuffer();//No I18N
                stmt = con.createStatement();
                rs = stmt.executeQuery(query);
                while(rs.next())
                {
                    currColNmVal = rs.getString(1);
                    j = rs.getInt(2);
                    columnNameVal = rs.getString(3);
                    // An empty previous key marks the first row, which just starts the buffer.
                    // When the key changes, the finished buffer is stored and a new one starts
                    // with this row's piece. For example, rows (A,0,"ab"), (A,1,"cd"), (B,0,"x")
                    // give "abcd" here and "x" after the loop.
                    if ((!prevColNmVal.equals("")) && (!prevColNmVal.equalsIgnoreCase(currColNmVal)))//No I18N
                    {
                        objList.add(strBuff.toString());
                        strBuff = new StringBuffer();
                        strBuff.append(columnNameVal);
                        prevColNmVal = currColNmVal;
                    }
                    else
                    {
                        strBuff.append(columnNameVal);
                        prevColNmVal = currColNmVal;
                    }
                }
                // The last group is only flushed after the loop. An empty result set leaves the
                // list empty, and a final group whose pieces are all empty strings is dropped.
                if (strBuff.length() != 0)
                {
                    objList.add(strBuff.toString());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Only the statement and result set opened here are closed; the connection stays
                // open for the caller.
                try
                {
                    if (rs != null)
                    {
                        rs.close();
                    }
                    if (stmt != null)
                    {
                        stmt.close();
                    }
                }
                catch (Exception ignored)
                {
                }
            }

            return objList;
        }
        else
        {
            return null;
        }
    }

    // Splits the value into consecutive chunks of at most size characters.
    private static String[] parseValue(String value, int size)
    {
        String[] retVal = null;

        if (value == null)
        {
            return null;
        }
        int length = value.length();

        // A null value returns null. An empty string, or one that already fits, returns a
        // single-element array holding the value unchanged, so a non-null value always yields at
        // least one chunk to write.
        if ((length == 0) || (length <= size))
        {
            retVal = new String[1];
            retVal[0] = value;
        }
        else
        {
            // The chunk count is the length divided by size, rounded up. For example, 45
            // characters with size 20 give ceil(2.25) = 3 chunks of 20, 20 and 5 characters.
            int splitCnt = (int) Math.ceil((double) length / size);
            retVal = new String[splitCnt];

            for (int i = 0; i < splitCnt; i++)
            {
                int valLength = value.length();

                // The final piece, no longer than size, is stored whole and ends the loop. Every
                // other pass cuts size characters from the front and keeps the rest for the next
                // pass.
                if (valLength <= size)
                {
                    retVal[i] = value;
                    break;
                }
                else
                {
                    retVal[i] = value.substring(0, size);
                    value = value.substring(size);
                }
            }
        }
        return retVal;
    }


    /**
     * Stores value as numbered pieces by running query once per chunk, binding the chunk index
     * from 0 as parameter 1 and the chunk text as parameter 2. Returns false for a null query,
     * connection or value, or when preparing or binding throws. A failure on a single row is
     * swallowed without output and the remaining chunks are still written, so true does not mean
     * every row was inserted.
     */
    public static boolean insertConfigData(String query, String value, int size, Connection con)
    {
        if (query != null && con != null)
        {
            PreparedStatement pstmt = null;
            try
            {
                String[] valueArr = parseValue(value, size);

                if (valueArr != null)
                {
                    int length = valueArr.length;
                    pstmt = con.prepareStatement(query);

                    for (int i = 0; i < length; i++)
                    {
                        pstmt.setInt(1, i);
                        pstmt.setString(2, valueArr[i]);
                        try
                        {
                            pstmt.executeUpdate();
                        }
                        catch (Exception e)
                        {
                        }

                    }
                }
                else
                {
                    return false;
                }
            }
            catch (Exception e)
            {
                System.out.println("Exception in insertConfigData " + e.toString() + " Query " + query);
                return false;
            }
            finally
            {
                try
                {
                    if (pstmt != null)
                    {
                        pstmt.close();
                    }
                }
                catch (Exception ignored)
                {
                }
            }

            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Writes a new and an old value side by side, one row per chunk index. The index is bound as
     * parameter 1, the new value's chunk as parameter 2 and the old value's chunk as parameter 3.
     * A null query, connection, new value or old value returns false without writing anything.
     */
    public static boolean insertChangeConfigData(String query, String newvalue, String oldValue, int size, Connection con)
    {
        if (query != null && con != null)
        {
            // When EgDbInfo.doubleByteEnabled is set, the chunk size is halved, so 4000 becomes
            // 2000. The query is also passed through EgDbInfo.translateForDoubleByte only when
            // EgDbInfo.isSqlAdapter is set as well.
            boolean doubleByte = (EgDbInfo.doubleByteEnabled);

            if (doubleByte)
            {
                if (EgDbInfo.isSqlAdapter)
                {
                    query = EgDbInfo.translateForDoubleByte(query);
                }
                size /= 2;
            }
            PreparedStatement pstmt = null;
            try
            {
                String[] newValueArr = parseValue(newvalue, size);
                if (newValueArr != null)
                {
                    String[] oldValueArr = parseValue(oldValue, size);
                    if (oldValueArr != null)
                    {
                        int col1length = newValueArr.length;
                        int col2length = oldValueArr.length;

                        // The row count follows the longer value, and the shorter side gets the
                        // literal marker "##E##" on its extra rows. For example, a new value of 3
                        // chunks and an old value of 1 chunk give rows 0 to 2, with rows 1 and 2
                        // carrying "##E##" as the old chunk.
                        int length = (col1length >= col2length) ? col1length : col2length;
                        pstmt = con.prepareStatement(query);

                        for (int i = 0; i < length; i++)
                        {
                            pstmt.setInt(1, i);
                            if (i > (col1length - 1))
                            {
                                pstmt.setString(2, "##E##");
                            }
                            else
                            {
                                pstmt.setString(2, newValueArr[i]);
                            }
                            if (i > (col2length - 1))
                            {
                                pstmt.setString(3, "##E##");
                            }
                            else
                            {
                                pstmt.setString(3, oldValueArr[i]);
                            }
                            // A failing row is printed and skipped while the loop continues, so
                            // the method can still return true after partial writes.
                            try
                            {
                                pstmt.executeUpdate();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        return false;
                    }
                }
                else
                {
                    return false;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
            finally
            {
                try
                {
                    if (pstmt != null)
                    {
                        pstmt.close();
                    }
                }
                catch (Exception ignored)
                {
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Performs the same chunked write as insertConfigData, with the index in parameter 1 and the
     * text in parameter 2. The one difference is that a failure on one row prints its stack trace
     * before the loop moves on.
     */
    public static boolean insertServicesSettingData(String query, String value, int size, Connection con)
    {
        if (query != null && con != null)
        {
            PreparedStatement pstmt = null;
            try
            {
                String[] valueArr = parseValue(value, size);

                if (valueArr != null)
                {
                    int length = valueArr.length;
                    pstmt = con.prepareStatement(query);

                    for (int i = 0; i < length; i++)
                    {
                        pstmt.setInt(1, i);
                        pstmt.setString(2, valueArr[i]);
                        try
                        {
                            pstmt.executeUpdate();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                else
                {
                    return false;
                }
            }

            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
            finally
            {
                try
                {
                    if (pstmt != null)
                    {
                        pstmt.close();
                    }
                }
                catch (Exception ignored)
                {
                }
            }
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Runs query once per map entry, binding the key as parameter 1 and its value as parameter 2,
     * in the map's own iteration order. Keys and values are cast to String, so any other type
     * throws ClassCastException, which ends the loop and returns false even though earlier entries
     * were already executed. A null map fails the same way. An SQL failure on one row is printed
     * and skipped.
     */
    public static boolean insertDashboardSettingData(String query, Map colList, Connection con)
    {
        if (query != null && con != null)
        {
            PreparedStatement pstmt = null;
            try
            {
                String column = null;
                String value = null;

                pstmt = con.prepareStatement(query);
                Iterator itr = colList.keySet().iterator();

                while (itr.hasNext())
                {
                    column = (String) itr.next();
                    value = (String) colList.get(column);
                    pstmt.setString(1, column);
                    pstmt.setString(2, value);
                    try
                    {
                        pstmt.executeUpdate();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }

            catch (Exception e)
            {
                e.printStackTrace();
                return false;
            }
            finally
            {
                try
                {
                    if (pstmt != null)
                    {
                        pstmt.close();
                    }
                }
                catch (Exception ignored)
                {
                }
            }

            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Prints the chunks parseValue makes from a sample sentence with a chunk size of 20, as a
     * manual check of the splitting.
     */
    public static void main(String[] args)
    {

        String value = "Loop Set oStream = Nothing Set oREStart = Nothing Set oREEND = Nothin";
        String[] retList = parseValue(value, 20);
        if (retList != null)
        {
            System.out.println(Arrays.asList(retList));
        }

    }

    /**
     * Collects the first column of every row the query returns, in row order, leaving out SQL
     * nulls. Returns null for a null query or connection and an empty list when there are no rows.
     * After a failure it returns the values read before the failure.
     */
    public static List getQueryData(String query, Connection con)
    {
        if (query != null && con != null)
        {
            Statement stmt = null;
            ResultSet rs = null;
            ArrayList objList = new ArrayList();
            try
            {
                String colVal = "";
                stmt = con.createStatement();
                rs = stmt.executeQuery(query);
                while (rs.next())
                {
                    colVal = rs.getString(1);
                    if (colVal != null)
                    {
                        objList.add(colVal);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    if (rs != null)
                    {
                        rs.close();
                    }
                    if (stmt != null)
                    {
                        stmt.close();
                    }
                }
                catch (Exception ignored)
                {
                }
            }

            return objList;
        }
        else
        {
            return null;
        }
    }
}
